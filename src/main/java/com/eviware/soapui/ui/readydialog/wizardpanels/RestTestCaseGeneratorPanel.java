/*
 * Wizard step that lets the user choose between generating one test case or several from the URIs
 * entered earlier, then builds a project and test cases from them. The choice comes from two box
 * selectors in one group, and a change to either selection enables proceeding. proceed reads the
 * "URLs" and "Methods" lists that the URI setup step puts into the shared wizard context and
 * passes them to the project builder with the single/multiple flag. It then selects the resulting
 * suite and queues a follow-up dialog that matches the choice. shouldBeSkipped reads the same
 * "URLs" entry to skip the step when only one URI is filled.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class RestTestCaseGeneratorPanel extends WizardStepPanel {

    private final static MessageSupport messages = MessageSupport.getMessages(RestTestCaseGeneratorPanel.class);
    /**
     * May be null when the no-argument constructor is used; in this class it is only handed on to
     * the follow-up run or data source dialogs.
     */
    private final LicenseManagerService licenseManager;

    /**
     * Set in createTestTypePanel. The selection listener, proceed (for the single-case flag) and
     * openSuiteDialog (to pick the dialog) all read them.
     */
    private BoxSelector<String> singleTestCaseSelector;
    private BoxSelector<String> multipleTestCaseSelector;

    public RestTestCaseGeneratorPanel() {
        this(null);
    }

    public RestTestCaseGeneratorPanel(LicenseManagerService licenseManager) {
        this.licenseManager = licenseManager;
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    private JPanel createTestTypePanel() {
        JPanel panel = new JPanel(new MigLayout("wrap 2, center", "20[]20[]20", ""));
        singleTestCaseSelector = new BoxSelector<String>(messages.get("RestTestCaseGenerator.SingleTestCase.Label"), messages.get("RestTestCaseGenerator.SingleTestCase.Description"));
        multipleTestCaseSelector = new BoxSelector<String>(messages.get("RestTestCaseGenerator.MultipleTestCases.Label"), messages.get("RestTestCaseGenerator.MultipleTestCases.Description"));
        // Grouping the two selectors lets a single listener react to a change in either one.
        BoxSelectorGroup<String> group = new BoxSelectorGroup<String>(Arrays.asList(singleTestCaseSelector, multipleTestCaseSelector));
        group.addSelectedValueChangeListener(new TestTypeChangeListener());
        panel.add(group);
        return panel;
    }

    /**
     * The dialog is queued on the Swing event thread instead of being shown inside proceed. The
     * selector is read when the queued task runs: multiple selected gives the multiple-test-case
     * dialog, and anything else gives the single one.
     */
    private void openSuiteDialog(final WsdlTestSuite suite) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (multipleTestCaseSelector.isSelected())
                    showMultipleTestCaseDialog(suite);
                else
                    showSingleTestCaseDialog(suite);
            }
        });
    }

    private void showSingleTestCaseDialog(WsdlTestSuite suite) {
        SingleTestCaseRunOrDataSourceDialog dialog = new SingleTestCaseRunOrDataSourceDialog(suite, licenseManager);
        UISupport.showDialog(dialog);
    }

    private void showMultipleTestCaseDialog(WsdlTestSuite suite) {
        MultipleTestCaseRunOrDataSourceDialog dialog = new MultipleTestCaseRunOrDataSourceDialog(suite, licenseManager);
        UISupport.showDialog(dialog);
    }

    private class TestTypeChangeListener implements PropertyChangeListener {

        /**
         * This only ever enables proceeding and no branch turns it back off, so once either
         * selector is chosen the step stays ready.
         */
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if (singleTestCaseSelector.isSelected() || multipleTestCaseSelector.isSelected())
                RestTestCaseGeneratorPanel.this.setReadyToProceed(true);
        }
    }

    @Override
    public boolean proceed() {
        try {
            // The builder works against the global workspace. The cast requires a WorkspaceImpl,
            // and a ClassCastException would land in the catch below.
            WsdlProjectBuilder builder = new WsdlProjectBuilder((WorkspaceImpl) SoapUI.getWorkspace());
            WsdlProject project = builder.createProjectFromURI();
            if (project != null) {
                // These are the live field and combo box lists stored by the URI setup step. A
                // missing key yields null, which is passed straight to the builder.
                List uriFields = (List) getContext().get("URLs");
                List methodBoxes = (List) getContext().get("Methods");
                List<WsdlTestCase> testCases = builder.createTestCasesFromUri(singleTestCaseSelector.isSelected(), project, uriFields, methodBoxes);

                // When no project or no test cases come back, nothing is shown and proceed still
                // returns true.
                if (testCases != null && testCases.size() > 0) {
                    Analytics.trackAction(ReadyApiActions.CREATE_REST_PROJECT);
                    // Only the first test case's suite is selected and handed to the follow-up
                    // dialog.
                    UISupport.selectAndShow(testCases.get(0).getTestSuite());
                    openSuiteDialog(testCases.get(0).getTestSuite());
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad cast of the context entries, is reported and keeps the
            // wizard on this step by returning false.
            UISupport.showErrorMessage(e);
            return false;
        }
        return true;
    }

    @Override
    public String getStepName() {
        return messages.get("RestTestCaseGeneratorPanel.StepName");
    }

    protected Component build() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        JLabel headerLabel = createHeaderLabel(messages.get("RestTestCaseGenerator.DescriptionLabel"));
        headerLabel.setBorder(BorderFactory.createEmptyBorder(8, 16, 0, 0));
        mainPanel.add(headerLabel, BorderLayout.NORTH);
        mainPanel.add(createTestTypePanel(), BorderLayout.CENTER);

        return mainPanel;
    }

    /**
     * Skips this step when exactly one URI has been entered.
     */
    @Override
    public boolean shouldBeSkipped() {
           // Counts non-empty text fields, ignores other list entries, and stops early once a
           // second filled field is seen. For example, texts "a", "" and "b" reach a count of 2 at
           // the third field and return false, while "" and "x" end at 1 and return true. A
           // missing or non-list entry, or no filled field, returns false.
           Object uris = getContext().get("URLs");
           if (uris instanceof List) {
               List uriList = (List) uris;
               int numberOfURIs = 0;
               for (Object uri : uriList) {
                   if (uri instanceof JTextField) {
                       if (!StringUtils.isNullOrEmpty(((JTextField) uri).getText()))
                           numberOfURIs++;
                       if (numberOfURIs > 1)
                           return false;
                   }
               }
               if(numberOfURIs == 1)
                   return true;
               else
                   return false;
           }
           return false;
       }
}
