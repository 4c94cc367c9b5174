/*
 * Provides the desktop panel for VirtRunnerTestStep items: hasDesktopPanel reports that one
 * exists, and buildDesktopPanel creates a new VirtRunnerTestStepDesktopPanel for the given step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class VirtRunnerTestStepPanelBuilder extends EmptyPanelBuilder<VirtRunnerTestStep> {
	
	public VirtRunnerTestStepPanelBuilder() {
	}
	
	/**
	 * The annotation asks for a valid license and shows a message when none is present.
	 */
	@RequiresLicense(
			promptForValidLicense = true,
			showMessageIfValidLicenseMissing = true
	)
	@Override
	public DesktopPanel buildDesktopPanel(VirtRunnerTestStep modelItem) {
		return new VirtRunnerTestStepDesktopPanel( modelItem );
	}

	@Override
	public boolean hasDesktopPanel() {
		return true;
	}
}
