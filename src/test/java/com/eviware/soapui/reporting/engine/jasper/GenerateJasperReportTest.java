package com.eviware.soapui.reporting.engine.jasper;

import static org.junit.Assert.assertTrue;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateJasperReportTest
{
	private static final String JRXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"Project Overview\""
			+ " pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\" leftMargin=\"20\" rightMargin=\"20\""
			+ " topMargin=\"20\" bottomMargin=\"20\">"
			+ "<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"500\" height=\"20\"/>"
			+ "<textFieldExpression class=\"java.lang.String\"><![CDATA[\"Project \" + $F{name}]]></textFieldExpression>"
			+ "</textField></band></detail></jasperReport>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheReportInEveryFormat() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		project.setName( "Shop" );
		ReportTemplate template = new ReportTemplate();
		template.setName( "Overview" );
		template.setReportType( ReportTypeConfig.PROJECT );
		template.setReportLevel( ReportLevelTypesConfig.MAINREPORT );
		template.setData( JRXML );
		String dir = folder.getRoot().getAbsolutePath();

		WsdlProjectReport report = new WsdlProjectReport( project );
		for( String format : new String[] { "PDF", "HTML", "XML", "CSV", "RTF", "TXT", "XLS" } )
		{
			File file = new File( GenerateJasperReport.generateJasperReport( report, template, format, dir ) );
			assertTrue( format, file.getName().startsWith( "Overview." ) && file.length() > 0 );
			String text;
			if( format.equals( "PDF" ) )
				try( PDDocument pdf = PDDocument.load( file ) )
				{
					text = new PDFTextStripper().getText( pdf );
				}
			else
				text = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.ISO_8859_1 );
			if( !format.equals( "XLS" ) )
				assertTrue( format, text.contains( "Project Shop" ) );
		}
	}
}
