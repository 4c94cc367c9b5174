/*
 * Starts or stops a named virt through the runner that the registry returns for this step's
 * project, either on the local machine or at a given url. The url, server and action fields are
 * saved to the step's XML config on every setter call, read back in the constructor, and exposed
 * both as bean-backed test properties and as property-expansion sources. At run time the raw
 * fields are checked for emptiness, expanded against the run context, and sent to the runner's
 * local or remote run or stop call. A positive runner exit code becomes an exception, which run
 * reports as a failed result.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.ready.virt.VirtRunnerRegistry;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VirtRunnerTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer {
    public static final String ICON_NAME = "/VirtRunner-Teststep.png";
    public static final String LOCALHOST = "localhost";
    public static final String RUN_ACTION = "run";
    public static final String STOP_ACTION = "stop";

    private static final Logger logger = Logger.getLogger(VirtRunnerTestStep.class);
    private static final MessageSupport messages = MessageSupport.getMessages(VirtRunnerTestStep.class);


    /**
     * Defaults: url "localhost" selects the local runner calls, an empty server makes the run fail
     * until one is set, and action "run" starts the virt.
     */
    private String url = LOCALHOST;
    public final String URL_PROPNAME = "url";

    private String server = "";
    public final String SERVER_PROP_NAME = "server";

    private String action = RUN_ACTION;
    public final String ACTION_PROPNAME = "action";


    public VirtRunnerTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);

        if (!forLoadTest) {
            setIcon(UISupport.createImageIcon(ICON_NAME));
        }
        // A step with no stored config is new, so the defaults are written out to create it,
        // except for load-test copies. Otherwise the stored values replace the defaults.
        if (config.getConfig() == null) {
            if (!forLoadTest) {
                saveConfig();
            }
        } else {
            loadConfig();
        }

        // Registered after the config is loaded, so the bean properties start with the stored
        // values. They read and write through the getters and setters named by the property names,
        // so writing one also saves the config.
        addProperty(new TestStepBeanProperty("URL", false, this, URL_PROPNAME, this));
        addProperty(new TestStepBeanProperty("Virt", false, this, SERVER_PROP_NAME, this));
        addProperty(new TestStepBeanProperty("Action", false, this, ACTION_PROPNAME, this));
    }

    private void loadConfig() {
        // Missing entries fall back to the same defaults as the field initialisers.
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(((TestStepConfig) getConfig()).getConfig());

        url = reader.readString(URL_PROPNAME, LOCALHOST);
        server = reader.readString(SERVER_PROP_NAME, "");
        action = reader.readString(ACTION_PROPNAME, RUN_ACTION);

    }

    private void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();

        builder.add(URL_PROPNAME, url);
        builder.add(SERVER_PROP_NAME, server);
        builder.add(ACTION_PROPNAME, action);

        if (getConfig() != null) {
            ((TestStepConfig) getConfig()).setConfig(builder.finish());
        }

    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> expansions = new ArrayList<PropertyExpansion>();
        // Reports the property expansions found in each of the three fields as expansions of this
        // step.
        expansions.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, URL_PROPNAME));
        expansions.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, SERVER_PROP_NAME));
        expansions.addAll(PropertyExpansionUtils.extractPropertyExpansions(this, this, ACTION_PROPNAME));

        return expansions.toArray(new PropertyExpansion[expansions.size()]);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext runContext) {

        // Without a valid license the step returns the license result before starting the timer or
        // touching the runner.
        if (!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()){
            return createNoLicenseResult();
        }

        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();

        // Checked on the raw values before expansion; if either is empty the step fails with a
        // message naming the parameter.
        if (StringUtils.isNullOrEmpty(url)) {
            result.addMessage(buildEmptyMessage("Virt URL"));
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            return result;
        }

        if (StringUtils.isNullOrEmpty(server)) {
            result.addMessage(buildEmptyMessage("Virt Name"));
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            return result;
        }

        String urlExpanded = runContext.expand(url);
        String serverExpanded = runContext.expand(server);
        String actionExpanded = runContext.expand(action);


        ReadyApiVirtRunner regmaRunner = VirtRunnerRegistry.getRunnerFor((WsdlProject) ModelSupport.getModelItemProject(getModelItem()));

        // Only an expanded url equal to "localhost", ignoring case, uses the local calls. For
        // example "LOCALHOST" is local, while "localhost:8080" goes to the remote calls, which
        // take the url. Any action other than exactly "run" stops the virt.
        if (urlExpanded.toLowerCase().equals(LOCALHOST)) {
            try {
                if (actionExpanded.equals(RUN_ACTION)) {
                    regmaRunner.run(serverExpanded);

                    // Only a positive exit code is treated as an error; it is turned into an
                    // exception that the catch below reports.
                    if (regmaRunner.getExitCode() > 0) {
                        handleExitCode(regmaRunner.getExitCode(), serverExpanded, urlExpanded);
                    }
                } else {
                    regmaRunner.stop(serverExpanded);

                    if (regmaRunner.getExitCode() > 0) {
                        handleExitCode(regmaRunner.getExitCode(), serverExpanded, urlExpanded);
                    }
                }

            } catch (Exception e) {
                // The exception text becomes the result message and the step fails. This includes
                // the messages built in handleExitCode.
                result.stopTimer();
                SoapUI.logError(e);

                result.addMessage(e.getMessage());
                result.setStatus(TestStepResult.TestStepStatus.FAILED);

                return result;
            }
        } else {
            try {
                if (actionExpanded.equals(RUN_ACTION)) {
                    regmaRunner.run(serverExpanded, urlExpanded);

                    if (regmaRunner.getExitCode() > 0) {
                        handleExitCode(regmaRunner.getExitCode(), serverExpanded, urlExpanded);
                    }
                } else {

                    regmaRunner.stop(serverExpanded, urlExpanded);

                    if (regmaRunner.getExitCode() > 0) {
                        handleExitCode(regmaRunner.getExitCode(), serverExpanded, urlExpanded);
                    }

                }
            } catch (Exception e) {
                result.stopTimer();
                SoapUI.logError(e);

                result.addMessage(e.getMessage());
                result.setStatus(TestStepResult.TestStepStatus.FAILED);

                return result;
            }
        }

        result.stopTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        return result;
    }

    /**
     * Never returns normally. Code 1 reports the virt name as not found and code 2 reports a
     * connection problem with the url; both are logged to the class logger and the error log. Any
     * other code gets a generic message, so 3 gives "Virt runner exited with code 3".
     */
    private void handleExitCode(int exitCode, String server, String url) throws Exception {
        switch (exitCode) {
            case 1:
                String errorMessage = String.format(messages.get("VirtRunnerTestStep.VirtNotFoundError"), server);
                logger.error(errorMessage);
                SoapUI.getErrorLog().error(errorMessage);
                throw new Exception(errorMessage);
            case 2:
                String errorMessage2 = String.format(messages.get("VirtRunnerTestStep.URLConnectionError"), url);
                logger.error(errorMessage2);
                SoapUI.getErrorLog().error(errorMessage2);
                throw new Exception(errorMessage2);
            default:
                throw new Exception("Virt runner exited with code " + exitCode);
        }
    }

    private String buildEmptyMessage(String paramName) {
        return new StringBuilder("Parameter \"").append(paramName).append("\" may not be null or empty").toString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Saves the config before notifying, so listeners that read the config see the new value. Both
     * the change notification and the value event carry the old and new url.
     */
    public void setUrl(String url) {
        String oldUrl = this.url;
        this.url = url;
        saveConfig();
        notifyPropertyChanged(URL_PROPNAME, oldUrl, url);
        firePropertyValueChanged(URL_PROPNAME, oldUrl, url);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        String oldServer = this.server;
        this.server = server;
        saveConfig();
        notifyPropertyChanged(SERVER_PROP_NAME, oldServer, server);
        firePropertyValueChanged(SERVER_PROP_NAME, oldServer, server);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        String oldAction = this.action;
        this.action = action;
        saveConfig();
        notifyPropertyChanged(ACTION_PROPNAME, oldAction, action);
        firePropertyValueChanged(ACTION_PROPNAME, oldAction, action);
    }

}
