/*
 * Turns a security test's issues into a PDF report. generatePdf has HtmlReportBuilder write HTML
 * into memory, then Flying Saucer's ITextRenderer lays it out and writes the PDF to a path built
 * from a folder, the test name and its start time. The folder comes from the Swing form once
 * getConfigurationComponent has created it, and otherwise from settings under folderKey, with the
 * user's home directory as fallback. After each PDF the form's folder is saved back to settings,
 * so the next report starts there.
 */
package com.eviware.soapui.reporting.engine.html;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.security.HtmlReportBuilder;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * Generates HTML based Security Report for a ProSecurityTest.
 * In current implementation it first generates HTML, then produces PDF by using Flying Saucer.
 */
public class GenerateableHtmlReport implements GeneratableReport {

    /**
     * Settings key, here "GenerateableHtmlReport@Folder", under which the last chosen output
     * folder is kept between reports.
     */
    private final static String folderKey =
            GenerateableHtmlReport.class.getSimpleName() + "@Folder";
    private static final MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

    private ProSecurityTest securityTest;
    /**
     * Created lazily by getConfigurationComponent; while it is null, buildFilePath reads the
     * folder from settings instead.
     */
    public SwingXFormImpl form;

    public GenerateableHtmlReport(ProSecurityTest securityTest) {
        this.securityTest = securityTest;
    }

    @Override
    public String getName() {
        return "Security Issues Report";
    }

    @Override
    public String generate(Settings settings) throws Exception {
        return generatePdf(settings);
    }

    @Override
    public String[] generate(Settings settings, String[] formats, String folder) throws Exception {
        // A non-empty folder is stored under folderKey so buildFilePath picks it up when no form
        // exists; the formats argument is not read, and only a PDF is produced.
        if (StringUtils.hasContent(folder)) {
            settings.setString(folderKey, folder);
        }
        String pdfPath = generatePdf(settings);
        return new String[]{pdfPath};
    }

    private String generatePdf(Settings settings) throws IOException, DocumentException {
        String filePath = buildFilePath(settings);
        FileOutputStream os = new FileOutputStream(filePath);
        // The whole HTML document is built in memory first, because ITextRenderer is given it as
        // one string.
        StringWriter output = new StringWriter();
        new HtmlReportBuilder(securityTest, securityTest.getSecurityIssues(), output).buildReport();
        ITextRenderer renderer = new ITextRenderer();
        renderer.setDocumentFromString(output.toString());
        // Layout has to run before createPDF, which renders the laid-out pages to the stream.
        renderer.layout();
        renderer.createPDF(os);
        os.close();
        // Stores the folder the user picked in the form, so it is offered again next time.
        if (form != null) {
            settings.setString(folderKey, form.getComponentValue("Folder"));
        }
        return filePath;
    }

    private String buildFilePath(Settings settings) {
        String folder;
        if (form != null) {
            folder = form.getComponentValue("Folder");
        } else {
            folder = settings.getString(folderKey, System.getProperty("user.home"));
        }
        // For example, folder "/home/u" and test "Login" give "/home/u/Security Report for Login
        // <start time>.pdf".
        return folder + File.separator + "Security Report for " + securityTest.getName() + " " + formatStartTime() + ".pdf";
    }


    private String formatStartTime() {
        // Colons in the formatted start time become underscores because some file systems reject
        // them in file names, so "10:15:30" turns into "10_15_30".
        return DateUtil.formatFull(new Date(securityTest.getStartTime())).replaceAll(":", "_");
    }


    @Override
    public JComponent getConfigurationComponent(Settings settings) {
        if (form == null) {
            form = new SwingXFormImpl("Config");
            form.addTextField("Folder", "Where to save report", XForm.FieldType.FOLDER);
        }
        // The field is refreshed from settings on every call, so a folder saved by an earlier
        // generate shows up here.
        form.setComponentValue("Folder", settings.getString(folderKey, System.getProperty("user.home")));
        JLabel label = UISupport.createLabelLink("/secure/reports/issues", String.format(messages.get("GeneratableReport.Form.LearnAbout"), getName()));
        return UISupport.createPanelWithLearnAboutLink(form.getPanel(), label);
    }

    @Override
    public void release() {
        securityTest = null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
