/*
 * Reads rows from a separated text file for test-case runs and mock runs. prepare resets run
 * state, load expands the path and charset and opens a buffered reader, each next reads one line
 * and maps its columns onto the requested names, and finish closes the reader. Settings live in
 * fields, are persisted through load/save configuration, and are edited in a lazily built form
 * whose listeners write back and save. In test runs, next reopens the file when the expanded path
 * changes.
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
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.ui.CallToActionPanelHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
import javax.swing.text.Document;

public class FileDataSource extends AbstractDataSource implements MockDataSource {
    public final static MessageSupport messages = MessageSupport.getMessages(FileDataSource.class);
    private static final String FILE_FIELD = "File";
    public static final String TYPE = "File";
    private static final String TRIM_FIELD = "Trim";
    private static final String SEPARATOR_FIELD = "Separator";
    private static final String CHARSET_FIELD = "Charset";
    private static final String QUOTED_VALUES_FIELD = "Quoted Values";
    private static final String TRIM_PROPERTY = "trim";
    private static final String SEPARATOR_PROPERTY = "separator";
    private static final String FILE_NAME_PROPERTY = "fileName";
    private static final String CHARSET_PROPERTY = "charset";
    private static final String QUOTED_VALUES_PROPERTY = "quotedValues";

    private boolean trim;
    private String separator;
    /**
     * Open between load and finish; null means not loaded, which isLoaded, isExhausted and
     * internalNext depend on.
     */
    private BufferedReader reader;
    private SimpleForm form;
    /**
     * Set once readLine reports end of input; cleared only by internalPrepare.
     */
    private boolean exhausted;
    /**
     * Expanded path of the open file, which next compares against a fresh expansion to detect a
     * change.
     */
    private String fileName;
    private String charset;
    private boolean quoted;

    private CallToActionPanelHelper callToActionHelper;
    private AbstractAction selectFileAction;
    private SimplePathPropertySupport filePathSupport;
    private JPanel contentPanel;
    /**
     * Latches true once a non-empty path has revealed the content panel, so the panel is not
     * re-evaluated afterwards.
     */
    private boolean contentShown = false;

    public FileDataSource() {
        super(TYPE, "Reads properties from a seperated textfile");
    }

    @Override
    public void prepare(TestCaseRunner runner, TestCaseRunContext context, List<String> names) {
        internalPrepare();
    }

    protected void internalPrepare() {
        // Resets run state so isLoaded and isExhausted report false until load opens the file.
        reader = null;
        exhausted = false;
        sendAnalytics(ReadyApiActions.FILE_DATASOURCE);
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    @Override
    public void load(TestCaseRunner runner, TestCaseRunContext context, List<String> names) throws Exception {
        internalLoad(context);
    }

    protected void internalLoad(PropertyExpansionContext context) throws UnsupportedEncodingException, FileNotFoundException {
            // The path may hold property expansions, so it is resolved against the current run
            // context on each load.
            fileName = filePathSupport.expand(context);
            openReader(context);
    }

    private void openReader(PropertyExpansionContext context) throws UnsupportedEncodingException,
            FileNotFoundException {
        // The charset may also hold expansions; if it expands to empty, the JVM default
        // file.encoding is used instead.
        String cs = PropertyExpander.expandProperties( context, charset );
        if (!StringUtils.hasContent(cs)) {
            cs = System.getProperty("file.encoding");
        }

        // A missing file raises FileNotFoundException and an unknown charset name raises
        // UnsupportedEncodingException, both propagating out of load.
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),cs));
    }


    @Override
    public boolean isLoaded() {
        if (reader != null)
            return true;
        return false;
    }

    @Override
    public boolean isExhausted() {
        // Exhaustion only counts while a reader is open, so after finish this reports false.
        if (reader != null && exhausted)
            return true;
        return false;
    }

    @Override
    public synchronized StringToStringMap next(TestCaseRunner runner, TestCaseRunContext context,
                                               List<String> names) {
        // filename changed?
        if (!fileName.equals(filePathSupport.expand(context))) {
            // When the path expands differently now, for example because a referenced property
            // changed between iterations, the old file is closed, the new one opened and the
            // container repositioned at its start row.
            fileName = filePathSupport.expand(context);

            try {
                reader.close();
                openReader(context);
                getDataSourceContainer().repositionAtStartRow(runner, context);
            } catch (Exception e) {
                // Failures while switching files are logged, not thrown, and internalNext still
                // runs afterwards.
                SoapUI.logError(e);
            }
        }
        
        return internalNext(names);
    }

    protected StringToStringMap internalNext(List<String> names) {
        if (reader == null || exhausted)
            return null;

        try {
            // equals is narrowed to identity, so two rows with equal contents never compare equal.
            StringToStringMap result = new StringToStringMap() {
                @Override
                public boolean equals(Object b) {
                    if (b == this)
                        return true;
                    return false;
                }
            };

            // Each call consumes one line; a null from readLine marks end of file, and later calls
            // then return null without reading.
            String line = reader.readLine();
            if (line == null) {
                exhausted = true;
                return null;
            }

            // The separator is kept as typed, so the two-character escapes \t and \n become real
            // tab and newline characters, and an empty separator falls back to a comma.
            String sep = this.separator;
            if (sep.equals("\\t")) {
                sep = "\t";
            } else if (sep.equals("\\n")) {
                sep = "\n";
            } else if (sep.isEmpty()) {
                sep = ",";
            }

            if (line == null || names == null)
                return result;

            // The quote character stays 0 unless quoted values are enabled, in which case the
            // double quote is passed to the row splitter.
            char quote = (char) 0;
            if (quoted) {
                quote = '\"';
            }

            // Only the first separator character is used, so a separator typed as ";;" splits on
            // ';'.
            StringList row = StringUtils.readSeparatedRow(line, sep
                    .charAt(0), quote);
            // Columns map to names by position: with names [a, b, c] and a row that splits into
            // "1" and " 2", a gets "1", b gets "2" (or " 2" when trim is off) and c gets the empty
            // string. Columns beyond the names are dropped.
            for (int i = 0; i < names.size(); i++) {
                if (i < row.size()) {
                    result.put(names.get(i), trim ? row.get(i).trim() : row.get(i));
                } else {
                    result.put(names.get(i), "");
                }
            }

            return result;
        } catch (IOException e) {
            // A read error is logged and the row comes back as null, like end of input, but
            // exhausted stays false.
            SoapUI.logError(e);
        }

        return null;
    }

    @Override
    public void finish(TestCaseRunner runner, TestCaseRunContext context) {
        internalFinish();
    }


    @Override
    public void prepare(MockRunner runner, MockRunContext context, List<String> names) throws Exception {
        internalPrepare();
    }

    @Override
    public void load(MockRunner runner, MockRunContext context, List<String> names) throws Exception {
        internalLoad(context);
    }

    @Override
    public StringToStringMap next(MockRunner runner, MockRunContext context, List<String> names) throws Exception {
        return internalNext(names);
    }

    @Override
    public void finish(MockRunner runner, MockRunContext context) {
        internalFinish();
    }

    @Override
    public void loadConfiguration(XmlObjectConfigurationReader reader) {
        load(reader);
    }

    @Override
    public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
        save(builder);
    }

    protected void internalFinish() {
        // Closes and clears the reader so isLoaded reports false; a second call does nothing.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                SoapUI.logError(e);
            }

            reader = null;
        }
    }

    @Override
    public JComponent getComponent() {
        // The component is built once and cached; later calls return the same panel.
        if (callToActionHelper != null) {
            return callToActionHelper.getComponent();
        }

        this.selectFileAction = new SelectFileAction();
        JLabel label = new JLabel(messages.get("FileDataSource.CTA.LabelText"));
        JButton comp = new JButton(selectFileAction);
        JPanel ctaComp = new JPanel();
        ctaComp.add(label);
        ctaComp.add(comp);

        this.contentPanel = new JPanel(new BorderLayout());

        // The call-to-action panel shows the file-select prompt until updateContentPanel reveals
        // the settings form held in contentPanel.
        this.callToActionHelper = new CallToActionPanelHelper(
                messages.get("FileDataSource.CTA.Text"), ctaComp, contentPanel);

        form = new SimpleForm();

        form.addSpace(5);

        FileFormComponent fileComponent = new FileFormComponent(
                messages.get("FileDataSource.OpenFileDialog.FileToRead"));
        fileComponent.setModelItem((AbstractWsdlModelItem) getDataSourceContainer().getModelItem());
        // Each edit of the path text stores it in filePathSupport, saves the configuration and may
        // reveal the content panel.
        fileComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                String value = form.getComponentValue(FILE_FIELD);
                filePathSupport.set(value);
                saveConfig();

                updateContentPanel();
            }
        });

        PropertyExpansionPopupListener.enable(fileComponent.getTextField(), getDataSourceContainer().getModelItem());

        form.append(FILE_FIELD, fileComponent);

        JTextField tfSeparator = form.appendTextField(SEPARATOR_FIELD, messages.get("FileDataSource.Separator.Field"));
        tfSeparator.setColumns(2);
        // Separator and charset edits are copied into their fields and saved at once, keeping the
        // persisted configuration in step with the form.
        tfSeparator.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                separator = form.getComponentValue(SEPARATOR_FIELD);
                saveConfig();
            }
        });

        JTextField tfCharset = form.appendTextField(CHARSET_FIELD, messages.get("FileDataSource.Charset.Field"));
        tfCharset.setColumns(10);
        tfCharset.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                charset = form.getComponentValue(CHARSET_FIELD);
                saveConfig();
            }
        });

        JCheckBox cbTrim = form.appendCheckBox(TRIM_FIELD, messages.get("FileDataSource.Trim.Field"), trim);
        cbTrim.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                trim = ((JCheckBox) form.getComponent(TRIM_FIELD)).isSelected();
                saveConfig();
            }
        });

        JCheckBox cbQuoted = form.appendCheckBox(QUOTED_VALUES_FIELD, messages.get("FileDataSource.Quoted.Field"), quoted);
        cbQuoted.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                quoted = ((JCheckBox) form.getComponent(QUOTED_VALUES_FIELD)).isSelected();
                saveConfig();
            }
        });

        form.setComponentValue(FILE_FIELD, filePathSupport.getPropertyValue());
        form.setComponentValue(SEPARATOR_FIELD, separator);
        form.setComponentValue(CHARSET_FIELD, charset);

        contentPanel.add(new JScrollPane(form.getPanel()));
        return callToActionHelper.getComponent();
    }

    private void updateContentPanel() {
        // Does nothing before the component exists, or once the content has been shown.
        if (callToActionHelper == null || contentShown) {
            return;
        }

        String fileValue = form.getComponentValue(FILE_FIELD);
        boolean hasContent = StringUtils.hasContent(fileValue);
        callToActionHelper.showContentPanel(hasContent);
        if (hasContent) {
            contentShown = true;
        }
    }

    public class SelectFileAction extends AbstractAction {
        public SelectFileAction() {
            super(messages.get("FileDataSource.CTA.ButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs().open(
                    this,
                    messages.get("FileDataSource.CTA.FileDialog.Title"),
                    null, null, null);

            // A cancelled dialog yields null and leaves everything unchanged.
            if (file != null) {
                String path = file.getAbsolutePath();
                form.setComponentValue(FILE_FIELD, path);

                // After the path is set, properties are imported through PropertyImporter for the
                // owning container.
                PropertyImporter propertyImporter = new PropertyImporter(getDataSourceContainer());
                propertyImporter.importProperties();
            }
        }
    }


    @Override
    public void release() {
        super.release();

        if (form != null) {
            // Releases the property-expansion popup attached to the file field in getComponent.
            PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent(FILE_FIELD));
        }
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // The path support is created on the first configuration load and reused afterwards. Its
        // update callback pushes the new value into the form, or saves the configuration directly
        // when no form exists yet.
        if (filePathSupport == null) {
            filePathSupport = new SimplePathPropertySupport(
                    (AbstractWsdlModelItem) getDataSourceContainer().getModelItem()) {

                @Override
                protected void notifyUpdate(String oldValue, String newValue) {
                    if (form != null) {
                        form.setComponentValue(FILE_FIELD, filePathSupport.getPropertyValue());
                    } else {
                        saveConfig();
                    }
                }
            };
        }

        filePathSupport.setPropertyValue(reader.readString(FILE_NAME_PROPERTY, ""));

        // Defaults for absent keys: comma separator, trimming on, JVM default encoding and quoting
        // off, with an empty file name.
        separator = reader.readString(SEPARATOR_PROPERTY, ",");
        trim = reader.readBoolean(TRIM_PROPERTY, true);
        charset = reader.readString(CHARSET_PROPERTY, System.getProperty("file.encoding"));
        quoted = reader.readBoolean(QUOTED_VALUES_PROPERTY, false);
        
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // The unexpanded path value is stored, so property references survive a save and reload.
        builder.add(FILE_NAME_PROPERTY, filePathSupport.getPropertyValue());
        builder.add(SEPARATOR_PROPERTY, separator);
        builder.add(TRIM_PROPERTY, trim);
        builder.add(CHARSET_PROPERTY, charset);
        builder.add(QUOTED_VALUES_PROPERTY, quoted);
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Only the file name and charset are scanned for property expansions; the separator is
        // not.
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(
                getDataSourceContainer().getModelItem(), this, FILE_NAME_PROPERTY));

        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(
                getDataSourceContainer().getModelItem(), this, CHARSET_PROPERTY));

        return result.toArray(new PropertyExpansion[result.size()]);
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);
        // Lets the resolve process flag the data source file as missing and offer to locate it.
        filePathSupport.resolveFile(context, "Missing DataSource File", null, null, true);
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
        dependencies.add(new PathPropertyExternalDependency(filePathSupport));
    }

    public String getFileName() {
        // Expands without a run context, unlike internalLoad, which expands against the run
        // context.
        return filePathSupport.expand();
    }

    /**
     * Once the form exists, setters write to its fields; otherwise they set state and save
     * directly.
     */
    public void setFileName(String fileName) {
        if (form != null) {
            form.setComponentValue(FILE_FIELD, fileName);
        } else {
            filePathSupport.set(fileName);
            saveConfig();
        }
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        if (form != null) {
            form.setComponentValue(CHARSET_FIELD, charset);
        } else {
            this.charset = charset;
            saveConfig();
        }
    }

    public boolean isTrim() {
        return trim;
    }

    public void setTrim(boolean trim) {
        if (form != null) {
            form.setComponentValue(TRIM_FIELD, Boolean.toString(trim));
        } else {
            this.trim = trim;
            saveConfig();
        }
    }

    public boolean isQuoted() {
        return quoted;
    }

    public void setQuoted(boolean quoted) {
        if (form != null) {
            form.setComponentValue(QUOTED_VALUES_FIELD, Boolean.toString(quoted));
        } else {
            this.quoted = quoted;
            saveConfig();
        }
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        if (form != null) {
            form.setComponentValue(SEPARATOR_FIELD, separator);
        } else {
            this.separator = separator;
            saveConfig();
        }
    }
}
