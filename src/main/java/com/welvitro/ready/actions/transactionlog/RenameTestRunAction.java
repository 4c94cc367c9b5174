/*
 * Renames the stored test run through the runs provider. The name comes from a prompt prefilled
 * with the run's current name. The selection handler keeps the owner and run and enables the
 * action only when both are present.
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
public class RenameTestRunAction extends AbstractSoapUIAction<ModelItem>
{
	private LatestRunsProvider runsProvider;
	private ModelItem owner;
	private TestRun target;

	@Inject
	public RenameTestRunAction( LatestRunsProvider runsProvider )
	{
		super( "Rename", "Rename the selected test run" );
		this.runsProvider = runsProvider;
		// Disabled at first because perform reads this.target and owner without null checks.
		setEnabled( false );
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		// Uses the stored run; the target argument of perform is not consulted.
		String currentName = this.target.getModelItemName();

		String name = UISupport.prompt( "Please enter new name:", "Rename Test Run", currentName );

		// A cancelled prompt (null), an empty string or an unchanged name leaves the run as it is;
		// for example, "Run 1" re-entered as "Run 1" returns here.
		if( name == null || ( name.equals( "" ) ) || ( name.equals( currentName ) ) )
			return;
		else
		{
			runsProvider.renameTestRun( owner.getId(), this.target.getExecutionId(), name );
		}
	}

	@Handler
	public void handleTestRunSelectionMessage( TestRunSelectionMessage testRunSelectionMessage )
	{
		// Both fields are replaced even with nulls, and the enabled flag follows, so a partial
		// selection disables the action.
		owner = testRunSelectionMessage.getOwner();
		target = testRunSelectionMessage.getTarget();
		setEnabled( owner != null && target != null );
	}
}
