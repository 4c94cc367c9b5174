/*
 * Adapts the WSDL test-request desktop panel for use inside a JMS step. It uses a JMS endpoint
 * model and adds a bordered button, bound to a named action, to the endpoint bar. It builds the
 * request and response editors over XML document views of the request and removes the HTTP Headers
 * inspector from each. After the superclass fills the toolbar, it removes the add-to-mock-service
 * button.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.JMSEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.panels.request.AbstractWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.welvitro.servicev.AddRequestToMockServiceAction;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class JMSTestStepWsdlDesktopPanel extends ProWsdlTestRequestDesktopPanel {

	public JMSTestStepWsdlDesktopPanel(WsdlTestRequestStep testRequestStep) {
		super(testRequestStep, null);
	}

	@Override
	public void setEndpointsModel(WsdlTestRequest request) {
		endpointsModel = new JMSEndpointsComboBoxModel((AbstractHttpRequestInterface) request);
	}

	@Override
	protected JPanel buildEndpointPanel() {
		// The superclass endpoint panel, which carries the extra button in its EAST slot, is
		// wrapped in a new BorderLayout panel. Adding it without a constraint places it in CENTER,
		// so it fills the wrapper.
		JPanel mainEndpointPanel = new JPanel(new BorderLayout());
		JPanel superEndpointPanel = super.buildEndpointPanel();

		SwingActionDelegate delegate = SwingActionDelegate.createDelegate("StartHermesJMSButtonAction");
		JButton jmsStartIcon = new JButton(delegate);
		jmsStartIcon.setBorderPainted(true);
		superEndpointPanel.add(jmsStartIcon, BorderLayout.EAST);
		mainEndpointPanel.add(superEndpointPanel);

		return mainEndpointPanel;
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
		// Unlike the REST variant, this editor works on a RequestXmlDocument view of the request
		// rather than on the request itself.
		JMSWsdlRequestMessageEditor requestEditor = new JMSWsdlRequestMessageEditor(new RequestXmlDocument(
				(WsdlRequest) getRequest()));
		return requestEditor;
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
		JMSWsdlResponseMessageEditor responseEditor = new JMSWsdlResponseMessageEditor(new ResponseXmlDocument(
				(WsdlRequest) getRequest()));
		return responseEditor;
	}

	@Override
	protected void insertButtons(JXToolBar toolbar) {
		// The removal must come after super.insertButtons, because the button exists only once the
		// superclass has added it.
		super.insertButtons(toolbar);
		removeAddToMockServiceButton(toolbar);
	}

	private void removeAddToMockServiceButton(JXToolBar toolbar) {
		// Buttons are matched by the action behind their SwingActionDelegate, not by their label.
		// The loop stops at the first match, so at most one button is removed. getComponents
		// returns an array, so removing from the toolbar does not disturb the loop.
		for (Component c : toolbar.getComponents()) {
			if (c instanceof JButton) {
				Action action = ((JButton) c).getAction();
				if (action instanceof SwingActionDelegate) {
					if (((SwingActionDelegate) action).getMapping().getAction() instanceof AddRequestToMockServiceAction) {
						toolbar.remove(c);
						break;
					}
				}
			}

		}
	}

	public class JMSWsdlRequestMessageEditor extends AbstractWsdlRequestDesktopPanel.WsdlRequestMessageEditor {

		public JMSWsdlRequestMessageEditor(XmlDocument xmlDocument) {
			super(JMSTestStepWsdlDesktopPanel.this, xmlDocument);
		}

		@Override
		protected void createMissingInspectors() {
			// By this point the superclass has created the inspectors, so the HTTP Headers
			// inspector can be dropped. If it is absent, nothing changes.
			super.createMissingInspectors();

			Inspector inspector = getInspectorPanel().getInspector("HTTP Headers");
			if (inspector != null) {
				getInspectorPanel().removeInspector(inspector);
			}
		}
	}

	public class JMSWsdlResponseMessageEditor extends AbstractWsdlRequestDesktopPanel.WsdlResponseMessageEditor {

		public JMSWsdlResponseMessageEditor(XmlDocument xmlDocument) {
			super(JMSTestStepWsdlDesktopPanel.this, xmlDocument);
		}

		@Override
		protected void createMissingInspectors() {
			super.createMissingInspectors();

			Inspector inspector = getInspectorPanel().getInspector("HTTP Headers");
			if (inspector != null) {
				getInspectorPanel().removeInspector(inspector);
			}
		}
	}

}
