/*
 * Uses CityPanel's form for the GUID generator type and overrides only the type name the panel
 * reports.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;

public class GUIDPanel extends CityPanel {
	static final String TYPE_NAME = "GUID";

	public GUIDPanel(GeneratorDescriptor descriptor) {
		super(descriptor);
	}

	@Override
	protected String getPanelType() {
		return TYPE_NAME;
	}
}
