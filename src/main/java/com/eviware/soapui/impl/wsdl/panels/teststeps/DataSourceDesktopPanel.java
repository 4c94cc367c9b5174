/*
 * Provides the editor panel for a data-source test step: a list of the step's properties on the
 * left, a configuration area on the right where a type combo installs the chosen data source and
 * shows its settings, and a log table inspector of the value rows read by a test run. The list and
 * log models read names and counts live from the step, so they hold no copy of them and only fire
 * change events. Edits go to the step, and the step's own events flow back through two listeners:
 * test-property events refresh the list and the log columns, and property-change events clear the
 * log or append a row to it. Two call-to-action helpers switch between a prompt and the real
 * content, depending on whether a type is chosen and whether properties exist. The constructor
 * registers the listeners on the step and onClose removes them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.PropertyImporter;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.google.common.base.Joiner;
import com.welvitro.ready.core.ReadyApiCoreModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class DataSourceDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataSourceTestStep> implements
        DataSourcePropertyListProvider
{

    private static final MessageSupport messages = MessageSupport.getMessages(DataSourceDesktopPanel.class);
    private JPanel configPanel;
    private DataSourceLogTableModel logModel;
    private DataSourcePropertiesListModel propertiesModel;
    private JList<String> propertyList;
    private JButton testButton;
    private JButton removeButton;
    private InternalPropertyChangeListener propertyChangeListener = new InternalPropertyChangeListener();
    private JComboBox dataSourceTypeCombo;
    private JButton renameButton;
    private InternalTestPropertyListener testPropertyListener = new InternalTestPropertyListener();
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton importButton;
    private JButton clearButton;
    private JInspectorPanel inspectorPanel;
    /**
     * Index that was selected when the mouse was pressed on the list, or -1 when no press is in
     * progress; the drag and release handlers move the property from this index to the current
     * selection.
     */
    private int pressedIndex = -1;
    private CallToActionPanelHelper mainCallToAction;
    private CallToActionPanelHelper propertiesCallToAction;
    private AbstractAction addAction;
    /**
     * Current data source of the step as seen by this panel; set when the type combo changes, or
     * at build time for a Data Generator source, and released in onClose.
     */
    private DataSource dataSource;
    /**
     * Type of the step's data source captured on the combo's DESELECTED event, so the following
     * SELECTED event can tell whether the type really changed.
     */
    private String previousType = null;
    private PropertyImporter propertyImporter;

    /**
     * Counts the step's properties directly instead of asking the list model; both read the same
     * count.
     */
    private boolean hasProperties()
    {
        if( getModelItem().getPropertyCount() > 0 )
        {
            return true;
        }
        return false;
    }

    /**
     * Enables every list-dependent button whenever at least one property exists, regardless of
     * selection; the list selection listener narrows them again once a row is selected or
     * deselected.
     */
    private void updateButtonStates()
    {
        boolean listHasItems = propertiesModel.getSize() > 0;
        testButton.setEnabled( listHasItems );
        clearButton.setEnabled( listHasItems );
        removeButton.setEnabled( listHasItems );
        renameButton.setEnabled( listHasItems );
        moveUpButton.setEnabled( listHasItems );
        moveDownButton.setEnabled( listHasItems );
    }

    /**
     * The UI must be built before anything else because the buttons, list and combo used below are
     * created during the build.
     */
    public DataSourceDesktopPanel( WsdlDataSourceTestStep dataSourceStep )
    {
        super( dataSourceStep );
        buildDesktopPanelUI();

        DataSource dataSource = dataSourceStep.getDataSource();

        testButton.setEnabled( hasProperties() );
        removeButton.setEnabled( propertyList.getSelectedIndex() != -1 );

        if( dataSource != null )
        {
            // Selecting the stored type fires the combo's item listener (the combo starts with no
            // selection), which sets the step's data source for that type and rebuilds the
            // configuration panel.
            dataSourceTypeCombo.setSelectedItem( dataSource.getType() );
            JSplitPane subSplit = UISupport
                    .createVerticalSplit( dataSource.getPreparedProperties(), dataSource.getComponent() );
            // A 120 pixel divider gives the prepared-properties part a fixed starting height above
            // the data source's own component, the same value the type listener uses.
            subSplit.setDividerLocation( 120 );
            configPanel.add( subSplit, BorderLayout.CENTER );
        }
        else
        {
            // With no data source the combo stays empty, so the main call-to-action keeps showing
            // its type prompt.
            dataSourceTypeCombo.setSelectedItem( null );
        }

        // Both listeners stay registered for the panel's lifetime and are removed in onClose.
        dataSourceStep.addPropertyChangeListener( propertyChangeListener );
        dataSourceStep.addTestPropertyListener( testPropertyListener );
        // The importer is bound to this step and backs both the import and the clear toolbar
        // actions.
        propertyImporter = new PropertyImporter( dataSourceStep );
    }

    @Override
    protected void buildDesktopPanelUI()
    {
        super.buildDesktopPanelUI();

        // Runs after the base class build so the call-to-action helpers reflect the initial list
        // size and type selection; the method null-checks both helpers.
        updateCallToActionVisibility();
    }

    /**
     * Wraps the main split in an inspector panel with the data log below, then wraps everything in
     * the main call-to-action, which is the component actually returned.
     */
    protected Component buildViewContainer()
    {
        JPanel panel = new JPanel( new BorderLayout() );
        // buildMainPanel creates the property list and every toolbar button, so the listener
        // wiring and updateButtonStates further down must come after this call.
        inspectorPanel = JInspectorPanelFactory.build( buildMainPanel() );
        @SuppressWarnings( "unchecked" )
        JComponentInspector inspector = ( JComponentInspector<JComponent> )inspectorPanel.addInspector(
                new JComponentInspector( buildLogPanel(), messages.get( "DataSourceDesktopPanel.Inspector.DataLog" ),
                        messages.get( "DataSourceDesktopPanel.Inspector.ReadValues" ), true ) );

        inspectorPanel.setDefaultDividerLocation( 0.7F );
        // Opens the data log inspector by default, taking the remaining 30 percent of the height
        // below the main split.
        inspectorPanel.activate( inspector );

        panel.add( inspectorPanel.getComponent(), BorderLayout.CENTER );
        panel.add( buildLearnAboutPanel(), BorderLayout.SOUTH );
        setPreferredSize( new Dimension( 600, 450 ) );

        // Mouse press, drag and release drive drag-to-reorder through pressedIndex and
        // moveToSelectedIndex; the key listener handles F9 and F2.
        propertyList.addMouseListener( new DSPropListMouseListener() );
        propertyList.addMouseMotionListener( new DSPropListMouseMotionListener() );
        propertyList.addKeyListener( new DSPropListKeyListener() );

        JPanel ctaPanel = buildCallToActionPanel( panel );
        // Sets the initial enabled state now that all the buttons exist.
        updateButtonStates();

        ctaPanel.setBorder( createViewContainerBorder() );

        return ctaPanel;
    }

    /**
     * Returns null; the panel's toolbars live inside the properties and configuration areas
     * instead.
     */
    protected Component buildToolbar()
    {
        return null;
    }

    /**
     * Builds a second type combo shown in the main call-to-action while no type is chosen; it only
     * forwards a choice to dataSourceTypeCombo, whose listener does the real work.
     */
    private JPanel buildCallToActionPanel( Component componentToDecorate )
    {
        JLabel mainLabel = new JLabel( messages.get( "DataSourceDesktopPanel.CTA.Main.LabelText" ) );

        String[] types = DataSourceRegistry.get().getTypes();
        StringList list = new StringList();
        String chooseDataSourceText = messages.get( "DataSourceDesktopPanel.CTA.Main.ComboBoxText" );
        // The placeholder text is the first entry, so index 0 means nothing has been chosen yet.
        list.add( chooseDataSourceText );
        list.addAll( types );

        JComboBox typesCombo = new JComboBox( list.toStringArray() );
        // Shows every type plus the placeholder without a scrollbar.
        typesCombo.setMaximumRowCount( list.size() );
        typesCombo.setSelectedIndex( 0 );

        JPanel contentLabelPanel = new JPanel();
        contentLabelPanel.add( mainLabel );
        contentLabelPanel.add( typesCombo );

        mainCallToAction = new CallToActionPanelHelper( messages.get( "DataSourceDesktopPanel.CTA.Main.Text" ),
                contentLabelPanel, componentToDecorate );

        mainCallToAction.addHelpLink( "/structure/sources/start", messages.get( "DataSourceDesktopPanel.Form.LearnAbout" ) );

        typesCombo.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e )
            {
                String selected = ( String )( ( JComboBox )e.getSource() ).getSelectedItem();
                // Choosing the placeholder, or an empty item, leaves the real combo untouched; any
                // real type is copied over, which fires its listener and installs that data
                // source.
                if( StringUtils.hasContent( selected ) && !selected.equals( chooseDataSourceText ) )
                {
                    dataSourceTypeCombo.setSelectedItem( selected );
                }
            }
        } );

        return mainCallToAction.getComponent();
    }

    private Component buildLearnAboutPanel()
    {
        JLabel learnAboutLabel = UISupport.createLabelLink( "/structure/sources/start",
                messages.get( "DataSourceDesktopPanel.Form.LearnAbout" ) );

        return UISupport.createPanelWithLearnAboutLink( new JPanel(), learnAboutLabel );
    }

    /**
     * Each log row is one map of values read from the data source, with one column per step
     * property.
     */
    private JComponent buildLogPanel()
    {
        logModel = new DataSourceLogTableModel();
        JXTable table = JTableFactory.getInstance().makeJXTable( logModel );
        table.setHorizontalScrollEnabled( true );
        table.setColumnControlVisible( true );
        JScrollPane logScrollPane = new JScrollPane( table );
        return logScrollPane;
    }

    private JComponent buildMainPanel()
    {
        // Properties on the left, configuration on the right, with the divider starting 180 pixels
        // from the left.
        JSplitPane mainsplit = UISupport.createHorizontalSplit( buildPropertiesPanel(), buildConfigurationPanel() );
        mainsplit.setDividerLocation( 180 );
        return mainsplit;
    }

    private JComponent buildPropertiesPanel()
    {
        JPanel propertiesPanel = new JPanel( new BorderLayout() );
        propertiesModel = new DataSourcePropertiesListModel();
        propertyList = new JList<String>( propertiesModel );

        // An existing Data Generator source gets this panel as its property-list provider and is
        // kept in dataSource so the selection listener below can cast and drive it.
        if( getModelItem().getDataSource() instanceof DataGeneratorDataSource )
        {
            DataGeneratorDataSource dgds = ( DataGeneratorDataSource )getModelItem().getDataSource();
            dgds.setPropertyListProvider( this );

            dataSource = dgds;
        }

        propertyList.addListSelectionListener( new ListSelectionListener()
        {
            @Override
            public void valueChanged( ListSelectionEvent e )
            {
                // Skips the intermediate events fired while a selection is still being dragged
                // out; only the final selection updates the buttons.
                if( e.getValueIsAdjusting() )
                    return;

                int selected = propertyList.getSelectedIndex();

                removeButton.setEnabled( selected != -1 );
                renameButton.setEnabled( selected != -1 );
                // With three properties and index 2 selected, move up is enabled (2 > 0) and move
                // down is disabled because 2 is not below 3 - 1.
                moveUpButton.setEnabled( selected > 0 );
                moveDownButton.setEnabled( selected >= 0 && selected < propertyList.getModel().getSize() - 1 );
                clearButton.setEnabled( hasProperties() );

                // Matches the combo's display text; the cast below relies on dataSource holding a
                // DataGeneratorDataSource whenever this type is selected, which the type listener
                // and the build code above arrange.
                if( dataSourceTypeCombo.getSelectedItem() != null
                        && dataSourceTypeCombo.getSelectedItem().toString().equals( "Data Generator" ) )
                {
                    DataGeneratorDataSource dgds = ( DataGeneratorDataSource )dataSource;

                    if( propertyList.getSelectedValue() != null )
                    {
                        // Points the generator's editor at the selected property and records its
                        // index in the generator.
                        dgds.switchTo( ( String )propertyList.getSelectedValue() );
                        ( ( DataGeneratorDataSource )dataSource ).setLastSelectedProperty( selected );
                    }
                }
            }
        } );

        JXToolBar toolbar = UISupport.createSmallToolbar();
        addAction = new AddPropertyAction();
        JButton addButton = UISupport.createToolbarButton( addAction );
        toolbar.addFixed( addButton );
        removeButton = UISupport.createToolbarButton( new RemovePropertyAction() );
        toolbar.addFixed( removeButton );
        importButton = UISupport.createToolbarButton( new ImportPropertiesAction(), true );
        toolbar.addFixed( importButton );
        clearButton = UISupport.createToolbarButton( new ClearPropertiesAction(), false );
        toolbar.addFixed( clearButton );
        renameButton = UISupport.createToolbarButton( new RenameAction(), false );
        toolbar.addFixed( renameButton );
        moveUpButton = UISupport.createToolbarButton( new MovePropertyUpAction(), false );
        toolbar.addFixed( moveUpButton );
        moveDownButton = UISupport.createToolbarButton( new MovePropertyDownAction(), false );
        toolbar.addFixed( moveDownButton );

        propertiesPanel.add( toolbar, BorderLayout.NORTH );
        JScrollPane scrollPane = new JScrollPane( propertyList );
        // While the list is empty this helper shows a prompt with a button bound to the add action
        // in place of the list.
        propertiesCallToAction = new CallToActionPanelHelper( messages.get( "DataSourceDesktopPanel.CTA.PropList.Text" ),
                addAction, messages.get( "DataSourceDesktopPanel.CTA.PropList.ButtonText" ), scrollPane );
        propertiesPanel.add(
                UISupport.addTitledBorder( propertiesCallToAction.getComponent(),
                        messages.get( "DataSourceDesktopPanel.Panel.Properties" ) ), BorderLayout.CENTER );
        JLabel props = UISupport.createLabelLink( "/soapui/data_driven/start",
                messages.get( "DataSourceDesktopPanel.Panel.LearnAboutDataSources" ) );
        propertiesPanel.add( props, BorderLayout.SOUTH );

        return propertiesPanel;
    }

    private class MovePropertyUpAction extends AbstractAction
    {
        public MovePropertyUpAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/up_arrow.gif" ) );
            putValue( Action.SHORT_DESCRIPTION, messages.get( "DataSourceDesktopPanel.Button.MovePropertyUp" ) );
        }

        /**
         * Only a missing selection is checked here; index 0 is excluded by the selection listener,
         * which disables the button there.
         */
        public void actionPerformed( ActionEvent e )
        {
            int index = propertyList.getSelectedIndex();
            if( index == -1 )
                return;

            // Moves the property by name in the step; the step's move event refreshes the list
            // model and log columns through propertyMoved, and the selection then follows the
            // property to its new slot.
            getModelItem().moveProperty( getModelItem().getPropertyAt( index ).getName(), index - 1 );
            propertyList.setSelectedIndex( index - 1 );
            propertyList.ensureIndexIsVisible( propertyList.getSelectedIndex() );
        }
    }

    private class MovePropertyDownAction extends AbstractAction
    {
        public MovePropertyDownAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/down_arrow.gif" ) );
            putValue( Action.SHORT_DESCRIPTION, messages.get( "DataSourceDesktopPanel.Button.MovePropertyDown" ) );
        }

        /**
         * The last index is excluded by the selection listener, which disables the button there; a
         * missing selection returns early.
         */
        public void actionPerformed( ActionEvent e )
        {
            int index = propertyList.getSelectedIndex();
            if( index == -1 )
                return;

            // Same flow as moving up, one slot later: the step reorders the property, the listener
            // refreshes the views, and the selection moves to index + 1.
            getModelItem().moveProperty( getModelItem().getPropertyAt( index ).getName(), index + 1 );
            propertyList.setSelectedIndex( index + 1 );
            propertyList.ensureIndexIsVisible( propertyList.getSelectedIndex() );
        }
    }

    private final class RenameAction extends AbstractAction
    {
        public RenameAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/rename.gif" ) );
            putValue( Action.SHORT_DESCRIPTION, messages.get( "DataSourceDesktopPanel.Button.RenameProperty" ) );
        }

        /**
         * Reads the new name through promptForPropertyName, so validation happens before the step
         * is touched.
         */
        public void actionPerformed( ActionEvent e )
        {
            Object value = propertyList.getSelectedValue();
            if( value == null )
                return;

            String oldName = value.toString();
            String newName = promptForPropertyName(
                    messages.get( "DataSourceDesktopPanel.Dialog.RenameProperty" ),
                    messages.get( "DataSourceDesktopPanel.Dialog.SpecifyPropertyName" ), oldName );

            // A cancelled or empty prompt leaves the property unchanged.
            if( StringUtils.isNullOrEmpty( newName ) )
                return;

            ( ( WsdlDataSourceTestStep )getModelItem() ).renameProperty( oldName, newName );
        }
    }

    private class InternalPropertyChangeListener implements PropertyChangeListener
    {
        /**
         * A data source change clears the log because the rows were read from the previous source;
         * a VALUES event carries one freshly read row map, which is appended.
         */
        public void propertyChange( PropertyChangeEvent e )
        {
            if( e.getPropertyName().equals( WsdlDataSourceTestStep.DATASOURCE ) )
            {
                logModel.clear();
            }
            else if( e.getPropertyName().equals( WsdlDataSourceTestStep.VALUES ) )
            {
                logModel.addValues( ( StringToStringMap )e.getNewValue() );
            }
        }
    }

    /**
     * Keeps the list model, the log table structure and the button states in step with properties
     * added, removed, renamed or moved on the step; value changes need no refresh.
     */
    private class InternalTestPropertyListener implements MultiOperationTestPropertyListener
    {

        public void propertyAdded( String name )
        {
            refreshAfterAdd();
        }

        public void propertiesAdded( List<String> properties )
        {
            refreshAfterAdd();
        }

        public void propertyRemoved( String name )
        {
            refreshAfterRemove();
        }

        public void propertiesRemoved( List<String> properties )
        {
            refreshAfterRemove();
        }

        public void propertyRenamed( String oldName, String newName )
        {
            propertiesModel.refresh();
            logModel.propertyChanged();
        }

        public void propertyValueChanged( String name, String oldValue, String newValue )
        {
        }

        public void propertyMoved( String name, int oldIndex, int newIndex )
        {
            propertiesModel.refresh();
            logModel.propertyChanged();
        }

        /**
         * Signals the list, rebuilds the log columns, and re-enables the buttons now that at least
         * one property exists.
         */
        private void refreshAfterAdd()
        {
            propertiesModel.nameAdded();
            logModel.propertyChanged();

            updateButtonStates();
        }

        /**
         * After a removal the list may be empty, so the button states are recomputed from the new
         * size.
         */
        private void refreshAfterRemove()
        {
            propertiesModel.nameRemoved();
            logModel.propertyChanged();

            updateButtonStates();
        }

    }

    /**
     * Holds no data of its own: element and size come straight from the step, so it only has to
     * fire the right change events after the step changes.
     */
    public class DataSourcePropertiesListModel extends AbstractListModel<String>
    {
        public String getElementAt( int ix )
        {
            return getModelItem().getPropertyNameAt( ix );
        }

        public int getSize()
        {
            return getModelItem().getPropertyCount();
        }

        public void nameAdded()
        {
            // Assumes the new property is appended, so the single new row is the last index; with
            // 4 properties the interval is 3..3.
            fireIntervalAdded( this, getSize() - 1, getSize() - 1 );
            updateCallToActionVisibility();
            // Selects the last visible row, which is the new property when the end of the list is
            // on screen.
            propertyList.setSelectedIndex( propertyList.getLastVisibleIndex() );
        }

        public void nameRemoved()
        {
            refresh();
        }

        public void refresh()
        {
            // The range runs past the current end so rows that no longer exist after a removal are
            // repainted too; going from 3 to 2 properties fires 0..3.
            fireContentsChanged( this, 0, getSize() + 1 );
            updateCallToActionVisibility();
        }
    }

    /**
     * Columns are the step's current properties, read live; each row is a name-to-value map, and
     * getValueAt looks a cell up by the current column name.
     */
    public class DataSourceLogTableModel extends AbstractTableModel
    {
        private List<StringToStringMap> rows = new ArrayList<StringToStringMap>();

        public int getColumnCount()
        {
            return getModelItem().getPropertyCount();
        }

        @Override
        public String getColumnName( int column )
        {
            return getModelItem().getPropertyNameAt( column );
        }

        public int getRowCount()
        {
            return rows.size();
        }

        public Object getValueAt( int rowIndex, int columnIndex )
        {
            StringToStringMap row = rows.get( rowIndex );
            return row.get( getColumnName( columnIndex ) );
        }

        public void clear()
        {
            rows.clear();
            fireTableDataChanged();
        }

        /**
         * Appends one row and signals just that row; synchronized on the model instance.
         */
        public synchronized void addValues( StringToStringMap data )
        {
            rows.add( data );
            fireTableRowsInserted( rows.size() - 1, rows.size() - 1 );
        }

        /**
         * Column count and names follow the step's properties, so any add, remove, rename or move
         * needs a full structure change.
         */
        public void propertyChanged()
        {
            fireTableStructureChanged();
        }
    }

    private final class DSPropListMouseMotionListener implements MouseMotionListener
    {
        /**
         * Each drag event moves the pressed property to wherever the selection is now, so the
         * property follows the pointer row by row.
         */
        public void mouseDragged( MouseEvent e )
        {
            moveToSelectedIndex();
        }

        public void mouseMoved( MouseEvent e )
        {
        }
    }

    private final class DSPropListMouseListener implements MouseListener
    {
        public void mouseClicked( MouseEvent e )
        {
        }

        public void mouseEntered( MouseEvent e )
        {
        }

        public void mouseExited( MouseEvent e )
        {
        }

        public void mousePressed( MouseEvent e )
        {
            // Remembers which property the drag starts from.
            pressedIndex = propertyList.getSelectedIndex();
        }

        public void mouseReleased( MouseEvent e )
        {
            // Applies a final move if the selection changed since the last drag event, then ends
            // the drag.
            moveToSelectedIndex();
            pressedIndex = -1;
        }

    }

    private final class DSPropListKeyListener implements KeyListener
    {
        public void keyPressed( KeyEvent e )
        {

            // F9 adds a new property, suggesting the selected property's name as the starting
            // value.
            if( e.getKeyCode() == KeyEvent.VK_F9 )
            {
                e.consume();
                String newName = UISupport.prompt(
                        messages.get( "DataSourceDesktopPanel.Dialog.AddClonePropertyName" ),
                        messages.get( "DataSourceDesktopPanel.Dialog.CloneProperty" ),
                        ( String )propertyList.getSelectedValue() );
                // A cancelled or blank first answer adds nothing.
                if( newName == null || newName.trim().length() <= 0 )
                    return;

                while( true )
                {

                    // The loop repeats until a name that is not yet used on the step is given;
                    // inside the loop only a cancelled (null) prompt stops it.
                    if( getModelItem().getProperty( newName ) == null )
                    {
                        getModelItem().addProperty( newName );
                        updateButtonStates();
                        break;
                    }
                    else
                    {
                        newName = UISupport.prompt( String.format( messages.get( "DataSourceDesktopPanel.Error.PropertyNameExists", newName ) ),
                                messages.get( "DataSourceDesktopPanel.Dialog.AddProperty" ), newName );
                        if( newName == null )
                            return;
                    }
                }
            }
            else if( e.getKeyCode() == KeyEvent.VK_F2 )
            {
                // F2 routes through the rename button so the same action and prompt are used as
                // from the toolbar.
                renameButton.doClick();
                e.consume();
            }
        }

        public void keyReleased( KeyEvent e )
        {
        }

        public void keyTyped( KeyEvent e )
        {
        }
    }

    /**
     * Keeps asking until the step accepts the name; isCorrectPropertyName returns an error text,
     * which becomes the next question, or no content when the name is valid.
     */
    private String promptForPropertyName( String title, String question, String initialValue )
    {
        String name = null;

        while( true )
        {
            name = UISupport.prompt( question, title, initialValue );
            // A cancelled or empty answer is returned as is; callers treat both as giving up.
            if( StringUtils.isNullOrEmpty( name ) )
                return name;

            name = name.trim();
            // The trimmed answer is prefilled on a retry; typing " id " yields "id", and if "id"
            // is rejected the dialog reappears with the error text and "id" filled in.
            initialValue = name;

            question = WsdlDataSourceTestStep.isCorrectPropertyName( name, getModelItem() );

            if( !StringUtils.hasContent( question ) )
            {
                return name;
            }
        }
    }

    public class RemovePropertyAction extends AbstractSwingAction<WsdlDataSourceTestStep>
    {
        public RemovePropertyAction()
        {
            super( "", messages.get( "DataSourceDesktopPanel.Button.RemoveProperty" ), "/delete.png" );
        }

        @Override
        public void actionPerformed( ActionEvent e, WsdlDataSourceTestStep dataSourceStep )
        {
            // Several properties can be selected and removed at once.
            List<String> properties = propertyList.getSelectedValuesList();

            if( properties == null || properties.isEmpty() )
                return;

            // The confirmation names every selected property joined with ", ", for example "a, b".
            if( UISupport.confirm( String.format( messages.get( "DataSourceDesktopPanel.Dialog.RemovePropertyName" ),
                            Joiner.on( ", " ).join( properties ) ),
                    messages.get( "DataSourceDesktopPanel.Dialog.RemoveProperty" ) ) )
            {
                removeProperties2( properties );
                testButton.setEnabled( propertiesModel.getSize() > 0 );
            }
            // The selection is reset to the first visible row whether or not the user confirmed.
            propertyList.clearSelection();
            propertyList.setSelectedIndex( propertyList.getFirstVisibleIndex() );
        }
    }

    /**
     * The importer does the work; clearFirst asks it to clear the existing properties first, and
     * the first row is selected afterwards.
     */
    public void addMultipleProperties( boolean clearFirst )
    {
        propertyImporter.addMultipleProperties( clearFirst );
        propertyList.setSelectedIndex( 0 );
    }

    /**
     * The hourglass cursor is reset in finally, so it is restored even if the removal throws.
     */
    private void removeProperties2( List<String> properties )
    {
        if( properties != null )
        {
            try
            {
                UISupport.setHourglassCursor();
                getModelItem().removeProperties( properties );
            }
            finally
            {
                UISupport.resetCursor();
            }
        }
    }

    public class AddPropertyAction extends AbstractSwingAction<WsdlDataSourceTestStep>
    {

        public AddPropertyAction()
        {
            super( "", messages.get( "DataSourceDesktopPanel.Button.AddsNewProperty" ),
                    "/add.png" );
        }

        /**
         * The prompt validates the name against the step before it is added; the step's add event
         * then updates the list through the property listener.
         */
        public void actionPerformed( ActionEvent e, WsdlDataSourceTestStep modelItem )
        {
            String newName = promptForPropertyName( messages.get( "DataSourceDesktopPanel.Dialog.AddProperty" ),
                    messages.get( "DataSourceDesktopPanel.Dialog.AddPropertyName" ), "" );

            if( StringUtils.isNullOrEmpty( newName ) )
                return;

            getModelItem().addProperty( newName );
            // Selects the last visible row, where an appended property appears when the end of the
            // list is on screen.
            propertyList.setSelectedIndex( propertyList.getLastVisibleIndex() );
        }
    }

    private class ClearPropertiesAction extends AbstractSwingAction<WsdlDataSourceTestStep>
    {
        public ClearPropertiesAction()
        {
            super( "", messages.get( "DataSourceDesktopPanel.Button.Hint.ClearProperties" ), "/clear.png" );
        }

        @Override
        public synchronized void actionPerformed( ActionEvent e, WsdlDataSourceTestStep modelItem )
        {
            clearProperties();
        }
    }

    private class ImportPropertiesAction extends AbstractSwingAction<WsdlDataSourceTestStep>
    {
        public ImportPropertiesAction()
        {
            super( "", messages.get( "DataSourceDesktopPanel.Button.Hint.ImportProperties" ), "/import.png" );
        }

        @Override
        public synchronized void actionPerformed( ActionEvent e, WsdlDataSourceTestStep modelItem )
        {
            // Import passes true, so existing properties are cleared before the imported ones are
            // added.
            addMultipleProperties( true );
        }
    }

    public class TestAction extends AbstractSwingAction<WsdlDataSourceTestStep>
    {
        /**
         * The row limit is kept on the action instance, so the previous answer is offered at the
         * next run; Long.MAX_VALUE stands for no limit.
         */
        long maxRows = 10;

        public TestAction()
        {
            super( "", messages.get( "DataSourceDesktopPanel.Dialog.GetFirstRows" ), "/start.png" );
        }

        @Override
        public void actionPerformed( ActionEvent e, final WsdlDataSourceTestStep dataSourceStep )
        {
            Analytics.trackAction( ReadyApiActions.RUN_TEST_STEP, "Type", "DataSource" );

            try
            {
                // An unlimited setting is shown to the user as 0, the prompt's way of saying no
                // limit.
                if( maxRows == Long.MAX_VALUE )
                    maxRows = 0;

                String res = UISupport.prompt(
                        messages.get( "DataSourceDesktopPanel.Dialog.SpecifyMaxNumberRows" ),
                        messages.get( "DataSourceDesktopPanel.Dialog.TestDataSource" ), String.valueOf( maxRows ) );
                if( res == null )
                    return;

                // A non-numeric entry throws here and is swallowed, so the run goes ahead with the
                // current value of maxRows.
                maxRows = Long.parseLong( res );

                // zero means no limit
                if( maxRows == 0 )
                    maxRows = Long.MAX_VALUE;
            }
            catch( NumberFormatException e1 )
            {
            }

            final long rows = maxRows;

            // Clearing first makes the row count in the status message reflect this run only.
            logModel.clear();
            final WsdlDataSourceTestStep dsts = getModelItem();
            // A mock runner and context let the step be prepared and read from outside a real test
            // case run.
            MockTestRunner testRunner = new MockTestRunner( dsts.getTestCase() );
            MockTestRunContext runContext = new MockTestRunContext( testRunner, dsts );

            try
            {
                UISupport.setHourglassCursor();
                long start = System.nanoTime();

                dsts.prepare( testRunner, runContext );
                // next is called before the limit check, so with rows = 10 the counter starts at 9
                // and the loop breaks right after the tenth row; with the unlimited value it runs
                // until next returns false.
                long rowCount = rows - 1;
                while( dsts.next( testRunner, runContext ) )
                {
                    if( rowCount-- <= 0 )
                        break;
                }
                // finish is reached only when prepare and every next call succeed; an exception
                // skips it and goes to the error dialog.
                dsts.finish( testRunner, runContext );
                long end = System.nanoTime();
                // The row count comes from the log model, which was filled by the step's VALUES
                // events during the loop, and the elapsed time is converted from nanoseconds to
                // milliseconds.
                ReadyApiCoreModule.getEventBus().postAsync( new StatusBarMessage(null, String.format(
                        messages.get("DataSourceDesktopPanel.Label.GotCountRows"), logModel.getRowCount(), ( end - start ) / 1000000 ) ));
            }
            catch( Exception e1 )
            {
                SoapUI.logError( e1 );
                UISupport.showErrorMessage( e1.getMessage() );
            }
            finally
            {
                // The cursor is reset whether the run succeeds or fails.
                UISupport.resetCursor();
            }
        }

    }

    /**
     * Delegates to the importer and passes its result back.
     */
    private boolean clearProperties()
    {
        return propertyImporter.clearProperties();
    }

    private class ClearLogAction extends AbstractAction
    {
        public ClearLogAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/clear.png" ) );
            putValue( Action.SHORT_DESCRIPTION,
                    messages.get( "DataSourceDesktopPanel.Label.ClearsDataLog" ) );
        }

        public void actionPerformed( ActionEvent arg0 )
        {
            logModel.clear();
        }
    }

    /**
     * Both helpers are null-checked because this can run while the panel is still being built; the
     * list content appears once a property exists and the main content once a type name is
     * selected.
     */
    private void updateCallToActionVisibility()
    {
        if( propertiesCallToAction != null )
            propertiesCallToAction.showContentPanel( propertiesModel.getSize() > 0 );
        if( mainCallToAction != null )
        {
            boolean dataSourceSelected = StringUtils.hasContent( ( String )dataSourceTypeCombo.getSelectedItem() );
            mainCallToAction.showContentPanel( dataSourceSelected );
        }
    }

    private JComponent buildConfigurationPanel()
    {
        // The configuration panel is emptied and refilled each time the data source type changes.
        configPanel = ( JPanel )UISupport.addTitledBorder( new JPanel( new BorderLayout() ),
                messages.get( "DataSourceDesktopPanel.Panel.Configuration" ) );

        JXToolBar configToolbar = UISupport.createToolbar();
        configToolbar.addRelatedGap();
        testButton = UISupport.createToolbarButton( new TestAction() );
        configToolbar.addFixed( testButton );
        configToolbar.addFixed( UISupport.createToolbarButton( new ClearLogAction() ) );
        JButton button = UISupport.createToolbarButton( SwingActionDelegate.createDelegate(
                "DataSourceOptionsAction", getModelItem(), null, "/options.gif" ) );
        button.setText( null );
        configToolbar.addFixed( button );
        configToolbar.addUnrelatedGap();

        // Kept so the anonymous listener can hand this panel, not itself, to a Data Generator
        // source.
        final DataSourceDesktopPanel provider = this;

        String[] types = DataSourceRegistry.get().getTypes();
        dataSourceTypeCombo = new JComboBox( types );
        dataSourceTypeCombo.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e )
            {
                String newType = ( String )dataSourceTypeCombo.getSelectedItem();
                // On a type change the combo fires DELETED before SELECTED, so the step's current
                // source type is captured here before setDataSource replaces it.
                if( e.getStateChange() == ItemEvent.DESELECTED && getModelItem().getDataSource() != null )
                {
                    previousType = getModelItem().getDataSource().getType();
                }

                if( newType != null )
                {
                    // Asks the step to switch to the new type and keeps the source it returns; the
                    // step's DATASOURCE change event clears the log through the property change
                    // listener.
                    dataSource = getModelItem().setDataSource( newType );

                    // Drops the previous source's components before adding the new split.
                    configPanel.removeAll();
                    JSplitPane subSplit = UISupport.createVerticalSplit( dataSource.getPreparedProperties(),
                            dataSource.getComponent() );
                    subSplit.setDividerLocation( 120 );

                    if( dataSource instanceof DataGeneratorDataSource )
                    {
                        DataGeneratorDataSource dgds = ( DataGeneratorDataSource )dataSource;
                        dgds.setPropertyListProvider( provider );
                        // A generator source gets this panel as provider, its descriptors ensured,
                        // and is switched to the first property when the step has any.
                        dgds.ensureDescriptors();
                        if( getModelItem().getPropertyCount() > 0 )
                        {
                            dgds.switchTo( getModelItem().getPropertyNameAt( 0 ) );
                        }
                    }

                    configPanel.add( subSplit, BorderLayout.CENTER );
                    // Revalidation lays out the newly added split, since children changed after
                    // the panel was shown.
                    configPanel.revalidate();

                    // Only a SELECTED event for a type other than the one captured on DESELECTED
                    // is tracked, so reselecting the same type records nothing.
                    if( e.getStateChange() == ItemEvent.SELECTED
                            && !StringUtils.sameString( newType, previousType ) )
                    {
                        Analytics.trackAction( ReadyApiActions.SET_DATASOURCE_TYPE, "Type", newType );
                    }

                }
                // Runs for every event, including a null selection, so the main call-to-action
                // always matches the combo.
                updateCallToActionVisibility();
            }

        } );

        dataSourceTypeCombo.setMaximumRowCount( dataSourceTypeCombo.getItemCount() );
        // The combo starts empty; the constructor then selects the step's actual type, which fires
        // the listener above.
        dataSourceTypeCombo.setSelectedItem( null );

        configToolbar.addLabeledFixed( "DataSource:", dataSourceTypeCombo );
        configToolbar.addGlue();

        configToolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction(
                "/structure/steps/data/source/start" ) ) );

        configToolbar.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

        JPanel superPanel = new JPanel( new BorderLayout() );
        superPanel.add( configToolbar, BorderLayout.NORTH );
        superPanel.add( configPanel, BorderLayout.CENTER );
        superPanel.setPreferredSize( new Dimension( 300, 600 ) );

        return superPanel;
    }

    /**
     * The panel depends on the step and on each model item above it: test case, test suite and
     * project.
     */
    public boolean dependsOn( ModelItem modelItem )
    {
        return modelItem == getModelItem()
                || modelItem == getModelItem().getTestCase()
                || modelItem == getModelItem().getTestCase().getTestSuite()
                || modelItem == getModelItem().getTestCase().getTestSuite().getProject();
    }

    /**
     * Detaches both listeners from the step before releasing the inspector and the data source,
     * then returns the result of release().
     */
    public boolean onClose( boolean canCancel )
    {
        getModelItem().removePropertyChangeListener( propertyChangeListener );
        getModelItem().removeTestPropertyListener( testPropertyListener );
        configPanel.removeAll();

        inspectorPanel.release();
        if( dataSource != null )
        {
            dataSource.release();
        }

        return release();
    }

    /**
     * Returns the live list component, not a copy.
     */
    public JList getPropertyList()
    {
        return propertyList;
    }

    // moves the property picked up on mouse press to the currently selected position
    private void moveToSelectedIndex()
    {
        int newIndex = propertyList.getSelectedIndex();

        // After a plain click the selection still equals pressedIndex, so nothing moves;
        // pressedIndex is then updated so the next drag step moves from the new position.
        if( newIndex != pressedIndex )
        {
            WsdlDataSourceTestStep dataSourceTestStep = getModelItem();
            dataSourceTestStep.moveProperty( dataSourceTestStep.getPropertyAt( pressedIndex ).getName(), newIndex );
            propertyList.setSelectedIndex( newIndex );
        }

        pressedIndex = newIndex;
    }
}
