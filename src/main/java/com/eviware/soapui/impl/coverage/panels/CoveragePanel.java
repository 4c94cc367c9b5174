/*
 * Builds a Swing panel that shows project coverage as a tree table, with a message-coverage
 * inspector, an optional content inspector and an assertion table that is added on request. A tree
 * selection stores the chosen node in selectedNode and redraws the message view. An assertion-row
 * selection sets selectedAssertion, which changes the coverage the message view highlights, and
 * also selects the matching tree path. While one view drives the other, the selectionSyncing flag
 * stops the echoed tree event from re-filtering the assertion table. The panel registers as a
 * coverage listener in its constructor, refreshes at most once per UPDATE_INTERVAL_MILLIS, and
 * detaches and frees its models in release.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverageListener;
import com.eviware.soapui.impl.coverage.RestMessageExchangeNode;
import com.eviware.soapui.impl.coverage.RestRepresentationCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.inspector.JCoverageEditTextArea;
import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.ProjectCoverageTreeTableModel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.AbstractTableMouseListener;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Shows Coverage information in a tree and table, with options on top
 *
 */

public class CoveragePanel extends JPanel implements ProjectCoverageListener {
    /**
     * Minimum gap between refreshes started by coverageUpdated. Events that arrive sooner are
     * dropped, not queued, so the view can lag the latest change until another event arrives.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 200;

    private static final Logger log = Logger.getLogger(CoveragePanel.class);
    private ProjectCoverage coverage;
    private ProjectCoverageTreeTableModel treeModel;
    private AssertionTableModel assertionModel;
    private JXToolBar toolbar;
    private JInspectorPanel navigatorPanel;
    private JXTreeTable coverageTreeTable;
    private JXTable assertionTable;
    private JCoverageEditTextArea messageTextArea;
    private JCoverageEditTextArea contentTextArea;
    private CoverageRenderer coverageRenderer = new CoverageRenderer(false);
    private CoverageElementRenderer elementRenderer = new CoverageElementRenderer();
    private OpenAssertionAction openAssertionAction;
    /**
     * Last component of the most recent tree selection event. It may be any node type, and its
     * runtime type picks the branch taken in updateMessageView.
     */
    private Object selectedNode;
    /**
     * Assertion picked in the assertion table. When non-null, nodes that support it show that
     * assertion's coverage instead of their total coverage.
     */
    private TestAssertion selectedAssertion = null;
    /**
     * Raised while one selection listener changes the other view's selection, so the event this
     * causes is not treated as a user choice.
     */
    private volatile boolean selectionSyncing = false;
    /**
     * Starts at -1, so the first coverageUpdated always passes the interval check: any current
     * epoch time minus -1 is far above 200.
     */
    private long lastUpdateTime = -1;
    /**
     * Kept in a field so release can remove the same instance that createTreeTable registered.
     */
    private CoverageTreeListener treeListener;
    private JInspectorPanel treeInspectorPanel;

    private static final MessageSupport messages = MessageSupport.getMessages(CoveragePanel.class);

    /**
     * Without a valid license the panel holds only a license-entry button and returns early.
     * Coverage, the models and the tables then stay null, and release and update both check for
     * this.
     */
    public CoveragePanel(ProjectCoverage report, boolean includeContentTab, String helpUrl) {
        super(new BorderLayout());
        setBorder(null);

        if (!LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            add(new JButton(EnterMissingLicenseAction.getInstance()));
            return;
        }

        coverage = report;
        JXToolBar toolbar = createToolbar(helpUrl);
        add(toolbar, BorderLayout.NORTH);

        // The report owns this tree model. The panel reuses it instead of building its own, and
        // release calls release on it.
        treeModel = report.getTreeModel();
        coverageTreeTable = createTreeTable(treeModel);
        coverageTreeTable.setDoubleBuffered(true);
        // A double-click opens the model item behind the clicked row. Nodes that are model items
        // open directly, CoverageTreeNode opens its model item, and other types do nothing.
        // Assertion double-clicks are handled separately by CoverageTreeListener.
        coverageTreeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    TreePath path = coverageTreeTable.getPathForLocation(e.getX(), e.getY());
                    if (path == null) {
                        return;
                    }
                    ModelItem item = null;
                    Object last = path.getLastPathComponent();
                    if (last instanceof ModelItem) {
                        item = (ModelItem) last;
                    } else if (last instanceof CoverageTreeNode) {
                        item = ((CoverageTreeNode) last).getModelItem();
                    }
                    if (item != null) {
                        UISupport.showDesktopPanel(item);
                    }
                }
            }
        });

        // Wraps the tree in an inspector panel for the message and content inspectors. The divider
        // starts halfway, and extra space is split evenly between the tree and the inspectors.
        treeInspectorPanel =
                JInspectorPanelFactory.build(new JScrollPane(coverageTreeTable), 4);
        treeInspectorPanel.setDefaultDividerLocation(0.5f);
        treeInspectorPanel.setResizeWeight(0.5);
        JComponentInspector<?> messageInspector = createMessageInspector();
        treeInspectorPanel.addInspector(messageInspector);

        if (includeContentTab) {
            JComponentInspector<?> contentInspector = createContentInspector();
            treeInspectorPanel.addInspector(contentInspector);
        }

        // Nests the tree's inspector panel inside a second one. addNavigatorInspectors and
        // showAssertionTable add their inspectors to this outer panel.
        navigatorPanel = JInspectorPanelFactory.build(treeInspectorPanel.getComponent(), 3);
        navigatorPanel.getComponent().setBorder(null);
        add(navigatorPanel.getComponent(), BorderLayout.CENTER);
        addNavigatorInspectors(navigatorPanel);
        add(UISupport.createLabelLink("/features/coverage/start", messages.get("CoveragePanel.Form.LearnAbout")),
                BorderLayout.SOUTH);

        // Until the report is initialized, the renderer shows "?" in place of percentages.
        // coverageUpdated keeps this flag current afterwards.
        coverageRenderer.setInitialized(report.isInitialized());
        // Registration comes last, so no coverage event reaches the panel before its fields are
        // set.
        report.addProjectCoverageListener(this);
    }

    /**
     * Each step is null-guarded. The license-less path leaves every field unset, and the assertion
     * model exists only if showAssertionTable ran.
     */
    public void release() {
        if (assertionModel != null) {
            assertionModel.release();
        }

        if (navigatorPanel != null) {
            navigatorPanel.release();
        }

        if (treeModel != null) {
            treeModel.release();
        }

        // createTreeTable registered the listener both for selection and for mouse events, so both
        // registrations are removed.
        if (coverageTreeTable != null && treeListener != null) {
            coverageTreeTable.removeTreeSelectionListener(treeListener);
            coverageTreeTable.removeMouseListener(treeListener);
        }

        if (coverage != null) {
            coverage.removeProjectCoverageListener(this);
        }

        if (treeInspectorPanel != null) {
            treeInspectorPanel.release();
        }
    }

    private JComponentInspector<?> createMessageInspector() {
        messageTextArea = new JCoverageEditTextArea();
        JScrollPane resultScrollPane = new JScrollPane(messageTextArea);
        UISupport.addPreviewCorner(resultScrollPane, true);

        JComponentInspector<?> messageInspector =
                new JComponentInspector<JComponent>(resultScrollPane, "Message Coverage",
                        "Show total request/response coverage for all results and assertions", true);
        return messageInspector;
    }

    private JComponentInspector<?> createContentInspector() {
        contentTextArea = new JCoverageEditTextArea();
        JScrollPane contentScrollPane = new JScrollPane(contentTextArea);
        UISupport.addPreviewCorner(contentScrollPane, true);

        JComponentInspector<?> contentInspector =
                new JComponentInspector<JComponent>(contentScrollPane, "Message Content",
                        "Show message content for selected request/response", true);
        return contentInspector;
    }

    /**
     * The initialized flag is copied on every event, throttled or not, and is read from the
     * panel's own report rather than from the argument. Example: with lastUpdateTime at 1000, an
     * event at 1150 is skipped (150 < 200), while one at 1210 refreshes and sets lastUpdateTime to
     * 1210.
     */
    @Override
    public void coverageUpdated(ProjectCoverage coverage) {
        coverageRenderer.setInitialized(this.coverage.isInitialized());

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime >= UPDATE_INTERVAL_MILLIS) {
            lastUpdateTime = currentTime;
            update();
        }
    }

    /**
     * Extension point for subclasses to add inspectors to the navigator panel. It does nothing
     * here and runs during construction.
     */
    protected void addNavigatorInspectors(JInspectorPanel navigatorPanel2) {
    }

    /**
     * Gives assertion rows a default action that opens the assertion's configuration. Rows whose
     * assertion is missing or not configurable get null.
     */
    private final class AssertionTableMouseListener extends AbstractTableMouseListener {
        protected ActionList getActionsForRow(JTable table, int row) {
            // The cast assumes every model item the assertion model returns for a row is a
            // TestAssertion.
            final TestAssertion assertion = (TestAssertion) assertionModel.getModelItemOnRow(row);

            if (assertion != null && assertion.isConfigurable()) {
                DefaultActionList actions = new DefaultActionList();
                actions.setDefaultAction(new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        assertion.configure();
                    }
                });
                return actions;
            }

            return null;
        }
    }

    /**
     * Creates the assertion table lazily. A second call returns at once because assertionModel is
     * set, so the inspector is added only once. It needs navigatorPanel, so it works only after
     * the licensed constructor path.
     */
    public void showAssertionTable() {
        if (assertionModel != null) {
            return;
        }
        assertionModel = new AssertionTableModel(coverage);
        assertionTable = JTableFactory.getInstance().makeJXTable(assertionModel);
        assertionTable.setColumnControlVisible(true);
        assertionTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        assertionTable.getSelectionModel().addListSelectionListener(new AssertionTableListener());

        // A null index means the model has no coverage column, and the table keeps its default
        // renderers.
        Integer coverageColumnIndex = assertionModel.getCoverageColumn();
        if (coverageColumnIndex != null) {
            // A separate renderer in assertions-only mode, showing a single centred label beside
            // the bar, unlike the tree's shared renderer.
            CoverageRenderer coverageCellRenderer = new CoverageRenderer(true);
            assertionTable.getColumn(coverageColumnIndex.intValue()).setCellRenderer(coverageCellRenderer);
        }

        assertionTable.addMouseListener(new AssertionTableMouseListener());

        JScrollPane scrollPane = new JScrollPane(assertionTable);

        JPanel assertionPanel = new JPanel(new BorderLayout());
        assertionPanel.add(createAssertionToolbar(), BorderLayout.NORTH);
        assertionPanel.add(scrollPane, BorderLayout.CENTER);

        // On deactivate the row selection is cleared. That fires AssertionTableListener with no
        // row, which sets selectedAssertion to null and returns the message view to total
        // coverage.
        JComponentInspector<?> assertionInspector =
                new JComponentInspector<JPanel>(assertionPanel, "Assertion Results",
                        "Show assertions for the selected message", true) {
                    @Override
                    public void deactivate() {
                        super.deactivate();
                        // deselect row
                        assertionTable.clearSelection();
                    }
                };

        navigatorPanel.addInspector(assertionInspector);
    }

    /**
     * The action is kept in a field so updateOpenAssertionAction can refresh its enabled state
     * whenever the selected assertion changes.
     */
    private JXToolBar createAssertionToolbar() {
        JXToolBar resultToolbar = UISupport.createSmallToolbar();

        openAssertionAction = new OpenAssertionAction();
        resultToolbar.addFixed(UISupport.createToolbarButton(openAssertionAction));

        return resultToolbar;
    }

    private class AssertionTableListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate drag events are skipped, as are events raised while the tree is being
            // synchronised.
            if (!e.getValueIsAdjusting() && !selectionSyncing) {
                int ix = assertionTable.getSelectedRow();
                // A selected row of -1 yields no node, which clears selectedAssertion.
                AssertionNode node = ix >= 0 ? assertionModel.getElementOnRow(ix) : null;
                setSelectedAssertion(node != null ? node.getTestAssertion() : null);

                if (node != null) {
                    // Mirrors the assertion into the tree: select, expand, scroll. The flag stops
                    // CoverageTreeListener from resetting the assertion table's filter, which
                    // would change the rows under the current selection. The finally block lowers
                    // the flag even if a tree call throws.
                    TreePath path = coverage.getTreeModel().getPathOfAssertion(node);
                    if (path != null) {
                        try {
                            selectionSyncing = true;
                            coverageTreeTable.getTreeSelectionModel().setSelectionPath(path);
                            coverageTreeTable.expandPath(path);
                            coverageTreeTable.scrollPathToVisible(path);
                        } finally {
                            selectionSyncing = false;
                        }
                    }
                }
            }
        }
    }

    public ProjectCoverage getReport() {
        return coverage;
    }

    /**
     * A help button, pushed to the far end by glue, is added only when a help URL is given.
     */
    private JXToolBar createToolbar(String helpUrl) {
        toolbar = UISupport.createToolbar();
        addToolbarButtons(toolbar);

        if (helpUrl != null) {
            toolbar.addGlue();

            toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction(helpUrl)));
        }

        return toolbar;
    }

    /**
     * Called from the constructor through createToolbar, after coverage is assigned, so
     * coverage.getConfiguration is available. Subclass overrides run before the subclass's own
     * constructor body and field initializers.
     */
    protected void addToolbarButtons(JXToolBar toolbar2) {
        toolbar2.addFixed(UISupport.createToolbarButton(new ClearCoverageAction()));
        toolbar2.addFixed(UISupport.createToolbarButton(new CoverageOptionsAction(coverage.getConfiguration())));
    }

    /**
     * Column 0 holds the tree and column 1 the coverage values drawn by coverageRenderer. The
     * selection colour matches CoverageRenderer's selected background, so a selected row looks
     * uniform.
     */
    private JXTreeTable createTreeTable(TreeTableModel treeTableModel) {
        JXTreeTable treeTable = new JXTreeTable(treeTableModel);
        treeTable.setRootVisible(true);
        treeTable.setRowHeightEnabled(false);
        treeTable.setTreeCellRenderer(elementRenderer);
        treeTable.setSelectionBackground(new Color(0x9a, 0xe6, 0xff));

        TableColumnModel columnModel = treeTable.getColumnModel();
        columnModel.getColumn(1).setCellRenderer(coverageRenderer);
        columnModel.getColumn(0).setPreferredWidth(200);
        columnModel.getColumn(1).setPreferredWidth(150);

        treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // One listener handles both selection changes and double-clicks on assertion nodes.
        treeListener = new CoverageTreeListener();
        treeTable.addTreeSelectionListener(treeListener);
        treeTable.addMouseListener(treeListener);

        return treeTable;
    }

    private class CoverageTreeListener extends MouseAdapter implements TreeSelectionListener {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
            TreePath path = e.getPath();
            selectedNode = path.getLastPathComponent();

            WsdlOperationCoverage operationCoverage = null;
            ResultContainer resultContainer = null;

            // Walks from the leaf toward the root to find the nearest enclosing operation coverage
            // and result container. Each loop stops at its first match, and a selected node of
            // either type matches itself.
            Object[] pathElements = path.getPath();
            for (int c = pathElements.length - 1; c >= 0 && operationCoverage == null; c--) {
                if (pathElements[c] instanceof WsdlOperationCoverage) {
                    operationCoverage = (WsdlOperationCoverage) pathElements[c];
                }
            }

            for (int c = pathElements.length - 1; c >= 0 && resultContainer == null; c--) {
                if (pathElements[c] instanceof ResultContainer) {
                    resultContainer = (ResultContainer) pathElements[c];
                }
            }

            // The message view refreshes even during synchronisation, so a tree selection driven
            // by the assertion table still shows the selected node.
            updateMessageView();

            // Only a user's tree selection re-filters the assertion table to the enclosing
            // operation and result container. Either of the two may be null.
            if (!selectionSyncing) {
                Operation wsdlOperation =
                        operationCoverage != null ? operationCoverage.getModelItem() : null;
                if (assertionModel != null) {
                    assertionModel.setFilter(wsdlOperation, resultContainer);
                }
            }
        }

        /**
         * Relies on selectedNode, which the selection event from the first click of the
         * double-click has already set.
         */
        public void mouseClicked(MouseEvent e) {
            if (!e.isPopupTrigger() && e.getClickCount() == 2 && selectedNode instanceof AssertionNode) {
                TestAssertion assertion = ((AssertionNode) selectedNode).getTestAssertion();
                if (assertion != null && assertion.isConfigurable()) {
                    assertion.configure();
                }
            }
        }
    }

    /**
     * Returns without doing anything when the license check left coverage null.
     */
    public void update() {
        if (coverage == null) {
            return;
        }

        updateMessageView();
        if (assertionTable != null) {
            updateAssertionTable(assertionModel, assertionTable);
        }

        // On the event thread the panel paints synchronously, so throttled updates appear at once.
        // Off it, only a repaint is scheduled, because paintImmediately needs the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            paintImmediately(0, 0, getWidth(), getHeight());
            repaint();
        } else {
            repaint();
        }

        // no selection?
        if (coverageTreeTable.getSelectedRow() == -1) {
            // selectedNode is not cleared when the tree loses its selection, so updateMessageView
            // above may still have drawn the old node. Both views are emptied here.
            messageTextArea.setText("");
            messageTextArea.setCoverage(null);
            if (contentTextArea != null) {
                contentTextArea.setText("");
            }
        }
    }

    /**
     * Keeps the selected row index across the model update and reselects that index if it is still
     * in range, so it may now point at a different assertion. Example: row 3 is selected and the
     * model shrinks to 3 rows; 3 is not below 3, so nothing is reselected.
     */
    private void updateAssertionTable(AssertionTableModel model, JTable table) {
        int index = table.getSelectedRow();
        model.update();
        if (index >= 0 && model.getRowCount() > index) {
            table.addRowSelectionInterval(index, index);
        }
    }

    /**
     * The identity check skips redundant view and action refreshes when the same assertion is
     * reported again.
     */
    private void setSelectedAssertion(TestAssertion assertion) {
        if (assertion == selectedAssertion) {
            return;
        }

        selectedAssertion = assertion;
        updateMessageView();
        updateOpenAssertionAction();
    }

    /**
     * Maps the selected node's type to message text, content text and coverage highlight. The
     * first matching instanceof wins, so order matters for types that match more than one branch.
     * Operation coverage and unknown types leave all three null. Only MessageCoverage and
     * AbstractCoverageTreeNode honour selectedAssertion.
     */
    private void updateMessageView() {
        String message = null;
        String content = null;
        Coverage messageCoverage = null;

        if (selectedNode instanceof WsdlOperationCoverage) {
            // don't have useful data here
        } else if (selectedNode instanceof MessageCoverage) {
            MessageCoverage nmc = (MessageCoverage) selectedNode;
            message = nmc.getDefaultMessage();
            if (selectedAssertion != null) {
                messageCoverage = nmc.getAssertionCoverage(selectedAssertion);
            } else {
                messageCoverage = nmc.getHeadersAndBodyCoverage(null);
            }
        } else if (selectedNode instanceof AbstractCoverageTreeNode) {
            AbstractCoverageTreeNode nmm = (AbstractCoverageTreeNode) selectedNode;
            message = nmm.getMessage();
            if (selectedAssertion != null) {
                messageCoverage = nmm.getAssertionCoverage(selectedAssertion);
            } else {
                messageCoverage = nmm.getCoverage();
            }
        } else if (selectedNode instanceof MessageExchangeMessage) {
            MessageExchangeMessage me = (MessageExchangeMessage) selectedNode;
            content = me.getContent();
            message = me.getDefaultMessage();
            messageCoverage = me.getCoverage();
        } else if (selectedNode instanceof AssertionNode) {
            AssertionNode assertionNode = (AssertionNode) selectedNode;
            content = assertionNode.getContent();
            message = assertionNode.getDefaultMessage();
            messageCoverage = assertionNode.getCoverage();
        } else if (selectedNode instanceof RestRepresentationCoverage) {
            RestRepresentationCoverage nmm = (RestRepresentationCoverage) selectedNode;
            message = nmm.getMessage();
            messageCoverage = nmm.getCoverage(null);
        } else if (selectedNode instanceof RestMessageExchangeNode.ParameterNode) {
            RestMessageExchangeNode.ParameterNode pn = (RestMessageExchangeNode.ParameterNode) selectedNode;
            message = pn.getDefaultMessage();
            content = pn.getContent();
            messageCoverage = pn.getCoverage();
        }

        messageTextArea.setText(message);

        // The content area exists only when the panel was built with the content tab.
        if (contentTextArea != null) {
            contentTextArea.setText(content);
        }

        messageTextArea.setCoverage(messageCoverage);
    }

    private void updateOpenAssertionAction() {
        if (openAssertionAction != null) {
            openAssertionAction.update();
        }
    }

    /**
     * Enabled only while an assertion is selected. It opens the model item of the assertable that
     * contains the assertion.
     */
    private class OpenAssertionAction extends AbstractAction {
        public OpenAssertionAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/teststeps.gif"));
            putValue(SHORT_DESCRIPTION, "Open the teststep containing the selected assertion");
            update();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (selectedAssertion != null) {
                UISupport.showDesktopPanel(selectedAssertion.getAssertable().getModelItem());
            }
        }

        public void update() {
            setEnabled(selectedAssertion != null);
        }
    }

    /**
     * Clears the report's collected coverage. The panel itself changes nothing here.
     */
    private class ClearCoverageAction extends AbstractAction {
        public ClearCoverageAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/clear.png"));
            putValue(SHORT_DESCRIPTION, "Resets the coverage table");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            coverage.clear();
        }
    }

    /**
     * Gives subclasses access to the outer inspector panel, which is null on the license-less
     * path.
     */
    protected JInspectorPanel getNavigatorPanel() {
        return navigatorPanel;
    }
}
