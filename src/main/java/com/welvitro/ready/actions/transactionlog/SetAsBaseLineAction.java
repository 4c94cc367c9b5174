/*
 * Saves a run as the owner's baseline through the runs provider. Two handlers feed the owner and
 * execution id: a run selection, which also enables the action, and a stopped test run. Both write
 * the same fields, so whichever message arrived last decides what perform saves.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.TestRunStoppedMessage;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class SetAsBaseLineAction extends AbstractSoapUIAction<ModelItem>
{

	private LatestRunsProvider runsProvider;
	private SchemaVersionChecker schemaChecker;
	private ModelItem owner;
	/**
	 * Holds only the execution id, not the TestRun, so both handlers can fill it.
	 */
	private String baselineExecutionId;

	@Inject
	public SetAsBaseLineAction( LatestRunsProvider runsProvider, SchemaVersionChecker schemaChecker )
	{
		super( "Baseline", "Set the selected run as baseline run" );
		this.runsProvider = runsProvider;
		this.schemaChecker = schemaChecker;
		setEnabled( false );
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		// Depends on the handlers having set owner; the action is disabled until a complete
		// selection enables it.
		runsProvider.saveAsBaseline( owner.getId(), baselineExecutionId );
	}

	@Handler
	public void handleTestRunSelectionMessage( TestRunSelectionMessage testRunSelectionMessage )
	{
		// Partial selections are ignored, keeping the earlier owner, id and enabled state.
		if( testRunSelectionMessage.getOwner() == null || testRunSelectionMessage.getTarget() == null )
			return;
		owner = testRunSelectionMessage.getOwner();
		baselineExecutionId = executionIdOf( testRunSelectionMessage.getTarget() );
		setEnabled( true );

	}

	@Handler
	public void handleTestRunStoppedMessage( TestRunStoppedMessage testRunStoppedMessage )
	{
		// When test history is disabled or the stored schema is incompatible, stopped runs do not
		// replace the baseline candidate.
		if( TestHistory.isDisabled() || !schemaChecker.isCompatibleWithSchema() )
		{
			return;
		}
		owner = testRunStoppedMessage.getOwner();
		// The enabled state is left unchanged, so this only retargets an action that a selection
		// has already enabled.
		this.baselineExecutionId = testRunStoppedMessage.getExecutionId();
	}

	private String executionIdOf( TestRun testRun )
	{
		// Returns null for a null run, although the handler only calls it after a null check.
		return testRun == null ? null : testRun.getExecutionId();
	}
}
