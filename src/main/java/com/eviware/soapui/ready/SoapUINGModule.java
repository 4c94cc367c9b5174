package com.eviware.soapui.ready;

import com.welvitro.ready.core.module.ModuleType;

/**
 * The SoapUI NG module: functional testing of the workspace's projects in the classic SoapUI desktop. The start
 * makes it with the injector and shows it in the main window.
 */
public class SoapUINGModule extends ClassicGuiReadyApiModule
{
	public static final String LABEL = "SoapUI NG";

	public SoapUINGModule()
	{
		super( LABEL, ModuleType.SOAPUI_NG.getId(), 1, SoapUINGModuleGui.class );
	}
}
