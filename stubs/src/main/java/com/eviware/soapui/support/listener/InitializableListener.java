// Stand-in for the SoapUI host core: a listener that is handed the entry of the listeners file that made it.
package com.eviware.soapui.support.listener;

import com.eviware.soapui.config.SoapUIListenerConfig;

public interface InitializableListener
{
	public void init( SoapUIListenerConfig config );
}
