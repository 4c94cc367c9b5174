package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Keeps the folder of a composite project in step with a test suite: the file of a removed test case is deleted.
 */
public class ProWsdlTestSuiteListener extends TestSuiteListenerAdapter
{
	private static Logger log = Logger.getLogger( ProWsdlTestSuiteListener.class );

	@Override
	public void testCaseRemoved( TestCase testCase )
	{
		Object project = ModelSupport.getModelItemProject( testCase.getTestSuite() );
		if( project instanceof WsdlProjectPro && ( ( WsdlProjectPro )project ).isComposite() )
		{
			File file = CompositeProjects.getModelItemFile( testCase );
			if( file.exists() && !file.delete() )
			{
				log.warn( "Could not delete TestCase file " + file.getAbsolutePath() );
			}
		}
	}
}
