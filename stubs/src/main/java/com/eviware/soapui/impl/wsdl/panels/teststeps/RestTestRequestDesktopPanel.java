// Stand-in for the SoapUI host core: the desktop panel of a REST test request step: request and response editors above its assertions.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JComponent;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;

public class RestTestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestTestRequestStep, RestTestRequest>
{
	protected JInspectorPanel inspectorPanel;

	public RestTestRequestDesktopPanel( RestTestRequestStep testStep )
	{
		super( testStep, testStep.getTestRequest() );
	}

	/**
	 * Sets up the panel for the step's request, given as any HTTP request.
	 */
	protected void init( AbstractHttpRequestInterface<?> request )
	{
		super.init( ( RestTestRequest )request );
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
