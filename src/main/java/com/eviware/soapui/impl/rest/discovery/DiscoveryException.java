/*
 * Unchecked exception wrapping a checked cause, such as a MalformedURLException thrown during
 * service generation.
 */
package com.eviware.soapui.impl.rest.discovery;

public class DiscoveryException extends RuntimeException {

	public DiscoveryException(Throwable cause) {
		super(cause);
	}
}
