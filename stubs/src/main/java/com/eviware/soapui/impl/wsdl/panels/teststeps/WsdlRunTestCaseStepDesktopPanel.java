// Stand-in for the SoapUI host core: the desktop panel of the Run TestCase step: its target test case and a table of the properties it passes on.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep>
{
	private final PropertyHolderTable propertiesTable;
	private boolean fillingTargetCombo;

	public WsdlRunTestCaseStepDesktopPanel( WsdlRunTestCaseTestStep modelItem )
	{
		super( modelItem );
		setLayout( new BorderLayout() );
		propertiesTable = createPropertiesTable();
		add( propertiesTable, BorderLayout.CENTER );
		add( buildTargetPanel(), BorderLayout.NORTH );
	}

	/**
	 * A combo of the project's other test cases ("suite - case"); the one picked is the step's target.
	 */
	private JPanel buildTargetPanel()
	{
		final JComboBox<WsdlTestCase> targetCombo = new JComboBox<WsdlTestCase>();
		fillTargetCombo( targetCombo );
		// the test cases as they are when the list opens
		targetCombo.addPopupMenuListener( new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible( PopupMenuEvent e )
			{
				fillTargetCombo( targetCombo );
			}

			public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
			{
			}

			public void popupMenuCanceled( PopupMenuEvent e )
			{
			}
		} );
		targetCombo.setRenderer( new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus )
			{
				WsdlTestCase testCase = ( WsdlTestCase )value;
				return super.getListCellRendererComponent( list, testCase == null ? " " : testCase.getTestSuite()
						.getName() + " - " + testCase.getName(), index, isSelected, cellHasFocus );
			}
		} );
		targetCombo.addActionListener( e -> {
			if( !fillingTargetCombo )
				getModelItem().setTargetTestCase( ( WsdlTestCase )targetCombo.getSelectedItem() );
		} );

		JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		panel.add( new JLabel( "Target TestCase:" ) );
		panel.add( targetCombo );
		return panel;
	}

	private void fillTargetCombo( JComboBox<WsdlTestCase> targetCombo )
	{
		fillingTargetCombo = true;
		targetCombo.removeAllItems();
		targetCombo.addItem( null );
		for( WsdlTestSuite testSuite : getModelItem().getProject().getTestSuiteList() )
			for( TestCase testCase : testSuite.getTestCaseList() )
				if( testCase != getModelItem().getTestCase() )
					targetCombo.addItem( ( WsdlTestCase )testCase );
		targetCombo.setSelectedItem( getModelItem().getTargetTestCase() );
		fillingTargetCombo = false;
	}

	protected PropertyHolderTable createPropertiesTable()
	{
		return new PropertyHolderTable( getModelItem() );
	}

	@Override
	protected boolean release()
	{
		propertiesTable.release();
		return super.release();
	}
}
