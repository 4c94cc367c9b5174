/*
 * Desktop panel for a JMS test step that passes all of its work to an inner request panel. The
 * inner panel is chosen by the kind of request step the JMS step wraps: a WSDL request panel or a
 * REST request panel. Property changes, close requests and the before and after submit callbacks
 * are each forwarded to that inner panel, and the inner panel is the component that gets shown.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.panels.AbstractHttpRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

public class JMSTestStepDesktopPanel extends ModelItemDesktopPanel<JMSTestStep> implements SubmitListener {

	private AbstractHttpRequestDesktopPanel requestPanel;

	public JMSTestStepDesktopPanel(JMSTestStep jmsTestStep) {
		super(jmsTestStep);
		// requestPanel is assigned only for these two request-step types, checked by runtime type.
		WsdlTestStep requestStep = jmsTestStep.getRequestStep();
		if (requestStep instanceof WsdlTestRequestStep) {
			requestPanel = new JMSTestStepWsdlDesktopPanel((WsdlTestRequestStep) requestStep);
		} else if (requestStep instanceof RestTestRequestStep) {
			requestPanel = new JMSTestStepRestDesktopPanel((RestTestRequestStep) requestStep);
		}
	}

	@Override
	public JComponent getComponent() {
		return requestPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The base class handles the event first, and then the inner panel receives the same
		// event.
		super.propertyChange(event);
		requestPanel.propertyChange(event);
	}

	@Override
	public boolean onClose(boolean canCancel) {
		// Only the inner panel decides whether the panel may close.
		return requestPanel.onClose(canCancel);
	}

	@Override
	public boolean beforeSubmit(Submit submit, SubmitContext context) {
		return requestPanel.beforeSubmit(submit, context);
	}

	@Override
	public void afterSubmit(Submit submit, SubmitContext context) {
		requestPanel.afterSubmit(submit, context);

	}

}
