// Stand-in for the SoapUI host core: the list of a test suite's test cases (those passing its tag filter), one row each; a click selects one.
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;

public class JTestSuiteTestCaseList extends JPanel
{
	private final WsdlTestSuite testSuite;
	private WsdlTestCase selectedTestCase;

	public JTestSuiteTestCaseList( WsdlTestSuite testSuite )
	{
		this.testSuite = testSuite;
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		testSuite.addTestSuiteListener( new TestSuiteListenerAdapter()
		{
			public void testCaseAdded( TestCase testCase )
			{
				updateTestCaseList();
			}

			public void testCaseRemoved( TestCase testCase )
			{
				if( testCase == selectedTestCase )
					setSelectedTestCase( null );
				updateTestCaseList();
			}
		} );
		updateTestCaseList();
	}

	public WsdlTestCase getSelectedTestCase()
	{
		return selectedTestCase;
	}

	public void setSelectedTestCase( WsdlTestCase testCase )
	{
		WsdlTestCase old = selectedTestCase;
		selectedTestCase = testCase;
		firePropertyChange( "selectedTestCase", old, testCase );
	}

	/**
	 * Shows a row for each test case that passes the suite's tag filter.
	 */
	public void updateTestCaseList()
	{
		int old = getComponentCount();
		removeAll();
		for( final WsdlTestCase testCase : testSuite.getFilteredTestCaseList() )
		{
			JLabel row = new JLabel( testCase.getName() );
			row.addMouseListener( new MouseAdapter()
			{
				public void mouseClicked( MouseEvent e )
				{
					setSelectedTestCase( testCase );
				}
			} );
			add( row );
		}
		revalidate();
		repaint();
		firePropertyChange( "displayedTestCaseCount", old, getComponentCount() );
	}

	/**
	 * Clears what the rows show of the last run.
	 */
	public void reset()
	{
		repaint();
	}
}
