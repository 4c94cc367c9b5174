/*
 * Sets up a data-source test step from a file path and reads the column names that the step will
 * expose. The file extension picks the source type: CSV files get a "File" source and have their
 * first row parsed, while xls and xlsx files get an "Excel" source and have their headers read
 * from cell A1. Other helpers run a configured step through every row with a mock runner, move it
 * within its test case, and add a loop step that points back to it. Each helper casts the step to
 * DataSourceContainer to reach the owning test case.
 */
package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DirectoryDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelPropertiesExtractor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.FileDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.support.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;

public class DataSourceUtil {
    private static final String CSV_EXTENSION = "csv";
    private static final String XLS_EXTENSION = "xls";
    private static final String XLSX_EXTENSION = "xlsx";

    /**
     * Unlike the other helpers this is an instance method; it passes the same path as both file
     * name and directory, and the cast throws ClassCastException if the step does not return a
     * DirectoryDataSource after being switched to "Directory".
     */
    public void initDirectorySource(WsdlDataSourceTestStep testStep, String filePathName) {
        testStep.setDataSource("Directory");
        DirectoryDataSource dataSource = (DirectoryDataSource) testStep.getDataSource();
        dataSource.setFilter("*txt");
        dataSource.setFileName(filePathName);
        dataSource.setEncoding("UTF-8");
        dataSource.setDirectory(filePathName);
    }

    /**
     * Data starts at A2, leaving row 1 for the header names that readExcelPropertyNames reads from
     * A1.
     */
    public static void initExcelDataSource(WsdlDataSourceTestStep testStep, String filePathName) {
        testStep.setDataSource("Excel");
        ExcelDataSource dataSource = (ExcelDataSource) testStep.getDataSource();
        dataSource.setStartCell("A2");
        dataSource.setFileName(filePathName);
        dataSource.setWorksheet("");
    }

    /**
     * Comma-separated, trimmed, unquoted and UTF-8; readCsvPropertyNames parses the header with
     * its own format, not with these settings.
     */
    private static void initFileDataSource(WsdlDataSourceTestStep testStep, String filePathName) {
        testStep.setDataSource("File");
        FileDataSource dataSource = (FileDataSource) testStep.getDataSource();
        dataSource.setFileName(filePathName);
        dataSource.setSeparator(",");
        dataSource.setTrim(true);
        dataSource.setQuoted(false);
        dataSource.setCharset("UTF-8");
    }

    private static List<String> readExcelPropertyNames(String filePathName) throws Exception {
        List<String> list = new ArrayList<String>();
        ExcelPropertiesExtractor propertiesExtractor = new ExcelPropertiesExtractor(new File(filePathName));
        // The extractor's result is copied into a new list, so callers may modify the returned
        // list.
        list.addAll(propertiesExtractor.parse("", "A1"));
        return list;
    }

    /**
     * The order is fixed: prepare, then next until it returns false, then finish; the empty loop
     * body means each next call only advances one row.
     */
    public static void exportPropertiesValues(WsdlDataSourceTestStep dataSourceTestStep) throws Exception {
        MockTestRunner testRunner = new MockTestRunner(((DataSourceContainer) dataSourceTestStep).getTestCase());
        MockTestRunContext context = new MockTestRunContext(testRunner, dataSourceTestStep);
        dataSourceTestStep.prepare(testRunner, context);
        while (dataSourceTestStep.next(testRunner, context)) {
            // step through every row of the data source
        }
        dataSourceTestStep.finish(testRunner, context);
    }

    public static void moveDataSourceBeforeTestStep(WsdlDataSourceTestStep dataSourceTestStep, String targetStepName) {
        int dsIndex = ((DataSourceContainer) dataSourceTestStep).getTestCase().getTestStepIndexByName(dataSourceTestStep.getName());
        int destStepIndex = ((DataSourceContainer) dataSourceTestStep).getTestCase().getTestStepIndexByName(targetStepName);
        // The second argument is a difference of indices, not a target index: a step at 1 with
        // target at 4 gives 3, reduced to 2, which leaves it just before the target once it is
        // removed from its old slot; a step at 5 with target at 2 gives -3, unchanged.
        int diff = destStepIndex - dsIndex;
        if (diff > 0) {
            diff--;
        }
        ((DataSourceContainer) dataSourceTestStep).getTestCase().moveTestStep(dsIndex, diff);
    }

    /**
     * Returns null if the factory registered as "datasourceloop" supplies no name; otherwise the
     * new step is added to the same test case and linked to the data source and target by name.
     */
    public static WsdlDataSourceLoopTestStep createAndConfigureDataSourceLoopTestStep(WsdlDataSourceTestStep dataSourceTestStep, String targetStepName) {
        WsdlTestStepFactory testStepFactory = WsdlTestStepRegistry.getInstance().getFactory("datasourceloop");
        String name = testStepFactory.getTestStepName();
        if (name != null) {
            TestStepConfig dataSourceLoopStepConfig = testStepFactory.createNewTestStep(((DataSourceContainer) dataSourceTestStep).getTestCase(), name);
            WsdlDataSourceLoopTestStep dataSourceLoopTestStep = (WsdlDataSourceLoopTestStep) ((DataSourceContainer) dataSourceTestStep).getTestCase().addTestStep(dataSourceLoopStepConfig);
            dataSourceLoopTestStep.setDataSourceStep(dataSourceTestStep.getName());
            dataSourceLoopTestStep.setTargetStep(targetStepName);
            return dataSourceLoopTestStep;
        }
        return null;
    }

    private static List<String> readCsvPropertyNames(String filePathName) throws Exception {
        List<String> list = new ArrayList<String>();
        CSVFormat format = CSVFormat.newFormat(',');
        format = format.withQuote('"');
        format = format.withRecordSeparator("\r\n");
        // Empty lines are skipped, so the header is the first non-empty line.
        format = format.withIgnoreEmptyLines(true);
        try (CSVParser csvParser = CSVParser.parse(new File(filePathName), Charset.forName("UTF-8"), format)) {
            // The whole file is read although only row 0 is used; an empty file makes get(0)
            // throw, and that is logged and rethrown below. Blank header cells are dropped and the
            // others trimmed, so "id, ,name " gives [id, name].
            CSVRecord csvRecord = csvParser.getRecords().get(0);
            for (String s : csvRecord) {
                if (StringUtils.hasContent(s)) {
                    list.add(s.trim());
                }
            }
        } catch (Exception e) {
            // Logged here and rethrown unchanged, so the caller still gets the original exception.
            SoapUI.logError(e);
            throw e;
        }
        return list;
    }

    public static List<String> importDataSourcePropertiesNames(WsdlDataSourceTestStep dataSourceTestStep, String filePathName) throws Exception {
        // Matching ignores case, so "data.CSV" counts as csv; a path without an extension gives an
        // empty string and falls to the unsupported branch.
        String extension = FilenameUtils.getExtension(filePathName);
        List<String> list;
        if (extension.equalsIgnoreCase(CSV_EXTENSION)) {
            // The step is reconfigured before the names are read, so it stays switched even if
            // reading fails.
            DataSourceUtil.initFileDataSource(dataSourceTestStep, filePathName);
            list = DataSourceUtil.readCsvPropertyNames(filePathName);
        } else if (extension.equalsIgnoreCase(XLS_EXTENSION) || extension.equalsIgnoreCase(XLSX_EXTENSION)) {
            DataSourceUtil.initExcelDataSource(dataSourceTestStep, filePathName);
            list = DataSourceUtil.readExcelPropertyNames(filePathName);
        } else {
            throw new Exception("Unsupported format");
        }
        return list;
    }

    public static void initDataSourceByFileExtension(WsdlDataSourceTestStep dataSourceTestStep, String filePathName) throws Exception {
        // Same dispatch as importDataSourcePropertiesNames, without reading any header names.
        String extension = FilenameUtils.getExtension(filePathName);
        if (extension.equalsIgnoreCase(CSV_EXTENSION)) {
            DataSourceUtil.initFileDataSource(dataSourceTestStep, filePathName);
        } else if (extension.equalsIgnoreCase(XLS_EXTENSION) || extension.equalsIgnoreCase(XLSX_EXTENSION)) {
            DataSourceUtil.initExcelDataSource(dataSourceTestStep, filePathName);
        } else {
            throw new Exception("Unsupported format");
        }
    }
}
