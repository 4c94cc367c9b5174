package com.eviware.soapui.impl.coverage.tree;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * The tree of a project's coverage (interfaces, operations and messages; test suites and their exchanges; virtual
 * services), with the coverage of each node as a column.
 */
public interface ProjectCoverageTreeTableModel extends TreeTableModel
{
	/**
	 * The path to an assertion node under the exchange of its test step, or null when the exchange is not shown.
	 */
	TreePath getPathOfAssertion( AssertionNode assertionNode );

	void release();
}
