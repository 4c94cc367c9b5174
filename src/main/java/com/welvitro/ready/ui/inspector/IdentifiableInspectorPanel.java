package com.welvitro.ready.ui.inspector;

import javax.swing.JComponent;

/**
 * A panel shown in an inspector, known by the object it shows and the inspector group it belongs to.
 */
public interface IdentifiableInspectorPanel
{
	/**
	 * The object the panel shows, e.g. a test step result.
	 */
	Object getSource();

	/**
	 * The id of the inspector group the panel is shown in.
	 */
	String getParentId();

	JComponent getComponent();

	String getLabel();

	void setLabel( String label );

	boolean isLabelEditable();
}
