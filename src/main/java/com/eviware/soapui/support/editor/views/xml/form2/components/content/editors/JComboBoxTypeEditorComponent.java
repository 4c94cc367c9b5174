/*
 * Edits a field as an editable combo box seeded with the given values, so the user can pick a
 * value or type one. Selection changes reach ContentValueListeners through this object's own item
 * listener, which is attached only while there are listeners. Pressing Enter in the text editor
 * runs the editor model's default action, except while the drop-down list is open.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.xmlbeans.SchemaType;

public class JComboBoxTypeEditorComponent extends JComboBox implements ContentEditor, ItemListener {
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
    /**
     * True while a value is being set or reported. It blocks setFieldValue and item reports from
     * setting each other off.
     */
    private boolean updating;
    private final SingleContentEditorComponent singleEditor;
    private final SchemaType schemaType;
    /**
     * Tracks whether the drop-down list is showing, so Enter can tell picking an item apart from
     * submitting.
     */
    private boolean popupVisible;

    public JComboBoxTypeEditorComponent(SingleContentEditorComponent singleEditor, Object[] values, SchemaType type) {
        super(values);
        this.singleEditor = singleEditor;
        this.schemaType = type;

        JPopupMenu popup = new JPopupMenu();

        setEditable(true);

        addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // The flag is cleared later on the event thread rather than at once. An Enter
                // keystroke handled in the same round that closes the list still finds it set and
                // does not run the default action.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        popupVisible = false;
                    }
                });
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                popupVisible = true;
            }
        });
        JTextField editor = (JTextField) getEditor().getEditorComponent();
        PropertyExpansionPopupListener.enable(editor, singleEditor.getParticle().getEditorModel().getModelItem(),
                popup);
        JTextComponentPopupMenu.add(editor);

        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // The default action gets a null event. If the model has no default action, Enter
                // only edits.
                if (e.getKeyChar() == '\n') {
                    if (popupVisible)
                        return;
                    Action action = ((SingleContentEditorParticle) JComboBoxTypeEditorComponent.this.singleEditor
                            .getParticle()).getEditorModel().getDefaultAction();
                    if (action != null)
                        action.actionPerformed(null);
                }
            }
        });
    }

    public void release() {
        PropertyExpansionPopupListener.disable(getEditor());
    }

    public String getFieldValue() {
        Object selectedItem = getSelectedItem();
        // A null or empty selection reads as null, so a blank combo reports no value.
        return selectedItem == null || selectedItem.toString().length() == 0 ? null : selectedItem.toString();
    }

    public void setFieldValue(String value) {
        // The combo is made editable again on every call, even when the call is then dropped
        // because a report is running.
        setEditable(true);

        if (updating)
            return;

        // The flag keeps the item event from setSelectedItem from being reported, so setting a
        // value does not notify listeners.
        updating = true;
        setSelectedItem(value);
        updating = false;
    }

    public void addContentValueListener(ContentValueListener listener) {
        // The item listener is subscribed when the first listener arrives and removed when the
        // last one leaves.
        if (listeners.isEmpty())
            addItemListener(this);

        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            removeItemListener(this);
    }

    public void fireFieldValueChanged(String value) {
        for (ContentValueListener listener : listeners) {
            listener.contentValueChanged(this, value);
        }
    }

    /**
     * One selection change makes JComboBox send a DESELECTED and a SELECTED event, and both are
     * reported, so a listener can be called twice. The flag only blocks re-entry.
     */
    public void itemStateChanged(ItemEvent event) {
        if (updating)
            return;

        updating = true;
        fireFieldValueChanged(getFieldValue());
        updating = false;
    }

    public void setInvalid(boolean invalid, String tooltip) {
        setBackground(invalid ? ERROR_COLOR : Color.WHITE);
        setToolTipText(tooltip);
    }
}
