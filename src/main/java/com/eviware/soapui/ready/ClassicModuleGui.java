/*
 * Base for module user interfaces that show a navigator tree beside a desktop of model item
 * panels, with starter pages for the workspace. buildUI assembles the panel from injected
 * collaborators and subclass hooks. It uses either a single-panel desktop that follows navigator
 * selection or a layout without an explicit desktop. activate installs this module's desktop and
 * navigator as the global ones and deactivate clears them. Selection and deletion messages keep
 * selectedItem current, and that item is selected again on activation and shown again after
 * initializeUI.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.settings.WorkspaceUISettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.ui.AStarterPage;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorListener;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorStyle;
import com.eviware.soapui.ui.StarterPage;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.RecentModelItemDesktopListener;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.google.inject.Inject;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.module.support.SimpleModuleGui;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.module.ModuleLicenseType;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.ReadyApiUi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * An abstract base class for a {@link com.welvitro.ready.core.module.ModuleGui} that needs to display the
 * classic SoapUI desktop GUI.
 *
 */
@ReadyApiEventHandler
public abstract class ClassicModuleGui extends SimpleModuleGui implements NavigatorModelItemFilter
{
	/**
	 * Layout choices: whether the desktop shows one panel at a time, and whether that panel needs
	 * a scroll pane.
	 */
	public enum DesktopType {
		MULTIPLE_PANELS(false,false, false),
		SINGLE_PANEL(true,false, false),
		SINGLE_PANEL_WITH_SCROLL(true,true, false);

		private boolean singlePanel;
		private boolean scrollPane;

		DesktopType(boolean singlePanel, boolean scrollPane, boolean scrollpane){
			this.singlePanel = singlePanel;
			this.scrollPane = scrollPane;
		}

	    public boolean isSinglePanel()
	    {
	        return singlePanel;
	    }	    

		public boolean needsScrollPane()
		{
			return scrollPane;
		}
	}


	private Workspace workspace;
	private LicensedModule licensedModule;
	private DesktopHistory desktopHistory;
	private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
	private DesktopType desktopType;

	/**
	 * Last item reported selected, cleared when that same instance is deleted; null means there is
	 * nothing to restore.
	 */
	private ModelItem selectedItem = null;

	@Inject
	private ReadyApiUi readyApiUi;


	@Inject
	private ReadyApiEventBus eventBus;

	@Inject
	private LicenseManagerServiceFactory licenseManagerServiceFactory;

	/**
	 * Makes the starter page appear only on the first activation.
	 */
	private boolean starterPagesShown = false;

	public ClassicModuleGui(Workspace workspace, String label, LicensedModule licensedModule)
	{
		super( label );
		this.licensedModule = licensedModule ;
		this.workspace = workspace;
	}

	public ClassicModuleGui( Workspace workspace, String label )
	{
		this(workspace, label, null);
	}

	/**
	 * Builds one starter page per license type key of getStarterPageUrls; an empty map gives no
	 * pages. A URL string that fails to parse is logged through the subclass hook and replaced by
	 * the backup URL, which every page also keeps as its fallback.
	 */
	private Map<ModuleLicenseType, StarterPage> buildStarterPages() {
		Map<ModuleLicenseType, StarterPage> result = new HashMap<ModuleLicenseType, StarterPage>();

		for( ModuleLicenseType type : getStarterPageUrls().keySet() )
		{
			URL backupUrl = getBackupUrl();
			URL starterPageUrl;
			try
			{
				starterPageUrl =  new URL( getStarterPageUrls().get( type ) );
			}
			catch( MalformedURLException e )
			{
				logMalformedURLException( e );
				starterPageUrl = backupUrl;
			}

			StarterPage starterPage = AStarterPage.withTitleAndUrl( getModuleLabel(), starterPageUrl )
					.withBackupUrl( backupUrl )
					.withDescription( getDescription() )
					.withModuleId( getModuleId() )
					.withoutStandardJavaScriptHandlers()
					.withJavaScriptHandlers( getJavaScriptCallbacks() )
					.build();

			result.put( type,starterPage );
		}
		return result;
	}

	@Handler
	public void handleModelItemSelected(ModelItemSelectionMessage message){
		selectedItem = message.getItemSelected();
	}

	@Handler
	public void modelItemDeleted(ModelItemDeletionMessage message){
		// Compares by identity, so only deleting the exact selected instance clears it.
		if(selectedItem == message.getItemDeleted()){
			selectedItem = null;
		}
	}

	protected String getDescription() {
		return "Info";
	}

	protected abstract void logMalformedURLException( MalformedURLException e );

	protected abstract URL getBackupUrl();

	protected abstract Map<ModuleLicenseType,String> getStarterPageUrls();

	protected abstract String getModuleId();

	protected abstract String getModuleLabel();

	protected abstract Map<String, Object> getJavaScriptCallbacks();


	protected abstract List<JMenu> buildMenus();

	public abstract String getModuleToolbarComponentGroupId();

	protected abstract ActionListBuilder getActionListBuilder();

	protected abstract NavigatorStyle getNavigatorStyle();

	/**
	 * Subclasses override this to choose a layout; moduleUIPrefsChanged compares its current
	 * result with the type recorded by buildUI.
	 */
	protected DesktopType getDesktopType() {
		return DesktopType.SINGLE_PANEL;
	}

	public void addRecentItemListener( RecentModelItemDesktopListener listener )
	{
		// Needs the built component, because the listener is attached to its desktop and reloads
		// its starter page panel.
		getComponent().getDesktop().addDesktopListener(listener);
		listener.setOnChangeReloadable(getComponent().getStarterPagePanel());
	}

	@Inject
	public void setDesktopHistory( DesktopHistory desktopHistory )
	{
		this.desktopHistory = desktopHistory;
	}

	protected Workspace getWorkspace(){
		return workspace;
	}

	public boolean canDisplay( Object obj )
	{
		// Only model items that pass this filter's accepts check can be displayed; anything else
		// makes display return null.
		if( obj instanceof ModelItem && accepts( (ModelItem)obj ) )
		{
			return true;
		}
		return false;
	}

	public Object display( Object obj )
	{
		if(! canDisplay(obj) ){
			return null;
		}
		ModelItem modelItem = (ModelItem) obj;
		ClassicModulePanel component = getComponent();
		// The workspace shows the starter page instead of a desktop panel, and no selection
		// message is posted for it.
		if( obj instanceof Workspace )
		{
			return component.showStarterPage();
		}

		SoapUIDesktop desktop = component.getDesktop();
		DesktopPanel desktopPanel = desktop.showDesktopPanel(modelItem);
		eventBus.post(new ModelItemSelectionMessage(modelItem, this, ModelItemSelectionMessage.NavigatorSelectionStrategy.FORCE_SELECT));
		// When the desktop does not hand focus to new panels, the focus is sent back to the
		// navigator.
		if( !desktop.shouldGivePanelsFocus() )
		{
			requestNavigatorFocus();
		}
		return desktopPanel;
	}

	private void requestNavigatorFocus()
	{
		final Navigator navigator = getComponent().getNavigator();
		navigator.requestFocusInWindow();

		// request focus once more after a short delay
		SoapUI.getThreadPool().submit( new Runnable()
		{
			public void run()
			{
				try
				{
					// An interrupted sleep is ignored, so the second focus request simply comes
					// sooner than 50 ms.
					Thread.sleep( 50 );
				}
				catch( InterruptedException e )
				{
				}

				// Focus is requested on the Swing event thread, not on the pool thread that
				// waited.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						navigator.requestFocusInWindow();

					}
				} );
			}
		} );
	}

	@Override
	public void activate() {
		super.activate();
		ClassicModulePanel component = getComponent();

		if ( ! starterPagesShown)
		{
			getComponent().showStarterPage();
			starterPagesShown = true;
		}
		// Only the active module has its desktop and navigator installed, because deactivate sets
		// both back to null.
		SoapUI.setDesktop( component.getDesktop());

		Navigator navigator = component.getNavigator();
		SoapUI.setNavigator( navigator );

		navigator.setCurrentlyDisplayed( true );

		// Selects the remembered item in the tree again and announces it with DO_NOT_PROPAGATE.
		if(selectedItem != null){
			UISupport.select(selectedItem);
			ReadyApiCoreModule.getEventBus().post(new ModelItemSelectionMessage(selectedItem,this,
			 ModelItemSelectionMessage.NavigatorSelectionStrategy.DO_NOT_PROPAGATE));
		}

		requestNavigatorFocus();

	}

	@Override
	public void deactivate()
	{
		super.deactivate();

		SoapUI.setDesktop(null);
		SoapUI.setNavigator(null);
		getComponent().getNavigator().setCurrentlyDisplayed(false);
	}

	@Override
	public ClassicModulePanel getComponent()
	{
		return (ClassicModulePanel) super.getComponent();
	}

	@Inject
	public void setReadyApiPanelBuilderRegistry( ReadyApiPanelBuilderRegistry panelBuilderRegistry )
	{
		this.panelBuilderRegistry = panelBuilderRegistry;
	}


	@Override
	protected ClassicModulePanel buildUI() {

		// Records the type this UI was built with so moduleUIPrefsChanged can tell when the
		// setting has changed.
		desktopType = getDesktopType();

		if( desktopType.isSinglePanel() )
		{
			// This branch reads the workspace and registry through getters that subclasses may
			// override; the other branch reads the fields directly.
			final ClassicModulePanel panel = ClassicModulePanel
					.withWorkspace( getWorkspace() )
					.withPanelBuilderRegistry( getPanelBuilderRegistry() )
					.withStarterPages( buildStarterPages() )
					.withDesktop( new SinglePanelDesktop( getWorkspace(), panelBuilderRegistry, desktopType ) )
					.withDesktopHistory( desktopHistory )
					.withModelItemFilter( this )
					.withReadyApiUi( readyApiUi )
					.withLicenseManagerServiceFactory( licenseManagerServiceFactory )
					.withLicensedModule( licensedModule )
					.withActionListBuilder( getActionListBuilder() )
					.withNavigatorStyle( getNavigatorStyle() )
					.build();
			// In single-panel mode, selecting a tree node shows its item in the desktop at once;
			// null nodes and nodes without a model item are ignored.
			panel.getNavigator().addNavigatorListener( new NavigatorListener()
			{
				public void nodeSelected( SoapUITreeNode mainSoapUITreeNode )
				{
					if( mainSoapUITreeNode != null )
					{
						if( mainSoapUITreeNode.getModelItem() != null )
						{
							SoapUIDesktop desktop = panel.getDesktop();
							desktop.showDesktopPanel( mainSoapUITreeNode.getModelItem() );
							if( !desktop.shouldGivePanelsFocus() )
							{
								requestNavigatorFocus();
							}
						}

					}

				}
			} );
			return panel;
		}
		else
		{
			// withDesktop and withDesktopHistory are not called here, so this layout is built
			// without the single-panel desktop and without history.
			return ClassicModulePanel
					.withWorkspace( workspace )
					.withPanelBuilderRegistry( panelBuilderRegistry )
					.withStarterPages( buildStarterPages() )
					.withModelItemFilter( this )
					.withReadyApiUi( readyApiUi )
					.withLicenseManagerServiceFactory( licenseManagerServiceFactory )
					.withLicensedModule( licensedModule )
					.withActionListBuilder( getActionListBuilder() )
					.withNavigatorStyle( getNavigatorStyle() )
					.build();

		}
	}

	@Override
	protected void initializeUI(JComponent component) {
		super.initializeUI(component);
		// An item kept from before, for example by moduleUIPrefsChanged, is shown in the freshly
		// initialised UI.
		if(selectedItem!=null){
			display(selectedItem);
		}
	}

	protected ReadyApiPanelBuilderRegistry getPanelBuilderRegistry()
	{
		return panelBuilderRegistry;
	}

	public boolean hasComponent( String componentName )
	{
		// Because && binds tighter than ||, "Navigator" and "Properties" always give true,
		// "Inspector" gives true only when the desktop has inspectors, and any other name gives
		// false.
		return componentName.equals( "Navigator" ) ||
				componentName.equals( "Properties" ) ||
				componentName.equals( "Inspector" )
						&& getComponent().getDesktop().hasInspectors();
	}


	public boolean isComponentVisible( String componentName )
	{
		// Accepts more names than hasComponent. "API Navigator" and "Test Properties" are answered
		// by the navigator; unknown names give false.
		switch ( componentName )
		{
			case "API Navigator":
				return getComponent().getNavigator().isApisNavigatorVisible();
			case "Test Properties":
				return getComponent().getNavigator().areTestPropertiesVisible();
			case "Navigator":
				return getComponent().isNavigatorVisible();
			case "Properties":
				return getComponent().isPropertiesVisible();
			case "Inspector":
				return getComponent().getDesktop().areInspectorsVisible();
			default:
				return false;
		}
	}

	@Override
	public void moduleUIPrefsChanged() {
		// When the configured desktop type differs from the one built, the navigator's current
		// selection is kept in selectedItem before the superclass handles the change. Otherwise
		// only the desktop is told about the new preferences.
		if(getDesktopType() != desktopType){
			selectedItem = getComponent().getNavigator().getSelectedItem();
			super.moduleUIPrefsChanged();
		} else {
			getComponent().getDesktop().moduleUIPrefsChanged();
		}
	}

	public void hideInspectors(){
		getComponent().getDesktop().hideInspectors();
	}

	protected DesktopType loadDesktopTypeFromSettings() {
		// Only the exact stored string "Single panel", which is also the default when nothing is
		// stored, maps to SINGLE_PANEL. Any other value gives MULTIPLE_PANELS, so
		// SINGLE_PANEL_WITH_SCROLL never comes from here.
		return SoapUI.getSettings().getString(WorkspaceUISettings.WORKSPACE_TYPE, "Single panel").equals("Single panel") ?
				DesktopType.SINGLE_PANEL : DesktopType.MULTIPLE_PANELS;
	}
}
