package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsRepositoryInfo;

import java.io.File;
import java.io.IOException;

/**
 * Saves a composite project (a project kept as a folder of files) in one {@link CompositeProjectFormat}.
 */
public interface CompositeProjectHandler
{
	void saveCompositeProject( WsdlProjectPro project, File file ) throws IOException;

	/**
	 * Called after the project's format changed to the one of this handler.
	 */
	void handleProjectFormatChange( WsdlProjectPro project );

	/**
	 * Called after the project stopped being composite.
	 */
	void handleCompositeProjectPropertyChange( WsdlProjectPro project );

	void performVcsUpdate( String vcsName, File projectFile, VcsRepositoryInfo vcsRepositoryInfo );
}
