/*
 * Collects transaction-log entries from test-run events on the event bus and renders them through
 * a TransactionLogView. Each @Handler method filters messages by target model item and comparison
 * flag, wraps the event in a TransactionLogItem and appends it to an ordered list. An item is
 * rendered at once only while the log is displayed; otherwise it waits for a replay that resumes
 * after lastVisibleIndex and is capped by ITEM_DISPLAY_LIMIT. Step results are also grouped per
 * test case for getResultsFor. The bus subscription made in the constructor ends in release or
 * when the target model item is deleted.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ui.ShowTabProblemBadgeMessage;
import com.welvitro.ready.actions.transactionlog.TestRunSelectionMessage;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.AfterTestRunMessage;
import com.welvitro.ready.history.TestRunDeletedMessage;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunMessage;
import com.welvitro.ready.history.TestRunSecurityResultMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestRunWarningMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.engio.mbassy.listener.Handler;

public class TransactionLogController implements Releasable {
    /**
     * Number of buffered items rendered directly when the log is shown; beyond this,
     * showBufferedItems passes the remainder to view.handleRemainingItems.
     */
    private static final int ITEM_DISPLAY_LIMIT = 150;

    /**
     * All log entries in arrival order; firstVisibleIndex and lastVisibleIndex are indices into
     * this list.
     */
    private final List<TransactionLogItem> transactionLogModel = new ArrayList<>();
    private final TransactionLogView view;
    private final ReadyApiEventBus eventBus;

    private final boolean comparisonLog;
    /**
     * -1 means no range was requested; set by displayRange and reset to -1 whenever the layout is
     * cleared.
     */
    private int firstVisibleIndex = -1;
    /**
     * Index of the last item handed to the view, -1 if none; a buffered replay resumes from
     * lastVisibleIndex + 1.
     */
    private int lastVisibleIndex = -1;
    /**
     * While false, addItem only buffers items; setDisplayed(true) replays them.
     */
    private boolean displayed;
    private ModelItem targetModelItem;
    private TestRun lastSelectedTestRun;
    /**
     * Step results grouped by owning test case; writes synchronize on the map itself.
     */
    private final Map<TestCase, List<TestStepResult>> resultsByTestCase = new HashMap<>();
    /**
     * Volatile so that a cancelDisplay call on another thread is seen by a running displayItems
     * loop.
     */
    private volatile boolean displayCanceled;

    public TransactionLogController(TransactionLogView view, ModelItem targetModelItem, ReadyApiEventBus eventBus, boolean comparisonLog) {
        this.view = view;
        this.targetModelItem = targetModelItem;
        this.eventBus = eventBus;

        // Subscribes every @Handler method of this instance to the bus.
        eventBus.register(this);
        this.comparisonLog = comparisonLog;
    }

    @Handler
    public void handleTestRunSelected(TestRunSelectionMessage message) {
        // Remembers the selected run only for selections addressed to this log's target;
        // handleTestRunDeleted compares deletions against it.
        if (message.isAdressedTo(targetModelItem)) {
            this.lastSelectedTestRun = message.getTarget();
        }
    }

    @Handler
    public void handleTestRunTestStepResult(TestRunTestStepResultMessage message) {
        if (shouldHandleMessage(message)) {
            addTestStepResult(message.getResult(), message.getStepCount());
        }
    }

    @Handler
    public void handleTestRunDeleted(TestRunDeletedMessage message) {
        // Clears the log only when the deleted run is addressed to the last selected run and this
        // target.
        if (message.isAdressedTo(lastSelectedTestRun, targetModelItem)) {
            clear();
        }
    }

    @Handler
    public void handleModelItemRemovedMessage(ModelItemDeletionMessage message) {
        // Stops listening once the target model item itself is deleted; unlike release, the
        // buffered items are kept.
        if (message.getItemDeleted() == targetModelItem) {
            eventBus.unregister(this);
        }
    }

    @Handler
    public void handleTestRunStarted(TestRunStartedMessage message) {
        // Optionally clears earlier output and stops the view, then, for nested non-parallel runs,
        // adds a node header for the model item before the start text, which is tied to the
        // enclosing test case.
        if (shouldHandleMessage(message)) {
            if (message.isClearOnRun()) {
                clear();
            }
            view.stop();

            if (!message.isParallel() && !message.isTopLevel()) {
                addItem(new ModelItemNodeItem(message.getTestModelItem(), false));
            }

            TestCase tc = findParentTestCase(message);
            addItem(new TextLogItem(message.getText(), message.isComparison(), tc));
        }
    }

    /**
     * Resolves the test case a run belongs to: null for top-level runs, the item itself for a
     * TestCase, the owning case for a TestStep, otherwise null.
     */
    private TestCase findParentTestCase(TestRunStartedMessage message) {
        if (message.isTopLevel()) {
            return null;
        }

        ModelItem testModelItem = message.getTestModelItem();
        if (testModelItem instanceof TestCase) {
            return (TestCase) testModelItem;
        }

        if (testModelItem instanceof TestStep) {
            return ((TestStep) testModelItem).getTestCase();
        }

        return null;
    }

    @Handler
    public void handleTestRunFailed(TestRunFailedMessage message) {
        // The failure entry marks the run failed only when rendered, but the view is stopped right
        // away, even if the log is not displayed.
        if (shouldHandleMessage(message)) {
            addItem(new TestRunFailedItem(message.getText(), message.isComparison()));
            view.stop();
        }
    }

    @Handler
    public void handleTestRunStopped(TestRunStoppedMessage message) {
        if (shouldHandleMessage(message)) {
            addItem(new TestRunStoppedItem(message.getText(), message.isComparison()));
        }
    }

    @Handler
    public void addSecurityTestStepResult(TestRunSecurityResultMessage message) {
        if (shouldHandleMessage(message)) {
            addItem(new SecurityResultItem(message));
        }
    }

    @Handler
    public void handleTestStepNeighborUpdate(TestStepNeighborUpdateMessage message) {
        if (shouldHandleMessage(message)) {
            addItem(new TestStepsUpdateItem(message.getTestCase()));
        }
    }

    @Handler
    public void handleAfterTestRun(AfterTestRunMessage message) {
        if (shouldHandleMessage(message)) {
            addItem(new AfterTestRunItem(message));

            view.stop();
        }
    }

    @Handler
    public void handleTestRunWarning(TestRunWarningMessage message) {
        if (shouldHandleMessage(message)) {
            addItem(new WarningLogItem(message.getWarnings(), message.isComparison(), message.getOwner()));
            // Posts a problem badge with the warning count for the owner's "Transaction Log" tab,
            // whether or not the log is displayed.
            eventBus.post(new ShowTabProblemBadgeMessage(message.getOwner(), "Transaction Log", message.getWarnings().size(), false));
        }
    }

    public void setDisplayed(boolean displayed) {
        // Only a false-to-true transition renders anything. If displayRange showed a slice
        // starting after item 0, say at 40, the layout is wiped and indices reset so the replay
        // starts from item 0; otherwise rendering continues after lastVisibleIndex.
        if (displayed && !this.displayed) {
            if (firstVisibleIndex > 0) {
                view.clearLayout();
                firstVisibleIndex = lastVisibleIndex = -1;
            }

            showBufferedItems();
        }

        this.displayed = displayed;
    }

    public TestRun getLastSelectedTestRun() {
        return lastSelectedTestRun;
    }

    private void displayAllItems() {
        // Renders every item not yet shown, from lastVisibleIndex + 1 to the end.
        displayItems(lastVisibleIndex + 1, transactionLogModel.size());
    }

    int getLastVisibleIndex() {
        return lastVisibleIndex;
    }

    int getItemCount() {
        return transactionLogModel.size();
    }

    // returns true if loop completed, false if canceled
    boolean displayItems(int startIndex, int endIndex) {
        // Renders items in [startIndex, endIndex), bounded also by the list size, updating
        // lastVisibleIndex after each so a cancel leaves it on the last rendered item. The flag is
        // checked after rendering, so at least one item is shown once the loop runs, and it is
        // reset so the next call runs normally.
        for (int i = startIndex; i < endIndex && i < transactionLogModel.size(); i++) {
            transactionLogModel.get(i).display();
            lastVisibleIndex = i;
            if (displayCanceled) {
                displayCanceled = false;
                return false;
            }
        }

        return true;
    }

    void cancelDisplay() {
        // Raises the flag, waits 50 ms for a running loop to notice it, then hands any unrendered
        // tail to the view; an interrupt during the wait is ignored.
        displayCanceled = true;
        try {
            Thread.sleep(50);
        } catch (InterruptedException ignored) {
        }

        if (lastVisibleIndex < transactionLogModel.size() - 1) {
            view.handleRemainingItems(lastVisibleIndex, transactionLogModel.size());
        }
    }

    private void showBufferedItems() {
        // if too many items, render only a limited number and
        // let the view handle the remaining ones
        if (transactionLogModel.size() > ITEM_DISPLAY_LIMIT && lastVisibleIndex < ITEM_DISPLAY_LIMIT) {
            int start = lastVisibleIndex + 1;
            if (displayItems(start, ITEM_DISPLAY_LIMIT - start)) {
                view.handleRemainingItems(lastVisibleIndex, transactionLogModel.size());
            }
        } else {
            displayAllItems();
        }
    }

    /**
     * Logs the result and files it under its step's test case, creating the list on the first
     * result for that case.
     */
    private void addTestStepResult(TestStepResult result, int stepCount) {
        addItem(new TestResultItem(result, stepCount));

        TestCase testCase = result.getTestStep().getTestCase();
        synchronized (resultsByTestCase) {
            List<TestStepResult> list = resultsByTestCase.get(testCase);
            if (list == null) {
                list = new ArrayList<>();
            }
            resultsByTestCase.put(testCase, list);
            list.add(result);
        }
    }

    /**
     * resultsByTestCase is not touched, so getResultsFor still returns earlier results after a
     * clear.
     */
    public synchronized void clear() {
        transactionLogModel.clear();
        firstVisibleIndex = lastVisibleIndex = -1;

        view.clearLayout();
    }

    private boolean shouldHandleMessage(TestRunMessage message) {
        // Every message is rejected while the view is disabled or when it is addressed elsewhere;
        // comparison messages pass only for a comparison log.
        if (view.isDisabled() || !message.isAdressedTo(targetModelItem)) {
            return false;
        } else if (!comparisonLog && message.isComparison()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always buffers; renders at once only while displayed, moving lastVisibleIndex to the new
     * last index so a later replay does not repeat it.
     */
    private void addItem(final TransactionLogItem item) {
        transactionLogModel.add(item);

        if (displayed) {
            item.display();
            lastVisibleIndex = transactionLogModel.size() - 1;
        }
    }

    public Collection<TestStepResult> getResultsFor(TestCase tc) {
        List<TestStepResult> list = resultsByTestCase.get(tc);
        // Returns a read-only view of the stored list, so later results for the case show up in
        // it, or an empty list for an unknown case.
        return list == null ? Collections.<TestStepResult>emptyList() : Collections.unmodifiableList(list);
    }

    /**
     * Unsubscribes and drops buffered items and the target reference; resultsByTestCase is kept.
     */
    public void release() {
        eventBus.unregister(this);
        transactionLogModel.clear();
        targetModelItem = null;
    }

    /**
     * Redraws only the requested slice: clears the layout, records its start so setDisplayed knows
     * to rebuild from 0, then renders [firstVisibleIndex, lastIndex).
     */
    public void displayRange(int firstVisibleIndex, int lastIndex) {
        view.clearLayout();

        this.firstVisibleIndex = firstVisibleIndex;
        displayItems(firstVisibleIndex, lastIndex);
    }

    /**
     * One log entry; display forwards the captured event data to the view, possibly during a
     * replay long after the event arrived.
     */
    private interface TransactionLogItem {
        void display();
    }

    private class TestResultItem implements TransactionLogItem {
        private final ImageIcon icon;
        private TestStepResult testStepResult;
        private final int stepCount;

        public TestResultItem(TestStepResult testStepResult, int stepCount) {
            this.testStepResult = testStepResult;
            // The icon is captured when the event arrives, not at render time.
            this.icon = testStepResult.getTestStep().getIcon();
            this.stepCount = stepCount;
        }

        @Override
        public void display() {
            view.displayTestStepResult(testStepResult, stepCount, icon);
        }
    }

    private class TextLogItem implements TransactionLogItem {
        private final String text;
        private final boolean comparison;
        private final ModelItem modelItem;

        public TextLogItem(String text, boolean comparison, ModelItem modelItem) {
            this.text = text;
            this.comparison = comparison;
            this.modelItem = modelItem;
        }

        @Override
        public void display() {
            view.displayText(text, comparison, modelItem);
        }
    }

    private class WarningLogItem implements TransactionLogItem {
        private final Collection<String> warnings;
        private final boolean comparison;
        private final ModelItem modelItem;

        public WarningLogItem(Collection<String> warnings, boolean comparison, ModelItem modelItem) {
            this.warnings = warnings;
            this.comparison = comparison;
            this.modelItem = modelItem;
        }

        @Override
        public void display() {
            view.displayWarnings(warnings, comparison, modelItem);
        }
    }

    private class ModelItemNodeItem implements TransactionLogItem {
        private final boolean diff;
        private final ModelItem modelItem;

        public ModelItemNodeItem(ModelItem modelItem, boolean diff) {
            this.modelItem = modelItem;
            this.diff = diff;
        }

        @Override
        public void display() {
            view.displayModelItemNode(modelItem, diff);
        }
    }

    private class TestRunFailedItem implements TransactionLogItem {
        private final String failureText;
        private final boolean comparison;

        public TestRunFailedItem(String failureText, boolean comparison) {
            this.failureText = failureText;
            this.comparison = comparison;
        }

        @Override
        public void display() {
            view.displayText(failureText, comparison, null);
            view.markRunAsFailed();
        }
    }

    private class TestRunStoppedItem implements TransactionLogItem {
        private final String stopMessage;
        private final boolean comparison;

        public TestRunStoppedItem(String stopMessage, boolean comparison) {
            this.stopMessage = stopMessage;
            this.comparison = comparison;
        }

        @Override
        public void display() {
            // The stop text is shown with "ms" appended.
            view.displayText(stopMessage + "ms", comparison, null);
            view.markRunAsStopped();
        }
    }

    private class AfterTestRunItem implements TransactionLogItem {
        private final AfterTestRunMessage message;

        public AfterTestRunItem(AfterTestRunMessage message) {
            this.message = message;
        }

        @Override
        public void display() {
            // Baseline flag, diffs and comparison flag are read from the message when rendered,
            // not when received.
            view.handleAfterTestRun(message.hasBaseline(), message.getDiffs(), message.isComparison());
        }
    }

    private class SecurityResultItem implements TransactionLogItem {
        private final TestRunSecurityResultMessage message;

        public SecurityResultItem(TestRunSecurityResultMessage message) {
            this.message = message;
        }

        @Override
        public void display() {
            view.addSecurityLogItem(message);
        }
    }

    private class TestStepsUpdateItem implements TransactionLogItem {
        private final TestCase testCase;

        public TestStepsUpdateItem(TestCase testCase) {
            this.testCase = testCase;
        }

        @Override
        public void display() {
            view.testStepsUpdated(testCase);
        }
    }
}
