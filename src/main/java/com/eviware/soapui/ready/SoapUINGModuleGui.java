package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.actions.ImportProSettingsAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.ui.DefaultSampleProjectImporter;
import com.eviware.soapui.ui.NavigatorStyle;
import com.eviware.soapui.ui.NewProjectCreator;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.license.module.ModuleLicenseType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

/**
 * The user interface of the SoapUI NG module: the classic desktop with the navigator of the workspace's projects, the
 * starter page shipped with the program, and the module's menus built from the action groups.
 */
public class SoapUINGModuleGui extends ClassicModuleGui
{
	public static final String STARTER_PAGE = "/com/eviware/soapui/ready/starter-page.html";

	// kept here: the event bus, which tells it the selected item, holds it weakly
	private ReadyApiModuleMenu moduleMenu;

	@Inject
	public SoapUINGModuleGui( Workspace workspace )
	{
		super( workspace, SoapUINGModule.LABEL );
	}

	@Override
	protected void logMalformedURLException( MalformedURLException e )
	{
		SoapUI.logError( e, "Malformed starter page address" );
	}

	@Override
	protected URL getBackupUrl()
	{
		return SoapUINGModuleGui.class.getResource( STARTER_PAGE );
	}

	@Override
	protected Map<ModuleLicenseType, String> getStarterPageUrls()
	{
		Map<ModuleLicenseType, String> urls = new HashMap<ModuleLicenseType, String>();
		for( ModuleLicenseType type : ModuleLicenseType.values() )
			urls.put( type, getBackupUrl().toString() );
		return urls;
	}

	@Override
	protected String getModuleId()
	{
		return ModuleType.SOAPUI_NG.getId();
	}

	@Override
	protected String getModuleLabel()
	{
		return SoapUINGModule.LABEL;
	}

	/**
	 * What the starter page's links call: the sample project import and the new empty project.
	 */
	@Override
	protected Map<String, Object> getJavaScriptCallbacks()
	{
		Map<String, Object> callbacks = new HashMap<String, Object>();
		callbacks.put( "sampleProjectImporter", new DefaultSampleProjectImporter() );
		callbacks.put( "newProjectCreator", new NewProjectCreator() );
		return callbacks;
	}

	/**
	 * The Project menus (one shown, as the selected project's state says), then the Workspace, TestSuite, TestCase
	 * and TestStep menus and the desktop's Window menu, their entries enabled for the item selected now.
	 */
	@Override
	public List<JMenu> buildMenus()
	{
		moduleMenu = new ReadyApiModuleMenu( getComponent() );
		moduleMenu.setEnabledProjectActionGroup( "DefaultTopLevelProjectActions" );
		moduleMenu.addMenu( "Workspace", "WorkspaceProActions" ).addMenu( "TestSuite", "WsdlTestSuiteProActions" )
				.addMenu( "TestCase", "WsdlTestCaseActions" ).addMenu( "TestStep", "WsdlTestStepActions" );
		List<JMenu> menus = moduleMenu.buildMenus();
		// the menus follow the item selected before they heard the selections (the root, as the panel is built)
		moduleMenu.handleModelItemSelectionMessage( new ModelItemSelectionMessage( getComponent().getNavigator()
				.getSelectedItem(), this, ModelItemSelectionMessage.NavigatorSelectionStrategy.DO_NOT_PROPAGATE ) );
		return menus;
	}

	@Override
	public String getModuleToolbarComponentGroupId()
	{
		return getModuleId();
	}

	/**
	 * The navigator's menus, the workspace's with Import Preferences too.
	 */
	@Override
	protected ActionListBuilder getActionListBuilder()
	{
		return new ActionListBuilder()
		{
			@Override
			public ActionList buildNavigatorActions( ModelItem modelItem )
			{
				ActionList actions = super.buildNavigatorActions( modelItem );
				if( modelItem instanceof Workspace )
					actions.addAction( new ImportProSettingsAction() );
				return actions;
			}
		};
	}

	@Override
	protected NavigatorStyle getNavigatorStyle()
	{
		return NavigatorStyle.PROJECTS_ONLY;
	}

	public boolean canExclude( Class<? extends ModelItem> clazz )
	{
		return false;
	}

	public boolean accepts( ModelItem modelItem )
	{
		return true;
	}
}
