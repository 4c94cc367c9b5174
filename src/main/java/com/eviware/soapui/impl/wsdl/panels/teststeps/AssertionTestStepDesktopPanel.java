/*
 * Shows an assertion test step as a tree of assertion entries inside a header desktop panel, with
 * a toolbar, keyboard shortcuts and a right-click menu for editing them. buildViewContainer
 * creates the tree along with the add and remove actions. buildToolbar then wraps those actions in
 * buttons and creates the group and ungroup actions. A tree selection listener enables the remove
 * button, group action and ungroup action only for selections they can handle, and the mouse
 * adapter reuses the same group and ungroup actions in its popup. release passes shutdown on to
 * the add action, the tree model and the tree.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTree;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionTestStepTreeModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddToGroupAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.ChangeAssertionSourceAndPropertyAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.CloneAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.ConfigureAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.DisableAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.MoveAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RemoveAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.RenameAssertionEntryAction;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.actions.RenameAssertionAction;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class AssertionTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep> {
    /**
     * Tree of the step's assertion entries; every selection check and row lookup in this panel and
     * its inner classes goes through it.
     */
    private AssertionTestStepTree tree;
    private AssertionTestStep step;
    private AddAssertionEntryAction addAction;
    private RemoveAssertionEntryAction removeAction;
    private GroupAssertionsAction groupAction;
    private UngroupAssertionsAction ungroupAction;

    /**
     * Kept as a field so the Delete key handler can reuse the button's enabled state, which is
     * true only while exactly one row is selected.
     */
    private JButton removeButton;
    private static final long serialVersionUID = 6489726950338501881L;

    /**
     * Handles double-click configuring and the context menu, holding its own reference to the same
     * tree.
     */
    AssertionEntryMouseAdapter mouseAdapter;

    public AssertionTestStepDesktopPanel(AssertionTestStep testStep) {
        super(testStep);
        this.step = testStep;

        // Builds the UI through the superclass; buildToolbar wraps addAction and removeAction,
        // which are assigned only in buildViewContainer, so that method must have run first.
        buildDesktopPanelUI();
    }

    /**
     * Add, remove, group and ungroup buttons sit on the left, and the glue pushes the help button
     * to the right end.
     */
    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.add(UISupport.createToolbarButton(addAction));
        removeButton = UISupport.createToolbarButton(removeAction);
        toolbar.add(removeButton);

        // Both actions start disabled and are switched on by the tree selection listener.
        groupAction = new GroupAssertionsAction();
        toolbar.add(UISupport.createToolbarButton(groupAction));
        ungroupAction = new UngroupAssertionsAction();
        toolbar.add(UISupport.createToolbarButton(ungroupAction));

        toolbar.addGlue();
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/structure/steps/validation/assertion/start")));
        return toolbar;
    }

    /**
     * Enabled only while more than one row is selected.
     */
    public class GroupAssertionsAction extends AbstractAction {
        public GroupAssertionsAction() {
            putValue(Action.SHORT_DESCRIPTION, "Groups selected assertions ");
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/group_assertions.png"));
            putValue(Action.NAME, "Group assertions");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            group();
        }

        /**
         * Uses the first selected entry as the reference parent. For example, rows 2 and 5 whose
         * entries share a parent with id g1 go to the step as one list together with the tree's
         * parent assertion entry, and the step's result is returned. A top-level entry mixed with
         * a grouped one instead shows a message, clears the selection and returns false without
         * grouping anything.
         */
        protected boolean group() {
            int[] selectedRows = tree.getSelectedRows();

            List<AssertionEntry> assertionList = new ArrayList<AssertionEntry>();

            AssertionEntry firstEntry = tree.getAssertionEntryByTreeRow(selectedRows[0]);

            for (int i = 0; i < selectedRows.length; i++) {
                AssertionEntry assertEntry = tree.getAssertionEntryByTreeRow(selectedRows[i]);

                if (isSameParent(firstEntry, assertEntry)) {
                    assertionList.add(assertEntry);
                } else {
                    UISupport.showInfoMessage("Entries you've selected don't have the same parent and can't be grouped!");
                    tree.clearSelection();
                    return false;
                }
            }

            return step.groupAssertions(assertionList, tree.getParentAssertionEntry());

        }

        /**
         * Two top-level entries, both with null parents, count as siblings; otherwise both parents
         * must exist and have equal ids, so one null and one non-null parent gives false.
         */
        protected boolean isSameParent(AssertionEntry assertionEntry1, AssertionEntry assertionEntry2) {
            if (assertionEntry1.getParent() == null && assertionEntry2.getParent() == null) {
                return true;
            } else if (assertionEntry1.getParent() != null && assertionEntry2.getParent() != null
                    && assertionEntry1.getParent().getId().equals(assertionEntry2.getParent().getId())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Enabled only while a single row holding a group entry is selected, so actionPerformed acts
     * on that one row and leaves the work to the entry's ungroup.
     */
    public class UngroupAssertionsAction extends AbstractAction {
        public UngroupAssertionsAction() {
            putValue(Action.SHORT_DESCRIPTION, "Ungroups selected assertions ");
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/ungroup_assertions.png"));
            putValue(Action.NAME, "Ungroup Assertions");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            int selectedRow = tree.getSelectedRow();
            AssertionEntry assertionEntry = tree.getAssertionEntryByTreeRow(selectedRow);
            assertionEntry.ungroup();
        }
    }

    protected Component buildViewContainer() {
        addAction = new AddAssertionEntryAction(step);

        tree = new AssertionTestStepTree(step);

        removeAction = new RemoveAssertionEntryAction(tree);

        // Delete removes the selection only while the remove button is enabled, that is with
        // exactly one row selected; the event is consumed so the tree does not also handle the
        // key.
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                if (keyEvent.getKeyChar() == KeyEvent.VK_DELETE && removeButton.isEnabled()) {
                    removeAction.actionPerformed(null);
                    keyEvent.consume();
                }
                // F2 renames the selected assertion and refreshes the tree so the new name shows;
                // nothing happens when no row is selected.
                if (keyEvent.getKeyCode() == KeyEvent.VK_F2) {
                    WsdlMessageAssertion assertion = getSelectedAssertion();
                    if (assertion != null) {
                        new RenameAssertionAction().perform(assertion, null);
                        tree.updateUI();
                    }
                }
            }
        });

        // Recomputes which actions apply after every selection change; for example two selected
        // rows enable grouping but disable remove and ungroup.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                updateRemoveButtonEnabled();
                groupAction.setEnabled(hasMultipleSelection());
                ungroupAction.setEnabled(isGroupSelected());
            }
        });

        mouseAdapter = new AssertionEntryMouseAdapter(tree);
        tree.addMouseListener(mouseAdapter);

        tree.setFocusTraversalPolicyProvider(true);

        JScrollPane scroller = new JScrollPane(tree);
        // Wraps the panel's view border around the scroll pane's own border rather than replacing
        // it.
        scroller.setBorder(BorderFactory.createCompoundBorder(createViewContainerBorder(), scroller.getBorder()));

        return scroller;
    }

    private void updateRemoveButtonEnabled() {
        if (tree.getSelectedRowCount() == 1) {
            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
        }
    }

    private boolean hasMultipleSelection() {
        if (tree.getSelectedRowCount() > 1) {
            return true;
        }
        return false;
    }

    /**
     * True only for one selected row whose entry is a group; zero or several rows give false.
     */
    private boolean isGroupSelected() {
        if (tree.getSelectedRowCount() == 1) {
            int selectedRow = tree.getSelectedRow();
            AssertionEntry assertionEntry = tree.getAssertionEntryByTreeRow(selectedRow);
            return assertionEntry.isGroup();
        }
        return false;
    }

    /**
     * Calls the superclass first, then releases the add action, the tree model and the tree; the
     * cast is needed because the tree exposes its model only as a generic tree table model.
     */
    @Override
    protected boolean release() {
        super.release();

        addAction.release();
        ((AssertionTestStepTreeModel) tree.getTreeTableModel()).release();
        tree.release();
        return true;
    }

    /**
     * Maps each row index to the entry held by the last node on that row's tree path, keeping the
     * order of the given rows.
     */
    private List<AssertionEntry> getAssertionEntriesByRows(Integer[] selectedRows) {
        List<AssertionEntry> assertionEntries = new ArrayList<AssertionEntry>();
        for (Integer selectedRow : selectedRows) {
            TreePath treePath = tree.getPathForRow(selectedRow);
            AssertionTestStepTreeModel.AssertionEntryTreeNode node = (AssertionTestStepTreeModel.AssertionEntryTreeNode) treePath
                    .getLastPathComponent();
            assertionEntries.add(node.getAssertionEntry());
        }
        return assertionEntries;
    }

    /**
     * Returns null when no row is selected (row -1); otherwise returns the assertion of the entry
     * on the selected row.
     */
    private WsdlMessageAssertion getSelectedAssertion() {
        int selectedRow = tree.getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }

        TreePath treePath = tree.getPathForRow(selectedRow);
        AssertionTestStepTreeModel.AssertionEntryTreeNode node = (AssertionTestStepTreeModel.AssertionEntryTreeNode) treePath
                .getLastPathComponent();

        AssertionEntry assertionEntry = node.getAssertionEntry();

        return assertionEntry.getAssertion();
    }

    private class AssertionEntryMouseAdapter extends MouseAdapter {
        /**
         * Set on press or release depending on the platform and read by handleMouseEvent, which
         * runs only on release.
         */
        private boolean popupTriggered;
        private AssertionTestStepTree tree;

        public AssertionEntryMouseAdapter(AssertionTestStepTree asTree) {
            this.tree = asTree;
        }

        // the popup trigger is read on mouseReleased on Windows and on
        // mousePressed on other platforms
        public void mousePressed(MouseEvent e) {
            if (!ReadyTools.isWindows()) {
                popupTriggered = e.isPopupTrigger();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (ReadyTools.isWindows()) {
                popupTriggered = e.isPopupTrigger();
            }
            handleMouseEvent(e);
        }

        /**
         * Works on the tree's selected row, not on the row under the pointer, and does nothing
         * when no row is selected. A double-click that is not a popup trigger opens the
         * assertion's configuration if it has one and then re-evaluates the entry.
         */
        private void handleMouseEvent(MouseEvent mouseEvent) {
            int selectedRow = tree.getSelectedRow();
            if (selectedRow == -1) {
                return;
            }

            TreePath treePath = tree.getPathForRow(selectedRow);
            AssertionTestStepTreeModel.AssertionEntryTreeNode node = (AssertionTestStepTreeModel.AssertionEntryTreeNode) treePath
                    .getLastPathComponent();
            AssertionEntry assertionEntry = node.getAssertionEntry();
            WsdlMessageAssertion assertion = assertionEntry.getAssertion();

            if (!popupTriggered && mouseEvent.getClickCount() == 2) {
                if (assertion.isConfigurable()) {
                    assertion.configure();
                    assertionEntry.reevalute();
                }
            } else if (popupTriggered) {
                // Rebuilt on each trigger so its items match the current entry: groups get
                // add-to-group instead of add, and group or ungroup appear only when the same
                // selection checks as the toolbar allow them.
                JPopupMenu popup = new JPopupMenu();

                if (assertionEntry.isGroup()) {
                    popup.add(new AddToGroupAssertionAction(tree.getAssertionTestStep(), assertionEntry));
                } else {
                    popup.add(new AddAssertionEntryAction(tree.getAssertionTestStep()));
                }

                popup.add(new MoveAssertionEntryAction(tree.getAssertionTestStep(), assertionEntry, tree
                        .getParentAssertionEntry()));

                if (hasMultipleSelection()) {
                    popup.add(groupAction);
                }

                if (isGroupSelected()) {
                    popup.add(ungroupAction);
                }
                popup.addSeparator();

                popup.add(new DisableAssertionEntryAction(tree));
                popup.addSeparator();

                popup.add(new RenameAssertionEntryAction(tree, assertionEntry, assertion));

                // A fresh remove action is enabled outright, so the menu offers remove even when
                // the toolbar button is disabled.
                RemoveAssertionEntryAction temp = new RemoveAssertionEntryAction(tree);
                temp.setEnabled(true);
                popup.add(temp);

                // Cloning and changing the source and property are offered only for single
                // assertions, not for groups.
                if (!assertionEntry.isGroup()) {
                    CloneAssertionEntryAction cloneAction = new CloneAssertionEntryAction(assertionEntry);
                    cloneAction.setEnabled(true);
                    popup.add(cloneAction);
                    popup.add(new ChangeAssertionSourceAndPropertyAction(assertionEntry));
                }

                if (assertion.isConfigurable()) {
                    popup.add(new ConfigureAssertionEntryAction(assertionEntry));
                }

                popup.add(new ShowOnlineHelpAction("/structure/steps/validation/assertion/start"));

                // Shown at the mouse position, in the coordinates of the component that fired the
                // event.
                popup.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
            }
        }
    }
}
