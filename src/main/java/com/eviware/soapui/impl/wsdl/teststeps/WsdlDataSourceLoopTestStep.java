/*
 * Implements a test step that, when run, advances a named DataSource step to its next row and, if
 * one is available, sends the runner back to a named target step, which forms a loop. The step's
 * only state is the two step names. loadConfig reads them from the step's XML config, and
 * saveConfig writes them back after every change. Name-change listeners on both referenced steps
 * keep the stored names current when those steps are renamed. An inner suite listener clears a
 * name when its step is removed. afterLoad and the setters attach these listeners, and release
 * detaches them.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.LoopTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class WsdlDataSourceLoopTestStep extends WsdlTestStepWithProperties implements LoopTestStep,
        PropertyChangeListener {
    public static final String ICON_NAME = "/datasource_loop_step.png";

    /**
     * These fields hold names, not references. Each use resolves them again through
     * getTestStepByName. A field is null when it was never set or when the inner listener has
     * cleared it after the step was removed.
     */
    private String dataSourceStepName;
    private String targetStepName;
    public static final String DATASOURCE_STEP_PROPERTY_NAME = "dataSourceStep";
    public static final String TARGET_STEP_PROPERTY_NAME = "targetStep";

    /**
     * Shares the two name fields with the outer step. It is registered on the test suite in
     * afterLoad and removed in release.
     */
    private InternalTestSuiteListener internalListener = new InternalTestSuiteListener();

    /**
     * Load-test copies get no icon and never write a config. An empty config is filled with both
     * names null, and an existing config is read into the name fields.
     */
    public WsdlDataSourceLoopTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, false, forLoadTest);

        if (!forLoadTest)
            setIcon(UISupport.createImageIcon(ICON_NAME));

        if (config.getConfig() == null) {
            if (!forLoadTest)
                saveConfig();
        } else {
            loadConfig();
        }
    }

    private void loadConfig() {
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(getConfig().getConfig());
        dataSourceStepName = reader.readString(DATASOURCE_STEP_PROPERTY_NAME, null);
        targetStepName = reader.readString(TARGET_STEP_PROPERTY_NAME, null);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        loadConfig();
    }

    public String getDataSourceStep() {
        return dataSourceStepName;
    }

    public String getTargetStep() {
        return targetStepName;
    }

    public String getTargetStepName() {
        return targetStepName;
    }

    /**
     * The name listener is moved from the old DataSource step to the new one, so only the step
     * currently referenced is watched. The new name is stored and saved even when no step has that
     * name, in which case no listener is attached.
     */
    public void setDataSourceStep(String stepName) {
        String old = dataSourceStepName;

        if (dataSourceStepName != null) {
            WsdlTestStep dsStep = (WsdlTestStep) getTestCase().getTestStepByName(dataSourceStepName);
            if (dsStep != null)
                dsStep.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
        }

        dataSourceStepName = stepName;
        saveConfig();

        WsdlTestStep step = (WsdlTestStep) getTestCase().getTestStepByName(stepName);
        if (step != null)
            step.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);

        notifyPropertyChanged(DATASOURCE_STEP_PROPERTY_NAME, old, dataSourceStepName);
    }

    /**
     * Follows the same pattern as setDataSourceStep, except that listeners are notified before the
     * listener is attached to the new target step.
     */
    public void setTargetStep(String step) {
        if (targetStepName != null) {
            WsdlTestStep targetStep = (WsdlTestStep) getTestCase().getTestStepByName(targetStepName);
            if (targetStep != null)
                targetStep.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
        }

        String old = targetStepName;
        targetStepName = step;
        saveConfig();

        notifyPropertyChanged(TARGET_STEP_PROPERTY_NAME, old, step);

        WsdlTestStep targetStep = (WsdlTestStep) getTestCase().getTestStepByName(step);
        if (targetStep != null)
            targetStep.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);
    }

    /**
     * Without a valid license the method returns before any timing starts. Otherwise it records
     * the DataSource's current row and then calls next. Only a true result requests a jump to
     * targetStepName. The status is OK whether or not it jumps, and it is FAILED if next or the
     * jump throws.
     */
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        if (!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent())
            return createNoLicenseResult();

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();

        WsdlTestStep dsStep = (WsdlTestStep) getTestCase().getTestStepByName(dataSourceStepName);
        if (dsStep != null) {
            WsdlDataSourceTestStep dataSourceStep = (WsdlDataSourceTestStep) dsStep;

            try {
                // The row number is read before next is called, so the message shows the row as it
                // was when this step was reached.
                result.addMessage(String.format(MessageSupport.get(getClass(),
                                "WsdlDataSourceLoopTestStep.CurrentRow.Indicator"),
                        Integer.valueOf(dataSourceStep.getCurrentRow())));
                // loop back only while the DataSource still has rows
                if (dataSourceStep.next(testRunner, runContext)) {
                    testRunner.gotoStepByName(targetStepName);
                }
                result.setStatus(TestStepResult.TestStepStatus.OK);
            } catch (Exception e) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(e);
            }
        } else {
            // The DataSource step name is unset, or no step has that name. The unresolved name,
            // which may be null, goes into the message.
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage(String.format(
                    MessageSupport.get(getClass(), "WsdlDataSourceLoopTestStep.DataSource.Missing.Error"),
                    dataSourceStepName));
        }

        result.stopTimer();
        return result;
    }

    /**
     * The whole config is replaced with both names each time, so a single saveConfig always
     * persists the current pair.
     */
    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(DATASOURCE_STEP_PROPERTY_NAME, dataSourceStepName);
        builder.add(TARGET_STEP_PROPERTY_NAME, targetStepName);
        getConfig().setConfig(builder.finish());
    }

    /**
     * This step exposes no properties of its own to other steps.
     */
    public boolean hasProperties() {
        return false;
    }

    /**
     * Once the test case has loaded, listeners are attached to the steps named in the loaded
     * config. release removes each of them.
     */
    @Override
    public void afterLoad() {
        super.afterLoad();

        WsdlTestStep dsStep = (WsdlTestStep) getTestCase().getTestStepByName(getDataSourceStep());
        if (dsStep != null)
            dsStep.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);

        WsdlTestStep targetStep = (WsdlTestStep) getTestCase().getTestStepByName(getTargetStep());
        if (targetStep != null)
            targetStep.addPropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);

        getTestCase().getTestSuite().addTestSuiteListener(internalListener);
    }

    /**
     * Only name-property events are registered, so the old value is a previous step name. For
     * example, renaming "DS" to "DS2" while dataSourceStepName is "DS" stores "DS2". If one step
     * fills both roles, both fields change. The config is saved even when neither name matched.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (dataSourceStepName != null && dataSourceStepName.equals(evt.getOldValue()))
            dataSourceStepName = evt.getNewValue().toString();
        if (targetStepName != null && targetStepName.equals(evt.getOldValue()))
            targetStepName = evt.getNewValue().toString();
        saveConfig();
    }

    /**
     * Undoes each registration made in afterLoad, using the names as they are now.
     */
    @Override
    public void release() {
        super.release();

        WsdlTestStep dsStep = (WsdlTestStep) getTestCase().getTestStepByName(dataSourceStepName);
        if (dsStep != null)
            dsStep.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);

        WsdlTestStep targetStep = (WsdlTestStep) getTestCase().getTestStepByName(targetStepName);
        if (targetStep != null)
            targetStep.removePropertyChangeListener(WsdlTestStep.NAME_PROPERTY, this);

        getTestCase().getTestSuite().removeTestSuiteListener(internalListener);
    }

    /**
     * Test cases are matched by name rather than identity, so removing a step from another test
     * case with the same name and a matching step name also clears the field here.
     */
    public class InternalTestSuiteListener extends TestSuiteListenerAdapter implements TestSuiteListener {
        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            if (StringUtils.sameString(testStep.getTestCase().getName(), getTestCase().getName())) {
                if (StringUtils.sameString(testStep.getName(), dataSourceStepName)) {
                    testStep.removePropertyChangeListener(TestStep.NAME_PROPERTY, WsdlDataSourceLoopTestStep.this);
                    // Only the field is cleared, not the saved config. From then on run takes the
                    // missing-DataSource branch.
                    dataSourceStepName = null;
                }

                if (StringUtils.sameString(testStep.getName(), targetStepName)) {
                    testStep.removePropertyChangeListener(TestStep.NAME_PROPERTY, WsdlDataSourceLoopTestStep.this);
                    targetStepName = null;
                }
            }
        }
    }
}
