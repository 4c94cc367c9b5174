/*
 * Wraps a modal OK/Cancel form holding a single required Project combo. The constructor builds the
 * dialog at once. Callers then call show, then projectWasSelected, and only after that getProject.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.ModelItemListCellRenderer;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.validators.RequiredValidator;
import com.eviware.x.impl.swing.JComboBoxFormField;

import java.util.List;

import javax.swing.JComboBox;

public class ProjectSelectorDialog {

    private final XFormDialog dialog;
    /**
     * Set while the dialog is built and read later by getProject.
     */
    private XFormOptionsField projectField;

    public ProjectSelectorDialog(List<? extends Project> projects, String title, String description) {


        dialog = buildDialog(projects, title, description);
    }

    private XFormDialog buildDialog(List<? extends Project> projects, String title, String description) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder(title);
        XForm form = builder.createForm("");
        addProjectField(projects, form);
        return builder.buildDialog(builder.buildOkCancelActions(),
                description,
                UISupport.TOOL_ICON);
    }

    private void addProjectField(List<? extends Project> projects, XForm form) {
        // The Project objects themselves are the options, so the selection comes back as a project
        // rather than as text.
        projectField = form.addComboBox("Project", projects.toArray(), "Select Project");
        setComboRenderer(projectField);
        projectField.addFormFieldValidator(new RequiredValidator("Project is required"));
    }

    /**
     * The model-item renderer is applied only when the field is the Swing combo implementation.
     * Other field types keep their default rendering.
     */
    private void setComboRenderer(XFormOptionsField field) {
        if (field instanceof JComboBoxFormField) {
            ((JComboBox) ((JComboBoxFormField) field).getComponent()).setRenderer(new ModelItemListCellRenderer());
        }
    }

    public void show() {
        dialog.show();
    }

    public WsdlProjectPro getProject() {
        // Takes the first selected option and casts it to WsdlProjectPro.
        return (WsdlProjectPro) projectField.getSelectedOptions()[0];
    }

    public boolean projectWasSelected() {
        // True only when the dialog's return value is 1 and a project is in the combo.
        if (dialog.getReturnValue() == 1 && getProject() != null) {
            return true;
        }
        return false;
    }

}
