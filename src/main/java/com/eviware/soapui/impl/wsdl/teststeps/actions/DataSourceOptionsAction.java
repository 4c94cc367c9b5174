package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

/**
 * The options of a DataSource step: which rows it reads, how many per iteration, how its values are read and when it
 * starts over.
 */
public class DataSourceOptionsAction extends AbstractSoapUIAction<WsdlDataSourceTestStep> {
    private XFormDialog dialog;

    public DataSourceOptionsAction() {
        super("Options", "Sets options for this DataSource Step");
    }

    public void perform(WsdlDataSourceTestStep step, Object param) {
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        }

        dialog.setValue(Form.START_ROW, step.getStartRow());
        dialog.setValue(Form.END_ROW, step.getEndRow());
        dialog.setIntValue(Form.RECORDS_PER_ITERATION, step.getRecordsPerIteration());
        dialog.setBooleanValue(Form.COMPLETE_LAST_OPERATION, step.isCompleteLastOperation());
        dialog.setBooleanValue(Form.SHARED, step.isShared());
        dialog.setBooleanValue(Form.RESTART_SHARED, step.isRestartShared());
        dialog.setBooleanValue(Form.RESTART_ON_RUN, step.isRestartOnRun());
        dialog.setBooleanValue(Form.FAIL_ON_EMPTY, step.isFailOnEmpty());
        dialog.setBooleanValue(Form.GOTO_LOOP_ON_EMPTY, step.isGotoLoopOnEmpty());
        dialog.setBooleanValue(Form.PRELOAD, step.isPreload());
        dialog.setBooleanValue(Form.TRIM_VALUES, step.isTrimValues());
        dialog.setBooleanValue(Form.ENTITIZE_VALUES, step.isEntitizeValues());
        dialog.setBooleanValue(Form.EXPAND_PROPERTIES, step.isExpandProperties());

        if (dialog.show()) {
            step.setStartRow(dialog.getValue(Form.START_ROW));
            step.setEndRow(dialog.getValue(Form.END_ROW));
            step.setRecordsPerIteration(dialog.getIntValue(Form.RECORDS_PER_ITERATION, step.getRecordsPerIteration()));
            step.setCompleteLastOperation(dialog.getBooleanValue(Form.COMPLETE_LAST_OPERATION));
            step.setShared(dialog.getBooleanValue(Form.SHARED));
            step.setRestartShared(dialog.getBooleanValue(Form.RESTART_SHARED));
            step.setRestartOnRun(dialog.getBooleanValue(Form.RESTART_ON_RUN));
            step.setFailOnEmpty(dialog.getBooleanValue(Form.FAIL_ON_EMPTY));
            step.setGotoLoopOnEmpty(dialog.getBooleanValue(Form.GOTO_LOOP_ON_EMPTY));
            step.setPreload(dialog.getBooleanValue(Form.PRELOAD));
            step.setTrimValues(dialog.getBooleanValue(Form.TRIM_VALUES));
            step.setEntitizeValues(dialog.getBooleanValue(Form.ENTITIZE_VALUES));
            step.setExpandProperties(dialog.getBooleanValue(Form.EXPAND_PROPERTIES));
        }
    }

    @AForm(description = "Set options for this DataSource Step", name = "DataSource Options", helpUrl = "/structure/steps/data/source", icon = "/preferences-system.png")
    public interface Form {
        @AField(name = "Start Row", description = "The first row to read (empty for the first)", type = AField.AFieldType.STRING)
        public final static String START_ROW = "Start Row";

        @AField(name = "End Row", description = "The last row to read (empty for the last)", type = AField.AFieldType.STRING)
        public final static String END_ROW = "End Row";

        @AField(name = "Rows per Iteration", description = "The number of rows read each time the step runs", type = AField.AFieldType.INT)
        public final static String RECORDS_PER_ITERATION = "Rows per Iteration";

        @AField(name = "Complete Last Operation", description = "Completes the last iteration when there are too few rows left", type = AField.AFieldType.BOOLEAN)
        public final static String COMPLETE_LAST_OPERATION = "Complete Last Operation";

        @AField(name = "Shared", description = "Shares the DataSource among the threads of a load test", type = AField.AFieldType.BOOLEAN)
        public final static String SHARED = "Shared";

        @AField(name = "Restart Shared", description = "Restarts a shared DataSource when a load test starts", type = AField.AFieldType.BOOLEAN)
        public final static String RESTART_SHARED = "Restart Shared";

        @AField(name = "Restart on Run", description = "Reads the rows from the first each time the TestCase runs", type = AField.AFieldType.BOOLEAN)
        public final static String RESTART_ON_RUN = "Restart on Run";

        @AField(name = "Fail on Empty", description = "Fails the step when the DataSource has no rows", type = AField.AFieldType.BOOLEAN)
        public final static String FAIL_ON_EMPTY = "Fail on Empty";

        @AField(name = "Goto Loop on Empty", description = "Goes to the DataSource Loop step when there are no rows", type = AField.AFieldType.BOOLEAN)
        public final static String GOTO_LOOP_ON_EMPTY = "Goto Loop on Empty";

        @AField(name = "Preload", description = "Reads all rows before the first iteration", type = AField.AFieldType.BOOLEAN)
        public final static String PRELOAD = "Preload";

        @AField(name = "Trim Values", description = "Trims the values read", type = AField.AFieldType.BOOLEAN)
        public final static String TRIM_VALUES = "Trim Values";

        @AField(name = "Entitize Values", description = "Entitizes XML characters in the values read", type = AField.AFieldType.BOOLEAN)
        public final static String ENTITIZE_VALUES = "Entitize Values";

        @AField(name = "Expand Properties", description = "Expands property expansions in the values read", type = AField.AFieldType.BOOLEAN)
        public final static String EXPAND_PROPERTIES = "Expand Properties";
    }
}
