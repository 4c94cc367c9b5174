/*
 * Updates an existing REST service from a new WADL, RAML or Swagger definition after a license
 * check. perform stores the service, shows a settings dialog whose format choices depend on the
 * installed plugins, and turns the entered path into a URL. It then chooses a definition manager
 * for the chosen format and initializes it. For Swagger, the definition is first imported into a
 * temporary project through the plugin wrapper, and that project is released in every case. After
 * the manager is initialized it gets the create-requests setting and performs the update, and
 * errors are logged or shown to the user.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.SwaggerPluginForRefactoringWrapper;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.RamlDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.SwaggerDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.WadlDefinitionManager;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.welvitro.ready.core.exception.ReadyApiException;

import java.io.File;

import org.apache.log4j.Logger;

@ActionConfiguration( targetType = RestService.class )
public class RestRefactoringDefinitionAction extends AbstractSoapUIAction<RestService> {
    private static final MessageSupport messages = MessageSupport.getMessages(RestRefactoringDefinitionAction.class);
    private static Logger log = Logger.getLogger(RestRefactoringDefinitionAction.class);
    public static final String SOAPUI_ACTION_ID = "RestRefactoringDefinitionAction";
    public static final String SOAPUI_VALID_LICENCE_ERROR = "No valid license available to use this feature!";

    /**
     * The dialog, the service and the resolved path are kept in fields between the steps of
     * perform, so each call overwrites what the previous call left.
     */
    private XFormDialog dialog = null;
    private RestService service;
    private String definitionPath;

    public RestRefactoringDefinitionAction() {
        super(messages.get("RestRefactoringDefinitionAction.Name"), messages.get("RestRefactoringDefinitionAction.Description"));
    }

    /**
     * A format counts as available when the name in any installed plugin's id contains "RAML" or
     * "Swagger"; the match is case-sensitive. Options that are not available are hidden, and the
     * whole radio group is hidden when only WADL remains. WADL is always preselected.
     */
    private void configureDefinitionFormats(){
        boolean isRaml = false;
        boolean isSwagger = false;
        for (Plugin plugin : SoapUIProCore.getInstance().getPluginManager().getInstalledPlugins()){
            isRaml |= plugin.getInfo().getId().getName().contains("RAML");
            isSwagger |= plugin.getInfo().getId().getName().contains("Swagger");
        }
        XFormRadioGroup test = (XFormRadioGroup)dialog.getFormField(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT);
        if (!isRaml){
            test.getComponentFromGroup("RAML").setVisible(false);
        }
        if (!isSwagger){
            test.getComponentFromGroup("Swagger").setVisible(false);
        }
        if (!isSwagger && !isRaml ){
            ((XFormRadioGroup)dialog.getFormField(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT)).setVisible(false);
        }
        dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, "WADL");
    }


    /**
     * The dialog is rebuilt on each call, so no earlier choices carry over. The current definition
     * is prefilled only when its path still exists.
     */
    private boolean showSettingsDialog() {
        dialog = ADialogBuilder.buildDialog(RefactorDefinitionSettingsDialog.class);
        dialog.setBooleanValue(RefactorDefinitionSettingsDialog.CREATE_REQUESTS, true);
        if (service != null && PathUtils.targetPathExists(service.getDefinition())) {
            dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_URL, service.getDefinition());
        }
        configureDefinitionFormats();
        return dialog.show();
    }

    @Override
    public void perform(RestService service, Object o) {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(SOAPUI_VALID_LICENCE_ERROR);
            return;
        }
        this.service = service;
        if (!showSettingsDialog()) {
            return;
        }

        // An empty path field gives null, and the action stops without a message.
        definitionPath = resolveDefinitionUrl(service);
        if (definitionPath == null) {
            return;
        }

        if (!PathUtils.targetPathExists(definitionPath)) {
            UISupport.showErrorMessage(String.format(messages.get("RestRefactoringDefinitionAction.Errors.NonExistingUrl"), definitionPath));
            return;
        }
        // Stays false for an unknown format, which leaves definitionManager null; the check below
        // returns before that null is used.
        boolean definitionManagerInitialized = false;
        AbstractDefinitionManager definitionManager = null;
        WsdlProject project = null;
        try {
            String definitionFormat = dialog.getValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT);
            if (definitionFormat.equals(RefactorDefinitionSettingsDialog.TYPE_RAML)) {
                definitionManager = new RamlDefinitionManager();
                definitionManagerInitialized = ((RamlDefinitionManager)definitionManager).initialize(service, definitionPath);
            } else if (definitionFormat.equals(RefactorDefinitionSettingsDialog.TYPE_SWAGGER)) {
                // A new project that holds the imported Swagger service only long enough to
                // compare it with the existing one; the finally block releases it.
                project = new WsdlProject();
                SwaggerPluginForRefactoringWrapper swaggerPluginWrapper = new SwaggerPluginForRefactoringWrapper(definitionPath, project);
                RestService refactoredService;
                // A full Swagger import is tried first; any exception from it leads to the single
                // API declaration import with the same URL.
                try {
                    refactoredService =    swaggerPluginWrapper.importSwagger();
                } catch (Exception ex) {
                    // fall back to importing a single API declaration
                    refactoredService =    swaggerPluginWrapper.importApiDeclaration();
                }
                definitionManager = new SwaggerDefinitionManager();
                definitionManagerInitialized = ((SwaggerDefinitionManager)definitionManager).initialize(service, refactoredService, definitionPath);
            } else if (definitionFormat.equals(RefactorDefinitionSettingsDialog.TYPE_WADL)) {
                definitionManager = new WadlDefinitionManager();
                definitionManagerInitialized = ((WadlDefinitionManager) definitionManager).initialize(service, definitionPath);
            } else {
                log.error(messages.get("RestRefactoringDefinitionAction.Errors.UpdateFromUnknownSource"));
            }
            // An initialize call that returns false stops the update quietly, and the finally
            // block still releases the temporary project.
            if (!definitionManagerInitialized) {
                return;
            }
            // The boolean field comes back as a string, and Boolean.valueOf gives true only for
            // "true" in any letter case.
            definitionManager.addParam(AbstractDefinitionManager.Param.createDefaultRequests, Boolean.valueOf(dialog.getValue(RefactorDefinitionSettingsDialog.CREATE_REQUESTS)) );

            // A ReadyApiException during the update is only logged; any other exception reaches
            // the outer catch, which logs it and also shows it to the user.
            try {
                definitionManager.updateDefinition();
            } catch (ReadyApiException ex) {
                log.error(messages.get("RestRefactoringDefinitionAction.Errors.ErrorOccurredDuringUpdateDefinition"), ex);
            }
        } catch (Exception ex) {
            log.error(ex);
            UISupport.showErrorMessage(ex);
        } finally {
            if (project != null) {
                project.release();
            }
        }
    }

    /**
     * A path that names an existing local file becomes a file URL, for example "/tmp/api.wadl"
     * becomes "file:/tmp/api.wadl". Any other non-empty text is returned as typed, so remote URLs
     * pass through unchanged. When conversion fails, the error is shown and the original text is
     * still returned.
     */
    private String resolveDefinitionUrl(RestService service) {
        String definitionPath = dialog.getValue(RefactorDefinitionSettingsDialog.DEFINITION_URL);
        if (StringUtils.isNullOrEmpty(definitionPath)) {
            return null;
        }

        try {
            File file = new File(definitionPath);
            if (file.exists()) {
                definitionPath = file.toURI().toURL().toString();
            }
        } catch (Exception e) {
            log.error(e);
            new InvalidDefinitionException(e).show();
        }
        return definitionPath;
    }


    /**
     * The format values are the same strings that configureDefinitionFormats passes to
     * getComponentFromGroup and that perform compares against the selected value.
     */
    @AForm(description = "RestRefactoringDefinitionAction.Dialog.Description", name = "RestRefactoringDefinitionAction.Name", icon = "/applications-system.png")
    public interface RefactorDefinitionSettingsDialog {

        public static final String TYPE_RAML = "RAML";
        public static final String TYPE_WADL = "WADL";
        public static final String TYPE_SWAGGER = "Swagger";
        @AField(name = "RestRefactoringDefinitionAction.Dialog.DefinitionUrlName", description = "RestRefactoringDefinitionAction.Dialog.DefinitionUrlDescription", type = AField.AFieldType.FILE)
        public final static String DEFINITION_URL = messages.get("RestRefactoringDefinitionAction.Dialog.DefinitionUrlName");

        @AField(name = "RestRefactoringDefinitionAction.Dialog.CreateNewRequestName", description = "RestRefactoringDefinitionAction.Dialog.CreateNewRequestDescription", type = AField.AFieldType.BOOLEAN)
        public final static String CREATE_REQUESTS = messages.get("RestRefactoringDefinitionAction.Dialog.CreateNewRequestName");

        @AField(name = "RestRefactoringDefinitionAction.Dialog.DefinitionFormatName", description = "RestRefactoringDefinitionAction.Dialog.DefinitionFormatDescription", type = AField.AFieldType.RADIOGROUP, values = {
                TYPE_WADL, TYPE_RAML, TYPE_SWAGGER})
        public final static String DEFINITION_FORMAT = messages.get("RestRefactoringDefinitionAction.Dialog.DefinitionFormatName");
    }
}
