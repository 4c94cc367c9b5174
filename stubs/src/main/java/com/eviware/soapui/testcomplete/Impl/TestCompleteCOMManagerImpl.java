// Stand-in for the TestComplete integration: the COM manager of TestComplete.
package com.eviware.soapui.testcomplete.Impl;

public class TestCompleteCOMManagerImpl extends AbstractCOMManager
{
	public TestCompleteCOMManagerImpl( String nodeName )
	{
		super( nodeName );
	}
}
