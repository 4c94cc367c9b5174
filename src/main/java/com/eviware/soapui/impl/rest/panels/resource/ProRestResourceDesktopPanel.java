/*
 * Swaps the String cell editor of the resource's parameter table for an undoable text field with
 * the property-expansion popup, so typed parameter values can use property expansions for this
 * resource.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import javax.swing.DefaultCellEditor;

public class ProRestResourceDesktopPanel extends RestResourceDesktopPanel {

    public ProRestResourceDesktopPanel(RestResource modelItem) {
        super(modelItem);
        final DefaultCellEditor defaultCellEditor;
        JUndoableTextField jUndoableTextField = new JUndoableTextField(true);
        PropertyExpansionPopupListener.enable(jUndoableTextField, modelItem);
        // One editor instance is shared by every String-typed cell of the table.
        defaultCellEditor = new DefaultCellEditor(jUndoableTextField);
        getParamsTable().getParamsTable().setDefaultEditor(String.class, defaultCellEditor);
    }

}
