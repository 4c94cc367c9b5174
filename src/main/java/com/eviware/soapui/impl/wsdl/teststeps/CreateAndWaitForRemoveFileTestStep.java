/*
 * Creates a file from expanded step settings and can then hold the test step until that file is
 * deleted or a timeout passes. The settings live in fields that each setter writes back to the
 * step's XML config through saveConfig, and readConfig loads them once in the constructor. run
 * builds the path from the expanded folder and file name, refuses to overwrite unless allowed,
 * writes the expanded content in the chosen encoding, then optionally polls for removal.
 * fileContent, fileName and FolderPath are also exposed as test step properties bound to the
 * matching bean getters and setters.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateAndWaitForRemoveFileTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer
{

	public static final String ICON_NAME = "/create_remove_step.png";

	/**
	 * Choices offered for the time precision setting; the first entry is the default when nothing
	 * is stored.
	 */
	final String[] timePrecisionNames = new String[] { "seconds", "milliseconds" };

	/**
	 * Encoding names offered for the file; they are passed to String.getBytes, and the first entry
	 * is the default.
	 */
	final String[] availableEncodings = new String[] { "Unicode", "US-ASCII" };

	private final String fileContentPropertyName = "fileContent";
	private final String fileNamePropertyName = "fileName";
	private final String folderPathPropertyName = "FolderPath";

	private final String timeoutPropertyName = "Timeout";
	private final String waitForFileRemovePropertyName = "WaitForFileRemove";
	private final String overwriteExistingPropertyName = "OverwriteExisting";
	private final String fileEncodingPropertyName = "FileEncoding";
	private final String precisionPropertyName = "Precision";

	/**
	 * Element names in the stored XML config; saveConfig and readConfig must use the same keys so
	 * that values survive a save and reload.
	 */
	private final String fileNameKey = "FileName";
	private final String fileContentKey = "FileContent";
	private final String folderPathKey = "FolderPath";
	private final String timeoutKey = "Timeout";
	private final String waitForFileRemoveKey = "WaitForFileRemove";
	private final String overwriteExistingKey = "OverwriteExisting";
	private final String fileEncodingKey = "FileEncoding";
	private final String precisionKey = "Precision";
	private final int maxWaitingTimePeriod = 1000000;

	private String fileName;

	private int timeout;

	private String folderPath;

	private boolean waitForFileRemove;

	private boolean overwriteExisting;

	private String fileContent;
	private String fileEncoding = availableEncodings[0];
	private String timePrecision = timePrecisionNames[0];

	/**
	 * Config is read before the bean properties are added, so their first values come from the
	 * saved settings; with no stored config the strings stay null and the encoding and precision
	 * keep their defaults.
	 */
	public CreateAndWaitForRemoveFileTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );

		if( !forLoadTest )
		{
			setIcon( UISupport.createImageIcon( ICON_NAME ) );
		}

		if( config.getConfig() != null )
			readConfig( config );

		addProperty( new TestStepBeanProperty( fileContentPropertyName, false, this, "fileContent", this ) );
		addProperty( new TestStepBeanProperty( fileNamePropertyName, false, this, "fileName", this ) );
		addProperty( new TestStepBeanProperty( folderPathPropertyName, false, this, "folderPath", this ) );
	}

	/**
	 * Without a valid license check the step returns a no-license result at once and touches no
	 * file.
	 */
	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		if( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();

		result.setStatus( TestStepResult.TestStepStatus.OK );
		String expandedFileName = PropertyExpander.expandProperties( this, fileName );

		// An empty expanded name fails the step before any path is built.
		if( expandedFileName.length() == 0 )
		{
			result.addMessage( "File name is not specified." );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
			return result;
		}

		String folderValue = PropertyExpander.expandProperties( this, folderPath );
		// Adds a separator so the folder and name join into a path; for example "/tmp" and "a.txt"
		// give "/tmp/a.txt", and an empty folder gives File.separator followed by the name.
		if( !folderValue.endsWith( File.separator ) )
		{
			folderValue += File.separator;
		}

		String filePath = folderValue + expandedFileName;

		try
		{
			File file = new File( filePath );

			// A path that is a directory does not count as existing here, so it passes this check;
			// FileOutputStream then fails on it and the catch marks the step FAILED.
			if( fileExists( filePath ) && !overwriteExisting )
			{
				result.addMessage( "The specified file already exists and \"Overwrite existing file\" is set to false." );
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				return result;
			}
			if( fileEncoding == null || fileEncoding.length() == 0 )
			{
				result.addMessage( "File encoding is not specified." );
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				return result;
			}

			// Content is expanded against the run context, so values set by earlier steps in this
			// run can be used.
			String fileContentValue = PropertyExpander.getDefaultExpander().expand( runContext, fileContent );

			FileOutputStream writer = new FileOutputStream( file );
			// Null or empty content still creates or truncates the file, leaving it zero bytes
			// long.
			if( fileContentValue != null && fileContentValue.length() > 0 )
			{
				writer.write( fileContentValue.getBytes( fileEncoding ) );
			}
			writer.close();

			if( waitForFileRemove )
			{

				// Elapsed time is measured in wall-clock milliseconds and compared with timeout as
				// stored.
				long currentTime = System.currentTimeMillis();

				while( true )
				{
					// The timeout test comes before the existence test, so a timeout of 0 fails at
					// once even when the file is already gone.
					if( System.currentTimeMillis() - currentTime >= timeout )
					{
						result.setStatus( TestStepResult.TestStepStatus.FAILED );
						break;
					}

					// Checking the runner status on each pass lets a cancel end the wait with
					// CANCELED rather than FAILED.
					if( testRunner.getStatus() == TestRunner.Status.CANCELED )
					{
						result.addMessage( "The TestStep was interrupted by user." );
						result.setStatus( TestStepResult.TestStepStatus.CANCELED );
						return result;
					}

					// The file's removal ends the wait with the status still OK.
					if( !fileExists( filePath ) )
					{
						break;
					}
				}
			}
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			result.addMessage( e.getMessage() );
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}
		result.stopTimer();
		return result;
	}

	/**
	 * True only for an existing regular path; a missing path or a directory gives false.
	 */
	private boolean fileExists( String filePath )
	{
		File file = new File( filePath );
		if( file.exists() && !file.isDirectory() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Reports expansions only in the content and file name properties.
	 */
	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, fileContentPropertyName ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, fileNamePropertyName ) );

		return result.toArray( new PropertyExpansion[result.size()] );
	}

	/**
	 * beforeSave runs before the config is copied; the copy is renamed and handed to the target
	 * test case, which builds and returns the new step from it.
	 */
	public WsdlTestStep clone( WsdlTestCase targetTestCase, String name )
	{
		beforeSave();

		TestStepConfig testStepConfig = ( TestStepConfig )getConfig().copy();
		testStepConfig.setName( name );
		return targetTestCase.addTestStep( testStepConfig );
	}

	public boolean getOverwrite()
	{
		return overwriteExisting;
	}

	/**
	 * Each setter keeps the same order: store the value, rewrite the whole config, then fire a
	 * change event carrying old and new values as strings.
	 */
	public void setOverwrite( boolean overwrite )
	{
		boolean oldValue = overwriteExisting;
		overwriteExisting = overwrite;

		saveConfig();
		notifyPropertyChanged( overwriteExistingPropertyName, Boolean.toString( oldValue ), Boolean.toString( overwrite ) );
	}

	public String[] getTimePrecisionNames()
	{
		return timePrecisionNames;
	}

	public String[] getAvailableEncodings()
	{
		return availableEncodings;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName( String fileName )
	{
		String oldValue = this.fileName;
		this.fileName = fileName;

		saveConfig();
		notifyPropertyChanged( fileNamePropertyName, oldValue, this.fileName );
	}

	public boolean getWaitForDeleting()
	{
		return waitForFileRemove;
	}

	public void setWaitForDeleting( boolean waitForFileRemove )
	{
		boolean oldValue = this.waitForFileRemove;
		this.waitForFileRemove = waitForFileRemove;

		saveConfig();
		notifyPropertyChanged( waitForFileRemovePropertyName, Boolean.toString( oldValue ),
				Boolean.toString( this.waitForFileRemove ) );
	}

	public int getMaxWaitingTimePeriod()
	{
		return maxWaitingTimePeriod;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout( int timeout )
	{
		int oldValue = this.timeout;
		this.timeout = timeout;

		saveConfig();
		notifyPropertyChanged( timeoutPropertyName, Integer.toString( oldValue ), Integer.toString( this.timeout ) );
	}

	public String getFileContent()
	{
		return fileContent;
	}

	public void setFileContent( String fileContent )
	{
		String oldValue = this.fileContent;
		this.fileContent = fileContent;

		saveConfig();
		notifyPropertyChanged( fileContentPropertyName, oldValue, this.fileContent );
	}

	public String getFileEncoding()
	{
		return fileEncoding;
	}

	public void setFileEncoding( String fileEncoding )
	{
		String oldValue = this.fileEncoding;
		this.fileEncoding = fileEncoding;

		saveConfig();
		notifyPropertyChanged( fileEncodingPropertyName, oldValue, this.fileEncoding );
	}

	public String getFolderPath()
	{
		return folderPath;
	}

	public void setFolderPath( String folderPath )
	{
		String oldValue = this.folderPath;
		this.folderPath = folderPath;

		saveConfig();
		notifyPropertyChanged( folderPathPropertyName, oldValue, this.folderPath );
	}

	public String getTimePrecision()
	{
		return timePrecision;
	}

	public void setTimePrecision( String precision )
	{
		String oldValue = timePrecision;
		timePrecision = precision;

		saveConfig();
		notifyPropertyChanged( precisionPropertyName, oldValue, timePrecision );
	}

	/**
	 * Writes every setting at once and replaces the step's config element, so a change to one
	 * field persists all the others in their current state as well.
	 */
	private void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();

		builder.add( fileNameKey, fileName );
		builder.add( fileContentKey, fileContent );
		builder.add( folderPathKey, folderPath );
		builder.add( timeoutKey, timeout );
		builder.add( waitForFileRemoveKey, waitForFileRemove );
		builder.add( overwriteExistingKey, overwriteExisting );
		builder.add( fileEncodingKey, fileEncoding );
		builder.add( precisionKey, timePrecision );

		( ( TestStepConfig )getConfig() ).setConfig( builder.finish() );
	}

	/**
	 * Missing keys fall back to empty strings, 0, false or the first list entry; the timeout is
	 * read as a long and cast to int.
	 */
	private void readConfig( TestStepConfig config )
	{
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config.getConfig() );

		fileName = reader.readString( fileNameKey, "" );
		fileContent = reader.readString( fileContentKey, "" );
		folderPath = reader.readString( folderPathKey, "" );
		timeout = ( int )reader.readLong( timeoutKey, 0 );
		waitForFileRemove = reader.readBoolean( waitForFileRemoveKey, false );
		overwriteExisting = reader.readBoolean( overwriteExistingKey, false );
		fileEncoding = reader.readString( fileEncodingKey, availableEncodings[0] );
		timePrecision = reader.readString( precisionKey, timePrecisionNames[0] );
	}
}
