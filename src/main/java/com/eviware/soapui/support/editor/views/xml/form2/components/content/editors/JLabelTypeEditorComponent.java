/*
 * Shows a field's value as a read-only label. It never reports changes, so the listener methods
 * accept registrations and ignore them.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;

import java.awt.Color;

import javax.swing.JLabel;

public class JLabelTypeEditorComponent extends JLabel implements ContentEditor {
    public String getFieldValue() {
        return getText();
    }

    public void setFieldValue(String value) {
        // Null is shown as empty, so getFieldValue then returns "".
        if (value == null)
            value = "";
        setText(value);
    }

    public void addContentValueListener(ContentValueListener listener) {
    }

    public void removeContentValueListener(ContentValueListener listener) {
    }

    public void setInvalid(boolean invalid, String tooltip) {
        setBackground(invalid ? ERROR_COLOR : Color.WHITE);
        setToolTipText(tooltip);
    }
}
