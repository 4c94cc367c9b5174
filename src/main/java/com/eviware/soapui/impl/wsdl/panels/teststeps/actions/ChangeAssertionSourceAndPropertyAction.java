package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Points an entry at another source and property: the project, the test suite, the test case or an enabled step
 * before the Assertion TestStep. The entry is replaced by one built for the new source.
 */
public class ChangeAssertionSourceAndPropertyAction extends AbstractAction
{
	private final AssertionEntry entry;

	public ChangeAssertionSourceAndPropertyAction( AssertionEntry entry )
	{
		putValue( Action.SHORT_DESCRIPTION, "Changes the source and property this assertion checks" );
		putValue( Action.NAME, "Change Source and Property" );
		this.entry = entry;
	}

	public void actionPerformed( ActionEvent e )
	{
		AssertionTestStep step = entry.getAssertionTestStep();
		TestCase testCase = step.getTestCase();

		List<TestModelItem> sources = new ArrayList<TestModelItem>();
		sources.add( testCase.getTestSuite().getProject() );
		sources.add( testCase.getTestSuite() );
		sources.add( testCase );
		for( int c = 0; c < testCase.getIndexOfTestStep( step ); c++ )
		{
			TestStep testStep = testCase.getTestStepAt( c );
			if( !( testStep instanceof AssertionTestStep ) && !testStep.isDisabled() )
				sources.add( testStep );
		}

		String[] sourceNames = new String[sources.size()];
		for( int c = 0; c < sourceNames.length; c++ )
			sourceNames[c] = sources.get( c ).getName();
		Object sourceName = UISupport.prompt( "Select the source", "Change Source", sourceNames, entry.getSourceName() );
		if( sourceName == null )
			return;
		TestModelItem source = sources.get( java.util.Arrays.asList( sourceNames ).indexOf( sourceName ) );

		String[] properties = source.getPropertyNames();
		if( properties.length == 0 )
		{
			UISupport.showErrorMessage( "The source has no properties" );
			return;
		}
		Object property = UISupport.prompt( "Select the property", "Change Property", properties, entry.getPropertyName() );
		if( property == null )
			return;

		AssertionEntryConfig config = ( AssertionEntryConfig )entry.getConfig().copy();
		config.setSourceId( source.getId() );
		config.setPropertyName( property.toString() );
		AssertionEntry changed = new AssertionEntry( config, step );

		AssertionEntry parent = entry.getParent();
		if( parent == null )
		{
			step.removeAssertionEntry( entry );
			step.addAssertionEntry( changed );
		}
		else
		{
			parent.removeFromGroup( entry );
			( ( GroupAssertion )parent.getAssertion() ).addAssertionEntry( changed, parent );
		}
	}
}
