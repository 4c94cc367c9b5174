package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUI;

/**
 * The state of the Ready! API window: which of its view components (Navigator, Properties, Inspector, Test
 * Properties) are shown. A component is shown unless the settings say it was hidden.
 */
public class ReadyApiUi
{
	public static final String HIDDEN_VIEW_COMPONENT_SETTING = ReadyApiUi.class.getSimpleName() + "@hidden@";

	public boolean isViewComponentVisible( String name )
	{
		return !SoapUI.getSettings().getBoolean( HIDDEN_VIEW_COMPONENT_SETTING + name );
	}
}
