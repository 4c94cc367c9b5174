/*
 * Turns a DataSource step into a data-driven loop around a request step that the user picks.
 * perform runs only when the test case is eligible and the user confirms and picks parameters;
 * that selection sets targetStepName and selectedParameters, which every later step reads. It then
 * adds the parameters as DataSource properties, switches to a Grid source filled with sample rows,
 * moves the DataSource ahead of the target, inserts a DataSource loop after the target, and fills
 * the target request's parameters from the DataSource.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.LoopTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.AddDataSourceHelper;
import com.eviware.x.dialogs.XDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSourcePropertiesPopulator {

    private static final MessageSupport messages = MessageSupport.getMessages(DataSourcePropertiesPopulator.class);

    private WsdlDataSourceTestStep dataSourceStep;

    private String targetStepName;

    private String[] selectedParameters;

    private Settings settings;

    /**
     * Package-private and non-final, so code in the same package can supply another
     * ParameterSelector in place of the dialog.
     */
    ParameterSelector parameterSelector = new DefaultParameterSelector();

    public DataSourcePropertiesPopulator(WsdlDataSourceTestStep dataSourceStep, Settings settings) {
        this.dataSourceStep = dataSourceStep;
        this.settings = settings;
    }

    public void perform() {
        if (isEligibleForPopulation() && confirmAndSelectParameters()) {
            // The DataSource is moved before the loop is inserted, and insertDataSourceLoopStep
            // looks up the target's index again, so it uses the position after the move.
            addPropertiesToDataSource();
            insertDataSourceLoopStep();

            WsdlTestStep step = ((DataSourceContainer) dataSourceStep).getTestCase().getTestStepByName(targetStepName);
            if ((Object) step instanceof RestTestRequestStep) {
                populateRestRequestProperties();
            }
            else if (step instanceof WsdlTestRequestStep) {
                fillWsdlRequestProperties((WsdlTestRequestStep) step);
            }
        }

    }

    /**
     * Each selected parameter becomes an expansion of the DataSource property with the same name;
     * a DataSource named "DS" and parameter "id" give "${DS#id}".
     */
    private void populateRestRequestProperties() {
        WsdlTestStep testStep = ((DataSourceContainer) dataSourceStep).getTestCase().getTestStepByName(targetStepName);

        for (String parameter : selectedParameters) {
            testStep.setPropertyValue(parameter, "${" + dataSourceStep.getName() + "#" + parameter + "}");
        }
    }

    private void fillWsdlRequestProperties(WsdlTestRequestStep requestStep) {
        List<String> properties = Arrays.asList(selectedParameters);

        try {
            // Any failure is logged and not rethrown, so perform still returns normally after the
            // steps have been added.
            AddDataSourceHelper.fillRequestPropertiesFromDataSource(requestStep, properties, dataSourceStep, false, true);
        }
        catch (Exception e) {
            SoapUI.logError(e, messages.get("DataSourcePropertiesPopulator.AddPropertyExpansion.Error"));
        }
    }

    /**
     * The DataSource itself is skipped; any other DataSource or loop step makes the test case
     * ineligible even after a request step was seen, and at least one REST or WSDL request step is
     * required.
     */
    boolean isEligibleForPopulation() {
        WsdlTestCase testCase = ((DataSourceContainer) dataSourceStep).getTestCase();
        boolean hasRequest = false;
        for (TestStep step : (List<TestStep>) (List) testCase.getTestStepList()) {
            if (step.getId().equals(dataSourceStep.getId())) {
                continue;
            }
            if (isRequestStep(step)) {
                hasRequest = true;

            }
            if (step instanceof WsdlDataSourceTestStep) {
                return false;
            }
            if (step instanceof LoopTestStep) {
                return false;
            }
        }
        return hasRequest;
    }

    private boolean confirmAndSelectParameters() {
        boolean okPressed;

        // When the prompt is suppressed, the stored answer decides; a stored "no" ends here
        // without showing the selector.
        if (settings.getBoolean(UISettings.DONTSHOW_DATASOURCE)) {
            if (!settings.getBoolean(UISettings.CONFIGURE_DATASOURCE_VALUE)) {
                return false;
            }
        }
        else {

            XDialogs.ConfirmDontAskResult response = UISupport
                    .confirmDontAsk(
                            "Create a data-driven loop based on this DataSource and configure TestSteps automatically?",
                            "Generate properties");

            // A null response means the prompt was dismissed, and nothing is stored.
            if (response == null) {
                return false;
            }

            settings.setBoolean(UISettings.DONTSHOW_DATASOURCE, response.dontAskAgain());
            settings.setBoolean(UISettings.CONFIGURE_DATASOURCE_VALUE, response.result());

            if (!response.result()) {
                return false;
            }
        }

        List<WsdlTestStep> requestStepList = new ArrayList<WsdlTestStep>();
        for (TestStep step : (List<TestStep>) (List) ((DataSourceContainer) dataSourceStep).getTestCase().getTestStepList()) {
            if (isRequestStep(step)) {
                requestStepList.add((WsdlTestStep) step);
            }
        }
        okPressed = parameterSelector.makeSelection(requestStepList);
        if (okPressed) {
            String selectedRequest = parameterSelector.getSelectedRequest();
            String[] selectedParameters = parameterSelector.getSelectedParameters();
            // Confirming with no parameters chosen counts as a refusal, and targetStepName stays
            // unset.
            if (selectedParameters.length > 0) {
                targetStepName = selectedRequest;
                this.selectedParameters = selectedParameters;
                return true;
            }
        }

        return false;
    }

    private void addPropertiesToDataSource() {
        for (String property : selectedParameters) {
            dataSourceStep.addProperty(property);
        }
        // The source type is switched to Grid before filling, because fillGridWithSampleValues
        // casts the data source to GridDataSource.
        dataSourceStep.setDataSource("Grid");
        fillGridWithSampleValues();
        moveDataSourceStep();
    }

    private boolean isRequestStep(TestStep step) {
        if (step instanceof RestTestRequestStep || step instanceof WsdlTestRequestStep) {
            return true;
        }
        return false;
    }

    private void fillGridWithSampleValues() {
        GridDataSource dataSource = (GridDataSource) dataSourceStep.getDataSource();

        // Fills five rows with one column per parameter; row 3 of the second parameter gets
        // "Sample value 3-1".
        for (Integer i = 1; i <= 5; i++) {
            for (int e = 0; e < selectedParameters.length; e++) {
                dataSource.getGridModel().setValueAt("Sample value " + i.toString() + "-" + e, i - 1, e);
            }
        }
    }

    private void moveDataSourceStep() {
        int dataSourceStepIndex = ((DataSourceContainer) dataSourceStep).getTestCase().getTestStepIndexByName(dataSourceStep.getName());
        int targetStepIndex = ((DataSourceContainer) dataSourceStep).getTestCase().getTestStepIndexByName(targetStepName);
        // When the target comes after the DataSource the offset is reduced by one; DataSource at
        // index 1 and target at 4 give 3, then 2.
        int offset = targetStepIndex - dataSourceStepIndex;
        if (offset > 0) {
            offset--;
        }
        ((DataSourceContainer) dataSourceStep).getTestCase().moveTestStep(dataSourceStepIndex, offset);
    }

    private void insertDataSourceLoopStep() {
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory("datasourceloop");
        String stepName = factory.getTestStepName();
        // A null name from the factory means no loop step is created, while the added properties
        // and grid stay in place.
        if (stepName != null) {
            TestStepConfig config = factory.createNewTestStep(((DataSourceContainer) dataSourceStep).getTestCase(), stepName);
            int targetStepIndex = ((DataSourceContainer) dataSourceStep).getTestCase().getTestStepIndexByName(targetStepName);
            WsdlDataSourceLoopTestStep dataSourceLoopTestStep = (WsdlDataSourceLoopTestStep) ((DataSourceContainer) dataSourceStep)
                    .getTestCase().insertTestStep(config, targetStepIndex + 1);
            dataSourceLoopTestStep.setDataSourceStep(dataSourceStep.getName());
            dataSourceLoopTestStep.setTargetStep(targetStepName);
        }
    }

    /**
     * Lets the user pick a request step and its parameters; the getters are read only after
     * makeSelection returns true.
     */
    interface ParameterSelector {
        boolean makeSelection(List<WsdlTestStep> requestStepList);

        String getSelectedRequest();

        String[] getSelectedParameters();
    }

    private static class DefaultParameterSelector implements ParameterSelector {

        private SelectParametersDialog dialog;

        @Override
        public boolean makeSelection(List<WsdlTestStep> requestStepList) {
            // A fresh dialog is created on each call, and the getters read from it, so they are
            // only valid after makeSelection.
            dialog = new SelectParametersDialog(requestStepList);
            dialog.setVisible(true);
            return dialog.confirmed;
        }

        @Override
        public String getSelectedRequest() {
            return dialog.getSelectedRequest();
        }

        @Override
        public String[] getSelectedParameters() {
            return dialog.getSelectedParameters();
        }

    }
}
