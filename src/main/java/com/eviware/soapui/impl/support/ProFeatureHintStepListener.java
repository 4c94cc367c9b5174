/*
 * Counts submits and state changes of a sampler test step. While the step has no assertions, it
 * shows the step-assertion hint once enough successful or failing submits pile up. afterSubmit and
 * stateChanged keep separate counters, and each resets only its own counter when it fires.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.SamplerTestStep;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProFeatureHintStepListener implements SubmitListener, ChangeListener
{

	private static final int successThreshold = 2;
	private static final int errorThreshold = 14;

	private static final int assertionHintThreshold = 3;
	private final SamplerTestStep samplerStep;
	private final HintComponent hintComponent;
	private int successCount;
	private int errorCount;
	private int stateChangeCount;

	public ProFeatureHintStepListener( SamplerTestStep samplerStep, HintComponent hintComponent )
	{
		this.samplerStep = samplerStep;
		this.hintComponent = hintComponent;
	}

	@Override
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		return true;
	}

	@Override
	public void afterSubmit( Submit submit, SubmitContext context )
	{
		// Both counters grow on every submit whatever the status. The success hint can fire from
		// the third submit on, and the error hint from the fifteenth, provided that submit has the
		// matching status.
		successCount++;
		errorCount++;
		if( samplerStep.getAssertionCount() == 0 )
		{
			if( successCount > successThreshold
					&& HttpUtils.isSuccessStatus( HttpUtils.getStatusCode( submit.getResponse() ) ) )
			{
				successCount = 0;
				showHint();
			}
			else if( errorCount > errorThreshold
					&& HttpUtils.isErrorStatus( HttpUtils.getStatusCode( submit.getResponse() ) ) )
			{
				errorCount = 0;
				showHint();
			}
		}
	}

	public void showHint()
	{
		if( ProFeatureHint.ASSERTIONS_FOR_TEST_STEP.isEnabled() )
		{
			hintComponent.showHint( ProFeatureHint.ASSERTIONS_FOR_TEST_STEP );
		}
	}

	@Override
	public void stateChanged( ChangeEvent arg0 )
	{
		if( samplerStep.getAssertionCount() != 0 )
		{
			return;
		}
		stateChangeCount++;
		// Fires from the fourth counted change on, and only when the step's last response has a
		// success status; otherwise counting continues.
		if( stateChangeCount > assertionHintThreshold )
		{
			TestRequest testRequest = samplerStep.getTestRequest();
			if( testRequest != null )
			{
				Response response = testRequest.getResponse();
				if( response != null )
				{
					if( HttpUtils.isSuccessStatus( HttpUtils.getStatusCode( response ) ) )
					{
						stateChangeCount = 0 ;
						showHint();
					}
				}
			}
		}
	}

}
