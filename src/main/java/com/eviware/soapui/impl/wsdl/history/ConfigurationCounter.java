/*
 * Computes a ConfigCount tally for a given object of type T.
 */
package com.eviware.soapui.impl.wsdl.history;

public interface ConfigurationCounter<T> {

	ConfigCount count(T object);
}
