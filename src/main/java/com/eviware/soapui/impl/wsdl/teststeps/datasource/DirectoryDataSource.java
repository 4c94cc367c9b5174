/*
 * Supplies data-source rows by listing the files in a configured directory, keeping those whose
 * names match a simple wildcard pattern, and reading one file per row into the first requested
 * property. A run calls prepare to reset the cursor and then load, which expands the directory and
 * filter against the run context and lists the matching names. It then calls next until
 * isExhausted; next starts over from the first file if the expanded directory has changed since
 * load. Directory, filter and encoding are persisted through load(reader) and save(builder). The
 * form is built lazily, writes each edit back to these fields and saves at once, so the setters go
 * through the form when it exists.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.DirectoryFormComponent;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.ui.CallToActionPanelHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class DirectoryDataSource extends AbstractDataSource
{
	public final static MessageSupport messages = MessageSupport.getMessages( DirectoryDataSource.class );
	private static final String DIRECTORY_LABEL = "Directory";
	public final static String TYPE = DIRECTORY_LABEL;
	private static final String FILTER_KEY = "filter";
	private static final String DIRECTORY_KEY = "directory";
	private static final String FILENAME_FILTER_LABEL = "Filename Filter";
	private static final String ENCODING_LABEL = "Encoding";
	private static final String ENCODING_KEY = "encoding";

	private JPanel contentPanel;
	private SimplePathPropertySupport directoryProperty;
	private String filter;
	private String encoding;

	/**
	 * Position of the next file to read in fileNames; prepare resets it and each call to next that
	 * reaches the end advances it.
	 */
	private int fileIndex;
	private SimpleForm form;
	/**
	 * Matching names from the last load, in the order File.list returns them; null means not
	 * loaded, which isLoaded and isExhausted rely on.
	 */
	private String[] fileNames;
	/**
	 * Expanded directory used by the last load; next compares it with a fresh expansion to detect
	 * a change.
	 */
	private String directoryPath;
	/**
	 * Created on the first getComponent call; once it is set, later calls return its existing
	 * component instead of building a new one.
	 */
	private CallToActionPanelHelper ctaHelper;
	private AbstractAction selectAction;
	/**
	 * Latches once a non-empty directory has been entered, so the content panel is revealed once
	 * and is not hidden again if the field is later cleared.
	 */
	private boolean directoryChosen = false;
	public DirectoryDataSource()
	{
		super( TYPE, "Reads files from the specified directory into the first property" );
	}

	@Override
	public JComponent getPreparedProperties()
	{
		return null;
	}

	@Override
	public void prepare( TestCaseRunner testCaseRunner, TestCaseRunContext runContext, List<String> propertyNamesToSet )
	{
		// Clearing the names marks the source as not loaded until load runs again.
		fileNames = null;
		fileIndex = 0;
		sendAnalytics( ReadyApiActions.DIRECTORY_DATASOURCE );
	}

	@Override
	public void load( TestCaseRunner testCaseRunner, TestCaseRunContext runContext, List<String> propertyNamesToSet ) throws Exception
	{
		// The directory and the filter are expanded against the run context on each load, so
		// property expansions in either are resolved per run.
		directoryPath = directoryProperty.expand( runContext );
		// File.list returns null when the path is not a listable directory, which leaves the
		// source unloaded; an empty filter accepts every entry.
		fileNames = new File( directoryPath ).list( new StandardFilenameFilter( PropertyExpander.expandProperties(
				runContext, filter ) ) );
	}

	@Override
	public boolean isLoaded()
	{
		if( fileNames != null )
			return true;

		return false;
	}

	@Override
	public boolean isExhausted()
	{
		// An unloaded source (null names) does not count as exhausted; a loaded but empty list is
		// exhausted at once.
		if( fileNames != null && fileIndex >= fileNames.length )
			return true;

		return false;
	}

	@Override
	public synchronized StringToStringMap next( TestCaseRunner testCaseRunner, TestCaseRunContext runContext,
			List<String> propertyNamesToSet ) throws Exception
	{
		// If the directory now expands to a different path, for example because it refers to a
		// property changed during the run, the source is finished, reset and reloaded, and the
		// container goes back to its start row before any file is read.
		if( !directoryPath.equals( directoryProperty.expand( runContext ) ) )
		{
			finish( testCaseRunner, runContext );

			prepare( testCaseRunner, runContext, propertyNamesToSet );
			load( testCaseRunner, runContext, propertyNamesToSet );
			getDataSourceContainer().repositionAtStartRow( testCaseRunner, runContext );
		}

		// Returns null when nothing is left to read, and also when the directory could not be
		// listed.
		if( fileNames == null || fileIndex >= fileNames.length )
			return null;

		StringToStringMap values = new StringToStringMap();

		// With no property names no file is read, but an empty map is still returned and the index
		// still advances.
		if( propertyNamesToSet != null )
		{
			// This local shadows the field and holds the expanded encoding; when it is empty, the
			// platform default charset is used via toString().
			String encoding = runContext.expand( this.encoding );
			// The whole file is read into memory; its path is the expanded directory joined with
			// the listed name.
			ByteArrayOutputStream buffer = SoapUITools.readAll( new FileInputStream( directoryPath + File.separatorChar
					+ fileNames[fileIndex] ), 0 );

			String value = StringUtils.hasContent( encoding ) ? buffer.toString( encoding ) : buffer.toString();
			// File content always goes to the first requested property.
			values.put( propertyNamesToSet.get( 0 ), value );

			// Any requested property named filename, in any letter case, also receives the bare
			// file name; if that property is the first one, the name replaces the content.
			for( String propertyName : propertyNamesToSet )
			{
				if( propertyName.equalsIgnoreCase( "filename" ) )
					values.put( propertyName, fileNames[fileIndex] );
			}
		}

		// The index advances only after the map is built, so an exception during the read leaves
		// it on the same file.
		fileIndex++ ;
		return values;
	}

	@Override
	public JComponent getComponent()
	{
		if( ctaHelper != null )
		{
			return ctaHelper.getComponent();
		}

		// The call-to-action panel holds a select button, and contentPanel holds the form, which
		// the helper shows once a directory is set.
		selectAction = new SelectDirectoryAction();

		JLabel label = new JLabel( messages.get( "DirectoryDataSource.CTA.LabelText" ) );
		JButton addFileButton = new JButton( selectAction );
		JPanel panel = new JPanel();
		panel.add( label );
		panel.add( addFileButton );
		contentPanel = new JPanel( new BorderLayout() );
		ctaHelper = new CallToActionPanelHelper( messages.get( "DirectoryDataSource.CTA.Text" ), panel, contentPanel );

		form = new SimpleForm();
		form.addSpace( 5 );

		DirectoryFormComponent directoryComponent = new DirectoryFormComponent(
				messages.get( "DirectoryDataSource.SelectDirectoryDialog.Caption" ) );
		// The directory chooser opens in the expanded resource root of the owning model item.
		directoryComponent.setInitialFolder( PathUtils.getExpandedResourceRoot(
				this.getDataSourceContainer().getModelItem() ) );
		// Each edit to the directory text stores the raw path, persists the configuration and may
		// reveal the content panel.
		directoryComponent.getTextField().getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document arg0 )
			{
				directoryProperty.set( form.getComponentValue( DIRECTORY_LABEL ) );
				saveConfig();

				updateContentPanel();
			}
		} );
		PropertyExpansionPopupListener.enable( ( JTextComponent )directoryComponent.getTextField(),
				getDataSourceContainer().getModelItem() );

		form.append( DIRECTORY_LABEL, directoryComponent );

		JTextField field = form.appendTextField( FILENAME_FILTER_LABEL,
				messages.get( "DirectoryDataSource.FilterField.Hint" ) );
		field.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document arg0 )
			{
				filter = form.getComponentValue( FILENAME_FILTER_LABEL );
				saveConfig();
			}
		} );
		PropertyExpansionPopupListener.enable( field, getDataSourceContainer().getModelItem() );

		JTextField encodingField = form.appendTextField( ENCODING_LABEL,
				messages.get( "DirectoryDataSource.EncodingField.Hint" ) );
		encodingField.setColumns( 10 );
		encodingField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document arg0 )
			{
				encoding = form.getComponentValue( ENCODING_LABEL );
				saveConfig();
			}
		} );
		PropertyExpansionPopupListener.enable( encodingField, getDataSourceContainer().getModelItem() );

		// The directory field shows the raw, unexpanded property value loaded from configuration.
		form.setComponentValue( DIRECTORY_LABEL, directoryProperty.getPropertyValue() );
		form.setComponentValue( FILENAME_FILTER_LABEL, filter );
		form.setComponentValue( ENCODING_LABEL, encoding );
		contentPanel.add( new JScrollPane( form.getPanel() ) );

		return ctaHelper.getComponent();
	}

	private void updateContentPanel()
	{
		// Nothing to do before getComponent has built the helper and the form.
		if( ctaHelper == null )
		{
			return;
		}
		if( !directoryChosen )
		{
			// Any non-empty text, even an unexpanded property expansion, counts as a chosen
			// directory.
			boolean isEnabled = StringUtils.hasContent( form.getComponentValue( DIRECTORY_LABEL ) );
			ctaHelper.showContentPanel( isEnabled );
			if( isEnabled )
			{
				directoryChosen = true;
			}
		}
	}

	@Override
	public void release()
	{
		super.release();

		// Popup menus were attached only when the form was built, so they are released only in
		// that case.
		if( form != null )
		{
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( DIRECTORY_LABEL ) );
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( FILENAME_FILTER_LABEL ) );
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( ENCODING_LABEL ) );
		}
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		// The path property is created once, on the first configuration load, and is bound to the
		// container's model item.
		if( directoryProperty == null )
		{
			directoryProperty = new SimplePathPropertySupport( ( AbstractWsdlModelItem )getDataSourceContainer()
					.getModelItem() )
			{
				@Override
				protected void notifyUpdate( String newPath, String oldPath )
				{
					// When the path changes through the property itself, an existing form field is
					// updated; without a form the configuration is saved directly.
					if( form != null )
						form.setComponentValue( DIRECTORY_LABEL, directoryProperty.expand() );
					else
						saveConfig();
				}
			};
		}

		// Missing keys default to empty strings, which the filter treats as match-all and next
		// treats as the default encoding.
		directoryProperty.setPropertyValue( reader.readString( DIRECTORY_KEY, "" ) );
		filter = reader.readString( FILTER_KEY, "" );
		encoding = reader.readString( ENCODING_KEY, "" );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( DIRECTORY_KEY, directoryProperty.getPropertyValue() );
		builder.add( FILTER_KEY, filter );
		builder.add( ENCODING_KEY, encoding );
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<>();
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions(
				getDataSourceContainer().getModelItem(), this, "fileName" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions(
				getDataSourceContainer().getModelItem(), this, "filter" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions(
				getDataSourceContainer().getModelItem(), this, "encoding" ) );

		return result.toArray( new PropertyExpansion[result.size()] );
	}

	@Deprecated
	public String getFileName()
	{
		return directoryProperty.expand();
	}

	/**
	 * Splits a path into its parent and its name and uses the name as an exact-match filter; for
	 * example, /data/in/a.xml gives directory /data/in and filter a.xml.
	 */
	public void setFileName( String fileName )
	{
		File file = new File( fileName );

		if( form != null )
		{
			form.setComponentValue( DIRECTORY_LABEL, file.getParent() );
			form.setComponentValue( FILENAME_FILTER_LABEL, file.getName() );
		}
		else
		{
			directoryProperty.set( file.getParent() );
			this.filter = file.getName();
			saveConfig();
		}
	}

	public String getDirectory()
	{
		return directoryProperty.expand();
	}

	public void setDirectory( String directory )
	{
		// When the form exists, the value goes into its field, whose listener stores and saves it;
		// otherwise the value is stored and saved here.
		if( form != null )
			form.setComponentValue( DIRECTORY_LABEL, directory );
		else
		{
			directoryProperty.set( directory );
			saveConfig();
		}
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding( String encoding )
	{
		if( form != null )
			form.setComponentValue( ENCODING_LABEL, encoding );
		else
		{
			this.encoding = encoding;
			saveConfig();
		}
	}

	public String getFilter()
	{
		return filter;
	}

	public void setFilter( String filter )
	{
		if( form != null )
			form.setComponentValue( FILENAME_FILTER_LABEL, filter );
		else
		{
			this.filter = filter;
			saveConfig();
		}
	}

	@Override
	public void resolve( ResolveContext<?> context )
	{
		super.resolve( context );
		// Lets the resolve context locate the directory if it cannot be found.
		directoryProperty.resolveFolder( context, "Missing DataSource Directory", true );
	}

	@Override
	public void addExternalDependency( List<ExternalDependency> dependencies )
	{
		// Reports the directory as a folder dependency so it can be tracked with the project.
		dependencies.add( new PathPropertyExternalDependency( directoryProperty, ExternalDependency.Type.FOLDER ) );
	}

	/**
	 * Handles at most one leading or trailing asterisk; any other pattern must equal the name
	 * exactly, so a*b matches only the literal name a*b.
	 */
	public class StandardFilenameFilter implements FilenameFilter
	{
		private final String pattern;

		public StandardFilenameFilter( String pattern )
		{
			this.pattern = pattern;
		}

		public boolean accept( File dir, String name )
		{
			// Empty, * and *.* accept every name.
			if( pattern.length() == 0 || pattern.equals( "*" ) || pattern.equals( "*.*" ) )
				return true;

			// A leading asterisk tests the suffix, so *.xml accepts a.xml; a trailing asterisk
			// tests the prefix, so data* accepts data1.txt.
			if( pattern.startsWith( "*" ) && name.endsWith( pattern.substring( 1 ) ) )
				return true;

			if( pattern.endsWith( "*" ) && name.startsWith( pattern.substring( 0, pattern.length() - 1 ) ) )
				return true;

			if( pattern.equals( name ) )
				return true;

			return false;
		}
	}

	/**
	 * Button action in the call-to-action panel; a chosen directory goes into the form's directory
	 * field, whose listener stores and saves it.
	 */
	public class SelectDirectoryAction extends AbstractAction
	{
		private String selectedDirectory = "";

		public SelectDirectoryAction()
		{
			super( messages.get( "DirectoryDataSource.CTA.ButtonText" ) );
		}

		public void actionPerformed( ActionEvent e )
		{
			File file = UISupport.getFileDialogs().openDirectory( this,
					messages.get( "DirectoryDataSource.CTA.SelectDirectoryDialog.Caption" ), null );
			// Cancelling the dialog leaves the field unchanged.
			if( file != null )
			{
				selectedDirectory = file.getAbsolutePath();
				form.setComponentValue( DIRECTORY_LABEL, selectedDirectory );
			}
		}

		public String getSelectedDirectory()
		{
			return selectedDirectory;
		}
	}
}
