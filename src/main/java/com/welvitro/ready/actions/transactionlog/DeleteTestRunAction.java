/*
 * Deletes a test run after the user confirms. An event handler records the most recent selection
 * (owner item and test run), and perform acts on that stored pair. The action starts disabled and
 * becomes enabled only once a complete selection has arrived.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class DeleteTestRunAction extends AbstractSoapUIAction<ModelItem>
{
	/**
	 * Owner and target are set only together by the selection handler, and never cleared
	 * afterwards.
	 */
	private ModelItem owner;
	private TestRun target;
	private LatestRunsProvider runsProvider;

	@Inject
	public DeleteTestRunAction( LatestRunsProvider runsProvider )
	{
		super( "Delete", "Deletes the selected run" );
		this.runsProvider = runsProvider;
		// Kept disabled so that perform cannot run before owner and target are set, which it
		// dereferences without checks.
		setEnabled( false );
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		if( UISupport.confirm( "Are you sure you want to delete this run?", "Confirm Deletion" ) )
		{
			// The run is identified by the owner's id and the stored run's execution id; the
			// target passed to perform is not used.
			runsProvider.deleteTestRun( owner.getId(), this.target.getExecutionId() );
		}
	}

	@Handler
	public void handleTestRunSelectionMessage( TestRunSelectionMessage testRunSelectionMessage )
	{
		// A message missing either part is ignored, so the previous selection and enabled state
		// stay in effect.
		if( testRunSelectionMessage.getOwner() == null || testRunSelectionMessage.getTarget() == null )
			return;
		owner = testRunSelectionMessage.getOwner();
		this.target = testRunSelectionMessage.getTarget();
		setEnabled( true );
	}
}
