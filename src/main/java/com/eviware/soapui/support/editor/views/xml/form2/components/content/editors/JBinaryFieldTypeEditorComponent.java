/*
 * Edits a binary field whose value is a file path or one of the particle's options. An editable
 * combo box lets the user type or pick a value, a Browse button fills in a chosen file's absolute
 * path, and a Clear button empties the field. Changes from the combo and from both buttons reach
 * registered ContentValueListeners through fireFieldValueChanged. The shared updating flag keeps
 * setFieldValue and the combo's item listener from setting each other off.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class JBinaryFieldTypeEditorComponent extends JPanel implements ContentEditor {
    /**
     * Receivers of fireFieldValueChanged. Because this is a set, adding the same listener twice
     * still gives it one call.
     */
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
    private JComboBox comboBox = new JComboBox();
    private SingleContentEditorComponent singleEditor;
    private JButton attachButton;
    private JButton clearButton;
    private JButton extraButton;
    /**
     * True while a value is pushed into the combo or reported from it. While it is set,
     * setFieldValue does nothing and item events are not reported.
     */
    private boolean updating;

    public JBinaryFieldTypeEditorComponent(SingleContentEditorComponent singleEditor) {
        this.singleEditor = singleEditor;
        setBackground(Color.WHITE);
        setOpaque(true);
        // The list is seeded from the particle's options. The combo is editable, so any path or
        // text can also be typed.
        comboBox.setModel(new DefaultComboBoxModel(singleEditor.getParticle().getOptions()));
        comboBox.setEditable(true);
        comboBox.setPreferredSize(new Dimension(250, 20));
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // If a listener writes back through setFieldValue during the report, the flag
                // makes that call return without touching the combo, so the two cannot loop.
                if (updating)
                    return;

                updating = true;
                fireFieldValueChanged();
                updating = false;
            }
        });

        JPopupMenu popup = new JPopupMenu();
        // The cast relies on the editable combo's editor component being a JTextField. Property
        // expansion uses the model item of the parent component's particle.
        JTextField editor = (JTextField) comboBox.getEditor().getEditorComponent();
        PropertyExpansionPopupListener.enable(editor, singleEditor.getParent().getParticle().getEditorModel()
                .getModelItem(), popup);
        JTextComponentPopupMenu.add(editor);

        // The builder lays its parts out in this panel itself, so once the combo is added, its
        // parent is this panel.
        ButtonBarBuilder builder = new ButtonBarBuilder(this);
        builder.addFixed(comboBox);
        builder.addUnrelatedGap();

        attachButton = new JButton(new AttachFileAction());
        builder.addFixed(attachButton);
        builder.addUnrelatedGap();

        clearButton = new JButton(new ClearAction());
        builder.addFixed(clearButton);
        builder.addUnrelatedGap();

        // This has to come after builder.addFixed(comboBox), because the combo has no parent
        // before it is added. The resize listener hangs on the panel that holds the combo.
        MouseResizeListener mouseListener = new MouseResizeListener(comboBox, false);
        comboBox.getParent().addMouseListener(mouseListener);
        comboBox.getParent().addMouseMotionListener(mouseListener);
    }

    public void release() {
        if (comboBox != null)
            PropertyExpansionPopupListener.disable(comboBox.getEditor());
    }

    public String getFieldValue() {
        // Returns whatever the combo holds as selected, typed text included, as a string.
        return String.valueOf(comboBox.getSelectedItem());
    }

    public void setFieldValue(String value) {
        // Null becomes "" before the guard is checked. During a report the whole call is dropped.
        if (value == null)
            value = "";

        if (updating)
            return;

        // The flag also stops the item event raised by setSelectedItem from being reported, so
        // this method never notifies listeners. The actions call fireFieldValueChanged themselves.
        updating = true;
        comboBox.setSelectedItem(value);
        updating = false;
    }

    public void addContentValueListener(ContentValueListener listener) {
        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
    }

    public void fireFieldValueChanged() {
        String value = getFieldValue();
        // A value that StringUtils.hasContent rejects, such as "", goes out as null, so a cleared
        // field reads as having no value.
        if (value != null && !StringUtils.hasContent(value))
            value = null;

        for (ContentValueListener listener : listeners) {
            listener.contentValueChanged(this, value);
        }
    }

    public void setInvalid(boolean invalid, String tooltip) {
        // Only the combo changes colour. The tooltip is replaced even when it is null, which
        // removes it.
        comboBox.setBackground(invalid ? ERROR_COLOR : Color.WHITE);
        comboBox.setToolTipText(tooltip);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The two buttons follow the combo. extraButton is included only when it is set.
        comboBox.setEnabled(enabled);
        attachButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);

        if (extraButton != null)
            extraButton.setEnabled(enabled);
    }

    public class EditAction extends AbstractAction {
        public EditAction() {
            super("Edit");
        }

        public void actionPerformed(ActionEvent e) {
            // The prompt starts with the current value. Cancelling returns null and leaves the
            // field as it was.
            String value = UISupport.prompt("Edit data", "Edit", getFieldValue());
            if (value == null)
                return;

            setFieldValue(value);
        }
    }

    public class ClearAction extends AbstractAction {
        public ClearAction() {
            super("Clear");
        }

        public void actionPerformed(ActionEvent e) {
            // Clearing runs only after confirmation. The empty value is set silently, then
            // reported (as null), and then the list is rebuilt from the particle's current
            // options.
            if (UISupport.confirm("Clear attachment?", "Clear")) {
                setFieldValue("");
                fireFieldValueChanged();
                comboBox.setModel(new DefaultComboBoxModel(((SingleContentEditorParticle) singleEditor.getParticle())
                        .getOptions()));
            }
        }
    }

    public class AttachFileAction extends AbstractAction {
        public AttachFileAction() {
            super("Browse...");
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog opens in SwingFileDialogs' default directory. A null file means the user
            // cancelled, and nothing changes.
            File file = UISupport.getFileDialogs().openFile(this, null, null, SwingFileDialogs.getDefaultDirectory(),
                    null);
            if (file != null) {
                // Order matters here. The path is set silently, then reported, then the list is
                // rebuilt from the options, and finally the particle's value is reselected so the
                // combo shows what the particle holds after the listeners ran.
                setFieldValue(file.getAbsolutePath());
                fireFieldValueChanged();
                comboBox.setModel(new DefaultComboBoxModel(((SingleContentEditorParticle) singleEditor.getParticle())
                        .getOptions()));
                comboBox.setSelectedItem(((SingleContentEditorParticle) singleEditor.getParticle()).getValue());
            }
        }
    }
}
