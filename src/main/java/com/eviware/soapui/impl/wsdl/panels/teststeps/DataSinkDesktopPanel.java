package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The panel of a DataSink step, in the manner of {@link DataSourceDesktopPanel}: the step's properties (the values
 * each run writes) beside the type of its sink and the sink's own form.
 */
public class DataSinkDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataSinkTestStep>
{
    private JPanel configPanel;
    private JComboBox<String> dataSinkTypeCombo;
    private PropertyHolderTable propertiesTable;

    public DataSinkDesktopPanel( WsdlDataSinkTestStep dataSinkStep )
    {
        super( dataSinkStep );
        buildDesktopPanelUI();

        DataSink dataSink = dataSinkStep.getDataSink();
        if( dataSink != null )
            dataSinkTypeCombo.setSelectedItem( dataSink.getType() );
    }

    protected Component buildViewContainer()
    {
        JSplitPane split = UISupport.createHorizontalSplit( buildPropertiesPanel(), buildConfigurationPanel() );
        split.setDividerLocation( 220 );
        split.setBorder( createViewContainerBorder() );
        return split;
    }

    private JComponent buildPropertiesPanel()
    {
        JPanel panel = new JPanel( new BorderLayout() );
        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.addFixed( UISupport.createToolbarButton( new AddPropertyAction() ) );
        toolbar.addFixed( UISupport.createToolbarButton( new RemovePropertyAction() ) );
        panel.add( toolbar, BorderLayout.NORTH );
        propertiesTable = new PropertyHolderTable( getModelItem() );
        panel.add( propertiesTable, BorderLayout.CENTER );
        return UISupport.addTitledBorder( panel, "Properties" );
    }

    private JComponent buildConfigurationPanel()
    {
        configPanel = UISupport.addTitledBorder( new JPanel( new BorderLayout() ), "Configuration" );

        dataSinkTypeCombo = new JComboBox<String>( DataSinkRegistry.get().getTypes() );
        dataSinkTypeCombo.setSelectedItem( null );
        dataSinkTypeCombo.addItemListener( e -> {
            if( e.getStateChange() == ItemEvent.SELECTED )
            {
                configPanel.removeAll();
                DataSink dataSink = getModelItem().setDataSink( ( String )e.getItem() );
                configPanel.add( dataSink.getComponent(), BorderLayout.CENTER );
                configPanel.revalidate();
                configPanel.repaint();
            }
        } );

        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addLabeledFixed( "DataSink:", dataSinkTypeCombo );
        toolbar.addGlue();
        toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction(
                "/structure/steps/data/sink/start" ) ) );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( toolbar, BorderLayout.NORTH );
        panel.add( configPanel, BorderLayout.CENTER );
        return panel;
    }

    public boolean onClose( boolean canCancel )
    {
        propertiesTable.release();
        return release();
    }

    private class AddPropertyAction extends AbstractAction
    {
        public AddPropertyAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
            putValue( Action.SHORT_DESCRIPTION, "Adds a property, whose value is written to the sink" );
        }

        public void actionPerformed( ActionEvent e )
        {
            String name = UISupport.prompt( "Specify name of the new property", "Add Property", "" );
            if( StringUtils.hasContent( name ) && !getModelItem().hasProperty( name.trim() ) )
                getModelItem().addProperty( name.trim() );
        }
    }

    private class RemovePropertyAction extends AbstractAction
    {
        public RemovePropertyAction()
        {
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
            putValue( Action.SHORT_DESCRIPTION, "Removes the selected property" );
        }

        public void actionPerformed( ActionEvent e )
        {
            int row = propertiesTable.getPropertiesTable().getSelectedRow();
            if( row >= 0 )
                getModelItem().removeProperty( getModelItem().getPropertyAt( row ).getName() );
        }
    }
}
