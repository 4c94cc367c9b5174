// Stand-in for the SoapUI host core: the base class of the security scans. A scan is kept in its security test's
// config (a securityScan element: its type and test step as attributes, parameter and assertion elements); the host's
// scan engine, which would send the mutated requests, is not part of this build.
package com.eviware.soapui.security.scan;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.security.ScanRequestReportData;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.support.UISupport;

public abstract class AbstractSecurityScan extends AbstractModelItem implements SecurityScan
{
	private final TestStep testStep;
	private final Element config;
	private final XmlObject xmlConfig;

	public AbstractSecurityScan( TestStep testStep, XmlObject config )
	{
		this.testStep = testStep;
		this.config = ( Element )config.getDomNode();
		this.xmlConfig = config;
	}

	/**
	 * The type of the scan, as the security scan registry names it.
	 */
	public String getName()
	{
		return config.getAttribute( "type" );
	}

	public String getId()
	{
		return testStep.getId() + "/" + getName();
	}

	public ImageIcon getIcon()
	{
		return UISupport.createImageIcon( "/security_scan.png" );
	}

	public Settings getSettings()
	{
		return testStep.getSettings();
	}

	public ModelItem getParent()
	{
		return testStep;
	}

	public TestStep getTestStep()
	{
		return testStep;
	}

	/**
	 * The names of the request parameters the scan mutates.
	 */
	public List<String> getParameters()
	{
		return children( "parameter" );
	}

	public void addParameter( String name )
	{
		addChild( "parameter", name );
	}

	/**
	 * The labels of the assertions on the scan's responses.
	 */
	public List<String> getAssertions()
	{
		return children( "assertion" );
	}

	public void addAssertion( String label )
	{
		addChild( "assertion", label );
	}

	/**
	 * Nothing: the scan sends no requests in this build.
	 */
	public ScanRequestReportData buildRequestMetaData( SecurityScanRequestResult result )
	{
		return null;
	}

	public String getReportDescription()
	{
		return getName();
	}

	private List<String> children( String name )
	{
		List<String> result = new ArrayList<String>();
		for( Node child = config.getFirstChild(); child != null; child = child.getNextSibling() )
			if( name.equals( child.getLocalName() ) )
				result.add( child.getFirstChild().getNodeValue() );
		return result;
	}

	// through a cursor: the DOM of an XmlBeans fragment has no owner document that makes nodes
	private void addChild( String name, String value )
	{
		XmlCursor cursor = xmlConfig.newCursor();
		cursor.toEndToken();
		cursor.insertElementWithText( new QName( config.getNamespaceURI(), name ), value );
		cursor.dispose();
	}
}
