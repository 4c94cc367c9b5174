// Stand-in for the TestComplete integration: the COM manager of TestExecute.
package com.eviware.soapui.testcomplete.Impl;

public class TestExecuteCOMManagerImpl extends AbstractCOMManager
{
	public TestExecuteCOMManagerImpl( String nodeName )
	{
		super( nodeName );
	}
}
