// Stand-in for the SoapUI host core: a security test of a test case, its scans (kept in its config), and the listeners
// of its runs.
package com.eviware.soapui.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Element;

import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.types.StringToObjectMap;

public class SecurityTest extends AbstractWsdlModelItem<SecurityTestConfig>
{
	protected final static Logger log = Logger.getLogger( SecurityTest.class );

	private final WsdlTestCase testCase;
	private final List<SecurityTestRunListener> securityTestRunListeners = new ArrayList<SecurityTestRunListener>();
	private final Map<String, List<SecurityScan>> securityScans = new LinkedHashMap<String, List<SecurityScan>>();
	private SecurityTestRunnerImpl lastRunner;
	private final Map<TestStep, SecurityTestStepResult> securityTestStepResultMap = new LinkedHashMap<TestStep, SecurityTestStepResult>();

	public SecurityTest( WsdlTestCase testCase, SecurityTestConfig config )
	{
		super( config, testCase, "/securityTest.png" );
		this.testCase = testCase;
		for( XmlObject scanConfig : config.getSecurityScanList() )
		{
			String testStepId = ( ( Element )scanConfig.getDomNode() ).getAttribute( "testStepId" );
			for( TestStep testStep : testCase.getTestStepList() )
				if( testStep.getId().equals( testStepId ) )
					importSecurityScan( testStep, newSecurityScan( testStep, scanConfig ), false );
		}
	}

	/**
	 * Adds a scan of the named type to the test step, saved with this security test.
	 */
	public AbstractSecurityScan addSecurityScan( TestStep testStep, String securityScanName )
	{
		XmlObject scanConfig = getConfig().addNewSecurityScan();
		Element element = ( Element )scanConfig.getDomNode();
		element.setAttribute( "type", securityScanName );
		element.setAttribute( "testStepId", testStep.getId() );
		AbstractSecurityScan scan = newSecurityScan( testStep, scanConfig );
		importSecurityScan( testStep, scan, false );
		return scan;
	}

	private static AbstractSecurityScan newSecurityScan( TestStep testStep, XmlObject scanConfig )
	{
		return new AbstractSecurityScan( testStep, scanConfig )
		{
		};
	}

	/**
	 * The security results of the last run, by test step.
	 */
	public Map<TestStep, SecurityTestStepResult> getSecurityTestStepResultMap()
	{
		return securityTestStepResultMap;
	}

	public WsdlTestCase getTestCase()
	{
		return testCase;
	}

	public WsdlProject getProject()
	{
		return testCase.getProject();
	}

	/**
	 * The number of security scans saved with this security test.
	 */
	public int getSecurityScanCount()
	{
		return getConfig().sizeOfSecurityScanArray();
	}

	/**
	 * Whether the scans skip the DataSource Loop steps of the test case.
	 */
	public boolean getSkipDataSourceLoops()
	{
		return getConfig().getSkipDataSourceLoops();
	}

	public void addAsFirstSecurityTestRunListener( SecurityTestRunListener listener )
	{
		securityTestRunListeners.add( 0, listener );
	}

	public void addSecurityTestRunListener( SecurityTestRunListener listener )
	{
		securityTestRunListeners.add( listener );
	}

	public void removeSecurityTestRunListener( SecurityTestRunListener listener )
	{
		securityTestRunListeners.remove( listener );
	}

	public SecurityTestRunListener[] getSecurityTestRunListeners()
	{
		return securityTestRunListeners.toArray( new SecurityTestRunListener[securityTestRunListeners.size()] );
	}

	/**
	 * Runs the test case's steps, telling this security test's run listeners when the run begins and ends.
	 */
	public SecurityTestRunner run( StringToObjectMap context, boolean async )
	{
		SecurityTestRunnerImpl runner = new SecurityTestRunnerImpl( this, context );
		lastRunner = runner;
		runner.start( async );
		return runner;
	}

	/**
	 * When the last run started, 0 if the security test has not run.
	 */
	public long getStartTime()
	{
		return lastRunner == null ? 0 : lastRunner.getStartTime();
	}

	/**
	 * How long the test case's steps ran in the last run, 0 if the security test has not run.
	 */
	public long getFunctionalTimeTaken()
	{
		return lastRunner == null ? 0 : lastRunner.getTimeTaken();
	}

	/**
	 * The security scan of the test step with the given name, null if it has none.
	 */
	public SecurityScan getTestStepSecurityScanByName( String testStepId, String securityScanName )
	{
		for( SecurityScan scan : getTestStepSecurityScans( testStepId ) )
		{
			if( scan.getName().equals( securityScanName ) )
				return scan;
		}
		return null;
	}

	/**
	 * The security scans of the test step, in the order they were added.
	 */
	public List<SecurityScan> getTestStepSecurityScans( String testStepId )
	{
		List<SecurityScan> scans = securityScans.get( testStepId );
		return scans == null ? new ArrayList<SecurityScan>() : new ArrayList<SecurityScan>( scans );
	}

	/**
	 * Adds a copy of a scan (of another security test) to the test step; overwrite replaces a scan of the same name.
	 */
	public void importSecurityScan( TestStep testStep, SecurityScan securityScan, boolean overwrite )
	{
		List<SecurityScan> scans = securityScans.get( testStep.getId() );
		if( scans == null )
		{
			scans = new ArrayList<SecurityScan>();
			securityScans.put( testStep.getId(), scans );
		}
		for( int i = 0; overwrite && i < scans.size(); i++ )
		{
			if( scans.get( i ).getName().equals( securityScan.getName() ) )
			{
				scans.set( i, securityScan );
				return;
			}
		}
		scans.add( securityScan );
	}
}
