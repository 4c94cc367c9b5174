// Stand-in for the SoapUI host core: what a Groovy editor edits (a script of a model item) and how it runs it.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import javax.swing.Action;

public interface GroovyEditorModel
{
	public String getScript();

	public void setScript( String script );

	/**
	 * @return the action that runs the script, or null if it can't be run from the editor
	 */
	public Action getRunAction();

	public void release();

	/**
	 * @return the names of the variables that the script is given
	 */
	public String[] getKeywords();

	/**
	 * @return the qualified class name of the given variable
	 */
	public String getKeywordType( String keyword );
}
