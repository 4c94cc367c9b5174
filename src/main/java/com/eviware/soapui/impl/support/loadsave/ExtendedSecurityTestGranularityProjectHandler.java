/*
 * Keeps security tests out of the test-case XML of a composite project and writes each one to its
 * own file. On a format change, every test case's security tests are rebuilt through
 * addNewSecurityTest and the test case config's array is cleared. On a composite property change,
 * project-level security tests are imported through the parent. Saving runs ensureProjectPath
 * before the parent's suite saving, so in V1_3 format each security test goes through
 * saveSecurityTest, which skips unchanged XML, asks before overwriting and records a settings
 * entry and a timestamp.
 */
package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.UISettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * saves SecurityTests as their own files
 * 
 * @see com.eviware.soapui.impl.support.loadsave.ClassicCompositeProjectHandler
 */

class ExtendedSecurityTestGranularityProjectHandler extends ClassicCompositeProjectHandler
{
	private static Logger log = Logger.getLogger( ExtendedSecurityTestGranularityProjectHandler.class );

    @Override
	public void handleProjectFormatChange(WsdlProjectPro project)
	{
		migrateTestCaseSecurityTests( project );
	}

    @Override
	public void handleCompositeProjectPropertyChange(WsdlProjectPro project)
	{
		// The parent's import runs only when the project config still holds at least one security
		// test; an empty list leaves the project untouched.
		if( ((ProjectConfig)project.getConfig()).getSecurityTestList().size() > 0 )
		{
			super.importSecurityTests( project );
		}
	}

	@Override
	protected void saveTestSuites() throws IOException
	{
		// writes the security test files first (V1_3 format only)
		ensureProjectPath();
		super.saveTestSuites();
	}
		
	private void migrateTestCaseSecurityTests(WsdlProjectPro project)
	{
		Iterator it = project.getTestSuiteList().iterator();
		while( it.hasNext() )
		{
			WsdlTestSuite ws = (WsdlTestSuite)it.next();
			// The double cast through a raw List lets the test case list be walked as
			// WsdlTestCase, whose security test methods are used below.
			for( WsdlTestCase wtc : (List<WsdlTestCase>)(List) ws.getTestCaseList() )
			{
				// A copy is taken before removeAllSecurityTests so the loop below still sees the
				// tests that were there.
				List<SecurityTest> tsl = new ArrayList<SecurityTest>(wtc.getSecurityTestList());

				wtc.removeAllSecurityTests();
				for( SecurityTest st : tsl )
				{
					// Each test is recreated under its old name, then importSecurityScans copies
					// content from the old instance into the new one.
					SecurityTest newTest = wtc.addNewSecurityTest( st.getName() );
					importSecurityScans(newTest, wtc, st);
				}
				((TestCaseConfig)wtc.getConfig()).setSecurityTestArray( (SecurityTestConfig[]) null );
			}
		}
	}

    private void ensureProjectPath() throws IOException
    {
		// The list grows with every security test visited and is passed on while growing, so each
		// file name is derived with all earlier tests and the current one in the list.
		ArrayList<SecurityTest> list = new ArrayList<SecurityTest>();

		// Other composite formats write no security test files here.
		if( getProject().getCompositeProjectFormat().equals(CompositeProjectFormat.V1_3) )
		{
			for (TestSuite suite : getProject().getTestSuiteList() )
			{
				for( TestCase tc : suite.getTestCaseList() )
				{
					for( SecurityTest st : tc.getSecurityTestList() )
					{
						list.add( st);
						saveSecurityTest( st, list );
					}
				}
			}
		}
    }


	private void saveSecurityTest(SecurityTest securityTest, List<SecurityTest> stl ) throws IOException
	{
		String filename = CompositeProjects.securityTestFileName(securityTest, stl);
		SecurityTestConfig xmlObject = (SecurityTestConfig)securityTest.getConfig() ;
		File tsFile = new File(getProjectDir(),filename);
		String xml = xmlObject.newCursor().xmlText(getOptions());

		// Unchanged XML is not rewritten; the settings entry at the end is still recorded in every
		// branch, including a write-protected file or a declined overwrite.
		if( isXmlChanged(tsFile,xml) )
		{
			// An existing read-only file is logged and recorded as an error instead of being
			// written.
			if( tsFile.exists() & !tsFile.canWrite() )
			{
                log.info("Can not write file [ write protected ] " + tsFile.getPath());
				putError("SecurityTest [" + tsFile.getName() + "]",tsFile.getAbsolutePath() );
			}
			else if( confirmOverwrite(getProject(), tsFile, securityTest.getName(), securityTest.getId()))
			{
				if( getProject().getSettings().getBoolean(UISettings.LINEBREAK) )
				{
					// With the line-break setting on, the XML goes to a temporary file in the
					// target's own directory first, then replaceFileWithTemp puts it in place of
					// the target.
					File tempFile = File.createTempFile(securityTest.getId() + "-tmp", ".xml", tsFile.getParentFile());
					xmlObject.newCursor().save( tempFile, getOptions() );
					replaceFileWithTemp(tsFile, tempFile);
				}
				else
				{
					xmlObject.newCursor().save( tsFile,getOptions() );
				}
				log.info("Saving SecurityTest : " + securityTest.getName() + " to file:" + tsFile.getAbsolutePath() );

				// The timestamp is read from the file after writing, so it matches what is on disk
				// for that test id.
				getProject().setCompositeTimestamps(securityTest.getId(), tsFile.lastModified() );
			}
		}
		else
		{
			log.info("SecurityTest [ " + securityTest.getName() + " ] not changed so not saved." );
		}
		// save entry config 
        putSettingEntry(securityTest.getId(), filename, xmlObject.getSettings());
	}



}
