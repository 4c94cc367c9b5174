package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;

/**
 * A DataSource Loop step has no editor of its own (it is made without one): it is set up in the dialog of its
 * configure action, so the builder builds no desktop panel.
 */
public class DataSourceLoopStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSourceLoopTestStep> {
}
