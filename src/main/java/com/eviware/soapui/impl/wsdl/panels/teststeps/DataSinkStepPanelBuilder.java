package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;

/**
 * The panel builder of DataSink steps, registered as SoapUIProCore registers it; the step's desktop panel is not
 * part of the program yet, so it builds none.
 */
public class DataSinkStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSinkTestStep> {
}
