// Stand-in for the SoapUI host core: makes projects of one type, new or read from a file or stream.
package com.eviware.soapui.model.project;

import java.io.IOException;
import java.io.InputStream;

import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUIException;

public interface ProjectFactory<T extends Project>
{
	public T createNew() throws XmlException, IOException, SoapUIException;

	public T createNew( String projectFile ) throws XmlException, IOException, SoapUIException;

	public T createNew( String projectName, String path );

	public T createNew( Workspace workspace );

	public T createNew( String projectFile, Workspace workspace );

	public T createNew( String projectName, Workspace workspace, boolean create, String remoteWorkspaceUrl,
			String remoteWorkspace );

	public T createNew( InputStream inputStream, WorkspaceImpl workspace );
}
