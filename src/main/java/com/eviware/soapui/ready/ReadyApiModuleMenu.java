/*
 * Builds a module panel's menus from named action groups and keeps their actions in step with the
 * selected model item and the license. Callers register title and group pairs with addMenu, and
 * optionally a project action group, before calling buildMenus, which builds everything once and
 * caches it. The constructor subscribes the instance to the core event bus. Selection,
 * license-updated and license-lost messages all lead to enableMenuItemsForCurrentModelItem, which
 * refreshes the delegate actions and shows the Project menu that matches the selected item's
 * project state.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiModuleMenu {
    private final ClassicModulePanel modulePanel;
    /**
     * Filled by addMenu and read only on the first buildMenus call, so entries added later are
     * never built.
     */
    private List<MenuTuple> menuTuples = new ArrayList<MenuTuple>();
    /**
     * Null until buildMenus runs, and getMenu and get treat null as "not built yet".
     */
    private ArrayList<JMenu> menus;
    private ArrayList<JMenu> projectMenus;
    private ModelItem currentModelItem;
    /**
     * Every delegate action found while building any menu. Each starts disabled and is refreshed
     * on every selection or license change.
     */
    private Set<SwingActionDelegate> delegates = new HashSet<SwingActionDelegate>();
    private JMenu windowMenu;
    /**
     * When this is null at the first buildMenus call, no Project menus are built and projectMenus
     * stays empty.
     */
    private String enabledProjectActionGroup;
    private JMenu openProjectMenu;
    private JMenu closedProjectMenu;
    private JMenu encryptedProjectMenu;
    private JMenu disabledProjectMenu;

    public static final Logger logger = LoggerFactory.getLogger(ReadyApiModuleMenu.class);

    public static final String DESKTOP_MENU_NAME = "Window";
    public static final String PROJECT_MENU_TEXT = "Project";

    public ReadyApiModuleMenu(ClassicModulePanel modulePanel) {
        this.modulePanel = modulePanel;
        // Handlers can fire before buildMenus runs. At that point delegates is empty and
        // projectMenus is null, so a refresh touches no menus.
        ReadyApiCoreModule.getEventBus().register(this);
    }

    public ReadyApiModuleMenu addMenu(String name, String actionMenuQualifier) {
        menuTuples.add(new MenuTuple(name, actionMenuQualifier));
        return this;
    }

    public ModelItem getCurrentModelItem() {
        return currentModelItem;
    }

    /**
     * Menus are built only on the first call, and later calls return the cached menus. Project
     * menus come first, then the registered menus in addMenu order, then the Window menu built
     * from the desktop's actions.
     */
    public List<JMenu> buildMenus() {
        if (menus == null) {
            menus = new ArrayList<JMenu>();
            projectMenus = new ArrayList<JMenu>();
            if (enabledProjectActionGroup != null) {
                initProjectMenus();
            }
            for (MenuTuple menuTuple : menuTuples) {
                JMenu menu = new JMenu(menuTuple.title);
                menus.add(buildMenu(menu, menuTuple.actionGroup));
            }

            windowMenu = ActionSupport.buildMenu(modulePanel.getDesktop().getActions());

            // A null result from ActionSupport.buildMenu leaves the Window menu out.
            if (windowMenu != null) {
                windowMenu.setText("Window");
                menus.add(windowMenu);
            }
        }

        return getMenus();
    }

    /**
     * Builds four menus that all read "Project", and only the open-project one starts visible.
     * setEnabledProjectMenu later shows whichever ones match the selected project's state.
     */
    protected void initProjectMenus() {

        openProjectMenu = new JMenu(PROJECT_MENU_TEXT);
        projectMenus.add(buildMenu(openProjectMenu, enabledProjectActionGroup));

        disabledProjectMenu = new JMenu(PROJECT_MENU_TEXT);
        disabledProjectMenu.setVisible(false);
        projectMenus.add(buildMenu(disabledProjectMenu, "DefaultTopLevelDisabledProjectActions"));

        closedProjectMenu = new JMenu(PROJECT_MENU_TEXT);
        closedProjectMenu.setVisible(false);
        projectMenus.add(buildMenu(closedProjectMenu, "DefaultTopLevelClosedProjectActions"));

        encryptedProjectMenu = new JMenu(PROJECT_MENU_TEXT);
        encryptedProjectMenu.setVisible(false);
        projectMenus.add(buildMenu(encryptedProjectMenu, "DefaultTopLevelEncryptedProjectActions"));
    }

    public JMenu getMenu(String name) {
        // Searches only the registered and Window menus, so Project menus are never returned here.
        if (menus == null || menus.isEmpty()) {
            return null;
        }
        for (JMenu menu : menus) {
            // Titles must match exactly, and the first match wins.
            if (menu.getText().equals(name)) {
                return menu;
            }
        }
        return null;
    }

    /**
     * Actions are built against the model item selected at build time. Delegate actions stay
     * disabled until the next refresh enables them.
     */
    protected JMenu buildMenu(JMenu newMenu, String menuQualifier) {
        ActionList actionList = buildActionsForActionGroup(menuQualifier);
        for (int i = 0; i < actionList.getActionCount(); i++) {
            Action action = actionList.getActionAt(i);
            if (action instanceof SwingActionDelegate) {
                SwingActionDelegate delegateAction = (SwingActionDelegate) action;
                action.setEnabled(false);
                delegates.add(delegateAction);
            }
        }
        ActionSupport.addActions(actionList, newMenu);
        return newMenu;
    }

    protected ActionList buildActionsForActionGroup(String actionGroup) {
        return ActionListBuilder.buildActions(actionGroup, currentModelItem, false);
    }

    /**
     * Indexes only the registered and Window menus, not the Project menus. Once the menus are
     * built, an out-of-range index throws IndexOutOfBoundsException.
     */
    public JMenu get(int i) {
        if (menus == null) {
            return null;
        }
        return menus.get(i);
    }

    public List<JMenu> getMenus() {
        // ListUtils.union copies projectMenus followed by menus into a new list, and that list is
        // wrapped so callers cannot modify it.
        return Collections.unmodifiableList(ListUtils.union(projectMenus, menus));
    }

    /**
     * Priority 80 orders this handler among other selection handlers on the bus. Items are
     * compared by reference, so reselecting the same item skips the refresh.
     */
    @Handler(priority = 80)
    @SwingInvoke
    public void handleModelItemSelectionMessage(ModelItemSelectionMessage modelItemSelectionMessage) {
        if (currentModelItem != modelItemSelectionMessage.getItemSelected()) {
            currentModelItem = modelItemSelectionMessage.getItemSelected();
            refreshMenuItems();
        }
    }

    private void refreshMenuItems() {
        try {
            // Runs the refresh directly on the event dispatch thread, or else blocks until it has
            // run there, because invokeAndWait cannot be called from that thread. Any exception is
            // logged and not rethrown.
            if (SwingUtilities.isEventDispatchThread()) {
                enableMenuItemsForCurrentModelItem();
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        enableMenuItemsForCurrentModelItem();
                    }
                });
            }
        } catch (Exception e) {
            logger.error("Failed to enable menu items.", e);
        }
    }

    @Handler
    @SwingInvoke
    public void handleLicense(LicenseUpdatedMessage licenseUpdatedMessage) {
        refreshMenuItems();
    }

    @Handler
    @SwingInvoke
    public void handleLicenseExpired(LicenseLostMessage licenseLostMessage) {
        refreshMenuItems();
    }

    protected void setEnabledProjectMenu() {
        // The cast assumes the selected item's project is a WsdlProjectPro. With no project, the
        // method returns early and visibility stays as it was.
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(currentModelItem);
        if (project == null) {
            return;
        }
        // Any status other than NOT_ENCRYPTED counts as encrypted. For example, an encrypted
        // closed project shows only the encrypted menu, while an open encrypted project shows the
        // open menu, plus the disabled menu if the project is also disabled.
        boolean isEncrypted = project.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED;
        openProjectMenu.setVisible(project.isOpen());
        disabledProjectMenu.setVisible(project.isDisabled());
        closedProjectMenu.setVisible(!isEncrypted && !project.isOpen());
        encryptedProjectMenu.setVisible(isEncrypted && !project.isOpen());
    }

    /**
     * Plain actions are enabled exactly when they have a target. For AbstractSoapUIAction actions,
     * the tooltip is also taken from their mapping. When the license check fails, they get the
     * pro-disabled icon and stay disabled even if they have a target.
     */
    protected void enableMenuItemsForCurrentModelItem() {
        for (SwingActionDelegate action : delegates) {
            if (!(action.getAction() instanceof AbstractSoapUIAction)) {
                action.setEnabled(action.getTarget() != null);
                continue;
            }
            action.putValue(AbstractAction.SHORT_DESCRIPTION, action.getMapping().getDescription());
            if (((AbstractSoapUIAction) action.getAction()).isLicenseValid()) {
                action.putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon(action.getMapping().getIconPath()));
                action.setEnabled(action.getTarget() != null);
            } else {
                action.putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon("/pro-disabled.png"));
                action.setEnabled(false);
            }
        }
        // projectMenus is null only before buildMenus has run.
        if (projectMenus != null) {
            setEnabledProjectMenu();
        }
    }

    public void setEnabledProjectActionGroup(String enabledProjectActionGroup) {
        this.enabledProjectActionGroup = enabledProjectActionGroup;
    }

    public String getEnabledProjectActionGroup() {
        return enabledProjectActionGroup;
    }

    /**
     * Holds the title and action group for one menu until buildMenus builds it.
     */
    private static class MenuTuple {
        String title;
        String actionGroup;

        private MenuTuple(String title, String actionGroup) {
            this.title = title;
            this.actionGroup = actionGroup;
        }
    }
}
