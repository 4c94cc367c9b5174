package com.welvitro.ready.core.module;

import javax.swing.JComponent;

/**
 * The user interface of a Ready! API module: a labelled component.
 */
public interface ModuleGui
{
	String getLabel();

	JComponent getComponent();
}
