// Stand-in for the Ready! API licence service's start-trial action: no trial can be started, so it always refuses.
package com.welvitro.ready.license.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class RefusingStartTrialAction extends AbstractSoapUIAction<ModelItem> implements StartTrialAction
{
	public RefusingStartTrialAction()
	{
		super( "Start Trial", "Starts a trial licence of the modules" );
	}

	public void perform( ModelItem target, Object param )
	{
		UISupport.showErrorMessage( "A trial can't be started in this build; a valid Ready! API license is required" );
	}
}
