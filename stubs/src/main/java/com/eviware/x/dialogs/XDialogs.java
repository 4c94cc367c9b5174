// Stand-in for the SoapUI host core: the message, question and progress dialogs of the UI.
package com.eviware.x.dialogs;

public interface XDialogs
{
	public void showErrorMessage( String message );

	public void showInfoMessage( String message );

	public boolean confirm( String question, String title );

	public XProgressDialog createProgressDialog( String label, int length, String initialValue, boolean canCancel );
}
