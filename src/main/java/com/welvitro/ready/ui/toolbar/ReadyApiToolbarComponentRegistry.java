package com.welvitro.ready.ui.toolbar;

/**
 * The registry of the components that modules and plugins add to the Ready! API toolbar. Nothing in this build adds
 * toolbar components yet; the core hands the registry on to the plugin manager.
 */
public class ReadyApiToolbarComponentRegistry
{
}
