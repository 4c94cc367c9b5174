/*
 * Abstract panel for one step of a StepByStepDialog; subclasses implement the two boolean checks,
 * and the owning dialog is stored through the parent setter.
 */
package com.eviware.soapui.ui.readydialog;

import javax.swing.JPanel;

public abstract class SimpleDialogStep extends JPanel {
    private StepByStepDialog parentDialog;

    public abstract boolean isProceed();

    public abstract boolean actionAfterStep();

    public StepByStepDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(StepByStepDialog parentDialog) {
        this.parentDialog = parentDialog;
    }
}
