/*
 * A model item view of one requirement. It reads and writes every field directly on its
 * RequirementConfig, so nothing is cached apart from the config. Test cases are stored as ids and
 * resolved against the owning project on each access; links are label/value entries addressed by
 * index. Each setter fires a property change with the old and new values. The requirement listens
 * to the suites and projects of its test cases and calls syncTestCases when a test case or suite
 * is removed, which drops ids that no longer resolve; release detaches those listeners.
 */
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.welvitro.ready.core.event.ReadyApiMessage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class WsdlRequirement extends AbstractModelItem
{
	public static final String NAME_PROPERTY = WsdlRequirement.class.getName() + "@name";
	public static final String ID_PROPERTY = WsdlRequirement.class.getName() + "@id";
	public static final String DESCRIPTION_PROPERTY = WsdlRequirement.class.getName() + "@description";
	public static final String DETAILS_PROPERTY = WsdlRequirement.class.getName() + "@details";
	public static final String STATUS_PROPERTY = WsdlRequirement.class.getName() + "@status";
	public static final String TESTCASES_PROPERTY = WsdlRequirement.class.getName() + "@testcase";
	public static final String LINKS_PROPERTY = WsdlRequirement.class.getName() + "@links";
	/**
	 * LINKS_PROPERTY fires when an entry is added or removed; LINK_PROPERTY and LINKLABEL_PROPERTY
	 * fire as indexed changes when a single entry is edited.
	 */
	public static final String LINK_PROPERTY = WsdlRequirement.class.getName() + "@link";
	public static final String LINKLABEL_PROPERTY = WsdlRequirement.class.getName() + "@linklabel";

	private RequirementConfig config;
	private final WsdlProjectRequirements projectRequirements;
	/**
	 * One listener instance per requirement is added to every suite and project, so release can
	 * remove it by identity.
	 */
	private InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();
	private InternalProjectListener projectListener = new InternalProjectListener();

	public WsdlRequirement( RequirementConfig config, WsdlProjectRequirements projectRequirements )
	{
		this.config = config;
		this.projectRequirements = projectRequirements;

		// Creates empty containers when absent, so the link and test case counts never read a null
		// element.
		if( config.getLinks() == null )
			config.addNewLinks();

		if( config.getTestCases() == null )
			config.addNewTestCases();
		else
		{
			// Syncing first removes unresolved ids, so the loop below only dereferences test cases
			// that exist.
			syncTestCases();
			for( int c = 0; c < getTestCaseCount(); c++ )
			{
				WsdlTestCase testCase = getTestCaseAt( c );
				testCase.getTestSuite().addTestSuiteListener( testSuiteListener );
				testCase.getTestSuite().getProject().addProjectListener( projectListener );
			}
		}
	}

	@Override
	protected ReadyApiMessage createEventBusMessage( String eventName, Object sender, Object data )
	{
		return null;
	}

	/**
	 * Removing an entry shifts later entries down, so c-- checks the same index again. For [a,
	 * gone, gone, b], c = 1 is removed twice, and then c = 1 is b.
	 */
	public void syncTestCases()
	{
		for( int c = 0; c < getTestCaseCount(); c++ )
		{
			if( getTestCaseAt( c ) == null )
			{
				removeTestCaseAt( c );
				c--;
			}
		}
	}

	public RequirementConfig getConfig()
	{
		return config;
	}

	public String getId()
	{
		return config.getId();
	}

	public String getDescription()
	{
		return config.getDescription();
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public String getName()
	{
		return config.getName();
	}

	public Settings getSettings()
	{
		return projectRequirements.getProject().getSettings();
	}

	public String getStatus()
	{
		return config.getStatus();
	}

	public int getTestCaseCount()
	{
		return config.getTestCases().sizeOfEntryArray();
	}

	/**
	 * syncTestCases treats a null result as a test case that no longer exists in the project.
	 */
	public WsdlTestCase getTestCaseAt( int index )
	{
		return ( WsdlTestCase )ModelSupport.findModelItemById( config.getTestCases().getEntryArray( index ),
				projectRequirements.getProject() );
	}

	public String getLinkLabelAt( int index )
	{
		return config.getLinks().getEntryArray( index ).getKey();
	}

	public String getLinkAt( int index )
	{
		return config.getLinks().getEntryArray( index ).getValue();
	}

	public int getLinkCount()
	{
		return config.getLinks().sizeOfEntryArray();
	}

	public String getDetails()
	{
		return config.getDetails();
	}

	public void setId( String id )
	{
		String old = getId();
		config.setId( id );
		notifyPropertyChanged( ID_PROPERTY, old, id );
	}

	public void setName( String name )
	{
		String old = getName();
		config.setName( name );
		notifyPropertyChanged( NAME_PROPERTY, old, name );
	}

	public void setDescription( String description )
	{
		String old = getDescription();
		config.setDescription( description );
		notifyPropertyChanged( DESCRIPTION_PROPERTY, old, description );
	}

	public void setStatus( String status )
	{
		String old = getStatus();
		config.setStatus( status );
		notifyPropertyChanged( STATUS_PROPERTY, old, status );
	}

	public void setDetails( String details )
	{
		String old = getDetails();
		config.setDetails( details );
		notifyPropertyChanged( DETAILS_PROPERTY, old, details );
	}

	/**
	 * Stores only the id and does not check for duplicates; importRow calls hasTestCase first.
	 */
	public void addTestCase( WsdlTestCase wsdlTestCase )
	{
		String id = wsdlTestCase.getId();
		config.getTestCases().addEntry( id );

		wsdlTestCase.getTestSuite().addTestSuiteListener( testSuiteListener );
		wsdlTestCase.getTestSuite().getProject().addProjectListener( projectListener );

		notifyPropertyChanged( TESTCASES_PROPERTY, null, id );
	}

	public void addLink( String label, String link )
	{
		StringToStringMapConfig.Entry entry = config.getLinks().addNewEntry();

		entry.setKey( label );
		entry.setValue( link );

		notifyPropertyChanged( LINKS_PROPERTY, null, label );
	}

	/**
	 * Compares against the stored ids, so the test case does not need to resolve.
	 */
	public boolean hasTestCase( WsdlTestCase wsdlTestCase )
	{
		return config.getTestCases().getEntryList().contains( wsdlTestCase.getId() );
	}

	/**
	 * Reads the resolved test case and the stored id before removing the entry. The test case
	 * returned may be null when the call comes from syncTestCases.
	 */
	public WsdlTestCase removeTestCaseAt( int index )
	{
		WsdlTestCase testCase = getTestCaseAt( index );
		String oldValue = config.getTestCases().getEntryArray( index );
		config.getTestCases().removeEntry( index );

		if( config.getTestCases() == null )
		{
			testCase.getTestSuite().removeTestSuiteListener( testSuiteListener );
			testCase.getTestSuite().getProject().removeProjectListener( projectListener );
		}

		notifyPropertyChanged( TESTCASES_PROPERTY, oldValue, null );

		return testCase;
	}

	public void setLinkLabelAt( String newLabel, int index )
	{
		String old = getLinkLabelAt( index );
		config.getLinks().getEntryArray( index ).setKey( newLabel );
		// The indexed event carries the position, so listeners can update a single entry.
		fireIndexedPropertyChange( LINKLABEL_PROPERTY, index, old, newLabel );
	}

	public void setLinkAt( String newLink, int index )
	{
		String old = getLinkAt( index );
		config.getLinks().getEntryArray( index ).setValue( newLink );
		fireIndexedPropertyChange( LINK_PROPERTY, index, old, newLink );
	}

	public void removeLinkAt( int i )
	{
		// The event's old value is the label of the removed entry.
		String oldValue = getLinkLabelAt( i );

		config.getLinks().removeEntry( i );

		notifyPropertyChanged( LINKS_PROPERTY, oldValue, null );
	}

	public ModelItem getParent()
	{
		return projectRequirements.getProject();
	}

	/**
	 * Each entry is whatever getTestCaseAt resolves, so an id with no matching item adds null.
	 */
	public List<TestCase> getTestCaseList()
	{
		List<TestCase> result = new ArrayList<TestCase>();
		for( int c = 0; c < getTestCaseCount(); c++ )
			result.add( getTestCaseAt( c ) );

		return result;
	}

	private final class InternalTestSuiteListener extends TestSuiteListenerAdapter
	{
		@Override
		public void testCaseRemoved( TestCase testCase )
		{
			syncTestCases();
		}
	}

	private final class InternalProjectListener extends ProjectListenerAdapter
	{
		@Override
		public void testSuiteRemoved( TestSuite testSuite )
		{
			syncTestCases();
		}
	}

	/**
	 * Removes the suite listener from each resolved test case's suite, skipping unresolved ids. It
	 * then removes the project listener once, from the project of the last resolved test case.
	 */
	public void release()
	{
		WsdlProject project = null;
		config.getTestCases().getEntryList();
		for( int c = 0; c < config.getTestCases().sizeOfEntryArray(); c++ )
		{
			WsdlTestCase testCase = getTestCaseAt( c );
			if( testCase == null )
				continue;
			testCase.getTestSuite().removeTestSuiteListener( testSuiteListener );
			project = testCase.getTestSuite().getProject();
		}

		if( project != null )
			project.removeProjectListener( projectListener );
	}
}
