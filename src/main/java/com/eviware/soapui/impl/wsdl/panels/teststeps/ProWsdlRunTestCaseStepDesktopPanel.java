/*
 * Run-test-case step panel that reuses the parent's properties table but swaps its String cell
 * editor for an undoable text field carrying the step's property-expansion popup.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

public class ProWsdlRunTestCaseStepDesktopPanel extends WsdlRunTestCaseStepDesktopPanel
{
	public ProWsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem)
	{
		super( modelItem );
	}

	@Override
	protected PropertyHolderTable createPropertiesTable()
	{
		PropertyHolderTable propertyHolderTable = super.createPropertiesTable();

		JUndoableTextField textField = new JUndoableTextField(true);
		PropertyExpansionPopupListener.enable(textField, getModelItem());
		TableCellEditor cellEditor = new DefaultCellEditor(textField);
		// As a JTable default editor it serves every String-class column that has no editor of its
		// own, so all such property cells edit through this field.
		propertyHolderTable.getPropertiesTable().setDefaultEditor(String.class, cellEditor);

		return propertyHolderTable;
	}
	
}
