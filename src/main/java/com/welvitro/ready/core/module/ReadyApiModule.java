package com.welvitro.ready.core.module;

/**
 * A Ready! API module as the display dispatcher shows it: an id and its user interface.
 */
public interface ReadyApiModule
{
	String getId();

	ModuleGui getGui();
}
