/*
 * Builds the JasperReports jrxml text of a report template and gathers XML templates for it.
 * generateReportTemplate takes the source template's inline data or file text and runs property
 * expansion with the report resolver. buildReportData then splices one subreport block per listed
 * subreport into the last band of the detail section, and the result is pretty-printed back into
 * the template. Three bundled resources are read once at class load into static strings, which
 * serve as the subreport block pattern and the fallback empty report. getAllXmlTemplates merges
 * templates from the install's reports folder, a folder named in settings and the project.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.resolvers.ReportTemplateExpansionResolver;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Generates jrxml template definition for report
 *
 */
public class ReportTemplateGenerator {

    private static Logger logger = Logger.getLogger( ReportTemplateGenerator.class );

    public static File defaultTemplateDirectory = ReadyApiPaths.relativeToReadyApiHomeDir( "reports" ).toFile();
    /**
     * Read once at class load from the JRCodeTemplates setting; it stays null when the setting is
     * absent, and loadTemplatesFromDirectory then skips it.
     */
    public static File customTemplateDirectory = SoapUI.getSettings().getString( "JRCodeTemplates", null ) == null ? null :
            new File( SoapUI.getSettings().getString( "JRCodeTemplates", null ) );
    private static final String DETAIL_TAG = "<detail>";
    private static final String SOURCE_NAME_PARAM = "SOURCE_NAME";
    private static final String JASPER_REPORT_TAG = "<jasperReport";
    private static final String BAND_END_TAG = "</band>";
    private static final String DETAIL_END_TAG = "</detail>";
    /**
     * The resource streams are static fields declared above the text fields near the end of the
     * class, so class initialization opens them before readStreamText consumes them.
     */
    private final static InputStream subreportParametersStream = ReportTemplateGenerator.class
            .getResourceAsStream( "/com/eviware/soapui/resources/report/subreportParametersDeclaration.xml" );
    private final static InputStream subreportDefinitionStream = ReportTemplateGenerator.class
            .getResourceAsStream( "/com/eviware/soapui/resources/report/subreportDefinition.xml" );
    private final static InputStream reportTemplateStream = ReportTemplateGenerator.class
            .getResourceAsStream( "/com/eviware/soapui/resources/report/reportTemplate.xml" );

    /**
     * If sourceTemplate is null => empty template will be created
     */
    public static void generateReportTemplate( ModelItem modelItem, WsdlProjectPro project, ReportTemplate expandedTemplate, ReportTemplate sourceTemplate ) throws IOException {
        // Inline data wins over the path. With neither, or with a null sourceTemplate, the
        // expanded template keeps the data it already holds, and buildReportData falls back to the
        // bundled empty report when that data is empty.
        if( sourceTemplate != null ) {
            if( sourceTemplate.getData() != null ) {
                expandedTemplate.setData( XmlUtils.prettyPrintXml( sourceTemplate.getData() ) );
            } else if( sourceTemplate.getPath() != null ) {
                expandedTemplate.setData( XmlUtils.prettyPrintXml( readFileText( sourceTemplate.getPath() ).toString() ) );
            }
        }

        // Expansion runs before the subreport splice, so text inside the spliced subreport blocks
        // is not expanded by this step.
        expandReportTemplate( modelItem, expandedTemplate, true );

        // A fresh empty chain means no subreport listed by the template is skipped.
        expandedTemplate.setData( XmlUtils.prettyPrintXml( buildReportData( expandedTemplate, project, new ArrayList<String>() ).toString() ) );
    }

    /**
     * Does the same splice as the last step of generateReportTemplate but without property
     * expansion; subreports whose names are already in subreportsChain get no block.
     */
    public static void expandReportTemplate( ModelItem modelItem, WsdlProjectPro project, ReportTemplate modelTemplate, List<String> subreportsChain ) throws IOException {
        modelTemplate.setData( XmlUtils.prettyPrintXml( buildReportData( modelTemplate, project, subreportsChain ).toString() ) );
    }

    /**
     * Does nothing for a null template or null data.
     */
    public static void expandReportTemplate( ModelItem modelItem, ReportTemplate modelTemplate, boolean forReport ) {
        if( modelTemplate == null || modelTemplate.getData() == null ) {
            return;
        } else {
            String data = modelTemplate.getData();

            DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext( modelItem );

            PropertyExpander generator = PropertyExpander.getDefaultExpander();
            // For reports, a fresh PropertyExpander(false) with a ReportTemplateExpansionResolver
            // replaces the default expander.
            if( forReport ) {
                generator = new PropertyExpander( false );
                generator.addResolver( new ReportTemplateExpansionResolver() );
            }
            data = generator.expand( context, data );
            modelTemplate.setData( data );
        }
    }

    /**
     * Later sources replace earlier ones under the same name: a custom-folder file overrides a
     * default-folder file of that name, and the project's own templates override both. The TreeMap
     * keeps the result sorted by name.
     */
    public static TreeMap<String, XmlTemplate> getAllXmlTemplates( WsdlProjectPro modelItem ) {
        TreeMap<String, XmlTemplate> templates = new TreeMap<String, XmlTemplate>();
        loadTemplatesFromDirectory( defaultTemplateDirectory, templates );
        loadTemplatesFromDirectory( customTemplateDirectory, templates );
        templates.putAll( modelItem.getXmlTemplates() );
        return templates;
    }

    private static void loadTemplatesFromDirectory( File directory, TreeMap<String, XmlTemplate> templates ) {
        if( directory == null || !directory.exists() || !directory.isDirectory() )
            return;
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept( File dir, String name ) {
                if( name.endsWith( "." + "xml" ) ) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        String[] childs = directory.list( filter );
        for( String child : childs ) {
            // Each .xml file becomes a GLOBAL template named after the file without its extension,
            // e.g. invoice.xml gives invoice.
            File templateFile = new File( directory, child );
            XmlTemplate template = new XmlTemplate();
            template.setName( templateFile.getName().replaceAll( ".xml", "" ) );
            template.setScope( ScopeTypeConfig.GLOBAL );
            try {
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader( new FileReader( templateFile ) );
                String line = null;
                while( ( line = reader.readLine() ) != null ) {
                    // Lines are joined with no separator, so the raw text loses its line breaks
                    // before pretty-printing reformats it.
                    sb.append( line );
                }
                // An empty file leaves the value unset, yet the template is still put in the map;
                // a read error is only printed, and the template is added all the same.
                if( sb.length() > 0 )
                    template.setValue( XmlUtils.prettyPrintXml( sb.toString() ) );
            } catch( FileNotFoundException e ) {
                e.printStackTrace();
            } catch( IOException e ) {
                e.printStackTrace();
            }
            templates.put( template.getName(), template );
        }
    }

    /**
     * Starts from the template's own data, or from the bundled empty report when that data is null
     * or empty, and returns a new buffer without changing the template.
     */
    private static StringBuffer buildReportData( ReportTemplate template, WsdlProjectPro project, List<String> subreportsChain ) {
        StringBuffer reportData = null;
        SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

        if( template.getData() != null && template.getData().length() > 0 ) {
            reportData = new StringBuffer( template.getData() );
        } else {
            reportData = new StringBuffer( reportTemplateText );
        }

        StringBuffer subreportDeclarationText = new StringBuffer();

        // Subreports the template lists but the project lacks are skipped without notice.
        TreeMap<String, ReportTemplate> templates = reportManager.getSubReportsForProject( project );
        for( String subReportName : template.getSubreportsList() ) {
            ReportTemplate subreportTemplate = templates.get( subReportName );
            if( subreportTemplate != null && !subreportsChain.contains( subreportTemplate.getName() ) ) {
                // Each block is appended and its placeholders replaced before the next one is
                // appended, so searches from the start of the buffer only find the newest block.
                subreportDeclarationText.append( subreportDefinitionText );
                // The longer placeholder must be replaced first, because it contains SOURCE_NAME
                // as a substring and the reverse order would split it. Spaces are removed from the
                // data source, e.g. Test Case becomes TestCase.
                int paramIndex = subreportDeclarationText.indexOf( "SUBREPORT_DSSOURCE_NAME_TYPE" );

                while( paramIndex > -1 ) {
                    subreportDeclarationText.replace( paramIndex, paramIndex + "SUBREPORT_DSSOURCE_NAME_TYPE".length(), subreportTemplate.getDataSource().replaceAll( " ", "" ) );
                    paramIndex = subreportDeclarationText.indexOf( "SUBREPORT_DSSOURCE_NAME_TYPE" );
                }

                // Then every SOURCE_NAME in the block becomes the subreport's name.
                paramIndex = subreportDeclarationText.indexOf( SOURCE_NAME_PARAM );

                while( paramIndex > -1 ) {
                    subreportDeclarationText.replace( paramIndex, paramIndex + SOURCE_NAME_PARAM.length(), subreportTemplate.getName() );
                    paramIndex = subreportDeclarationText.indexOf( SOURCE_NAME_PARAM );
                }
            }
        }

        // offset after the import elements of the jasperReport section; not used further
        int importEndIndex = getEndOfImportsOffset( reportData );

        // subreport declarations go before the last band end inside the detail section
        String detailSubstring = reportData.substring( reportData.indexOf( DETAIL_TAG ), reportData.indexOf( DETAIL_END_TAG ) );
        // The substring just above needs both <detail> and </detail>, else it throws; lastIndexOf
        // picks the final band end before </detail>.
        int detailBandEndIndex = detailSubstring.lastIndexOf( BAND_END_TAG );

        // The band offset is relative to the detail substring, so adding the detail start gives
        // the absolute position. E.g. <detail> at 400 and </band> 250 characters into the
        // substring give 650, and the blocks go right before that </band>, inside the band.
        int detailEndIndex = reportData.indexOf( DETAIL_TAG ) + detailBandEndIndex;

        if( detailEndIndex > 0 )
            reportData.insert( detailEndIndex, subreportDeclarationText );
        return reportData;
    }

    /**
     * Returns the offset just past the last <import tag after the opening <jasperReport tag, or
     * just past that opening tag when no import follows. E.g. an opening tag ending at 120,
     * imports starting at 130 and 170, and the second ending at 200 give 201.
     */
    private static int getEndOfImportsOffset( StringBuffer reportData ) {
        int jasperReportStart = reportData.indexOf( JASPER_REPORT_TAG );
        int lastImportIndex = reportData.indexOf( ">", jasperReportStart );

        int currentImportIndex = reportData.indexOf( "<import", lastImportIndex );
        if( currentImportIndex > lastImportIndex ) {
            while( currentImportIndex > lastImportIndex ) {
                int tempIndex = currentImportIndex;
                // Walks forward through the <import occurrences; a -1 from indexOf ends the walk,
                // leaving currentImportIndex on the last one.
                int nextImportIndex = reportData.indexOf( "<import", tempIndex + 1 );
                if( nextImportIndex <= tempIndex )
                    break;
                currentImportIndex = nextImportIndex;
            }
            lastImportIndex = reportData.indexOf( ">", currentImportIndex );
        }

        return lastImportIndex + 1;
    }

    /**
     * Read once during class initialization, after the resource stream fields above have been set.
     */
    static final String subreportDefinitionText = readStreamText( subreportDefinitionStream );
    static final String subreportParametersText = readStreamText( subreportParametersStream );
    static final String reportTemplateText = readStreamText( reportTemplateStream );

    /**
     * Joins all lines without separators; a read error is printed and the text read up to that
     * point is returned.
     */
    private static String readStreamText( InputStream reportTemplateStream ) {
        BufferedReader reader = new BufferedReader( new InputStreamReader( reportTemplateStream ) );
        StringBuffer sb = new StringBuffer();
        try {
            String line = "";
            String text = "";
            while( ( line = reader.readLine() ) != null ) {
                sb.append( line );
            }
        } catch( IOException e ) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static StringBuffer readFileText( String path ) throws IOException {
        return readFileText( new File( path ) );
    }

    /**
     * Reads the whole file as one buffer with line breaks dropped; a missing or unreadable file
     * raises IOException to the caller.
     */
    private static StringBuffer readFileText( File modelTemplate ) throws IOException {
        StringBuffer reportData = null;
        String line = null;

        reportData = new StringBuffer();
        File file = modelTemplate;
        BufferedReader reader = new BufferedReader( new FileReader( file ) );

        while( ( line = reader.readLine() ) != null ) {
            reportData.append( line );
        }
        return reportData;
    }

    /**
     * Returns an empty string for a null property or one without a name; otherwise the value is
     * expanded with the default expander in the context of modelItem.
     */
    public static String expandReportProperties( ModelItem modelItem, PropertyConfig property ) {

        if( property == null || property.getName() == null )
            return "";

        DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext( modelItem );

        PropertyExpander generator = PropertyExpander.getDefaultExpander();

        return generator.expand( context, property.getValue() );
    }

    /**
     * Gives a new template holding only the bundled empty report, pretty-printed, with no
     * subreport blocks.
     */
    public static ReportTemplate getEmptyTemplate(){
        ReportTemplate emptyTemplate = new ReportTemplate();
        emptyTemplate.setData( XmlUtils.prettyPrintXml( reportTemplateText ));
        return emptyTemplate;
    }
}
