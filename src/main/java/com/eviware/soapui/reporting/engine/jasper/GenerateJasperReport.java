/*
 * Turns a report template and a model item into a filled JasperReports print, which is either
 * shown in a viewer or exported to a file. Both entry points follow the same pipeline. They sync
 * the template, expand a copy of it, compile it (reusing cached designs and compiled reports keyed
 * by the expanded XML text), build fill parameters from subreports, settings, project and item
 * properties, and fill it with a one-bean data source holding the model item. A URL handler
 * factory is installed globally before compiling and released in a finally block after filling.
 * The public methods synchronize on the class, so runs do not overlap on that global factory.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.ReportLog;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.jasper.view.SoapUIProJasperViewer;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import liquibase.util.file.FilenameUtils;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.engine.util.FileResolver;
import net.sf.jasperreports.engine.util.JRResourcesUtil;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;
import org.h2.store.fs.FileUtils;

@SuppressWarnings( "deprecation" )
public class GenerateJasperReport {
	private static Logger logger = Logger.getLogger(GenerateJasperReport.class);

	/**
	 * Parsed designs keyed by template XML text. WeakHashMap holds its keys weakly, so an entry
	 * can disappear once nothing else references that key string. Templates that are both COMMON
	 * type and MAINREPORT level are never stored here.
	 */
	private static Map<String, JasperDesign> designCache = Collections.synchronizedMap(new WeakHashMap<String, JasperDesign>());
	/**
	 * Compiled reports keyed the same way as designCache and skipped for the same COMMON
	 * main-report templates, so those are recompiled on every run.
	 */
	private static Map<String, JasperReport> reportCache = Collections.synchronizedMap(new WeakHashMap<String, JasperReport>());

	/**
	 * Interactive path. It runs ReportFillWorker inside a three-step progress dialog and opens a
	 * viewer on the resulting print. It returns null on every path, and a null template does
	 * nothing.
	 */
	public static synchronized String generateJasperReport(ModelItemReport report, ReportTemplate template)
			throws JRException {
		if (template != null) {
			XProgressDialog dialog = UISupport.getDialogs().createProgressDialog("Filling Report", 3,
					"Fillin report with data...", false);
			ReportFillWorker worker = new ReportFillWorker(report, template);
			try {
				// The worker catches its own failures and leaves its print null, so this catch
				// only sees errors from the dialog itself; either way the null check below skips
				// the viewer.
				dialog.run(worker);
			} catch (Exception e) {
				SoapUI.logError(e);
			}
			JasperPrint jasperReport = worker.getJasperReport();
			if (jasperReport != null) {
				jasperReport.setName("Report for [" + report.getModelItem().getName() + "]");
				SoapUIProJasperViewer viewer = new SoapUIProJasperViewer(jasperReport, false);
				viewer.setTitle("Report for [" + report.getModelItem().getName() + "]");
				viewer.setVisible(true);
				viewer.setFitWidthZoomRatio();
				return null;
			}
		}
		return null;
	}

	/**
	 * Adds project report parameters, report specific parameters and the model item's readable properties as
	 * fields to the design, unless already present.
	 */
	private static void addDesignParametersAndFields(JasperDesign design, ModelItemReport report) throws JRException {
		// adding project report parameters
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(report.getModelItem());
		// Each project reporting property becomes a String parameter. Names already in the design
		// are skipped, because a cached design passes through here on every compile and would
		// otherwise get duplicate declarations.
		for (PropertyConfig property : project.getReporting().getReportParameters().getPropertyList()) {
			if (design.getParametersMap().containsKey(property.getName())) {
				continue;
			}
			JRDesignParameter parameter = new JRDesignParameter();
			parameter.setName(property.getName());
			parameter.setValueClassName(String.class.getName());
			design.addParameter(parameter);
		}
		// adding report specific report params
		if (!(report.getModelItem() instanceof Project)) {
			// Item-level report parameters are added only when the item is not the project itself.
			for (TestProperty property : report.getModelItemReportParameters().getPropertyList()) {
				if (design.getParametersMap().containsKey(property.getName())) {
					continue;
				}
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(property.getName());
				parameter.setValueClassName(String.class.getName());
				design.addParameter(parameter);
			}
		}

		// add info fields exploring modelitem object
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(report.getModelItem())) {
			// Properties without a getter, or with no plain type (such as indexed-only
			// properties), cannot be read as bean fields, so they are skipped.
			if (pd.getReadMethod() == null || pd.getPropertyType() == null) {
				continue;
			}
			if (pd.getPropertyType().isArray()) {
				continue;
			}
			if (design.getFieldsMap().containsKey(pd.getName())) {
				continue;
			}
			JRDesignField field = new JRDesignField();
			field.setName(pd.getName());
			// A field's value class must be an object type, so primitives map to their wrapper: an
			// int property such as a count gets value class java.lang.Integer.
			if (pd.getPropertyType().isPrimitive()) {
				field.setValueClassName(ClassUtils.primitiveToWrapper(pd.getPropertyType()).getName());
			} else {
				field.setValueClassName(pd.getPropertyType().getName());
			}
			design.addField(field);
		}
	}

	/**
	 * Export path. It inlines the same sync, expand, compile and fill steps as createReport, then
	 * writes the print with exportReport2 and returns the absolute path of the written file. A
	 * null template returns null without doing anything.
	 */
	public static synchronized String generateJasperReport(ModelItemReport report, ReportTemplate template,
			String format, String path) throws JRException, IOException {
		SoapUIJReportProtocolFactory factory = null;
		if (template != null) {
			try {

				// Syncing comes first so the expansion below works on the refreshed template data.
				syncTemplate(template, report);
				factory = createUrlHandlerFactory(report);

				// Expanding a copy leaves the caller's template unexpanded for later runs.
				ReportTemplate expandedTemplate = new ReportTemplate(template);
				ReportTemplateGenerator.expandReportTemplate(report.getModelItem(), expandedTemplate, false);

				String template2 = expandedTemplate.getData();

				JasperDesign design = null;
				JasperReport compiledReport = null;
				// The key is the expanded XML, so any change in expanded content misses the cache
				// and compiles afresh.
				if (reportCache.containsKey(template2)) {
					compiledReport = reportCache.get(template2);
					// if cached reports do not contain some subreports from report
					// this means that their template was changed and we need to recompile them.
					Set<String> subReportsNotCompiled = new HashSet<String>();
					// Stale-cache check. Suppose the subreports are named A and B and the cached
					// report declares parameter A only. The set left after removing declared names
					// is {B}, which is not empty, so the report is recompiled.
					for (SubReport subreport : report.getSubReports()) {
						subReportsNotCompiled.add(subreport.getNameInReport());
					}
					for (JRParameter jasperParam : compiledReport.getParameters()) {
						subReportsNotCompiled.remove(jasperParam.getName());
					}
					if (!subReportsNotCompiled.isEmpty()) {
						compiledReport = null;
					}
				}
				if (compiledReport == null) {
					if (designCache.containsKey(template2)) {
						design = designCache.get(template2);
					} else {
						// String.getBytes uses the platform default charset, so non-ASCII template
						// text is read back under that charset.
						design = JRXmlLoader.load(new ByteArrayInputStream(template2.getBytes()));
						if (template.getReportType() != ReportTypeConfig.COMMON
								|| template.getReportLevel() != ReportLevelTypesConfig.MAINREPORT) {
							designCache.put(template2, design);
						}
					}

					// add subreports parameters to children reports if necessary
					Map<String, JRParameter> parameterMap = design.getParametersMap();
					// Each subreport must be declared as a JRDataSource parameter so the data
					// source placed under its name at fill time is accepted.
					for (SubReport subreport : report.getSubReports()) {
						if (!parameterMap.containsKey(subreport.getNameInReport())) {
							JRDesignParameter subReportParameter = new JRDesignParameter();
							subReportParameter.setName(subreport.getNameInReport());
							subReportParameter.setValueClassName(JRDataSource.class.getName());
							design.addParameter(subReportParameter);
						}
					}
					// Only project-scope templates get the global style template added.
					if (template.getScope() == ScopeTypeConfig.PROJECT) {
						JasperTools.addGlobalStyleTemplate(design);
					}

					addDesignParametersAndFields(design, report);
					// A design taken from designCache is mutated in place above, so the cached
					// design keeps the added parameters and fields for later runs.
					compiledReport = JasperCompileManager.compileReport(design);
					if (template.getReportType() != ReportTypeConfig.COMMON
							|| template.getReportLevel() != ReportLevelTypesConfig.MAINREPORT) {
						reportCache.put(template2, compiledReport);
					}
				}

				StringToObjectMap parameters = createFillParameters(report, compiledReport, expandedTemplate);
				parameters.put(JRParameter.REPORT_URL_HANDLER_FACTORY, factory);
				// The data source is a one-element list holding the model item, so the detail band
				// fills once. Fields resolve against its bean properties, as declared in
				// addDesignParametersAndFields.
				JasperPrint jasperReport = JasperFillManager.fillReport(compiledReport, parameters,
						new JRBeanCollectionDataSource(Collections.singletonList(report.getModelItem())));

				// The exported file is named after the expanded template when path is a directory.
				return exportReport2(expandedTemplate.getName(), jasperReport, format, path);

			} finally {
				if (factory != null) {
					factory.release();
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * Gathers subreport data sources and project reporting properties, expanded against the model
	 * item. createFillParameters may overwrite any of these by name later.
	 */
	private static StringToObjectMap collectReportParameters(ModelItemReport report) {
		StringToObjectMap parameters = new StringToObjectMap();
		for (JasperSubReport subReport : report.getSubReportsByType(JasperSubReport.class)) {
			JRDataSource jrDataSource = subReport.getJRDataSource();
			parameters.put(subReport.getNameInReport(), jrDataSource);
		}
		// adding project report parameters
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(report.getModelItem());
		for (PropertyConfig property : project.getReporting().getReportParameters().getPropertyList()) {
			String propertyValue = ReportTemplateGenerator.expandReportProperties(report.getModelItem(), property);
			parameters.put(property.getName(), propertyValue);
		}
		return parameters;
	}

	/**
	 * Builds the output name and writes the print with the matching exporter. If path is a
	 * directory, the file goes inside it under fileName; otherwise the extension of path is
	 * dropped. The format's extension is then appended: "/out/r.pdf" with HTML gives
	 * "/out/r.html", and directory "/out" with name "Summary" and PDF gives "/out/Summary.pdf".
	 * ReportFormats.valueOf is case-sensitive and throws IllegalArgumentException for unknown
	 * names.
	 */
	private static String exportReport2(String fileName, JasperPrint jasperReport, String format, String path)
			throws JRException {
		JRAbstractExporter exporter;
		String uri = FileUtils.isDirectory(path) ? path + File.separatorChar + fileName : FilenameUtils
				.removeExtension(path);

		switch (ReportFormats.valueOf(format)) {
		case XLS:
			uri += ".xls";
			exporter = new JExcelApiExporter();
			break;
		case CSV:
			uri += ".csv";
			exporter = new JRCsvExporter();
			break;
		case PDF:
			uri += ".pdf";
			exporter = new JRPdfExporter();
			break;
		case HTML:
			uri += ".html";
			exporter = new JRHtmlExporter();
			break;
		case XML:
			uri += ".xml";
			exporter = new JRXmlExporter();
			break;
		case RTF:
			uri += ".rtf";
			exporter = new JRRtfExporter();
			exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, new Integer(10));
			exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, new Integer(10));
			break;
		// Only TXT reaches this branch, since every other enum constant has its own case.
		default:
			uri += ".txt";
			exporter = new JRTextExporter();
			// The text exporter lays pages onto a character grid and needs a cell size; both
			// dimensions are given as 10.
			exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, new Float(10));
			exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, new Float(10));
			break;
		}

		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, uri);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperReport);
		exporter.exportReport();

		// Returns the absolute form of the exact name written, including the appended extension.
		return new File(uri).getAbsolutePath();

	}

	/**
	 * Fill step used by ReportFillWorker, reporting each stage to the progress monitor.
	 * Compilation goes through getCompiledReport and its caches. Any exception propagates to the
	 * worker after the URL factory has been released.
	 */
	protected static JasperPrint createReport(XProgressMonitor progress, ModelItemReport report, ReportTemplate template)
			throws Exception {
		progress.setProgress(1, "Refreshing report.");
		syncTemplate(template, report);
		progress.setProgress(1, "Expanding report...");
		ReportTemplate expandedTemplate = new ReportTemplate(template);
		ReportTemplateGenerator.expandReportTemplate(report.getModelItem(), expandedTemplate, false);

		progress.setProgress(1, "Compiling report.....");
		// The factory is created before the try block and released in finally, so a failure while
		// compiling or filling does not leave it registered.
		SoapUIJReportProtocolFactory factory = createUrlHandlerFactory(report);

		try {
			JasperReport compiledReport = getCompiledReport(report, expandedTemplate);
			StringToObjectMap parameters = createFillParameters(report, compiledReport, expandedTemplate);
			parameters.put(JRParameter.REPORT_URL_HANDLER_FACTORY, factory);

			progress.setProgress(1, "Filling with data......");
			return JasperFillManager.fillReport(compiledReport, parameters,
					new JRBeanCollectionDataSource(Collections.singletonList(report.getModelItem())));
		} finally {
			factory.release();
		}
	}

	/**
	 * Fill parameters are assembled in a fixed order, and a later put under the same name replaces
	 * an earlier one. The order is: reporting properties, file resolver, subreport data sources,
	 * item settings, project report parameters, item report parameters, and finally the report's
	 * own onGenerate hook. Anything the hook sets therefore wins.
	 */
	private static StringToObjectMap createFillParameters(ModelItemReport report, JasperReport compiledReport,
			ReportTemplate template) {
		StringToObjectMap parameters = collectReportParameters(report);
		// Relative resource paths in the report resolve through SoapUIReportFileResolver, starting
		// from this template's location.
		parameters.put(JRParameter.REPORT_FILE_RESOLVER, new SoapUIReportFileResolver(template));
		for (JasperSubReport subReport : report.getSubReportsByType(JasperSubReport.class)) {
			JRDataSource jrDataSource = subReport.getJRDataSource();
			parameters.put(subReport.getNameInReport(), jrDataSource);
		}
		// Settings are matched against the compiled report's declared parameters, so compilation
		// must come before this step.
		copySettingsToParameters(report, compiledReport, parameters);

		// adding project report parameters
		WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(report.getModelItem());
		for (PropertyConfig property : project.getReportParameters().getPropertyList()) {
			parameters.put(property.getName(),
					PropertyExpander.expandProperties(report.getModelItem(), property.getValue()));
		}
		// adding report specific report params
		if (!(report.getModelItem() instanceof Project)) {
			for (TestProperty property : report.getModelItemReportParameters().getPropertyList()) {
				parameters.put(property.getName(),
						PropertyExpander.expandProperties(report.getModelItem(), property.getValue()));
			}
		}
		// getting last parameters from report object if any
		report.onGenerate(parameters);
		return parameters;
	}

	/**
	 * Copies each declared parameter whose name is set in the model item's settings, converting by
	 * declared value class. Booleans are ANDed with JasperReportEngine.checkDependencies, Integers
	 * are read as long, and Strings default to "". Other value classes and unset names are left
	 * out of the map.
	 */
	private static void copySettingsToParameters(ModelItemReport report, JasperReport compiledReport,
			HashMap<String, Object> parameters) {
		Settings settings = report.getModelItem().getSettings();
		for (JRParameter param : compiledReport.getParameters()) {
			if (settings.isSet(param.getName())) {
				if (param.getValueClassName().equals(Boolean.class.getName())) {
					parameters.put(param.getName(),
							settings.getBoolean(param.getName()) && JasperReportEngine.checkDependencies(param, report));
				} else if (param.getValueClassName().equals(Integer.class.getName())) {
					// The cast narrows the stored long, so values outside the int range wrap
					// around.
					parameters.put(param.getName(), (int) settings.getLong(param.getName(), 0));
				} else if (param.getValueClassName().equals(String.class.getName())) {
					parameters.put(param.getName(), settings.getString(param.getName(), ""));
				}
			}
		}
	}

	/**
	 * Returns a compiled report for an already expanded template using the same cache rules as the
	 * export path. Here, subreport parameters take their value class from each subreport's
	 * getReportClassName.
	 */
	private static JasperReport getCompiledReport(ModelItemReport report, ReportTemplate template) throws JRException {
		JasperDesign design;
		JasperReport compiledReport = null;
		// Callers pass the expanded template, so the cache key matches the one the export path
		// uses for the same content.
		if (reportCache.containsKey(template.getData())) {
			compiledReport = reportCache.get(template.getData());
			// if cached reports do not contain some subreports from report
			// this means that their template was changed and we need to recompile them.
			Set<String> subReportsNotCompiled = new HashSet<String>();
			for (SubReport subreport : report.getSubReports()) {
				subReportsNotCompiled.add(subreport.getNameInReport());
			}
			for (JRParameter jasperParam : compiledReport.getParameters()) {
				subReportsNotCompiled.remove(jasperParam.getName());
			}
			if (!subReportsNotCompiled.isEmpty()) {
				compiledReport = null;
			}
		}
		if (compiledReport == null) {
			if (designCache.containsKey(template.getData())) {
				design = designCache.get(template.getData());
			} else {
				design = JRXmlLoader.load(new ByteArrayInputStream(template.getData().getBytes()));
				if (template.getReportType() != ReportTypeConfig.COMMON
						|| template.getReportLevel() != ReportLevelTypesConfig.MAINREPORT) {
					designCache.put(template.getData(), design);
				}

			}
			// add subreports parameters to children reports if necessary
			Map<String, JRParameter> parameterMap = design.getParametersMap();
			for (SubReport subreport : report.getSubReports()) {
				if (!parameterMap.containsKey(subreport.getNameInReport())) {
					JRDesignParameter subReportParameter = new JRDesignParameter();
					subReportParameter.setName(subreport.getNameInReport());
					subReportParameter.setValueClassName(subreport.getReportClassName());
					design.addParameter(subReportParameter);
				}
			}

			addDesignParametersAndFields(design, report);

			compiledReport = JasperCompileManager.compileReport(design);
			if (template.getReportType() != ReportTypeConfig.COMMON
					|| template.getReportLevel() != ReportLevelTypesConfig.MAINREPORT) {
				reportCache.put(template.getData(), compiledReport);
			}

		}
		return compiledReport;
	}

	/**
	 * Adds a background band holding a full-size image. Its height is the page height minus footer
	 * and header, with a missing band counting as zero. For a page of 842 with a footer of 30 and
	 * a header of 50, that gives 762.
	 */
	private static void addWatermark(JasperDesign design) {
		JRDesignBand band = new JRDesignBand();
		int bandHeight = design.getPageHeight() - (design.getPageFooter() == null ? 0 : design.getPageFooter().getHeight())
				- (design.getPageHeader() == null ? 0 : design.getPageHeader().getHeight());
		band.setHeight(bandHeight);

		JRDesignImage image = new JRDesignImage(design);

		image.setWidth(design.getColumnWidth());
		image.setHeight(bandHeight);

		JRDesignExpression imageExpression = new JRDesignExpression();
		imageExpression.setText("\"logo:/watermark.jpg\"");
		imageExpression.setValueClass(String.class);
		image.setExpression(imageExpression);
		// fill frame
		image.setScaleImage((byte) 2);
		band.addElement(image);
		design.setBackground(band);
	}

	/**
	 * JRResourcesUtil.setGlobalURLHandlerFactory replaces a process-wide handler, so the factory
	 * is returned to let the caller release it when the fill is done.
	 */
	private static SoapUIJReportProtocolFactory createUrlHandlerFactory(ModelItemReport report) {
		SoapUIJReportProtocolFactory protocolFactory = new SoapUIJReportProtocolFactory(report.getModelItem());
		JRResourcesUtil.setGlobalURLHandlerFactory(protocolFactory);
		return protocolFactory;
	}

	/**
	 * Refreshes the template through SoapUIJasperReportManager when it has GLOBAL scope or the
	 * item's project is composite; otherwise the template is used as it is. The project is cast to
	 * WsdlProjectPro.
	 */
	private static void syncTemplate(ReportTemplate template, ModelItemReport report) {
		if (ScopeTypeConfig.GLOBAL.equals(template.getScope())) {
			SoapUIJasperReportManager.getInstance().sync(template);
		} else if (((WsdlProjectPro) ModelSupport.getModelItemProject(report.getModelItem())).isComposite()) {
			SoapUIJasperReportManager.getInstance().sync(template);
		}
	}

	/**
	 * Returns a parsed design without compiling it, using designCache under the same COMMON
	 * main-report rule. A parse failure is printed and yields null.
	 */
	public static synchronized JasperDesign getJasperReport(ReportTemplate template) {
		JasperDesign design = designCache.get(template.getData());
		if (design == null) {
			try {
				design = JRXmlLoader.load(new ByteArrayInputStream(template.getData().getBytes()));
				if (template.getReportType() != ReportTypeConfig.COMMON
						|| template.getReportLevel() != ReportLevelTypesConfig.MAINREPORT) {
					designCache.put(template.getData(), design);
				}

			} catch (JRException e) {
				e.printStackTrace();
			}
		}
		return design;
	}

	/**
	 * Resolves resource paths referenced from inside a report. Absolute paths are used directly.
	 * Relative ones are joined to the template's own path, or else to a folder under the reports
	 * path chosen by the template's level and type.
	 */
	public static class SoapUIReportFileResolver implements FileResolver {
		private ReportTemplate template;

		public SoapUIReportFileResolver(ReportTemplate reportTemplate) {
			this.template = reportTemplate;
		}

		public File resolveFile(String path) {
			File resolvedFile;

			if (PathUtils.isAbsolutePath(path)) {
				resolvedFile = new File(path);
			} else {
				String url = template.getPath();
				if (StringUtils.hasContent(url)) {
					url = SoapUITools.joinRelativeUrl(url, path);
					// For project-scope templates a join that points at no existing file is
					// discarded, so the lookup falls back to the shared reports folder.
					if (!new File(url).exists() && template.getScope() == ScopeTypeConfig.PROJECT) {
						url = null;
					}
				}
				if (!StringUtils.hasContent(url)) {
					String reportsPath = SoapUIJasperReportManager.getInstance().getReportsPath();
					String fullPath = reportsPath + File.separatorChar;
					// Level 2 resolves under "subreports" and every other level under "reports".
					// For example, level 2 gives reportsPath/subreports/<type in lower case>/.
					// before joining the relative path.
					switch (template.getReportLevel().intValue()) {
					case 1:
						fullPath = fullPath + "reports";
						break;
					case 2:
						fullPath = fullPath + "subreports";
						break;
					case 3:
					case 4:
					case 5:
					default:
						fullPath = fullPath + "reports";
						break;
					}
					fullPath = fullPath + File.separatorChar;
					fullPath += String.valueOf(template.getReportType()).toLowerCase();
					fullPath += File.separatorChar + ".";

					path = SoapUITools.joinRelativeUrl(fullPath, path);
				} else {
					path = url;
				}
				resolvedFile = new File(path);
			}

			// A missing file is only logged, and the File is still returned, so any error comes
			// from JasperReports when it opens it.
			if (!resolvedFile.exists()) {
				ReportLog.getReportLog().warn("Missing file: " + path);
			}
			return resolvedFile;
		}
	}

	/**
	 * Format names given to exportReport2 must equal one of these constants exactly.
	 */
	public static enum ReportFormats {
		PDF, XLS, HTML, RTF, CSV, TXT, XML
	}

	/**
	 * Builds the print on the progress dialog's worker. Any Throwable is logged and leaves print
	 * null, so getJasperReport returns null after a failed run.
	 */
	private static class ReportFillWorker extends Worker.WorkerAdapter {

		private ModelItemReport report;
		private ReportTemplate template;
		private JasperPrint print;

		public ReportFillWorker(ModelItemReport report, ReportTemplate template) {
			this.report = report;
			this.template = template;
		}

		public Object construct(XProgressMonitor progress) {
			try {
				print = createReport(progress, report, template);
			} catch (Throwable e) {
				e.printStackTrace();
				SoapUI.logError(e);
				print = null;
			}

			return print;
		}

		public JasperPrint getJasperReport() {
			return print;
		}

	}

}
