/*
 * Stores performance warning messages in run contexts under one property name and finds them
 * across nested runs. Readers climb from a test-case context to the suite runner's context and on
 * to the project runner's context, following runner references stored as context properties.
 * Contexts of other implementations are ignored, so the adders do nothing and the getters return
 * null for them.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlProjectRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.welvitro.ready.history.TestRunWarningMessage;

public class PerformanceHintUtils {
    /**
     * Property key under which each run context keeps its message.
     */
    public static final String CONTEXT_WARNING_PROPERTY_NAME = "#PerformanceWarnings#";

    /**
     * Only a WsdlTestRunContext gets a message; other context types are skipped without error.
     */
    public static void addWarningMessageToContext(TestCaseRunContext context, TestCase tc) {
        if (context instanceof WsdlTestRunContext) {
            TestRunWarningMessage message = new TestRunWarningMessage(tc);

            ((WsdlTestRunContext) context).put(CONTEXT_WARNING_PROPERTY_NAME, message);
        }
    }

    public static void addWarningMessageToContext(TestSuiteRunContext context, TestSuite testSuite) {
        if (context instanceof WsdlTestSuiteRunContext) {
            TestRunWarningMessage message = new TestRunWarningMessage(testSuite);

            ((WsdlTestSuiteRunContext) context).put(CONTEXT_WARNING_PROPERTY_NAME, message);
        }
    }

    public static void addWarningMessageToContext(ProjectRunContext context, Project project) {
        if (context instanceof WsdlProjectRunContext) {
            TestRunWarningMessage message = new TestRunWarningMessage(project);

            ((WsdlProjectRunContext) context).put(CONTEXT_WARNING_PROPERTY_NAME, message);
        }
    }

    /**
     * Finds the message a test case should write to: in a suite run, the suite's message reached
     * through the runner stored under the #TestSuiteRunner# property, otherwise the message in
     * this context. Null results when the context or runner type does not match or nothing is
     * stored.
     */
    public static TestRunWarningMessage getWarningMessage(TestCaseRunContext context) {
        TestRunWarningMessage message = null;
        if (context instanceof WsdlTestRunContext) {
            WsdlTestRunContext wsdlContext = (WsdlTestRunContext) context;

            if (isPartOfTestSuiteRun(context)) {
                TestSuiteRunner runner = (TestSuiteRunner) wsdlContext.get("#TestSuiteRunner#");
                if (runner instanceof WsdlTestSuiteRunner) {
                    message = getWarningMessage((TestSuiteRunContext) ((WsdlTestSuiteRunner) runner).getRunContext());
                }
            } else {
                message = (TestRunWarningMessage) wsdlContext.get(CONTEXT_WARNING_PROPERTY_NAME);
            }
        }

        return message;
    }


    /**
     * Climbs one more level: inside a project run the project runner's context supplies the
     * message, so a test case in a project run ends up writing to the project message.
     */
    public static TestRunWarningMessage getWarningMessage(TestSuiteRunContext context) {
        TestRunWarningMessage message = null;
        if (context instanceof WsdlTestSuiteRunContext) {
            WsdlTestSuiteRunContext wsdlContext = (WsdlTestSuiteRunContext) context;

            if (isPartOfProjectRun(context)) {
                ProjectRunner runner = (ProjectRunner) wsdlContext.get("#ProjectRunner#");
                if (runner instanceof WsdlProjectRunner) {
                    message = getWarningMessage((ProjectRunContext) ((WsdlProjectRunner) runner).getRunContext());
                }
            } else {
                message = (TestRunWarningMessage) wsdlContext.get(CONTEXT_WARNING_PROPERTY_NAME);
            }
        }

        return message;
    }

    /**
     * Top of the chain; reads only the given project context.
     */
    public static TestRunWarningMessage getWarningMessage(ProjectRunContext context) {
        TestRunWarningMessage message = null;
        if (context instanceof WsdlProjectRunContext) {
            message = (TestRunWarningMessage) ((WsdlProjectRunContext) context).get(CONTEXT_WARNING_PROPERTY_NAME);
        }

        return message;
    }

    /**
     * Membership depends only on the runner property being present, not on its value.
     */
    public static boolean isPartOfTestSuiteRun(TestRunContext context) {
        return context.hasProperty("#TestSuiteRunner#");
    }

    public static boolean isPartOfProjectRun(TestRunContext context) {
        return context.hasProperty("#ProjectRunner#");
    }

    public static boolean isPartOfLoadTestRun(TestRunContext context) {
        return context.hasProperty("LoadTestRunner");
    }
}
