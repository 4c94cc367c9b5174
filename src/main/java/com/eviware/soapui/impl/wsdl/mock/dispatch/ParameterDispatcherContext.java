package com.eviware.soapui.impl.wsdl.mock.dispatch;

/**
 * What parameter dispatch rules need to know of the operation they dispatch for.
 */
public interface ParameterDispatcherContext
{
	/**
	 * The resource path template of the operation, e.g. /books/{id}; its {name} segments are the path parameters.
	 */
	String getResourcePath();
}
