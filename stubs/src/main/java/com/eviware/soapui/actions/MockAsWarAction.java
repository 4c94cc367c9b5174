// Stand-in for the SoapUI host core: the Save as WAR action; only the fields of its dialog are used here.
package com.eviware.soapui.actions;

import com.eviware.x.form.support.AField;

public class MockAsWarAction
{
	public interface MockAsWarDialog
	{
		@AField( description = "Include global settings in the WAR", name = "Include Global Settings", type = AField.AFieldType.BOOLEAN )
		public final static String GLOBAL_SETTINGS = "Include Global Settings";

		@AField( description = "The settings file to include", name = "Settings", type = AField.AFieldType.FILE )
		public final static String SETTINGS_FILE = "Settings";

		@AField( description = "Include the jar files of the ext folder", name = "Include External Jar Files", type = AField.AFieldType.BOOLEAN )
		public final static String EXT_LIBS = "Include External Jar Files";

		@AField( description = "Include the actions folder", name = "Include Actions", type = AField.AFieldType.BOOLEAN )
		public final static String ACTIONS = "Include Actions";

		@AField( description = "Include the listeners folder", name = "Include Listeners", type = AField.AFieldType.BOOLEAN )
		public final static String LISTENERS = "Include Listeners";

		@AField( description = "Enables the web interface of the WAR", name = "WebUI", type = AField.AFieldType.BOOLEAN )
		public final static String WEB_UI = "WebUI";

		@AField( description = "The local endpoint the mock services answer on", name = "Virt Endpoint", type = AField.AFieldType.STRING )
		public final static String MOCKSERVICE_ENDPOINT = "Virt Endpoint";

		@AField( description = "The folder the WAR is built in", name = "War Directory", type = AField.AFieldType.FOLDER )
		public final static String WAR_DIRECTORY = "War Directory";

		@AField( description = "The WAR file to write", name = "War File", type = AField.AFieldType.FILE )
		public final static String WAR_FILE = "War File";
	}
}
