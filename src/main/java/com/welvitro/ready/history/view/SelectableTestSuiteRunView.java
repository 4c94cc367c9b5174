package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The compare view of a test suite.
 */
public class SelectableTestSuiteRunView extends AbstractCompareTestRunView
{
	private final WsdlTestSuite modelItem;
	private final LatestRunsProvider runsProvider;

	@Inject
	public SelectableTestSuiteRunView( @Assisted WsdlTestSuite modelItem, LatestRunsProvider runsProvider, ReadyApiEventBus eventBus )
	{
		super( modelItem, eventBus );
		this.modelItem = modelItem;
		this.runsProvider = runsProvider;
		start();
	}

	@Override
	protected Collection<? extends TestRun> loadRuns()
	{
		List<TestRun> runs = new ArrayList<TestRun>( runsProvider.getRuns( modelItem, false, true ).getTestRuns() );
		runs.addAll( runsProvider.getRuns( modelItem, true, true ).getTestRuns() );
		return runs;
	}

	@Override
	protected TestRun loadBaseline()
	{
		return runsProvider.getBaselineRun( modelItem );
	}
}
