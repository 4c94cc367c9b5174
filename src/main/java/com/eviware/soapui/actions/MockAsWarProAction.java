/*
 * Saves a project's SOAP and REST virts into a WAR archive. perform refuses projects that have no
 * virts, builds the option dialog once and reuses it, and resets the settings field on each call.
 * After the user confirms, it writes a temporary copy of the project XML and hands its path,
 * together with the dialog choices, to MockAsWarPro. While the copy is written, the project is
 * made non-composite and its shadow password setting is cleared; a finally block restores both.
 * After the archive is built, one analytics event is recorded for each kind of virt present.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.DefaultSoapUICore;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.settings.ProjectSettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.tools.MockAsWarPro;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.validators.RequiredValidator;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class MockAsWarProAction extends AbstractSoapUIAction<WsdlProjectPro> {
	/**
	 * Built on the first perform call and kept, so listeners and field values carry over between
	 * invocations.
	 */
	private XFormDialog dialog;
	private Logger logger = Logger.getLogger(MockAsWarAction.class);

	public MockAsWarProAction()
	{
		super("Save as WAR", "Saves Project Virts as a WAR file");
	}

	public void perform( WsdlProjectPro target, Object param )
	{
		// SOAP and REST counts are added together, so 0 SOAP and 2 REST gives 2 and the action
		// proceeds; only a total of 0 is refused.
		if( target.getMockServiceCount() + target.getRestMockServiceCount() == 0 )
		{
			UISupport.showErrorMessage( "Project does not have any Virts to deploy" );
			return;
		}

		if( dialog == null )
		{
			dialog = ADialogBuilder.buildDialog( MockAsWarDialog.class );
 			// The checkbox value arrives as a string, and Boolean.valueOf treats anything other
 			// than a case-insensitive true as false, which disables the Settings field.
 			dialog.getFormField( "Include Global Settings" ).addFormFieldListener( new XFormFieldListener()
			{
				public void valueChanged( XFormField sourceField, String newValue, String oldValue )
				{
					if( Boolean.valueOf(newValue).booleanValue() )
					{
						dialog.getFormField("Settings").setEnabled( true );
					}
					else
					{
						dialog.getFormField("Settings").setEnabled( false );
					}
				}
			} );

			// Added only when the dialog is first built, so repeated calls do not stack
			// validators.
			dialog.getFormField( "War Directory" ).addFormFieldValidator( new RequiredValidator("WAR Directory is required") );
		}

      // On every call, the field is reset to the current global settings file path and disabled,
      // whatever a previous run left in it.
      XFormField settingsField = dialog.getFormField("Settings");
		settingsField.setValue(((DefaultSoapUICore) SoapUI.getSoapUICore()).getSettingsFile());
		settingsField.setEnabled( false );

      XFormField warDir = dialog.getFormField( "War Directory");
      XFormField warFile = dialog.getFormField( "War File");

		if( dialog.show() )
		{
			// The composite flag and the shadow password are kept here so the finally block can
			// restore them whether saveIn succeeds or throws.
			boolean composite = target.isComposite();
			target.setComposite( false );
			String shadowPass = target.getSettings().getString( ProjectSettings.SHADOW_PASSWORD, null);
			target.getSettings().setString( ProjectSettings.SHADOW_PASSWORD, null );

			File tmpdir = new File( System.getProperty("java.io.tmpdir"));
			// The copy is named after the project in the JVM temp directory, e.g. a project named
			// Orders gives Orders-project.xml.
			File tmpFile = new File( tmpdir, target.getName() + "-project.xml" );

			target.beforeSave();

			try
			{
				target.saveIn( tmpFile );
			}
			catch( IOException e )
			{
				// An IOException is only logged, and the archive is still built afterwards from
				// whatever is at tmpFile.
				logger.error(e.getMessage(), e );
			}
			finally
			{
				target.setComposite( composite );
				target.getSettings().setString( ProjectSettings.SHADOW_PASSWORD, shadowPass );
			}

         // When the checkbox is off, global settings are passed as an empty string. The script
         // library path comes from the project's own settings, not from the dialog.
         MockAsWarPro builder = new MockAsWarPro( tmpFile.getPath(),
            dialog.getBooleanValue("Include Global Settings") ? settingsField.getValue() : "", warDir.getValue(), warFile.getValue(),
            dialog.getBooleanValue("Include External Jar Files" ),
            dialog.getBooleanValue("Include Actions" ),
            dialog.getBooleanValue("Include Listeners" ),
            dialog.getValue("Virt Endpoint" ),
            dialog.getBooleanValue( MockAsWarDialog.SCRIPT_LIBS ),
            target.getSettings().getString( "Script Library", null),
            dialog.getBooleanValue( "WebUI"),
            target );

         builder.createMockAsWarArchive();

			if( target.getRestMockServiceCount() > 0 )
			{
				Analytics.trackAction(ReadyApiActions.DEPLOY_REST_MOCK_AS_WAR);
			}

			// Both checks are independent, so a project with both kinds of virt records both
			// events.
			if( target.getMockServiceCount() > 0 )
			{
				Analytics.trackAction(ReadyApiActions.DEPLOY_SOAP_MOCK_AS_WAR);
			}
		}
	}

	@AForm( description="Configure what to include in generated WAR", name="Save Project as WAR",
	helpUrl = "/servicev/advanced/war"
)
	protected interface MockAsWarDialog extends MockAsWarAction.MockAsWarDialog
	{
		/**
		 * Adds a Script Library checkbox to the inherited dialog fields; perform reads it back
		 * through this constant.
		 */
		@AField(description="Include Script Library", name="Script Library", type=AField.AFieldType.BOOLEAN)
		public final static String SCRIPT_LIBS = "Script Library";
	}
}
