/*
 * Finds the test step that owns a given assertion, and wraps model items for display with a type
 * prefix. For three kinds of assertable, owner lookup uses the step the assertable reports. For
 * any other kind, it scans every step of that assertable's test case and matches assertions by
 * identity, descending into nested groups of AssertionTestStep entries.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.util.List;

import javax.swing.Icon;

public class AssertionsUtils {
    /**
     * Returns null when the assertion has no assertable, when the assertable has no step, when
     * that step has no test case, or when no step in that case holds the assertion.
     */
    public static TestStep getOwningTestStep(TestAssertion assertion) {
        Assertable assertable = assertion.getAssertable();
        if (assertable == null) {
            return null;
        }

        if (assertable instanceof AssertionTestStep) {
            return (TestStep) assertable;
        } else if (assertable instanceof AssertionEntrySource) {
            return assertable.getTestStep();
        } else if (assertable instanceof SecurityScan) {
            return assertable.getTestStep();
        }
        // Now we have to search throughout all teststeps to find the parent of this assertion (we
        // know which TestSuite and TestCase from the Assertable).

        TestStep testStep = assertable.getTestStep();
        if (testStep == null) {
            return null;
        }
        TestCase testCase = testStep.getTestCase();
        if (testCase == null) {
            return null;
        }
        TestStep assertTestStep = findStepWithAssertion(testCase, assertion);
        return assertTestStep;
    }

    /**
     * The first match in step order wins. AssertionTestStep is searched through its entry tree,
     * and any other Assertable through its flat assertion list. Steps that are neither are
     * skipped.
     */
    private static TestStep findStepWithAssertion(TestCase tc, TestAssertion assertion) {
        for (TestStep ts : tc.getTestStepList()) {
            if (ts instanceof AssertionTestStep) {
                AssertionTestStep ats = (AssertionTestStep) ts;
                List<AssertionEntry> assertionList = ats.getAssertionEntryList();
                if (containsAssertion(assertionList, assertion)) {
                    return ats;
                }
            } else if (ts instanceof Assertable) {
                if (hasAssertion(ts, assertion)) {
                    return ts;
                }
            }
        }
        return null;
    }

    private static boolean hasAssertion(TestStep ts, TestAssertion assertion) {
        Assertable assertable = (Assertable) ts;
        for (TestAssertion existing : assertable.getAssertionList()) {
            // The comparison is by reference, so an equal but distinct assertion object does not
            // match.
            if (existing == assertion) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches depth first. A group's children are checked before the group entry's own assertion.
     * For example, searching [G{a1, a2}, a3] for a2 recurses into G and returns true before a3 is
     * reached.
     */
    private static boolean containsAssertion(List<AssertionEntry> assertionList, TestAssertion assertion) {
        for (AssertionEntry ae : assertionList) {
            if (ae.isGroup()) {
                boolean contains = containsAssertion(ae.getChildList(), assertion);

                if (contains) {
                    return true;
                }
            }

            if (ae.getAssertion() == assertion) {
                return true;
            }
        }

        return false;
    }

    /**
     * Holds either a model item or a plain label. The label is shown only when there is no item,
     * and such a view has no icon.
     */
    public static class ModelItemView {
        private TestModelItem modelItem;
        private String label;

        public ModelItemView(TestModelItem modelItem) {
            this.modelItem = modelItem;
            this.label = null;
        }

        public ModelItemView(String label) {
            this.modelItem = null;
            this.label = label;
        }

        public TestModelItem getObject() {
            return modelItem;
        }

        public Icon getIcon() {
            if (modelItem == null) {
                return null;
            }
            return modelItem.getIcon();
        }

        /**
         * Project, suite and case names get a type prefix. A step shows its one-based position, so
         * a third step named "Login" renders "Step 3 [Login ]". Any other item type gets just its
         * name followed by " ]".
         */
        public String toString() {
            if (modelItem == null) {
                return label;
            }
            StringBuffer buf = new StringBuffer();
            if (modelItem instanceof Project) {
                buf.append("Project [");
            } else if (modelItem instanceof TestSuite) {
                buf.append("TestSuite [");
            } else if (modelItem instanceof TestCase) {
                buf.append("TestCase [");
            } else if (modelItem instanceof TestStep) {
                TestCase tc = ((TestStep) modelItem).getTestCase();
                int index = tc.getIndexOfTestStep((TestStep) modelItem) + 1;
                buf.append("Step ");
                buf.append(index);
                buf.append(" [");
            }
            buf.append(modelItem.getName());
            buf.append(" ]");
            return buf.toString();
        }
    }
}
