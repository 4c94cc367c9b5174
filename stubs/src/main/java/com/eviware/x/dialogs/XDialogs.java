// Stand-in for the SoapUI host core: the message, question and progress dialogs of the UI.
package com.eviware.x.dialogs;

public interface XDialogs
{
	public void showErrorMessage( String message );

	public void showInfoMessage( String message );

	public boolean confirm( String question, String title );

	/**
	 * The answer to a yes/no question that also offers not to ask again.
	 */
	public static class ConfirmDontAskResult
	{
		private final boolean result;
		private final boolean dontAskAgain;

		public ConfirmDontAskResult( boolean result, boolean dontAskAgain )
		{
			this.result = result;
			this.dontAskAgain = dontAskAgain;
		}

		public boolean result()
		{
			return result;
		}

		public boolean dontAskAgain()
		{
			return dontAskAgain;
		}
	}

	public XProgressDialog createProgressDialog( String label, int length, String initialValue, boolean canCancel );
}
