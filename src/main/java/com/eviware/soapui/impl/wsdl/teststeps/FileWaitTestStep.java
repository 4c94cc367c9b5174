/*
 * Implements a test step that polls the file system until a named file appears, reads its whole
 * text into the fileContent property and can then delete it. run checks for a license, then hands
 * control to waitForFile, which loops until the file is read, an unrecoverable error occurs, the
 * runner stops or the timeout expires. The path, timeout, unit of measure and delete flag are
 * mirrored into the step's XML config by saveConfig after each change and read back by loadConfig
 * at construction. fileContent is only held in memory and exposed as a property for later steps.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * File Wait test step.
 *
 */
public class FileWaitTestStep extends WsdlTestStepWithProperties implements PropertyExpansionContainer
{
	public static final String ICON_NAME = "/file_wait_step.png";
	/**
	 * Unit selectors for the measure field; they only change how the stored timeout is shown and
	 * entered through the *InMeasures methods.
	 */
	public static final int MILLISECONDS_MEASURE = 0;
	public static final int SECONDS_MEASURE = 1;
	/**
	 * Upper bound enforced by setTimeout; larger inputs are clamped to it.
	 */
	public static final int MAX_TIMEOUT = 1000000;

	private final static Logger logger = Logger.getLogger( WsdlDataSinkTestStep.class );

	private final String fileNameProperty = "fileName";
	private final String fileContentProperty = "fileContent";
	private final String timeoutProperty = "timeout";
	private final String deleteFileProperty = "deleteFile";

	private final String fileNameKey = "FileName";
	private final String timeoutKey = "Timeout";
	private final String deleteFileKey = "DeleteFile";
	private final String timeoutMeasureKey = "timeout_measure";
	private final int kilobyte = 1024;
	private final int megabyte = kilobyte * kilobyte;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; files above this are rejected before reading, which also
	 * keeps the int cast in readFileContent in range.
	 */
	private final int maxFileSize = 5 * megabyte;

	private String filePath;
	private String fileContent;
	private int timeout;
	private boolean deleteFile;
	/**
	 * Holds MILLISECONDS_MEASURE or SECONDS_MEASURE; any other value is treated like milliseconds
	 * by the branches below.
	 */
	private int measure;

	public FileWaitTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );

		if( !forLoadTest )
		{
			setIcon( UISupport.createImageIcon( ICON_NAME ) );
		}

		// Config is loaded before the properties are registered, and loadConfig assigns fields
		// directly, so no change events fire during construction; a config with no inner XML keeps
		// the Java field defaults.
		if( config != null && config.getConfig() != null )
		{
			loadConfig( config );
		}

		addProperty( new TestStepBeanProperty( fileNameProperty, false, this, fileNameProperty, this ) );
		addProperty( new TestStepBeanProperty( fileContentProperty, false, this, fileContentProperty, this ) );
		addProperty( new DefaultTestStepProperty( timeoutProperty, false, new DefaultTestStepProperty.PropertyHandler()
		{
			@Override
			public String getValue( DefaultTestStepProperty property )
			{
				return String.valueOf( timeout );
			}

			@Override
			public void setValue( DefaultTestStepProperty property, String value )
			{
				// Text that is not an integer leaves the timeout unchanged instead of resetting it
				// to zero.
				int timeoutValue = 0;
				try
				{
					timeoutValue = Integer.parseInt( value );
				}
				catch( NumberFormatException e )
				{
					return;
				}

				setTimeout( timeoutValue );
			}
		}, this ) );
		addProperty( new DefaultTestStepProperty( deleteFileProperty, false, new DefaultTestStepProperty.PropertyHandler()
		{
			@Override
			public String getValue( DefaultTestStepProperty property )
			{
				return String.valueOf( deleteFile );
			}

			@Override
			public void setValue( DefaultTestStepProperty property, String value )
			{
				// Any text other than "true" in any letter case yields false.
				boolean newDeleteFile = Boolean.parseBoolean( value );
				setDeleteFile( newDeleteFile );
			}
		}, this ) );
	}

	@Override
	public WsdlTestStep clone( WsdlTestCase targetTestCase, String name )
	{
		TestStepConfig clonedStepConfig;
		// Flushes pending state into the config before it is copied, so the clone added to the
		// target test case starts from current values.
		beforeSave();
		clonedStepConfig = ( TestStepConfig ) ( ( TestStepConfig ) getConfig() ).copy();

		return ( FileWaitTestStep ) targetTestCase.addTestStep( clonedStepConfig );
	}

	@Override
	public void release()
	{
		super.release();
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		// Without a valid license the step returns a no-license result without touching the file
		// system.
		if( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			return createNoLicenseResult();
		}

		WsdlTestStepResult result = new WsdlTestStepResult( this );
		result.startTimer();

		if( waitForFile( testRunner, result ) )
		{
			result.setStatus( TestStepResult.TestStepStatus.OK );
		}
		else
		{
			result.setStatus( TestStepResult.TestStepStatus.FAILED );
		}

		result.stopTimer();
		return result;
	}

	@Override
	public boolean cancel()
	{
		// Reports cancellation as accepted; the wait loop itself stops by polling the runner's
		// isRunning flag.
		return true;
	}

	public String getFileName()
	{
		return filePath;
	}

	public void setFileName( String filePath )
	{
		String oldName = this.filePath;
		// Equal names or two nulls return early, so an unchanged path neither rewrites the config
		// nor fires events.
		if( oldName != null && oldName.equals( filePath ) )
		{
			return;
		}

		if( oldName == null && filePath == null )
		{
			return;
		}

		this.filePath = filePath;

		saveConfig();

		notifyPropertyChanged( fileNameProperty, oldName, this.filePath );
		firePropertyValueChanged( fileNameProperty, oldName, this.filePath );
	}

	public String getFileContent()
	{
		return fileContent;
	}

	public void setFileContent( String content )
	{
		String oldContent = this.fileContent;
		// Unlike the other setters this neither compares values nor calls saveConfig, so content
		// is never persisted and events fire on each read.
		this.fileContent = content;
		notifyPropertyChanged( fileContentProperty, oldContent, this.fileContent );
		firePropertyValueChanged( fileContentProperty, oldContent, this.fileContent );
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout( int timeoutInput )
	{
		int oldTimeout = this.timeout;
		// Negative input is ignored; e.g. 2,000,000 is clamped to 1,000,000, and events fire only
		// if the stored value actually changes.
		if( timeoutInput < 0 )
		{
			return;
		}
		this.timeout = timeoutInput > MAX_TIMEOUT ? MAX_TIMEOUT : timeoutInput;

		if( oldTimeout == this.timeout )
		{
			return;
		}

		saveConfig();
		notifyPropertyChanged( timeoutProperty, oldTimeout, this.timeout );
		firePropertyValueChanged( timeoutProperty, String.valueOf( oldTimeout ), String.valueOf( this.timeout ) );
	}

	public int getMaxTimeoutInMeasures()
	{
		if( measure == SECONDS_MEASURE )
		{
			return MAX_TIMEOUT / 1000;
		}

		return MAX_TIMEOUT;
	}

	public int getTimeoutInMeasures()
	{
		if( measure == SECONDS_MEASURE )
		{
			// Integer division drops any remainder, e.g. a stored 1500 is shown as 1 second.
			return timeout / 1000;
		}

		return timeout;
	}

	public void setTimeoutInMeasures( int newTimeout )
	{
		if( measure == SECONDS_MEASURE )
		{
			// Seconds are scaled to the stored value, e.g. 5 becomes 5000 and 2000 becomes
			// 2,000,000, which setTimeout clamps to 1,000,000.
			setTimeout( newTimeout * 1000 );
		}
		else
		{
			setTimeout( newTimeout );
		}
	}

	public int getMeasure()
	{
		return measure;
	}

	public void setMeasure( int newMeasure )
	{
		int oldMeasure = measure;
		if( oldMeasure == newMeasure )
		{
			return;
		}
		measure = newMeasure;

		saveConfig();
		notifyPropertyChanged( "measure", oldMeasure, newMeasure );
	}

	public int getTimeoutMilliseconds()
	{
		if( measure == SECONDS_MEASURE )
		{
			return timeout * 1000;
		}
		return timeout;
	}

	public boolean hasMeasureEnoughPrecision()
	{
		if( measure == SECONDS_MEASURE )
		{
			// Reports whether the seconds view loses detail, e.g. 1500 % 1000 = 500 gives false
			// while 3000 gives true.
			return timeout % 1000 == 0;
		}
		return true;
	}

	public boolean getDeleteFile()
	{
		return deleteFile;
	}

	public void setDeleteFile( boolean newDeleteFile )
	{
		boolean oldDeleteFile = deleteFile;
		if( oldDeleteFile == newDeleteFile )
		{
			return;
		}
		deleteFile = newDeleteFile;

		saveConfig();
		notifyPropertyChanged( deleteFileProperty, oldDeleteFile, deleteFile );
		firePropertyValueChanged( deleteFileProperty, String.valueOf( oldDeleteFile ), String.valueOf( deleteFile ) );
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		List<PropertyExpansion> result = new ArrayList<>();
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, fileNameProperty ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, fileContentProperty ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, timeoutProperty ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, deleteFileProperty ) );

		return result.toArray( new PropertyExpansion[result.size()] );
	}

	public boolean waitForFile( TestCaseRunner runner, WsdlTestStepResult result )
	{
		// nanoTime is monotonic, so elapsed time is unaffected by wall-clock changes; elapsed
		// nanoseconds are divided by 1,000,000 and compared with the stored timeout value.
		long startTime = System.nanoTime();
		Path filePath = Paths.get( this.filePath );
		String lastErrorMessage = null;
		do
		{
			// A stopped runner ends the wait at once without adding a message; a null runner is
			// never checked.
			if( runner != null && !runner.isRunning() )
			{
				return false;
			}

			try
			{
				if( !Files.exists( filePath, LinkOption.NOFOLLOW_LINKS ) )
				{
					// In a do-while, continue jumps to the loop condition, so a missing file just
					// retries until the timeout; with timeout 0 the loop only ends through the
					// runner, success or a failure return.
					continue;
				}
			}
			catch( SecurityException ex )
			{
				// A security failure is remembered and retried; the last such message is reported
				// if time runs out.
				lastErrorMessage = "The attempt to check the file existence has been failed: " + ex.getMessage();
				continue;
			}

			// Directory, oversized or unreadable-size files end the wait immediately rather than
			// being retried.
			if( !validateFileExistsAndNonDir( filePath, result ) )
			{
				return false;
			}

			String readFileContentErrorMessage = readFileContent();

			// A null result means success; otherwise the read error is stored and the loop polls
			// again.
			if( readFileContentErrorMessage == null )
			{
				if( deleteFile )
				{
					System.gc();
					try
					{
						// deleteIfExists returns normally if the file has already gone.
						Files.deleteIfExists( filePath );
					}
					catch( AccessDeniedException e )
					{
						result.addMessage( "Unable to delete the file because of the following error: access denied." );
						return false;
					}
					catch( IOException | SecurityException e )
					{
						String message = e.getMessage();
						if( StringUtils.isNullOrEmpty( message ) )
						{
							message = e.getClass().getName();
						}
						result
								.addMessage( "Unable to delete the file because of the following error: " + message );
						return false;
					}
				}
				return true;
			}
			lastErrorMessage = "The file has been found but the attempt to read it has been failed: " + readFileContentErrorMessage;
		}
		while( timeout == 0 || ( System.nanoTime() - startTime ) / 1000000 < timeout );

		// With no recorded error the file was simply never seen before the deadline.
		if( lastErrorMessage == null )
		{
			result.addMessage( "Unable to find the file in a specified timeout." );
		}
		else
		{
			result.addMessage( lastErrorMessage );
		}

		return false;
	}

	public boolean validateFileExistsAndNonDir( Path filePath, WsdlTestStepResult result )
	{
		try
		{
			// Files.isDirectory follows links, while the existence check in waitForFile does not.
			if( Files.isDirectory( filePath ) )
			{
				result.addMessage( "The specified path is not a file but a folder." );
				return false;
			}

			long fileLength = Files.size( filePath );

			if( fileLength > maxFileSize )
			{
				result.addMessage( "The file is bigger than maximum supported size of 5MB." );
				return false;
			}
		}
		catch( IOException | SecurityException e )
		{
			result.addMessage( e.getMessage() );
			return false;
		}

		return true;
	}

	/**
	 * Reads the file named by the filePath field, not the Path built in waitForFile; returns null
	 * on success or an error text, using the exception class name when the message is empty.
	 */
	public String readFileContent()
	{
		RandomAccessFile file = null;
		try
		{
			file = new RandomAccessFile( filePath, "r" );
			// The buffer is sized to the current length and filled by a single read call, then
			// decoded with the platform default charset.
			byte[] buff = new byte[( int ) file.length()];
			file.read( buff );

			this.setFileContent( new String( buff ) );
		}
		catch( java.io.IOException ex )
		{
			if( StringUtils.isNullOrEmpty( ex.getMessage() ) )
			{
				return ex.getClass().getName();
			}
			return ex.getMessage();
		}
		finally
		{
			try
			{
				if( file != null )
				{
					file.close();
				}
			}
			catch( IOException ignored )
			{

			}
		}
		return null;
	}

	private void loadConfig( TestStepConfig config )
	{
		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( config.getConfig() );

		// Defaults for absent keys: empty path, timeout 0, seconds as the unit, no deletion.
		this.filePath = reader.readString( fileNameKey, "" );
		this.timeout = reader.readInt( timeoutKey, 0 );
		this.measure = reader.readInt( timeoutMeasureKey, SECONDS_MEASURE );
		this.deleteFile = reader.readBoolean( deleteFileKey, false );
	}

	private void saveConfig()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();

		builder.add( fileNameKey, this.filePath );
		builder.add( timeoutKey, this.timeout );
		builder.add( timeoutMeasureKey, this.measure );
		builder.add( deleteFileKey, this.deleteFile );

		// Without a config object the built XML is discarded, so state stays in memory only.
		if( getConfig() != null )
		{
			( ( TestStepConfig ) getConfig() ).setConfig( builder.finish() );
		}
	}
}
