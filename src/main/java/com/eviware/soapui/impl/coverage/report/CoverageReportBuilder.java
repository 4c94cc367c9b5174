/*
 * Turns a ProjectCoverage into two kinds of output. The first is a static HTML report: resources
 * are copied from the classpath, XmlBeans documents are built for the project, each interface and
 * each operation, and each document is run through an XSLT stylesheet into its own page in
 * reportDir. The second is a set of flattened lists of coverage rows, wrapped in Jasper bean data
 * sources, for project, test suite and test case reports. Both paths read counts through
 * buildCoverageData. In both, the rows and pages follow the project's interface, then operation,
 * then message order.
 */
package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.coverage.CoverageType;
import com.eviware.soapui.coverage.InterfaceCoverageDocument;
import com.eviware.soapui.coverage.InterfaceCoverageType;
import com.eviware.soapui.coverage.LineType;
import com.eviware.soapui.coverage.MessageType;
import com.eviware.soapui.coverage.OperationCoverageDocument;
import com.eviware.soapui.coverage.OperationCoverageType;
import com.eviware.soapui.coverage.ProjectCoverageDocument;
import com.eviware.soapui.coverage.ProjectCoverageType;
import com.eviware.soapui.coverage.SegmentType;
import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.InterfaceCoverage;
import com.eviware.soapui.impl.coverage.LineCoverage;
import com.eviware.soapui.impl.coverage.LineSegmentCoverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.coverage.OperationCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.RestResourceCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

public class CoverageReportBuilder {
    private static final Logger log = Logger.getLogger(CoverageReportBuilder.class);

    private static final boolean verbose = false;
    private static final String coverageBrowserXslt = "coverageBrowser.xslt";
    private static final String coveragePageXslt = "coveragePage.xslt";
    private static final String coverageCss = "coverage.css";
    /**
     * Joins the interface name and the operation name in operation page file names.
     */
    private static final String separator = "-";

    private Project project;
    private ProjectCoverage projectCoverage;
    private File reportDir;

    /**
     * mkdirs returns false when the folder already exists, so isDirectory is checked too. The
     * constructor fails only if the folder neither could be made nor already exists.
     */
    public CoverageReportBuilder(ProjectCoverage projectCoverage, File reportDir) throws IOException {
        project = projectCoverage.getModelItem();
        this.projectCoverage = projectCoverage;
        this.reportDir = reportDir;
        if (!reportDir.mkdirs() && !reportDir.isDirectory()) {
            throw new IOException("Cannot write to output folder: " + reportDir.getAbsolutePath());
        }

        log.info("Generating coverage reports in " + reportDir.getAbsolutePath());
    }


    /**
     * Leaves reportDir unset, so this form suits the data-source getters; the file-writing methods
     * rely on the directory given to the other constructor.
     */
    public CoverageReportBuilder(ProjectCoverage projectCoverage) {
        this.project = projectCoverage.getModelItem();
        this.projectCoverage = projectCoverage;
    }

    /**
     * Returns the project, interface and operation rows followed by every test suite's rows. The
     * list is empty while the coverage is not initialized.
     */
    public ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> getProjectCoverageData() {
        List<ExportableJRBeanCollectionDataSourceCoverage> list = new ArrayList<>();

        if (projectCoverage.isInitialized()) {
            list.addAll(getProjectCoverageList());

            for (TestSuite testSuite : project.getTestSuiteList()) {
                list.addAll(getTestSuiteCoverageList(testSuite));
            }
        }

        return new ExportableJRBeanCollectionDataSource<>(list, ExportableJRBeanCollectionDataSourceCoverage.class, "coverage", "item");
    }


    /**
     * Flattens the project in order: the project row, then for each interface its row, then each
     * operation's row, followed by Request and Response rows for WSDL operations that have them.
     */
    private List<ExportableJRBeanCollectionDataSourceCoverage> getProjectCoverageList() {
        List<ExportableJRBeanCollectionDataSourceCoverage> list = new ArrayList<>();

        list.add(toCoverageDataSource(projectCoverage, projectCoverage.getModelItem().getName()));

        for (int i = 0; i < project.getInterfaceCount(); i++) {
            Interface iface = project.getInterfaceAt(i);
            InterfaceCoverage<?> ifaceCoverage = projectCoverage.getInterfaceCoverage(iface);

            list.add(toCoverageDataSource(ifaceCoverage, ifaceCoverage.getModelItem().getName()));

            for (int j = 0; j < iface.getOperationCount(); j++) {
                Operation operation = iface.getOperationAt(j);

                OperationCoverage opCoverage = ifaceCoverage.getOperationCoverage(operation);

                list.add(toCoverageDataSource(opCoverage, operation.getName()));

                if (opCoverage instanceof WsdlOperationCoverage) {
                    WsdlOperationCoverage wsdlOpCoverage = (WsdlOperationCoverage) opCoverage;

                    RequestCoverage requestCoverage = wsdlOpCoverage.getRequestCoverage();
                    if (requestCoverage != null)
                        list.add(toCoverageDataSource(requestCoverage, operation.getName() + " Request"));

                    ResponseCoverage responseCoverage = wsdlOpCoverage.getResponseCoverage();
                    if (responseCoverage != null && buildCoverageData(responseCoverage) != null)
                        list.add(toCoverageDataSource(responseCoverage, operation.getName() + " Response"));
                }
            }
        }

        return list;
    }

    /**
     * Copies the static files first, so the frame set, stylesheet and images exist before any page
     * is transformed. Interface and operation pages are written while the project document is
     * being filled. The finished document is then rendered twice: once as the project page and
     * once as the browser page.
     */
    public File generateReport() throws IOException, TransformerException {
        File result = createFrameSet();
        createStylesheet();
        createImages();

        ProjectCoverageType projectCoverageDoc = ProjectCoverageDocument.Factory.newInstance().addNewProjectCoverage();
        projectCoverageDoc.setName(project.getName());

        projectCoverageDoc.setContractCoverage(buildCoverageData(projectCoverage));

        for (int i = 0; i < project.getInterfaceCount(); i++) {
            Interface iface = project.getInterfaceAt(i);
            InterfaceCoverage<?> ifaceCoverage = projectCoverage.getInterfaceCoverage(iface);
            InterfaceCoverageType interfaceCoverageType = projectCoverageDoc.addNewInterface();
            writeInterfaceCoverage(ifaceCoverage, interfaceCoverageType);
        }

        writeXmlReport(projectCoverageDoc, coveragePageXslt, "project.html");

        writeXmlReport(projectCoverageDoc, coverageBrowserXslt, "browser.html");

        return result;
    }

    private void writeInterfaceCoverage(InterfaceCoverage<?> ifaceCoverage, InterfaceCoverageType interfaceCoverageType) throws IOException, TransformerException {
        Interface iface = ifaceCoverage.getModelItem();

        // The interface page uses its own small document with only the name, ref and counts. The
        // project document's entry gets the real name and the operations below.
        InterfaceCoverageType interfaceCoverageTypeDoc = InterfaceCoverageDocument.Factory.newInstance().addNewInterfaceCoverage();

        String safeInterfaceName = toSafeFileName(ifaceCoverage.getModelItem().getName());
        interfaceCoverageTypeDoc.setName(safeInterfaceName);
        // The same ref goes into both documents, so links from the project pages point at the file
        // written next, e.g. "My Service" becomes "My-Service.html".
        String refName = safeInterfaceName + ".html";
        interfaceCoverageTypeDoc.setRef(refName);
        interfaceCoverageType.setRef(refName);
        interfaceCoverageTypeDoc.setContractCoverage(buildCoverageData(ifaceCoverage));
        writeXmlReport(interfaceCoverageTypeDoc, coveragePageXslt, interfaceCoverageTypeDoc.getRef());

        interfaceCoverageType.setName(iface.getName());
        interfaceCoverageType.setContractCoverage(buildCoverageData(ifaceCoverage));

        // Each operation is written twice: once into the project document and once into its own
        // page document by writeOperationPage.
        for (int j = 0; j < iface.getOperationCount(); j++) {
            OperationCoverage opCoverage = ifaceCoverage.getOperationCoverage(iface.getOperationAt(j));
            OperationCoverageType operationCoverageType = interfaceCoverageType.addNewOperation();
            writeOperationCoverage(opCoverage, operationCoverageType);

            writeOperationPage(opCoverage);
        }
    }

    /**
     * writeOperationCoverage sets the ref, and that ref is then used as this page's file name.
     */
    private void writeOperationPage(OperationCoverage opCoverage) throws IOException, TransformerException {
        OperationCoverageType operationCoverageType = OperationCoverageDocument.Factory.newInstance().addNewOperationCoverage();
        writeOperationCoverage(opCoverage, operationCoverageType);
        writeXmlReport(operationCoverageType, coveragePageXslt, operationCoverageType.getRef());
    }

    private void writeOperationCoverage(OperationCoverage opCoverage, OperationCoverageType operationCoverageType) throws IOException {
        Operation operation = opCoverage.getModelItem();

        operationCoverageType.setInterfaceName(opCoverage.getModelItem().getInterface().getName());
        operationCoverageType.setName(opCoverage.getModelItem().getName());

        // Only WSDL operations get message lines; REST resources go to a method with an empty
        // body, and other types get only counts.
        if (opCoverage instanceof WsdlOperationCoverage)
            writeWsdlOperationCoverage((WsdlOperationCoverage) opCoverage, operationCoverageType);
        else if (opCoverage instanceof RestResourceCoverage)
            writeRestResourceCoverage((RestResourceCoverage) opCoverage, operationCoverageType);

        // The whole name is sanitized, so interface "Calc" with operation "Add" gives
        // "Calc-Add.html"; the dot survives because it is an allowed character.
        operationCoverageType.setRef(toSafeFileName(operation.getInterface().getName() + separator + operation.getName() + ".html"));
        operationCoverageType.setContractCoverage(buildCoverageData(opCoverage));
    }

    private void writeWsdlOperationCoverage(WsdlOperationCoverage opCoverage, OperationCoverageType operationCoverage) throws IOException {
        RequestCoverage requestCoverage = opCoverage.getRequestCoverage();
        if (requestCoverage != null) {
            Coverage headersAndBodyCoverage = requestCoverage.getHeadersAndBodyCoverage(null);
            writeMessage("Request", requestCoverage.getDefaultMessage(), headersAndBodyCoverage, operationCoverage);
            writeAttachmentsMessage("Request Attachments", requestCoverage, operationCoverage);
        }

        // Adds messages in a fixed order: request and its attachments, then response and its
        // attachments, then one message per fault, named by the fault, using that fault document's
        // own coverage.
        ResponseCoverage responseCoverage = opCoverage.getResponseCoverage();
        if (responseCoverage != null) {
            Coverage headersAndBodyCoverage = responseCoverage.getHeadersAndBodyCoverage(null);
            writeMessage("Response", responseCoverage.getDefaultMessage(), headersAndBodyCoverage, operationCoverage);
            writeAttachmentsMessage("Response Attachments", responseCoverage, operationCoverage);

            for (String faultName : responseCoverage.getFaultNames()) {
                XmlDocumentCoverage docCoverage = responseCoverage.getFaultCoverageForPart(faultName);
                writeMessage(faultName, docCoverage.getDefaultMessage(), docCoverage, operationCoverage);
            }
        }
    }

    private void writeRestResourceCoverage(RestResourceCoverage opCoverage, OperationCoverageType operationCoverage) throws IOException {
        // not implemented
    }

    /**
     * Adds nothing when there is no attachment coverage. Otherwise each line of the attachments
     * text is paired with the line coverage at the same index. Lines past the end of the coverage
     * array get no coverage value.
     */
    private void writeAttachmentsMessage(String type, MessageCoverage messageCoverage, OperationCoverageType operationCoverage) throws IOException {
        Coverage attachmentsCoverage = messageCoverage.getAttachmentsCoverage(null);
        if (attachmentsCoverage == null)
            return;

        MessageType attRequestCoverage = operationCoverage.addNewMessage();
        attRequestCoverage.setType(type);
        attRequestCoverage.setContractCoverage(buildCoverageData(attachmentsCoverage));

        LineCoverage[] lineCoverage = attachmentsCoverage.getLineCoverage();

        String text = messageCoverage.getAttachmentsText();

        LineNumberReader reader = new LineNumberReader(new StringReader(text));
        String line;

        while ((line = reader.readLine()) != null) {
            LineType lineType = attRequestCoverage.addNewLine();
            lineType.setText(line);

            // After readLine the reader's count equals the lines read so far, so subtracting one
            // gives the zero-based index into lineCoverage.
            int lineNum = reader.getLineNumber() - 1;
            if (lineCoverage != null && lineNum < lineCoverage.length)
                lineType.setCoverage(getLineCoverageValue(lineCoverage[lineNum]));
        }
    }

    /**
     * Writes one message with its lines. A line whose coverage has segments is cut into
     * alternating plain and covered segments; other lines keep their whole text. For example,
     * "abcdefgh" with segments (2,3) and (6,6), whose ends are inclusive, gives "ab",
     * "cd"(covered), "ef", "g"(covered) and "h". Segments must be in start order and within the
     * line, or substring throws.
     */
    private void writeMessage(String type, String text, Coverage coverage, OperationCoverageType operationCoverage) throws IOException {
        // Messages without text are skipped entirely, including their counts.
        if (text == null)
            return;

        MessageType requestCoverageType = operationCoverage.addNewMessage();
        requestCoverageType.setType(type);
        requestCoverageType.setContractCoverage(buildCoverageData(coverage));

        LineCoverage[] lineCoverage = coverage.getLineCoverage();

        LineNumberReader reader = new LineNumberReader(new StringReader(text));
        String line;

        while ((line = reader.readLine()) != null) {
            LineType lineType = requestCoverageType.addNewLine();

            // Stays -1 unless at least one segment was written; the check after the loop uses that
            // to pick whole-line text.
            int prevSEnd = -1;
            int lineNum = reader.getLineNumber() - 1;
            if (lineCoverage != null && lineNum < lineCoverage.length) {
                LineCoverage line1 = lineCoverage[lineNum];
                lineType.setCoverage(getLineCoverageValue(line1));
                if (line1 != null) {
                    Collection<LineSegmentCoverage> segments = line1.getSegments();
                    if (segments != null) {
                        for (LineSegmentCoverage seg : segments) {
                            int sStart = seg.getStart();
                            int sEnd = seg.getEnd() + 1;

                            // The first segment always gets a leading plain piece, which is empty
                            // when the segment starts at column 0. Later gaps are added only when
                            // there is space between segments.
                            if (lineType.getSegmentList().isEmpty())
                                lineType.addNewSegment().setText(line.substring(0, sStart));
                            else if (prevSEnd < sStart)
                                lineType.addNewSegment().setText(line.substring(prevSEnd, sStart));

                            prevSEnd = sEnd;
                            SegmentType segment = lineType.addNewSegment();
                            segment.setText(line.substring(sStart, sEnd));
                            segment.setCoverage(getSegmentCoverageValue(seg));
                        }
                    }
                }
            }

            // With no segments the line is stored as plain text; otherwise any text after the last
            // segment becomes a trailing plain segment.
            if (prevSEnd < 0) {
                lineType.setText(line);
            } else if (prevSEnd < line.length()) {
                lineType.addNewSegment().setText(line.substring(prevSEnd));
            }
        }

        reader.close();
    }

    private String getLineCoverageValue(LineCoverage lineCoverage) {
        // return null if there is no coverage at all
        if (lineCoverage == null)
            return null;

        // "assertion" wins over plain coverage; otherwise the value is the string "true" or
        // "false".
        return lineCoverage.isAssertionCovered() ? "assertion" : (lineCoverage.isCovered() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
    }

    private String getSegmentCoverageValue(LineSegmentCoverage lineCoverage) {
        // return null if there is no coverage at all
        if (lineCoverage == null)
            return null;

        return lineCoverage.isAssertionCovered() ? "assertion" : (lineCoverage.isCovered() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
    }

    /**
     * Copies the three counts into a CoverageType, turning each number into a BigInteger through
     * its decimal string. A null coverage gives null, which callers treat as "no data".
     */
    public CoverageType buildCoverageData(Coverage coverage) {
        if (coverage != null) {
            CoverageType coverageType = CoverageType.Factory.newInstance();
            coverageType.setCount(new BigInteger(coverage.getElementCount() + ""));
            coverageType.setCoverage(new BigInteger(coverage.getCoverageCount() + ""));
            coverageType.setAssertionCoverage(new BigInteger(coverage.getAssertionCoverageCount() + ""));
            return coverageType;
        }

        return null;
    }

    private static String toSafeFileName(String s) {
        // Replaces every character other than an ASCII letter, digit, underscore or dot with '-'.
        // The output holds only allowed characters, so applying it again, as writeXmlReport does,
        // changes nothing.
        return s.replaceAll("[^A-Za-z0-9_.]", "-");
    }

    /**
     * Writes the stylesheet's output, not the raw XML, into reportDir under the sanitized name.
     */
    private File writeXmlReport(XmlObject type, String xslt, String fileName) throws IOException, TransformerException {
        File xmlFile = new File(reportDir, toSafeFileName(fileName));
        FileOutputStream outputStream = new FileOutputStream(xmlFile);
        transformToStream(type, xslt, outputStream);
        outputStream.close();
        return xmlFile;

    }

    /**
     * Saves the raw XmlBeans document with pretty printing instead of transforming it.
     */
    private void saveXml(XmlObject type, File file) throws IOException {
        XmlOptions opts = new XmlOptions();
        opts.setSavePrettyPrint();
        type.save(file, opts);
    }

    /**
     * Loads the named stylesheet from the classpath report folder and applies it to the document's
     * DOM node. A new TransformerFactory is made on every call.
     */
    private void transformToStream(XmlObject doc, String xslt, OutputStream outputStream) throws IOException, TransformerException {
        Node domNode = doc.getDomNode();
        DOMSource source = new DOMSource(domNode);

        InputStream inputStream = getClass().getResourceAsStream("/com/eviware/soapui/resources/report/" + xslt);
        StreamSource ssource = new StreamSource(inputStream);

        StreamResult result = new StreamResult(outputStream);

        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer(ssource);
        transformer.transform(source, result);
    }

    /**
     * The copied frame-set page is the file that generateReport returns.
     */
    public File createFrameSet() throws FileNotFoundException, IOException {
        return copyReportResource("coverage-frames.html");
    }

    public void createStylesheet() throws FileNotFoundException, IOException {
        copyReportResource(coverageCss);
    }

    public void createImages() throws FileNotFoundException, IOException {
        copyImageResource("project.png");
        copyImageResource("interface.png");
        copyImageResource("soap_operation.png");
    }

    private File copyReportResource(String name) throws FileNotFoundException, IOException {
        return copyResource("report", name);
    }

    private File copyImageResource(String name) throws FileNotFoundException, IOException {
        return copyResource("images", name);
    }

    /**
     * Copies the classpath resource /com/eviware/soapui/resources/<type>/<name> into reportDir
     * under its bare name. Report files and images therefore end up side by side in one folder,
     * and an existing file with that name is overwritten.
     */
    private File copyResource(String type, String name) throws FileNotFoundException, IOException {
        reportDir.mkdirs();
        File file = new File(reportDir, name);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        String resourceName = "/com/eviware/soapui/resources/" + type + "/" + name;
        InputStream stream = getClass().getResourceAsStream(resourceName);
        IOUtils.copy(stream, fileOutputStream);
        fileOutputStream.close();
        return file;
    }

    /**
     * Returns the project rows followed by this suite's rows, wrapped as "entries"/"entry". The
     * list is empty while the coverage is not initialized.
     */
    public ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> getTestSuiteCoverageData(TestSuite testSuite) {
        List<ExportableJRBeanCollectionDataSourceCoverage> list = new ArrayList<>();

        if (projectCoverage.isInitialized()) {
            list.addAll(getProjectCoverageList());
            list.addAll(getTestSuiteCoverageList(testSuite));
        }

        return new ExportableJRBeanCollectionDataSource<>(list, ExportableJRBeanCollectionDataSourceCoverage.class, "entries", "entry");
    }

    /**
     * Returns a row for the test case, then one row for each operation step that has coverage.
     * Steps of other kinds, and operation steps with no coverage, are left out.
     */
    private List<ExportableJRBeanCollectionDataSourceCoverage> getTestCaseCoverageList(TestCase testCase) {
        List<ExportableJRBeanCollectionDataSourceCoverage> list = new ArrayList<>();

        list.add(toCoverageDataSource(projectCoverage.getTestCaseCoverage(testCase), testCase.getName()));

        for (TestStep step : testCase.getTestStepList()) {
            if (step instanceof OperationTestStep) {
                Coverage coverage = projectCoverage.getTestStepCoverage((OperationTestStep) step);
                if (coverage != null)
                    list.add(toCoverageDataSource(coverage, step.getName()));
            }
        }

        return list;
    }

    /**
     * Wraps a single CoverageData in its own nested data source named after the element. The
     * coverage must be non-null, because both buildCoverageData's result and getModelItem are used
     * directly.
     */
    private ExportableJRBeanCollectionDataSourceCoverage toCoverageDataSource(Coverage coverage, String elementName) {
        List<CoverageData> coverageDataList = new ArrayList<>();

        CoverageType coverageType = buildCoverageData(coverage);
        coverageDataList.add(new CoverageData(elementName, coverageType.getCount(), coverageType.getCoverage(), coverageType.getAssertionCoverage(), coverage.getModelItem(),
                coverage.getType()));

        return new ExportableJRBeanCollectionDataSourceCoverage(new ExportableJRBeanCollectionDataSource<>(coverageDataList, CoverageData.class, "entries", "entry"), elementName);
    }

    /**
     * Same shape as the test suite variant, but with the test case's rows after the project rows.
     */
    public ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> getTestCaseCoverageData(TestCase testCase) {
        List<ExportableJRBeanCollectionDataSourceCoverage> list = new ArrayList<>();

        if (projectCoverage.isInitialized()) {
            list.addAll(getProjectCoverageList());
            list.addAll(getTestCaseCoverageList(testCase));
        }

        return new ExportableJRBeanCollectionDataSource<>(list, ExportableJRBeanCollectionDataSourceCoverage.class, "entries", "entry");
    }

    /**
     * Returns the suite row, then each test case's rows in list order.
     */
    public List<ExportableJRBeanCollectionDataSourceCoverage> getTestSuiteCoverageList(TestSuite testSuite) {
        List<ExportableJRBeanCollectionDataSourceCoverage> list = new ArrayList<>();

        list.add(toCoverageDataSource(projectCoverage.getTestSuiteCoverage(testSuite), testSuite.getName()));

        for (TestCase testCase : testSuite.getTestCaseList())
            list.addAll(getTestCaseCoverageList(testCase));

        return list;
    }

}
