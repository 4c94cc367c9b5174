package com.eviware.soapui.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleType;

/**
 * A classic-GUI module gives its user interface the panel builder registry and the module's panel builder factories:
 * the workspace's, which builds the Ready! API workspace panel.
 */
public class ClassicGuiReadyApiModuleTest
{
	static class ProjectsModule extends ClassicGuiReadyApiModule
	{
		ProjectsModule()
		{
			super( "Projects", "ProjectsModule", 1, ProjectsGui.class );
		}
	}

	static class ProjectsGui implements ModuleGui
	{
		@Inject
		ReadyApiPanelBuilderRegistry registry;
		@Inject
		Set<PanelBuilderFactory> panelBuilderFactories;
		@Inject
		Injector injector;

		public String getLabel()
		{
			return "Projects";
		}

		public JComponent getComponent()
		{
			return new JPanel();
		}
	}

	@Test
	public void theModuleGuiGetsTheRegistryWithTheWorkspacePanelBuilder()
	{
		ProjectsModule module = new ProjectsModule();
		Guice.createInjector( module );

		ProjectsGui gui = ( ProjectsGui )module.getGui();
		assertSame( module.getPanelBuilderRegistry(), gui.registry );
		assertEquals( 1, gui.panelBuilderFactories.size() );
		PanelBuilderFactory factory = gui.panelBuilderFactories.iterator().next();
		gui.injector.injectMembers( factory );
		assertEquals( Workspace.class, factory.getTargetModelItem() );
		assertTrue( ( Object )factory.createPanelBuilder() instanceof ReadyApiWorkspacePanelBuilder );
		assertEquals( ModuleType.PROJECTS, module.getModuleType() );
	}
}
