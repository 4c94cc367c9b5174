// Stand-in for the SoapUI fork of RSTALanguageSupport: a completion of a member, over languagesupport's JSCompletion.
package com.eviware.fife.rsta.ac.js.completion;

public class JSCompletion
{
	private final org.fife.rsta.ac.js.completion.JSCompletion completion;

	public JSCompletion( org.fife.rsta.ac.js.completion.JSCompletion completion )
	{
		this.completion = completion;
	}

	public String getType( boolean qualified )
	{
		return completion.getType( qualified );
	}
}
