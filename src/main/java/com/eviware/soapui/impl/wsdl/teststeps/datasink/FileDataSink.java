/*
 * Writes each row of data sink property values as one delimited line to a file through opencsv's
 * CSVWriter, and keeps the settings that steer it: path, separator, escape, quote, trim, append
 * and encoding. load reads these settings from the XML config with defaults and save writes them
 * back. The Swing form built lazily in getComponent pushes each edit into the matching field and
 * calls saveConfig. At run time prepare clears the writer, the first row opens it, later rows
 * reopen it when the expanded path changes, and finish closes it; save and finish are synchronized
 * because both touch the shared writer.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import au.com.bytecode.opencsv.CSVWriter;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class FileDataSink extends AbstractDataSink {
    public static final MessageSupport messages = MessageSupport.getMessages(FileDataSink.class);

    private static final String FILE_KEY = "File";
    private static final String TRIM_KEY = "Trim";
    private static final String APPEND_KEY = "Append";
    private static final String SEPARATOR_KEY = "Separator";
    /**
     * Unlike the other keys this label comes from the message resources; the same constant is used
     * to build the escape field and to read it back, so both must keep using it.
     */
    private static final String ESCAPE_KEY = messages.get("FileDataSink.Form.Escape.Name");
    private static final String QUOTE_KEY = "Quote";
    private static final String ENCODING_KEY = "Encoding";
    public static final String TYPE = "File";

    private static final String TRIM_PROPERTY = "trim";
    private static final String APPEND_PROPERTY = "append";
    private static final String SEPARATOR_PROPERTY = "separator";
    private static final String ESCAPE_PROPERTY = "escape";
    private static final String QUOTE_PROPERTY = "quote";
    private static final String FILE_NAME_PROPERTY = "fileName";
    private static final String ENCODING_PROPERTY = "encoding";

    /**
     * Created in load, so load must run before save(builder), getFileName or the run-time methods
     * dereference it.
     */
    private SimplePathPropertySupport pathSupport;
    private String separator;
    private String escape;
    private boolean quote;
    private boolean trim;
    private JPanel panel;
    private SimpleForm form;
    /**
     * Null between runs; openWriter creates it and finish closes it and sets it back to null.
     */
    private CSVWriter writer;
    private boolean append;
    /**
     * Expanded path the open writer points at; save compares each row's freshly expanded path
     * against it to detect a new target file.
     */
    private String currentFileName;
    private String encoding;

    public FileDataSink() {
        super(TYPE, "Saves property values to a file");
    }

    protected void load(XmlObjectConfigurationReader reader) {
        // The path support is created only once, so reloading the config keeps the same instance.
        // When the form exists, a path change is pushed into the text field, whose document
        // listener then stores it and saves the config; without a form the config is saved here
        // directly.
        if (pathSupport == null) {
            pathSupport = new SimplePathPropertySupport(getDataSinkStep()) {
                @Override
                protected void notifyUpdate(String oldValue, String newValue) {
                    if (form != null) {
                        form.setComponentValue(FILE_KEY, pathSupport.getPropertyValue());
                    } else {
                        saveConfig();
                    }
                }
            };
        }

        // Defaults when keys are absent: empty path, comma separator, double-quote escape, trim
        // and quote on, append off, and the JVM's file.encoding or else UTF-8.
        pathSupport.setPropertyValue(reader.readString(FILE_NAME_PROPERTY, ""));
        separator = reader.readString(SEPARATOR_PROPERTY, ",");
        escape = reader.readString(ESCAPE_PROPERTY, "\"");
        trim = reader.readBoolean(TRIM_PROPERTY, true);
        quote = reader.readBoolean(QUOTE_PROPERTY, true);
        append = reader.readBoolean(APPEND_PROPERTY, false);
        encoding = reader.readString(ENCODING_PROPERTY, System.getProperty("file.encoding", "UTF-8"));
    }

    /**
     * Keys must match the ones load reads, or values are lost on the next load.
     */
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add(FILE_NAME_PROPERTY, pathSupport.getPropertyValue());
        builder.add(SEPARATOR_PROPERTY, separator);
        builder.add(ESCAPE_PROPERTY, escape);
        builder.add(QUOTE_PROPERTY, quote);
        builder.add(TRIM_PROPERTY, trim);
        builder.add(APPEND_PROPERTY, append);
        builder.add(ENCODING_PROPERTY, encoding);
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            form = new SimpleForm();
            form.addSpace(5);

            FileFormComponent fileComponent = new FileFormComponent("File to read");
            fileComponent.setModelItem(getDataSinkStep());

            // Each keystroke in the path field updates the path support and saves the config
            // immediately.
            fileComponent.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    pathSupport.set(form.getComponentValue(FILE_KEY));
                    saveConfig();
                }
            });

            PropertyExpansionPopupListener.enable(fileComponent.getTextField(), getDataSinkStep());
            form.append(FILE_KEY, fileComponent);

            // The separator is stored exactly as typed; sequences such as \t are turned into real
            // characters only when the writer is opened.
            JTextField separatorField = form.appendTextField(SEPARATOR_KEY, "Separator between columns");
            separatorField.setColumns(2);
            separatorField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    separator = form.getComponentValue(SEPARATOR_KEY);
                    saveConfig();
                }
            });

            JTextField escapeField = form.appendTextField(ESCAPE_KEY, messages.get("FileDataSink.Form.Escape.Tooltip"));
            escapeField.setColumns(2);
            escapeField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    escape = form.getComponentValue(ESCAPE_KEY);
                    saveConfig();
                }
            });

            // Each check box listener reads its own state back from the form by key before saving.
            form.appendCheckBox(QUOTE_KEY, "quote values", quote).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    quote = ((JCheckBox) form.getComponent(QUOTE_KEY)).isSelected();
                    saveConfig();
                }
            });
            form.appendCheckBox(TRIM_KEY, "trim values", trim).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    trim = ((JCheckBox) form.getComponent(TRIM_KEY)).isSelected();
                    saveConfig();
                }
            });

            form.appendCheckBox(APPEND_KEY, "append to existing file", append).addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            append = ((JCheckBox) form.getComponent(APPEND_KEY)).isSelected();
                            saveConfig();
                        }
                    });

            JTextField encodingField = form.appendTextField(ENCODING_KEY, "Which encoding to use");
            encodingField.setColumns(10);
            encodingField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    encoding = form.getComponentValue(ENCODING_KEY);
                    saveConfig();
                }
            });

            // The check boxes get their initial state from appendCheckBox, so only the text fields
            // are filled here, after their listeners are in place.
            form.setComponentValue(FILE_KEY, pathSupport.getPropertyValue());
            form.setComponentValue(ENCODING_KEY, encoding);
            form.setComponentValue(SEPARATOR_KEY, separator);
            form.setComponentValue(ESCAPE_KEY, escape);

            panel.add(new JScrollPane(form.getPanel()));
        }

        return panel;
    }

    @Override
    public void release() {
        // Only the popup menu on the path field is released; if the form was never built there is
        // nothing to undo.
        if (form != null) {
            PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent(FILE_KEY));
        }
    }

    public void prepare(TestCaseRunner runner, TestCaseRunContext context) throws Exception {
        // Dropping the writer reference makes the first save of the run open the file afresh.
        writer = null;
    }

    private void openWriter(TestCaseRunContext context) throws IOException {
        // The path is expanded against the run context, so property expansions in it can give a
        // different file per row.
        String absoluteFileName = pathSupport.expand(context);
        currentFileName = absoluteFileName;
        File file = new File(absoluteFileName);
        // Missing parent directories are created before the stream is opened.
        if (!file.exists()) {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
        }
        // Kept as an int so it can hold CSVWriter's no-quote marker; it is cast to char when the
        // writer is built. With quote on every value is wrapped in double quotes.
        int quoteChar = quote ? '"' : CSVWriter.NO_QUOTE_CHARACTER;
        char escapeChar;
        // Only the first character of the escape setting is used; null or empty disables escaping.
        // For example an escape of "\\" gives the backslash character.
        if (StringUtils.isNullOrEmpty(escape))
            escapeChar = CSVWriter.NO_ESCAPE_CHARACTER;
        else
            escapeChar = escape.charAt(0);
        String sep = separator;
        // The two-character texts \t and \n typed in the form become a real tab or newline, and an
        // empty separator falls back to a comma. Otherwise only the first character is used, so
        // ";;" gives ';'.
        if (sep.equals("\\t")) {
            sep = "\t";
        } else if (sep.equals("\\n")) {
            sep = "\n";
        } else if (sep.isEmpty()) {
            sep = ",";
        }

        // With append true the stream writes after the existing content; with false the file is
        // truncated. An unknown encoding name makes OutputStreamWriter throw, and that exception
        // reaches the caller of save.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file, append), encoding);

        // Lines end with the platform's line.separator, or CRLF if that property is unset.
        writer = new CSVWriter(outputStreamWriter, sep.charAt(0), (char) quoteChar, escapeChar,
                System.getProperty("line.separator", "\r\n"));
    }

    public synchronized boolean save(TestCaseRunner runner, TestCaseRunContext context, StringToStringMap properties)
            throws Exception {
        // The first row opens the writer. On later rows the path is expanded again, and if it is
        // non-empty and differs from the open file, finish closes the old file and a new one is
        // opened. Example: "out/${#TestCase#row}.csv" expanding to out/1.csv and then out/2.csv
        // closes 1.csv and opens 2.csv. An empty expansion keeps writing to the current file.
        if (writer == null) {
            openWriter(context);
        } else if (currentFileName != null) {
            String absoluteFileName = pathSupport.expand(context);
            if (StringUtils.hasContent(absoluteFileName)) {
                if (!currentFileName.equals(absoluteFileName)) {
                    finish(runner, context);
                    openWriter(context);
                }
            }
        }
        // One column per step property, in the step's property order. A property with no value
        // becomes an empty string, and trimming only touches non-empty values.
        String[] propertyNames = getDataSinkStep().getPropertyNames();
        StringList list = new StringList();
        for (int c = 0; c < propertyNames.length; c++) {
            String currentPropertyValue = properties.get(propertyNames[c], "");
            if (trim && currentPropertyValue.length() > 0) {
                currentPropertyValue = currentPropertyValue.trim();
            }
            list.add(currentPropertyValue);
        }
        // Flushing after every row puts the data on disk even if the run stops before finish.
        writer.writeNext(list.toStringArray());
        writer.flush();
        return true;
    }

    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> results = new ArrayList<PropertyExpansion>();
        // Only the file name property is scanned for property expansions.
        results.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, FILE_NAME_PROPERTY));
        return results.toArray(new PropertyExpansion[results.size()]);
    }

    public String getFileName() {
        // Expanded without a run context, so run-time-only properties are not filled in here.
        return pathSupport.expand();
    }

    public void setFileName(String fileName) {
        // With the form open the value goes through the path field, whose listener stores it and
        // saves the config.
        if (form != null) {
            form.setComponentValue(FILE_KEY, fileName);
        } else {
            pathSupport.set(fileName);
            saveConfig();
        }
    }

    public synchronized void finish(TestCaseRunner runner, TestCaseRunContext context) {
        // The base class finish runs first. An IOException on close is logged rather than thrown,
        // so the test run carries on.
        super.finish(runner, context);
        try {
            if (writer != null) {
                writer.close();
                writer = null;
            }
        } catch (IOException e) {
            SoapUI.logError(e);
        }
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);
        // Lets the project resolver report and fix a data sink file path that cannot be found.
        pathSupport.resolveFile(context, "Missing DataSink File", null, null, true);
    }

    public void addExternalDependency(List<ExternalDependency> dependencies) {
        // Registers the configured path so the file is listed as an external dependency of the
        // step.
        dependencies.add(new PathPropertyExternalDependency(pathSupport));
    }

}
