/*
 * Presents an assertion test step's assertion entries as a SwingX tree table. A root node wraps
 * the step, each listed entry becomes a child node, and group entries nest their own children
 * recursively. Listeners attached in the constructor turn entry additions, removals and changes
 * into tree-model events, finding nodes by a depth-first search from the root. A test-step move
 * rebuilds the whole tree. getValueAt reads every column from the node's entry, not from the
 * strings cached in the node, and the model's listeners stay attached until release is called.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionEntryListener;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class AssertionTestStepTreeModel extends AbstractTreeTableModel
{
	private AssertionTestStepTreeNode rootNode;

	private AssertionTestStep testStep;
	// Hold the column names for the TreeTable Model
	private String[] columnNames = { "Assertion", "Source", "Property",
			"Message" };
	/**
	 * Column 0 reports TreeTableModel.class, which JXTreeTable uses to pick the column that draws
	 * the tree handles.
	 */
	public static final Class<?> hierarchicalColumnClass = TreeTableModel.class;

	
	/**
	 * One listener instance is registered on the test step here and on each group assertion an
	 * entry node wraps, so events from top-level entries and from inside groups reach the same
	 * handlers.
	 */
	InternalAssertionEntryListener entryListener = new InternalAssertionEntryListener();
	InternalTestSuiteListener suiteListener = new InternalTestSuiteListener();
	
	
	

	public AssertionTestStepTreeModel(AssertionTestStep testStep)
	{
		// The tree is built before the listeners are attached, so events only ever arrive for a
		// fully built tree.
		rootNode = new AssertionTestStepTreeNode(testStep);
		setRoot(rootNode);
		this.testStep = testStep;
		this.testStep.addAssertionTestStepListener(entryListener);
		// The suite listener watches for step moves; both registrations hold this model until
		// release() removes them.
		this.testStep.getTestCase().getTestSuite().addTestSuiteListener(suiteListener);
	}



	public Class<?> getColumnClass(int column)
	{
		// Columns other than 0 report the node class rather than String.
		return column == 0 ? hierarchicalColumnClass : AssertionEntryTreeNode.class;
	}

	// The number of columns.
	public int getColumnCount()
	{
		return columnNames.length;
	}

	// The name of the column.
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	// The value to be displayed for a given row (node) and column
	public Object getValueAt(Object node, int column)
	{
		// The root row has no entry, so all its cells are blank; any other node must be an
		// AssertionEntryTreeNode or the cast fails.
		if(rootNode.equals(node))
			return null;
		AssertionEntry assertionEntry = ((AssertionEntryTreeNode) node).getAssertionEntry();
		
		switch (column)
		{
			case 0:
				return assertionEntry.getAssertionName();
			case 1:
				return assertionEntry.getSourceName();
			case 2:
				// The "<Select Property>" placeholder is shown as an empty cell.
				return "<Select Property>".equals(assertionEntry.getPropertyName()) ? "" : assertionEntry.getPropertyName();
			case 3:
				// A disabled test-step source overrides whatever status the entry has.
				if(assertionEntry.getSource() instanceof TestStep)
				{
					if(((TestStep)assertionEntry.getSource()).isDisabled())
					{
						return "Source Disabled";
					}
				}
				if(assertionEntry.getStatus() == Assertable.AssertionStatus.UNKNOWN)
				{
					return assertionEntry.getStatus();
				}
				else if(	assertionEntry.isGroup())
				{
					// For a group whose status prints as X, with 2 failing and 3 passing children,
					// this gives "X - 2 failed, 3 valid.".
					return assertionEntry.getStatus() + " - " + ((GroupAssertion)assertionEntry.getAssertion()).getNumberOfFailedAssertions() + " failed, " + 
					((GroupAssertion)assertionEntry.getAssertion()).getNumberOfPassedAssertions() + " valid.";
				}
				else
				{
					StringBuffer messageBuffer = new StringBuffer(""+assertionEntry.getStatus());
					// When getErrors returns null, only the status text is shown; otherwise each
					// message is followed by a newline, so the text ends with one.
					AssertionError[] errors = assertionEntry.getAssertion().getErrors();
					if (errors != null)
					{
						messageBuffer.append(" - ");
						for (AssertionError error : errors)
						{
							messageBuffer.append((error.getMessage() + "\n"));
						}
					}
					return messageBuffer.toString();
				}
				
			// Case 3 returns on every path, so only out-of-range columns reach the null below.
			default :
				break;
		}
		return null;
	}

	public boolean isCellEditable(Object node, int column)
	{
		return false;
	}

	/**
	 * Its user object is the test step; children are built once from the step's entry list, and
	 * later changes arrive through the listener.
	 */
	public class AssertionTestStepTreeNode extends DefaultMutableTreeNode
	{
		private AssertionTestStep testStep;

		public AssertionTestStepTreeNode(AssertionTestStep testStep)
		{
			super(testStep, true);
			this.testStep = testStep;
			for (AssertionEntry assertionEntry : testStep.getAssertionEntryList())
			{
				this.add(new AssertionEntryTreeNode(assertionEntry));
			}
		}
	}

	/**
	 * The cached name, source, property and status strings are set only when createChildNodes
	 * runs; table cells read the entry directly instead.
	 */
	public class AssertionEntryTreeNode extends DefaultMutableTreeNode
	{
		private String assertionName;
		private String stepName;
		private String propertyName;
		private String status;
		private boolean leaf;
		InternalAssertionEntryListener entryListener;
		private AssertionEntry assertionEntry;

		public AssertionEntryTreeNode(AssertionEntry assertionEntry)
		{
			super(assertionEntry);
			// Each node gets its own listener instance, but its handlers still act on the
			// enclosing model.
			entryListener=new InternalAssertionEntryListener();
			
			this.assertionEntry = assertionEntry;
			// Children are built first, recursing through nested groups, before this node starts
			// listening.
			createChildNodes(assertionEntry);
			assertionEntry.addAssertionEntryListener(entryListener);
			if(assertionEntry.isGroup())
			{
				((GroupAssertion)assertionEntry.getAssertion()).addAssertionEntryListener(AssertionTestStepTreeModel.this.entryListener);
			}
		}
		
		public void createChildNodes(AssertionEntry assertionEntry)
		{
				if (assertionEntry.isGroup())
				{
					// A group is never a leaf, even with zero children, so it still shows as a
					// branch.
					leaf=false;
					this.setAllowsChildren( true );
					assertionName = assertionEntry.getAssertionName();
					// Groups leave stepName and propertyName null.
					if(assertionEntry.getChildCount() > 0 )
					{
						for(AssertionEntry childEntry: assertionEntry.getChildList())
						{
							add( new AssertionEntryTreeNode( childEntry ) );
						}
					}
					status = assertionEntry.getStatus().toString();
				}
				else
				{
					this.setAllowsChildren( false);
					leaf=true;
					assertionName = assertionEntry.getAssertionName();
					stepName = assertionEntry.getSourceName();
					propertyName = assertionEntry.getPropertyName();
					status = (assertionEntry.getStatus()).toString();
				}
			
		}
		

		public String getName()
		{
			return assertionName;
		}

		public String getStepName()
		{
			return stepName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}

		public String getStatus()
		{
			return status;
		}
		/**
		 * Overrides the child-count test of DefaultMutableTreeNode with the flag set in
		 * createChildNodes.
		 */
		public boolean isLeaf()
		{
			return leaf;
		}
		
		public AssertionEntry getAssertionEntry()
		{
			return (AssertionEntry) getUserObject();
		}
		
		/**
		 * Detaches the two listeners the constructor attached; child nodes are not released by
		 * this call.
		 */
		public void release()
		{
			assertionEntry.removeAssertionEntryListener(entryListener);
			if(assertionEntry.isGroup())
			{
				((GroupAssertion)assertionEntry.getAssertion()).removeAssertionEntryListener(AssertionTestStepTreeModel.this.entryListener);
			}
		}
	}

	
	private class InternalAssertionEntryListener implements AssertionEntryListener
	{
		public void assertionEntryAdded(AssertionEntry assertionEntry, AssertionEntryMarker targetEntry)
		{
			// A target that is an AssertionEntry means the new entry goes under that entry's node;
			// any other marker puts it at the top level under the root. The new node builds its
			// own subtree and attaches its listeners.
			if (targetEntry instanceof AssertionEntry)
			{
				AssertionEntryTreeNode insertAssertionEntryNode = new AssertionEntryTreeNode(assertionEntry);
				insertAssertionEntryNode(insertAssertionEntryNode, getAssertionEntryNodeByEntry((AssertionEntry) targetEntry));
			}
			else
			{
				AssertionEntryTreeNode insertAssertionEntryNode = new AssertionEntryTreeNode(assertionEntry);
				insertAssertionEntryNode(insertAssertionEntryNode, (AssertionTestStepTreeNode) getRoot() );
			}
		}

		public void assertionEntryChanged(AssertionEntry assertionEntry)
		{
			AssertionEntryTreeNode rtn = getAssertionEntryNodeByEntry(assertionEntry);
			// If no node matches, the lookup returns null and nodeStructureChanged does nothing.
			nodeStructureChanged(rtn);
		}

		public void assertionEntryRemoved(AssertionEntry assertionEntry, AssertionEntryMarker targetEntry)
		{
			AssertionEntryTreeNode childNode = getAssertionEntryNodeByEntry(assertionEntry);
			// Entries with no node in the tree are ignored.
			if (childNode != null)
			{
				if (targetEntry instanceof AssertionEntry)
				{
					AssertionEntryTreeNode parentNode = getAssertionEntryNodeByEntry((AssertionEntry) targetEntry);
					removeAssertionEntryNode(childNode, parentNode);

				}
				else
				{
					removeAssertionEntryNode(childNode, ((AssertionTestStepTreeNode) getRoot()));
				}

			}

		}

	}

	/**
	 * Depth-first search in child order using the entry's equals; a branch node is compared before
	 * its children are searched. Returns the first match, or null; the root itself is never
	 * returned.
	 */
	public AssertionEntryTreeNode getAssertionEntryNodeByEntry(AssertionEntry assertionEntry)
	{
		AssertionEntryTreeNode returnNode = null;
		for(int i=0; i < rootNode.getChildCount(); i++)
		{
			AssertionEntryTreeNode childNode = ((AssertionEntryTreeNode)rootNode.getChildAt(i));
			if(childNode.isLeaf())
			{
				if(childNode.getAssertionEntry().equals(assertionEntry))
				{
					returnNode = childNode;
					break;
				}
			}
			else
			{
				if(childNode.getAssertionEntry().equals(assertionEntry))
				{
					returnNode = childNode;
					break;
				}
				else
				{
					returnNode = findAssertionEntryNodeRecursive(assertionEntry, childNode);
					if(returnNode != null)
					{
						break;
					}
				}
			}
		}
		return returnNode;
	}
	
	/**
	 * Same search below the given node; every child is cast to AssertionEntryTreeNode.
	 */
	private AssertionEntryTreeNode findAssertionEntryNodeRecursive( AssertionEntry assertionEntry, DefaultMutableTreeNode node)
	{
		AssertionEntryTreeNode returnNode = null;
		for(int i=0; i < node.getChildCount(); i++)
		{
			AssertionEntryTreeNode childNode = ((AssertionEntryTreeNode)node.getChildAt(i));
			if(childNode.isLeaf())
			{
				if(childNode.getAssertionEntry().equals(assertionEntry))
				{
					returnNode = childNode;
					break;
				}
			}
			else
			{
				if(childNode.getAssertionEntry().equals(assertionEntry))
				{
					returnNode = childNode;
					break;
				}
				else
				{
					returnNode = findAssertionEntryNodeRecursive(assertionEntry, childNode);
					if(returnNode != null)
					{
						return returnNode;
					}
				}
			}
		}
		return returnNode;
	}

	public void insertAssertionEntryNode(DefaultMutableTreeNode child, DefaultMutableTreeNode parent)
	{
		parent.add(child);
		// When the root has just gained its first child, a structure change for the root is fired
		// instead of an insertion event.
		if(parent.equals(rootNode) && rootNode.getChildCount() == 1)
		{
			nodeStructureChanged(rootNode);
		}
		else
		{
			// The index is read after add, so it is the child's final position, for example 2 when
			// it joins two siblings.
			int[] childIndices = {parent.getIndex(child)};
			Object[] nodes = { child };
			fireTreeNodesInserted(parent, parent.getPath(), childIndices, nodes);
		}
	}

	public void removeAssertionEntryNode(DefaultMutableTreeNode childNode, DefaultMutableTreeNode parentNode)
	{
		// The index must be read before remove, because a removed child no longer has an index in
		// the parent.
		int[] childIndices = {parentNode.getIndex(childNode)};
		parentNode.remove(childNode);
		Object[] nodes = { childNode };
		fireTreeNodesRemoved(parentNode, parentNode.getPath(), childIndices, nodes);
	}

	public void updateAssertionTestStepNode()
	{
		nodeStructureChanged(rootNode);
	}
	
	public void release()
	{
		// Removes only the model-level listeners; listeners registered by entry nodes stay
		// attached.
		testStep.removeAssertionTestStepListener(entryListener);
		testStep.getTestCase().getTestSuite().removeTestSuiteListener(suiteListener);
	}
	
	private class InternalTestSuiteListener extends TestSuiteListenerAdapter
	{
		
		@Override
		public void testStepMoved(TestStep testStep, int index, int offset)
		{
			// Ignores the moved step and re-fetches this model's own step from its test case by
			// name, then rebuilds the whole tree from it; the testStep field keeps its earlier
			// reference.
			AssertionTestStep movedTestStep = (AssertionTestStep) AssertionTestStepTreeModel.this.testStep.getTestCase().getTestStepByName(AssertionTestStepTreeModel.this.testStep.getName());
			
			rootNode = new AssertionTestStepTreeNode(movedTestStep);
			setRoot(rootNode);
			nodeStructureChanged(rootNode);
		}
		
		
		
	}
	
	// SwingX 1.0: the tree of DefaultMutableTreeNodes, and the events of the older DefaultTreeTableModel

	public void setRoot(TreeNode node)
	{
		root = node;
		// modelSupport comes from AbstractTreeTableModel and notifies views that the tree was
		// replaced.
		modelSupport.fireNewRoot();
	}

	public Object getChild(Object parent, int index)
	{
		// Every node handed to these methods is treated as a javax.swing TreeNode.
		return ((TreeNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent)
	{
		return ((TreeNode) parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	public void nodeStructureChanged(DefaultMutableTreeNode node)
	{
		// A null node is ignored, which makes lookups that find nothing harmless here.
		if(node != null)
			modelSupport.fireTreeStructureChanged(new TreePath(node.getPath()));
	}

	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		modelSupport.fireChildrenAdded(new TreePath(path), childIndices, children);
	}

	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		modelSupport.fireChildrenRemoved(new TreePath(path), childIndices, children);
	}
}
