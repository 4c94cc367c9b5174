// Stand-in for the SoapUI host core: the base of the panel builders of Pro projects.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public abstract class AbstractProjectPanelBuilder extends EmptyPanelBuilder<WsdlProjectPro>
{
}
