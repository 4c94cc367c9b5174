/*
 * Completion global listing log, context, messageExchange and assertion as static fields; when
 * selected, each field is registered as a script variable of its declared type.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.GroovyScriptAssertion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_AssertionScript
{
	public static Logger log;
	public static PropertyExpansionContext context;
	public static MessageExchange messageExchange;
	public static GroovyScriptAssertion assertion;
}
