/*
 * Script text and language, with a disabled flag, invoked against a context map.
 */
package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.support.types.StringToObjectMap;

public interface SoapUIScript
{
    boolean isDisabled();

    Object invoke( StringToObjectMap context ) throws Exception;

    String getScriptText();

    String getScriptLanguage();
}
