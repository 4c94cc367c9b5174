/*
 * Supplies a Swing table of the test assertions held in the project's coverage data, one row per
 * assertion node, with columns for suite, case, step, assertion name and coverage. The constructor
 * registers the model on the project and on each existing test suite, and release undoes those
 * registrations. setFilter narrows the rows to an operation or a result container, and update
 * rebuilds the row list by walking suites, cases and request steps through the match helpers,
 * collecting assertion nodes from each step's message exchange nodes. Added, moved or removed test
 * cases and steps, and added or removed suites, each trigger a full rebuild.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.security.SecurityTest;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AssertionTableModel extends AbstractTableModel implements ProjectListener, TestSuiteListener
{
	private static final int COLUMN_TEST_SUITE = 0;
	private static final int COLUMN_TEST_CASE = 1;
	private static final int COLUMN_TEST_STEP = 2;
	private static final int COLUMN_ASSERTION = 3;
	private static final int COLUMN_COVERAGE = 4;
	private static final int COLUMN_COUNT = 5;
	private final ProjectCoverage coverage;
	/**
	 * Filled only by update; row order follows suite, test case, test step, exchange node and
	 * message order.
	 */
	private ArrayList<AssertionNode> rows = new ArrayList<AssertionNode>();

	/**
	 * When filterOperation is set, the three container match helpers ignore this field and pass
	 * everything, so the operation filter takes precedence.
	 */
	private ResultContainer filterContainer;
	private Operation filterOperation;

	public AssertionTableModel( ProjectCoverage coverage )
	{
		this.coverage = coverage;
		// The cast requires the coverage to have been built over a Project.
		Project project = (Project) coverage.getModelItem();
		project.addProjectListener( this );
		// Only suites present now are listened to here; suites added later are registered in
		// testSuiteAdded.
		for( TestSuite testSuite : project.getTestSuiteList() )
			testSuite.addTestSuiteListener( this );
	}

	public void release()
	{
		Project project = (Project) coverage.getModelItem();
		project.removeProjectListener( this );
		// Detaches from the suites present at release time.
		for( TestSuite testSuite : project.getTestSuiteList() )
			testSuite.removeTestSuiteListener( this );
	}


	/**
	 * Returns the index of the column filled from AssertionNode.getCoverage, which is 4.
	 */
	public Integer getCoverageColumn()
	{
		return COLUMN_COVERAGE;
	}

	public void setFilter( Operation operation, ResultContainer container )
	{
		// A step result is replaced by its test step so that matchesStep can compare by identity;
		// a message exchange clears the container, which with no operation filter yields an empty
		// table.
		if( container instanceof TestStepResult )
			container = (ResultContainer) ((TestStepResult) container).getTestStep();
		else if( container instanceof MessageExchange )
			container = null;

		// Compared by reference, so selecting the same operation and container again does not
		// trigger a rebuild.
		if( container != filterContainer || operation != filterOperation )
		{
			filterOperation = operation;
			filterContainer = container;
			update();
		}
	}

	public void update()
	{
		// Cleared first so a rebuild never keeps rows from the previous filter.
		rows.clear();
		Project project = (Project) coverage.getModelItem();
		for( TestSuite testSuite : project.getTestSuiteList() )
		{
			if( matchesSuite( testSuite ) )
			{
				for( int j = 0; j < testSuite.getTestCaseCount(); j++ )
				{
					TestCase testCase = testSuite.getTestCaseAt( j );
					if( matchesCase( testCase ) )
					{
						for( int k = 0; k < testCase.getTestStepCount(); k++ )
						{
							TestStep step = testCase.getTestStepAt( k );
							// Only WsdlTestRequestStep instances with a non-null request qualify,
							// and the operation filter is checked against that request's
							// operation.
							if( matchesStep( step ) && step instanceof WsdlTestRequestStep && ((WsdlTestRequestStep) step).getTestRequest() != null &&
									matchesOperation( ((WsdlTestRequestStep) step).getTestRequest().getOperation() ) )
							{
								// Each exchange node's children are messages, and each message's
								// assertion list is appended as is, with no de-duplication.
								for( MessageExchangeNodeInterface exchangeNode : coverage.getMessageExchangeNodes( (WsdlTestRequestStep) step ) )
								{
									for( int l = 0; l < exchangeNode.getChildCount(); l++ )
									{
										List assertions = exchangeNode.getMessageAt( l ).getTestAssertions();
										rows.addAll( assertions );
									}
								}
							}
						}
					}
				}
			}
		}
		// Views are notified once, after the whole list is rebuilt.
		fireTableDataChanged();

	}

	/**
	 * An operation filter passes every suite; a TestSuite container passes only itself; no
	 * container passes none; a case or step container passes every suite and leaves the choice to
	 * the narrower helpers. For example, filtering on a TestCase makes this return true for all
	 * suites, while matchesCase is true only for that case.
	 */
	private boolean matchesSuite( TestSuite testSuite )
	{
		if( filterOperation != null )
			return true;

		if( filterContainer instanceof TestSuite )
			if( filterContainer == testSuite )
				return true;
			else
				return false;
		if( filterContainer == null )
		{
			// when TestSuite == null, we don't have TestCase and TestStep too
			return false;
		}

		return true;
	}

	private boolean matchesCase( TestCase testCase )
	{
		if( filterOperation != null )
			return true;

		if( filterContainer instanceof TestCase )
			if( filterContainer == testCase )
				return true;
			else
				return false;
		if( filterContainer == null )
		{
			// when TestCase == null, we don't have TestStep too
			return false;
		}

		return true;
	}

	/**
	 * Same rule at step level; with a TestSuite or TestCase container every step in the matched
	 * case passes.
	 */
	private boolean matchesStep( TestStep testStep )
	{
		if( filterOperation != null )
			return true;

		if( filterContainer instanceof TestStep )
			if( filterContainer == testStep )
				return true;
			else
				return false;
		if( filterContainer == null )
		{
			return false;
		}

		return true;
	}

	/**
	 * A null operation filter matches any operation; otherwise the match is by identity.
	 */
	private boolean matchesOperation( Operation operation )
	{
		if( filterOperation == null )
			return true;

		if( filterOperation == operation )
			return true;
		return false;
	}

	/**
	 * Returns null for a row index at or past the end of the list.
	 */
	public AssertionNode getElementOnRow( int row )
	{
		if( row >= rows.size() )
			return null;

		return rows.get( row );
	}

	/**
	 * Linear search by identity of the underlying TestAssertion; returns the first matching row,
	 * or -1 when the assertion is not shown.
	 */
	public int getRowFor( TestAssertion assertion )
	{
		for( int i = 0; i < rows.size(); i++ )
			if( rows.get( i ).getTestAssertion() == assertion )
				return i;

		return -1;
	}

	public ModelItem getModelItemOnRow( int row )
	{
		if( row >= rows.size() )
			return null;

		return rows.get( row ).getTestAssertion();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public String getColumnName( int column )
	{
		switch( column )
		{
			case COLUMN_TEST_CASE :
				return "TestCase";
			case COLUMN_TEST_STEP :
				return "TestStep";
			case COLUMN_TEST_SUITE :
				return "TestSuite";
			case COLUMN_ASSERTION :
				return "Assertion";
			case COLUMN_COVERAGE :
				return "Coverage";
			default :
				return "Illegal column " + column;
		}
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		// Returns null when the assertion's assertable is not owned by a TestStep; the suite and
		// case columns are reached through that step's test case.
		AssertionNode elementNode = rows.get( rowIndex );
		if( elementNode == null )
			return null;

		TestAssertion assertion = elementNode.getTestAssertion();
		ModelItem item = assertion.getAssertable().getModelItem();
		if( !(item instanceof TestStep) )
			return null;

		TestStep step = (TestStep) item;

		switch( columnIndex )
		{
			case COLUMN_TEST_CASE :
				return step.getTestCase().getName();
			case COLUMN_TEST_STEP :
				return step.getName();
			case COLUMN_TEST_SUITE :
				return step.getTestCase().getTestSuite().getName();
			case COLUMN_ASSERTION :
				return assertion.getName();
			case COLUMN_COVERAGE :
				return elementNode.getCoverage();
			default :
				return "Illegal column " + columnIndex;
		}
	}


	@Override
	public void afterLoad( Project project )
	{

	}

	@Override
	public void beforeSave( Project project )
	{

	}

	@Override
	public void interfaceAdded( Interface iface )
	{

	}

	@Override
	public void interfaceRemoved( Interface iface )
	{

	}

	@Override
	public void interfaceUpdated( Interface iface )
	{

	}

	@Override
	public void mockServiceAdded( MockService mockService )
	{

	}

	@Override
	public void mockServiceRemoved( MockService mockService )
	{

	}

	@Override
	public void loadUITestAdded( LoadTestModelItem uiTest )
	{

	}

	@Override
	public void loadUITestRemoved( LoadTestModelItem uiTest )
	{

	}

	@Override
	public void testSuiteAdded( TestSuite testSuite )
	{
		// The listener is attached before the rebuild so that later case and step events from this
		// suite arrive.
		testSuite.addTestSuiteListener( this );
		update();
	}

	@Override
	public void testSuiteRemoved( TestSuite testSuite )
	{
		// The rebuild runs before the listener is detached.
		update();
		testSuite.removeTestSuiteListener( this );
	}

	@Override
	public void loadTestAdded( LoadTest loadTest )
	{

	}

	@Override
	public void loadTestRemoved( LoadTest loadTest )
	{

	}

	@Override
	public void testCaseAdded( TestCase testCase )
	{
		// Structural changes rebuild the whole row list under the current filter.
		update();
	}

	@Override
	public void testCaseMoved( TestCase testCase, int index, int offset )
	{
		update();
	}

	@Override
	public void testCaseRemoved( TestCase testCase )
	{
		update();
	}

	@Override
	public void testStepAdded( TestStep testStep, int index )
	{
		update();
	}

	@Override
	public void testStepMoved( TestStep testStep, int index, int offset )
	{
		update();
	}

	@Override
	public void testStepRemoved( TestStep testStep, int index )
	{
		update();
	}

	@Override
	public void testSuiteMoved( TestSuite testSuite, int index, int offset )
	{

	}

	@Override
	public void securityTestAdded( SecurityTest securityTest )
	{

	}

	@Override
	public void securityTestRemoved( SecurityTest securityTest )
	{

	}

	@Override
	public void environmentAdded( Environment environment )
	{

	}

	@Override
	public void environmentRemoved( Environment environment, int index )
	{

	}

	@Override
	public void environmentSwitched( Environment environment )
	{

	}

	@Override
	public void environmentRenamed( Environment environment, String oldName, String newName )
	{

	}
}
