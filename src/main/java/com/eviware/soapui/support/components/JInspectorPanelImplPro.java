/*
 * Split pane that shows a content component beside a card panel of inspectors, with a tab strip on
 * the bottom, left or right edge that opens one inspector at a time. addInspector registers each
 * inspector as a card keyed by its id, gives it a TitledTab and attaches property-change
 * listeners. Pressing a tab calls activate, which deactivates the previous inspector, shows the
 * new card and restores the divider. Pressing the open tab again collapses the cards. Inspector
 * property changes reach the tabs later on the event dispatch thread, and release and
 * removeInspector undo this bookkeeping.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.SoapUI;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.theme.ShapedGradientTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.util.Direction;

public class JInspectorPanelImplPro extends JPanel implements JInspectorPanel, PropertyChangeListener {
    /**
     * Marker meaning no divider position has been saved yet, so activate falls back to
     * defaultDividerLocation.
     */
    private final int noDividerLocation = -1;
    /**
     * Fraction of the split pane's size passed to JSplitPane.setDividerLocation(double); 0.25 puts
     * the divider a quarter of the way along.
     */
    private float defaultDividerLocation = 0.25f;
    /**
     * Pixel position captured when the card panel is hidden, restored the next time an inspector
     * is shown.
     */
    private int savedDividerLocation = noDividerLocation;

    private final JSplitPane splitPane;

    private JPanel inspectorCards;
    private List<Inspector> inspectors = new ArrayList<Inspector>();
    /**
     * One tab per added inspector, looked up both from an inspector and from a property-change
     * event source.
     */
    private Map<Inspector, TitledTab> inspectorTabs = new HashMap<Inspector, TitledTab>();
    /**
     * The inspector whose card is showing, or null when the card panel is collapsed.
     */
    public Inspector currentInspector;
    private final int tabPosition;
    private TabbedPanel tabbedPanel;
    private TabbedPanelTitledTabTheme tabTheme;

    public JInspectorPanelImplPro( JComponent contentComponent ) {
        this(contentComponent, SwingConstants.BOTTOM, null);
    }

    public JInspectorPanelImplPro( JComponent contentComponent, int tabPosition ) {
        this(contentComponent, tabPosition, null);
    }

    public JInspectorPanelImplPro( JComponent contentComponent, JLabel statusBar) {
        this(contentComponent, SwingConstants.BOTTOM, statusBar);
    }

    /**
     * A tabPosition other than BOTTOM, LEFT or RIGHT still builds a vertical split but puts
     * neither the tabs, the status bar nor the content into it. The card panel starts hidden and
     * the divider disabled until an inspector is activated.
     */
    public JInspectorPanelImplPro(JComponent contentComponent, int tabPosition, JLabel statusBar) {
        super(new BorderLayout());
        this.tabPosition = tabPosition;
        inspectorCards = new JPanel(new CardLayout());
        inspectorCards.setBorder(null);
        inspectorCards.setVisible(false);
        // LEFT and RIGHT split side by side; BOTTOM and any other value stack vertically.
        splitPane = new JSplitPaneWithZeroSizeDivider(tabPosition == SwingConstants.LEFT
                || tabPosition == SwingConstants.RIGHT ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);

        splitPane.setBorder(null);
        splitPane.setOneTouchExpandable(false);
        final TabbedPanel tabs = createTabbedPanel();


        if (tabPosition == SwingConstants.BOTTOM) {
            splitPane.setTopComponent(contentComponent);
            splitPane.setBottomComponent(inspectorCards);
            // Weight 0.8 gives the content above the cards 80% of any extra space when the panel
            // grows.
            splitPane.setResizeWeight(.8);

            // With a status bar, the tabs sit directly above it inside one south panel.
            if (statusBar != null) {
                JPanel southPanel = new JPanel(new BorderLayout());
                southPanel.add(tabs, BorderLayout.NORTH);
                southPanel.add(statusBar, BorderLayout.SOUTH);
                add(southPanel, BorderLayout.SOUTH);
            } else {
                add(tabs, BorderLayout.SOUTH);
            }

            // If setting the orientation fails, retry later on the event dispatch thread
            try {
                tabs.getProperties().setTabAreaOrientation(Direction.DOWN);
            } catch (Throwable t ) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tabs.getProperties().setTabAreaOrientation(Direction.DOWN);
                        } catch(Throwable t ) {
                            SoapUI.logError(t);
                        }
                    }
                });
            }

        } else if (tabPosition == SwingConstants.LEFT) {
            splitPane.setRightComponent(contentComponent);
            tabs.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
            tabs.getProperties().setTabAreaOrientation(Direction.LEFT);
            splitPane.setLeftComponent(inspectorCards);
            // Weight 0.2 here because the cards are the left component, so the content on the
            // right still receives 80% of extra space.
            splitPane.setResizeWeight(.2);
            add(tabs, BorderLayout.WEST);

            if (statusBar != null) {

                add(statusBar, BorderLayout.SOUTH);
            }
        } else if (tabPosition == SwingConstants.RIGHT) {
            splitPane.setLeftComponent(contentComponent);

            splitPane.setRightComponent(inspectorCards);
            splitPane.setResizeWeight(.8);
            tabs.getProperties().setTabAreaOrientation(Direction.RIGHT);
            add(tabs, BorderLayout.EAST);

            if (statusBar != null) {

                add(statusBar, BorderLayout.SOUTH);
            }
        }

        // Disabled so the divider cannot be dragged while no card is visible; activate enables it
        // again.
        setDividerEnabled(false);

        add(splitPane, BorderLayout.CENTER);
    }


    /**
     * Stores the strip and its theme in fields that addInspector reads for each new tab, so this
     * must run before any inspector is added. If attaching the theme throws, it is retried once on
     * the event dispatch thread and a second failure is only logged.
     */
    private TabbedPanel createTabbedPanel() {
        tabbedPanel = new TabbedPanel(null);

        tabbedPanel.setBackground(Color.WHITE);
        tabbedPanel.setOpaque(false);
        tabTheme = new ShapedGradientTheme(0,0);
        tabTheme.getTitledTabProperties().getNormalProperties().getComponentProperties().setBackgroundColor(Color.RED);


        try {
            tabbedPanel.getProperties().addSuperObject(tabTheme.getTabbedPanelProperties());



        } catch (Throwable t) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabbedPanel.getProperties().addSuperObject(tabTheme.getTabbedPanelProperties());

                    } catch (Throwable t) {
                        SoapUI.logError(t);
                    }
                }
            });
        }

        return tabbedPanel;
    }

    public float getDefaultDividerLocation() {
        return defaultDividerLocation;
    }

    /**
     * Also moves the divider to the new fraction at once, even while the card panel is hidden.
     */
    public void setDefaultDividerLocation( float defaultDividerLocation ) {
        this.defaultDividerLocation = defaultDividerLocation;
        setResetDividerLocation();
    }

    /**
     * The card is keyed by getInspectorId, the same key activate later passes to CardLayout.show.
     * The inspector gets two listeners: this panel for enabled changes and a SelectInspectorAction
     * for title, icon, description and enabled changes. New tabs start unselected and nothing is
     * activated.
     */
    public <T extends Inspector> T addInspector( T inspector ) {
        inspectors.add(inspector);
        inspector.addPropertyChangeListener(this);
        inspectorCards.add(inspector.getComponent(), inspector.getInspectorId());

        TitledTab button1 = new TitledTab(inspector.getTitle(), inspector.getIcon(), null, null);
        button1.getProperties().addSuperObject(tabTheme.getTitledTabProperties());

        button1.addMouseListener(new SelectInspectorAction(inspector));
        button1.setToolTipText(inspector.getDescription());
        if (tabPosition == SwingConstants.LEFT) {
            button1.getProperties().getNormalProperties().setDirection(Direction.DOWN);
        } else if (tabPosition == SwingConstants.RIGHT) {
            button1.getProperties().getNormalProperties().setDirection(Direction.DOWN);
        }
        inspectorTabs.put(inspector, button1);
        tabbedPanel.addTab(button1);
        button1.setMinimumSize(new Dimension(10, 10));
        button1.setSelected(false);
        tabbedPanel.invalidate();
        repaint();
        return inspector;
    }

    /**
     * Linear search returning the first inspector whose id matches, or null when none does.
     */
    public Inspector getInspector( String id ) {
        for (Inspector inspector : inspectors) {
            if (inspector.getInspectorId().equals(id)) {
                return inspector;
            }
        }

        return null;
    }

    public Inspector getInspectorByTitle(String title) {
        for (Inspector inspector : inspectors) {
            if (inspector.getTitle().equals(title)) {
                return inspector;
            }
        }

        return null;
    }

    /**
     * Only ENABLED_PROPERTY is handled here, deferred to the event dispatch thread; the other
     * properties are handled by SelectInspectorAction.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
        if (evt.getPropertyName().equals(Inspector.ENABLED_PROPERTY)) {
            SwingUtilities.invokeLater(new PropertyChangeHandler(evt));
        }
    }

    private class PropertyChangeHandler implements Runnable {
        private final PropertyChangeEvent evt;

        public PropertyChangeHandler( PropertyChangeEvent evt ) {
            this.evt = evt;
        }

        public void run() {
            // The event source is used as the map key, so an event from an inspector no longer in
            // inspectorTabs finds no tab and is ignored.
            TitledTab tab = inspectorTabs.get(evt.getSource());
            if (tab != null) {
                tab.setEnabled((Boolean) evt.getNewValue());
            }
        }
    }


    public JComponent getComponent() {
        return this;
    }

    /**
     * Mouse listener on one tab that toggles its inspector: pressing the open tab collapses the
     * cards, pressing another switches to it, and disabled inspectors ignore presses. It also
     * copies the inspector's title, icon, description and enabled state onto the tab.
     */
    public class SelectInspectorAction extends MouseAdapter implements PropertyChangeListener {
        private Inspector inspector;

        public SelectInspectorAction( Inspector inspector ) {
            this.inspector = inspector;
            inspector.addPropertyChangeListener(this);
        }

        @Override
        public void mousePressed( MouseEvent e ) {
            if (!inspector.isEnabled()) {
                return;
            }
            if (currentInspector == inspector) {
                deactivate();
            } else {
                activate(inspector);
            }
        }

        public void propertyChange( PropertyChangeEvent evt ) {
            SwingUtilities.invokeLater(new SelectInspectorPropertyChangeHandler(inspector, evt));
        }

        /**
         * Reached through releaseSelectListeners; unregisters from the inspector and drops the
         * reference to it.
         */
        public void release() {
            inspector.removePropertyChangeListener(this);
            inspector = null;
        }
    }

    private class SelectInspectorPropertyChangeHandler implements Runnable {
        private final PropertyChangeEvent evt;
        private final Inspector inspector;

        public SelectInspectorPropertyChangeHandler( Inspector inspector, PropertyChangeEvent evt ) {
            this.inspector = inspector;
            this.evt = evt;
        }

        /**
         * Runs on the event dispatch thread some time after the event, so the inspector may have
         * been removed in between and have no tab.
         */
        public void run() {
            TitledTab tab = inspectorTabs.get(inspector);
            if (tab == null) {
                return;
            }

            if (evt.getPropertyName().equals(Inspector.TITLE_PROPERTY)) {
                tab.setText((String) evt.getNewValue());
            } else if (evt.getPropertyName().equals(Inspector.ICON_PROPERTY)) {
                tab.setIcon((Icon) evt.getNewValue());
            } else if (evt.getPropertyName().equals(Inspector.DESCRIPTION_PROPERTY)) {
                tab.setToolTipText((String) evt.getNewValue());
            } else if (evt.getPropertyName().equals(Inspector.ENABLED_PROPERTY)) {
                boolean enabled = (Boolean) evt.getNewValue();
                // Disabling the showing inspector only unselects its tab; its card stays visible
                // and currentInspector is unchanged.
                if (!enabled) {
                    if (currentInspector == inspector) {
                        inspectorTabs.get(currentInspector).setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Unregisters and releases every inspector, detaches each tab's SelectInspectorAction and
     * clears both collections before emptying the split pane; currentInspector keeps its value.
     */
    public void release() {
        for (Inspector inspector : inspectors) {
            inspector.removePropertyChangeListener(this);
            inspector.release();
        }

        inspectors.clear();
        inspectorCards.removeAll();

        for (TitledTab tab : inspectorTabs.values()) {
            releaseSelectListeners(tab);
            tabbedPanel.removeTab(tab);
        }

        inspectorTabs.clear();
        splitPane.removeAll();
    }

    /**
     * Returns the field itself, so changes made through it bypass the tab and card bookkeeping.
     */
    public List<Inspector> getInspectors() {
        return inspectors;
    }

    public Inspector getCurrentInspector() {
        return currentInspector;
    }

    public void setInspectorsVisible( boolean visible ) {
        inspectorCards.setVisible(visible);
    }

    /**
     * Hiding the showing inspector collapses the cards first; an inspector that was never added is
     * ignored.
     */
    public void setInspectorVisible( Inspector inspector, boolean visible ) {
        if (inspectorTabs.containsKey(inspector)) {
            if (!visible && inspector == currentInspector) {
                activate(null);
            }
            inspectorTabs.get(inspector).setVisible(visible);
        }
    }

    public void setToolbarVisible(boolean visible) {
        tabbedPanel.setVisible(visible);
    }

    public double getResizeWeight() {
        return splitPane.getResizeWeight();
    }

    public void setResizeWeight( double value ) {
        splitPane.setResizeWeight(value);
    }

    public int getDividerLocation() {
        return splitPane.getDividerLocation();
    }

    public void setResetDividerLocation() {
        splitPane.setDividerLocation(defaultDividerLocation);
    }

    public void setDividerLocation( int value ) {
        splitPane.setDividerLocation(value);
    }

    /**
     * Does nothing when no inspector has the given id.
     */
    public void setCurrentInspector( String inspectorId ) {
        for (Inspector inspector : inspectors) {
            if (inspector.getInspectorId().equals(inspectorId)) {
                activate(inspector);
                break;
            }
        }
    }

    public void deactivate() {
        activate(null);
    }

    /**
     * Activating the current inspector again does nothing, and null collapses the panel. When the
     * card panel reappears, the saved pixel position is restored, or on the first show the default
     * fraction is used: with savedDividerLocation still -1 and a default of 0.25, a 400-pixel-high
     * pane puts the divider near 100. The new inspector's own activate runs only after its card is
     * shown.
     */
    public void activate( Inspector inspector ) {
        if (inspector == currentInspector) {
            return;
        }

        if (currentInspector != null) {
            currentInspector.deactivate();
            inspectorTabs.get(currentInspector).setSelected(false);
        }

        if (inspector == null) {
            currentInspector = null;
            // Saved before hiding so the next activation returns the divider to where the user
            // left it.
            savedDividerLocation = splitPane.getDividerLocation();
            inspectorCards.setVisible(false);
            setDividerEnabled(false);
        } else {
            TitledTab tab = inspectorTabs.get(inspector);
            currentInspector = inspector;
            tab.setSelected(true);
            tab.setBackground(Color.WHITE);

            if (!inspectorCards.isVisible()) {
                inspectorCards.setVisible(true);
                if (savedDividerLocation == noDividerLocation) {
                    splitPane.setDividerLocation(defaultDividerLocation);
                } else {
                    splitPane.setDividerLocation(savedDividerLocation);
                }
            }

            CardLayout cp = (CardLayout) inspectorCards.getLayout();
            cp.show(inspectorCards, inspector.getInspectorId());
            currentInspector.activate();
            setDividerEnabled(true);

        }
    }

    public void setContentComponent( JComponent component ) {
        splitPane.setTopComponent(component);
    }

    /**
     * Deactivating first collapses the card panel before the card is removed; the tab is looked up
     * before its map entry is deleted at the end.
     */
    public void removeInspector( Inspector inspector ) {
        if (currentInspector == inspector) {
            deactivate();
        }
        inspector.release();
        inspectors.remove(inspector);
        TitledTab tab = inspectorTabs.get(inspector);
        releaseSelectListeners(tab);
        tabbedPanel.removeTab(tab);
        inspectorCards.remove(inspector.getComponent());
        tabbedPanel.repaint();
        inspectorTabs.remove(inspector);
    }

    /**
     * Finds the SelectInspectorAction listeners attached in addInspector and releases them so
     * their inspectors stop notifying them.
     */
    private void releaseSelectListeners( TitledTab tab ) {
        MouseListener[] mouseListeners = tab.getMouseListeners();
        for (MouseListener mouseListener : mouseListeners) {
            if (mouseListener instanceof SelectInspectorAction) {
                ((SelectInspectorAction) mouseListener).release();
            }
        }
    }

    /**
     * The cast relies on the split pane's UI being a BasicSplitPaneUI, which
     * JSplitPaneWithZeroSizeDivider installs in updateUI.
     */
    private void setDividerEnabled( boolean enabled ) {
        ((BasicSplitPaneUI) splitPane.getUI()).getDivider().setEnabled(enabled);
    }

    /**
     * Split pane whose divider is painted as a one-pixel line while its mouse-sensitive area is
     * wider. With a divider size of 5, layout stretches the divider bounds to 9 pixels and shifts
     * them back by 4 so the grab area straddles the gap, and drag positions are shifted by the
     * same 4 to compensate.
     */
    public class JSplitPaneWithZeroSizeDivider extends JSplitPane {
        private int dividerThickness = 9;
        private int dividerOffset = 4;

        public JSplitPaneWithZeroSizeDivider( int newOrientation ) {
            super(newOrientation);
            setDividerSize(5);
            setContinuousLayout(true);
        }

        @Override
        public void layout() {
            super.layout();
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) getUI()).getDivider();
            Rectangle bounds = divider.getBounds();
            if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                bounds.x = bounds.x - dividerOffset;
                bounds.width = dividerThickness;
            } else {
                bounds.y = bounds.y - dividerOffset;
                bounds.height = dividerThickness;
            }
            divider.setBounds(bounds);
        }

        @Override
        public void updateUI() {
            // Installs the custom UI on every look-and-feel change so the thin divider survives UI
            // updates.
            setUI(new SplitPaneWithZeroSizeDividerUI());
            revalidate();
        }

        private class SplitPaneWithZeroSizeDividerUI extends BasicSplitPaneUI {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                return new ZeroSizeDivider(this);
            }
        }

        private class ZeroSizeDivider extends BasicSplitPaneDivider {
            public ZeroSizeDivider( BasicSplitPaneUI ui ) {
                super(ui);
                setBorder(null);
                setBackground(GlobalStyles.defaultBorderColor());
            }

            /**
             * Ignores every border, so a look-and-feel update cannot give the thin divider one.
             */
            @Override
            public void setBorder( Border newBorder ) {
            }

            @Override
            public void paint( Graphics g ) {
                g.setColor(getBackground());
                if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    g.drawLine(dividerOffset, 0, dividerOffset, getHeight() - 1);
                } else {
                    g.drawLine(0, dividerOffset, getWidth() - 1, dividerOffset);
                }
            }

            /**
             * Adds the offset back because the divider's bounds start dividerOffset pixels before
             * the real split position.
             */
            protected void dragDividerTo( int location ) {
                super.dragDividerTo(location + dividerOffset);
            }

            protected void finishDraggingTo( int location ) {
                super.finishDraggingTo(location + dividerOffset);
            }
        }
    }
}
