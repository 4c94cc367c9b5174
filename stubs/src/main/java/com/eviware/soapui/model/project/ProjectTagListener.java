// Stand-in for the SoapUI host core: told when a tag of a project is added, removed or renamed.
package com.eviware.soapui.model.project;

public interface ProjectTagListener
{
	public void tagAdded( String tag );

	public void tagRemoved( String tag );

	public void tagRenamed( String oldLabel, String newLabel );
}
