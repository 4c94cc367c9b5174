// Stand-in for the SoapUI host core: something that carries a message, with when it came, how long it took and its properties.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringMap;

public interface MessageContainer
{
	public long getTimestamp();

	public long getTimeTaken();

	/**
	 * Further facts about the message (e.g. its endpoint or status), or null when it has none.
	 */
	public StringToStringMap getProperties();
}
