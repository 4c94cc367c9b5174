// Stand-in for the SoapUI host core: the desktop panel of the Property Transfer step (transfers, their source and target step, property and path).
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class PropertyTransfersDesktopPanel extends ModelItemDesktopPanel<PropertyTransfersTestStep>
{
	public enum Context
	{
		SOURCE, TARGET
	}

	private final DefaultListModel<String> transferNames = new DefaultListModel<String>();
	private final JList<String> transferList = new JList<String>( transferNames );
	private JTextArea sourceArea;
	private JTextArea targetArea;
	private JComboBox<String> sourceStepCombo;
	private JComboBox<String> targetStepCombo;
	private JComboBox<String> sourcePropertyCombo;
	private JComboBox<String> targetPropertyCombo;
	private boolean fillingPropertyCombo;
	private JComboBox<PathLanguage> sourceLanguageCombo;
	private JComboBox<PathLanguage> targetLanguageCombo;
	private PropertyTransfer currentTransfer;

	public PropertyTransfersDesktopPanel( PropertyTransfersTestStep modelItem )
	{
		super( modelItem );
		buildDesktopPanelUI();
	}

	protected void buildDesktopPanelUI()
	{
		setLayout( new BorderLayout() );
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addFixed( UISupport.createToolbarButton( new AbstractAction( "Add Transfer" )
		{
			public void actionPerformed( ActionEvent e )
			{
				String name = UISupport.prompt( "Name of the new transfer", "Add Transfer", "Transfer "
						+ ( getModelItem().getTransferCount() + 1 ) );
				if( name != null && getModelItem().getTransferByName( name ) == null )
					selectTransfer( getModelItem().addTransfer( name ) );
			}
		} ) );
		add( toolbar, BorderLayout.NORTH );

		for( int i = 0; i < getModelItem().getTransferCount(); i++ )
			transferNames.addElement( getModelItem().getTransferAt( i ).getName() );
		transferList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				int ix = transferList.getSelectedIndex();
				setSelectedTransfer( ix == -1 ? null : getModelItem().getTransferAt( ix ) );
			}
		} );

		sourceArea = new JUndoableTextArea();
		targetArea = new JUndoableTextArea();
		sourceStepCombo = createStepCombo();
		targetStepCombo = createStepCombo();
		sourcePropertyCombo = new JComboBox<String>();
		targetPropertyCombo = new JComboBox<String>();
		sourceLanguageCombo = new JComboBox<PathLanguage>( PathLanguage.values() );
		targetLanguageCombo = new JComboBox<PathLanguage>( PathLanguage.values() );

		JPanel editPanel = new JPanel( new GridLayout( 2, 1 ) );
		editPanel.add( buildEndPanel( "Source", Context.SOURCE, sourceStepCombo, sourcePropertyCombo,
				sourceLanguageCombo, sourceArea ) );
		editPanel.add( buildEndPanel( "Target", Context.TARGET, targetStepCombo, targetPropertyCombo,
				targetLanguageCombo, targetArea ) );
		add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( transferList ), editPanel ),
				BorderLayout.CENTER );
		setSelectedTransfer( null );
	}

	private JComboBox<String> createStepCombo()
	{
		JComboBox<String> combo = new JComboBox<String>();
		fillStepCombo( combo );
		return combo;
	}

	/**
	 * The other steps of the test case, as they are now.
	 */
	private void fillStepCombo( JComboBox<String> combo )
	{
		combo.removeAllItems();
		combo.addItem( null );
		for( TestStep step : getModelItem().getTestCase().getTestStepList() )
			if( step != getModelItem() )
				combo.addItem( step.getName() );
	}

	/**
	 * Fills the property combo with the properties of the named step and selects the named property.
	 */
	private void fillPropertyCombo( JComboBox<String> propertyCombo, String stepName, String propertyName )
	{
		fillingPropertyCombo = true;
		propertyCombo.removeAllItems();
		propertyCombo.addItem( null );
		TestStep step = stepName == null ? null : getModelItem().getTestCase().getTestStepByName( stepName );
		if( step != null )
			for( String name : step.getPropertyNames() )
				propertyCombo.addItem( name );
		propertyCombo.setSelectedItem( propertyName );
		fillingPropertyCombo = false;
	}

	private JPanel buildEndPanel( String title, final Context context, final JComboBox<String> stepCombo,
			final JComboBox<String> propertyCombo, final JComboBox<PathLanguage> languageCombo, final JTextArea pathArea )
	{
		JPanel toolbarPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		toolbarPanel.add( new JLabel( "Step:" ) );
		toolbarPanel.add( stepCombo );
		toolbarPanel.add( new JLabel( "Property:" ) );
		toolbarPanel.add( propertyCombo );
		toolbarPanel.add( languageCombo );
		if( context == Context.SOURCE )
			customizeSourceToolbar( toolbarPanel );
		else
			customizeTargetToolbar( toolbarPanel );

		stepCombo.addActionListener( e -> {
			if( currentTransfer == null )
				return;
			String propertyName;
			if( context == Context.SOURCE )
			{
				currentTransfer.setSourceStepName( ( String )stepCombo.getSelectedItem() );
				propertyName = currentTransfer.getSourcePropertyName();
			}
			else
			{
				currentTransfer.setTargetStepName( ( String )stepCombo.getSelectedItem() );
				propertyName = currentTransfer.getTargetPropertyName();
			}
			fillPropertyCombo( propertyCombo, ( String )stepCombo.getSelectedItem(), propertyName );
			setPropertyName( context, ( String )propertyCombo.getSelectedItem() );
		} );
		propertyCombo.addActionListener( e -> {
			if( currentTransfer != null && !fillingPropertyCombo )
				setPropertyName( context, ( String )propertyCombo.getSelectedItem() );
		} );
		languageCombo.addActionListener( e -> {
			if( currentTransfer == null )
				return;
			if( context == Context.SOURCE )
				currentTransfer.setSourcePathLanguage( ( PathLanguage )languageCombo.getSelectedItem() );
			else
				currentTransfer.setTargetPathLanguage( ( PathLanguage )languageCombo.getSelectedItem() );
			pathLanguageSelectedHandler( context );
		} );
		pathArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( currentTransfer == null )
					return;
				if( context == Context.SOURCE )
					currentTransfer.setSourcePath( pathArea.getText() );
				else
					currentTransfer.setTargetPath( pathArea.getText() );
			}
		} );

		JPanel panel = new JPanel( new BorderLayout() );
		panel.setBorder( BorderFactory.createTitledBorder( title ) );
		panel.add( toolbarPanel, BorderLayout.NORTH );
		panel.add( new JScrollPane( pathArea ), BorderLayout.CENTER );
		return panel;
	}

	private void setPropertyName( Context context, String propertyName )
	{
		if( context == Context.SOURCE )
			currentTransfer.setSourcePropertyName( propertyName );
		else
			currentTransfer.setTargetPropertyName( propertyName );
	}

	protected void customizeSourceToolbar( JPanel toolbarPanel )
	{
	}

	protected void customizeTargetToolbar( JPanel toolbarPanel )
	{
	}

	protected void pathLanguageSelectedHandler( Context context )
	{
	}

	/**
	 * Shows the transfer in the source and target editors (or empties them for null).
	 */
	protected void setSelectedTransfer( PropertyTransfer transfer )
	{
		currentTransfer = null;
		fillStepCombo( sourceStepCombo );
		fillStepCombo( targetStepCombo );
		sourceStepCombo.setSelectedItem( transfer == null ? null : transfer.getSourceStepName() );
		targetStepCombo.setSelectedItem( transfer == null ? null : transfer.getTargetStepName() );
		fillPropertyCombo( sourcePropertyCombo, transfer == null ? null : transfer.getSourceStepName(),
				transfer == null ? null : transfer.getSourcePropertyName() );
		fillPropertyCombo( targetPropertyCombo, transfer == null ? null : transfer.getTargetStepName(),
				transfer == null ? null : transfer.getTargetPropertyName() );
		sourceLanguageCombo.setSelectedItem( transfer == null ? null : transfer.getSourcePathLanguage() );
		targetLanguageCombo.setSelectedItem( transfer == null ? null : transfer.getTargetPathLanguage() );
		sourceArea.setText( transfer == null ? "" : transfer.getSourcePath() );
		targetArea.setText( transfer == null ? "" : transfer.getTargetPath() );
		currentTransfer = transfer;

		boolean enabled = transfer != null;
		sourceStepCombo.setEnabled( enabled );
		targetStepCombo.setEnabled( enabled );
		sourcePropertyCombo.setEnabled( enabled );
		targetPropertyCombo.setEnabled( enabled );
		sourceLanguageCombo.setEnabled( enabled );
		targetLanguageCombo.setEnabled( enabled );
		sourceArea.setEnabled( enabled );
		targetArea.setEnabled( enabled );
	}

	public void selectTransfer( PropertyTransfer transfer )
	{
		String name = transfer.getName();
		if( !transferNames.contains( name ) )
			transferNames.addElement( name );
		transferList.setSelectedValue( name, true );
	}

	public PropertyTransfer getCurrentTransfer()
	{
		return currentTransfer;
	}

	public JTextArea getSourceArea()
	{
		return sourceArea;
	}

	public JTextArea getTargetArea()
	{
		return targetArea;
	}
}
