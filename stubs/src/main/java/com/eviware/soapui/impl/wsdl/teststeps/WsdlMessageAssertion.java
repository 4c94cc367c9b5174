// Stand-in for the SoapUI host core: the base of message assertions, which keeps the status and errors of the last check.
package com.eviware.soapui.impl.wsdl.teststeps;

import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;

import org.apache.xmlbeans.XmlObject;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

public abstract class WsdlMessageAssertion extends AbstractModelItem implements TestAssertion
{
	public static final String ICON_PROPERTY = AbstractWsdlModelItem.ICON_PROPERTY;

	private TestAssertionConfig config;
	private final Assertable assertable;
	private final boolean clonable;
	private final boolean configurable;
	private final boolean allowMultiple;
	private final boolean requiresResponseContent;
	protected AssertionStatus assertionStatus = AssertionStatus.UNKNOWN;
	protected AssertionError[] assertionErrors;

	protected WsdlMessageAssertion( TestAssertionConfig config, Assertable assertable, boolean clonable,
			boolean configurable, boolean allowMultiple, boolean requiresResponseContent )
	{
		this.config = config;
		this.assertable = assertable;
		this.clonable = clonable;
		this.configurable = configurable;
		this.allowMultiple = allowMultiple;
		this.requiresResponseContent = requiresResponseContent;
	}

	public TestAssertionConfig getConfig()
	{
		return config;
	}

	public void updateConfig( TestAssertionConfig config )
	{
		this.config = config;
	}

	public Assertable getAssertable()
	{
		return assertable;
	}

	public String getName()
	{
		return config.getName();
	}

	public void setName( String name )
	{
		String old = getName();
		config.setName( name );
		notifyPropertyChanged( AbstractWsdlModelItem.NAME_PROPERTY, old, name );
	}

	public String getLabel()
	{
		return getName();
	}

	public String getId()
	{
		return config.getId();
	}

	public ImageIcon getIcon()
	{
		switch( assertionStatus )
		{
		case VALID :
			return UISupport.createImageIcon( "/valid_assertion.gif" );
		case FAILED :
			return UISupport.createImageIcon( "/failed_assertion.gif" );
		default :
			return UISupport.createImageIcon( "/unknown_assertion.gif" );
		}
	}

	public ModelItem getParent()
	{
		return assertable.getModelItem();
	}

	public Settings getSettings()
	{
		return assertable.getModelItem().getSettings();
	}

	public AssertionStatus getStatus()
	{
		return assertionStatus;
	}

	public AssertionError[] getErrors()
	{
		return assertionErrors;
	}

	public boolean isDisabled()
	{
		return config.getDisabled();
	}

	public void setDisabled( boolean disabled )
	{
		boolean old = isDisabled();
		config.setDisabled( disabled );
		notifyPropertyChanged( DISABLED_PROPERTY, old, disabled );
	}

	/**
	 * The assertion's own configuration element, null if it has none.
	 */
	protected XmlObject getConfiguration()
	{
		return config.getConfiguration();
	}

	protected void setConfiguration( XmlObject configuration )
	{
		XmlObject old = getConfiguration();
		config.setConfiguration( configuration );
		notifyPropertyChanged( CONFIGURATION_PROPERTY, old, configuration );
	}

	/**
	 * The configuration to save: the current one, unless a subclass builds it from its settings.
	 */
	protected XmlObject exportConfiguration()
	{
		return getConfiguration();
	}

	/**
	 * Nothing is held by the base assertion; subclasses free their dialogs.
	 */
	public void release()
	{
	}

	public boolean isClonable()
	{
		return clonable;
	}

	public boolean isConfigurable()
	{
		return configurable;
	}

	public boolean isAllowMultiple()
	{
		return allowMultiple;
	}

	/**
	 * Nothing to configure by default
	 */
	public boolean configure()
	{
		return false;
	}

	public AssertionStatus assertResponse( MessageExchange messageExchange, SubmitContext context )
	{
		if( isDisabled() )
			return setResult( null );

		try
		{
			if( requiresResponseContent && !messageExchange.hasResponse() )
				throw new AssertionException( new AssertionError( "Missing response" ) );

			internalAssertResponse( messageExchange, context );
			return setResult( null );
		}
		catch( AssertionException e )
		{
			return setResult( e );
		}
	}

	public AssertionStatus assertRequest( MessageExchange messageExchange, SubmitContext context )
	{
		if( isDisabled() )
			return setResult( null );

		try
		{
			internalAssertRequest( messageExchange, context );
			return setResult( null );
		}
		catch( AssertionException e )
		{
			return setResult( e );
		}
	}

	/**
	 * Checks the property of the source, keeping the outcome as assertResponse does.
	 */
	public AssertionStatus assertProperty( TestPropertyHolder source, String propertyName,
			MessageExchange messageExchange, SubmitContext context )
	{
		if( isDisabled() )
			return setResult( null );

		try
		{
			internalAssertProperty( source, propertyName, messageExchange, context );
			return setResult( null );
		}
		catch( AssertionException e )
		{
			return setResult( e );
		}
	}

	/**
	 * Keeps the outcome of a check: failed with the errors of the exception, else valid (unknown when disabled)
	 */
	private AssertionStatus setResult( AssertionException failure )
	{
		AssertionStatus oldStatus = assertionStatus;
		AssertionError[] oldErrors = assertionErrors;

		if( failure != null )
		{
			assertionStatus = AssertionStatus.FAILED;
			assertionErrors = failure.getErrors();
		}
		else
		{
			assertionStatus = isDisabled() ? AssertionStatus.UNKNOWN : AssertionStatus.VALID;
			assertionErrors = null;
		}

		notifyPropertyChanged( STATUS_PROPERTY, oldStatus, assertionStatus );
		notifyPropertyChanged( ERRORS_PROPERTY, oldErrors, assertionErrors );
		return assertionStatus;
	}

	protected abstract String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException;

	/**
	 * No check of requests by default
	 */
	protected String internalAssertRequest( MessageExchange messageExchange, PropertyExpansionContext context )
			throws AssertionException
	{
		return null;
	}

	/**
	 * Checks the property's value as the assertion checks a response: as the content of a message exchange.
	 */
	protected String internalAssertProperty( TestPropertyHolder source, String propertyName,
			MessageExchange messageExchange, SubmitContext context ) throws AssertionException
	{
		return internalAssertResponse( new PropertyMessageExchange( source, propertyName ), context );
	}

	/**
	 * The value of a property as the request and response of a message exchange.
	 */
	private static class PropertyMessageExchange implements MessageExchange
	{
		private final TestPropertyHolder source;
		private final String value;

		PropertyMessageExchange( TestPropertyHolder source, String propertyName )
		{
			this.source = source;
			this.value = source.getPropertyValue( propertyName );
		}

		public String getRequestContent()
		{
			return value;
		}

		public String getResponseContent()
		{
			return value;
		}

		public String getRequestContentAsXml()
		{
			return value;
		}

		public String getResponseContentAsXml()
		{
			return value;
		}

		public Response getResponse()
		{
			return null;
		}

		public byte[] getRawResponseData()
		{
			return value == null ? null : value.getBytes( StandardCharsets.UTF_8 );
		}

		public ModelItem getModelItem()
		{
			return source instanceof ModelItem ? ( ModelItem )source : null;
		}

		public Operation getOperation()
		{
			return null;
		}

		public long getTimeTaken()
		{
			return 0;
		}

		public long getTimestamp()
		{
			return 0;
		}

		public boolean hasRequest( boolean ignoreEmpty )
		{
			return value != null && !( ignoreEmpty && value.trim().length() == 0 );
		}

		public boolean hasResponse()
		{
			return value != null;
		}

		public StringToStringsMap getRequestHeaders()
		{
			return new StringToStringsMap();
		}

		public StringToStringsMap getResponseHeaders()
		{
			return new StringToStringsMap();
		}

		public Attachment[] getRequestAttachments()
		{
			return new Attachment[0];
		}

		public Attachment[] getResponseAttachments()
		{
			return new Attachment[0];
		}

		public StringToStringMap getProperties()
		{
			return null;
		}
	}
}
