/*
 * Serves URLs whose path names a report template: it finds the template, expands its properties
 * against the model item and compiles it with JasperReports into bytes returned through an
 * in-memory URLConnection. Lookup tries the project's reports first and then the manager's
 * subreport list. Compiled bytes sit in one static cache shared by every handler and keyed by the
 * expanded jrxml text, so identical text compiles once. release empties that cache for all
 * handlers.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.ReportLog;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.log4j.Logger;

/**
 * Report File URL handler
 * 
 *
 */

public class SubReportProtocolHandler extends URLStreamHandler
{
	final private static Logger logger = Logger.getLogger( SubReportProtocolHandler.class );
	private WsdlProjectPro project;
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	/**
	 * Being a WeakHashMap keyed by string, an entry can be dropped once nothing else holds its
	 * key, and that report is then compiled again on the next request.
	 */
	private static Map<String, byte[]> compiledReportCache = Collections.synchronizedMap(new WeakHashMap<String,byte[]>());
	private ModelItem modelItem;
	
	public SubReportProtocolHandler( ModelItem modelItem ) {
		this.modelItem = modelItem;
		// Assumes the model item's project is a WsdlProjectPro; the cast fails otherwise.
		this.project = (WsdlProjectPro) ModelSupport.getModelItemProject( modelItem );
	}

	public URLConnection openConnection(URL url) throws IOException
	{
		String requestedReportName = url.getPath();
		ReportTemplate rTemplate = findTemplate( project.getReports(), requestedReportName );
		
		if( rTemplate == null )
			rTemplate = findTemplate( reportManager.getSubReportsListForProject( project ), requestedReportName );
		// A missing template is logged to both the report log and the logger, and null is returned
		// instead of a connection.
		if( rTemplate == null) {
			ReportLog.getReportLog().error( "Missing subreport ["+ requestedReportName+"]" );
			logger.error( "Missing subreport ["+ requestedReportName+"]" );
			return null;
		}
		String data = rTemplate.getData();
		// Expansion happens before the cache check, so the same template with different property
		// values is compiled and cached separately.
		data = PropertyExpander.expandProperties( modelItem , data );
		if( !compiledReportCache.containsKey( data )) {
			ByteArrayInputStream bais = new ByteArrayInputStream( data.getBytes() );
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			JasperDesign design;
			try
			{
				design = JRXmlLoader.load( bais );
				JasperCompileManager.compileReportToStream( design, os );	
			}
			catch( Exception e )
			{
				// A load or compile failure is only printed; the empty byte array that results is
				// cached and served as the subreport.
				e.printStackTrace();
			}
			byte[] compiledData = os.toByteArray();
			compiledReportCache.put( data, compiledData );
		}
		
		return new SubreportConnection( url, compiledReportCache.get( data ));
	}
	
	/**
	 * The first match in collection order wins. GLOBAL templates match when their path ends with
	 * the requested name plus .jrxml, ignoring case (e.g. Summary matches /x/summary.JRXML), and
	 * are always synced. Others need an exact name match and are synced only when they have a
	 * path.
	 */
	private ReportTemplate findTemplate( Collection<ReportTemplate> reports, String requestedReportName )
	{
		String requestedReportNameNew = requestedReportName+".jrxml";
		
		for( ReportTemplate template : reports ) {
			if( ScopeTypeConfig.GLOBAL.equals( template.getScope() )) {
				if( template.getPath().toLowerCase().endsWith( requestedReportNameNew.toLowerCase())) {
					SoapUIJasperReportManager.getInstance().sync( template );
					return template;
				}
			} 
			else {
				if( requestedReportName.equals( template.getName() )) {
					if( StringUtils.hasContent( template.getPath() )) {
						SoapUIJasperReportManager.getInstance().sync( template );
					}
					return template;
				}
			}
			
		}
		return null;
	}

	/**
	 * Wraps a single stream over the compiled bytes, so every getInputStream call returns that
	 * same stream at its current read position.
	 */
	private class SubreportConnection extends URLConnection
	{
		private ByteArrayInputStream stream;

		protected SubreportConnection(URL url, byte[] byteArray )
		{
			super(url);
			stream = new ByteArrayInputStream(byteArray);
		}

		public InputStream getInputStream() throws IOException
		{		
			return stream;
		}

		public void connect() throws IOException
		{
			// nothing to connect, the compiled report is held in memory
		}
	}

	/**
	 * Clears the static cache, so cached bytes are dropped for every handler, not just this one.
	 */
	public void release()
	{
		compiledReportCache.clear();
		modelItem = null;
		project = null;
	}
}
