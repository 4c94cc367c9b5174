/*
 * Supplies data-source rows from an Excel workbook to test-case runs and mock runs, and builds the
 * Swing editor for its settings. The settings are the file path, worksheet name, start cell and
 * ignore-empty flag. They come from load(configuration) and are written back by save, while the
 * editor and the public setters change them and call saveConfig. At run time, prepare resets any
 * existing reader, load expands the file path and start cell in the run context and creates a
 * reader, and next pulls one row per call. load(configuration) must run before getComponent,
 * setFileName or loadFile, because it creates the fileProperty they use.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.x.impl.swing.FileExtensionHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ExcelDataSource extends AbstractDataSource implements MockDataSource {
    public static final MessageSupport messages = MessageSupport.getMessages(ExcelDataSource.class);
    public static final String TYPE = "Excel";
    /**
     * Size limit in bytes (1024*1024 = 1,048,576). An .xlsx file at or above it is read with the
     * streaming reader instead of being loaded whole.
     */
    public static final int MAX_FILE_SIZE_FOR_PARSING_IN_MEMORY = 1024*1024;


    /**
     * Separates a sheet name from a cell reference, as in Sheet1!B3, while a dollar sign marks an
     * absolute part such as $B$3. Only the text after the last separator is parsed, and the dollar
     * signs are skipped.
     */
    private static final char SEPARATOR_CHAR = '!';
    private static final char DOLLAR_CHAR = '$';
    /**
     * Keys of the editor form fields. The _PROPERTY constants below are the element names used in
     * the saved configuration.
     */
    private static final String FILE_KEY = "File";
    private static final String WORKSHEET_KEY = "Worksheet";
    private static final String START_CELL_KEY = "Start at Cell";
    private static final String IGNORE_EMPTY_KEY = "Ignore Empty";
    private static final String INSERT_ROW_NUMBER_KEY = "Insert row number";

    private static final String FILE_PROPERTY = "file";
    private static final String WORKSHEET_PROPERTY = "worksheet";
    private static final String CELL_PROPERTY = "cell";
    private static final String IGNORE_EMPTY_PROPERTY = "ignoreEmpty";
    private static final Logger LOGGER = Logger.getLogger(ExcelDataSource.class);
    JTextField pathField;
    private JPanel contentPanel;
    private SimplePathPropertySupport fileProperty;
    private String worksheet;
    private String startCell;
    private boolean ignoreEmpty;
    /**
     * Replaced by a new reader on every loadFile, and stays null until the first load, which
     * isLoaded relies on.
     */
    private ExcelReader reader;
    /**
     * Zero-based row and column of the expanded start cell, recomputed on each loadFile.
     */
    private int startRow;
    private int startColumn;
    private SimpleForm form;
    /**
     * Expanded path of the last loaded file. The test-case next compares it with a fresh expansion
     * to detect that the file has changed.
     */
    private String fileName;
    private CallToActionPanelHelper ctaHelper;
    private AbstractAction selectFileAction;

    /**
     * Latches to true once the content panel has been shown, so later edits never switch back to
     * the call-to-action view.
     */
    private boolean contentShown = false;

    public ExcelDataSource() {
        super(TYPE, "Reads properties from an XSL (Excel) file");
    }

    /**
     * Converts the column letters of a cell reference into a zero-based index in base 26 with A=0,
     * and blank input gives 0. Any sheet prefix up to the last '!' and the '$' before and after
     * the letters are skipped, and the letters end where findRowStart finds the first digit.
     * Example: Sheet1!$B$3 parses only B and gives 1, AA1 gives (0+1)*26+0 = 26, and BA1 gives
     * (1+1)*26+0 = 52.
     */
    public static int getColumn(String value) {
        if (StringUtils.isBlank(value)) {
            return 0;
        }

        int result = 0;
        int rowpos = findRowStart(value);
        String upperValue = value.toUpperCase();

        int start = value.lastIndexOf(SEPARATOR_CHAR);
        start++;
        if (value.charAt(start) == DOLLAR_CHAR) {
            start++;
        }
        int end = rowpos;
        if (value.charAt(end - 1) == DOLLAR_CHAR) {
            end--;
        }

        // Each letter after the first adds one before the multiply, because column letters have no
        // zero digit (Z is followed by AA).
        for (int i = start; i < end; i++) {
            if (i != start) {
                result++;
                result *= 26;
            }

            result += upperValue.charAt(i) - 'A';
        }

        return result;
    }

    /**
     * Returns the zero-based row of a cell reference, so B3 gives 2, and blank input gives 0. When
     * there are no digits the substring is empty, so parsing fails and 65535 is returned after a
     * warning.
     */
    public static int getRow(String value) {
        if (StringUtils.isBlank(value)) {
            return 0;
        }

        try {
            String rowpos = value.substring(findRowStart(value));
            return Integer.parseInt(rowpos) - 1;
        } catch (NumberFormatException e) {
            LOGGER.warn(e, e);
            return 65535;
        }
    }

    /**
     * Returns the index of the first digit after the last '!', or the string length if there is
     * none. getColumn and getRow both use it as the split between the letters and the row number.
     */
    private static int findRowStart(String value) {
        boolean found = false;
        int start = value.lastIndexOf(SEPARATOR_CHAR);
        start++;
        while (!found && start < value.length()) {
            if (Character.isDigit(value.charAt(start))) {
                found = true;
            } else {
                start++;
            }
        }
        return start;
    }

    public void prepare(TestCaseRunner testCaseRunner, TestCaseRunContext context, List<String> names)
    {
        resetReader();
    }

    public void prepare(MockRunner mockRunner, MockRunContext context, List<String> names) throws Exception
    {
        resetReader();
    }

    /**
     * Calls initialize on any existing reader and reports use of this data source. For the
     * in-memory reader this clears the workbook and sheet, so isLoaded turns false. It runs on
     * every prepare and finish.
     */
    private void resetReader() {
        if( reader != null )
            reader.initialize();

        sendAnalytics(ReadyApiActions.EXCEL_DATASOURCE);
    }

    /**
     * Synchronized like the test-case next, which can call it again mid-run when the file path
     * changes.
     */
    public synchronized void load(TestCaseRunner testCaseRunner, TestCaseRunContext context, List<String> names) throws Exception
    {
        loadFile(context);
    }

    public void load(MockRunner mockRunner, MockRunContext context, List<String> names) throws Exception {
        loadFile(context);
    }

    /**
     * The path and start cell may hold property expansions, so both are resolved against the run
     * context on every load. Example: a 2 MB .xlsx gets an XlsxStreamReader, while a 2 MB .xls or
     * a 500 KB .xlsx gets an ExcelMemoryReader. A missing file has length 0, so it also takes the
     * in-memory path.
     */
    private void loadFile(PropertyExpansionContext context) throws Exception {
        fileName = fileProperty.expand(context);
        File file = new File(fileName);
        String cell = PropertyExpander.expandProperties(context, startCell);
        startRow = getRow(cell);
        startColumn = getColumn(cell);

        if( StringUtils.endsWithIgnoreCase(fileName, ".xlsx") && file.length() >= MAX_FILE_SIZE_FOR_PARSING_IN_MEMORY) {
            reader = new XlsxStreamReader(worksheet, ignoreEmpty, startRow,  startColumn);
        }
        else
            reader = new ExcelMemoryReader(worksheet, ignoreEmpty, startRow, startColumn);

        reader.load(context, file);
    }

    public JComponent getPreparedProperties() {
        return null;
    }

    /**
     * True only once loadFile has created a reader that reports hasNext. For the in-memory reader
     * this means a workbook and sheet are held, not that unread rows remain.
     */
    public boolean isLoaded() {
        if (reader != null && reader.hasNext()) {
            return true;
        }

        return false;
    }

    public boolean isExhausted() {
        if (isLoaded() && reader.isExhausted()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null until loaded. If the file path now expands to a different file than the one
     * loaded, the reader is reset, the new file is loaded and the container is repositioned at its
     * start row before reading. A failure in that step is logged, and reading continues with
     * whatever reader is current.
     */
    public synchronized StringToStringMap next(TestCaseRunner testCaseRunner, TestCaseRunContext context, List<String> names)
    {
        if (!isLoaded()) {
            return null;
        }

        if (!fileName.equals(fileProperty.expand(context))) {
            finish(testCaseRunner, context);
            prepare(testCaseRunner, context, names);
            // The file was changed
            try {
                load(testCaseRunner, context, names);
                // The correct file was loaded - position at the start row
                getDataSourceContainer().repositionAtStartRow(testCaseRunner, context);
            } catch (Exception e) {
                SoapUI.logError(e);
            }
        }

        return reader.readRow(names);
    }

    /**
     * Unlike the test-case variant, this one does not check whether the file path expansion has
     * changed.
     */
    public StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> names) throws Exception {
        return isLoaded() ? reader.readRow(names) : null;
    }


    public void finish(TestCaseRunner testCaseRunner, TestCaseRunContext context) {
        resetReader();
    }


    @Override
    public void finish(MockRunner mockRunner, MockRunContext context) {
        resetReader();
    }

    public void loadConfiguration(XmlObjectConfigurationReader reader) {
        load(reader);
    }

    public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
        save(builder);
    }

    /**
     * Builds the editor on the first call and returns the cached call-to-action component on later
     * calls. The first view holds a label and a file-select button, and the content panel holds
     * the form. Each field's listener copies its value back into this object and saves the
     * configuration, so every edit is persisted at once.
     */
    public JComponent getComponent() {
        if( ctaHelper != null ) {
            return ctaHelper.getComponent();
        }

        selectFileAction = new SelectExcelFileAction();

        JLabel label = new JLabel(messages.get("ExcelDataSource.CTA.LabelText"));
        JButton button = new JButton(selectFileAction);


        final JPanel buttonPanel = new JPanel();
        buttonPanel.add(label);
        buttonPanel.add(button);

        contentPanel = new JPanel(new BorderLayout());

        ctaHelper = new CallToActionPanelHelper(messages.get("ExcelDataSource.CTA.Text"), buttonPanel, contentPanel );

        form = new SimpleForm();

        form.addSpace(5);

        FileFormComponent fileFormComponent = new FileFormComponent(messages.get("ExcelDataSource.FileToRead"),
                FileExtensionHelper.getExcelFileFilterExtensions(),
                FileExtensionHelper.getExcelFileFilterName());

        // Storing the path in fileProperty and then updating visibility makes the content panel
        // appear as soon as a non-blank path is entered.
        fileFormComponent.getTextField().getDocument().addDocumentListener( new DocumentListenerAdapter() {
            public void update(Document document) {
                String value = form.getComponentValue(FILE_KEY);
                fileProperty.set(value);
                saveConfig();
                updateCtaVisibility();
            }
        });
        PropertyExpansionPopupListener.enable(fileFormComponent.getTextField(), getDataSourceContainer().getModelItem());
        form.append(FILE_KEY, fileFormComponent);

        JTextField worksheetField = form.appendTextField(WORKSHEET_KEY, messages.get("ExcelDataSource.Worksheet.Field"));
        PropertyExpansionPopupListener.enable(worksheetField, getDataSourceContainer().getModelItem());

        worksheetField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
            public void update(Document document) {
                worksheet = form.getComponentValue(WORKSHEET_KEY);
                saveConfig();
            }
        });

        JTextField startCellField = form.appendTextField(START_CELL_KEY,
                messages.get("ExcelDataSource.StartCell.Field"));
        startCellField.setColumns(5);
        PropertyExpansionPopupListener.enable(startCellField, getDataSourceContainer().getModelItem());
        startCellField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
            public void update(Document document) {
                startCell = form.getComponentValue(START_CELL_KEY);
                saveConfig();
            }
        });

        JCheckBox ignoreEmptyCheckBox = form.appendCheckBox(IGNORE_EMPTY_KEY,
                messages.get("ExcelDataSource.IgnoreEmpty.CheckBox"), ignoreEmpty);
        ignoreEmptyCheckBox.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                ignoreEmpty = ((JCheckBox) e.getSource()).isSelected();
                saveConfig();
            }
        });

        // The fields are filled only after their listeners are attached. The ignore-empty box
        // already received its state when it was created.
        form.setComponentValue(FILE_KEY, fileProperty.getPropertyValue());
        form.setComponentValue(WORKSHEET_KEY, worksheet);
        form.setComponentValue(START_CELL_KEY, startCell);
        contentPanel.add(new JScrollPane(form.getPanel()));

        return ctaHelper.getComponent();
    }

    /**
     * Shows the content panel once the stored file path becomes non-blank. It does nothing before
     * getComponent has built the helper.
     */
    private void updateCtaVisibility() {
        if( ctaHelper != null && !contentShown ) {
            boolean buttonPanelVisible = StringUtils.isNotBlank(fileProperty.getPropertyValue());
            ctaHelper.showContentPanel(buttonPanelVisible);
            if( buttonPanelVisible ) {
                contentShown = true;
            }
        }
    }

    /**
     * Creates fileProperty only on the first call, so later reloads keep the same object. Its
     * notifyUpdate hook routes a changed path through the form when the editor exists, letting the
     * form's listener save it, and otherwise saves directly. Missing settings default to an empty
     * path, an empty worksheet, start cell A1 and ignoreEmpty false.
     */
    protected void load(XmlObjectConfigurationReader configuration) {
        if( fileProperty == null) {
            fileProperty = new SimplePathPropertySupport((AbstractWsdlModelItem) getDataSourceContainer().getModelItem()) {
                protected void notifyUpdate(String oldPath, String newPath) {
                    if(form!= null) {
                        form.setComponentValue(FILE_KEY, fileProperty.getPropertyValue());
                    }
                    else {
                        saveConfig();
                    }
                }
            };
        }

        this.fileProperty.setPropertyValue(configuration.readString(FILE_PROPERTY, ""));
        worksheet = configuration.readString(WORKSHEET_PROPERTY, "");
        startCell = configuration.readString(CELL_PROPERTY, "A1");
        ignoreEmpty = configuration.readBoolean(IGNORE_EMPTY_PROPERTY, false);
    }

    protected void save(XmlObjectConfigurationBuilder configuration) {
          configuration.add(FILE_PROPERTY, fileProperty.getPropertyValue());
          configuration.add(WORKSHEET_PROPERTY, worksheet);
          configuration.add(CELL_PROPERTY, startCell);
          configuration.add(IGNORE_EMPTY_PROPERTY, ignoreEmpty);
    }

    /**
     * Gathers the property expansions found in this object's fileName, worksheet and startCell
     * properties.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "fileName"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "worksheet"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "startCell"));

        return (PropertyExpansion[]) result.toArray(new PropertyExpansion[result.size()]);
    }

    /**
     * Resolves expansions in the path without a run context, unlike loadFile.
     */
    public String getFileName() {
        return fileProperty.expand();
    }

    /**
     * Like the other setters, this goes through the form when the editor exists, so the field's
     * listener updates the value and saves. Without an editor it sets the value and saves
     * directly.
     */
    public void setFileName(String fileName) {
        if(form!= null) {
            form.setComponentValue(FILE_KEY, fileName);
        }
        else {
            fileProperty.set(fileName);
            saveConfig();
        }
    }

    public void resolve( ResolveContext<?> context )
    {
          super.resolve( context );

          fileProperty.resolveFile( context, messages.get("ExcelDataSource.Error.MissingExcelDataSourceFile"),
                  null, null, true);
    }

    public void addExternalDependency( List<ExternalDependency> dependencies) {
        dependencies.add(new PathPropertyExternalDependency(fileProperty));
    }

     public boolean getIgnoreEmpty() {
        return ignoreEmpty;
    }

    public void setIgnoreEmpty(boolean ignoreEmpty) {
        if(form!= null) {
            form.setComponentValue(IGNORE_EMPTY_KEY, Boolean.toString(ignoreEmpty));
        }
        else {
            this.ignoreEmpty = ignoreEmpty;
            saveConfig();
        }
    }

    public String getStartCell() {
        return startCell;
    }

    public void setStartCell(String cell) {
        if(form!= null) {
            form.setComponentValue(START_CELL_KEY, cell);
        }
        else {
            this.startCell = cell;
            saveConfig();
        }
    }

    public String getWorksheet() {
        return worksheet;
    }

    public void setWorksheet(String worksheet) {
        if(form!= null) {
            form.setComponentValue(WORKSHEET_KEY, worksheet);
        }
        else {
            this.worksheet = worksheet;
            saveConfig();
        }
    }

    /**
     * The three field popup menus are released only when the editor has been built.
     */
    @Override
    public void release() {
        PropertyExpansionPopupListener.disable(pathField);
        if(form!= null) {
            PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent(FILE_KEY));
            PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent(WORKSHEET_KEY));
            PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent(START_CELL_KEY));
        }
    }

    /**
     * Lets the user pick an Excel file from the call-to-action panel, and cancelling the dialog
     * returns without any change.
     */
    public class SelectExcelFileAction extends AbstractAction {
        public SelectExcelFileAction() {
            super(messages.get("ExcelDataSource.CTA.ButtonText"));
        }

        public void actionPerformed(ActionEvent e) {

            File file = UISupport.getFileDialogs().openFile(this, messages.get("ExcelDataSource.CTA.FileDialog.Title"), FileExtensionHelper.getExcelFileFilterExtensions(), FileExtensionHelper.getExcelFileFilterName(), null);
            if (file == null) {
                return;
            }

            String excelFile = file.getAbsolutePath();
            // Setting the form field fires its listener, which stores the path, saves and reveals
            // the content panel before the importer runs on the container.
            form.setComponentValue(FILE_KEY, excelFile);
            PropertyImporter importer = new PropertyImporter(getDataSourceContainer());
            importer.importProperties();
        }
    }
}
