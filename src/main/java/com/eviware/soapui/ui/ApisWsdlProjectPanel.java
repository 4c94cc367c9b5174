/*
 * Desktop panel for a project whose Swing component is a project view wrapping an API overview.
 * Both are created through the injected view factory on the first request and released along with
 * the panel.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.assistedinject.Assisted;
import com.welvitro.ready.history.view.ApisOverview;
import com.welvitro.ready.history.view.ProjectView;

import javax.inject.Inject;
import javax.swing.JComponent;

public class ApisWsdlProjectPanel extends ModelItemDesktopPanel<WsdlProjectPro> {

	private SoapUIProViewFactory viewFactory;
	private ProjectView projectView;
	private ApisOverview apisOverview;

	@Inject
	public ApisWsdlProjectPanel(@Assisted WsdlProjectPro modelItem, SoapUIProViewFactory viewFactory) {
		super(modelItem);
		this.viewFactory = viewFactory;
	}

	@Override
	public JComponent getComponent() {
		// Both views are built together on the first call and reused after that, with apisOverview
		// serving as the built flag.
		if (apisOverview == null) {
			apisOverview = viewFactory.createApisOverview(getModelItem());
			projectView = viewFactory.createProjectView(getModelItem(), apisOverview);
		}
		return projectView;
	}

	@Override
	public boolean onClose(boolean canCancel) {
		return super.onClose(canCancel);
	}

	@Override
	protected boolean release() {
		// The null checks cover a panel that is released before its component was ever requested.
		if (projectView != null) {
			projectView.release();
		}
		if (apisOverview != null) {
			apisOverview.release();
		}

		return super.release();
	}
}
