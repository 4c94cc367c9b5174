// Stand-in for the SoapUI host core: the list of a project's test suites, one row each.
package com.eviware.soapui.impl.wsdl.panels.project;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestSuite;

public class JProjectTestSuiteList extends JPanel
{
	private final WsdlProject project;
	private final ProjectListenerAdapter projectListener = new ProjectListenerAdapter()
	{
		public void testSuiteAdded( TestSuite testSuite )
		{
			updateTestSuiteList();
		}

		public void testSuiteRemoved( TestSuite testSuite )
		{
			updateTestSuiteList();
		}
	};

	public JProjectTestSuiteList( WsdlProject project )
	{
		this.project = project;
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		project.addProjectListener( projectListener );
		updateTestSuiteList();
	}

	private void updateTestSuiteList()
	{
		removeAll();
		for( WsdlTestSuite testSuite : project.getTestSuiteList() )
			add( new JLabel( testSuite.getName() ) );
		revalidate();
		repaint();
	}

	/**
	 * Clears what the rows show of the last run.
	 */
	public void reset()
	{
		repaint();
	}

	public void release()
	{
		project.removeProjectListener( projectListener );
	}
}
