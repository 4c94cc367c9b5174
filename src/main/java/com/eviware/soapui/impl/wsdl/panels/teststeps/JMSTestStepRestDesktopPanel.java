/*
 * Adapts the REST test-request desktop panel for use inside a JMS step. It replaces the endpoint
 * list with a JMS endpoint model and adds a button, bound to a named action, to the endpoint bar.
 * It also replaces the request and response editors with subclasses that remove the HTTP Headers
 * inspector, and it offers no walkthrough slides.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.JMSEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JMSTestStepRestDesktopPanel extends ProRestTestRequestDesktopPanel {

	public JMSTestStepRestDesktopPanel(RestTestRequestStep testRequestStep) {
		super(testRequestStep, null);
	}

	@Override
	public void setEndpointsModel(RestTestRequest request) {
		// The endpoint combo box is filled from a JMS-specific model that is built over the same
		// request object.
		endpointsModel = new JMSEndpointsComboBoxModel((AbstractHttpRequestInterface) request);
	}

	@Override
	protected JPanel buildEndpointPanel() {
		JPanel superEndpointPanel = super.buildEndpointPanel();

		// The delegate is looked up by its action id. The button goes into the BorderLayout EAST
		// slot of the panel the superclass returns, and that same panel is returned.
		SwingActionDelegate delegate = SwingActionDelegate.createDelegate("StartHermesJMSButtonAction");
		superEndpointPanel.add(new JButton(delegate), BorderLayout.EAST);

		return superEndpointPanel;
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
		JMSHttpRequestMessageEditor requestEditor = new JMSHttpRequestMessageEditor((HttpRequestInterface<?>) getRequest());
		return requestEditor;
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
		JMSHttpResponseMessageEditor responseEditor = new JMSHttpResponseMessageEditor((HttpRequestInterface<?>) getRequest());
		return responseEditor;
	}

	@Override
	public List<WalkthroughFeature> getSlidesList() {
		return Collections.emptyList();
	}

	public class JMSHttpRequestMessageEditor extends AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor {

		public JMSHttpRequestMessageEditor(HttpRequestInterface<?> request) {
			super(JMSTestStepRestDesktopPanel.this, request);
		}

		@Override
		protected void createMissingInspectors() {
			// The superclass must create the inspectors first, because only then can the HTTP
			// Headers inspector be found and removed. The null check covers the case where that
			// inspector was never added.
			super.createMissingInspectors();

			Inspector inspector = getInspectorPanel().getInspector("HTTP Headers");
			if (inspector != null) {
				getInspectorPanel().removeInspector(inspector);
			}
		}
	}

	public class JMSHttpResponseMessageEditor extends AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor {

		public JMSHttpResponseMessageEditor(HttpRequestInterface<?> request) {
			super(JMSTestStepRestDesktopPanel.this, request);
		}

		@Override
		protected void createMissingInspectors() {
			// Does the same removal as the request editor, on the response side.
			super.createMissingInspectors();

			Inspector inspector = getInspectorPanel().getInspector("HTTP Headers");
			if (inspector != null) {
				getInspectorPanel().removeInspector(inspector);
			}
		}
	}
}
