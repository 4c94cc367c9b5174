package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.ApiStatisticsTablePanel;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The overview of an open project's APIs: the statistics table of their tests, run results and coverage.
 */
public class ApisOverview extends JPanel implements Releasable
{
	private final ApiStatisticsTablePanel statisticsTablePanel;

	@Inject
	public ApisOverview( @Assisted WsdlProjectPro project, SoapUIProViewFactory viewFactory )
	{
		super( new BorderLayout() );
		statisticsTablePanel = viewFactory.createApiStatisticsTablePanel( project );
		add( statisticsTablePanel, BorderLayout.CENTER );
	}

	public void release()
	{
		statisticsTablePanel.release();
	}
}
