/*
 * Rendering callbacks driven by the controller: one display method per kind of log entry, plus
 * layout control such as clearing, stopping and marking a run failed or stopped. isDisabled makes
 * the controller ignore every message addressed to its target.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.welvitro.ready.history.TestRunSecurityResultMessage;

import java.util.Collection;

import javax.swing.ImageIcon;

public interface TransactionLogView {
    void displayTestStepResult(TestStepResult testStepResult, int stepCount, ImageIcon icon);

    void displayText(String text, boolean comparison, Object owner);

    void displayWarnings(Collection<String> warnings, boolean comparison, Object owner);

    void clearLayout();

    boolean isDisabled();

    void displayModelItemNode(ModelItem modelItem, boolean diff);

    void testStepsUpdated(TestCase testCase);

    void addSecurityLogItem(TestRunSecurityResultMessage message);

    void stop();

    void markRunAsFailed();

    void markRunAsStopped();

    void handleAfterTestRun(boolean hasBaseline, Collection<ComparedTestStepResult> diffs, boolean comparison);

    /**
     * Receives the last index the controller rendered and the total item count; the items after
     * firstIndex are left to the view.
     */
    void handleRemainingItems(int firstIndex, int lastIndex);
}
