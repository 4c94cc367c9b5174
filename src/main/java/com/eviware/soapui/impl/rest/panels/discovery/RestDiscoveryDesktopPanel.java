/*
 * Desktop panel hosting REST discovery for one project: a control toolbar and help button on top,
 * and a card area that shows either an embedded browser or a proxy panel, depending on the chosen
 * discovery method. A RestDiscoveryController owns the recording; the panel listens to it for
 * method changes, which switch the card and help link, and for recording completion, when the
 * whole content is replaced by a filter panel built from the recorded model. The panel closes
 * itself when its project is removed or closed, and onClose detaches from the workspace and
 * releases controller state and the browser.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RestDiscoveryDesktopPanel extends DefaultDesktopPanel {

    private static final ShowOnlineHelpAction BROWSER_HELP_ACTION = new ShowOnlineHelpAction( null,
            "/projects/discovery/rest/browser/start" );
    private static final ShowOnlineHelpAction PROXY_HELP_ACTION = new ShowOnlineHelpAction( null,
            "/projects/discovery/rest/proxy/start" );
    private final JPanel cardPanel;
    private final CardLayout cardLayout;
    private final RestDiscoveryController discoveryController;
    private final WsdlProjectPro project;
    private WebViewBasedBrowserComponent browserComponent;
    private JButton helpButton;
    private RestDiscoveryFilterPanel filterPanel;
    private RestDiscoveryControlPanel controlPanel;
    private Component containingWindow = null;
    private final WorkspaceListenerAdapter workspaceListener;

    public RestDiscoveryDesktopPanel(WsdlProjectPro project) {
        this(project, RestDiscoveryMethod.INTERNAL_BROWSER);
    }

    public RestDiscoveryDesktopPanel(WsdlProjectPro project, RestDiscoveryMethod method) {
        super("REST Discovery", "REST Discovery", new JPanel(new BorderLayout()));

        this.project = project;
        JPanel mainPanel = (JPanel) getComponent();

        discoveryController = new RestDiscoveryController(project);
        // This listener uses helpButton and cardPanel, so chooseDiscoveryMethod is called below
        // only after both have been built.
        discoveryController.addMethodChangeListener(new MyRestDiscoveryMethodChangeListener());
        discoveryController.addDiscoveredRequestListener(new RecordingDoneListener());

        mainPanel.add(buildNorthPanel(), BorderLayout.NORTH);
        // controlPanel exists only after buildNorthPanel has run, so it is registered as a method
        // listener here rather than with the first listener.
        discoveryController.addMethodChangeListener(controlPanel);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        // Cards are keyed by the enum constant names so the method listener can show a card with
        // method.name().
        cardPanel.add(buildBrowserPanel(), RestDiscoveryMethod.INTERNAL_BROWSER.name());
        cardPanel.add(buildProxyPanel(discoveryController), RestDiscoveryMethod.PROXY.name());
        mainPanel.add(cardPanel, BorderLayout.CENTER);

        mainPanel.setPreferredSize(new Dimension(1000, 700));
        // A null method falls back to the internal browser, the same default as the one-argument
        // constructor.
        discoveryController.chooseDiscoveryMethod(method == null ? RestDiscoveryMethod.INTERNAL_BROWSER : method);

        workspaceListener = new WorkspaceListenerAdapter() {
            public void projectRemoved(Project project) {
                // Compared by identity, so only events for this panel's own project close it.
                if (project == RestDiscoveryDesktopPanel.this.project) {
                    closePanel();
                }
            }

            public void projectClosed(Project project) {
                if (project == RestDiscoveryDesktopPanel.this.project) {
                    closePanel();
                }
            }
        };
        project.getWorkspace().addWorkspaceListener(workspaceListener);

        Analytics.trackAction(
                ReadyApiActions.START_REST_DISCOVERY);
    }

    private void closePanel() {
        SoapUI.getDesktop().closeDesktopPanel(RestDiscoveryDesktopPanel.this);
        onClose(true);
    }

    public void setContainingWindow(Component containingWindow) {
        this.containingWindow = containingWindow;
    }

    public Component getContainingWindow() {
        return this.containingWindow;
    }

    private JPanel buildNorthPanel() {
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.X_AXIS));
        controlPanel = new RestDiscoveryControlPanel(discoveryController);
        north.add(controlPanel);
        north.add(Box.createHorizontalGlue());
        // Starts with the browser help link; the method listener swaps it when the method changes.
        helpButton = UISupport.createFormButton(BROWSER_HELP_ACTION);
        north.add(helpButton);
        return north;
    }

    private Component buildBrowserPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JXToolBar controls = UISupport.createToolbar();
        controls.setBorder(null);
        controls.setPreferredSize(new Dimension(22, 22));

        JLabel label = new JLabel("Internal Browser");
        label.setFont(label.getFont().deriveFont(Font.BOLD));

        controls.addGlue();
        controls.add(label);
        controls.addGlue();

        panel.add(controls, BorderLayout.NORTH);

        browserComponent = WebViewBasedBrowserComponentFactory.createBrowserComponent(true);
        panel.add(browserComponent.getComponent(), BorderLayout.CENTER);

        return panel;
    }

    private Component buildProxyPanel(RestDiscoveryProxyController discoveryController) {
        return new RestDiscoveryProxyPanel(discoveryController);
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The workspace listener is removed first, so a later project close or removal no longer
        // reaches this panel; the controller is cleaned up before the browser is closed and the
        // recorded requests cleared.
        project.getWorkspace().removeWorkspaceListener(workspaceListener);
        discoveryController.cleanUpFromLastMethod();
        browserComponent.close(true);
        discoveryController.clearRequests();
        getComponent().removeAll();
        if (filterPanel != null) {
            filterPanel = null;
        }
        if (containingWindow != null) {
            // Hides the window set through setContainingWindow, if any, and drops the reference;
            // the method always returns true, so closing is never cancelled even when canCancel is
            // true.
            containingWindow.setVisible(false);
            containingWindow = null;
        }

        return true;
    }

    private class MyRestDiscoveryMethodChangeListener implements RestDiscoveryMethodChangeListener {
        @Override
        public void onMethodChange(RestDiscoveryMethod method) {
            cardLayout.show(cardPanel, method.name());
            // Methods other than the two handled here switch the card but leave the help action
            // unchanged.
            if (method == RestDiscoveryMethod.INTERNAL_BROWSER) {
                helpButton.setAction(BROWSER_HELP_ACTION);
            } else if (method == RestDiscoveryMethod.PROXY) {
                helpButton.setAction(PROXY_HELP_ACTION);
            }
        }
    }

    private class RecordingDoneListener implements DiscoveredRequestListener {
        @Override
        public void requestDiscovered(DiscoveredRequest discoveredRequest, ModelBuilder builder) {

        }

        @Override
        public void recordingDone(ModelBuilder builder) {
            // The entire content, toolbar and cards included, is replaced by the filter panel
            // built from the finished model, and the browser is closed since its card is no longer
            // shown.
            JPanel mainPanel = (JPanel) getComponent();
            mainPanel.removeAll();
            filterPanel = new RestDiscoveryFilterPanel(discoveryController.createFilterController(builder), RestDiscoveryDesktopPanel.this);
            mainPanel.add(filterPanel);
            mainPanel.updateUI();
            browserComponent.close( true );
        }
    }
}
