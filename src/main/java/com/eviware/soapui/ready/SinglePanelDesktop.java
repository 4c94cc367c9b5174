/*
 * Shows one model-item panel at a time on the left of a horizontal split pane, with an optional
 * inspector component on the right. Panels come from the panel-builder registry on first display
 * and are kept in a Guava cache keyed by model item, holding at most ten; a panel evicted for size
 * is closed by the removal listener. currentPanel tracks the visible panel. savedDividerLocation
 * and savedInspector carry the divider position and inspector across hide/show and panel switches.
 * Showing by model item goes through getOrBuildPanel and then showDesktopPanel(DesktopPanel),
 * which fire created/selected events and post status-bar messages.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.walkthrough.GuidedEditor;
import com.eviware.soapui.ui.desktop.AbstractSoapUIDesktop;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinglePanelDesktop extends AbstractSoapUIDesktop {
    private static final Logger LOG = LoggerFactory.getLogger( SinglePanelDesktop.class );

    /**
     * Once an eleventh distinct item is cached, the cache evicts an entry and the listener below
     * closes that panel.
     */
    private static final int MAX_CACHED_PANELS = 10;
    private ReadyApiPanelBuilderRegistry panelBuilderRegistry;
    private DesktopPanel currentPanel;
    private JPanel desktopContainer;
    private JPanel panelHolder;
    private JSplitPane splitPane;
    private Cache<ModelItem, DesktopPanel> panelCache;
    private JComponent savedInspector;
    private int savedDividerLocation;

    public SinglePanelDesktop( Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilderRegistry,
            ClassicModuleGui.DesktopType type ) {
        super( workspace );
        // Only size eviction closes the panel here. Explicit invalidation in closeDesktopPanel and
        // transferTo reports a different cause, so those callers decide: one has already closed
        // the panel, the other hands it to a new desktop open.
        RemovalListener<ModelItem, DesktopPanel> listener = new RemovalListener<ModelItem, DesktopPanel>() {
            @Override
            public void onRemoval( RemovalNotification<ModelItem, DesktopPanel> notification ) {
                if( notification.getCause() == RemovalCause.SIZE ) {
                    notification.getValue().onClose( false );
                }
            }
        };
        panelCache = CacheBuilder.newBuilder().maximumSize( MAX_CACHED_PANELS ).removalListener( listener ).build();
        this.panelBuilderRegistry = panelBuilderRegistry;
        desktopContainer = new JPanel( new BorderLayout() );
        panelHolder = new JPanel( new BorderLayout() );
        panelHolder.setBorder( new MatteBorder( 0, 0, 0, 1, new Color( 0xcccccc ) ) );
        splitPane = UISupport.createHorizontalSplit();
        // The cast relies on the divider being the split pane's first child, as it is under
        // Basic-derived UIs.
        BasicSplitPaneDivider divider = ( BasicSplitPaneDivider )splitPane.getComponent( 0 );
        divider.setBackground( GlobalStyles.defaultPanelBackgroundColor() );
        divider.setBorder( BorderFactory.createMatteBorder( 0, 1, 0, 0, new Color( 0xcccccc ) ) );
        splitPane.setDividerSize( 5 );
        // The desktop type decides whether the panel holder sits inside a scroll pane.
        splitPane.setLeftComponent(
                type.needsScrollPane() ? new JScrollPane( panelHolder ) : panelHolder );
        // The left panel receives 70% of any extra width when the split pane grows.
        splitPane.setResizeWeight( 0.7f );

        desktopContainer.add( splitPane, BorderLayout.CENTER );
    }

    @Override
    public boolean closeDesktopPanel( DesktopPanel desktopPanel ) {
        // The holder is cleared only when the panel being closed is the visible one; a hidden
        // cached panel is closed without touching the view.
        if( desktopPanel == currentPanel ) {
            panelHolder.removeAll();
            panelHolder.repaint();
            currentPanel = null;
        }
        ModelItem modelItem = desktopPanel.getModelItem();
        // The cache entry is invalidated in finally, so it is dropped even if onClose throws; that
        // removal is explicit, so the listener does not close the panel again.
        try {
            desktopPanel.onClose( false );
        } catch( Exception e ) {
            LOG.error( "Error closing desktop panel " + desktopPanel, e );
            return true;
        } finally {
            if( modelItem != null ) {
                panelCache.invalidate( modelItem );
            }
        }

        return true;
    }

    @Override
    public boolean hasDesktopPanel( ModelItem modelItem ) {
        // Compares by identity and only against the visible panel, so a cached but hidden panel
        // gives false.
        return currentPanel != null && currentPanel.getModelItem() == modelItem ? true : false;
    }

    @Override
    public DesktopPanel showDesktopPanel( ModelItem modelItem ) {
        // Re-showing the visible item returns early, with no events and no status-bar messages.
        if( hasDesktopPanel( modelItem ) ) {
            return currentPanel;
        }
        DesktopPanel desktopPanel = getOrBuildPanel( modelItem );

        if( desktopPanel != null ) {
            fireDesktopPanelCreated( desktopPanel );
            showDesktopPanel( desktopPanel );
            fireDesktopPanelSelected( desktopPanel );
        }
        // The status bar is cleared and a message built from -1 goes onto the async path, even
        // when no panel could be built.
        ReadyApiCoreModule.getEventBus().post( new StatusBarMessage( StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR ) );
        ReadyApiCoreModule.getEventBus().postAsync( new StatusBarMessage( -1 ) );
        return desktopPanel;
    }

    /**
     * The hourglass cursor is reset in finally for cache hits, fresh builds and exceptions alike.
     * Returns null when there is no builder or the builder has no desktop panel; null is not
     * cached, so a later call tries to build again.
     */
    private DesktopPanel getOrBuildPanel( ModelItem modelItem ) {
        DesktopPanel desktopPanel = null;
        try {
            UISupport.setHourglassCursor();
            UISupport.itemDisplayed( modelItem );

            desktopPanel = panelCache.getIfPresent( modelItem );
            if( desktopPanel != null ) {
                return desktopPanel;
            }
            PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder( modelItem );
            if( panelBuilder != null && panelBuilder.hasDesktopPanel() ) {
                desktopPanel = panelBuilder.buildDesktopPanel( modelItem );
            }
            if( desktopPanel != null ) {
                panelCache.put( modelItem, desktopPanel );
            }
            return desktopPanel;
        } finally {
            UISupport.resetCursor();
        }
    }

    @Override
    public boolean closeDesktopPanel( ModelItem modelItem ) {
        // Only cached panels can be closed by item; otherwise the status bar is cleared and false
        // returned.
        DesktopPanel desktopPanel = panelCache.getIfPresent( modelItem );
        if( desktopPanel != null ) {
            closeDesktopPanel( desktopPanel );
            return true;
        }
        ReadyApiCoreModule.getEventBus().post( new StatusBarMessage( StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR ) );
        return false;
    }

    @Override
    public DesktopPanel[] getDesktopPanels() {
        // The current panel appears here only while it is still in the cache.
        Collection<DesktopPanel> panelCollection = panelCache.asMap().values();
        return panelCollection.toArray( new DesktopPanel[panelCollection.size()] );
    }

    @Override
    public DesktopPanel getDesktopPanel( ModelItem modelItem ) {
        return hasDesktopPanel( modelItem ) ? currentPanel : null;
    }

    @Override
    public DesktopPanel showDesktopPanel( DesktopPanel desktopPanel ) {
        // When no panel is shown but an inspector is present, the inspector is removed before the
        // swap and re-added after it with savedDividerLocation zeroed. setInspectorContent then
        // places the divider at 6/8 of the width instead of a stale position. With a panel already
        // shown, the inspector stays in place.
        JComponent rightComponent = currentPanel == null ? ( JComponent )splitPane.getRightComponent() : null;
        if( rightComponent != null ) {
            removeInspector( null );
            savedDividerLocation = 0;
        }
        currentPanel = desktopPanel;
        panelHolder.removeAll();
        panelHolder.add( desktopPanel.getComponent(), BorderLayout.CENTER );
        panelHolder.revalidate();
        panelHolder.repaint();
        if( rightComponent != null ) {
            setInspectorContent( null, rightComponent );
        }
        try {
            // Every cached panel is marked hidden, then the new one visible. A panel of another
            // type throws ClassCastException, which is swallowed and ends the remaining updates.
            for( DesktopPanel dp : getDesktopPanels() ) {
                ( ( ModelItemDesktopPanel )dp ).setDesktopPanelVisible( false );
            }
            ( ( ModelItemDesktopPanel )desktopPanel ).setDesktopPanelVisible( true );
        } catch( Exception ignore ) {

        }
        fireDesktopPanelSelected( desktopPanel );
        ReadyApiCoreModule.getEventBus().post( new StatusBarMessage( StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR ) );
        ReadyApiCoreModule.getEventBus().postAsync( new StatusBarMessage( -1 ) );
        return desktopPanel;
    }

    @Override
    public JComponent getDesktopComponent() {
        return desktopContainer;
    }

    @Override
    public void transferTo( SoapUIDesktop newDesktop ) {
        // The set removes duplicates between the cache and the current panel. The view and cache
        // are cleared before handing over; invalidateAll is explicit removal, so none of these
        // panels are closed.
        Set<DesktopPanel> tempPanels = new HashSet<>( panelCache.asMap().values() );
        if( currentPanel != null ) {
            tempPanels.add( currentPanel );
        }
        panelHolder.removeAll();
        panelHolder.repaint();
        currentPanel = null;
        panelCache.invalidateAll();
        for( DesktopPanel desktopPanel : tempPanels ) {
            newDesktop.showDesktopPanel( desktopPanel );
        }
    }

    @Override
    public boolean closeAll() {
        // Only the visible panel is closed; other cached panels stay in the cache.
        if( currentPanel != null ) {
            closeDesktopPanel( currentPanel );
        }
        ReadyApiCoreModule.getEventBus().post( new StatusBarMessage( StatusBarMessage.MessageEvent.CLEAR_STATUS_BAR ) );
        return true;
    }

    @Override
    public void minimize( DesktopPanel desktopPanel ) {
    }

    @Override
    public void maximize( DesktopPanel desktopPanel ) {
    }

    @Override
    public ActionList getActions() {
        return new DefaultActionList();
    }

    @Override
    public void addInspector( String title, String description ) {
    }

    @Override
    public void setInspectorContent( String title, JComponent content ) {
        // With no inspector present, any saved location is dropped and the default split is used.
        // When one is being replaced and nothing is saved, the current divider position is kept. A
        // positive saved value from removeInspector or hideInspectors is applied once and then
        // zeroed.
        if( splitPane.getRightComponent() == null ) {
            savedDividerLocation = 0;
        } else if( savedDividerLocation <= 0 ) {
            savedDividerLocation = splitPane.getDividerLocation();
        }

        splitPane.setRightComponent( content );
        if( savedDividerLocation > 0 ) {
            splitPane.setDividerLocation( savedDividerLocation );
            savedDividerLocation = 0;
        } else {
            // Division comes first: a width of 1000 gives 1000/8 = 125, times 6 = 750. Before
            // layout the width is 0, so the divider is left alone.
            int leftWidth = splitPane.getWidth() / 8 * 6;
            if( leftWidth > 0 ) {
                splitPane.setDividerLocation( leftWidth );
            }
        }

    }

    @Override
    public void removeInspector( String title ) {
        // Records the location for the next setInspectorContent, but unlike hideInspectors it does
        // not keep the component.
        savedDividerLocation = splitPane.getDividerLocation();
        splitPane.setRightComponent( null );
    }

    @Override
    public void hideInspectors() {
        savedDividerLocation = splitPane.getDividerLocation();
        // savedInspector is never cleared, so after one hide, hasInspectors stays true and
        // showInspectors can re-add it.
        savedInspector = ( JComponent )splitPane.getRightComponent();
        splitPane.setRightComponent( null );
    }

    @Override
    public void showInspectors() {
        if( savedInspector != null ) {
            setInspectorContent( null, savedInspector );
        }
    }

    @Override
    public boolean areInspectorsVisible() {
        return splitPane.getRightComponent() != null ? true : false;
    }

    @Override
    public boolean hasInspectors() {
        return savedInspector != null || areInspectorsVisible() ? true : false;
    }

    @Override
    public void moduleUIPrefsChanged() {

    }

    @Override
    public boolean shouldGivePanelsFocus() {
        return false;
    }

    @Override
    public void showWalkthroughGuide() {
        // The walkthrough applies only to the visible panel, and only when it is a GuidedEditor.
        if( currentPanel instanceof GuidedEditor ) {
            ( ( GuidedEditor )currentPanel ).showGuideChecklist();
        }
    }

}
