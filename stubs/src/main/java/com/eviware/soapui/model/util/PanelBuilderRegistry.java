// Stand-in for the SoapUI host core: the panel builders registered for model item classes.
package com.eviware.soapui.model.util;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.panels.loadtest.WsdlLoadTestPanelBuilder;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.MockOperationDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.mockservice.MockServicePanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import java.util.HashMap;
import java.util.Map;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class PanelBuilderRegistry
{
	private static final Map<Class<? extends ModelItem>, PanelBuilder<? extends ModelItem>> builders = new HashMap<Class<? extends ModelItem>, PanelBuilder<? extends ModelItem>>();

	static
	{
		// the host's own panels
		register( AbstractMockService.class, new MockServicePanelBuilder() );
		register( WsdlLoadTest.class, new WsdlLoadTestPanelBuilder() );
		register( AbstractMockOperation.class, new MockOperationDesktopPanel.Builder() );
	}

	public static <T extends ModelItem> void register( Class<T> modelItemClass, PanelBuilder<T> panelBuilder )
	{
		builders.put( modelItemClass, panelBuilder );
	}

	/**
	 * The builder registered for the item's class or, failing that, for its nearest registered superclass. A SOAP or
	 * REST request step whose endpoint is a JMS one is shown in the panel of the JMS step around it.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T extends ModelItem> PanelBuilder<T> getPanelBuilder( T modelItem )
	{
		if( isJmsRequestStep( modelItem ) )
			return ( PanelBuilder<T> )new JmsRequestStepPanelBuilder();
		for( Class<?> c = modelItem.getClass(); c != null; c = c.getSuperclass() )
		{
			PanelBuilder<? extends ModelItem> builder = builders.get( c );
			if( builder != null )
				return ( PanelBuilder<T> )builder;
		}
		return null;
	}

	private static boolean isJmsRequestStep( ModelItem modelItem )
	{
		Object request = modelItem instanceof WsdlTestRequestStep ? ( ( WsdlTestRequestStep )modelItem ).getTestRequest()
				: modelItem instanceof RestTestRequestStep ? ( ( RestTestRequestStep )modelItem ).getTestRequest() : null;
		String endpoint = request instanceof AbstractHttpRequest ? ( ( AbstractHttpRequest<?> )request ).getEndpoint() : null;
		return endpoint != null && endpoint.startsWith( "jms://" );
	}

	private static class JmsRequestStepPanelBuilder extends EmptyPanelBuilder<WsdlTestStep>
	{
		@Override
		public boolean hasDesktopPanel()
		{
			return true;
		}

		@Override
		public DesktopPanel buildDesktopPanel( WsdlTestStep step )
		{
			JMSTestStep jmsStep = new JMSTestStep( step.getTestCase(), step.getConfig(), step, step.isForLoadTest() );
			return getPanelBuilder( jmsStep ).buildDesktopPanel( jmsStep );
		}
	}
}
