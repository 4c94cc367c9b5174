/*
 * Wraps the requirements section of a project config as a list of WsdlRequirement objects. The
 * in-memory list and the config's requirement list are kept in the same order, so an index in one
 * is valid in the other. Additions, clones and removals fire REQUIREMENTS_PROPERTY to registered
 * listeners. Requirements can be exported to, and imported from, comma-separated rows: id, name,
 * description, status, test case names, link label/value pairs and details. Multi-valued columns
 * are joined by "###", and newlines in details become "<br/>". Import updates the requirement with
 * a matching id, or adds a new one.
 */
package com.eviware.soapui.impl.wsdl.project;

import au.com.bytecode.opencsv.CSVReader;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.config.RequirementsTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.PropertyChangeNotifier;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WsdlProjectRequirements implements PropertyChangeNotifier
{
	/**
	 * For additions the new value is the requirement and the old value is null; for removals it is
	 * the other way round.
	 */
	public static final String REQUIREMENTS_PROPERTY = WsdlProjectRequirements.class.getName() + "@requirements";
	private final WsdlProject project;
	/**
	 * Parallel to requirementsConfig's requirement list; removeRequirement uses one index for
	 * both.
	 */
	private List<WsdlRequirement> requirements = new ArrayList<WsdlRequirement>();
	private RequirementsTypeConfig requirementsConfig;
	private PropertyChangeSupport propertyChangeSupport;
	private static final Logger log = Logger.getLogger( WsdlProjectRequirements.class );

	public WsdlProjectRequirements( WsdlProject project )
	{
		this.project = project;
		// Creates the requirements element when it is absent, so the config lookup below is not
		// null and addNewRequirement has a parent to append to.
		if( !( ( ProjectConfig )project.getConfig() ).isSetRequirements() )
			( ( ProjectConfig )project.getConfig() ).addNewRequirements();

		requirementsConfig = ( ( ProjectConfig )project.getConfig() ).getRequirements();

		for( RequirementConfig config : requirementsConfig.getRequirementList() )
			requirements.add( new WsdlRequirement( config, this ) );

		propertyChangeSupport = new PropertyChangeSupport( this );
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public int getRequirementCount()
	{
		return requirements.size();
	}

	public WsdlRequirement getRequirementAt( int i )
	{
		return requirements.get( i );
	}

	public WsdlRequirement addRequirement( String id, WsdlTestCase testCase )
	{
		// addNewRequirement appends to the end of the config list, matching the list add below,
		// which keeps the indexes aligned.
		WsdlRequirement requirement = new WsdlRequirement( requirementsConfig.addNewRequirement(), this );
		requirements.add( requirement );

		requirement.setId( id );
		if( testCase != null )
			requirement.addTestCase( testCase );

		propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, null, requirement );
		return requirement;
	}

	public void addPropertyChangeListener( String name, PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( name, listener );
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( String name, PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( name, listener );
	}

	public void removeRequirement( WsdlRequirement requirement )
	{
		// The requirement must be in this list: indexOf gives -1 otherwise, and remove(-1) throws.
		// The same index is reused for the config entry.
		int index = requirements.indexOf( requirement );
		requirements.remove( index );
		propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, requirement, null );

		// release reads the requirement's config to find its test cases, so it runs before that
		// config entry is removed.
		requirement.release();
		requirementsConfig.removeRequirement( index );
	}

	public int getIndexOfRequirement( WsdlRequirement caze )
	{
		return requirements.indexOf( caze );
	}

	public List<WsdlRequirement> getRequirementsList()
	{
		// A read-only view that still reflects later additions and removals.
		return Collections.unmodifiableList( requirements );
	}

	/**
	 * Names ending in ".csv" in any case, for example "Reqs.CSV", go to the CSV reader; other
	 * files are split one line at a time on commas with double quotes. Returns the number of rows
	 * imported; rows that fail are logged and not counted.
	 */
	public int importRequirements( File file ) throws IOException
	{
		if( file.getName().toLowerCase().endsWith( ".csv" ) )
		{
			return importCsvFile( file );
		}
		BufferedReader reader = new BufferedReader( new FileReader( file ) );

		String line = reader.readLine();
		int result = 0;
		while( line != null )
		{
			StringList cols = StringUtils.readSeparatedRow( line, ',', '"' );
			if( importRow( cols ) )
				result++;
			else
				log.error( "Failed to read columns from line [" + line + "]" );

			line = reader.readLine();
		}

		return result;
	}

	private int importCsvFile( File file ) throws IOException
	{
		CSVReader reader = new CSVReader( new FileReader( file ) );
		int result = 0;

		String[] values;
		// readNext returns null at the end of input, which ends the loop.
		while( ( values = reader.readNext() ) != null )
		{
			StringList cols = new StringList( values );
			if( importRow( cols ) )
				result++;
			else
				log.error( "Failed to import requirement from values [" + cols.toString() + "]" );
		}

		return result;
	}

	/**
	 * Rows with fewer than four columns, or a null row, return false. Any Throwable while updating
	 * is logged and the row is reported as failed, but changes made before the failure stay.
	 */
	private boolean importRow( StringList cols )
	{
		if( cols != null && cols.size() >= 4 )
		{
			try
			{
				String id = cols.get( 0 );
				// Matching on id makes a re-import update existing requirements instead of
				// duplicating them; a new one is added through addRequirement, so it fires the add
				// event.
				WsdlRequirement requirement = getRequirementById( id );

				if( requirement == null )
					requirement = addRequirement( id, null );

				requirement.setName( cols.get( 1 ) );
				requirement.setDescription( cols.get( 2 ) );
				requirement.setStatus( cols.get( 3 ) );

				if( cols.size() > 4 )
				{
					// Unknown names are skipped, and a test case that is already linked is not
					// added twice.
					for( String caseName : cols.get( 4 ).split( "###" ) )
					{
						WsdlTestCase testCase = findTestCase( caseName );
						if( testCase != null && !requirement.hasTestCase( testCase ) )
							requirement.addTestCase( testCase );
					}
				}

				if( cols.size() > 5 )
				{
					// Maps each existing label to its index, so an imported label that already
					// exists overwrites that link instead of adding a second one. If labels
					// repeat, the later index wins. Labels added in this loop are not put in the
					// map.
					Map<String, Integer> linkIndexes = new HashMap<String, Integer>();
					for( int c = 0; c < requirement.getLinkCount(); c++ )
						linkIndexes.put( requirement.getLinkLabelAt( c ), c );

					// label/link pairs alternate in the column
					String[] sublinks = cols.get( 5 ).split( "###" );
					// Stops at length - 1, so a trailing label without a value is ignored:
					// "Spec###s1###Doc" splits into 3 parts and only c = 0 runs.
					for( int c = 0; c < sublinks.length - 1; c += 2 )
					{
						String label = sublinks[c];
						String link = sublinks[c + 1];

						Integer index = linkIndexes.get( label );
						if( index != null )
							requirement.setLinkAt( link, index );
						else
							requirement.addLink( label, link );
					}
				}

				if( cols.size() > 6 )
				{
					// Reverses the newline encoding used by exportRequirements.
					requirement.setDetails( cols.get( 6 ).replaceAll( "<br/>", "\n" ) );
				}

				return true;
			}
			catch( Throwable e )
			{
				SoapUI.logError( e );
			}
		}

		return false;
	}

	private WsdlTestCase findTestCase( String caseName )
	{
		// Suites are searched in list order, and the first suite with a test case of that name
		// wins.
		for( TestSuite suite : project.getTestSuiteList() )
		{
			TestCase testCase = suite.getTestCaseByName( caseName );
			if( testCase != null )
				return ( WsdlTestCase )testCase;
		}

		return null;
	}

	/**
	 * Linear scan that returns the first match, or null when no requirement has the id.
	 */
	public WsdlRequirement getRequirementById( String id )
	{
		for( WsdlRequirement req : requirements )
		{
			if( req.getId().equals( id ) )
				return req;
		}

		return null;
	}

	/**
	 * Writes one row per requirement, always with seven columns even when some are empty, then
	 * closes the writer and returns the number of rows.
	 */
	public int exportRequirements( File file ) throws IOException
	{
		FileWriter writer = new FileWriter( file );

		for( WsdlRequirement req : requirements )
		{
			StringList cols = new StringList();

			cols.add( req.getId() );
			cols.add( req.getName() );
			cols.add( req.getDescription() );
			cols.add( req.getStatus() );

			StringBuffer sb = new StringBuffer();
			for( int c = 0; c < req.getTestCaseCount(); c++ )
			{
				if( c > 0 )
					sb.append( "###" );
				sb.append( req.getTestCaseAt( c ).getName() );
			}

			cols.add( sb.toString() );

			sb = new StringBuffer();
			// Label and link alternate: two links give "L1###v1###L2###v2", which importRow reads
			// back in pairs.
			for( int c = 0; c < req.getLinkCount(); c++ )
			{
				if( c > 0 )
					sb.append( "###" );
				sb.append( req.getLinkLabelAt( c ) );
				sb.append( "###" );
				sb.append( req.getLinkAt( c ) );
			}

			cols.add( sb.toString() );

			String details = req.getDetails();
			// A null details value is written as an empty column.
			cols.add( details == null ? "" : details.replaceAll( "\n", "<br/>" ) );

			StringUtils.createSeparatedRow( writer, cols, ',', '"' ).write( '\n' );
		}

		writer.close();
		return requirements.size();
	}

	/**
	 * Appends a copy of the requirement's config under a new id; the clone's constructor registers
	 * listeners for the copied test cases, and the add event fires as for addRequirement.
	 */
	public WsdlRequirement cloneRequirement( WsdlRequirement requirement, String beautifiedNewName )
	{
		RequirementConfig config = requirementsConfig.addNewRequirement();
		// set replaces the whole new entry, id included, so the id must be assigned after the
		// copy.
		config.set( requirement.getConfig().copy() );
		config.setId( beautifiedNewName );

		WsdlRequirement clonedRequirement = new WsdlRequirement( config, this );
		requirements.add( clonedRequirement );

		clonedRequirement.setId( beautifiedNewName );

		propertyChangeSupport.firePropertyChange( REQUIREMENTS_PROPERTY, null, clonedRequirement );
		return clonedRequirement;
	}
}
