/*
 * Desktop panel for SOAP test request steps that layers extra wiring onto the parent panel through
 * overridden builder methods. The endpoint builder installs an EndpointsComboBoxModelPro and a
 * project listener that refreshes it when the environment switches. The request editor gains a
 * link drop target on its HTTP headers table. The response editor may get a hidden hint component
 * that the constructor wires to submit and tab-change events when a trial license exists. release
 * undoes these registrations before delegating to the parent.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintStepListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.TestRequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

public class ProWsdlTestRequestDesktopPanel extends WsdlTestRequestDesktopPanel {
	private static final MessageSupport messages = MessageSupport.getMessages( ProWsdlTestRequestDesktopPanel.class );
	/**
	 * Registered on the project in buildEndpointComponent and removed in release; only the
	 * instance held here is removed.
	 */
	private ProjectListener projectListener;

	/**
	 * Set in buildEndpointComponent; it stays null if that method never ran, which release checks
	 * before unregistering.
	 */
	WsdlProjectPro project;
	private JComboBox endpointCombo;
	/**
	 * Non-null only after the constructor wired the hint; release uses it to decide whether there
	 * are hint listeners to remove.
	 */
	private ProFeatureHintStepListener hintStepListener;
	private RequestHintComponent hintComponent;
	/**
	 * Assigned after super() returns, so it is still null inside any overridden method run during
	 * the parent constructor; hasTrialLicense relies on it and is called only from the constructor
	 * body.
	 */
	private LicenseManagerServiceFactory licenseManagerServiceFactory;

	public ProWsdlTestRequestDesktopPanel(WsdlTestRequestStep modelItem, LicenseManagerServiceFactory licenseManagerServiceFactory) {
		super(modelItem);
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;

		// These fields have no initializers, so values stored by overridden builders during
		// super() survive into the constructor body; adding an initializer would reset them to
		// null at this point.
		if (endpointCombo != null) {
			enableEndpointCombo((JComboBox) endpointCombo, project);
		}

		// The hint is wired only when buildResponseEditor created a component and a trial license
		// exists; getModelItem is cast to SamplerTestStep for the listener.
		if (hintComponent != null) {
			if (hasTrialLicense())
			{
				hintStepListener = new ProFeatureHintStepListener((SamplerTestStep) getModelItem(), hintComponent);
				modelItem.getTestRequest().addSubmitListener(hintStepListener);
				getResponseEditor().addTabsChangeListener(hintStepListener);
			}
		}
	}

	/**
	 * Asks the factory for the license service of the SoapUIPro module and reports whether a trial
	 * license exists there.
	 */
	private boolean hasTrialLicense() {
		return LicenseUtil.trialLicenseExists(licenseManagerServiceFactory
				.getLicenseManagerServiceForModule(LicensedModule.SoapUIPro));
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
		ModelItemXmlEditor<?, ?> result = super.buildRequestEditor();

		// Looked up by name; an editor without that inspector gets no drop target.
		HttpHeadersInspector headersInspector = (HttpHeadersInspector) result.getInspector("HTTP Headers");
		if (headersInspector != null) {
			JTable headersTable = headersInspector.getHeadersTable();
			// The DropTarget constructor attaches itself to headersTable, so it needs no separate
			// registration.
			DropTarget dropTarget = new DropTarget( headersTable, new JTableTestPropertyDropTarget( getRequest(), headersTable ));
			dropTarget.setDefaultActions(DnDConstants.ACTION_LINK);
		}

		return result;
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
		ModelItemXmlEditor<?, ?> result = super.buildResponseEditor();

		// The component starts hidden; when the feature hint is disabled hintComponent stays null
		// and the constructor skips the listener setup.
		if (ProFeatureHint.ASSERTIONS_FOR_TEST_STEP.isEnabled()) {
			hintComponent = new TestRequestHintComponent(getRequest());
			JComponent component = hintComponent.getComponent();
			component.setVisible(false);
			result.addHintComponent(component);
		}

		return result;
	}

	/**
	 * Adds a clone-assertions button after the parent's toolbar buttons and a related gap; on an
	 * assertion error it only focuses the response editor, ignoring which error was chosen.
	 */
	protected AssertionsPanel buildAssertionsPanel() {
		return new AssertionsPanel((Assertable) getRequest()) {
			@Override
			protected void addToolbarButtons(JXToolBar toolbar) {
				super.addToolbarButtons(toolbar);
				toolbar.addRelatedGap();
				toolbar.addFixed(UISupport.createToolbarButton(SwingActionDelegate.createDelegate(
						"CloneAssertionsAction", (WsdlTestRequestStep) ProWsdlTestRequestDesktopPanel.this.getModelItem(), null, "/clone.png")));
			}

			protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
				ProWsdlTestRequestDesktopPanel.this.getResponseEditor().requestFocus();
			}
		};
	}

	@Override
	protected void init( WsdlTestRequest request )
	{
		super.init(request);
	}

	@Override
	public void setEndpointsModel(WsdlTestRequest request) {
		// Replaces the parent's endpoints model with an EndpointsComboBoxModelPro for the same
		// request; the project listener below casts the combo's model back to this type.
		endpointsModel = new EndpointsComboBoxModelPro((AbstractHttpRequestInterface<?>) request);
	}

	@Override
	protected JComponent buildEndpointComponent() {
		endpointCombo = (JComboBox) super.buildEndpointComponent();
		// Walks request, operation and interface to the owning project and casts it to
		// WsdlProjectPro; a project of another class throws ClassCastException here.
		project = (WsdlProjectPro) ((WsdlTestRequest) getRequest()).getOperation().getInterface().getProject();

		enableEndpointCombo((JComboBox) endpointCombo, project);

		// On an environment switch the model is refreshed first, so enableEndpointCombo runs
		// against the refreshed model.
		projectListener = new ProjectListenerAdapter() {
			@Override
			public void environmentSwitched( Environment environment ) {
				((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
				enableEndpointCombo((JComboBox) endpointCombo, project);
			}
		};

		project.addProjectListener(projectListener);
		return endpointCombo;
	}

	@Override
	protected JComponent buildFooter() {
		JComponent result = super.buildFooter();
		JLabel label;

		// Steps shown in a JMS panel link to the JMS page and message key; every other step links
		// to the SOAP start page.
		if (getComponent() instanceof JMSTestStepWsdlDesktopPanel) {
			label = UISupport.createLabelLink("/structure/steps/request/jms/soap",
					messages.get("ProWsdlTestRequestDesktopPanel.Form.JMSLearnAbout"));
		} else {
			label = UISupport.createLabelLink("/structure/steps/request/soap/start",
					messages.get("ProWsdlTestRequestDesktopPanel.Form.LearnAbout"));
		}
		return UISupport.createPanelWithLearnAboutLink(result, label);
	}

	@Override
	protected boolean release() {
		// Removes the project listener, then the hint's submit and tab listeners, each guarded
		// against a null holder, before returning the parent's release result.
		if (project != null) {
			project.removeProjectListener(projectListener);
		}
		WsdlTestRequest request = (WsdlTestRequest) getRequest();
		if (hintStepListener != null) {
			if (request != null) {
				request.removeSubmitListener(hintStepListener);
			}
			Editor responseEditor = getResponseEditor();
			if (responseEditor != null) {
				responseEditor.removeTabsChangeListener(hintStepListener);
			}
		}
		return super.release();
	}

}
