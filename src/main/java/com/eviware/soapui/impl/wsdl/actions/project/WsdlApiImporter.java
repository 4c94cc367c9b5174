/*
 * Imports WSDL interfaces into a project through a form dialog that is reused between calls. The
 * dialog keeps reopening until the user cancels or one import succeeds. Blank input reopens it at
 * once. A location that resolves to an existing local file is turned into a file URI before
 * import. Failed imports show an error and reopen the dialog. The result is the list of imported
 * interfaces, or an empty list after a cancel.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.ApiImporter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WsdlApiImporter implements ApiImporter {

    /**
     * Messages come from the AddWsdlAction bundle; the Form label constant below is also built
     * from it.
     */
    public static final MessageSupport messages = MessageSupport.getMessages(AddWsdlAction.class);
    /**
     * The dialog is built on the first call and kept for later calls on the same importer, which
     * only clear its location field.
     */
    private XFormDialog dialog;

    @Override
    public List<Interface> importApis(Project pro) {
        WsdlProject project = (WsdlProject) pro;

        List<Interface> newInterfaces = new ArrayList<Interface>();

        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        } else {
            dialog.setValue(Form.INITIALWSDL, "");
        }

        // Each pass shows the dialog again; the loop ends when show() returns false or an import
        // returns.
        while (dialog.show()) {
            try {
                String wsdlUrl = dialog.getValue(Form.INITIALWSDL).trim();

                // Empty or whitespace-only input skips the import and shows the dialog again.
                if (!StringUtils.hasContent(wsdlUrl)) {
                    continue;
                }
                String expandDefinitionUrl = PathUtils.expandPath(wsdlUrl, project);
                // If the expanded path names an existing file, the location becomes that file's
                // URI, for example a relative path that resolves to a local file becomes a file:
                // URL.
                if (new File(expandDefinitionUrl).exists()) {
                    wsdlUrl = new File(expandDefinitionUrl).toURI().toURL().toString();
                }

                WsdlInterface[] result = WsdlInterfaceFactory.importWsdl(project, wsdlUrl, false);
                // Whenever the URL given to the import differs from the expanded path, as after
                // the file-URI conversion, each imported interface's definition is set to that
                // URL.
                if (!wsdlUrl.equals(expandDefinitionUrl)){
                    for(WsdlInterface wsdlInterface : result){
                        wsdlInterface.setDefinition(wsdlUrl, false);
                    }
                }
                for (WsdlInterface wsdlInterface : result) {
                    newInterfaces.add(wsdlInterface);
                }
                // The first successful import ends the loop and returns its interfaces.
                return newInterfaces;
            } catch (InvalidDefinitionException e) {
                // InvalidDefinitionException shows its own message; any other exception gets a
                // generic error dialog. Both go back to the loop and show the dialog again.
                e.show();
            } catch (Exception e) {
                UISupport.showErrorMessage(e);
            }
        }
        // Reached only when the user cancels, and the list is still empty then, because only a
        // successful pass adds to it and that pass returns at once.
        return newInterfaces;
    }

    /**
     * The form is built from these annotations. Its one field is a FILE-type field, and its label
     * string is also the key used with getValue and setValue above.
     */
    @AForm(description = "Import your WSDL by location", name = "Import WSDL", icon = "/applications-system.png")
    public static interface Form {
        /**
         * The label is looked up through the message bundle, while the description is given as the
         * literal key text.
         */
        @AField(description = "Form.InitialWsdl.Description", type = AField.AFieldType.FILE)
        public final static String INITIALWSDL = messages.get("Form.InitialWsdl.Label");

    }
}
