package com.welvitro.ready.core.module.support;

import javax.swing.JComponent;

import com.welvitro.ready.core.module.ModuleGui;

/**
 * The base of a module's user interface: a labelled component, built the first time it is asked for and rebuilt when
 * the module's UI preferences change; the module is activated when its tab is shown and deactivated when left.
 */
public abstract class SimpleModuleGui implements ModuleGui
{
	private final String label;
	private JComponent component;
	private boolean active;

	public SimpleModuleGui( String label )
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	protected abstract JComponent buildUI();

	protected void initializeUI( JComponent component )
	{
	}

	public JComponent getComponent()
	{
		if( component == null )
		{
			component = buildUI();
			initializeUI( component );
		}
		return component;
	}

	public void activate()
	{
		active = true;
	}

	public void deactivate()
	{
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * Throws the component away so that the next call of {@link #getComponent()} builds it with the new preferences.
	 */
	public void moduleUIPrefsChanged()
	{
		component = null;
	}
}
