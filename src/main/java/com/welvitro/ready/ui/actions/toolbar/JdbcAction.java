/*
 * Toolbar action labelled Databases whose modal dialog shows a JDBC connection panel for the
 * current project; the enabling and target checks come from the parent class.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.analytics.ReadyApiTrackedAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.JdbcConnectionPanel;

import java.awt.Component;

@ReadyApiTrackedAction(ReadyApiActions.JDBC_ACTION)
public class JdbcAction extends OpenProjectDependentModalDialogToolbarAction {
	public JdbcAction() {
		super("Databases", "Configure database connections");
	}

	@Override
	protected Component buildComponent(WsdlProjectPro project) {
		// The panel is given both the project and that project's own database connection
		// container.
		return new JdbcConnectionPanel(project, project.getDatabaseConnectionContainer());
	}
}
