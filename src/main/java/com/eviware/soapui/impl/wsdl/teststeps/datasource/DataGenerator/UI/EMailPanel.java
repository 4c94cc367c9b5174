/*
 * Uses CityPanel's form for the E-Mail generator type and overrides only the type name the panel
 * reports.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;

public class EMailPanel extends CityPanel {
	static final String TYPE_NAME = "E-Mail";

	public EMailPanel(GeneratorDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	protected String getPanelType() {
		return TYPE_NAME;
	}
}
