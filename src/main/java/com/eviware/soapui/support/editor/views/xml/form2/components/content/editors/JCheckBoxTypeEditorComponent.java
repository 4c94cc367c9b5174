/*
 * Presents a boolean field as a check box whose value is the string "true" or "false". Listeners
 * hear of each change in state while the box is enabled.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JCheckBoxTypeEditorComponent extends JCheckBox implements ContentEditor, ChangeListener {
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();

    public String getFieldValue() {
        return isSelected() ? "true" : "false";
    }

    public void setFieldValue(String value) {
        // Only the exact string "true" checks the box. Null, "TRUE" or "1" all leave it cleared.
        setSelected("true".equals(value));
    }

    public void addContentValueListener(ContentValueListener listener) {
        // The box listens to its own change events only while it has listeners: the first add
        // subscribes it and removing the last one unsubscribes it.
        if (listeners.isEmpty())
            addChangeListener(this);

        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            removeChangeListener(this);
    }

    public void fireFieldValueChanged(String value) {
        for (ContentValueListener listener : listeners) {
            listener.contentValueChanged(this, value);
        }
    }

    /**
     * Change events come from any change to the button model, such as a press or a rollover, so
     * listeners can get the same value several times. Nothing is reported while the box is
     * disabled.
     */
    public void stateChanged(ChangeEvent e) {
        Object value = null;
        if (isEnabled())
            fireFieldValueChanged(isSelected() ? "true" : "false");
    }

    public void setInvalid(boolean invalid, String tooltip) {
        setBackground(invalid ? ERROR_COLOR : Color.WHITE);
        setToolTipText(tooltip);
    }
}
