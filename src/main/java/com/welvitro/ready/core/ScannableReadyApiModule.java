package com.welvitro.ready.core;

import com.google.inject.Module;

/**
 * A Guice module that Ready! API finds and installs at start; its name identifies it.
 */
public interface ScannableReadyApiModule extends Module
{
	public String getName();
}
