/*
 * Archives the stored recent test run permanently through the runs provider. A selection handler
 * stores the owner and run exactly as received, nulls included. The action is never disabled here,
 * so perform itself returns when either part is missing.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ReadyApiEventHandler;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class SaveRecentRunAction extends AbstractSoapUIAction<ModelItem>
{
	private LatestRunsProvider runsProvider;
	private ModelItem owner;
	private TestRun target;

	@Inject
	public SaveRecentRunAction( LatestRunsProvider runsProvider )
	{
		super( "Save", "Archives selected recent test run" );
		this.runsProvider = runsProvider;
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		// Guards against a missing selection, since a null owner or run would otherwise be
		// dereferenced.
		if( owner == null || this.target == null )
			return;
		runsProvider.saveForever( owner.getId(), this.target.getExecutionId() );
	}

	@Handler
	public void handleTestRunSelectionMessage( TestRunSelectionMessage testRunSelectionMessage )
	{
		owner = testRunSelectionMessage.getOwner();
		// Nulls overwrite the previous selection, so a later partial message makes perform do
		// nothing.
		target = testRunSelectionMessage.getTarget();
	}
}
