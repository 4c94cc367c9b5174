/*
 * Guice private module that provides one shared panel builder registry and collects panel builder
 * factories into a set binding. configure binds the registry type to a lazy provider, creates the
 * PanelBuilderFactory multibinder and registers the workspace builder as the first entry.
 * addModulePanelBuilderFactory uses that multibinder, so it works only once configure has created
 * it. Each factory receives the injector through setter injection and asks it for a builder of its
 * class whenever createPanelBuilder is called.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.model.workspace.Workspace;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.support.PrivateReadyApiModule;

/**
 * A module that binds the panel builder registry and the panel builder factories for modules
 * showing the classic SoapUI desktop GUI.
 *
 */
public class ClassicGuiReadyApiModule extends PrivateReadyApiModule
{

	private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
	private Multibinder<PanelBuilderFactory> panelBuilderFactoriesMultibinder;


	/**
	 * Creates the registry on its first get and returns that same object afterwards.
	 * getPanelBuilderRegistry reads the same field, so it returns null until the provider has been
	 * asked once.
	 */
	private class InternalPanelBuilderRegistryProvider implements Provider<ReadyApiPanelBuilderRegistry>
	{
		@Override
		public ReadyApiPanelBuilderRegistry get ()
		{
			if (panelBuilderRegistry == null)
			{
				panelBuilderRegistry = new ReadyApiPanelBuilderRegistry();
			}
			return panelBuilderRegistry;
		}
	}

	/**
	 * Pairs a model item type with the panel builder class that serves it. Builders are obtained
	 * from the injector so their own dependencies get injected.
	 */
	private static final class InternalPanelBuilderFactory implements PanelBuilderFactory
	{
		private final Class<? extends ModelItem> targetModelItem;
		private final Class<? extends PanelBuilder<? extends ModelItem>> panelBuilderClass;
		private Injector injector;

		public InternalPanelBuilderFactory ( Class<? extends ModelItem> targetModelItem, Class<? extends PanelBuilder<? extends ModelItem>> panelBuilderClass )
		{
			this.targetModelItem = targetModelItem;
			this.panelBuilderClass = panelBuilderClass;
		}

		/**
		 * Guice injects members of instances bound with toInstance, which is how
		 * createPanelBuilder gets a non-null injector.
		 */
		@Inject
		public void setInjector( Injector injector )
		{
			this.injector = injector;
		}

		@Override
		public PanelBuilder createPanelBuilder()
		{
			// Each call delegates to the injector; whether a fresh builder comes back depends on
			// how panelBuilderClass is scoped.
			return injector.getInstance( panelBuilderClass );
		}

		@Override
		public Class getTargetModelItem()
		{
			return targetModelItem;
		}
	}

	@SuppressWarnings( "unused" )
	protected ClassicGuiReadyApiModule( String label,
										String id,
										int order,
										Class<? extends ModuleGui> moduleGuiClass)
	{
		super( label, id, order, (Class) moduleGuiClass);
	}

	@SuppressWarnings( "unused" )
	protected ClassicGuiReadyApiModule( String label,
										String version,
										String id,
										int order,
										Class<? extends ModuleGui> moduleGuiClass )
	{
		super( label, version, id, order, (Class) moduleGuiClass );
	}

	@Override
	protected void configure()
	{
		super.configure();
		// A single provider instance backs the binding, so every injection of the registry in this
		// module gets the same object.
		bind( ReadyApiPanelBuilderRegistry.class ).toProvider( new InternalPanelBuilderRegistryProvider() );
		// Must come before any addModulePanelBuilderFactory call, including the one on the next
		// line.
		panelBuilderFactoriesMultibinder = Multibinder.newSetBinder( binder(), PanelBuilderFactory.class );
		addModulePanelBuilderFactory( Workspace.class, ReadyApiWorkspacePanelBuilder.class );
	}

	public void addModulePanelBuilderFactory( Class<? extends ModelItem> targetModelItem,
											  Class<? extends PanelBuilder<? extends ModelItem>> panelBuilderClass )
	{
		// Each call adds one more element to the PanelBuilderFactory set.
		panelBuilderFactoriesMultibinder.addBinding().toInstance( new InternalPanelBuilderFactory( targetModelItem, panelBuilderClass ) );
	}

	public ReadyApiPanelBuilderRegistry getPanelBuilderRegistry()
	{
		return panelBuilderRegistry;
	}

	public ModuleType getModuleType()
	{
		// The module type is parsed from this module's id.
		return ModuleType.parse( getId() );
	}
}
