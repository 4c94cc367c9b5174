/*
 * Keeps the breakpoints of one test case, indexed by test step id, on top of the breakpoint config
 * list of its test case config. Lookups create a NONE breakpoint and a matching config for unknown
 * steps. The save methods copy state, step id or condition properties from a BreakPoint back into
 * the config with the same step id. The debug runner asks hasEnabledBreakPoint and shouldBreakAt
 * whether to pause before a step.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.config.BreakPointConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakPoints {

    private List<BreakPointConfig> configs;
    /**
     * One breakpoint per step id; if two configs share an id, the later one wins here.
     */
    private Map<String, BreakPoint> breakPointsByStepId = new HashMap<String, BreakPoint>();
    private WsdlTestCasePro testCase;

    public BreakPoints(WsdlTestCasePro testCase) {
        this.configs = ((TestCaseConfig) testCase.getConfig()).getBreakPointsList();
        this.testCase = testCase;
        loadBreakPoints();
    }

    private void loadBreakPoints() {
        for (BreakPointConfig config : configs) {
            BreakPoint breakPoint = new BreakPoint(testCase, config);
            breakPointsByStepId.put(breakPoint.getTestStepId(), breakPoint);
        }
    }

    /**
     * Never returns null. An unknown step id gets a new NONE breakpoint whose config is also
     * appended to the config list, so even a read adds a config.
     */
    public BreakPoint getBreakPoint(String stepId) {
        BreakPoint breakPoint = breakPointsByStepId.get(stepId);
        if (breakPoint != null) {
            return breakPoint;
        } else {
            BreakPointConfig breakPointConfig = BreakPointConfig.Factory.newInstance();
            BreakPoint bpoint = new BreakPoint(testCase, breakPointConfig, stepId);
            breakPointsByStepId.put(bpoint.getTestStepId(), bpoint);
            configs.add(breakPointConfig);
            return bpoint;
        }
    }

    public BreakPoint.State getBreakPointState(String testStepId) {
        BreakPoint bPoint = getBreakPoint(testStepId);
        return (bPoint != null) ? bPoint.getState() : BreakPoint.State.NONE;
    }

    public void updateBreakPointOnLeftClick(String testStepId) {
        getBreakPoint(testStepId).updateOnLeftClick();
        saveBreakPointStateConfig(testStepId);
    }

    /**
     * Changes the first config whose step id matches; with no match, nothing is saved.
     */
    public void saveBreakPointStateConfig(String testStepId) {
        int configIndex = 0;
        for (BreakPointConfig config : configs) {
            if (config.getTestStepId().equals(testStepId)) {
                config.setStatus(getBreakPoint(testStepId).getState().name());
                configs.set(configIndex, config);
                break;
            }
            configIndex++;
        }
    }

    /**
     * Matches on the breakpoint's current id, so call it before updateTestStepId changes that id
     * on the BreakPoint.
     */
    public void updateBreakPointTestStepIdConfig(BreakPoint breakPoint, String testStepId) {
        int configIndex = 0;
        for (BreakPointConfig config : configs) {
            if (config.getTestStepId().equals(breakPoint.getTestStepId())) {
                config.setTestStepId(testStepId);
                configs.set(configIndex, config);
                break;
            }
            configIndex++;
        }
    }

    /**
     * Copies the condition element and flag from the breakpoint's properties into the matching
     * config's properties.
     */
    public void saveBreakPointProperties(String testStepId) {
        int configIndex = 0;
        for (BreakPointConfig config : configs) {
            if (config.getTestStepId().equals(testStepId)) {
                config.getProperties().setCondition(getBreakPoint(testStepId).getPropertiesConfig().getCondition());
                config.getProperties().setConditionEnabled(getBreakPoint(testStepId).getPropertiesConfig().getConditionEnabled());
                configs.set(configIndex, config);
                break;
            }
            configIndex++;
        }
    }

    /**
     * True unless the condition is enabled and the breakpoint is not NONE; in that case the script
     * result decides. For NONE it returns true, so callers combine it with hasEnabledBreakPoint.
     * For example, a DISABLED breakpoint with a condition runs its script, but
     * hasEnabledBreakPoint is false.
     */
    public boolean shouldBreakAt(TestCaseRunner runner, TestCaseRunContext runContext, String testStepId) {
        boolean shouldBreak = false;
        BreakPoint breakPoint = getBreakPoint(testStepId);
        boolean conditionEnabled = (breakPoint != null) ? breakPoint.isConditionEnabled() : false;
        if (conditionEnabled && breakPoint.getState() != BreakPoint.State.NONE) {
            breakPoint.execute(runContext, runner);
            shouldBreak = breakPoint.getResult();
        } else {
            shouldBreak = true;
        }
        return shouldBreak;
    }

    public boolean hasEnabledBreakPoint(String testStepId) {
        BreakPoint breakPoint = getBreakPoint(testStepId);
        return (breakPoint != null && breakPoint.getState().equals(BreakPoint.State.ENABLED)) ? true : false;
    }

    /**
     * Removes both the in-memory entry and the first config with this id.
     */
    public void removeBreakPoint(String testStepId) {
        breakPointsByStepId.remove(testStepId);
        removeConfig(testStepId);
    }

    private void removeConfig(String testStepId) {
        for (BreakPointConfig config : configs) {
            if (config.getTestStepId().equals(testStepId)) {
                configs.remove(config);
                break;
            }
        }
    }

    /**
     * Swaps in a new config list and rebuilds every breakpoint from it, dropping the old
     * BreakPoint objects.
     */
    public void resetConfigOnMove(List<BreakPointConfig> configs) {
        breakPointsByStepId.clear();
        this.configs = configs;
        loadBreakPoints();
    }

}
