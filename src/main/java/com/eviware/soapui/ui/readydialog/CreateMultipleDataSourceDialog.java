/*
 * A modal two-page dialog that adds a data source to one test case of a suite. The first page
 * lists the suite's test cases as radio buttons, with the first one preselected. Next swaps in the
 * second page, where the user names the data source, picks a spreadsheet or CSV file, and chooses
 * whether to import property names from it. Both pages are built in the constructor, and Next and
 * Back only switch the content pane, so entered values survive moving between pages. Add Data
 * validates the path, creates the data source and its loop around the test case's first step, and
 * then closes the dialog.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.CancelButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class CreateMultipleDataSourceDialog extends JDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(CreateMultipleDataSourceDialog.class);

    /**
     * Holds one row per test case, filled by populateTestCases.
     */
    private JPanel testCasePanel = new JPanel(new MigLayout("", "grow,fill", ""));

    private WsdlTestSuite testSuite;
    private JLabel selectFileLabel;

    private JButton addDataButton;
    private JButton cancelButton;
    private JButton nextButton;
    private JButton backButton;

    private JPanel firstPagePanel = new JPanel(new MigLayout("", "grow,fill", "grow,fill"));
    private JPanel secondPagePanel = new JPanel(new MigLayout("", "grow,fill", "grow,fill"));

    /**
     * Radio buttons in suite order. Each carries its WsdlTestCase under the client property key
     * TestCase, and testCaseGroup keeps at most one of them selected.
     */
    private List<JRadioButton> testCaseRadioButtons = new ArrayList<JRadioButton>();
    private javax.swing.ButtonGroup testCaseGroup = new javax.swing.ButtonGroup();

    private JTextField dataSourceNameField;
    private JTextField filePathField;

    private JButton browseButton;
    private SelectFileAction selectFileAction = new SelectFileAction();
    private JCheckBox importPropertiesBox;

    /**
     * Sets the first page as the content pane and prepares the second page up front; pack then
     * sizes the dialog to the 700 by 500 preferred size.
     */
    public CreateMultipleDataSourceDialog(WsdlTestSuite testSuite) {
        setLocationRelativeTo(UISupport.getMainFrame());
        setIconImages(SoapUI.getFrameIcons());
        this.testSuite = testSuite;
        setTitle(messages.get("CreateMultipleDataSourceDialog.DialogTitle"));
        DialogSupport.addEscapeAction(this);
        setResizable(false);
        setContentPane(buildFirstPage());
        buildDataSourcePage();
        setModal(true);
        setPreferredSize(new Dimension(700, 500));
        pack();
    }

    private JPanel buildFirstPage() {
        firstPagePanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.SelectTestCaseLabel")), "wrap, dock north, gapx 20");
        populateTestCases();
        JScrollPane scrollPane = new JScrollPane(testCasePanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        firstPagePanel.add(scrollPane);
        firstPagePanel.add(buildNextCancelPanel(), "dock south,grow");
        firstPagePanel.setPreferredSize(new Dimension(700, 500));
        return firstPagePanel;
    }

    /**
     * Fills secondPagePanel, which stays off screen until NextAction sets it as the content pane.
     */
    private void buildDataSourcePage() {
        JPanel centerPanel = new JPanel(new MigLayout("", "20[][][]20", "[]5[]"));
        secondPagePanel.setBackground(Color.white);
        centerPanel.setBackground(Color.white);
        Border border = BorderFactory.createEmptyBorder(0, 2, 0, 0);

        centerPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.AddData.DatasourceName")));
        dataSourceNameField = DialogSupport.createTextField("");
        dataSourceNameField.setBorder(BorderFactory.createCompoundBorder(dataSourceNameField.getBorder(), border));
        centerPanel.add(dataSourceNameField, "wrap");

        selectFileLabel = DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.SelectFileLabel"));
        centerPanel.add(selectFileLabel);

        filePathField = DialogSupport.createTextField("");
        filePathField.setBorder(BorderFactory.createCompoundBorder(filePathField.getBorder(), border));
        centerPanel.add(filePathField);

        browseButton = new JButton();
        browseButton.setAction(selectFileAction);
        centerPanel.add(browseButton, "wrap");

        centerPanel.add(DialogSupport.createLabel(messages.get("CreateMultipleDataSourceDialog.ImportPropertiesLabel")));
        // Checked by default, so property names come from the file unless the user unchecks it.
        importPropertiesBox = DialogSupport.createCheckBox(true, messages.get("CreateMultipleDataSourceDialog.ImportPropertiesDescription"));
        centerPanel.add(importPropertiesBox, "wrap");

        secondPagePanel.add(centerPanel, "dock center");
        secondPagePanel.add(buildSecondPageButtons(), "dock south, grow");
        secondPagePanel.add(buildHelpPanel(), "dock south");
    }

    private JPanel buildHelpPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        JPanel linkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        linkPanel.add(UISupport.createLabelLink("/soapui/data_driven/tutorial/files/start", messages.get("CreateMultipleDataSourceDialog.HelpLabel")));
        linkPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.defaultBorderColor()));
        panel.add(linkPanel, "dock south");
        return panel;
    }

    private JPanel buildSecondPageButtons() {
        JPanel addDataPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        backButton = new ReadyApiButton();
        backButton.setAction(new BackAction("Back"));
        addDataButton = new ReadyApiButton();
        addDataButton.setAction(new AddDataAction("Add Data"));
        cancelButton = new CancelButton();
        cancelButton.setAction(new CancelAction("Cancel"));
        // On Mac, Cancel comes first, then Back and Add Data; elsewhere Cancel comes last.
        if (UISupport.isMac()) {
            addDataPanel.add(cancelButton, "push, al right");
            addDataPanel.add(backButton);
            addDataPanel.add(addDataButton);
        } else {
            addDataPanel.add(backButton, "push, al right");
            addDataPanel.add(addDataButton);
            addDataPanel.add(cancelButton);
        }
        addDataPanel.setBackground(Color.white);
        return addDataPanel;
    }

    private JPanel buildNextCancelPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 10));
        nextButton = new ReadyApiButton();
        nextButton.setAction(new NextAction("Next"));
        cancelButton = new CancelButton();
        cancelButton.setAction(new CancelAction("Cancel"));
        if (UISupport.isMac()) {
            panel.add(cancelButton, "push, al right");
            panel.add(nextButton);
        } else {
            panel.add(nextButton, "push, al right");
            panel.add(cancelButton);

        }
        panel.setBackground(Color.white);
        return panel;
    }

    private void populateTestCases() {
        // The raw cast treats the suite's test case list as WsdlTestCase. Each row stores its test
        // case on its radio button, so the selection can be mapped back later.
        for (WsdlTestCase wtc : (List<WsdlTestCase>) (List) testSuite.getTestCaseList()) {
            JLabel label = DialogSupport.createDescriptionLabelWithIcon(wtc.getName(), UISupport.createImageIcon("/test_case.png"));
            label.setMaximumSize(new Dimension(600, 300));
            JPanel radioAndLabelWrapperPanel = new JPanel(new MigLayout("", "30[][grow,fill]", "grow,fill"));
            JRadioButton radioButton = DialogSupport.createRadioButton(false, "");
            radioButton.putClientProperty("TestCase", wtc);
            testCaseRadioButtons.add(radioButton);
            testCaseGroup.add(radioButton);
            radioAndLabelWrapperPanel.add(radioButton);
            radioAndLabelWrapperPanel.add(label);

            radioAndLabelWrapperPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ReadyApiStyles.Colors.BORDER));
            testCasePanel.add(radioAndLabelWrapperPanel, "wrap,gapx 30");
        }
        // Preselecting the first row means a test case is selected whenever the suite has any.
        if (!testCaseRadioButtons.isEmpty()) {
            testCaseRadioButtons.get(0).setSelected(true);
        }
    }

    private class NextAction extends AbstractAction {

        public NextAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only swaps the content pane; the selected test case is read later, by
            // createDataSource.
            setContentPane(secondPagePanel);
            pack();
        }
    }

    private class CancelAction extends AbstractAction {

        CancelAction(String cancel) {
            super(cancel);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    private class AddDataAction extends AbstractAction {

        AddDataAction(String addData) {
            super(addData);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // validateFile returns true for an unusable path, after showing its own message, so
            // the dialog stays open for correction.
            if (validateFile()) {
                return;
            }
            try {
                createDataSource();
                dispose();
            } catch (Exception ex) {
                SoapUI.logError(ex);
                UISupport.showErrorMessage(messages.get("CreateMultipleDataSourceDialog.DataSource.Error"));
            }
        }

    }

    private class BackAction extends AbstractAction {

        BackAction(String back) {
            super(back);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setContentPane(firstPagePanel);
            pack();
        }

    }

    private class SelectFileAction extends AbstractAction {

        public SelectFileAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A cancelled file chooser returns null and leaves the current path unchanged.
            File file = UISupport.getFileDialogs().openFile(this, "Select file", FileExtensionHelper.getExcelAndСsvFileFilterExtensions(), FileExtensionHelper.getExcelAndCSVFileFilterName(), null);
            if (file != null) {
                filePathField.setText(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns true when the path is empty or names no existing file; File resolves a relative path
     * against the working directory.
     */
    private boolean validateFile() {
        String filePath = filePathField.getText();
        if (StringUtils.isNullOrEmpty(filePath)) {
            UISupport.showErrorMessage(messages.get("CreateMultipleDataSourceDialog.FileNotSpecifiedError"));
            return true;
        }
        if (!new File(filePath).exists()) {
            UISupport.showErrorMessage(String.format(messages.get("CreateMultipleDataSourceDialog.FileNotExistError"), filePath));
            return true;
        }
        return false;
    }

    /**
     * Order matters: parameter names are read from the first test step before the data source is
     * inserted, and the data source is appended, then moved ahead of that step by name. Property
     * names come from the file when import is checked or when the request yields null. Otherwise
     * the file is set up by its extension and the request's names are used. Filling then also
     * replaces empty values and assigns properties by position.
     */
    private void createDataSource() throws Exception {
        WsdlTestCase wtc = null;
        WsdlDataSourceTestStep dataSourceTestStep = null;
        WsdlDataSourceLoopTestStep dataSourceLoopTestStep = null;
        try {
            String filePath = filePathField.getText();

            // An empty name field falls back to DataSource.
            String dataSourceName = StringUtils.isNullOrEmpty(dataSourceNameField.getText()) ? "DataSource" : dataSourceNameField.getText();
            wtc = (WsdlTestCase) getSelectedTestCaseButton().getClientProperty("TestCase");

            // The first step of the selected test case is the request being driven; its name is
            // used later to place the data source and the loop.
            WsdlTestStep testStep = wtc.getTestStepAt(0);
            String testStepName = testStep.getName();

            List<String> paramNames = AddDataSourceHelper.getParamsFromRequest(wtc.getTestStepAt(0));

            // Inserted at index getTestStepCount, which is the end of the list, before being
            // moved.
            dataSourceTestStep = (WsdlDataSourceTestStep) wtc.insertTestStep("datasource", dataSourceName, wtc.getTestStepCount());

            DataSourceUtil.initExcelDataSource(dataSourceTestStep, filePath);

            List<String> propertiesList = null;

            if(importPropertiesBox.isSelected()){
                propertiesList = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, filePath);
            }else if(paramNames != null){
                DataSourceUtil.initDataSourceByFileExtension(dataSourceTestStep, filePath);
                propertiesList = paramNames;
            }else{
                propertiesList = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, filePath);
            }

            dataSourceTestStep.addProperties(propertiesList);

            UISupport.selectAndShow(dataSourceTestStep);

            DataSourceUtil.exportPropertiesValues(dataSourceTestStep);

            DataSourceUtil.moveDataSourceBeforeTestStep(dataSourceTestStep, testStepName);

            dataSourceLoopTestStep = DataSourceUtil.createAndConfigureDataSourceLoopTestStep(dataSourceTestStep, testStepName);

            AddDataSourceHelper.fillRequestPropertiesFromDataSource(testStep, paramNames, dataSourceTestStep, true, false);

            UISupport.selectAndShow(wtc);

        } catch (Exception ex) {
            if (dataSourceLoopTestStep != null) {
                wtc.removeTestStep(dataSourceLoopTestStep);
            }
            if (dataSourceTestStep != null) {
                wtc.removeTestStep(dataSourceTestStep);
            }
            throw ex;
        } finally {
            // Runs on both success and failure, so the test case is shown either way.
            UISupport.selectAndShow(wtc);
        }
    }

    /**
     * Returns null when no radio button is selected, e.g. for a suite without test cases.
     */
    private JRadioButton getSelectedTestCaseButton() {
        for (JRadioButton radioButton : testCaseRadioButtons) {
            if (radioButton.isSelected()) {
                return radioButton;
            }
        }
        return null;
    }

}
