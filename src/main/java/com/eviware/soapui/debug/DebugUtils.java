/*
 * Decides whether debug content passes the user's filter tokens, which are stored as XML in the
 * settings. filterInContext reloads the tokens on every call and asks contains about each one in
 * turn. It stops at the first hit.
 */
package com.eviware.soapui.debug;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;

import java.util.Iterator;

import org.apache.xmlbeans.XmlException;

public class DebugUtils {
    private static final String regexPrefix = "~";

    public static StringList getDebugContextFilterTokens() {
        String tokenXml = SoapUI.getSettings().getString(DebugContextFilterSettings.DEBUG_CONTEXT_FILTER, null);
        try {
            return StringList.fromXml(tokenXml);
        } catch (XmlException e) {
            // A malformed setting is logged and read as an empty list, so filterInContext then
            // returns false for all content.
            SoapUI.logError(e, "Debug filter context tokens cannot be resolved!");
            return new StringList();
        }
    }

    public static boolean filterInContext(WsdlTestRunContext context, String content) {
        Iterator iterator = getDebugContextFilterTokens().iterator();
        while (iterator.hasNext()) {
            if (contains(context, content, (String) iterator.next())) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(SubmitContext context, String content, String token) {
        // Null or empty tokens never match.
        if (StringUtils.isNullOrEmpty(token)) {
            return false;
        }

        boolean regex = token.trim().startsWith(regexPrefix);

        if (regex) {
            // Drops everything up to and including the first tilde, so " ~Order.*" becomes
            // "Order.*".
            int i = token.indexOf(regexPrefix);
            token = token.substring(i + 1);
        }

        String expandedToken = PropertyExpander.expandProperties(context, content);

        if (expandedToken.length() > 0) {
            if (regex) {
                // String.matches needs the whole content to fit the pattern, not just a part of
                // it.
                return content.matches(token);
            } else {
                // Case-insensitive substring test: token "order" against "GetOrderResponse"
                // matches because both sides are upper-cased first.
                if (expandedToken.toUpperCase().indexOf(token.toUpperCase()) >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

}
