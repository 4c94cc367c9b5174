/*
 * Modal confirmation dialog offering the user two box selectors: run the suite's first test case,
 * or add data to it. A BoxSelectorGroup joins the two selectors, and its change listener acts as
 * soon as a selection is made. Choosing run opens the first test case's desktop panel, starts the
 * test, shows the transaction log, records analytics with the runner status and hides the dialog.
 * Choosing data hides the dialog and, when the suite has test cases, opens
 * CreateSingleDataSourceDialog and records an analytics action.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class SingleTestCaseRunOrDataSourceDialog extends JDialog {
    private static final MessageSupport messages = MessageSupport
            .getMessages(SingleTestCaseRunOrDataSourceDialog.class);

    private WsdlTestSuite testSuite;
    private final LicenseManagerService licenseManager;
    private BoxSelector<String> runSelector;
    private BoxSelector<String> dataSourceSelector;

    public SingleTestCaseRunOrDataSourceDialog(WsdlTestSuite testSuite) {
        // A null license manager is passed through to the data selector unchanged.
        this(testSuite, null);
    }

    public SingleTestCaseRunOrDataSourceDialog(WsdlTestSuite testSuite, LicenseManagerService licenseManager) {
        this.testSuite = testSuite;
        this.licenseManager = licenseManager;
        // A single growing cell holds the selector panel, while the title panel is docked above
        // it.
        JPanel content = new JPanel(new MigLayout("", "[grow,fill]", "[grow,fill]"));
        setContentPane(content);
        content.setBackground(Color.white);
        setTitle("Confirmation");
        content.add(createTitlePanel(), "dock north, gap 5 5 5 5");
        content.add(createSelectorPanel(), "al center");
        setIconImages(SoapUI.getFrameIcons());
        setLocationRelativeTo(UISupport.getMainFrame());
        setModal(true);
        setResizable(false);
        // Escape handling comes from DialogSupport; pack then sizes the dialog to the title and
        // selector panels.
        DialogSupport.addEscapeAction(this);
        pack();
        repaint();
    }

    private JPanel createSelectorPanel() {
        // Centers the two selectors with a 30px horizontal gap and no vertical gap.
        JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 0));
        runSelector = new BoxSelector<>(messages.get("SingleTestCaseRunOrDataSourceDialog.RunTestCase.Label"),
                messages.get("SingleTestCaseRunOrDataSourceDialog.RunTestCase.Description"),
                messages.get("SingleTestCaseRunOrDataSourceDialog.RunTestCase.Action"));
        // Unlike the run selector, this one also receives a flag, the license manager and this
        // dialog as its owner.
        dataSourceSelector = new BoxSelector<>(messages.get("SingleTestCaseRunOrDataSourceDialog.AddData.Label"),
                messages.get("SingleTestCaseRunOrDataSourceDialog.AddData.Description"),
                messages.get("SingleTestCaseRunOrDataSourceDialog.AddData.Action"), true, licenseManager, this);
        // The group wraps both selectors, and the listener fires when its selected value changes.
        BoxSelectorGroup<String> boxSelectorGroup = new BoxSelectorGroup<>(Arrays.asList(runSelector, dataSourceSelector));
        boxSelectorGroup.addSelectedValueChangeListener(new BoxSelectorChange());
        pnl.add(boxSelectorGroup);
        return pnl;
    }

    private JPanel createTitlePanel() {
        JPanel titlePanel = new JPanel(new MigLayout("wrap", "[fill,grow]", "[fill,grow][fill,grow]"));
        titlePanel.setBackground(Color.white);
        JLabel title = new JLabel();
        title.setText("<html><font color='#1270AA'>"
                + messages.get("SingleTestCaseRunOrDataSourceDialog.DialogTitle.Description") + "</font></html>");
        title.setFont(GlobalStyles.bigTitleFont());
        title.setHorizontalAlignment(SwingConstants.CENTER);
        titlePanel.add(title);
        JLabel description = new JLabel();
        description.setText("<html><font color='#686868'>"
                + messages.get("SingleTestCaseRunOrDataSourceDialog.Dialog.Question") + "</font></html>");
        description.setFont(GlobalStyles.subTitleFont());
        description.setHorizontalAlignment(SwingConstants.CENTER);
        titlePanel.add(description);
        return titlePanel;
    }

    /**
     * Checks the run selector first, then the data selector; if neither is selected, nothing
     * happens.
     */
    private class BoxSelectorChange implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            if (runSelector.isSelected()) {
                // Always uses the test case at index 0, so the suite needs at least one test case
                // on this path.
                WsdlTestCase testCase = testSuite.getTestCaseAt(0);
                // The panel that selectAndShow returns is cast to the Pro panel type, because
                // showSingleTransactionLog is called on it below.
                ProWsdlTestCaseDesktopPanel desktopPanel = (ProWsdlTestCaseDesktopPanel) UISupport.selectAndShow(testCase);
                // Runs with an empty property map; the returned runner is used only for its status
                // in the analytics call.
                TestCaseRunner runner = testCase.run(new StringToObjectMap(), true);
                desktopPanel.showSingleTransactionLog(null, testCase);
                // The status is read right after run returns, so it records whatever state the
                // runner reports at that moment.
                Analytics.trackAction(AnalyticsManager.Category.SOAPUING,
                        ReadyApiActions.START_QUICK_NEW_FUNCTIONAL_TEST_WIZARD_RUN_CREATED_TEST, "Result",
                        runner.getStatus().toString());
                setVisible(false);
            } else if (dataSourceSelector.isSelected()) {
                // This dialog is hidden before the next dialog opens, so the two dialogs are never
                // on screen together.
                setVisible(false);
                // With an empty suite, the dialog just hides and no analytics action is recorded.
                if (!testSuite.getTestCaseList().isEmpty()) {
                    UISupport.showDialog(new CreateSingleDataSourceDialog(testSuite));
                    Analytics.trackAction(AnalyticsManager.Category.SOAPUING,
                            ReadyApiActions.START_QUICK_NEW_FUNCTIONAL_TEST_WIZARD_ADD_DATA_TO_TEST);
                }

            }
        }
    }
}
