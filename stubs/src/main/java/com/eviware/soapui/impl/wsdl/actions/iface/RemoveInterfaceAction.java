// Stand-in for the SoapUI host core: the checks made before an interface is removed or replaced.
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.iface.Interface;

public class RemoveInterfaceAction
{
	/**
	 * Whether tests that may use the interface are running: any test under the test monitor.
	 */
	public static boolean hasRunningDependingTests( Interface iface )
	{
		return SoapUI.getTestMonitor() != null && SoapUI.getTestMonitor().hasRunningTests();
	}
}
