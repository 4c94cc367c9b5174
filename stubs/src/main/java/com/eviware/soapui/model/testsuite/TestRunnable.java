// Stand-in for the SoapUI host core: something a test runner runs.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestRunnable extends ModelItem
{

}
