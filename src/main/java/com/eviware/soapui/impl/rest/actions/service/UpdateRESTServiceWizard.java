/*
 * Lets the user re-point a REST service at a new definition and merge it in. The user picks a
 * location, a format and cleanup options in a dialog, and the matching importer loads the
 * definition into a refactoring service. That service's content is then applied to the existing
 * service. perform drives the flow: initDialog builds the dialog once, then refreshes the URL,
 * tooltip, visible formats and guessed format on every call. After confirmation the path is
 * expanded and made a URL, loadRefactoringService picks the importer, and UpdateDefinitionManager
 * applies the update using the checkbox choices.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.SwaggerPluginForRefactoringWrapper;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringHelper;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.RamlImporter;
import com.eviware.soapui.impl.rest.support.UpdateDefinitionManager;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormRadioGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = RestService.class)
public class UpdateRESTServiceWizard extends AbstractSoapUIAction<RestService> {

	/**
	 * Besides the wizard's own texts, this supplies the Form labels, which double as the keys for
	 * reading and writing dialog fields.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages(UpdateRESTServiceWizard.class);
	private static final Logger logger = LoggerFactory.getLogger( UpdateRESTServiceWizard.class );

	private static final String TITLE_KEY = "Title";
	private static final String DESCRIPTION_KEY = "Description";
	private static final String UNKNOWN_ERROR_KEY = "UnknownError";


	/**
	 * Matched against the lowercased URL in applyFormatFromUrl; .json and .yaml are treated as
	 * Swagger too.
	 */
	private static final String SWAGGER_EXTENSION = ".swagger";
	private static final String RAML_EXTENSION = ".raml";
	private static final String JSON_EXTENSION = ".json";
	private static final String YAML_EXTENSION = ".yaml";

	/**
	 * Built lazily by the first initDialog call and reused afterwards, so it is null before the
	 * first perform.
	 */
	private XFormDialog dialog = null;

	/**
	 * ADialogBuilder turns this annotated interface into the dialog; each annotated constant's
	 * value is the label that addresses its field.
	 */
	@AForm( description = "UpdateRESTServiceWizard.FormDescription", name = "UpdateRESTServiceWizard.Title", helpUrl = "/structure/interfaces/rest/update", icon = "/applications-system.png" )
	protected interface Form {
		@AField( name = "UpdateRESTServiceWizard.DefinitionUrlName", description = "UpdateRESTServiceWizard.DefinitionUrlDescription", type = AFieldType.FILE )
		public final static String DEFINITION_URL = messages.get( "UpdateRESTServiceWizard.DefinitionUrlLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomResourcesName", description = "UpdateRESTServiceWizard.DeleteCustomResourcesDescription", type = AFieldType.BOOLEAN )
		public final static String DELETE_CUSTOM_RESOURCES = messages.get( "UpdateRESTServiceWizard.DeleteCustomResourcesLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomMethodsName", description = "UpdateRESTServiceWizard.DeleteCustomMethodsDescription", type = AFieldType.BOOLEAN )
		public final static String DELETE_CUSTOM_METHODS = messages.get( "UpdateRESTServiceWizard.DeleteCustomMethodsLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomParametersName", description = "UpdateRESTServiceWizard.DeleteCustomParametersDescription", type = AFieldType.BOOLEAN )
		public final static String DELETE_CUSTOM_PARAMETERS = messages.get( "UpdateRESTServiceWizard.DeleteCustomParametersLabel" );

		@AField( name = "UpdateRESTServiceWizard.AddMethodsToVirtsName", description = "UpdateRESTServiceWizard.AddMethodsToVirtsDescription", type = AFieldType.BOOLEAN )
		public final static String ADD_NEW_METHODS_TO_VIRTS = messages.get( "UpdateRESTServiceWizard.AddMethodsToVirtsLabel" );

		@AField( name = "UpdateRESTServiceWizard.DeleteCustomMethodsFromVirtsName", description = "UpdateRESTServiceWizard.DeleteCustomMethodsFromVirtsDescription", type = AFieldType.BOOLEAN )
		public final static String DELETE_CUSTOM_METHODS_FROM_VIRTS = messages.get( "UpdateRESTServiceWizard.DeleteCustomMethodsFromVirtsLabel" );

		/**
		 * These strings are both the radio-group values and what getDefinitionType compares the
		 * selection against.
		 */
		public final static String TYPE_RAML = "RAML";

		public final static String TYPE_WADL = "WADL";

		public final static String TYPE_SWAGGER = "Swagger";

		@AField( name = "UpdateRESTServiceWizard.DefinitionFormatName", description = "UpdateRESTServiceWizard.DefinitionFormatDescription", type = AFieldType.RADIOGROUP, values = { TYPE_WADL, TYPE_RAML
				, TYPE_SWAGGER } )
		public final static String DEFINITION_FORMAT = messages.get( "UpdateRESTServiceWizard.DefinitionFormatLabel" );

		/**
		 * The importer choice made by the switch in loadRefactoringService.
		 */
		enum DEFINITION_TYPE {WADL, SWAGGER, RAML}

	}

	public UpdateRESTServiceWizard() {
		this( messages.get( TITLE_KEY ), messages.get( DESCRIPTION_KEY ) );
	}

	public UpdateRESTServiceWizard( String name, String description ) {
		super( name, description );
	}

	/**
	 * Resets the format to WADL first so a choice from an earlier URL never lingers; the later
	 * checks override it. For example, "API.Raml" lowercases to "api.raml" and selects RAML only
	 * when a RAML plugin is installed, otherwise WADL stays; "spec.yaml" selects Swagger.
	 */
	private void applyFormatFromUrl( String url, boolean isRamlInstalled ) {
		dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_WADL );
		if( StringUtils.isNullOrEmpty( url ) ) {
			return;
		}
		String lcUrl = url.toLowerCase();
		if( lcUrl.endsWith( SWAGGER_EXTENSION ) || lcUrl.endsWith( JSON_EXTENSION ) || lcUrl.endsWith( YAML_EXTENSION ) ) {
			dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER );
		}
		if( isRamlInstalled && lcUrl.endsWith( RAML_EXTENSION ) ) {
			dialog.setValue( Form.DEFINITION_FORMAT, Form.TYPE_RAML );
		}
	}

	/**
	 * The three delete-custom checkboxes start false only when the dialog is first built; on later
	 * calls they keep their previous state.
	 */
	private void initDialog( RestService restService ) {
		if( dialog == null ) {
			dialog = ADialogBuilder.buildDialog( Form.class );
			dialog.setBooleanValue( Form.DELETE_CUSTOM_RESOURCES, false );
			dialog.setBooleanValue( Form.DELETE_CUSTOM_METHODS, false );
			dialog.setBooleanValue( Form.DELETE_CUSTOM_PARAMETERS, false );
		}

		String definition = restService.getDefinition();
		// The URL field is prefilled only when the stored definition path exists; otherwise it
		// keeps whatever it held before.
		if( PathUtils.targetPathExists( definition ) ) {
			dialog.setValue( Form.DEFINITION_URL, definition );
		}
		// The tooltip always shows the stored definition expanded against the service, even when
		// the field was not prefilled.
		dialog.getFormField( Form.DEFINITION_URL ).setToolTip( PathUtils.expandPath( restService.getDefinition(), restService ) );

		boolean isRamlInstalled = false;
		boolean isSwaggerInstalled = false;
		// A plugin counts as RAML or Swagger support if its name contains that exact,
		// case-sensitive substring; the |= makes one match anywhere in the list enough.
		for( Plugin plugin : SoapUIProCore.getInstance().getPluginManager().getInstalledPlugins() ) {
			isRamlInstalled |= plugin.getInfo().getId().getName().contains( "RAML" );
			isSwaggerInstalled |= plugin.getInfo().getId().getName().contains( "Swagger" );
		}

		// Hides the option instead of removing it, so the radio group's values stay the same.
		if( !isRamlInstalled ) {
			( (XFormRadioGroup)dialog.getFormField( Form.DEFINITION_FORMAT ) ).getComponentFromGroup( Form.TYPE_RAML ).setVisible( false );
		}

		if( !isSwaggerInstalled ) {
			( (XFormRadioGroup)dialog.getFormField( Form.DEFINITION_FORMAT ) ).getComponentFromGroup( Form.TYPE_SWAGGER ).setVisible( false );
		}

		// Guesses from the field's current value, which is either the freshly prefilled definition
		// or the URL from a previous run.
		applyFormatFromUrl( dialog.getValue( Form.DEFINITION_URL ), isRamlInstalled );
	}

	/**
	 * Any selection other than the RAML or Swagger labels, including WADL, maps to WADL.
	 */
	private Form.DEFINITION_TYPE getDefinitionType() {

		Form.DEFINITION_TYPE definitionType = Form.DEFINITION_TYPE.WADL;
		if( dialog.getValue( Form.DEFINITION_FORMAT ).equals( Form.TYPE_RAML ) ) {
			definitionType = Form.DEFINITION_TYPE.RAML;
		} else if( dialog.getValue( Form.DEFINITION_FORMAT ).equals( Form.TYPE_SWAGGER ) ) {
			definitionType = Form.DEFINITION_TYPE.SWAGGER;
		}

		return definitionType;
	}

	/**
	 * Returns null when the import throws, after showing and logging the error; perform treats
	 * null as a silent abort.
	 */
	private RestRefactoringService loadRefactoringService( RestService restService, String definition ) {
		RestRefactoringService server = null;
		UISupport.setHourglassCursor();
		WsdlProject refactorProject = null;
		try {
			switch( getDefinitionType() ) {
				case SWAGGER:
					// Swagger is imported into a throwaway project, which the finally block
					// releases once the refactoring server has been built.
					refactorProject = new WsdlProject();
					SwaggerPluginForRefactoringWrapper pluginWrapper = new SwaggerPluginForRefactoringWrapper( definition, refactorProject );
					RestService restServiceResult;
					try {
						restServiceResult = pluginWrapper.importSwagger();
					} catch( Exception e ) {
						// fall back to importing the definition as an API declaration
						restServiceResult = pluginWrapper.importApiDeclaration();
					}
					server = RestRefactoringHelper.loadRestRefactorServer( restServiceResult );
					break;
				case RAML:
					server = RamlImporter.importRaml( definition );
					break;
				default:
					// WADL import uses the existing service as context, unlike the Swagger and
					// RAML paths.
					WadlImporter importer = new WadlImporter( restService );
					server = importer.loadRestRefactorServer( definition, true );
					break;

			}

		} catch( Exception e ) {
			UISupport.showInfoMessage( String.format( messages.get( UNKNOWN_ERROR_KEY ), e ), messages.get( TITLE_KEY ) );
			SoapUI.logError( e );
		} finally {
			// Runs on success and failure alike, so the hourglass cursor never stays on after an
			// import error.
			UISupport.resetCursor();
			if( refactorProject != null ) {
				refactorProject.release();
			}
		}
		return server;
	}

	@Override
	public void perform( RestService restService, Object param ) {
		// Starts empty so that a blank field or a failed path expansion ends up in the empty check
		// below.
		String definition = "";
		initDialog( restService );
		if( !dialog.show() )
			return;
		String dialogUrl = dialog.getValue( Form.DEFINITION_URL );
		if( !StringUtils.isNullOrEmpty( dialogUrl ) ) {
			definition = PathUtils.expandPath( dialogUrl, restService );
			if( !StringUtils.isNullOrEmpty( definition ) ) {
				try {
					// If conversion or validation throws, the error is only shown or logged and
					// the flow continues. definition then holds the expanded path if conversion
					// failed, or the URL if validation failed.
					definition = PathUtils.ensureFilePathIsUrl( definition );
					WadlImporter.miniRestProjectValidator( restService );
				} catch( ReadyApiXmlException e ) {
					new InvalidDefinitionException( null, e ).show();
				} catch( Exception e ) {
					SoapUI.logError( e );
				}
			}

		}

		// An empty location shows an error and reopens the dialog by calling perform again.
		// Cancelling that dialog ends the chain; each retry adds a stack frame.
		if( StringUtils.isNullOrEmpty( definition ) ) {
			UISupport.showErrorMessage( messages.get( "UpdateRESTServiceWizard.TargetUrlEmpty.LogError" ) );
			logger.warn( messages.get( "UpdateRESTServiceWizard.TargetUrlEmpty.LogError" ));
			perform(restService, param);
			return;
		}

		RestRefactoringService refactorServer = loadRefactoringService( restService, definition );
		// The failure was already reported to the user in loadRefactoringService, so this only
		// logs it.
		if( refactorServer == null ) {
			logger.warn( messages.get( "UpdateRESTServiceWizard.RefactoringServiceEmpty.LogError" ) );
			return;
		}

		UISupport.setHourglassCursor();
		try {
                        // The five checkbox values are copied into the manager before
                        // updateDefinition so they govern what is deleted or added during the
                        // merge.
                        UpdateDefinitionManager updateDefinitionManager = new UpdateDefinitionManager( refactorServer );
                        updateDefinitionManager.setDeleteCustomResources( dialog.getBooleanValue( Form.DELETE_CUSTOM_RESOURCES ) );
                        updateDefinitionManager.setDeleteCustomMethods( dialog.getBooleanValue( Form.DELETE_CUSTOM_METHODS ) );
                        updateDefinitionManager.setDeleteCustomParameters( dialog.getBooleanValue( Form.DELETE_CUSTOM_PARAMETERS ) );
                        updateDefinitionManager.setDeleteCustomMethodsFromVirt(dialog.getBooleanValue(Form.DELETE_CUSTOM_METHODS_FROM_VIRTS));
                        updateDefinitionManager.setAddNewMethodsToVirts( dialog.getBooleanValue( Form.ADD_NEW_METHODS_TO_VIRTS ) );

                        updateDefinitionManager.updateDefinition( restService );
		} catch( ReadyApiXmlException e ) {
			// Unlike the validation failure above, this passes the definition location so the
			// error can refer to it.
			new InvalidDefinitionException( definition, e ).show();
		} catch( Exception e ) {
			UISupport.showInfoMessage( String.format( messages.get( UNKNOWN_ERROR_KEY ), e ), messages.get( TITLE_KEY ) );
			SoapUI.logError( e );
		} finally {
			UISupport.resetCursor();
		}
	}
}
