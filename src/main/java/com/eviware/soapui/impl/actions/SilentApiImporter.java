/*
 * Contract for importing an API definition from a URL into a project without dialogs; acceptsURL
 * tests whether a URL suits the format.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.net.URL;
import java.util.Collection;

public interface SilentApiImporter {
    boolean acceptsURL(URL url);
    Collection< Interface > importApi( URL url, WsdlProject project ) throws UnsupportedDefinitionException;
}
