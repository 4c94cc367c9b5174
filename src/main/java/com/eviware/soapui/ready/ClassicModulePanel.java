/*
 * Builds the main Swing panel of a module: a navigator tree with a properties panel under it and
 * an optional license notice under both, placed beside a desktop that shows opened panels. The
 * constructor must wire things in a fixed order: navigator and its listeners, the inner split, the
 * license split, the main split, desktop init, then event-bus registration and finally selection
 * of the workspace. Selecting a tree node fills the properties panel through
 * InternalNavigatorListener, and selecting a desktop panel selects its item back in the tree.
 * License state lives in lastDaysUntilExpiration and licensePanel, which are rebuilt on license
 * bus messages and by a five-minute timer, with the rebuilds posted to the Swing thread through
 * UISupport.invokeLater.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUIActionListBuilder;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.environment.Property;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.dnd.NavigatorDragAndDropable;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropHandler;
import com.eviware.soapui.support.dnd.SoapUIDragAndDropable;
import com.eviware.soapui.support.dnd.handlers.RESTMethodToRESTResourceDropHandler;
import com.eviware.soapui.support.dnd.handlers.RESTRequestToRESTMethodDropHandler;
import com.eviware.soapui.support.dnd.handlers.RESTResourceToRESTResourceDropHandler;
import com.eviware.soapui.support.dnd.handlers.RESTResourceToRESTServiceDropHandler;
import com.eviware.soapui.ui.HistoryAwareDesktop;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorListener;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorStyle;
import com.eviware.soapui.ui.StarterPage;
import com.eviware.soapui.ui.StarterPageDesktopPanel;
import com.eviware.soapui.ui.TabbedSoapUIDesktop;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.DesktopListenerAdapter;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseExpirationStruct;
import com.welvitro.ready.license.LicenseInfo;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.ComposeEmailAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.events.ReserveLicenseInstalledMessage;
import com.welvitro.ready.license.module.ModuleLicenseType;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.ReadyApiUi;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.links.ColoredFlatButton;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.tree.TreeModel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.codehaus.groovy.runtime.MethodClosure;

/**
 * Instances come only from Builder, because the constructor is private; build() fills in a default
 * desktop and action list builder before calling it.
 */
public class ClassicModulePanel extends JPanel {
  private static final String PROPERTIES_TAB_PANEL_NAME = "PropertiesTabPanel";
  /**
   * Fractions, not pixels: they go to JSplitPane.setDividerLocation(double), so 0.80 puts the
   * divider at 80% of the split's height. The same value is used for both the navigator/properties
   * split and the license split.
   */
  public static final float INNER_SPLIT_DEFAULT_DIVIDER_LOCATION = 0.80f;
  /**
   * Applied once in paint(), because a proportional location only has an effect once the split has
   * a real size.
   */
  public static final float MAIN_SPLIT_DEFAULT_DIVIDER_LOCATION = 0.2f;
  private final Navigator navigator;
  private SoapUIDesktop desktop;
  private Workspace workspace;

  private final ReadyApiPanelBuilderRegistry panelBuilderRegistry;
  private Map<ModuleLicenseType, StarterPage> starterPages;
  private final ReadyApiUi readyApiUi;
  private JPanel propertiesPanel;
  private StarterPageDesktopPanel starterPagePanel;
  private final JSplitPane navigatorPropertiesSplit;
  private final JSplitPane mainSplit;
  private ToggleSplitPaneComponentAction propertiesToggleAction;
  private ToggleSplitPaneComponentAction navigatorToggleAction;
  private TogglePropertiesTask togglePropertiesTask;
  /**
   * Set on the first paint so the main divider is positioned only once and later user drags are
   * kept.
   */
  private boolean dividerLocationApplied;
  private LicensedModule licensedModule;
  private LicenseManagerServiceFactory licenseManagerServiceFactory;
  private JPanel licensePanel;
  private JSplitPane licenseSplit;
  private BasicSplitPaneDivider licenseSplitDivider;
  protected ComposeEmailAction composeEmailAction;
  /**
   * Days left on the license as last seen; the timer compares it with the current value to decide
   * whether the notice must be rebuilt. It stays 0 when no license info existed at construction.
   */
  private long lastDaysUntilExpiration;

  private ClassicModulePanel(Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilderRegistry,
                             Map<ModuleLicenseType, StarterPage> starterPages, NavigatorModelItemFilter filter,
                             SoapUIDesktop desktop, DesktopHistory desktopHistory, ReadyApiUi readyApiUi, ActionListBuilder actionListBuilder,
                             NavigatorStyle navigatorStyle, LicensedModule licensedModule, LicenseManagerServiceFactory licenseManagerServiceFactory) {
    super(new BorderLayout());
    this.workspace = workspace;
    this.licensedModule = licensedModule;
    this.panelBuilderRegistry = panelBuilderRegistry;
    this.starterPages = starterPages;
    this.readyApiUi = readyApiUi;
    this.licenseManagerServiceFactory = licenseManagerServiceFactory;

    // Stays null when no starter pages were given or no page matches the license type, and the
    // navigator is then built without a project label.
    String projectLabel = null;
    StarterPage starterPage = getStarterPage();
    if (starterPage != null) {
      projectLabel = starterPage.getTitle();
    }

    navigator = new Navigator(workspace, filter, actionListBuilder, projectLabel, navigatorStyle);
    navigator.addNavigatorListener(new InternalNavigatorListener());
    if (desktopHistory != null) {
      navigator.setDesktopHistory(desktopHistory);
    }

    // Reports the navigator width to the status bar before layout, when it is usually 0; the
    // resize listener below then reports each real width.
    ReadyApiCoreModule.getEventBus().postAsync(new StatusBarMessage(navigator.getWidth()));
    navigator.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        ReadyApiCoreModule.getEventBus().postAsync(new StatusBarMessage(e.getComponent().getWidth()));
        super.componentResized(e);
      }
    });

    // The wrapper records desktop history; every later use of this.desktop, including
    // getDesktopComponent() below, goes through it.
    this.desktop = new HistoryAwareDesktop(desktop, DesktopHistory.instance());
    // createPropertiesPanel() also stores propertiesPanel in the field, which
    // setPropertiesComponent and initViewItemHandlers depend on.
    navigatorPropertiesSplit = UISupport.createVerticalSplit(navigator, createPropertiesPanel());
    navigatorPropertiesSplit.setDividerLocation(INNER_SPLIT_DEFAULT_DIVIDER_LOCATION);
    navigatorPropertiesSplit.setResizeWeight(0.6);
    navigatorPropertiesSplit.setDividerSize(GlobalStyles.dividerSize());
    // With the basic split pane UI the divider is child 0 of the JSplitPane, and this cast relies
    // on that.
    BasicSplitPaneDivider basicSplitPaneDivider = (BasicSplitPaneDivider) navigatorPropertiesSplit.getComponent(0);
    basicSplitPaneDivider.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0xCCCCCC)));

    // Must run after navigatorPropertiesSplit exists, because the license split nests it, and
    // before mainSplit, which takes licenseSplit as its left side.
    createLicensePanel();
    composeEmailAction = new ComposeEmailAction();
    mainSplit = UISupport.createHorizontalSplit(licenseSplit, getDesktopComponent());
    mainSplit.setResizeWeight(0.1);
    mainSplit.setDividerSize(GlobalStyles.dividerSize());
    mainSplit.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    BasicSplitPaneDivider basicSplitMainPaneDivider = (BasicSplitPaneDivider) mainSplit.getComponent(0);
    basicSplitMainPaneDivider.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(0xCCCCCC)));

    this.desktop.addDesktopListener(new DesktopPanelSelectionDetector());
    JTree navigatorMainTree = navigator.getMainTree();
    navigatorMainTree.addMouseListener(new StartPageDisplayer(navigatorMainTree));

    DragSource dragSource = DragSource.getDefaultDragSource();
    // The main tree becomes a drag source; the dropped-item rules come from the handlers added
    // next.
    DragGestureListener dragGestureListener = new SoapUIDragAndDropHandler((SoapUIDragAndDropable) new NavigatorDragAndDropable(navigator),
            6);
    // addDropHandler is static, so these rules are registered on the handler class rather than on
    // this panel's handler instance.
    SoapUIDragAndDropHandler.addDropHandler(new RESTRequestToRESTMethodDropHandler());
    SoapUIDragAndDropHandler.addDropHandler(new RESTMethodToRESTResourceDropHandler());
    SoapUIDragAndDropHandler.addDropHandler(new RESTResourceToRESTResourceDropHandler());
    SoapUIDragAndDropHandler.addDropHandler(new RESTResourceToRESTServiceDropHandler());

    dragSource.createDefaultDragGestureRecognizer(navigatorMainTree, DnDConstants.ACTION_COPY_OR_MOVE, dragGestureListener);

    // Initialised only after the selection listener is attached, so panels opened during init
    // already sync the tree.
    this.desktop.init();

    add(mainSplit, BorderLayout.CENTER);
    // Runs after the panel is assembled, on the tree's current model.
    expandLeafNodes(navigator);
    // Registers this panel on the event bus, so the @Handler methods start receiving messages only
    // from here on.
    initViewItemHandlers();

    // Last step: the selection fires nodeSelected, which fills the properties panel and opens the
    // starter page for the workspace node.
    navigator.selectWorkspace(workspace);
  }

  /**
   * Creates licensePanel and licenseSplit, and with a licensed module also populates the notice,
   * sets its visibility and starts the periodic expiry check. Without a module the notice is
   * hidden for good and no timer starts.
   */
  private void createLicensePanel() {
    licensePanel = new JPanel(new MigLayout("", "0[grow, center]0", "0[grow, center]0"));
    licenseSplit = UISupport.createVerticalSplit(navigatorPropertiesSplit, licensePanel);
    licenseSplit.setDividerLocation(INNER_SPLIT_DEFAULT_DIVIDER_LOCATION);
    // A weight of 1.0 gives all extra height to the navigator/properties part, so the notice keeps
    // its size when the window grows.
    licenseSplit.setResizeWeight(1.0);
    // A 1-pixel divider, shown and hidden together with the notice by setLicensePanelVisible.
    licenseSplit.setDividerSize(1);
    licenseSplit.setMinimumSize(new Dimension(0, 0));
    licenseSplitDivider = (BasicSplitPaneDivider) licenseSplit.getComponent(0);
    licenseSplitDivider.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0xCCCCCC)));
    if (hasLicense()) {
      lastDaysUntilExpiration = LicenseUtil.getDaysUntilExpiration(getCurrentLicenseInfo());
    }
    if (licensedModule != null) {
      LicenseManagerService licenseService = getLicenseManagerService();
      populateLicensePanel(licenseService);
      setLicensePanelVisible(needsLicenseNotice(licenseService));
      TimerTask refreshLicenseStatus = new TimerTask() {
        @Override
        public void run() {
          // Rebuilds only when the day count has dropped. For example, with 10 stored and 9 now
          // the panel is refreshed and 9 is stored; with 10 and 10 nothing happens, so the notice
          // is not rebuilt every five minutes.
          if (hasLicense() && lastDaysUntilExpiration > LicenseUtil.getDaysUntilExpiration(getCurrentLicenseInfo())) {
            lastDaysUntilExpiration = LicenseUtil.getDaysUntilExpiration(getCurrentLicenseInfo());
            refreshLicensePanel();
          }
        }
      };

      // java.util.Timer runs tasks on its own background thread, which is why refreshLicensePanel
      // hands the Swing work to invokeLater.
      Timer timer = new Timer();
      // First run at once (delay 0), then every 300000 ms, which is five minutes.
      timer.schedule(refreshLicenseStatus,0,300000);
    } else {
      setLicensePanelVisible(false);
    }
  }

  private LicenseInfo getCurrentLicenseInfo() {
    return getLicenseManagerService().getLicenseInfo();
  }

  /**
   * A reserve license always suppresses the notice. Otherwise it shows for an existing trial, a
   * trial or pro license that expired recently, or a pro license that is about to expire.
   */
  private boolean needsLicenseNotice(LicenseManagerService licenseService) {
    if (licenseService.reserveLicenseExists()) {
      return false;
    } else {
      return LicenseUtil.trialLicenseExists(licenseService) ||
              licenseService.hasTrialExpiredRecently() ||
              licenseService.hasProExpiredRecently() ||
              LicenseUtil.proLicenseExpires(licenseService);
    }
  }

  /**
   * Rebuilds the notice contents from scratch, clearing licensePanel first so repeated calls do
   * not stack labels and buttons. Visibility is changed here only in the no-license case; callers
   * decide it otherwise.
   */
  private void populateLicensePanel(LicenseManagerService licenseManagerService) {
    licensePanel.removeAll();

    JPanel contentPanel = new JPanel(new MigLayout("", "5[grow, center]5", "10[grow, center]10"));
    LicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();

    // With no license info and no recent expiry there is nothing to report, so the panel is hidden
    // and left empty.
    if (licenseInfo == null && !licenseManagerService.hasTrialExpiredRecently() && !licenseManagerService.hasProExpiredRecently()) {
      setLicensePanelVisible(false);
      return;
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("<html><nobr>")
              .append(licensedModule.getModernName())
              .append(" ")
              .append(LicenseUtil.getLabelAppender(licenseManagerService));

      // No recent expiry means a countdown. For example, 1 day left gives "... will expire in 1
      // day" and 5 gives "... will expire in 5 days", with the number in an HTML font color.
      if (!licenseManagerService.hasTrialExpiredRecently() && !licenseManagerService.hasProExpiredRecently()) {
        builder.append(" will expire in ")
                .append("<font color='rgb(255,102,0)'>")
                .append(LicenseUtil.getDaysUntilExpiration(licenseInfo))
                .append(LicenseUtil.getDaysUntilExpiration(licenseInfo) == 1 ? " day" : " days")
                .append("</font>");
      } else
        builder.append(" license has expired");

      builder.append("</nobr></html>");
      // "span 2, wrap" puts the text on its own row across both columns, and the two buttons below
      // share the next row.
      contentPanel.add(new JLabel(builder.toString()), "span 2, wrap");
      // The callbacks are MethodClosures that name openUrlClosure and openEmailClosure as strings.
      ColoredFlatButton button = new ColoredFlatButton(LicenseUtil.getButtonLabel(licenseManagerService),
              openWebPageCallback(), GlobalStyles.buttonBackgroundColor());
      ColoredFlatButton emailButton = new ColoredFlatButton("EMAIL THIS",
              openEmailCallback(), GlobalStyles.buttonBackgroundColor());
      contentPanel.add(button, "alignx right");
      contentPanel.add(emailButton, "alignx left");
    }

    licensePanel.add(contentPanel);
  }

  /**
   * The divider is toggled with the panel so that no stray line is left when the notice is hidden.
   */
  private void setLicensePanelVisible(boolean visible) {
    licensePanel.setVisible(visible);
    licenseSplitDivider.setVisible(visible);
  }

  /**
   * Ignores messages for modules this service does not support. It updates the stored day count
   * before refreshing, so the timer measures from the new license.
   */
  @Handler
  public void handleLicenseUpdatedMessage(LicenseUpdatedMessage licenseUpdatedMessage) {
    if (isUnsupportedModule(licenseUpdatedMessage)) {
      return;
    }
    if (hasLicense()) {
      lastDaysUntilExpiration = LicenseUtil.getDaysUntilExpiration(getCurrentLicenseInfo());
    }
    refreshLicensePanel();
    refreshStarterPage();
  }

  /**
   * True only with a licensed module whose service currently reports license info.
   */
  private boolean hasLicense() {
    if (licensedModule != null && getLicenseManagerService().getLicenseInfo() != null) {
      return true;
    }
    return false;
  }

  /**
   * Refreshes without the module check the other license handlers make; refreshLicensePanel then
   * decides from needsLicenseNotice whether to show the notice.
   */
  @Handler
  @SwingInvoke
  public void handleReserveLicenseInstalled(ReserveLicenseInstalledMessage reserveLicenseInstalledMessage) {
    refreshLicensePanel();
  }

  /**
   * Unlike a refresh, this removes the notice from the split; a later refreshLicensePanel puts it
   * back as the right component.
   */
  @Handler
  public void handleLicenseLostMessage(LicenseLostMessage licenseLostMessage) {
    if (isUnsupportedModule(licenseLostMessage)) {
      return;
    }
    removeLicensePanel();
    refreshStarterPage();
  }

  /**
   * Points the open starter page at the page matching the current license type. It does nothing
   * without starter pages or a matching page.
   */
  private void refreshStarterPage() {
    if (starterPages == null) {
      return;
    }

    StarterPage starterPage = getStarterPage();
    if (starterPage == null) {
      return;
    }

    starterPagePanel.setTitle(starterPage.getTitle());
    starterPagePanel.navigate(starterPage.getUrl().toString(), starterPage.getBackupUrl(), true);
  }

  /**
   * Treats everything as unsupported when the panel has no licensed module, so the license
   * handlers then return early.
   */
  private boolean isUnsupportedModule(LicenseMessage licenseUpdatedMessage) {
    return licensedModule == null || !getLicenseManagerService().supports(LicensedModule.valueOf(licenseUpdatedMessage.getLicensedModuleName()));
  }

  /**
   * Posted to the Swing thread; the null checks cover a call made before createLicensePanel has
   * run.
   */
  private void removeLicensePanel() {
    UISupport.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (licenseSplit != null && licensePanel != null) {
          licenseSplit.remove(licensePanel);
          setLicensePanelVisible(false);
          revalidate();
        }
      }
    });
  }

  /**
   * Removes the old notice, repopulates it and re-adds it as the split's right component only when
   * a notice is needed, so an unneeded notice stays detached and hidden.
   */
  private void refreshLicensePanel() {
    UISupport.invokeLater(new Runnable() {
      @Override
      public void run() {
        LicenseManagerService license = getLicenseManagerService();

        if (licenseSplit != null && licensePanel != null) {
          licenseSplit.remove(licensePanel);
          setLicensePanelVisible(false);
        }

        populateLicensePanel(license);

        if (needsLicenseNotice(license)) {
          licenseSplit.setRightComponent(licensePanel);
          setLicensePanelVisible(true);
        }

        revalidate();
      }
    });
  }

  /**
   * A new lookup on each call, so every caller sees the service for the current licensed module.
   */
  private LicenseManagerService getLicenseManagerService() {
    return licenseManagerServiceFactory.getLicenseManagerServiceForModule(licensedModule);
  }

  /**
   * Opens the store page. It uses the trial link unless a pro license expired recently or is about
   * to expire; when license info exists, the URL-encoded license id is appended as
   * "&currentLicenseNumber=" followed by the id, and otherwise nothing is appended.
   */
  protected void openUrlClosure() {
    LicenseManagerService licenseService = getLicenseManagerService();

    boolean trial = !licenseService.hasProExpiredRecently() && !LicenseUtil.proLicenseExpires(licenseService);
    String url = LicenseUtil.getStoreLinkForModules(trial, licensedModule)
            + (licenseService.getLicenseInfo() == null ? "" : "&currentLicenseNumber=" + HttpUtils.urlEncodeWithUtf8(licenseService.getLicenseInfo().getLicenseId()));
    SoapUITools.openURL(url);

    Analytics.trackAction(ReadyApiActions.SHOW_STORE,
            "source", "modulePanel",
            "url", url);
  }


  /**
   * MethodClosure looks up the method by name when called, so renaming openUrlClosure would break
   * the button without a compile error.
   */
  public MethodClosure openWebPageCallback() {
    return new MethodClosure(this, "openUrlClosure");
  }

  /**
   * Sends one expiry record to the email action. The day count is -1 and the license id is empty
   * when the service has no license info.
   */
  protected void openEmailClosure() {
    LicenseManagerService licenseService = getLicenseManagerService();
    List<LicenseExpirationStruct> expirationStructList = new LinkedList<>();
    long expiration = licenseService.getLicenseInfo() == null ? -1 : LicenseUtil.getDaysUntilExpiration(licenseService.getLicenseInfo());
    boolean expired = licenseService.hasProExpiredRecently() || LicenseUtil.proLicenseExpires(licenseService);
    String licenseId = licenseService.getLicenseInfo() == null ? "" : licenseService.getLicenseInfo().getLicenseId();
    expirationStructList.add(new LicenseExpirationStruct(licenseService.getLicensedModule(), expiration, expired, licenseId));
    composeEmailAction.perform(null, expirationStructList);
    Analytics.trackAction(ReadyApiActions.OPEN_EMAIL_CLIENT,
            "source", "modulePanel");
  }

  /**
   * Also resolved by name at call time, like openWebPageCallback.
   */
  public MethodClosure openEmailCallback() {
    return new MethodClosure(this, "openEmailClosure");
  }

  /**
   * The first paint is the earliest point where mainSplit has a size, so the proportional divider
   * location is applied here, once.
   */
  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (!dividerLocationApplied) {
      dividerLocationApplied = true;
      mainSplit.setDividerLocation(MAIN_SPLIT_DEFAULT_DIVIDER_LOCATION);
    }
  }

  /**
   * Replaces the desktop wrapper and attaches a selection detector and init to the given desktop;
   * the split built in the constructor still holds the earlier desktop component.
   */
  public void setDesktop(SoapUIDesktop desktop) {
    this.desktop = new HistoryAwareDesktop(desktop, DesktopHistory.instance());
    desktop.addDesktopListener(new DesktopPanelSelectionDetector());
    desktop.init();
  }

  public void setDesktopHistory(DesktopHistory desktopHistory) {
    navigator.setDesktopHistory(desktopHistory);
  }

  /**
   * Expands root children that have no children of their own, using row c + 1 because the root is
   * row 0. For example, root children A (with children) and B (without) lead to expandRow(2).
   */
  private void expandLeafNodes(Navigator navigator2) {
    JTree mainTree = navigator2.getMainTree();
    TreeModel model = mainTree.getModel();
    Object root = model.getRoot();
    for (int c = 0; c < model.getChildCount(root); c++) {
      Object child = model.getChild(root, c);
      if (model.getChildCount(child) == 0) {
        mainTree.expandRow(c + 1);
      }
    }
  }

  protected void removeTabbedPaneContentBorder(JTabbedPane tabbedPane) {

  }

  /**
   * Picks the starter page by license type, using BASE when the panel has no licensed module; it
   * returns null without a map or a matching entry.
   */
  private StarterPage getStarterPage() {

    if (starterPages == null) {
      return null;
    }

    if (licensedModule == null) {
      return starterPages.get(ModuleLicenseType.BASE);
    } else {
      return starterPages.get(LicenseUtil.getModuleLicenseType(getLicenseManagerService()));
    }
  }

  /**
   * Reuses the existing starter panel unless it was closed, and builds a new one from the current
   * license's page otherwise. It returns null when no starter pages were given.
   */
  public DesktopPanel showStarterPage() {
    if (starterPages == null) {
      return null;
    }

    if (starterPagePanel == null || starterPagePanel.isClosed()) {
      starterPagePanel = new StarterPageDesktopPanel(getStarterPage());
    }
    return desktop.showDesktopPanel(starterPagePanel);
  }

  private JComponent createPropertiesPanel() {
    // A fixed preferred size of 100x300 for whatever content the panel holds.
    propertiesPanel = new JPanel(new BorderLayout()) {
      @Override
      public Dimension getPreferredSize() {
        return new Dimension(100, 300);
      }
    };

    propertiesPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 2));
    return propertiesPanel;
  }

  private JComponent getDesktopComponent() {
    return desktop.getDesktopComponent();
  }

  /**
   * Skips the work when the panel is already empty and null is asked for, which avoids a needless
   * revalidate on each empty selection. Otherwise the content is replaced, and null just clears
   * it.
   */
  private void setPropertiesComponent(Component component) {
    if (propertiesPanel.getComponentCount() == 0 && component == null) {
      return;
    }

    propertiesPanel.removeAll();
    if (component != null) {
      propertiesPanel.add(component, BorderLayout.CENTER);
    }

    propertiesPanel.revalidate();
    propertiesPanel.repaint();
  }

  /**
   * Reports licenseSplit, the whole left side holding the navigator, properties and notice, which
   * is what the navigator toggle action shows and hides.
   */
  public boolean isNavigatorVisible() {
    return licenseSplit.isVisible();
  }

  public boolean isPropertiesVisible() {
    return propertiesPanel.isVisible();
  }

  /**
   * Opens the starter page when the root row (row 0) is clicked while the tree's root has no
   * children.
   */
  private class StartPageDisplayer extends MouseAdapter {
    private final JTree tree;

    public StartPageDisplayer(JTree tree) {
      this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      if (tree.getRowForLocation(e.getX(), e.getY()) == 0) {
        if (isRootEmpty()) {
          showStarterPage();

        }
      }
    }

    private boolean isRootEmpty() {
      if (tree.getModel().getChildCount(tree.getModel().getRoot()) == 0)
        return true;

      return false;
    }
  }

  /**
   * Keeps one properties table at a time and releases the previous one before building the next.
   */
  public class InternalNavigatorListener implements NavigatorListener {
    private PropertyHolderTable propertiesTable = null;

    /**
     * Fills the properties panel for the selected node. A null node clears it, and the workspace
     * node also opens the starter page.
     */
    public void nodeSelected(SoapUITreeNode treeNode) {
      Component component;

      if (treeNode == null) {
        setPropertiesComponent((Component) null);
      } else {
        ModelItem modelItem = treeNode.getModelItem();
        if (propertiesTable != null) {
          propertiesTable.release();
          propertiesTable = null;
        }

        // Projects get a property table only when open; other property holders always get one.
        if (modelItem instanceof TestPropertyHolder && (!(modelItem instanceof WsdlProject) || ((WsdlProject) modelItem).isOpen())) {
          propertiesTable = new PropertyHolderTable((TestPropertyHolder) modelItem);
          if (modelItem instanceof WsdlProject) {
            WsdlProject project = (WsdlProject) modelItem;
            // A change in any environment property refreshes the whole table model, because the
            // table cannot tell which row holds the property.
            EnvironmentListener environmentListener = new EnvironmentListener() {

              public void propertyValueChanged(Property property) {
                propertiesTable.getPropertiesModel().fireTableDataChanged();
              }

            };
            project.addEnvironmentListener(environmentListener);
            // The listener is stored on the table as well, presumably so that release() can detach
            // it along with the project listener.
            propertiesTable.setEnvironmentListener(environmentListener);
            project.addProjectListener(propertiesTable.getProjectListener());
          }
        }

        PanelBuilder panelBuilder = panelBuilderRegistry.getPanelBuilder(modelItem);
        // Without a builder or an overview panel the properties area is cleared, even when a
        // property table was built.
        if (panelBuilder != null && panelBuilder.hasOverviewPanel()) {
          Component overviewPanel = panelBuilder.buildOverviewPanel(modelItem);
          component = overviewPanel;

          // Tabs are used only when both an overview and a property table exist; otherwise the
          // overview is shown alone.
          if (propertiesTable != null) {
            JTabbedPane tabPanel = new JTabbedPane();
            removeTabbedPaneContentBorder(tabPanel);
            tabPanel.setName(PROPERTIES_TAB_PANEL_NAME);

            // A JPropertiesTable's title moves onto the tab and is cleared on the table, so it is
            // not shown twice.
            if (overviewPanel instanceof JPropertiesTable) {
              JPropertiesTable propTab = (JPropertiesTable) overviewPanel;
              tabPanel.addTab(propTab.getTitle(), overviewPanel);
              propTab.setTitle(null);
            } else {
              tabPanel.addTab("Overview", overviewPanel);
            }
            if (modelItem instanceof TestPropertyHolder) {
              tabPanel.addTab(((TestPropertyHolder) modelItem).getPropertiesLabel(), propertiesTable);
            }
            component = UISupport.createTabPanel(tabPanel, false);
          }

          setPropertiesComponent(component);
        } else {
          setPropertiesComponent((Component) null);
        }

        if (treeNode instanceof WorkspaceTreeNode) {
          showStarterPage();
        }

      }
    }
  }

  public Navigator getNavigator() {
    return navigator;
  }

  public SoapUIDesktop getDesktop() {
    return desktop;
  }

  public StarterPageDesktopPanel getStarterPagePanel() {
    return starterPagePanel;
  }

  /**
   * Entry point for building a panel; the workspace is the only required value.
   */
  public static Builder withWorkspace(Workspace workspace) {
    return new Builder(workspace);
  }

  /**
   * Collects optional settings. Unset values stay null except navigatorStyle, which defaults to
   * PROJECTS_ONLY; desktop and actionListBuilder get defaults in build().
   */
  public static class Builder {
    private final Workspace workspace;
    private SoapUIDesktop desktop;
    private Map<ModuleLicenseType, StarterPage> starterPages;
    private NavigatorModelItemFilter filter;
    private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
    private DesktopHistory desktopHistory;
    private ReadyApiUi readyApiUi;
    private ActionListBuilder actionListBuilder;
    private NavigatorStyle navigatorStyle = NavigatorStyle.PROJECTS_ONLY;
    private LicensedModule licensedModule;
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    public Builder(Workspace workspace) {
      this.workspace = workspace;
    }

    public Builder withDesktop(SoapUIDesktop desktop) {
      this.desktop = desktop;
      return this;
    }

    public Builder withStarterPages(Map<ModuleLicenseType, StarterPage> starterPages) {
      this.starterPages = starterPages;
      return this;
    }

    public Builder withReadyApiUi(ReadyApiUi readyApiUi) {
      this.readyApiUi = readyApiUi;
      return this;
    }

    public Builder withLicensedModule(LicensedModule licensedModule) {
      this.licensedModule = licensedModule;
      return this;
    }

    public Builder withLicenseManagerServiceFactory(LicenseManagerServiceFactory licenseManagerServiceFactory) {
      this.licenseManagerServiceFactory = licenseManagerServiceFactory;
      return this;
    }

    public Builder withModelItemFilter(NavigatorModelItemFilter filter) {
      this.filter = filter;
      return this;
    }

    public Builder withPanelBuilderRegistry(ReadyApiPanelBuilderRegistry panelBuilderRegistry) {
      this.panelBuilderRegistry = panelBuilderRegistry;
      return this;
    }

    public Builder withActionListBuilder(ActionListBuilder actionListBuilder) {
      this.actionListBuilder = actionListBuilder;
      return this;
    }

    /**
     * The default desktop is built with the registry set so far, so withPanelBuilderRegistry must
     * be called before build().
     */
    public ClassicModulePanel build() {
      if (desktop == null) {
        desktop = new TabbedSoapUIDesktop(workspace, panelBuilderRegistry);
      }
      if (actionListBuilder == null) {
        actionListBuilder = new SoapUIActionListBuilder();
      }
      return new ClassicModulePanel(workspace, panelBuilderRegistry, starterPages, filter, desktop, desktopHistory, readyApiUi, actionListBuilder, navigatorStyle, licensedModule, licenseManagerServiceFactory);
    }

    public Builder withDesktopHistory(DesktopHistory desktopHistory) {
      this.desktopHistory = desktopHistory;
      return this;
    }

    public Builder withNavigatorStyle(NavigatorStyle navigatorStyle) {
      this.navigatorStyle = navigatorStyle;
      return this;
    }

  }

  /**
   * Keeps the tree in step with the desktop: selecting a panel selects its model item, and the
   * starter page, which has no model item, selects the workspace.
   */
  private final class DesktopPanelSelectionDetector extends DesktopListenerAdapter {

    public void desktopPanelSelected(DesktopPanel desktopPanel) {
      if (desktopPanel == null) {
        return;
      }
      ModelItem modelItem = desktopPanel.getModelItem();
      if (modelItem != null) {
        UISupport.forceSelect(modelItem);
      } else if (desktopPanel instanceof StarterPageDesktopPanel) {
        UISupport.forceSelect(workspace);
      }
    }
  }

  public void initViewItemHandlers() {
    navigatorToggleAction = new ToggleSplitPaneComponentAction("Navigator", licenseSplit, mainSplit, MAIN_SPLIT_DEFAULT_DIVIDER_LOCATION);
    ReadyApiCoreModule.getEventBus().register(navigatorToggleAction);
    if (!readyApiUi.isViewComponentVisible("Navigator")) {
      navigatorToggleAction.toggle();
    }

    propertiesToggleAction = new ToggleSplitPaneComponentAction("Properties", propertiesPanel, navigatorPropertiesSplit, INNER_SPLIT_DEFAULT_DIVIDER_LOCATION);
    ReadyApiCoreModule.getEventBus().register(propertiesToggleAction);
    if (!readyApiUi.isViewComponentVisible("Properties")) {
      propertiesToggleAction.toggle();
    }

    togglePropertiesTask = new TogglePropertiesTask(navigator, workspace);
    ReadyApiCoreModule.getEventBus().register(togglePropertiesTask);

    // Test properties stay hidden without SoapUI NG access, whatever the saved view state says.
    if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
      navigator.setTestPropertiesVisible(false);
    } else {
      navigator.setTestPropertiesVisible(readyApiUi.isViewComponentVisible("Test Properties"));
    }

    ReadyApiCoreModule.getEventBus().register(this);
  }

  public JPanel getPropertiesPanel() {
    return propertiesPanel;
  }

  /**
   * "Inspector" flips the desktop inspectors whatever isSelected reports, while "API Navigator"
   * follows isSelected; other names are ignored here and are handled by the registered toggle
   * actions.
   */
  @Handler
  public void handleToggleViewItemMessage(ToggleViewItemMessage toggleViewItemMessage) {
    if (toggleViewItemMessage.getName().equals("Inspector")) {
      if (desktop.areInspectorsVisible()) {
        desktop.hideInspectors();
      } else {
        desktop.showInspectors();
      }
    } else if (toggleViewItemMessage.getName().equals("API Navigator")) {
      navigator.setApisNavigatorVisible(toggleViewItemMessage.isSelected());
    }
  }

}
