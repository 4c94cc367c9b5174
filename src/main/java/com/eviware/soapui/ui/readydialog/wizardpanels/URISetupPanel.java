/*
 * Wizard step where the user enters one or more URIs, each paired with an HTTP method chooser and
 * a remove button. Rows are added and removed through two actions. The parallel lists uriFields
 * and methodBoxes hold the row components in the same order, so index i in one matches index i in
 * the other. Proceeding is re-evaluated on key releases in any URI field and after a row is
 * removed. proceed puts both lists, not copies, into the wizard context under "URLs" and "Methods"
 * for the following step.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class URISetupPanel extends WizardStepPanel {

    private final static MessageSupport messages = MessageSupport.getMessages(URISetupPanel.class);

    /**
     * Three-column grid of method box, URI field and remove button. addUriRow appends rows and
     * RemoveUriAction takes their components out again.
     */
    JPanel uriRowsPanel;

    /**
     * Kept in step with methodBoxes: every add and remove touches both lists, so their sizes and
     * orders stay aligned.
     */
    private List<JTextField> uriFields = new ArrayList<JTextField>();
    private List<JComboBox<RestRequestInterface.HttpMethod>> methodBoxes = new ArrayList<JComboBox<RestRequestInterface.HttpMethod>>();

    public URISetupPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    protected Component build() {
        JPanel mainPanel = new JPanel(new MigLayout("", "16[grow,fill]16", "8[]15[]0"));

        uriRowsPanel = new JPanel(new MigLayout("", "0[left]8[grow,fill]10[]", "0[]0"));

        setBackground(Color.white);
        JLabel infoLabel = createHeaderLabel(messages.get("URISetup.Description"));
        mainPanel.add(infoLabel, "span,wrap,gapx 0,gapy 0");

        // The first row is added here, before the invokeLater below, so uriFields has an element
        // at index 0 when the focus request runs.
        addUriRow();

        JButton addButton = createStyledButton();
        addButton.setAction(new AddUriAction());

        JScrollPane scrollPane = new JScrollPane(uriRowsPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        mainPanel.add(scrollPane, "wrap");

        JPanel actionPanel = new JPanel(new MigLayout("wrap 2", "0[]8[]0", "0[]8"));
        mainPanel.add(actionPanel);
        actionPanel.add(addButton);


        // Deferred with invokeLater so the focus request runs after build has returned the panel.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                uriFields.get(0).requestFocus();
            }
        });

        return mainPanel;
    }

    /**
     * Shared by the add button and each row's remove button; the action set afterwards supplies
     * the text and icon.
     */
    private JButton createStyledButton() {
        JButton addButton = new JButton();
        addButton.setFont(ReadyApiStyles.Fonts.DEFAULT);
        addButton.setBackground(Color.white);
        addButton.setBorderPainted(false);
        addButton.setForeground(ReadyApiStyles.Colors.ENABLED_BUTTON);
        addButton.setHorizontalAlignment(SwingConstants.LEFT);
        addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        return addButton;
    }

    @Override
    public boolean proceed() {
        // The list objects themselves go into the context, so rows added or removed after this
        // call are seen by later readers of these entries.
        getContext().put("URLs", uriFields);
        getContext().put("Methods", methodBoxes);
        return true;
    }

    @Override
    public String getStepName() {
        return messages.get("URISetup.StepName");
    }

    /**
     * Holds the exact components of one row so they can be removed by identity from both the panel
     * and the two lists.
     */
    private class RemoveUriAction extends AbstractAction {
        JTextField uriField;
        JComboBox<RestRequestInterface.HttpMethod> methodBox;
        JButton removeButton;

        public RemoveUriAction(JButton removeButton, JTextField uriField, JComboBox<RestRequestInterface.HttpMethod> methodBox) {
            super(messages.get("URISetup.RemoveButton"), UISupport.createImageIcon("/remove-icon.png"));
            this.uriField = uriField;
            this.methodBox = methodBox;
            this.removeButton = removeButton;
        }

        public void actionPerformed(ActionEvent e) {
            uriRowsPanel.remove(uriField);
            uriRowsPanel.remove(methodBox);
            uriRowsPanel.remove(removeButton);
            uriFields.remove(uriField);
            methodBoxes.remove(methodBox);
            // Readiness is recomputed because the removed row may have been the only filled one.
            // Removing every row leaves the lists empty and readiness false.
            setReadyToProceed(allUrisFilled());
            // revalidate and repaint make the layout drop the removed components from the screen.
            revalidate();
            repaint();
        }
    }

    private class AddUriAction extends AbstractAction {

        public AddUriAction() {
            super(messages.get("URISetup.AddButton"), UISupport.createImageIcon("/add-icon.png"));
        }

        public void actionPerformed(ActionEvent e) {

            addUriRow();
            revalidate();
            repaint();
        }
    }

    /**
     * Each row gets a combo box of every HttpMethod value (the first one selected, as JComboBox
     * does by default), a 30-column field and a remove button bound to exactly these components.
     * The "wrap" on the button ends the grid row, so the next call starts a new line.
     */
    private void addUriRow() {
        JTextField newUriField = new JTextField();
        newUriField.setColumns(30);
        JComboBox<RestRequestInterface.HttpMethod> methodBox = new JComboBox<RestRequestInterface.HttpMethod>(RestRequestInterface.HttpMethod.values());

        JButton removeButton = createStyledButton();
        removeButton.setAction(new RemoveUriAction(removeButton, newUriField, methodBox));

        this.uriRowsPanel.add(methodBox, "push,al left");
        this.uriRowsPanel.add(newUriField);
        this.uriRowsPanel.add(removeButton, "wrap");

        uriFields.add(newUriField);
        // A new row starts empty, so readiness is not changed here; it updates on the next key
        // release or removal.
        listenForInput(newUriField);
        methodBoxes.add(methodBox);
    }

    // True as soon as any URI field has content
        private boolean allUrisFilled() {
        for (JTextField uriField : uriFields) {
            if (StringUtils.hasContent(uriField.getText()))
                return true;
        }
        return false;
    }

    /**
     * Runs on keyReleased, after the field's text includes the key just typed, and rechecks every
     * field rather than only this one.
     */
    private void listenForInput(JTextField textField) {
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                setReadyToProceed(allUrisFilled());
            }
        });
    }
}
