/*
 * Callback for a dialog's step changes, paired with an action code, and its branch changes.
 */
package com.eviware.soapui.ui.readydialog.support;

public interface DialogStepListener {
    void stepChanged(int step, int action);

    void branchChanged(int branch);
}
