// Stand-in for the SoapUI host core: the controller of a wizard page - prepares it, runs it on Next, finishes it.
package com.eviware.x.form;

public abstract class WizardPage
{
	private final String name;
	private final String description;

	public WizardPage( String name, String description )
	{
		this.name = name;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Prepares the page before it is shown; false keeps the wizard from showing it.
	 */
	public boolean init() throws Exception
	{
		return true;
	}

	/**
	 * Runs when the user leaves the page with Next (or Finish on the last page); false stays on the page.
	 */
	public abstract boolean run() throws Exception;

	/**
	 * Does what the page collected, once the wizard is done.
	 */
	public void finish() throws Exception
	{
	}

	public boolean canGoBack()
	{
		return false;
	}
}
