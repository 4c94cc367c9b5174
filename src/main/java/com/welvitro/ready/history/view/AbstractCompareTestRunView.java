package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunUpdateMessage;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

/**
 * The compare view of a model item: its recent and saved runs to pick from, newest first, and the transaction log of
 * the picked run against the baseline. It follows the runs as they finish, are renamed, saved, deleted or made the
 * baseline.
 */
public abstract class AbstractCompareTestRunView extends JPanel implements Releasable
{
	final SelectableTestRunPanel selectableTestRunPanel;
	private final ModelItem modelItem;
	private final ReadyApiEventBus eventBus;

	protected AbstractCompareTestRunView( ModelItem modelItem, ReadyApiEventBus eventBus )
	{
		super( new BorderLayout() );
		this.modelItem = modelItem;
		this.eventBus = eventBus;
		selectableTestRunPanel = new SelectableTestRunPanel( modelItem, eventBus );
		add( selectableTestRunPanel, BorderLayout.CENTER );
	}

	/**
	 * Fills the list of runs; subclasses call it once they are set up.
	 */
	protected void start()
	{
		reload();
		eventBus.register( this );
	}

	/**
	 * The recent and the saved runs of the model item.
	 */
	protected abstract Collection<? extends TestRun> loadRuns();

	protected abstract TestRun loadBaseline();

	public TestRun getCurrentBaseline()
	{
		return loadBaseline();
	}

	public void setTransactionLogActive( boolean active )
	{
		selectableTestRunPanel.setTransactionLogActive( active );
	}

	@Handler
	public void handleTestRunUpdate( TestRunUpdateMessage message )
	{
		if( message.isAdressedTo( modelItem ) )
			reload();
	}

	@Handler
	public void handleTestRunStopped( TestRunStoppedMessage message )
	{
		if( message.getTestModelItem() == modelItem )
			reload();
	}

	private void reload()
	{
		List<TestRun> runs = new ArrayList<TestRun>( loadRuns() );
		Collections.sort( runs, NEWEST_FIRST );
		selectableTestRunPanel.setTestRuns( runs );
	}

	@Override
	public void release()
	{
		eventBus.unregister( this );
	}

	static final Comparator<TestRun> NEWEST_FIRST = new Comparator<TestRun>()
	{
		@Override
		public int compare( TestRun first, TestRun second )
		{
			return second.getStarted().compareTo( first.getStarted() );
		}
	};
}
