package com.eviware.soapui.impl.support.loadsave;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.SoapuiProjectDocumentConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A composite project is a project saved as a folder: the project's own config in settings.xml, one folder for each
 * interface, test suite and virt (holding its config in settings.xml and one file for each operation, test case or
 * virt operation), and in format 1.3 one file for each security test. An element.order file in a folder keeps the
 * order of its items. The handlers write the folder; {@link #loadCompositeProjectFile(File)} puts it back together.
 */
public class CompositeProjects
{
	public static final String SETTINGS_FILE = "settings.xml";
	public static final String ELEMENT_ORDER_FILE = "element.order";
	private static final String SETTING_ID_PREFIX = CompositeProjects.class.getSimpleName() + "@";
	private static final String SECURITY_TEST_FILE_PREFIX = "SecurityTest-";

	private static Logger log = Logger.getLogger( CompositeProjects.class );

	private CompositeProjects()
	{
	}

	/**
	 * Whether the project path names a folder (a composite project) rather than a project file.
	 */
	public static boolean isComposite( String path )
	{
		return path != null && new File( path ).isDirectory();
	}

	public static boolean ensureDirectoryExists( File dir )
	{
		if( dir.isDirectory() || dir.mkdirs() )
		{
			return true;
		}
		log.error( "Could not create directory " + dir.getAbsolutePath() );
		return false;
	}

	/**
	 * The name of the folder (project, interface, test suite, virt) or file (any other item) an item is saved in.
	 */
	public static String getFileNameForModelItem( ModelItem modelItem )
	{
		String name = StringUtils.createFileName2( modelItem.getName(), '-' );
		if( isFolder( modelItem ) )
		{
			return name;
		}
		return name + ".xml";
	}

	public static String getFileNameForId( String id )
	{
		return StringUtils.createFileName2( id, '-' );
	}

	/**
	 * The id of the setting that records, in an item's settings, the name of the file the item was saved to.
	 */
	public static String getSettingId( String id )
	{
		return SETTING_ID_PREFIX + id;
	}

	/**
	 * The folder or file of an item inside the folder of its composite project.
	 */
	public static File getModelItemFile( ModelItem modelItem )
	{
		Project project = ModelSupport.getModelItemProject( modelItem );
		File projectDir = new File( ( ( WsdlProject )project ).getPath() );
		if( modelItem == project )
		{
			return projectDir;
		}
		ModelItem folderItem = getFolderItem( modelItem );
		File dir = folderItem == null ? projectDir : new File( projectDir, getFileNameForModelItem( folderItem ) );
		return new File( dir, getFileNameForModelItem( modelItem ) );
	}

	/**
	 * The file name of a security test; savedSecurityTests are the security tests saved so far, this one last. A
	 * security test named like one saved before it gets a number.
	 */
	public static String securityTestFileName( SecurityTest securityTest, List<SecurityTest> savedSecurityTests )
	{
		String name = SECURITY_TEST_FILE_PREFIX + StringUtils.createFileName2( securityTest.getName(), '-' );
		int sameName = 0;
		for( SecurityTest saved : savedSecurityTests )
		{
			if( saved == securityTest )
			{
				break;
			}
			if( saved.getName().equals( securityTest.getName() ) )
			{
				sameName++ ;
			}
		}
		return ( sameName == 0 ? name : name + "-" + ( sameName + 1 ) ) + ".xml";
	}

	/**
	 * Puts the files of a composite project folder back into one project document.
	 * 
	 * @return the document's XML, or null if the folder can not be read
	 */
	public static InputStream loadCompositeProjectFile( File projectDir )
	{
		try
		{
			SoapuiProjectDocumentConfig projectDocument = SoapuiProjectDocumentConfig.Factory.parse( new File(
					projectDir, SETTINGS_FILE ) );
			XmlCursor projectCursor = projectDocument.getSoapuiProject().newCursor();

			for( File itemDir : listItems( projectDir, true ) )
			{
				XmlCursor itemCursor = appendFileElement( new File( itemDir, SETTINGS_FILE ), projectCursor );
				for( File childFile : listItems( itemDir, false ) )
				{
					appendFileElement( childFile, itemCursor ).dispose();
				}
				itemCursor.dispose();
			}

			for( File securityTestFile : listItems( projectDir, false ) )
			{
				appendFileElement( securityTestFile, projectCursor ).dispose();
			}
			projectCursor.dispose();

			log.info( "Loaded composite project from " + projectDir.getAbsolutePath() );
			return new ByteArrayInputStream( projectDocument.xmlText().getBytes( StandardCharsets.UTF_8 ) );
		}
		catch( Exception e )
		{
			log.error( "Failed to load composite project from " + projectDir.getAbsolutePath(), e );
			UISupport.showErrorMessage( "Failed to load composite project from " + projectDir.getName() + ": "
					+ e.getMessage() );
			return null;
		}
	}

	/**
	 * Writes a test case of a composite project to its file.
	 */
	public static void saveTestCase( WsdlTestCase testCase ) throws IOException
	{
		saveModelItem( testCase, testCase.getConfig() );
	}

	/**
	 * Reads the config of a test case of a composite project back from its file.
	 * 
	 * @return the config, or null if the file can not be read
	 */
	public static TestCaseConfig loadTestCase( WsdlTestCase testCase )
	{
		File file = getModelItemFile( testCase );
		try
		{
			TestCaseConfig config = TestCaseConfig.Factory.parse( file, itemFileOptions() );
			loaded( testCase, file );
			return config;
		}
		catch( Exception e )
		{
			return failedToLoad( testCase, file, e );
		}
	}

	/**
	 * Writes an operation of a composite project to its file in the folder of its interface.
	 */
	public static void saveOperation( Operation operation ) throws IOException
	{
		saveModelItem( operation, ( ( AbstractWsdlModelItem<?> )operation ).getConfig() );
	}

	/**
	 * Reads the config of an operation back from its file in the folder of its interface in the project folder, into
	 * the operation's config.
	 */
	public static void loadOperation( String projectPath, WsdlInterface iface, WsdlOperation operation )
	{
		File file = new File( new File( projectPath, getFileNameForModelItem( iface ) ), getFileNameForModelItem( operation ) );
		try
		{
			XmlObject target = ( ( AbstractWsdlModelItem<?> )( Object )operation ).getConfig();
			// read as the config's own type: set() from an untyped object would replace the config
			target.set( XmlObject.Factory.parse( file, itemFileOptions().setDocumentType( target.schemaType() ) ) );
			loaded( operation, file );
		}
		catch( Exception e )
		{
			failedToLoad( operation, file, e );
		}
	}

	/**
	 * Writes a virt operation of a composite project to its file in the folder of its virt.
	 */
	public static void saveMockOperation( WsdlMockOperation mockOperation ) throws IOException
	{
		saveModelItem( mockOperation, mockOperation.getConfig() );
	}

	/**
	 * Reads the config of a virt operation back from its file in the folder of its virt in the project folder.
	 * 
	 * @return the config, or null if the file can not be read
	 */
	public static MockOperationConfig loadMockOperation( String projectPath, WsdlMockService mockService,
			WsdlMockOperation mockOperation )
	{
		File file = new File( new File( projectPath, getFileNameForModelItem( mockService ) ),
				getFileNameForModelItem( mockOperation ) );
		try
		{
			MockOperationConfig config = MockOperationConfig.Factory.parse( file, itemFileOptions() );
			loaded( mockOperation, file );
			return config;
		}
		catch( Exception e )
		{
			return failedToLoad( mockOperation, file, e );
		}
	}

	// an item file holds the item's element: its attributes and content are those of the config read
	private static XmlOptions itemFileOptions()
	{
		return new XmlOptions().setLoadReplaceDocumentElement( null );
	}

	private static void saveModelItem( ModelItem modelItem, XmlObject config ) throws IOException
	{
		File file = getModelItemFile( modelItem );
		if( !ensureDirectoryExists( file.getParentFile() ) )
		{
			throw new IOException( "Could not create directory " + file.getParentFile().getAbsolutePath() );
		}
		XmlOptions options = new XmlOptions();
		if( SoapUI.getSettings().getBoolean( WsdlSettings.PRETTY_PRINT_PROJECT_FILES ) )
		{
			options.setSavePrettyPrint();
		}
		config.newCursor().save( file, options );
		log.info( "Saved " + modelItem.getName() + " to " + file.getAbsolutePath() );
		loaded( modelItem, file );
	}

	// remembers when the item's file was last read or written, so that later changes to it are noticed
	private static void loaded( ModelItem modelItem, File file )
	{
		Project project = ModelSupport.getModelItemProject( modelItem );
		if( project instanceof WsdlProjectPro )
		{
			( ( WsdlProjectPro )project ).setCompositeTimestamps( modelItem.getId(), file.lastModified() );
		}
	}

	private static <T> T failedToLoad( ModelItem modelItem, File file, Exception e )
	{
		log.error( "Failed to load " + modelItem.getName() + " from " + file.getAbsolutePath(), e );
		UISupport.showErrorMessage( "Failed to load " + modelItem.getName() + " from " + file.getName() + ": "
				+ e.getMessage() );
		return null;
	}

	private static boolean isFolder( ModelItem modelItem )
	{
		return modelItem instanceof Project || modelItem instanceof Interface || modelItem instanceof TestSuite
				|| modelItem instanceof GenericMockService;
	}

	private static ModelItem getFolderItem( ModelItem modelItem )
	{
		if( modelItem instanceof Operation )
		{
			return ( ( Operation )modelItem ).getInterface();
		}
		if( modelItem instanceof TestCase )
		{
			return ( ( TestCase )modelItem ).getTestSuite();
		}
		if( modelItem instanceof MockOperation )
		{
			return ( ( MockOperation )modelItem ).getMockService();
		}
		return null;
	}

	/**
	 * Copies the root element of an XML file to the end of the element at the parent cursor.
	 * 
	 * @return a cursor at the copied element
	 */
	private static XmlCursor appendFileElement( File file, XmlCursor parent ) throws XmlException, IOException
	{
		XmlCursor source = XmlObject.Factory.parse( file ).newCursor();
		source.toFirstChild();
		XmlCursor target = parent.newCursor();
		target.toEndToken();
		source.copyXml( target );
		source.dispose();
		target.toPrevSibling();
		return target;
	}

	/**
	 * The item folders (those holding a settings.xml) or the item files (XML files other than settings.xml) of a
	 * folder: first those its element.order names, then the others by name.
	 */
	private static List<File> listItems( File dir, boolean folders ) throws IOException
	{
		List<String> names = new ArrayList<String>();
		File orderFile = new File( dir, ELEMENT_ORDER_FILE );
		if( orderFile.isFile() )
		{
			names.addAll( Files.readAllLines( orderFile.toPath(), StandardCharsets.UTF_8 ) );
		}
		String[] fileNames = dir.list();
		Arrays.sort( fileNames );
		for( String name : fileNames )
		{
			if( !names.contains( name ) )
			{
				names.add( name );
			}
		}

		List<File> result = new ArrayList<File>();
		for( String name : names )
		{
			File file = new File( dir, name );
			boolean isItem = folders ? new File( file, SETTINGS_FILE ).isFile() : file.isFile()
					&& name.endsWith( ".xml" ) && !name.equals( SETTINGS_FILE );
			if( isItem && !result.contains( file ) )
			{
				result.add( file );
			}
		}
		return result;
	}
}
