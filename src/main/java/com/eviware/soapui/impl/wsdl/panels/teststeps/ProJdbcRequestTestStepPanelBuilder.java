package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;

/**
 * The panel builder of Pro JDBC Request steps, registered as SoapUIProCore registers it. The step's desktop panel
 * (ProJdbcRequestTestStepDesktopPanel) does not compile yet, so it builds none.
 */
public class ProJdbcRequestTestStepPanelBuilder extends EmptyPanelBuilder<ProJdbcRequestTestStep> {
}
