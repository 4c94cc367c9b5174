package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.awt.Component;
import java.util.Arrays;

/**
 * The add service dialog's body: a service for a REST URI, or services found by discovery.
 */
public class AddServiceView extends CreatorChoicePanel<ServiceCreatorView>
{
	public AddServiceView( WsdlProject project, Runnable onClose )
	{
		super( Arrays.<ServiceCreatorView>asList( new RestUriServiceCreatorView( project ),
				new DiscoveryServiceCreatorView( project ) ), onClose );
	}

	@Override
	protected Component panelOf( ServiceCreatorView creator )
	{
		return creator.getPanel();
	}

	@Override
	protected boolean isArmed( ServiceCreatorView creator )
	{
		return creator.armed;
	}

	@Override
	protected boolean create( ServiceCreatorView creator )
	{
		return creator.createService();
	}
}
