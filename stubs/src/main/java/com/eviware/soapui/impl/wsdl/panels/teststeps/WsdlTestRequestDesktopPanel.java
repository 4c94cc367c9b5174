// Stand-in for the SoapUI host core: the desktop panel of a SOAP test request step: request and response editors above its assertions.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JComponent;

import com.eviware.soapui.impl.wsdl.panels.request.AbstractWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;

public class WsdlTestRequestDesktopPanel extends AbstractWsdlRequestDesktopPanel<WsdlTestRequestStep, WsdlTestRequest>
{
	protected JInspectorPanel inspectorPanel;

	public WsdlTestRequestDesktopPanel( WsdlTestRequestStep testStep )
	{
		super( testStep, testStep.getTestRequest() );
	}

	/**
	 * The editors, with the step's assertions in an inspector below them.
	 */
	@Override
	protected JComponent buildContent()
	{
		inspectorPanel = JInspectorPanelFactory.build( super.buildContent() );
		inspectorPanel.addInspector( new JComponentInspector<JComponent>( buildAssertionsPanel(), "Assertions",
				"Assertions for this Test Request", true ) );
		return inspectorPanel.getComponent();
	}

	protected AssertionsPanel buildAssertionsPanel()
	{
		return new AssertionsPanel( ( Assertable )getRequest() );
	}

	@Override
	protected boolean release()
	{
		if( inspectorPanel != null )
			inspectorPanel.release();
		return super.release();
	}
}
