/*
 * Reads a JSON value from a chosen property of a chosen test step and turns it into data-source
 * rows. A run calls prepare, which clears rowNodes, then load, which expands the row path, parses
 * the JSON into a tree and collects the row nodes, then next repeatedly until isExhausted. Each
 * next call looks up every column path relative to the current row node and maps the single value
 * found to the property name at the same index. The settings are written and read through save and
 * load(reader), and the lazily built editor panel pushes each edit back into the fields and calls
 * saveConfig. An inner listener keeps columnPaths aligned by index with the container's property
 * names.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.ListDataListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.components.StringListFormComponent;
import com.eviware.soapui.support.components.TestStepComboBoxModel;
import com.eviware.soapui.support.components.TestStepPropertyComboBoxModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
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

public class JSONDataSource extends AbstractDataSource
{
	public static final MessageSupport messages = MessageSupport.getMessages(JSONDataSource.class);

	public final static String TYPE = "JSON";
	/**
	 * Keys that save writes and load(reader) reads; the two methods must use the same key for each
	 * setting.
	 */
	private static final String columnPathKey = "columnPath";
	private static final String rowPathKey = "rowPath";
	private static final String sourceStepKey = "sourceStep";
	private static final String sourcePropertyKey = "sourceProperty";

	/**
	 * One path per data-source property, matched by index: the path at colIndex fills
	 * loadPropertyNames.get(colIndex) in next, and the property listener keeps this list in the
	 * same order as propertyNames.
	 */
	private List<String> columnPaths = new ArrayList<String>();
	/**
	 * Null means not loaded: prepare sets it to null and load fills it, possibly with an empty
	 * array when nothing matches.
	 */
	private JsonTreeNode[] rowNodes;
	/**
	 * Index of the row next will return; reset to 0 by load.
	 */
	private int rowIndex;
	private JPanel panel;
	private StringListFormComponent columnPathsComponent;
	private JComboBox sourceStepComboBox;
	private JTextArea rowPathArea;
	private JComboBox sourcePropertyComboBox;
	private String sourceStepName;
	private String sourcePropertyName;
	/**
	 * Kept unexpanded; property expansions are resolved against the run context on every load.
	 */
	private String rowPathText;
	private TestStepComboBoxModel stepComboBoxModel;
	private TestStepPropertyComboBoxModel propertyComboBoxModel;
	private List<String> propertyNames;
	/**
	 * Registered with the container in init and removed in release.
	 */
	private final InternalTestPropertyListener propertyListener = new InternalTestPropertyListener();



	public JSONDataSource() {
		super( TYPE, "Extracts properties from an JSON Property" );
	}

	public void prepare( TestCaseRunner runner, TestCaseRunContext context, List<String> loadPropertyNames ) throws Exception {
		// Clearing rowNodes makes isLoaded false, so each run must call load again before next
		// returns rows.
		rowNodes = null;
		sendAnalytics( ReadyApiActions.JSON_DATASOURCE );
	}

	/*
		If the JSON path is to an array, the array index should be removed for comparison
	 */
	private String stripArrayIndex( String path )
	{
		// Only a trailing index is removed, because the pattern has to match the whole string:
		// "$.items[2]" becomes "$.items", while "$.items[2].name" and a quoted key such as
		// "['id']" come back unchanged.
		String newpath = path;

		// Does the end of the path have a square bracket containing digits representing array index?
		if( Pattern.compile( ".*\\[\\d+\\]" ).matcher( newpath ).matches() )
		{
			//The path ends with an array element
			//Strip the array element
			for( int i = newpath.length() - 1; i >= 0 ; i-- )
			{
				//Search from end of path until you find open square bracket
				String testChar = newpath.substring( i, i + 1 );
				// Scanning from the end finds the bracket that opens the trailing index; with
				// "$.a[1][2]" only "[2]" is cut, giving "$.a[1]".
				if( testChar.equalsIgnoreCase( "[" ) ){
					newpath = newpath.substring( 0, i );
					break;
				}
			}
		}

		return newpath;
	}

	private boolean startsWithPath( String path, String startWithPath )
	{
		// Both sides are normalized first, so bracket-quoted and dotted forms of the same path
		// compare as equal, ignoring case.
		path = normalizePath(path);
		startWithPath = normalizePath(startWithPath);

		if ( !path.toLowerCase().startsWith( startWithPath.toLowerCase() ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	private String normalizePath( String path ) {
		// Turns bracket-quoted names into dot notation: "$['store']['book']" becomes
		// "$.store.book".
		path = path.replace("['", ".");
		path = path.replace("']", "");
		return path;
	}

	private boolean pathsEqualIgnoreCase( String first, String second )
	{
		first = normalizePath(first);
		second = normalizePath(second);
		if ( ! first.equalsIgnoreCase(second) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * A node counts as repeated, an array node, when its first child's path minus a trailing index
	 * equals its own path. For example, "$.items" whose first child is "$.items[0]" qualifies, and
	 * a node with no children never does.
	 */
	private Boolean isRepeatedPath( JsonTreeNode node )
	{
		Boolean isRepeatedPath = Boolean.FALSE;

		String jsonPath = node.getJsonPath();
		if ( node.getChildCount() > 0 )
		{
			String childPath = node.getChild( 0 ).getJsonPath();
			//If this is a repeated path, the array index should be removed for comparison
			String childPathNoArray = stripArrayIndex( childPath );
			isRepeatedPath = jsonPath.equalsIgnoreCase( childPathNoArray );
		}

		return isRepeatedPath;
	}

	/**
	 * Walks the tree depth first. A node that matches and is not an array node is added, and the
	 * walk does not go below it. Otherwise the walk descends only into children whose path, with
	 * or without a trailing index, is a case-insensitive prefix of the searched path. Example: for
	 * "$.items", the array node "$.items" is skipped because it is repeated, then each
	 * "$.items[0]", "$.items[1]" matches once its index is stripped, so every array element
	 * becomes a row.
	 */
	private void collectMatchingNodes( String path, JsonTreeNode node, List<JsonTreeNode> result ) {

		String jsonPath = node.getJsonPath();
		String jsonPathNoArray = stripArrayIndex( jsonPath );

		//A node matches if it is not a repeated path and the JSON path is identical to the path being
		//searched for or if the whole JSON path matches after stripping array index

		if ( !isRepeatedPath( node ) && ( pathMatches( path, jsonPath ) || pathMatches( path, jsonPathNoArray ) ) )
		{
			result.add(node);
		}
		else
		{
			int count = node.getChildCount();
			for( int i = 0; i < count; i++ ) {
				String nodePath = node.getChild( i ).getJsonPath();
				String nodePathNoArray = stripArrayIndex( nodePath );

				//Only continue search if searched path is a prefix of the node path
				if ( isPathPrefix( path, nodePath ) || isPathPrefix( path, nodePathNoArray ) )
				{
					collectMatchingNodes( path, node.getChild( i ), result );
				}
			}
		}
	}

	private boolean pathMatches( String path, String jsonPath ) {
		// Tries an exact case-insensitive match first, then a match after normalization, so
		// "$['a']" matches "$.a".
		if ( (path.equalsIgnoreCase( jsonPath )) || ( pathsEqualIgnoreCase( path, jsonPath ) ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean isPathPrefix( String searchPath, String nodePath )
	{
		// True when nodePath is a case-insensitive prefix of searchPath, either as written or
		// after both are normalized.
		if ( searchPath.toLowerCase().startsWith( nodePath.toLowerCase() ) || ( startsWithPath( searchPath, nodePath ) ))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The results are in the order the depth-first walk reaches them, and that order sets the row
	 * order that next follows.
	 */
	private JsonTreeNode[] findMatchingNodes( String path,  JsonTreeNode node )
	{
		List<JsonTreeNode> result = new ArrayList<JsonTreeNode>();
		collectMatchingNodes( path, node, result);
		return result.toArray( new JsonTreeNode[result.size()] );
	}

	public void load( TestCaseRunner runner, TestCaseRunContext context, List<String> loadPropertyNames ) throws Exception {
		rowIndex = 0;
		// The row path is expanded here, at load time, so expansions pick up the current context
		// values.
		String rowPath = PropertyExpander.expandProperties( context, rowPathText);
		TestStep testStep = runner.getTestCase().getTestStepByName( sourceStepName );

		if (testStep != null) {
			String sourceValue = testStep.getPropertyValue( sourcePropertyName );
			// A blank or whitespace-only value is treated as missing and fails the load.
			if ((sourceValue == null) || (sourceValue.trim().length() <= 0)) {
				throw new Exception( "Missing property [" + sourcePropertyName + "] in JSONDataSource" );
			}

			JsonUtil util = new JsonUtil();
			JsonTreeModel model = new JsonTreeModel( util.parseTrimmedText( sourceValue ) );
			// rowNodes may be empty when nothing matches, and then isExhausted is true at once.
			rowNodes = findMatchingNodes( rowPath, model.getRootNode() );
		}
		else {
			throw new Exception( "Missing testStep [" + sourceStepName + "] in JSONDataSource" );
		}
	}

	public boolean isLoaded() {
		return rowNodes != null;
	}

	public JComponent getPreparedProperties() {
		return null;
	}

	public boolean isExhausted() {
		// Before load, rowNodes is null, so this returns false even though next returns null.
		return rowNodes != null && rowIndex >= rowNodes.length;
	}

	public synchronized StringToStringMap next( TestCaseRunner runner, TestCaseRunContext context,
	                                            List<String> loadPropertyNames ) throws Exception {
		// Returns null both before load and after the last row.
		if (rowNodes == null || ( rowIndex >= rowNodes.length) ) {
			return null;
		}

		StringToStringMap row = new StringToStringMap();
		// With a null name list, an empty map is returned and the row is still consumed.
		if (loadPropertyNames != null) {
			JsonTreeNode currentRow = rowNodes[ rowIndex ];
			for ( int colIndex = 0; colIndex < columnPaths.size(); colIndex++ ) {
				String path = PropertyExpander.expandProperties( context, columnPaths.get( colIndex ) );
				// A bare key is wrapped into bracket form and appended to the row node's path:
				// with row "$.items[0]" and column "name", the search path is
				// "$.items[0]['name']", which normalizes to "$.items[0].name". Empty paths and
				// paths starting with "." are appended as written.
				if ( !path.equals( "" ) && !path.startsWith( "." ) ) {
					path = "['" + path + "']";
				}

				try {
					JsonTreeNode[] nodes = findMatchingNodes( currentRow.getJsonPath() + path, currentRow );
					// A value is stored only when exactly one node matches. With zero or several
					// matches the property is left out, and columns beyond the number of load
					// names are ignored.
					if ( ( nodes.length == 1 ) && ( colIndex < loadPropertyNames.size() ) ) {
						row.put( loadPropertyNames.get( colIndex ), nodes[0].getValue(1).toString() );
					}
				}
				catch ( RuntimeException e ) {
					SoapUI.logError( e );
				}
			}
		}

		// The index advances even when no column produced a value.
		rowIndex++;
		return row;
	}

	@Override public void init( DataSourceConfig config, DataSourceContainer dsc )
	{
		// propertyNames has to be set before load(reader) runs, because that method pads
		// columnPaths to its size, so it is assigned ahead of super.init.
		propertyNames = dsc.getOrderedPropertyNames();
		dsc.addTestPropertyListener( propertyListener);

		super.init( config, dsc );
	}

	@Override public void release()
	{
		// The null checks cover the case where getComponent was never called and no editor parts
		// exist.
		getDataSourceContainer().removeTestPropertyListener( propertyListener );
		if( propertyComboBoxModel != null )
			propertyComboBoxModel.release();
		if( stepComboBoxModel != null )
			stepComboBoxModel.release();
		if( rowPathArea != null )
			PropertyExpansionPopupListener.disable( rowPathArea );
		super.release();
	}

	public JComponent getComponent()
	{
		// The panel is built once and then returned from the cache.
		if( panel == null )
		{
			panel = new JPanel( new BorderLayout() );
			SimpleForm form = new SimpleForm();

			form.addSpace( 5 );


			// step select combobox
			stepComboBoxModel = new TestStepComboBoxModel( getTestCase() );
			sourceStepComboBox = form.appendComboBox( "Source Step", stepComboBoxModel, "Source step to select from" );
			// The stored selection is applied before the listener is added, so setting up the
			// panel does not trigger saveConfig.
			sourceStepComboBox.setSelectedItem( sourceStepName );
			sourceStepComboBox.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent event )
				{
					// A step name that does not resolve leaves the property list pointing at its
					// previous step, but the name is still saved.
					sourceStepName = ( String )sourceStepComboBox.getSelectedItem();
					WsdlTestStep testStep = getTestCase().getTestStepByName( sourceStepName );
					if (testStep != null) {
						propertyComboBoxModel.setTestStep( testStep );
					}
					saveConfig();
				}
			} );

			// source property select combobox
			WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName( sourceStepName );
			propertyComboBoxModel = new TestStepPropertyComboBoxModel( step );
			sourcePropertyComboBox = form.appendComboBox( "Source Property", propertyComboBoxModel, "Source Property to select from" );
			sourcePropertyComboBox.setSelectedItem( sourcePropertyName );

			sourcePropertyComboBox.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent event )
				{
					sourcePropertyName = ( String )sourcePropertyComboBox.getSelectedItem();
					saveConfig();
				}

			} );

			rowPathArea = new JUndoableTextArea( 80, 5 );
			// When no row path is stored, a prompt message is shown instead. The document listener
			// is added afterwards, so the prompt is saved only once the text is edited.
			if (StringUtils.hasContent(rowPathText))
				rowPathArea.setText( rowPathText );
			else
				rowPathArea.setText(messages.get("JSONDataSource.CTA.RowText"));


			PropertyExpansionPopupListener.enable( rowPathArea, getDataSourceContainer().getModelItem() );
			// Every text change, including one made by SelectRowPathAction, copies the text into
			// rowPathText and saves.
			rowPathArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
			{
				public void update( Document doc )
				{
					rowPathText = rowPathArea.getText();
					saveConfig();
				}
			} );

			JScrollPane rowPathScrollPane = new JScrollPane( rowPathArea );
			JPanel rowPathSubPanel = new JPanel( new BorderLayout() );
			rowPathSubPanel.add( rowPathScrollPane, BorderLayout.CENTER );

			Box rowPathOptionsPanel = new Box( BoxLayout.Y_AXIS );
			JButton xpathSelectButton = new JButton( new SelectRowPathAction() );
			xpathSelectButton.setPreferredSize( new Dimension( 40, 20 ) );

			rowPathOptionsPanel.add( xpathSelectButton );
			rowPathOptionsPanel.add( Box.createVerticalGlue() );
			rowPathOptionsPanel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );


			rowPathSubPanel.add( rowPathOptionsPanel, BorderLayout.EAST );
			rowPathSubPanel.setPreferredSize( new Dimension( 900, 100 ) );

			form.setRowAlignment( "fill", "pref", "grow" );
			form.append( "Row Path", rowPathSubPanel );

			columnPathsComponent = new StringListFormComponent( "Path selections for each property", true );
			columnPathsComponent.addButton( new SelectColumnPathAction(), true ).setPreferredSize( new Dimension( 40, 20 ) );

			// The placeholder goes into columnPaths itself, so the next save writes it out like
			// any other path.
			if (columnPaths.size() == 0) {
				//0 column paths means none were ever entered for this datasource
				columnPaths.add(messages.get("JSONDataSource.CTA.ColText"));
			}
			columnPathsComponent.setData( columnPaths.toArray( new String[ columnPaths.size() ] ) );
			columnPathsComponent.setPreferredSize( new Dimension( 900, 100 ) );

			// add column paths to our list
			columnPathsComponent.getList().getModel().addListDataListener( new ListDataListenerAdapter()
			{
				protected void update( ListDataEvent event )
				{
					columnPaths.clear();
					columnPaths.addAll( Arrays.asList( columnPathsComponent.getData() ) );
					saveConfig();
				}
			} );

			form.append( "Column Paths", columnPathsComponent );
			panel.add( form.getPanel() );
		}

		return panel;
	}

	@Override protected void load( XmlObjectConfigurationReader reader )
	{
		// Only the step name is trimmed. Paths read here are appended to columnPaths, which is not
		// cleared first.
		sourceStepName = reader.readString( sourceStepKey, "" ).trim();
		sourcePropertyName = reader.readString( sourcePropertyKey, "" );
		rowPathText = reader.readString( rowPathKey, "" );

		columnPaths.addAll( Arrays.asList( reader.readStrings( columnPathKey ) ) );
		// Pads with property names so every property has a path. With 1 stored path and 3
		// properties the list becomes [stored, name2, name3], and next wraps each default name as
		// "['name']".
		while( columnPaths.size() < propertyNames.size() )
			columnPaths.add( propertyNames.get( columnPaths.size() ) );
	}

	@Override protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( sourceStepKey, sourceStepName );
		builder.add( sourcePropertyKey, sourcePropertyName );
		builder.add( rowPathKey, rowPathText );
		// Writes all column paths under one key, in property order.
		builder.add( columnPathKey, columnPaths.toArray( new String[ columnPaths.size() ] ) );
	}

	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

		// Only the row path is searched for property expansions; column paths are not included.
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSourceContainer().getModelItem(),
				this, "rowPath" ) );

		return result.toArray( new PropertyExpansion[ result.size() ] );
	}

	/**
	 * Adds no external dependency to the list.
	 */
	@Override public void addExternalDependency( List<ExternalDependency> dependencies )
	{
	}

	public String getSourceStep()
	{
		return sourceStepName;
	}

	public void setSourceStep( String value )
	{
		sourceStepName = value;
	}

	public String getSourceProperty()
	{
		return sourcePropertyName;
	}

	public void setSourceProperty( String value )
	{
		sourcePropertyName = value;
	}

	public String getRowPath()
	{
		return rowPathText;
	}

	public void setRowPath( String value )
	{
		rowPathText = value;
	}

	public String[] getColumnPaths()
	{
		return columnPaths.toArray( new String[ columnPaths.size() ] );
	}

	/**
	 * Replaces the stored paths only; it neither saves nor refreshes the editor list.
	 */
	public void setColumnPaths( String[] values )
	{
		columnPaths.clear();
		Collections.addAll( columnPaths, values );
	}

	/**
	 * Mirrors each change to the container's properties in both propertyNames and columnPaths, so
	 * the same index always links a property to its path.
	 */
	private final class InternalTestPropertyListener extends TestPropertyListenerAdapter
	{
		@Override public void propertyAdded( String name )
		{
			// A new property gets its own name as its default column path.
			columnPaths.add( name );
			propertyNames.add( name );
			if (columnPathsComponent != null)
				columnPathsComponent.setData( columnPaths.toArray( new String[ columnPaths.size() ] ) );
		}

		@Override public void propertyRemoved( String name )
		{
			// The position comes from propertyNames, and the path at that same index is dropped.
			int ix = propertyNames.indexOf( name );

			columnPaths.remove( ix );
			propertyNames.remove( ix );
			if (columnPathsComponent != null)
				columnPathsComponent.setData( columnPaths.toArray( new String[ columnPaths.size() ] ) );
		}

		@Override public void propertyMoved( String name, int oldIndex, int newIndex )
		{
			// The path moves together with its property, from oldIndex to newIndex.
			String path = columnPaths.remove( oldIndex );
			propertyNames.remove( oldIndex );

			columnPaths.add( newIndex, path );
			propertyNames.add( newIndex, name );
			if (columnPathsComponent != null)
				columnPathsComponent.setData( columnPaths.toArray( new String[ columnPaths.size() ] ) );
		}
	}

	private class SelectRowPathAction extends AbstractAction
	{
		public SelectRowPathAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION,
					"Prompts to select the row Path expression if the specified property holds an JSON Value" );
		}

		/**
		 * Reads the source property, falling back to its default value when the value is empty,
		 * and accepts it only if it parses as JSON. A chosen path is written into the text area,
		 * whose document listener then saves it.
		 */
		public void actionPerformed( ActionEvent arg0 )
		{
			WsdlTestStep testStep = getTestCase().getTestStepByName( sourceStepName );
			if ((testStep == null) || (testStep.getProperty( sourcePropertyName ) == null)) {
				UISupport.showErrorMessage( "Missing row property" );
				return;
			}

			TestProperty property = testStep.getProperty( sourcePropertyName );

			String jsonXml = property.getValue();
			if( StringUtils.isNullOrEmpty( jsonXml ) )
				jsonXml = property.getDefaultValue();

			if(StringUtils.isNullOrEmpty( jsonXml ) )
			{
				UISupport.showErrorMessage( "Row property is empty.." );
				return;
			}

			if (JsonUtil.isValidJson( jsonXml )) {
				String selectedPath = UISupport.selectJsonPath( "Select Row Path", "Select Path expression for row selection",
						jsonXml, rowPathText);
				if (selectedPath != null) {
					rowPathArea.setText( selectedPath );
				}
			}
			else {
				UISupport.showErrorMessage( "Failed to select Path for row property value [" + jsonXml + "]" );
			}
		}
	}

	private class SelectColumnPathAction extends AbstractAction
	{
		public SelectColumnPathAction()
		{
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( Action.SHORT_DESCRIPTION, "Prompts to select the column Path expression for the selected column" );
		}

		/**
		 * Takes the path chosen for the selected list entry and stores it relative to the row
		 * path. Example: with row path "$.items", the choice "$.items[0].name" first loses the row
		 * path, giving "[0].name", then its leading bracket segment, giving ".name", then the dot,
		 * leaving "name".
		 */
		public void actionPerformed( ActionEvent arg0 )
		{
			JList list = columnPathsComponent.getList();
			int ix = list.getSelectedIndex();
			// A list entry must be selected, because the chosen path replaces that entry.
			if( ix == -1 )
			{
				UISupport.showErrorMessage( "No column-path selected" );
				return;
			}

			DefaultListModel model = ( DefaultListModel )list.getModel();

			WsdlTestStep testStep = getTestCase().getTestStepByName( sourceStepName );
			if ((testStep == null) || (testStep.getProperty( sourcePropertyName ) == null)) {
				UISupport.showErrorMessage( "Missing row property" );
				return;
			}

			TestProperty property = testStep.getProperty( sourcePropertyName );
			String jsonXml = property.getValue();
			if( StringUtils.isNullOrEmpty( jsonXml ) )
				jsonXml = property.getDefaultValue();

			if( StringUtils.isNullOrEmpty( jsonXml ) ){
				UISupport.showErrorMessage( "Row property is empty..." );
				return;
			}

			if (JsonUtil.isValidJson( jsonXml )) {
				String selectedPath = UISupport.selectJsonPath( "Select Column Path","Select Path expression for column selection",
						jsonXml, rowPathText);
				if (selectedPath != null) {
					// Compared with the raw, unexpanded row text and with case taken into account;
					// any other path is rejected.
					if (selectedPath.startsWith(rowPathText)) {
						selectedPath = selectedPath.substring(rowPathText.length()).trim();
						if (selectedPath.startsWith("[")) {
							int index = selectedPath.indexOf(']');
							if (index != -1) {
								selectedPath = selectedPath.substring(index + 1);
							}
						}
						if (selectedPath.startsWith(".")) {
							selectedPath = selectedPath.substring(1);
						}
						// Writing into the list model fires the list listener, which copies the
						// list into columnPaths and saves.
						model.setElementAt( selectedPath, ix );
					}
					else {
						UISupport.showErrorMessage("Column path must start with Row Path expression");
					}
				}
			}
			else {
				UISupport.showErrorMessage( "Failed to select Path for row property value [" + jsonXml + "]" );
			}
		}
	}
}
