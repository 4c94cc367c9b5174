/*
 * Edits a simple-typed field in an undoable text field. A type handler chosen from the schema type
 * may set the width and tooltip, add an edit button and a "Set Value" popup entry, and push parsed
 * values back through propertyChange. Typing, setFieldValue and handler updates all go through
 * fireFieldValueChanged, which skips a value equal to the last one sent and sends empty text as
 * null. The updating flag stops the document listener from reporting text that setFieldValue is
 * writing.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentTypeHandler;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

import org.apache.xmlbeans.SchemaType;

public class JTextFieldTypeEditorComponent extends JPanel implements ContentEditor, GuidedComponent,
        PropertyChangeListener {
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
    private final SingleContentEditorComponent singleEditor;
    private JTextField textField;
    private ContentTypeHandler typeHandler;
    private boolean updating;
    /**
     * The last value sent to listeners, used to skip repeats. It starts as null, so the first
     * report always goes out.
     */
    private String lastValue;
    /**
     * The panel from the property-expansion helper that wraps the text field. The handler's edit
     * button is added to its east side.
     */
    private JPanel editorPanel;

    public JTextFieldTypeEditorComponent(SingleContentEditorComponent singleEditor, int columns, SchemaType type) {
        super(new BorderLayout());
        this.singleEditor = singleEditor;

        // The handler is told whether the field is optional and gets this object as its
        // PropertyChangeListener. A null handler means a plain field with the given column count.
        typeHandler = ContentTypeHandler.Factory.getTypeHandler(type, !singleEditor.getParticle().isRequired(), this);
        JPopupMenu popup = new JPopupMenu();
        if (typeHandler == null)
            textField = new JUndoableTextField(columns);
        else {
            textField = new JUndoableTextField();
        }

        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (updating)
                    return;

                updating = true;
                // Each edit reports the whole document text, not just the change.
                fireFieldValueChanged(getText(document));
                updating = false;
            }
        });

        editorPanel = PropertyExpansionPopupListener.addPropertyExpansionPopup(textField, popup, this.singleEditor
                .getParticle().getEditorModel().getModelItem());

        if (typeHandler != null) {
            textField.setColumns(typeHandler.getColumns());
            textField.setToolTipText(typeHandler.getTooltip());
            Action action = typeHandler.getEditAction();
            if (action != null) {
                JPanel panel = new JPanel(new BorderLayout());
                panel.setBorder(new EmptyBorder(0, 2, 0, 0));
                panel.add(new JButton(action), BorderLayout.CENTER);
                editorPanel.add(panel, BorderLayout.EAST);
            }

            // The raw "Set Value" entry is offered only when a type handler stands between the
            // user and the text.
            popup.add(new SetValueAction());
        }

        textField.setName(singleEditor.getParticle().getName());
        add(editorPanel, BorderLayout.CENTER);

        JTextComponentPopupMenu.add(textField);

        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Enter runs the editor model's default action, if there is one, with a null
                // event.
                if (e.getKeyChar() == '\n') {
                    Action action = ((SingleContentEditorParticle) JTextFieldTypeEditorComponent.this.singleEditor
                            .getParticle()).getEditorModel().getDefaultAction();
                    if (action != null)
                        action.actionPerformed(null);
                }
            }
        });

        MouseResizeListener mouseListener = new MouseResizeListener(textField, true);
        textField.addMouseListener(mouseListener);
        textField.addMouseMotionListener(mouseListener);
    }

    public void release() {
        PropertyExpansionPopupListener.disable(textField);
    }

    public String getFieldValue() {
        return textField.getText();
    }

    public void setFieldValue(String value) {
        if (value == null)
            value = "";

        if (updating)
            return;

        // setText removes the old text and then inserts the new, which raises document events. The
        // flag stops those from reporting an in-between value such as "", and then the final value
        // is reported once.
        updating = true;
        textField.setText(value);
        fireFieldValueChanged(value);
        updating = false;
    }

    public void addContentValueListener(ContentValueListener listener) {
        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
    }

    public void fireFieldValueChanged(String value) {
        // Repeats are skipped. For example, typing "a" over "a" sends nothing, while "" followed
        // by "" is sent only once.
        if (lastValue != null && lastValue.equals(value))
            return;

        lastValue = value;

        for (ContentValueListener listener : listeners) {
            // Empty text goes to listeners as null, but lastValue keeps the "" form.
            listener.contentValueChanged(this, value == null || value.length() == 0 ? null : value);
        }
    }

    public void setInvalid(boolean invalid, String tooltip) {
        textField.setBackground(invalid ? ERROR_COLOR : Color.WHITE);
        // A null tooltip falls back to the handler's tooltip, so clearing an error brings back the
        // type hint.
        if (tooltip == null && typeHandler != null)
            tooltip = typeHandler.getTooltip();

        textField.setToolTipText(tooltip);
    }

    private class SetValueAction extends AbstractAction {
        public SetValueAction() {
            super("Set Value");
            putValue(AbstractAction.SHORT_DESCRIPTION, "Sets the value of this field regardless of underlying datatype");
        }

        public void actionPerformed(ActionEvent e) {
            String value = UISupport.prompt("Set value for field ["
                    + ((SingleContentEditorParticle) singleEditor.getParticle()).getName() + "]", "Set Value",
                    getFieldValue());
            // A cancelled prompt (null) or an unchanged value leaves the field alone. Otherwise
            // the text is set directly and reported.
            if (value != null && !value.equals(getFieldValue()))
                setFieldValue(value);
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
        try {
            // Ignored cases: both values null, no change, or the new value becoming null.
            if (evt.getNewValue() == null && evt.getOldValue() == null)
                return;

            if (evt.getNewValue() != null && evt.getNewValue().equals(evt.getOldValue()))
                return;

            if (evt.getNewValue() == null && evt.getOldValue() != null)
                return;

            // The handler, when there is one, turns the new value into text. Otherwise toString is
            // used. After a successful report, the text becomes the handler's default value and
            // any error marking is cleared.
            String value = typeHandler == null ? evt.getNewValue().toString() : typeHandler.getString(evt.getNewValue());
            fireFieldValueChanged(value);

            if (typeHandler != null)
                typeHandler.setDefaultValue(value);

            setInvalid(false, null);
        } catch (Exception e) {
            // If anything fails, the text field is reset to the old value. That text change goes
            // through the document listener and so reaches listeners.
            textField.setText((String) evt.getOldValue());
        }
    }

    public void showFeatureSlide(WalkthroughFeature feature) {
        // Points the walkthrough at the first button found in a panel nested in editorPanel, such
        // as the handler's edit button, and falls back to the whole editorPanel when there is
        // none.
        JComponent component = editorPanel;
        for (Component c : editorPanel.getComponents()) {
            if (c instanceof JPanel) {
                for (Component cc : ((JPanel) c).getComponents()) {
                    if (cc instanceof JButton) {
                        component = (JButton) cc;
                        FeatureSlide.showFeatureForComponent(feature, component);
                        return;
                    }
                }
            }
        }
        FeatureSlide.showFeatureForComponent(feature, component);

    }
}
