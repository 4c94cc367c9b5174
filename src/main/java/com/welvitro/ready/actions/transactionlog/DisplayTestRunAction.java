/*
 * Opens the stored test run in the transaction log. A selection handler records the owner and run
 * and enables the action only when a run is present. perform selects the owner in the security
 * module when it is a SecurityTest and in the SoapUI NG module otherwise. When the shown desktop
 * panel is a TransactionLogPanel, it asks that panel to display the run.
 */
package com.welvitro.ready.actions.transactionlog;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.ui.ContextModelItemProvider;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class DisplayTestRunAction extends AbstractSoapUIAction<ModelItem> implements TargetProvider<ModelItem>
{
	public static final String SOAPUI_ACTION_ID = "DisplayTestRunAction";
	private ModelItem owner;
	private TestRun target;
	/**
	 * Supplies the current context model item used by getTargetModelItem.
	 */
	private ContextModelItemProvider<ModelItem> contextProvider = new ContextModelItemProvider<ModelItem>(
			ModelItem.class );

	public DisplayTestRunAction()
	{
		super( "Show Test Run", "Displays recent test run in transaction log" );
	}

	@Override
	public void perform( ModelItem target, Object param )
	{
		showTestRun();
	}

	private void showTestRun()
	{
		String moduleId = ModuleType.SOAPUI_NG.getId();
		// The module is chosen by the owner's type; any owner that is not a SecurityTest,
		// including null, uses the SoapUI NG module.
		if( owner instanceof SecurityTest )
		{
			moduleId = ModuleType.SECURE.getId();
		}
		DesktopPanel desktopPanel = UISupport.selectAndShow( owner, moduleId );
		// Any other panel type, or null, means nothing is shown.
		if( desktopPanel instanceof TransactionLogPanel )
		{
			TransactionLogPanel transactionLogPanel = ( TransactionLogPanel )desktopPanel;
			transactionLogPanel.showTransactionLog( target, owner );
		}
	}

	@Handler
	public void handleTestRunSelectionMessage( TestRunSelectionMessage testRunSelectionMessage )
	{
		// Unlike the other run actions, a message with a null part still overwrites the stored
		// state, and a null target disables the action.
		this.owner = testRunSelectionMessage.getOwner();
		this.target = testRunSelectionMessage.getTarget();
		setEnabled( target != null );
	}

	@Override
	public boolean shouldBeEnabledFor( ModelItem modelItem )
	{
		// Adds the stored-run requirement to the inherited check, so the action stays disabled for
		// every item until a run is selected.
		return super.shouldBeEnabledFor( modelItem ) && target != null;
	}

	@Override
	public ModelItem getTargetModelItem()
	{
		// The context item is fetched twice, once to test and once to return; null is returned
		// when the action would be disabled for it.
		if( shouldBeEnabledFor( contextProvider.getTargetModelItem() ) )
		{
			return contextProvider.getTargetModelItem();
		}
		return null;
	}
}
