/*
 * Models one breakpoint on a test step, keeping its live state in memory and its step id, status
 * and condition settings in a BreakPointConfig. Tree clicks and menu labels change the state
 * through updateOnLeftClick and setState. getIconPath and getMenuItemsOnRightClick turn the state
 * back into what the UI shows. An optional Groovy condition script is stored in the properties
 * config and run by execute through a lazily created script engine, and its Boolean outcome is
 * kept for getResult. The state setters here do not write the state back into the config; the
 * owning BreakPoints copies it over when saving.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.config.BreakPointPropertiesConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class BreakPoint {

    /**
     * Properties part of the config, holding the condition flag and script. Both constructors make
     * sure it exists, but revert can replace it with whatever the copied config holds.
     */
    @CheckForNull
    private BreakPointPropertiesConfig propertiesConfig;

    /**
     * In-memory state. It reaches the config only when the second constructor or revert sets the
     * status, or when BreakPoints.saveBreakPointStateConfig copies it.
     */
    private BreakPoint.State state;
    private BreakPointConfig config;
    private String testStepId;
    private WsdlTestCasePro testCase;

    /**
     * Created on the first runScript call and reused for later runs until release.
     */
    private SoapUIScriptEngine scriptEngine;

    private Object scriptResult;
    /**
     * Boolean conversion of the last script output. It stays false until execute succeeds, and it
     * keeps its old value if the script throws.
     */
    private boolean result;

    private static String enabledIconPath = "/breakpoint_enabled.gif";
    private static String noIconPath = "";
    private static String disabledIconPath = "/breakpoint_disabled.gif";

    // Menu item names
    public static final String ENABLE_BREAKPOINT = "Enable breakpoint";
    private static String addMenuItem = "Add breakpoint";
    public static final String DISABLE_BREAKPOINT = "Disable breakpoint";
    private static String removeMenuItem = "Remove breakpoint";
    private static String propertiesMenuItem = "Breakpoint properties";

    private static String conditionIconPath = "/breakpoint_condition.gif";
    private static String conditionDisabledIconPath = "/breakpoint_condition_disabled.gif";

    /**
     * Each state carries the icon for a plain breakpoint, the icon used when a condition is
     * enabled, and a menu label; NONE uses empty icon paths.
     */
    public enum State {
        ENABLED(enabledIconPath, conditionIconPath, ENABLE_BREAKPOINT),
        DISABLED(disabledIconPath, conditionDisabledIconPath, DISABLE_BREAKPOINT),
        NONE(noIconPath, noIconPath, removeMenuItem);

        private String iconPath;
        private String altIconPath;
        private String menuItem;

        State(String iconPath, String altIconPath, String menuItem) {
            this.iconPath = iconPath;
            this.altIconPath = altIconPath;
            this.menuItem = menuItem;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getAltIconPath() {
            return altIconPath;
        }

        public String getMenuItem() {
            return menuItem;
        }

    }

    public BreakPoint(WsdlTestCasePro testCase, BreakPointConfig config) {
        this.testCase = testCase;
        this.config = config;
        // valueOf needs the stored status to match one of the enum names exactly, otherwise it
        // throws IllegalArgumentException.
        this.state = State.valueOf(this.config.getStatus());
        this.testStepId = this.config.getTestStepId();
        // A stored config may lack a properties element, so one is added before it is cached.
        if (this.config.getProperties() == null) {
            this.config.addNewProperties();
        }
        this.propertiesConfig = this.config.getProperties();
    }

    /**
     * Builds a breakpoint for a step that had none. It starts as NONE and writes that status and
     * the step id into the given config.
     */
    public BreakPoint(WsdlTestCasePro testCase, BreakPointConfig config, String testStepId) {
        this.testCase = testCase;
        this.testStepId = testStepId;
        this.state = State.NONE;
        this.config = config;
        this.config.setStatus(getState().name());
        this.config.setTestStepId(getTestStepId());
        this.config.addNewProperties();
        this.propertiesConfig = this.config.getProperties();
    }

    public State getState() {
        return state;
    }

    public String getIconPath() {
        // For example, a DISABLED breakpoint whose condition is enabled shows
        // "/breakpoint_condition_disabled.gif".
        return (isConditionEnabled()) ? state.getAltIconPath() : state.getIconPath();
    }

    public void setEnable() {
        this.state = BreakPoint.State.ENABLED;
    }

    public void setDisable() {
        this.state = BreakPoint.State.DISABLED;
    }

    public void setNone() {
        this.state = BreakPoint.State.NONE;
    }

    /**
     * A left click toggles presence: an ENABLED or DISABLED breakpoint drops to NONE, and NONE
     * becomes ENABLED.
     */
    public void updateOnLeftClick() {
        switch (this.state) {
            case ENABLED:
                setNone();
                break;
            case DISABLED:
                setNone();
                break;
            case NONE:
                setEnable();
                break;
            default:
                break;
        }
    }

    /**
     * Takes a menu label, not a state name. "Add breakpoint" and "Enable breakpoint" both enable,
     * and the properties label opens the dialog without changing state. Any other text is ignored.
     */
    public void setState(String status) {
        if (removeMenuItem.equals(status)) {
            setNone();
        } else if (ENABLE_BREAKPOINT.equals(status) || addMenuItem.equals(status)) {
            setEnable();
        } else if (DISABLE_BREAKPOINT.equals(status)) {
            setDisable();
        } else if (propertiesMenuItem.equals(status)) {
            showPanel();
        }
    }

    /**
     * For NONE this yields only "Add breakpoint". ENABLED yields remove, disable and properties,
     * and DISABLED yields remove, enable and properties, in that order.
     */
    public List<String> getMenuItemsOnRightClick() {
        List<String> menuItems = new ArrayList<String>();
        if (State.NONE == state) {
            menuItems.add(addMenuItem);
        }
        if ((State.ENABLED == state) || (State.DISABLED == state)) {
            menuItems.add(removeMenuItem);
        }
        if (State.ENABLED == state) {
            menuItems.add(DISABLE_BREAKPOINT);
        }
        if (State.DISABLED == state) {
            menuItems.add(ENABLE_BREAKPOINT);
        }
        if ((State.ENABLED == state) || (State.DISABLED == state)) {
            menuItems.add(propertiesMenuItem);
        }
        return menuItems;
    }

    /**
     * Changes only the in-memory id; the config keeps its id until
     * BreakPoints.updateBreakPointTestStepIdConfig rewrites it.
     */
    public void updateTestStepId(String testStepId) {
        this.testStepId = testStepId;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public void setConfig(BreakPointConfig config) {
        this.config = config;
    }

    public BreakPointConfig getConfig() {
        return config;
    }

    public void setTestCase(WsdlTestCasePro testCase) {
        this.testCase = testCase;
    }

    public WsdlTestCasePro getTestCase() {
        return testCase;
    }

    public BreakPointPropertiesConfig getPropertiesConfig() {
        return this.propertiesConfig;
    }

    public void setConditionEnabled(boolean enabled) {
        if (this.propertiesConfig != null) {
            this.propertiesConfig.setConditionEnabled(enabled);
        }
    }

    /**
     * Reads as disabled when revert has installed a config without properties.
     */
    public boolean isConditionEnabled() {
        if (this.propertiesConfig != null) {
            return this.propertiesConfig.getConditionEnabled();
        } else {
            return false;
        }
    }

    /**
     * Creates the condition element on first write so the script has somewhere to be stored.
     */
    public void setConditionScript(String script) {
        if (this.propertiesConfig != null) {
            if (this.propertiesConfig.getCondition() == null) {
                this.propertiesConfig.addNewCondition();
            }
            this.propertiesConfig.getCondition().setStringValue(script);
        }
    }

    public String getConditionScript() {
        if (this.propertiesConfig != null && this.propertiesConfig.getCondition() != null) {
            return this.propertiesConfig.getCondition().getStringValue();
        } else {
            return null;
        }
    }

    public void release() {
        if (scriptEngine != null) {
            this.scriptEngine.release();
        }
    }

    public void showPanel() {
        new BreakPointDialog(this).setVisible(true);
    }

    /**
     * Returns null without touching the engine when the script is null or empty. The same engine
     * is reused, so the script and the four variables testRunner, context, testCase and log are
     * set again on every call.
     */
    public Object runScript(TestCaseRunContext runContext, TestCaseRunner runner) throws Exception {
        String script = getConditionScript();
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }

        if (scriptEngine == null) {
            scriptEngine = SoapUIScriptEngineRegistry.create(getTestCase());
        }
        scriptEngine.setScript(script);

        scriptEngine.setVariable("testRunner", runner);
        scriptEngine.setVariable("context", runContext);
        scriptEngine.setVariable("testCase", getTestCase());
        scriptEngine.setVariable("log", SoapUI.ensureGroovyLog());
        return scriptEngine.run();
    }

    /**
     * Script errors are logged and shown in a dialog and do not reach the runner; result then
     * keeps its previous value.
     */
    public void execute(TestCaseRunContext testRunContext, TestCaseRunner testRunner) {
        try {
            scriptResult = runScript(testRunContext, testRunner);
            result = convertResult(scriptResult);
        } catch (Exception e) {
            SoapUI.logError(e);
            UISupport.showErrorMessage("The script must return a Boolean value. Please amend the script in order save the the Breakpoint.");
        }
    }

    /**
     * A null return gives false. Any non-Boolean return makes the cast throw, which also gives
     * false. Both cases are logged to the Groovy log.
     */
    private Boolean convertResult(Object scriptResult) {
        Boolean result = false;
        try {
            result = (Boolean) scriptResult;
            if (result == null) {
                result = false;
                SoapUI.ensureGroovyLog().error("The script must return a Boolean value. Please amend the script in order save the the Breakpoint.");
            }
        } catch (Exception cast) {
            result = false;
            SoapUI.ensureGroovyLog().error("The script must return a Boolean value. Please amend the script in order save the the Breakpoint.");
        }
        return result;
    }

    public boolean getResult() {
        return this.result;
    }

    /**
     * Restores the snapshot taken when the properties dialog opened. The copy becomes the live
     * config and the saved state is put back.
     */
    public void revert(BreakPointConfig configCopy, BreakPoint.State initialState) {
        setConfig(configCopy);
        getConfig().setProperties(configCopy.getProperties());
        getConfig().setStatus(configCopy.getStatus());
        this.state = initialState;
        this.propertiesConfig = configCopy.getProperties();
        // When a condition element exists, the condition flag is set to the inverse of its
        // disabled attribute, and its text is written back as the script.
        if (getConfig().getProperties().getCondition() != null) {
            setConditionEnabled(!getConfig().getProperties().getCondition().getDisabled());
            setConditionScript(getConfig().getProperties().getCondition().getStringValue());
        }
    }

}
