/*
 * Provides the Swing editor for a send-mail test step: a subject field in the toolbar, a message
 * area above a vertical split, and a form below it for server, port, login, password, recipients
 * and timeout. Each editor writes every edit straight into the step through a document, change or
 * item listener. propertyChange carries the step's changes back into the editors, and it only
 * calls setText when the text differs. This keeps a change that started in the editor from being
 * written back into the same editor. onClose turns off the property-expansion popups that the
 * builders turned on.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;

public class SendMailTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<SendMailTestStep> {
    /**
     * These label constants are also the keys that form.getComponentValue uses to find the form
     * fields, so each one must stay unique within the form.
     */
    private static final String subjectLabel = "EMail subject";
    private static final String messageLabel = "Message content";
    private static final String serverLabel = "Server";
    private static final String portLabel = "Port";
    private static final String loginLabel = "Login";
    private static final String passwordLabel = "Password";
    private static final String toLabel = "To";
    private static final String fromLabel = "From";
    private static final String timeoutLabel = "Timeout";
    /**
     * The array position is the step's measure value, because the combo's selected index is passed
     * to setMeasure unchanged: 0 is milliseconds and 1 is seconds.
     */
    private final String[] measureUnits = new String[]{"milliseconds", "seconds"};
    private static final String subjectTooltip = "The subject of the email message to send";
    private static final String messageTooltip = "The actual message content";
    private static final String serverTooltip = "Which SMTP server to use";
    private static final String portTooltip = "Which Port to use";
    private static final String loginTooltip = "The Login to server connect";
    private static final String passwordTooltip = "The Password to server connect";
    private static final String toTooltip = "The To address";
    private static final String fromTooltip = "The From address";
    private static final String timeoutTooltip = "Timeout value for SMTP client";

    private final SendMailTestStep testStep;
    private JSplitPane splitPane;
    private JPanel messagePanel;
    private JPanel formPanel;
    private SimpleForm form;
    private JUndoableTextField subjectField;
    private JUndoableTextArea messageArea;
    private JTextField serverField;
    private JTextField portField;
    private JTextField loginField;
    private JPasswordField passwordField;
    private JTextField toField;
    private JTextField fromField;
    private JSpinner timeoutSpinner;
    private JComboBox measureCombo;

    public SendMailTestStepDesktopPanel(SendMailTestStep modelItem) {
        super(modelItem);
        // The step is stored before buildDesktopPanelUI, so any builder that reads testStep sees
        // the step and not null.
        this.testStep = modelItem;

        buildDesktopPanelUI();
    }

    protected Component buildViewContainer() {
        splitPane = UISupport.createVerticalSplit(buildMessagePanel(), buildFormPanel());
        // The message panel sits above the split and the settings form below it, with the divider
        // starting 150 pixels down.
        splitPane.setDividerLocation(150);

        return splitPane;
    }

    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(new JLabel(subjectLabel + ":"));
        toolbar.addRelatedGap();
        subjectField = new JUndoableTextField(testStep.getSubject());
        subjectField.setToolTipText(subjectTooltip);

        // Right-clicking the field offers property expansions from this step; onClose turns the
        // popup off again.
        PropertyExpansionPopupListener.enable(subjectField, testStep);

        // The setter runs on every insert or remove, so the step's subject always matches the
        // field while the user types.
        subjectField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document arg0) {
                testStep.setSubject(subjectField.getText());
            }
        });
        subjectField.setPreferredSize(new Dimension(300, 20));
        toolbar.addFixed(subjectField);

        JButton helpUrlButton = UISupport.createToolbarButton(
                new ShowOnlineHelpAction("/structure/steps/misc/send_mail/start"));
        // The glue takes up the free space, so the help button is placed at the right end of the
        // toolbar.
        toolbar.addGlue();

        toolbar.addFixed(helpUrlButton);

        return toolbar;
    }

    /**
     * Only the seven fields that enabled a popup are disabled here, and this happens before the
     * superclass closes the panel.
     */
    @Override
    public boolean onClose(boolean canCancel) {
        PropertyExpansionPopupListener.disable(subjectField);
        PropertyExpansionPopupListener.disable(serverField);
        PropertyExpansionPopupListener.disable(portField);
        PropertyExpansionPopupListener.disable(loginField);
        PropertyExpansionPopupListener.disable(passwordField);
        PropertyExpansionPopupListener.disable(toField);
        PropertyExpansionPopupListener.disable(fromField);

        return super.onClose(canCancel);
    }

    /**
     * Needs form to exist already, and buildFormPanel makes sure of that. Each listener reads its
     * value back from the form by label and not from the field variable.
     */
    protected void createBottomPanelForm() {
        form.addSpace(5);

        // Set before any field is appended, so every text field in the form is 50 columns wide.
        form.setDefaultTextFieldColumns(50);
        serverField = form.appendTextField(serverLabel, serverTooltip);
        serverField.setText(testStep.getServer());
        PropertyExpansionPopupListener.enable(serverField, testStep);
        serverField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setServer(form.getComponentValue(serverLabel));
            }
        });

        portField = form.appendTextField(portLabel, portTooltip);
        portField.setText(testStep.getPort());
        PropertyExpansionPopupListener.enable(portField, testStep);
        portField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setPort(form.getComponentValue(portLabel));
            }
        });

        loginField = form.appendTextField(loginLabel, loginTooltip);
        loginField.setText(testStep.getLogin());
        PropertyExpansionPopupListener.enable(loginField, testStep);
        loginField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setLogin(form.getComponentValue(loginLabel));
            }
        });

        // The password is kept and edited like the other fields, with a popup and a listener that
        // writes each change to the step.
        passwordField = form.appendPasswordField(passwordLabel, passwordTooltip);
        passwordField.setText(testStep.getPassword());
        PropertyExpansionPopupListener.enable(passwordField, testStep);
        passwordField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setPassword(form.getComponentValue(passwordLabel));
            }
        });

        toField = form.appendTextField(toLabel, toTooltip);
        toField.setText(testStep.getMailTo());
        PropertyExpansionPopupListener.enable(toField, testStep);
        toField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setMailTo(form.getComponentValue(toLabel));
            }
        });

        fromField = form.appendTextField(fromLabel, fromTooltip);
        fromField.setText(testStep.getMailFrom());
        PropertyExpansionPopupListener.enable(fromField, testStep);
        fromField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            public void update(Document document) {
                testStep.setMailFrom(form.getComponentValue(fromLabel));
            }
        });
        // The spinner works in the step's current unit, from 0 up to the step's maximum for that
        // unit, in steps of 1.
        timeoutSpinner = new JSpinner(new SpinnerNumberModel(getModelItem().getTimeoutInMeasures(), 0,
                getModelItem().getMaxTimeoutInMeasures(), 1));
        timeoutSpinner.setToolTipText(StringUtils.defaultIfEmpty(timeoutTooltip, null));
        // Each change of value, including a setValue from propertyChange, writes the number to the
        // step in the current unit.
        timeoutSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                testStep.setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());
            }
        });

        measureCombo = new JComboBox<String>(measureUnits);
        // The combo starts at the step's stored measure index.
        measureCombo.setSelectedIndex(testStep.getMeasure());

        measureCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A change of selection fires both a DESELECTED and a SELECTED event. Handling
                // only SELECTED updates the step once, setting the measure first and then sending
                // the unchanged spinner number again. For example, a spinner at 5 that is switched
                // to seconds becomes 5 seconds.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    testStep.setMeasure(measureCombo.getSelectedIndex());
                    testStep.setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber()
                            .intValue());
                }
            }
        });

        // The spinner and the unit combo share one form row, with a 5-pixel gap between them.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(timeoutSpinner);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(measureCombo);

        form.append(timeoutLabel, panel);

    }

    /**
     * Built only once: later calls return the panel that already exists, so the message area and
     * its listener are never created twice.
     */
    private JPanel buildMessagePanel() {
        if (messagePanel == null) {
            messagePanel = UISupport.createEmptyPanel(3, 3, 3, 3);

            ButtonBarBuilder builder = new ButtonBarBuilder();

            builder.addFixed(new JLabel(messageLabel + ":"));

            messagePanel.add(builder.getPanel(), BorderLayout.NORTH);

            messageArea = new JUndoableTextArea(testStep.getMessage());
            messageArea.setToolTipText(messageTooltip);
            // Every edit replaces the step's whole message with the area's text.
            messageArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document arg0) {
                    testStep.setMessage(messageArea.getText());
                }
            });

            messageArea.setPreferredSize(new Dimension(200, 20));

            messagePanel.add(new JScrollPane(messageArea));
        }

        return messagePanel;
    }

    /**
     * The form is created before createBottomPanelForm, because that method adds all its rows to
     * form.
     */
    private JPanel buildFormPanel() {
        if (formPanel == null) {
            formPanel = UISupport.createEmptyPanel(0, 0, 0, 0);

            form = new SimpleForm();
            createBottomPanelForm();
            JScrollPane scroll = new JScrollPane(form.getPanel());
            scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            formPanel.add(scroll);
        }

        return formPanel;
    }

    /**
     * Reads the spinner's current number in whatever unit is selected.
     */
    private int getTimeoutValue() {
        return ((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue();
    }

    /**
     * The superclass handles the event first. After that, only the step properties that have an
     * editor here are copied into the UI.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("subject")) {
            String newValue = String.valueOf(evt.getNewValue());
            // Skipping equal text stops a change that this panel started from being set again.
            // Setting it again would replace the document and call the step's setter once more.
            if (!newValue.equals(subjectField.getText())) {
                subjectField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("message")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(messageArea.getText())) {
                messageArea.setText(newValue);
            }

        } else if (evt.getPropertyName().equals("server")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(serverField.getText())) {
                serverField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("port")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(portField.getText())) {
                portField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("login")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(loginField.getText())) {
                loginField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("passwod")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(passwordField.getText())) {
                passwordField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("mailTo")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(toField.getText())) {
                toField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("mailFrom")) {
            String newValue = String.valueOf(evt.getNewValue());
            if (!newValue.equals(fromField.getText())) {
                fromField.setText(newValue);
            }
        } else if (evt.getPropertyName().equals("timeout")) {
            // When the step reports that its measure lacks enough precision, the combo is moved to
            // milliseconds. If the index really changes, its item listener updates the step's
            // measure. The spinner is then set from the event's value.
            if (!testStep.hasMeasureEnoughPrecision()) {
                int oldValue = ((Number) evt.getNewValue()).intValue();
                measureCombo.setSelectedIndex(0);
                timeoutSpinner.setValue(oldValue);
            }
            // Always ends by showing the step's timeout in the current unit, and this fires the
            // spinner's change listener.
            timeoutSpinner.setValue(testStep.getTimeoutInMeasures());

        } else if (evt.getPropertyName().equals("measure")) {
            int newValue = ((Number) evt.getNewValue()).intValue();
            // Only reacts when the combo doesn't already show the new unit, so a change that came
            // from the combo itself is not handled again.
            if (newValue != measureCombo.getSelectedIndex()) {
                // set timeout combo
                measureCombo.setSelectedIndex(newValue);

                // set timeout spin
                int oldValue = getTimeoutValue();
                int newMeasureMax = testStep.getMaxTimeoutInMeasures();
                // The value is clamped before the model's maximum is lowered, so the spinner never
                // holds a number above its maximum. For example, a value of 500 with a new maximum
                // of 300 is first set to 300, and then the maximum becomes 300.
                if (oldValue > newMeasureMax) {
                    timeoutSpinner.setValue(newMeasureMax);
                }
                ((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(newMeasureMax);
            }
        }
    }
}
