/*
 * A dialog whose first page shows a title and one selectable square button per branch. On Next it
 * replaces its own content pane with the content pane of the StepByStepDialog registered for the
 * selected branch. The root pane is captured once after layout, so showRootPanel can swap it back.
 * Branch buttons and branch dialogs sit in two parallel lists whose indexes must stay aligned,
 * because the selected button's index picks the dialog. Branch dialogs report step changes back
 * here, which repacks the window.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.ui.readydialog.components.BigLabel;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.components.SquareButtonWithDescription;
import com.eviware.soapui.ui.readydialog.support.DialogStepListener;
import com.eviware.soapui.ui.readydialog.support.JButtonGroup;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class BranchingDialog extends SimpleDialogBase implements DialogStepListener {

    private final String title;
    private JPanel contentPanel;
    /**
     * Receive branchChanged with the index of each branch that is shown.
     */
    private List<DialogStepListener> listeners = new ArrayList<DialogStepListener>();
    private JButtonGroup branchButtonGroup = new JButtonGroup();
    /**
     * Same order as branchButtons; entry i of one list belongs to entry i of the other.
     */
    private List<StepByStepDialog> branchDialogs = new ArrayList<StepByStepDialog>();
    private JPanel branchLabelPanel = null;
    private Container rootContentPane;
    private List<SquareButtonWithDescription> branchButtons = new ArrayList<SquareButtonWithDescription>();
    /**
     * 1 after closeWithOkResult, 0 after cancel.
     */
    private int result;
    private ReadyApiButton nextButton;

    public BranchingDialog(String dialogCaption, String title, @Nullable String descriptionLabelText, @Nullable String descriptionLinkText) {
        super(dialogCaption, -1, -1, descriptionLabelText, descriptionLinkText);
        this.title = title;
        initLayout();
        setSize(getPreferredSize());
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Kept so showRootPanel can restore it after showBranch has swapped in a branch's pane.
        rootContentPane = getContentPane();
    }

    @Override
    protected JComponent buildContent() {
        contentPanel = new JPanel(new MigLayout("wrap", "20[grow,fill]0", "0[]0"));
        JPanel titlePanel = new JPanel(new MigLayout("wrap", "8[]0", "40[]0"));
        BigLabel titleLabel = new BigLabel(title);
        titlePanel.add(titleLabel);
        contentPanel.add(titlePanel);

        branchLabelPanel = createBranchLabelPanel();
        contentPanel.add(branchLabelPanel);

        nextButton = new ReadyApiButton();
        // Stays disabled until a branch button becomes selected.
        nextButton.setEnabled(false);
        nextButton.setAction(new NextAction("Next"));

        addDefaultButton(nextButton);

        return contentPanel;
    }

    protected ReadyApiButton getNextButton() {
        return nextButton;
    }

    /**
     * Creates the panel only on the first call and reuses it afterwards, so buildContent and
     * addBranch work on the same panel.
     */
    protected JPanel createBranchLabelPanel() {
        if (branchLabelPanel == null) {
            branchLabelPanel = new JPanel(new MigLayout("wrap 3", "0[]0", "20[]60"));
            branchLabelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return branchLabelPanel;
    }

    /**
     * Needs buildContent to have run, because it uses branchLabelPanel and nextButton. The button
     * and the dialog are appended at the same index, and the dialog gets this as its parent and
     * step listener.
     */
    public void addBranch(String title, String description, StepByStepDialog branchDialog) {
        SquareButtonWithDescription squareButtonWithDescription = new SquareButtonWithDescription(title, description);
        // A ChangeListener fires for many button state changes, so only the selected state enables
        // Next; nothing here disables it again.
        squareButtonWithDescription.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                JButton button = (JButton) e.getSource();
                if (button.isSelected()) {
                    nextButton.setEnabled(true);
                }
            }
        });

        branchButtonGroup.add(squareButtonWithDescription);
        branchLabelPanel.add(squareButtonWithDescription);
        branchButtons.add(squareButtonWithDescription);
        branchDialogs.add(branchDialog);
        branchDialog.setParentDialog(this);
        branchDialog.addStepChangeListener(this);
        pack();
    }

    /**
     * Restores the root page captured at layout time and makes Next the default button again.
     */
    public void showRootPanel() {
        setContentPane(rootContentPane);
        setDefaultButton(nextButton);
        revalidate();
        repaint();
        pack();
    }

    public void closeWithOkResult() {
        result = 1;
        hide();
    }

    public void cancel() {
        result = 0;
        hide();
    }

    /**
     * Empties the listener list, both panels and both branch lists, and calls release on each
     * branch dialog first.
     */
    public void release() {
        listeners.clear();
        branchLabelPanel.removeAll();
        contentPanel.removeAll();
        branchLabelPanel.removeAll();
        branchButtons.clear();
        for (StepByStepDialog dialog : branchDialogs) {
            dialog.release();
        }
        branchDialogs.clear();
    }

    private class NextAction extends AbstractAction {

        public NextAction(String title) {
            super(title);
        }

        public void actionPerformed(ActionEvent e) {
            showBranch();
        }
    }

    protected SquareButtonWithDescription getSelectedBranchButton() {
        for (SquareButtonWithDescription btn : branchButtons) {
            if (btn.isSelected()) {
                return btn;
            }
        }
        return null;
    }

    /**
     * Does nothing if no branch is selected. Otherwise the button's index in branchButtons picks
     * the dialog; its content pane and default button are taken over, listeners get the index, and
     * pack resizes the window to the new content.
     */
    protected void showBranch() {
        SquareButtonWithDescription btn = getSelectedBranchButton();
        if (btn != null) {
            int selectedBranchIndex = branchButtons.indexOf(btn);
            StepByStepDialog selectedBranchDialog = branchDialogs.get(selectedBranchIndex);

            setContentPane(selectedBranchDialog.getContentPane());
            setDefaultButton(selectedBranchDialog.getDefaultButton());
            notifyBranchChanged(selectedBranchIndex);
            revalidate();
            repaint();
            pack();
        }
    }

    private void notifyBranchChanged(int selectedBranchIndex) {
        for (DialogStepListener listener : listeners) {
            listener.branchChanged(selectedBranchIndex);
        }
    }

    /**
     * Called by branch dialogs when their step changes; pack fits the window to the new step's
     * content.
     */
    public void stepChanged(int step, int totalStepCount) {
        pack();
    }

    public void branchChanged(int branch) {

    }

    public void revalidateContent() {
        pack();
        repaint();
    }
}
