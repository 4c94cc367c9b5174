// Stand-in for the SoapUI plugins API: asks the user which version-control system and repository to share a project through.
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;

public class VcsUserInteractions
{
	/**
	 * The repository the user picks, or null: with no integration installed there is nothing to pick.
	 */
	public static VcsRepositoryInfo getRepositoryInfoFromUser( Project project )
	{
		if( SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations().isEmpty() )
		{
			UISupport.showErrorMessage( "No VCS plugin is installed" );
			return null;
		}
		String vcsName = UISupport.prompt( "VCS to share [" + project.getName() + "] through", "Share project",
				SimpleVcsIntegrationRegistry.instance().getAllVcsIntegrations().get( 0 ).getName() );
		String repository = vcsName == null ? null : UISupport.prompt( "Repository", "Share project", "" );
		return repository == null ? null : new VcsRepositoryInfo( vcsName, repository );
	}
}
