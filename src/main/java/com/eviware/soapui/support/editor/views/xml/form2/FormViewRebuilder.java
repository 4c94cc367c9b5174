/*
 * Forwards property list events to a FormEditorView. Adding, removing, renaming or moving a
 * property rebuilds the form even when the view is inactive, while a value change only updates
 * matching fields in place.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class FormViewRebuilder implements TestPropertyListener {

    private FormEditorView formEditorView;

    public FormViewRebuilder(FormEditorView formEditorView) {
        this.formEditorView = formEditorView;
    }

    public void propertyAdded(String name) {
        formEditorView.rebuildEditor();
    }

    public void propertyRemoved(String name) {
        formEditorView.rebuildEditor();
    }

    public void propertyRenamed(String oldName, String newName) {
        formEditorView.rebuildEditor();
    }

    /**
     * Value edits avoid a full rebuild and only set the new value on fields with the same name.
     */
    public void propertyValueChanged(String name, String oldValue, String newValue) {
        formEditorView.parameterValueChanged(name, newValue);
    }

    public void propertyMoved(String name, int oldIndex, int newIndex) {
        formEditorView.rebuildEditor();
    }
}
