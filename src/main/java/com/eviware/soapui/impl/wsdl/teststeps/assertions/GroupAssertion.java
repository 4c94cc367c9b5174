/*
 * Groups assertion entries under one AND or OR operator and keeps the in-memory AssertionEntry
 * list aligned by index with the persisted GroupAssertionListConfig. assertGroup runs each enabled
 * entry against the message exchange found in the run context's "testStepResults", recursing into
 * nested groups, then folds the statuses into a single VALID or FAILED status and fires status and
 * icon change events. reevalute repeats that fold on the stored statuses without running anything.
 * Adding and removing entries goes through methods that update both lists and notify
 * AssertionEntryListeners. configure edits the group name and operator in a dialog that previews
 * the joined expression.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.GroupAssertionListConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionEntryListener;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.support.MessageExchangeUtil;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AField.AFieldType;
import com.eviware.x.form.support.AForm;
import com.eviware.x.impl.swing.JTextAreaFormField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class GroupAssertion extends WsdlMessageAssertion {
    public static final String ID = "GroupAssertion";
    public static final String LABEL = "Group Assertions";
    public static final String DESCRIPTION = "Group assertions and apply AND or OR operator";

    public static final String GROUP_ASSERTION_NAME = "groupAssertionName";
    public static final String OPERATOR = "operator";
    public static final String ASSERTIONS_LABEL = "assertionsLabel";

    /**
     * Position i here matches position i of listConfig's assertions list; removeFromGroup and
     * updateConfig rely on that alignment.
     */
    private List<AssertionEntry> entries;
    /**
     * Persisted form of the group: the operator name plus one AssertionEntryConfig per entry.
     */
    private GroupAssertionListConfig listConfig;
    private XFormDialog dialog;
    private XFormFieldListener operationListener;
    private String groupName;
    private String expression;

    public enum BooleanOperator {
        AND, OR
    }

    /**
     * Notified by fireAssertionEntryAdded and fireAssertionEntryRemoved, in registration order.
     */
    private List<AssertionEntryListener> listeners = new ArrayList<AssertionEntryListener>();

    /**
     * Reuses an existing configuration by converting it to the group list type, or creates one
     * with operator AND so that getBooleanOperator always has a name to parse; loadEntries then
     * builds the entries from it.
     */
    public GroupAssertion(TestAssertionConfig assertionConfig, Assertable modelItem) {
        super(assertionConfig, modelItem, true, true, true, true);
        if (getConfig().getConfiguration() != null) {
            listConfig = (GroupAssertionListConfig) getConfig().getConfiguration().changeType(
                    GroupAssertionListConfig.type);
        } else {
            listConfig = (GroupAssertionListConfig) getConfig().addNewConfiguration().changeType(
                    GroupAssertionListConfig.type);
            listConfig.setOperation(BooleanOperator.AND.name());
        }
        loadEntries();
    }

    /**
     * Wraps each stored config in an AssertionEntry bound to the assertable, so the assertable
     * must be an AssertionTestStep. Unlike addAssertionEntry, this registers no property change
     * listener and fires no events.
     */
    private void loadEntries() {
        groupName = getConfig().getName();
        entries = new ArrayList<AssertionEntry>();

        for (AssertionEntryConfig entryConfig : listConfig.getAssertionsList()) {
            AssertionEntry entry = new AssertionEntry(entryConfig, (AssertionTestStep) getAssertable());
            entries.add(entry);
        }

    }

    /**
     * The stored name must be exactly AND or OR; any other name makes valueOf throw
     * IllegalArgumentException.
     */
    public BooleanOperator getBooleanOperator() {
        return BooleanOperator.valueOf(listConfig.getOperation());
    }

    /**
     * Returns null; the group's result comes from assertGroup, not from this hook.
     */
    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {

        return null;
    }

    /**
     * Returns null; property checks happen per entry inside assertGroup.
     */
    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context) throws AssertionException {

        return null;
    }

    /**
     * The fold starts at true for AND and false for OR. So an AND group with no enabled entries
     * ends VALID and an OR group with none ends FAILED. Example with OR and statuses FAILED,
     * VALID: false||false gives false, then false||true gives true, so the group is VALID.
     */
    public void assertGroup(TestCaseRunner runner, TestCaseRunContext context) {
        boolean valid = getBooleanOperator() == BooleanOperator.AND;
        // Raw list of step results from the run, searched by each entry's source id.
        List testStepResults = (List) context.getProperty("testStepResults");
        List<AssertionError> errors = new ArrayList<AssertionError>();
        // Captured before the loop so the change events below carry the before and after values.
        AssertionStatus oldStatus = assertionStatus;
        ImageIcon oldIcon = getIcon();
        for (AssertionEntry entry : entries) {
            if (entry.isDisabled())
                continue;
            // A nested group is evaluated in full first, and its resulting status becomes this
            // entry's status for the fold.
            if (entry.isGroup()) {
                ((GroupAssertion) entry.getAssertion()).assertGroup(runner, context);
                entry.setStatus(((GroupAssertion) entry.getAssertion()).getStatus());
            } else {
                MessageExchange messageExchange = MessageExchangeUtil.findMessageExchangeByTestStepId(testStepResults,
                        entry.getSourceId());
                WsdlMessageAssertion assertion = entry.getAssertion();

                AssertionStatus status = null;

                // The "Response" property asserts the whole response. Other properties are
                // asserted only when the source is a TestPropertyHolder; otherwise status stays
                // null, which the fold treats as not VALID.
                if ("Response".equals(entry.getPropertyName())) {
                    status = assertion.assertResponse(messageExchange, context);
                } else if (entry.getSource() instanceof TestPropertyHolder) {
                    status = assertion.assertProperty((TestPropertyHolder) entry.getSource(), entry.getPropertyName(),
                            messageExchange, context);
                }
                // Stores the exchange and context on the entry, so later inspection of the entry
                // sees what it was asserted against.
                entry.setMessageExchange(messageExchange);
                entry.setTestRunContext(context);
                entry.setStatus(status);

                if (assertion.getErrors() != null) {
                    for (String error : entry.errorMessage())
                        errors.add(new AssertionError(error));
                }
            }
            // The operator is read again for each entry rather than cached.
            if (getBooleanOperator() == BooleanOperator.AND)
                valid = valid && entry.getStatus() == AssertionStatus.VALID;
            else if (getBooleanOperator() == BooleanOperator.OR)
                valid = valid || (entry.getStatus() == AssertionStatus.VALID);
        }

        // On failure the group records one error naming the assertable's model item, not the
        // errors of its children.
        if (!valid) {
            AssertionException exception = new AssertionException(new AssertionError("Group named '"
                    + getAssertable().getModelItem().getName() + "' falied"));
            assertionStatus = AssertionStatus.FAILED;
            this.assertionErrors = exception.getErrors();
        } else {
            assertionStatus = AssertionStatus.VALID;
            assertionErrors = null;
        }
        notifyPropertyChanged(STATUS_PROPERTY, oldStatus, assertionStatus);
        notifyPropertyChanged(ICON_PROPERTY, oldIcon, getIcon());
    }

    /**
     * Stores the operator, clears the persisted assertions list, then appends a copy of each given
     * entry's config in a new AssertionEntry. The copies keep this group's configs separate from
     * the originals. Each addition notifies listeners with source.
     */
    public void groupAssertions(List<AssertionEntry> entries, BooleanOperator operation, AssertionEntryMarker source) {
        listConfig.setOperation(operation.name());

        listConfig.getAssertionsList().clear();
        for (AssertionEntry entry : entries) {
            addAssertionEntry(new AssertionEntry((AssertionEntryConfig) entry.getConfig().copy(),
                    entry.getAssertionTestStep()), source);
        }

    }

    // ungroup to target step/group or target null for root
    public void ungroupAssertions(AssertionTestStep targetStep, AssertionEntry entry, AssertionEntry source) {
        // Snapshot of the entries, because removal below changes the live list. Each child config
        // is copied into the target group when entry is non-null, or to targetStep's root
        // otherwise, and only then removed from this group. That removal can also remove this
        // group once it is empty.
        List<AssertionEntry> entriesToRemove = new ArrayList<AssertionEntry>();
        entriesToRemove.addAll(entries);
        for (AssertionEntry assertionEntry : entriesToRemove) {
            if (entry != null) {
                GroupAssertion ownerEntry = (GroupAssertion) entry.getAssertion();
                ownerEntry.addAssertionEntry(new AssertionEntry((AssertionEntryConfig) assertionEntry.getConfig()
                        .copy(), targetStep), entry);
            } else {
                targetStep.addAssertionEntry(new AssertionEntry((AssertionEntryConfig) assertionEntry.getConfig()
                        .copy(), assertionEntry.getAssertionTestStep()));
            }
        }

        for (AssertionEntry assertionEntry : entriesToRemove) {
            removeEntry(assertionEntry, source);
        }
    }

    /**
     * Appends to both lists at the same position to keep them aligned. It also listens to the
     * child assertion so that any change triggers updateConfig.
     */
    public void addAssertionEntry(AssertionEntry entry, AssertionEntryMarker source) {
        entries.add(entry);
        listConfig.getAssertionsList().add(entry.getConfig());
        entry.getAssertion().addPropertyChangeListener(new InternalAssertionPropertyChangeListener());
        fireAssertionEntryAdded(entry, source);
    }

    /**
     * Listeners hear of the removal before the lists change. If the group is now empty, the group
     * entry itself, given as source, is removed from its parent group, or from its test step when
     * it has no parent. source must therefore be non-null whenever the last entry goes.
     */
    private void removeEntry(AssertionEntry assertionEntry, AssertionEntry source) {
        fireAssertionEntryRemoved(assertionEntry, source);
        removeFromGroup(assertionEntry);
        if (getAssertionList().size() == 0) {
            if (source.getParent() == null) {
                source.getAssertionTestStep().removeAssertionEntry(source);
            } else
                source.getParent().removeFromGroup(source);
        }
    }

    /**
     * Uses one index for both lists. An entry not in the group gives index -1, and remove then
     * throws IndexOutOfBoundsException.
     */
    public void removeFromGroup(AssertionEntry entry) {
        int index = entries.indexOf(entry);
        entries.remove(index);
        listConfig.getAssertionsList().remove(index);
    }

    /**
     * The dialog is built lazily. The operator shown before opening is remembered so that a cancel
     * can restore it. If the name is not unique, an error is shown and configure calls itself
     * again with the same dialog, so the user edits again. On success the operator and name are
     * written to the config, and the dialog is released so the next call rebuilds it from the
     * config.
     */
    @Override
    public boolean configure() {
        if (dialog == null) {
            buildDialog();
        }
        String operation = dialog.getValue(GroupAssertionLConfigDialog.BOOLEAN_OPERATION);
        if (dialog.show()) {
            String oldName = getName();
            groupName = dialog.getFormField(GroupAssertionLConfigDialog.GROUP_NAME).getValue();

            // Passes the old name as well as the new one to the step's uniqueness check.
            if (((AssertionTestStep) getParent()).checkForUniqueName(groupName, oldName)) {
                listConfig.setOperation(dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION).getValue());

                getConfig().setName(groupName);
                // Detached before release so the dropped dialog holds no listener back into this
                // group.
                dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION)
                        .removeFieldListener(operationListener);
                dialog.release();
                dialog = null;
                return true;
            } else {
                UISupport.showErrorMessage("Group name should be unique!");
                return configure();
            }
        } else {
            // On cancel the remembered operator is put back, and the dialog is kept for the next
            // call.
            dialog.setValue(GroupAssertionLConfigDialog.BOOLEAN_OPERATION, operation);
            return false;
        }
    }

    /**
     * Joins the assertion names from the persisted config with the operator between them. For
     * example, names A, B, C with OR give "A OR B OR C", and a single name gives just that name.
     */
    private String buildExpression(BooleanOperator op) {

        StringBuilder buf = new StringBuilder();
        for (int c = 0; c < listConfig.getAssertionsList().size(); c++) {

            buf.append(listConfig.getAssertionsArray(c).getAssertion().getName());

            if (c < listConfig.getAssertionsList().size() - 1)
                buf.append(" ").append(op.name()).append(" ");

        }
        return buf.toString();
    }

    /**
     * Fills the dialog from the current config: name, the two operator options, the selected
     * operator, and a read-only expression preview.
     */
    protected void buildDialog() {
        groupName = getConfig().getName();
        expression = buildExpression(getBooleanOperator());
        dialog = ADialogBuilder.buildDialog(GroupAssertionLConfigDialog.class);
        dialog.setSize(400, 250);
        dialog.setValue(GroupAssertionLConfigDialog.GROUP_NAME, groupName);
        dialog.setOptions(GroupAssertionLConfigDialog.BOOLEAN_OPERATION, new String[]{BooleanOperator.AND.name(),
                BooleanOperator.OR.name()});
        dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION).setValue(getBooleanOperator().name());
        // Rebuilds the preview whenever the operator changes; newValue must be AND or OR for
        // valueOf.
        operationListener = new XFormFieldListener() {
            @Override
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                dialog.setValue(GroupAssertionLConfigDialog.ASSERTIONS, buildExpression(BooleanOperator
                        .valueOf(newValue)));

            }
        };
        dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION).addFormFieldListener(operationListener);

        // The field is cast to its Swing class so the preview text area can wrap and show three
        // rows.
        JTextAreaFormField area = (JTextAreaFormField) dialog
                .getFormField(GroupAssertionLConfigDialog.ASSERTIONS);
        area.getTextArea().setLineWrap(true);
        area.getTextArea().setRows(3);
        dialog.setValue(GroupAssertionLConfigDialog.ASSERTIONS, expression);

    }

    /**
     * Frees a dialog that configure left open, for example after a cancel.
     */
    @Override
    public void release() {
        if (dialog != null) {
            dialog.release();
        }
        super.release();
    }

    /**
     * Registers the group under ID with its label and places it in the "GROUPING" category.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, GroupAssertion.class);
        }

        @Override
        public String getCategory() {
            return "GROUPING";
        }

        @Override
        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return GroupAssertion.class;
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION);
        }

    }

    /**
     * Each constant is the label under which its form field is looked up. The expression field is
     * disabled, so it only previews the grouping.
     */
    @AForm(name = "Group Assertions", description = "", helpUrl = "/structure/steps/validation/assertion/start")
    protected interface GroupAssertionLConfigDialog {
        @AField(name = "Group Name", description = "Group name", type = AFieldType.STRING)
        public final static String GROUP_NAME = "Group Name";

        @AField(name = "Operation", description = "Boolean Operation", type = AFieldType.ENUMERATION)
        public final static String BOOLEAN_OPERATION = "Operation";

        @AField(name = "Expression", description = "Assertions", type = AFieldType.STRINGAREA, enabled = false)
        public final static String ASSERTIONS = "Expression";
    }

    public GroupAssertionListConfig getGroupAssertionListConfig() {
        return listConfig;
    }

    public boolean containsAssertion(AssertionEntry assertionEntry) {
        return entries.contains(assertionEntry);
    }

    public List<AssertionEntry> getAssertionList() {
        return entries;
    }

    /**
     * Searches only inside nested groups, delegating to each group entry, and returns the first
     * parent found. A direct child of this group is not matched here, so the result is null.
     */
    public AssertionEntry getParentForEntry(AssertionEntry assertionEntry) {
        for (AssertionEntry entry : entries) {
            if (entry.isGroup() && entry.getChildList() != null) {
                AssertionEntry parent = entry.getParentForEntry(assertionEntry);
                if (parent != null)
                    return parent;
            }
        }
        return null;
    }

    public void fireAssertionEntryAdded(AssertionEntry assertionEntry, AssertionEntryMarker source) {
        for (AssertionEntryListener listener : listeners) {
            listener.assertionEntryAdded(assertionEntry, source);
        }
    }

    public void fireAssertionEntryRemoved(AssertionEntry assertionEntry, AssertionEntryMarker source) {
        for (AssertionEntryListener listener : listeners) {
            listener.assertionEntryRemoved(assertionEntry, source);
        }
    }

    public void addAssertionEntryListener(AssertionEntryListener assertionEntryListener) {
        listeners.add(assertionEntryListener);
    }

    public void removeAssertionEntryListener(AssertionEntryListener assertionEntryListener) {
        listeners.remove(assertionEntryListener);
    }

    /**
     * Collects group names depth-first, parent before its descendants. A group that directly holds
     * source is skipped, and nothing below it is visited.
     */
    public List<? extends String> getGroupNames(AssertionEntry source) {
        List<String> result = new ArrayList<String>();
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.isGroup() && !((GroupAssertion) entry.getAssertion()).containsAssertion(source)) {
                result.add(entry.getAssertion().getName());
                result.addAll(((GroupAssertion) entry.getAssertion()).getGroupNames(source));
            }
        }
        return result;
    }

    /**
     * Depth-first: each entry's own name is checked before its descendants, and the first match
     * wins. The result is null when nothing matches, and selectedGroup must be non-null.
     */
    public AssertionEntry getAssertionForName(String selectedGroup) {
        AssertionEntry result = null;
        for (AssertionEntry entry : getAssertionList()) {

            if (selectedGroup.equals(entry.getAssertion().getName())) {
                result = entry;
                break;
            }

            if (entry.isGroup()) {
                result = ((GroupAssertion) entry.getAssertion()).getAssertionForName(selectedGroup);
                if (result != null)
                    break;
            }
        }
        return result;
    }

    /**
     * Looks only at direct children, with no recursion into nested groups.
     */
    public List<AssertionEntry> getAssertionChildEntriesBySourceId(String sourceID) {
        List<AssertionEntry> result = new ArrayList<AssertionEntry>();
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.getSourceId().equals(sourceID))
                result.add(entry);
        }
        return result;
    }

    /**
     * Sets the flag on every direct entry. For group entries it also calls setDisabled on their
     * assertion, which repeats this down the tree.
     */
    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        for (AssertionEntry entry : entries) {
            entry.setDisabled(disabled);
            if (entry.isGroup()) {
                entry.getAssertion().setDisabled(disabled);
            }
        }
    }

    /**
     * Same fold as assertGroup but on the stored statuses, without running anything. Example with
     * AND and stored statuses VALID, FAILED: true&&true, then true&&false, so the group becomes
     * FAILED.
     */
    public void reevalute() {
        boolean valid = getBooleanOperator() == BooleanOperator.AND;
        AssertionStatus oldStatus = assertionStatus;
        ImageIcon oldIcon = getIcon();
        for (AssertionEntry entry : entries) {
            if (entry.isDisabled())
                continue;
            if (getBooleanOperator() == BooleanOperator.AND)
                valid = valid && entry.getStatus() == AssertionStatus.VALID;
            else if (getBooleanOperator() == BooleanOperator.OR)
                valid = valid || (entry.getStatus() == AssertionStatus.VALID);
        }

        if (!valid) {
            AssertionException exception = new AssertionException(new AssertionError("Group named '"
                    + getAssertable().getModelItem().getName() + "' falied"));
            assertionStatus = AssertionStatus.FAILED;
            this.assertionErrors = exception.getErrors();
        } else {
            assertionStatus = AssertionStatus.VALID;
            assertionErrors = null;
        }
        notifyPropertyChanged(STATUS_PROPERTY, oldStatus, assertionStatus);
        notifyPropertyChanged(ICON_PROPERTY, oldIcon, getIcon());
    }

    /**
     * Sums each entry's own count; disabled entries are included.
     */
    public int getAssertionCount() {
        int result = 0;
        for (AssertionEntry entry : entries) {
            result += entry.getAssertionCount();
        }
        return result;
    }

    /**
     * Counts leaf entries whose status is FAILED, recursing into groups and skipping disabled
     * entries and any disabled group's whole subtree.
     */
    public int getFailedAssertionCount() {
        int result = 0;
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.isDisabled())
                continue;
            if (entry.isGroup()) {
                result += ((GroupAssertion) entry.getAssertion()).getFailedAssertionCount();
            } else {
                if (entry.getStatus() == AssertionStatus.FAILED)
                    result++;
            }
        }
        return result;
    }

    /**
     * Nested groups prune themselves through their entry. Direct matches are collected first and
     * removed after the loop, so the live list is not changed while iterated. parent is passed to
     * removeEntry so an emptied group is removed from its parent.
     */
    public void removeAssertionEntriesBySourceId(String sourceId, AssertionEntry parent) {
        List<AssertionEntry> entriesToRemove = new ArrayList<AssertionEntry>();
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.isGroup())
                entry.removeAssertionEntriesBySourceId(sourceId);
            else if (entry.getSourceId().equals(sourceId))
                entriesToRemove.add(entry);
        }
        for (AssertionEntry entry : entriesToRemove)
            removeEntry(entry, parent);
    }

    /**
     * Walks by the persisted list's size, so entries must hold at least that many items. Nested
     * groups refresh their own configs first, then each entry's current config is stored back at
     * the same index.
     */
    public void updateConfig() {

        for (int c = 0; c < listConfig.getAssertionsList().size(); c++) {
            if (entries.get(c).isGroup())
                entries.get(c).updateConfig();
            listConfig.getAssertionsList().set(c, entries.get(c).getConfig());
        }

    }

    /**
     * Any property change on a child assertion resyncs the whole config list.
     */
    private class InternalAssertionPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateConfig();
        }
    }

    /**
     * Works on parent's group rather than this one. A leaf whose source is a TestStep is removed
     * when -n >= m - i, which is i >= m + n, where i is the step index, n is nrOfEnabledSteps and
     * m is numberOfAssertedSteps. For example, n=2 and m=3 remove entries asserting steps at index
     * 5 or above. Nested groups are then handled by recursion.
     */
    public void getAndRemoveEntriesAssertingAfterSteps(TestCase testCase, AssertionEntry parent,
                                                       int nrOfEnabledSteps, int numberOfAssertedSteps) {
        // remove assertions
        GroupAssertion ownerGroupAssertion = (GroupAssertion) parent.getAssertion();
        List<AssertionEntry> entriesToRemove = new ArrayList<AssertionEntry>();
        for (int i = 0; i < ownerGroupAssertion.getAssertionList().size(); i++) {
            AssertionEntry entry = ownerGroupAssertion.getAssertionList().get(i);
            if (!entry.isGroup() && entry.getSource() instanceof TestStep) {

                int indexOfAssertedStep = testCase.getTestStepIndexByName(entry.getSource().getName());
                if (-nrOfEnabledSteps >= numberOfAssertedSteps - indexOfAssertedStep)
                    entriesToRemove.add(entry);
            }
        }
        for (AssertionEntry entry : entriesToRemove)
            ownerGroupAssertion.removeEntry(entry, parent);
        entriesToRemove.clear();
        // This pass reads the list again after removals, so it only visits groups that are still
        // present.
        for (int i = 0; i < ownerGroupAssertion.getAssertionList().size(); i++) {
            AssertionEntry entry = ownerGroupAssertion.getAssertionList().get(i);
            if (entry.isGroup())
                getAndRemoveEntriesAssertingAfterSteps(testCase, entry, nrOfEnabledSteps, numberOfAssertedSteps);
        }

    }

    /**
     * Counts leaf entries of the given group, not this one, whose source equals source, recursing
     * into nested groups.
     */
    public int getAssertionsCountForSource(TestModelItem source, GroupAssertion groupAssertion) {
        int count = 0;

        for (AssertionEntry entry : groupAssertion.getAssertionList()) {
            if (entry.isGroup()) {
                count += getAssertionsCountForSource(source, (GroupAssertion) entry.getAssertion());
            } else {
                if (source.equals(entry.getSource()))
                    count++;
            }
        }
        return count;
    }

    /**
     * Counts direct children only; a nested group counts once, by its own status, and disabled
     * entries are included.
     */
    public int getNumberOfPassedAssertions() {
        int count = 0;
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.getStatus() == AssertionStatus.VALID)
                count++;
        }
        return count;
    }

    /**
     * Counts direct children only; a nested group counts once, by its own status, and disabled
     * entries are included.
     */
    public int getNumberOfFailedAssertions() {
        int count = 0;
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.getStatus() == AssertionStatus.FAILED)
                count++;
        }
        return count;
    }
}
