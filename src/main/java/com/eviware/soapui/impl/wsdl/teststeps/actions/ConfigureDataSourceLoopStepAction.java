/*
 * Shows a form dialog in which the user picks the DataSource step to read and the step to jump to
 * for a DataSourceLoop step, then applies both choices through the step's setters. The dialog is
 * built once per action instance and reused, and its option lists and current values are refreshed
 * on every call.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.util.ArrayList;
import java.util.List;

public class ConfigureDataSourceLoopStepAction extends AbstractSoapUIAction<WsdlDataSourceLoopTestStep> {
    private XFormDialog dialog;

    public ConfigureDataSourceLoopStepAction() {
        super("Configure", "Configures this DataSourceLoop Step");
    }

    /**
     * DataSource choices are only WsdlDataSourceTestStep instances. Target choices are every step
     * except the loop step itself. For example, steps [DS, Request, Loop] give DataSource options
     * [DS] and target options [DS, Request]. With no DataSource step, an error is shown and no
     * dialog opens.
     */
    public void perform(WsdlDataSourceLoopTestStep lt, Object param) {
        List<Object> options = new ArrayList<Object>();
        for (int c = 0; c < lt.getTestCase().getTestStepCount(); c++) {
            TestStep step = lt.getTestCase().getTestStepAt(c);
            if (step instanceof WsdlDataSourceTestStep)
                options.add(lt.getTestCase().getTestStepAt(c).getName());
        }

        if (options.isEmpty()) {
            UISupport.showErrorMessage("Missing DataSource step to loop back to");
            return;
        }

        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        }

        List<Object> targetOptions = new ArrayList<Object>();
        for (int c = 0; c < lt.getTestCase().getTestStepCount(); c++) {
            if (lt.getTestCase().getTestStepAt(c) != lt)
                targetOptions.add(lt.getTestCase().getTestStepAt(c).getName());
        }

        dialog.setOptions(Form.DATASOURCE_STEP, options.toArray());
        dialog.setOptions(Form.TARGET_STEP, targetOptions.toArray());
        dialog.setValue(Form.DATASOURCE_STEP, lt.getDataSourceStep());
        dialog.setValue(Form.TARGET_STEP, lt.getTargetStep());

        // show returns true only when the dialog is confirmed, so a cancel leaves both names
        // unchanged. Each setter saves the config and moves its listener.
        if (dialog.show()) {
            lt.setDataSourceStep(dialog.getValue(Form.DATASOURCE_STEP));
            lt.setTargetStep(dialog.getValue(Form.TARGET_STEP));
        }
    }

    @AForm(description = "Set options for this DataSourceLoop Step", name = "Configure DataSourceLoop", helpUrl = "/structure/steps/data/loop/start", icon = "/preferences-system.png")
    public interface Form {
        @AField(name = "DataSource Step", description = "The DataSource Step to check for more data", type = AField.AFieldType.ENUMERATION)
        public final static String DATASOURCE_STEP = "DataSource Step";

        @AField(name = "Target Step", description = "The Step to loop to if more data is available", type = AField.AFieldType.ENUMERATION)
        public final static String TARGET_STEP = "Target Step";
    }
}
