/*
 * Turns one XML-valued property of another test step into rows. A row XPath selects nodes, and
 * each column XPath, evaluated against a selected node, gives one property value. load reads the
 * source property at run time, expands the row path, derives a namespace prefix from it and stores
 * the selected nodes; next then walks those nodes by rowIndex. columnPaths is kept index-aligned
 * with the container's property names: the reader-based load pads it with name + "/text()", and
 * the inner property listener adds, removes and moves entries in step. getComponent lazily builds
 * a Swing form whose listeners write every edit back into the fields and call saveConfig.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceImpl;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.ListDataListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.components.StringListFormComponent;
import com.eviware.soapui.support.components.TestStepComboBoxModel;
import com.eviware.soapui.support.components.TestStepPropertyComboBoxModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListDataEvent;
import javax.swing.text.Document;

import org.apache.xmlbeans.XmlObject;

public class XmlDataSource extends AbstractDataSource
{
	public final static MessageSupport messages = MessageSupport.getMessages(XmlDataSource.class);

	public static final String TYPE = "XML";

	private static final String COLUMN_PATH = "columnPath";
	private static final String ROW_PATH = "rowPath";
	private static final String SOURCE_STEP = "sourceStep";
	private static final String SOURCE_PROPERTY = "sourceProperty";
	private static final String XPATH_TEXT_SUFFIX = "/text()";

	private final InternalTestPropertyListener propertyListener = new InternalTestPropertyListener();
	/**
	 * One XPath per data source property, in the same order as propertyNames; next uses index c
	 * both for the path and for the column name.
	 */
	private final List<String> columnPaths = new ArrayList<>();
	private String sourceStepName;
	private String rowPath;
	/**
	 * Nodes selected by the latest load; null means not loaded, which isLoaded and isExhausted
	 * both rely on.
	 */
	private XmlObject[] rows;
	/**
	 * Index of the next row to return; load resets it to 0.
	 */
	private int rowIndex;
	private JPanel panel;
	private List<String> propertyNames;
	private StringListFormComponent columnsComponent;
	private JComboBox sourceStepCombo;
	private JTextArea rowPathArea;
	private String sourcePropertyName;
	private JComboBox sourcePropertyCombo;
	private SimpleForm form;
	private String expandedRowPath;
	/**
	 * Text returned by XmlUtils.extractNamespaces for the expanded row path; next prepends it to
	 * every column path.
	 */
	private String namespaces;

	private TestStepComboBoxModel stepModel;
	private TestStepPropertyComboBoxModel propertyModel;

	public XmlDataSource()
	{
		super( TYPE, messages.get( "XmlDataSource.Description" ) );
	}

	@Override
	public void prepare( TestCaseRunner testRunner, TestCaseRunContext context, List<String> propertiesToUse )
			throws Exception
	{
		// Clears earlier results so that isLoaded stays false until load runs again.
		rows = null;

		sendAnalytics( ReadyApiActions.XML_DATASOURCE );

	}

	@Override
	public void load( TestCaseRunner testRunner, TestCaseRunContext context, List<String> propertiesToUse )
			throws Exception
	{
		// next pairs properties and column paths by index, so their counts must match; for
		// example, 3 properties and 2 paths fail here before any XML is read.
		if( propertiesToUse.size() != columnPaths.size() )
			throw new Exception( messages.get( "XmlDataSource.PropertyCountNotMeetColumnCount.ErrorMessage" ) );

		rowIndex = 0;

		// The row path is expanded once per load, while column paths are expanded again for every
		// row in next.
		expandedRowPath = PropertyExpander.expandProperties( context, rowPath );
		namespaces = XmlUtils.extractNamespaces( expandedRowPath );
		TestStep testStep = testRunner.getTestCase().getTestStepByName( sourceStepName );
		if( testStep != null )
		{
			String value = testStep.getPropertyValue( sourcePropertyName );
			// A null, blank or whitespace-only value is reported as a missing property instead of
			// being parsed.
			if( value != null && value.trim().length() > 0 )
			{
				XmlObject xmlDoc = XmlUtils.createXmlObject( value );

				try
				{
					// A bad row XPath surfaces as a RuntimeException from selectPath and is
					// rethrown with the unexpanded rowPath in the message.
					rows = xmlDoc.selectPath( expandedRowPath );
				}
				catch( RuntimeException e )
				{
					throw new Exception( String.format( messages.get( "XmlDataSource.IncorrectRowXPathExpression.ErrorMessage" ), rowPath ), e );
				}
			}
			else
				throw new Exception( String.format( messages.get( "XmlDataSource.MissingProperty.ErrorMessage" ), sourcePropertyName ) );
		}
		else
			throw new Exception( String.format( messages.get( "XmlDataSource.MissingSourceStep.ErrorMessage" ), sourceStepName ) );
	}

	@Override
	public boolean isLoaded()
	{
		if( rows != null )
			return true;

		return false;
	}

	@Override
	public JComponent getPreparedProperties()
	{
		return null;
	}

	@Override
	public boolean isExhausted()
	{
		// Before load, rows is null and this reports not exhausted; next checks isLoaded first to
		// cover that case.
		if( rows != null && rowIndex >= rows.length )
			return true;

		return false;
	}

	/**
	 * synchronized so that reading rows[rowIndex] and incrementing rowIndex happen as one step for
	 * concurrent callers.
	 */
	@Override
	public synchronized StringToStringMap next( TestCaseRunner testRunner, TestCaseRunContext context,
			List<String> columns ) throws Exception
	{
		if( !isLoaded() )
			return null;
		if( isExhausted() )
			return null;

		StringToStringMap result = new StringToStringMap();

		// With null columns no values are read, but the row is still consumed and an empty map is
		// returned.
		if( columns != null )
		{
			XmlObject row = rows[rowIndex];
			for( int c = 0; c < columnPaths.size(); c++ )
			{
				String xpath = PropertyExpander.expandProperties( context, columnPaths.get( c ) );

				try
				{
					// If a column's lookup throws, the error is logged and that column is left out
					// of the map, while the other columns still get their values.
					result.put( columns.get( c ), XmlUtils.selectFirstNodeValue( row, namespaces + xpath ) );
				}
				catch( RuntimeException e )
				{
					SoapUI.logError( e );
				}
			}
		}

		// The row advances even when some columns failed.
		rowIndex++;

		return result;
	}

	@Override
	public void init( DataSourceConfig sourceConfig, com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer source )
	{
		// The reader-based load pads columnPaths from propertyNames, so propertyNames must be set
		// before that load runs.
		propertyNames = source.getOrderedPropertyNames();
		// The listener keeps columnPaths aligned with property additions, removals and moves.
		source.addTestPropertyListener( propertyListener );
		super.init( sourceConfig, source );
	}

	@Override
	public void release()
	{
		// Undoes the listener registration from init; the combo models exist only if getComponent
		// was called, hence the null checks.
		getDataSourceContainer().removeTestPropertyListener( propertyListener );
		if( propertyModel != null )
			propertyModel.release();
		if( stepModel != null )
			stepModel.release();

		PropertyExpansionPopupListener.disable( rowPathArea );

		super.release();
	}

	@Override
	public JComponent getComponent()
	{
		// Built once and reused on later calls.
		if( panel == null )
		{
			panel = new JPanel( new BorderLayout() );

			form = new SimpleForm();
			form.addSpace( 5 );

			stepModel = new TestStepComboBoxModel( getDataSourceContainer().getTestCase() );
			sourceStepCombo = form.appendComboBox( messages.get( "XmlDataSource.SourceStep.Label" ), stepModel,
					messages.get( "XmlDataSource.SourceStep.Description" ) );
			// The saved step is selected before the listener is added, so this initial selection
			// does not trigger saveConfig.
			sourceStepCombo.setSelectedItem( sourceStepName );
			sourceStepCombo.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					sourceStepName = ( String )sourceStepCombo.getSelectedItem();
					WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName( sourceStepName );
					// An unknown step name leaves the property combo showing the previous step's
					// properties.
					if( step != null )
						propertyModel.setTestStep( step );
					saveConfig();
				}
			} );

			// step is null when sourceStepName matches no step and is passed to the model as is.
			WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName( sourceStepName );
			propertyModel = new TestStepPropertyComboBoxModel( step );
			sourcePropertyCombo = form.appendComboBox( messages.get( "XmlDataSource.SourceProperty.Label" ), propertyModel,
					messages.get( "XmlDataSource.SourceProperty.Description" ) );
			sourcePropertyCombo.setSelectedItem( sourcePropertyName );
			sourcePropertyCombo.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					sourcePropertyName = ( String )sourcePropertyCombo.getSelectedItem();
					saveConfig();
				}
			} );

			rowPathArea = new JUndoableTextArea( 80, 5 );
			// The prompt text is set before the document listener is attached, so it is not copied
			// into rowPath unless the user edits it.
			if( StringUtils.hasContent( rowPath ) )
				rowPathArea.setText( rowPath );
			else
				rowPathArea.setText( messages.get( "XMLDataSource.CTA.RowText" ) );
			PropertyExpansionPopupListener.enable( rowPathArea, getDataSourceContainer().getModelItem() );
			rowPathArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
			{
				public void update( Document document )
				{
					// Each document change stores the full text and saves the config.
					rowPath = rowPathArea.getText();
					saveConfig();
				}
			} );

			Dimension dim = new Dimension( 900, 100 );
			Dimension buttonDim = new Dimension( 40, 20 );

			JScrollPane scroller = new JScrollPane( rowPathArea );
			JPanel p = new JPanel( new BorderLayout() );
			p.add( scroller, "Center" );

			Box buttons = new Box( BoxLayout.Y_AXIS );
			JButton selectRowXPath = new JButton( new SelectRowXPathAction() );
			selectRowXPath.setPreferredSize( buttonDim );
			buttons.add( selectRowXPath );
			buttons.add( Box.createVerticalGlue() );
			buttons.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
			p.add( buttons, "East" );
			p.setPreferredSize( dim );

			form.setRowAlignment( "fill", "pref", "grow" );
			form.append( messages.get( "XmlDataSource.XPathRow.Label" ), p );

			columnsComponent = new StringListFormComponent( messages.get( "XmlDataSource.XPathColumn.Tooltip" ), false );
			columnsComponent.addButton( new SelectColumnXPathAction(), true ).setPreferredSize( buttonDim );
			// The placeholder is added to columnPaths itself, not only to the list display, so
			// saves include it.
			if( columnPaths.size() == 0 )
				columnPaths.add( messages.get( "XMLDataSource.CTA.ColText" ) );
			columnsComponent.setData( columnPaths.toArray( new String[columnPaths.size()] ) );
			columnsComponent.setPreferredSize( dim );
			columnsComponent.getList().getModel().addListDataListener( new ListDataListenerAdapter()
			{
				protected void update( ListDataEvent e )
				{
					// Any list change replaces columnPaths wholesale from the component, so the
					// list order defines the column order.
					columnPaths.clear();
					columnPaths.addAll( Arrays.asList( columnsComponent.getData() ) );
					saveConfig();
				}
			} );
			form.append( messages.get( "XmlDataSource.XPathColumn.Label" ), columnsComponent );

			panel.add( form.getPanel() );
		}

		return panel;
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		// Only the step name is trimmed; the other values are kept as stored.
		sourceStepName = reader.readString( SOURCE_STEP, "" ).trim();
		sourcePropertyName = reader.readString( SOURCE_PROPERTY, "" );
		rowPath = reader.readString( ROW_PATH, "" );
		columnPaths.addAll( Arrays.asList( reader.readStrings( COLUMN_PATH ) ) );

		// Pads by position, not by name. Example: properties [id, name, price] with one saved path
		// get the extra entries "name/text()" and "price/text()".
		while( columnPaths.size() < propertyNames.size() )
		{
			columnPaths.add( propertyNames.get( columnPaths.size() ) + XPATH_TEXT_SUFFIX );
		}
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( SOURCE_STEP, sourceStepName );
		builder.add( SOURCE_PROPERTY, sourcePropertyName );
		builder.add( ROW_PATH, rowPath );
		builder.add( COLUMN_PATH, columnPaths.toArray( new String[columnPaths.size()] ) );
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<>();
		// Only the row path is scanned for property expansions.
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(), this,
				ROW_PATH ) );
		return result.toArray( new PropertyExpansion[result.size()] );
	}

	public XPathReference[] getXPathReferences()
	{
		List<XPathReference> result = new ArrayList<>();
		// Gives nothing when the row path is empty or the step or property is missing. Otherwise
		// it gives one reference bound to rowPath, plus one per column bound through
		// ColumnXPathValue's "value" so that edits write back into columnPaths.
		if( StringUtils.hasContent( rowPath ) )
		{
			WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName( sourceStepName );
			if( step != null )
			{
				TestProperty property = step.getProperty( sourcePropertyName );
				if( property != null )
				{
					result.add( new XPathReferenceImpl( String.format(
							messages.get( "XmlDataSource.RowXPath.Message" ), getDataSourceContainer().getModelItem().getName() ), property,
							this, ROW_PATH ) );

					for( int c = 0; c < columnPaths.size(); c++ )
					{
						result.add( new XPathReferenceImpl( String.format(
								messages.get( "XmlDataSource.ColumnXPath.Message" ), getDataSourceContainer().getModelItem().getName() ), property,
								new ColumnXPathValue( c ), "value" ) );
					}
				}
			}
		}

		return result.toArray( new XPathReference[result.size()] );
	}

	public String getRowPath()
	{
		return rowPath;
	}

	public void setRowPath( String path )
	{
		rowPath = path;
	}

	private final class InternalTestPropertyListener extends TestPropertyListenerAdapter
	{
		InternalTestPropertyListener()
		{
		}

		@Override
		public void propertyAdded( String name )
		{
			// A new property is appended at the end with the default column path name + "/text()".
			columnPaths.add( name + XPATH_TEXT_SUFFIX );
			propertyNames.add( name );
			if( columnsComponent != null )
				columnsComponent.setData( columnPaths.toArray( new String[columnPaths.size()] ) );
		}

		@Override
		public void propertyRemoved( String name )
		{
			// The index found in propertyNames is removed from both lists, which relies on the two
			// lists staying aligned.
			int ix = propertyNames.indexOf( name );
			columnPaths.remove( ix );
			propertyNames.remove( ix );
			if( columnsComponent != null )
				columnsComponent.setData( columnPaths.toArray( new String[columnPaths.size()] ) );
		}

		@Override
		public void propertyMoved( String name, int oldIndex, int newIndex )
		{
			// A move applies the same remove-then-insert to both lists so that they stay aligned.
			String column = columnPaths.remove( oldIndex );
			propertyNames.remove( oldIndex );

			columnPaths.add( newIndex, column );
			propertyNames.add( newIndex, name );
			if( columnsComponent != null )
				columnsComponent.setData( columnPaths.toArray( new String[columnPaths.size()] ) );
		}
	}

	@Override
	public void addExternalDependency( List<ExternalDependency> dependencies )
	{
	}

	private class SelectRowXPathAction extends AbstractAction
	{
		public SelectRowXPathAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION, XmlDataSource.messages.get( "XmlDataSource.SelectRowXPathAction.Description" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlTestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName( sourceStepName );
			if( testStep == null || testStep.getProperty( sourcePropertyName ) == null )
			{
				UISupport.showErrorMessage( XmlDataSource.messages.get( "XmlDataSource.MissingRow.ErrorMessage" ) );
				return;
			}

			TestProperty property = testStep.getProperty( sourcePropertyName );
			String xml = property.getValue();
			// Falls back to the property's default value when the current value is empty.
			if( StringUtils.isNullOrEmpty( xml ) )
				xml = property.getDefaultValue();

			if( StringUtils.isNullOrEmpty( xml ) )
			{
				UISupport.showErrorMessage( XmlDataSource.messages.get( "XmlDataSource.RowPropertyEmpty.ErrorMessage" ) );
				return;
			}
			else
				try
				{
					// Parses the XML before opening the dialog, so a parse exception lands in the
					// catch block and shows an error.
					XmlUtils.createXmlObject( xml );

					String xpath = NodePathSelectDialog
                            .selectNodePath(XmlDataSource.messages.get("XmlDataSource.NodePathSelectionDialog.Row.Title"),
                                    XmlDataSource.messages.get("XmlDataSource.NodePathSelectionDialog.Row.Description"), xml,
                                    rowPath, PathLanguage.XPATH);

					// A null result leaves the row path unchanged; setting the text fires the
					// document listener, which stores the path and saves.
					if( xpath != null )
					{
						rowPathArea.setText( xpath );
					}
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( String
							.format( XmlDataSource.messages.get( "XmlDataSource.FailedToSelectXPath.ErrorMessage" ), xml ) );
					return;
				}
		}
	}

	private class SelectColumnXPathAction extends AbstractAction
	{
		public SelectColumnXPathAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( SHORT_DESCRIPTION, XmlDataSource.messages.get( "XmlDataSource.SelectColumnXPathAction.Description" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			JList list = columnsComponent.getList();
			int ix = list.getSelectedIndex();
			// A list entry must be selected because the chosen path replaces it.
			if( ix == -1 )
			{
				UISupport.showErrorMessage( XmlDataSource.messages.get( "XmlDataSource.NoColumnPathSelected.ErrorMessage" ) );
				return;
			}

			DefaultListModel model = ( DefaultListModel )list.getModel();

			WsdlTestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName( sourceStepName );
			if( testStep == null || testStep.getProperty( sourcePropertyName ) == null )
			{
				UISupport.showErrorMessage( XmlDataSource.messages.get( "XmlDataSource.MissingRow.ErrorMessage" ) );
				return;
			}

			TestProperty property = testStep.getProperty( sourcePropertyName );
			String xml = property.getValue();
			if( StringUtils.isNullOrEmpty( xml ) )
				xml = property.getDefaultValue();

			if( StringUtils.isNullOrEmpty( xml ) )
			{
				UISupport.showErrorMessage( XmlDataSource.messages.get( "XmlDataSource.RowPropertyEmpty.ErrorMessage" ) );
				return;
			}
			else
				try
				{
					XmlUtils.createXmlObject( xml );

					String xpath = NodePathSelectDialog
                            .selectNodePath(XmlDataSource.messages.get("XmlDataSource.NodePathSelectionDialog.Column.Title"),
                                    XmlDataSource.messages.get("XmlDataSource.NodePathSelectionDialog.Column.Description"), xml,
                                    rowPath, PathLanguage.XPATH);

					if( xpath != null )
					{
						// Makes the path relative to a row: it strips the row path, then a leading
						// predicate and a slash. Example: rowPath "//item" and selection
						// "//item[2]/name" give "[2]/name", then "/name", then "name".
						if( xpath.startsWith( rowPath ) )
						{
							xpath = xpath.substring( rowPath.length() ).trim();
							if( xpath.startsWith( "[" ) )
							{
								int cx = xpath.indexOf( ']' );
								if( cx != -1 )
									xpath = xpath.substring( cx + 1 );
							}

							if( xpath.startsWith( "/" ) )
								xpath = xpath.substring( 1 );

							// Changing the list model fires the list data listener, which copies
							// the list into columnPaths and saves.
							model.setElementAt( xpath, ix );
						}
						else
							UISupport.showErrorMessage( XmlDataSource.messages
									.get( "XmlDataSource.ColumnXPathMustStartWithRowPath.ErrorMessage" ) );
					}
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( String.format(
							XmlDataSource.messages.get( "XmlDataSource.FailedToSelectXPathForRowProperty.ErrorMessage" ), xml ) );
					return;
				}
		}
	}

	/**
	 * Reads and writes the columnPaths entry at a fixed index, for the XPath references built in
	 * getXPathReferences; after entries move, it refers to whatever path is now at that position.
	 */
	public class ColumnXPathValue
	{
		private final int index;

		public ColumnXPathValue( int index )
		{
			this.index = index;
		}

		public String getValue()
		{
			return columnPaths.get( index );
		}

		public void setValue( String value )
		{
			columnPaths.set( index, value );
		}
	}

}
