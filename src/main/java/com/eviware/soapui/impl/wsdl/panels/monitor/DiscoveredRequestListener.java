/*
 * A callback that receives each discovered request with its ModelBuilder, plus a final call
 * carrying the ModelBuilder when recording is done.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

public interface DiscoveredRequestListener
{
	public void requestDiscovered( final DiscoveredRequest discoveredRequest, final ModelBuilder context );

	public void recordingDone( ModelBuilder modelBuilder );
}
