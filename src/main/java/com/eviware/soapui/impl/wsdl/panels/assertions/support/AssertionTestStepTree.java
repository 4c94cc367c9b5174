package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;

import java.util.Enumeration;

import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The tree table of the entries of an Assertion TestStep: groups hold their entries.
 */
public class AssertionTestStepTree extends JXTreeTable
{
	private final AssertionTestStep testStep;

	public AssertionTestStepTree( AssertionTestStep testStep )
	{
		super( new AssertionTestStepTreeModel( testStep ) );
		this.testStep = testStep;
		setRootVisible( false );
		setShowsRootHandles( true );
		getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		expandAll();
	}

	public AssertionTestStep getAssertionTestStep()
	{
		return testStep;
	}

	/**
	 * The entry shown in the row, null if the row shows none.
	 */
	public AssertionEntry getAssertionEntryByTreeRow( int row )
	{
		TreePath path = getPathForRow( row );
		if( path == null || !( path.getLastPathComponent() instanceof AssertionTestStepTreeModel.AssertionEntryTreeNode ) )
			return null;
		return ( ( AssertionTestStepTreeModel.AssertionEntryTreeNode )path.getLastPathComponent() ).getAssertionEntry();
	}

	/**
	 * The group that holds the selected entry, null when the entry is at the top level or nothing is selected.
	 */
	public AssertionEntry getParentAssertionEntry()
	{
		AssertionEntry entry = getSelectedRow() < 0 ? null : getAssertionEntryByTreeRow( getSelectedRow() );
		return entry == null ? null : entry.getParent();
	}

	public void release()
	{
		Object root = getTreeTableModel().getRoot();
		if( root instanceof DefaultMutableTreeNode )
		{
			Enumeration<?> nodes = ( ( DefaultMutableTreeNode )root ).depthFirstEnumeration();
			while( nodes.hasMoreElements() )
			{
				Object node = nodes.nextElement();
				if( node instanceof AssertionTestStepTreeModel.AssertionEntryTreeNode )
					( ( AssertionTestStepTreeModel.AssertionEntryTreeNode )node ).release();
			}
		}
	}
}
