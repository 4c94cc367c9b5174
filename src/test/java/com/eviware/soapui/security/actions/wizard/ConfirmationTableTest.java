package com.eviware.soapui.security.actions.wizard;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

public class ConfirmationTableTest
{
	/**
	 * The wizard's summary: a row per test step with its chosen scans, parameters and assertions, each list shown one
	 * entry a line.
	 */
	@Test
	public void theSummaryShowsEachStepsChoices()
	{
		ConfirmationTable confirmation = new ConfirmationTable();
		confirmation.addRow( new ConfirmRowModel( "Login", "SQL Injection,XPath Injection", "user,password",
				"Sensitive Information Exposure" ) );
		JXTable table = ( JXTable )( ( JScrollPane )confirmation.getComponent( 0 ) ).getViewport().getView();

		assertEquals( 1, table.getRowCount() );
		assertEquals( "Parameters", table.getColumnName( 2 ) );
		JScrollPane cell = ( JScrollPane )table.prepareRenderer( table.getCellRenderer( 0, 1 ), 0, 1 );
		assertEquals( "SQL Injection,\nXPath Injection", ( ( JTextArea )cell.getViewport().getView() ).getText() );
		assertEquals( "user,password", confirmation.getData().get( 0 ).getParameters() );

		confirmation.clear();
		assertEquals( 0, table.getRowCount() );
	}
}
