package com.eviware.soapui.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.ReadyApiUi;

/**
 * A module's menu bar lists the actions of its action groups; selecting an item enables them, except those whose
 * licence is missing.
 */
public class ReadyApiModuleMenuTest
{
	private ReadyApiModuleMenu moduleMenu;

	public static class ExportAction extends AbstractSoapUIAction<ModelItem>
	{
		public ExportAction()
		{
			super( "Export", "Exports the item" );
		}

		public void perform( ModelItem target, Object param )
		{
		}
	}

	public static class LicensedExportAction extends ExportAction
	{
		public boolean isLicenseValid()
		{
			return false;
		}
	}

	@After
	public void tearDown()
	{
		if( moduleMenu != null )
			ReadyApiCoreModule.getEventBus().unregister( moduleMenu );
	}

	@Test
	public void enablesTheActionsForTheSelectedItemButNotThoseWithoutLicence() throws Exception
	{
		String actions = "<con:soapui-actions xmlns:con=\"http://eviware.com/soapui/config\">"
				+ "<con:action id=\"MenuTestExport\" class=\"" + ExportAction.class.getName() + "\"/>"
				+ "<con:action id=\"MenuTestLicensedExport\" class=\"" + LicensedExportAction.class.getName() + "\"/>"
				+ "<con:actionGroup id=\"MenuTestActions\" name=\"Tools\">"
				+ "<con:actionMapping actionId=\"MenuTestExport\"/><con:actionMapping actionId=\"MenuTestLicensedExport\"/>"
				+ "</con:actionGroup></con:soapui-actions>";
		SoapUI.getActionRegistry().addConfig( new ByteArrayInputStream( actions.getBytes( StandardCharsets.UTF_8 ) ),
				getClass().getClassLoader() );
		WorkspaceImpl workspace = new WorkspaceImpl( "Workspace" );
		WsdlProject project = workspace.createProject( "Shop" );

		ClassicModulePanel modulePanel = ClassicModulePanel.withWorkspace( workspace ).withReadyApiUi( new ReadyApiUi() )
				.withPanelBuilderRegistry( new ReadyApiPanelBuilderRegistry() ).build();
		moduleMenu = new ReadyApiModuleMenu( modulePanel ).addMenu( "Tools", "MenuTestActions" );
		List<JMenu> menus = moduleMenu.buildMenus();
		JMenu tools = moduleMenu.getMenu( "Tools" );
		assertEquals( "Tools", menus.get( 0 ).getText() );
		assertEquals( 2, tools.getItemCount() );
		JMenuItem export = tools.getItem( 0 );
		JMenuItem licensedExport = tools.getItem( 1 );
		assertEquals( "Export", export.getText() );
		assertFalse( export.isEnabled() );

		UISupport.forceSelect( project );
		ReadyApiCoreModule.getEventBus().post(
				new ModelItemSelectionMessage( project, this, ModelItemSelectionMessage.NavigatorSelectionStrategy.DO_NOT_PROPAGATE ) );
		assertTrue( export.isEnabled() );
		assertFalse( licensedExport.isEnabled() );
	}
}
