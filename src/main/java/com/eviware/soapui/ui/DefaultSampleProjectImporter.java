/*
 * Offers one method per bundled sample project, each passing a fixed resource path to the
 * inherited importSampleProject and returning its boolean result.
 */
package com.eviware.soapui.ui;

public class DefaultSampleProjectImporter extends AbstractSampleProjectImporter {

	public boolean importSoapSampleProject() {
		return importSampleProject( "Sample-SOAP-project.xml" );
	}

	public boolean importRestSampleProject() {
		return importSampleProject( "Sample-REST-project.xml" );
	}

	public boolean importAuthenticationSampleProject() {
		return importSampleProject( "Sample-Authentication-project.xml" );
	}

	public boolean importFacebookSampleProject() {
		// The paths from here on point into an APIs subfolder, while the three samples above sit
		// at the top level.
		return importSampleProject( "APIs/Sample-Facebook-project.xml" );
	}

	public boolean importFlickrSampleProject() {
		return importSampleProject( "APIs/Sample-Flickr-project.xml" );
	}

	public boolean importGoogleMapsSampleProject() {
		return importSampleProject( "APIs/Sample-Google-Maps-project.xml" );
	}

	public boolean importTwitterSampleProject() {
		return importSampleProject( "APIs/Sample-Twitter-project.xml" );
	}

	public boolean importYouTubeSampleProject() {
		return importSampleProject( "APIs/Sample-YouTube-project.xml" );
	}
}
