/*
 * Goto-step desktop panel that adds a toolbar button for picking the condition's XPath from the
 * last response of an earlier sampler step. The button is created while the target toolbar is
 * built and starts disabled. After that it is enabled and disabled together with the other edit
 * components.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class ProGotoStepDesktopPanel extends GotoStepDesktopPanel {
	private JButton selectXPathButton;

	public ProGotoStepDesktopPanel(WsdlGotoTestStep modelItem) {
		super(modelItem);

		// selectXPathButton is assigned only in buildTargetToolbar, so this registration needs
		// that method to have run during superclass construction. The field has no initializer, so
		// Java does not reset it after super returns.
		getComponentEnabler().add(selectXPathButton);
	}

	@Override
	protected JXToolBar buildTargetToolbar() {
		JXToolBar toolBar = super.buildTargetToolbar();

		toolBar.addRelatedGap();

		selectXPathButton = UISupport.createToolbarButton(new SelectXPathAction());
		selectXPathButton.setEnabled(false);
		toolBar.addFixed(selectXPathButton);

		return toolBar;
	}

	@Override
	protected void enableEditComponents(boolean enabled) {
		super.enableEditComponents(enabled);
		selectXPathButton.setEnabled(enabled);
	}

	private class SelectXPathAction extends AbstractAction {
		public SelectXPathAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
			putValue(SHORT_DESCRIPTION, "Selects the dispatch xpath from the last response");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Without a selected condition, there is no expression to seed the dialog with.
			if (getCurrentCondition() == null) {
				return;
			}

			// Searches the test case for a sampler-type step that comes before this goto step. If
			// none is found, an error is shown instead.
			SamplerTestStep sampler = (SamplerTestStep) ((WsdlGotoTestStep) getModelItem()).getTestCase()
					.findPreviousStepOfType((TestStep) getModelItem(), SamplerTestStep.class);
			if (sampler != null) {
				Response response = sampler.getTestRequest().getResponse();
				String xml = response == null ? null : response.getContentAsXml();
				// A null response gives a null xml string. Whenever the seemsToBeXml check fails,
				// an error naming the sampler step is shown instead of the dialog.
				if (XmlUtils.seemsToBeXml(xml)) {
					String value = NodePathSelectDialog.selectNodePath("Select XPath", "Select node for conditional goto", xml,
							getCurrentCondition().getExpression(), PathLanguage.XPATH);
					// A null result leaves the expression text unchanged.
					if (value != null) {
						getExpressionArea().setText(value);
					}
				} else {
					UISupport.showErrorMessage("Missing response in previous request step [" + sampler.getName() + "]");
				}
			} else {
				UISupport.showErrorMessage("Missing previous request step");
			}
		}
	}
}
