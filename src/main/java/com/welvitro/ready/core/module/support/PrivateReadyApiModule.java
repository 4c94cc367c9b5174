package com.welvitro.ready.core.module.support;

import com.google.inject.Inject;
import com.google.inject.PrivateModule;
import com.google.inject.Singleton;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ReadyApiModule;

/**
 * The base of a Ready! API module: a Guice private module, so that what a module binds stays its own. It binds the
 * module's user interface (one instance of the given class, injected in the module's environment) and hands that
 * instance to the module once the injector is made.
 */
public abstract class PrivateReadyApiModule extends PrivateModule implements ReadyApiModule
{
	private final String label;
	private final String version;
	private final String id;
	private final int order;
	private final Class<? extends ModuleGui> moduleGuiClass;
	private ModuleGui gui;

	protected PrivateReadyApiModule( String label, String id, int order, Class<? extends ModuleGui> moduleGuiClass )
	{
		this( label, null, id, order, moduleGuiClass );
	}

	protected PrivateReadyApiModule( String label, String version, String id, int order,
			Class<? extends ModuleGui> moduleGuiClass )
	{
		this.label = label;
		this.version = version;
		this.id = id;
		this.order = order;
		this.moduleGuiClass = moduleGuiClass;
	}

	@Override
	protected void configure()
	{
		bind( ModuleGui.class ).to( moduleGuiClass );
		bind( moduleGuiClass ).in( Singleton.class );
		requestInjection( this );
	}

	@Inject
	void setGui( ModuleGui gui )
	{
		this.gui = gui;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * The module's user interface, once an injector is made with this module (null before).
	 */
	public ModuleGui getGui()
	{
		return gui;
	}

	@Override
	public String toString()
	{
		return label + ( version == null ? "" : " " + version ) + " [" + id + ", " + order + "]";
	}
}
