package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The compare view of a test case.
 */
public class SelectableTestCaseRunView extends AbstractCompareTestRunView
{
	private final WsdlTestCase modelItem;
	private final LatestRunsProvider runsProvider;

	@Inject
	public SelectableTestCaseRunView( @Assisted WsdlTestCase modelItem, LatestRunsProvider runsProvider, ReadyApiEventBus eventBus )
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
