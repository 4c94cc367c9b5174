/*
 * Completion global whose static fields are urls, a list of strings, plus log, a SubmitContext
 * named context, and messageExchange.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class SoapUIGlobal_CrossSiteAssertion
{
	public static List<String> urls;
	public static Logger log;
	public static SubmitContext context;
	public static MessageExchange messageExchange;
}
