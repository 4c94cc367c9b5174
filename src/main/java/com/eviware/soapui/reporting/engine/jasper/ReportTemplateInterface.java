/*
 * Declares the name, path, report type, report level and name-in-report accessors of a report
 * template, plus key strings for those fields.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;

/**
 * Report template interface
 *
 *
 */
public interface ReportTemplateInterface
{

	static final String TEMPLATE_NAME = ReportTemplateInterface.class.getName() + "@name"; 
	final static String TEMPLATE_PATH = ReportTemplateInterface.class.getName() + "@path";
	final static String TEMPLATE_REPORT_TYPE = ReportTemplateInterface.class.getName() + "@reportType";
	final static String TEMPLATE_LEVEL = ReportTemplateInterface.class.getName() + "@reportLevel";
	final static String TEMPLATE_NAME_IN_REPORT = ReportTemplateInterface.class.getName() + "@nameInReport";
	
	String getName();
	String getPath();
	ReportTypeConfig.Enum getReportType();
	ReportLevelTypesConfig.Enum getReportLevel();
	String getNameInReport();
	
	void setName( String name );
	void setPath( String path );
	void setReportType( ReportTypeConfig.Enum type );
	void setReportLevelType( ReportLevelTypesConfig.Enum levelType );
	void setNameInReport( String nameInReport );
}
