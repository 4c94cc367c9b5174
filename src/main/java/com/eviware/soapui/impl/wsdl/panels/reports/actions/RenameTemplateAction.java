/*
 * Shows a rename dialog with one text field that the subclass pre-fills through setOldName() and
 * reads back through setNewName(). Each key release checks the typed text against the project's
 * report and subreport names. OK applies the rename unless the last check flagged a duplicate.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

public abstract class RenameTemplateAction extends AbstractAction {

    /**
     * Protected so subclasses can write the current name into it and read the new one back; it
     * belongs to the action and is reused each time the dialog opens.
     */
    protected JTextField jtextField = new JTextField(30);
    private ModelItem modelItem;
    /**
     * Set only by the key listener and kept on the action, so its value carries over from one
     * opening of the dialog to the next until a key is released.
     */
    private boolean duplicateName = false;

    public RenameTemplateAction(ModelItem modelItem) {
        putValue(SMALL_ICON, UISupport.createImageIcon("/rename.gif"));
        putValue(SHORT_DESCRIPTION, "Rename Report Template");
        setEnabled(false);
        this.modelItem = modelItem;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {

        SimpleDialog dialog = new SimpleDialog("Rename Report/Template", "Rename Report/Template", null, true) {
            @Override
            protected boolean handleOk() {
                if (duplicateName) {
                    UISupport.showErrorMessage("Duplicate report name, it will not be renamed.");
                } else {
                    setNewName();
                }
                return true;
            }

            @Override
            protected Component buildContent() {
                // Resolved when the dialog content is built; the cast requires the item's project
                // to be a WsdlProjectPro.
                final WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);
                SimpleForm form = new SimpleForm();
                // Filled before selectAll so the pre-filled old name is selected and replaced by
                // typing.
                setOldName();
                jtextField.selectAll();
                jtextField.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent e) {
                        String tempReportName = jtextField.getText();
                        // Unlike the extend action, the text is not trimmed here, and subreport
                        // names count as duplicates too.
                        if (SoapUIJasperReportManager.getInstance().haveReportWithName(tempReportName, project)
                                || SoapUIJasperReportManager.getInstance().haveSubReportWithName(tempReportName, project)) {
                            duplicateName = true;
                            UISupport.showErrorMessage("Duplicate report/subreport name");
                        } else {
                            duplicateName = false;
                        }
                    }

                });

                form.addSpace(5);
                form.addComponent(jtextField);
                form.addSpace(5);
                return form.getPanel();
            }

        };

        dialog.setVisible(true);

    }

    protected abstract void setOldName();

    protected abstract void setNewName();

}
