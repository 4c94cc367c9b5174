/*
 * Empty JSGlobal subclass that serves as the fallback global when no model matches.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.fife.rsta.ac.js.ecma.api.ecma3.JSGlobal;

public abstract class SoapUIGlobal_Default extends JSGlobal
{
}
