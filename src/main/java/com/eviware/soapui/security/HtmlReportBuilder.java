/*
 * Renders a security test run as one HTML page by loading XHTML templates from the classpath and
 * filling their %key% placeholders. buildReport fills the page template with the test name and
 * path, a summary section and, when any issues exist, the detailed issue groups, then writes the
 * result to the supplied writer. The issue multimap is keyed by security scan name, and each key
 * becomes one row group in the summary table and one detailed group. Each issue becomes a filled
 * issue template whose optional rows (modified parameters, response, alerts, action points, CWE
 * id) appear only when that issue has data for them.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.security.result.SecurityScanResultMessage;
import com.eviware.soapui.security.ui.ResponseBuilder;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.TimeUtils;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.io.IOUtils;

public class HtmlReportBuilder {
    private final ProSecurityTest securityTest;
    private final Multimap<String, SecurityIssue> securityIssues;
    private final Writer writer;
    /**
     * Running issue number shared by every buildIssueHtml call, so numbering continues across
     * groups in keySet order (#1, #2, #3 and so on).
     */
    private int issueIndex;

    public HtmlReportBuilder(ProSecurityTest securityTest, Multimap<String, SecurityIssue> securityIssues, Writer writer) {
        this.securityTest = securityTest;
        this.securityIssues = securityIssues;
        this.writer = writer;
    }

    /**
     * Placeholders are filled one after another, so text inserted earlier is itself searched by
     * later replacements. The summary and the issue groups are built before anything is written,
     * and the writer receives the whole page in a single write.
     */
    public void buildReport() throws IOException {
        String report = IOUtils.toString(HtmlReportBuilder.class.getResource("/security-report/template.xhtml"));
        // The bare logo file names in the template are swapped for the resource URLs so the
        // browser can load the images from the classpath location.
        report = report.replace("smartbear-logo.png", HtmlReportBuilder.class.getResource("/security-report/smartbear-logo.png").toString());
        report = report.replace("readyapi-logo.png", HtmlReportBuilder.class.getResource("/security-report/readyapi-logo.png").toString());
        report = replacePlaceholder(report, "security_test_name", securityTest.getName());
        // The path is the project name, the name of the parent's parent and the parent's name,
        // joined by slashes.
        report = replacePlaceholder(report, "test-case-path", securityTest.getProject().getName() + "/" + securityTest.getParent().getParent().getName() + "/" +
                securityTest.getParent().getName());
        report = replacePlaceholder(report, "summary", buildSummary());
        // buildIssueGroups needs at least one issue per key, so it is skipped entirely when there
        // are none.
        report = replacePlaceholder(report, "issue_groups", hasNoIssues() ? "" : buildIssueGroups());
        writer.write(report);
    }

    /**
     * Fills the summary template with the start date, duration, optional description, pass or fail
     * style class, counts and the failed-scans table.
     */
    private String buildSummary() throws IOException {
        String summary = IOUtils.toString(HtmlReportBuilder.class.getResource("/security-report/summary-template.xhtml"));
        String description = securityTest.getDescription();
        summary = replacePlaceholder(summary, "started-date", DateUtil.formatFull(new Date(securityTest.getStartTime())));
        // The end is the start time plus the functional time taken, so the formatted duration is
        // exactly getFunctionalTimeTaken.
        summary = replacePlaceholder(summary, "time-taken", TimeUtils.formatTimeDurationMillis(securityTest.getStartTime(), securityTest.getStartTime() + securityTest.getFunctionalTimeTaken()));
        // The "Test description: " prefix is only added when a description exists, so an empty
        // description leaves no label behind.
        summary = replacePlaceholder(summary, "test-description", StringUtils.isNullOrEmpty(description) ? "" : "Test description: " + description);
        // The class name picks the success or failure styling of the summary box.
        summary = replacePlaceholder(summary, "summary-class", hasNoIssues() ? "summarySuccess" : "summaryFailed");
        summary = replacePlaceholder(summary, "total-scans", String.valueOf(securityTest.getScansExecuted()));
        // Multimap size counts every issue across all scans; for example, 2 issues from one scan
        // and 3 from another give 5.
        summary = replacePlaceholder(summary, "total-issues", String.valueOf(securityIssues.size()));
        summary = replacePlaceholder(summary, "summary-failed-scans", buildFailedScansTable());
        return summary;
    }

    /**
     * Null and empty are handled the same way, and buildReport, buildSummary and
     * buildFailedScansTable all use this check.
     */
    private boolean hasNoIssues() {
        return securityIssues == null || securityIssues.size() == 0;
    }

    /**
     * Emits a table with one row group per scan. The scan name and total cells span one row for
     * each distinct test step that has issues, and each row shows a step name with its issue
     * count.
     */
    private String buildFailedScansTable() {
        if (hasNoIssues()) {
            return "";
        }

        StringBuilder issuesTable = new StringBuilder();
        issuesTable.append("<table class=\"summaryTable\">");
        issuesTable.append("<tr>");
        issuesTable.append("<th>").append("Scan").append("</th>");
        issuesTable.append("<th colspan=\"2\">").append("Issues Found In Test Steps").append("</th>");
        issuesTable.append("<th>").append("Total Issues Found").append("</th>");
        issuesTable.append("</tr>");

        // For example, a scan with issues in steps A, A and B gets a step multiset {A×2, B×1},
        // rowspan 2, a first row with one step and its count, a total of 3, and one extra row for
        // the other step.
        for (String securityScanName : securityIssues.keySet()) {
            Multiset<String> stepNameCount = buildStepMultiset(securityIssues.get(securityScanName));

            issuesTable.append("<tr>");
            issuesTable.append("<td rowspan=\"").append(stepNameCount.elementSet().size()).append("\" align=\"center\">");
            issuesTable.append(securityScanName);
            issuesTable.append("</td>");
            // The first row shares its tr element with the scan name and the total cells, so only
            // the first distinct step is written here.
            issuesTable.append(buildFirstStepCells(stepNameCount));
            issuesTable.append("<td rowspan=\"").append(stepNameCount.elementSet().size()).append("\" valign=\"middle\">");
            // The total is the number of issues for the scan, which equals the sum of the per-step
            // counts.
            int issueCount = securityIssues.get(securityScanName).size();
            issuesTable.append(issueCount);
            issuesTable.append("</td>");
            issuesTable.append("</tr>");

            // With only one distinct step the first row already covers everything.
            if (stepNameCount.elementSet().size() > 1) {
                issuesTable.append(buildExtraStepRows(stepNameCount));
            }
        }

        issuesTable.append("</table>");

        return issuesTable.toString();
    }

    /**
     * Writes one row per distinct step after the first. It relies on elementSet iterating in the
     * same order as in buildFirstStepCells, which holds because the multiset is not changed
     * between the two calls.
     */
    private String buildExtraStepRows(Multiset<String> stepNames) {
        StringBuilder extraRows = new StringBuilder();

        // Skips the step already written by buildFirstStepCells.
        Iterator<String> it = stepNames.elementSet().iterator();
        if (it.hasNext()) {
            it.next();
        }
        while (it.hasNext()) {
            String stepName = it.next();
            extraRows.append("<tr>");
            extraRows.append(buildCountCells(stepName, stepNames.count(stepName)));
            extraRows.append("</tr>");
        }

        return extraRows.toString();
    }

    /**
     * Produces the step name and count cells without a surrounding tr, so callers decide which row
     * they belong to.
     */
    private String buildCountCells(String stepName, int count) {
        return "<td>" + stepName + "</td><td>" + count + "</td>";
    }

    /**
     * With an empty multiset this falls back to an empty name and count 0, but the callers here
     * always pass at least one step.
     */
    private String buildFirstStepCells(Multiset<String> stepNames) {
        Iterator<String> it = stepNames.elementSet().iterator();
        String firstStepName = "";
        int count = 0;
        if (it.hasNext()) {
            firstStepName = it.next();
            count = stepNames.count(firstStepName);
        }
        return buildCountCells(firstStepName, count);
    }

    /**
     * Counts issues per test step name; duplicate names add to the count of a single element.
     */
    private Multiset<String> buildStepMultiset(Collection<SecurityIssue> securityIssues) {
        Multiset<String> stepNames = HashMultiset.create();
        for (SecurityIssue securityIssue : securityIssues) {
            stepNames.add(securityIssue.getTestStepName());
        }
        return stepNames;
    }

    /**
     * The group headline template is loaded once and filled again for each scan name, getting the
     * scan's description and its concatenated issue blocks.
     */
    private String buildIssueGroups() throws IOException {
        StringBuilder issueGroups = new StringBuilder();
        String issueGroupHeadline = IOUtils.toString(HtmlReportBuilder.class.getResource("/security-report/issue-groups-template.xhtml"));

        issueGroups.append("<h1>Detailed Info</h1>");
        issueGroups.append("<h4>Issues are grouped by Security scan.</h4>");
        for (String issueName : securityIssues.keySet()) {
            String headline = replacePlaceholder(issueGroupHeadline, "issue_name", issueName);

            Collection<SecurityIssue> issuesInGroup = securityIssues.get(issueName);

            // The group description comes from the scan found on the test step of the group's
            // first issue.
            String headlineWithDesc = replacePlaceholder(headline, "issue-group-description", getScanReportDescription(firstTestStepId(issuesInGroup), issueName));

            String groupHtml = replacePlaceholder(headlineWithDesc, "issues", buildIssueRows(issuesInGroup));
            issueGroups.append(groupHtml);
        }

        return issueGroups.toString();
    }

    /**
     * Takes the first issue in the collection's iteration order. A key taken from keySet always
     * has at least one value, so the array is never empty here.
     */
    private String firstTestStepId(Collection<SecurityIssue> collection) {
        return collection.toArray(new SecurityIssue[0])[0].getTestStepId();
    }

    private String buildIssueRows(Collection<SecurityIssue> issuesInGroup) throws IOException {
        StringBuilder rows = new StringBuilder();

        for (SecurityIssue securityIssue : issuesInGroup) {
            rows.append(buildIssueHtml(securityIssue));
        }

        return rows.toString();
    }

    /**
     * Looks up the scan by step id and scan name on the security test and returns its report
     * description.
     */
    private String getScanReportDescription(String stepId, String securityScanName) {
        return securityTest.getTestStepSecurityScanByName(stepId, securityScanName).getReportDescription();
    }

    /**
     * Loads a fresh copy of the issue template for each issue and fills it, so the template text
     * is read once per issue.
     */
    private String buildIssueHtml(SecurityIssue securityIssue) throws IOException {
        // Incremented before use, so the first issue is labelled #1.
        issueIndex++;
        String issueHtml = IOUtils.toString(HtmlReportBuilder.class.getResource("/security-report/issue-template.xhtml"));

        issueHtml = replacePlaceholder(issueHtml, "issue_index", "#" + issueIndex);
        issueHtml = replacePlaceholder(issueHtml, "scan_type", securityIssue.getSecurityScanName());
        issueHtml = replacePlaceholder(issueHtml, "severity", severityName(securityIssue));
        // Lower-cased severity names such as "error" are used as the CSS class; an unmapped type
        // gives an empty class.
        issueHtml = replacePlaceholder(issueHtml, "severity_class", severityName(securityIssue).toLowerCase());
        issueHtml = replacePlaceholder(issueHtml, "test_step_name", securityIssue.getTestStepName());
        // Endpoint and request method go into CDATA so characters like < or & in them do not break
        // the XHTML.
        issueHtml = replacePlaceholder(issueHtml, "endpoint", toCdata(securityIssue.getEndpoint()));
        issueHtml = replacePlaceholder(issueHtml, "request_method", toCdata(securityIssue.getRequestMethod()));
        issueHtml = replacePlaceholder(issueHtml, "optional_rows", buildOptionalRows(securityIssue));
        return issueHtml;
    }

    /**
     * Each builder returns an empty string when its data is absent, so the rows appear in this
     * fixed order with the missing ones left out.
     */
    private String buildOptionalRows(SecurityIssue securityIssue) throws IOException {
        StringBuilder optionalRows = new StringBuilder();

        optionalRows.append(buildModifiedParametersRow(securityIssue));
        optionalRows.append(buildResponseRow(securityIssue));
        optionalRows.append(buildAlertsRow(securityIssue));
        optionalRows.append(buildActionPointRow(securityIssue));
        optionalRows.append(buildCweRow(securityIssue));
        return optionalRows.toString();

    }

    /**
     * Null or empty CWE ids produce no row.
     */
    private String buildCweRow(SecurityIssue securityIssue) {
        String cweId = securityIssue.getSecurityScanCweId();
        if (StringUtils.isNullOrEmpty(cweId)) {
            return "";
        }

        return "<tr><th>CWE-ID</th><td>" + cweId + "</td></tr>";
    }

    /**
     * Null or empty action points produce no row.
     */
    private String buildActionPointRow(SecurityIssue securityIssue) {
        if (StringUtils.isNullOrEmpty(securityIssue.getActionPoint())) {
            return "";
        }

        return "<tr><th>Action Points</th><td>" + securityIssue.getActionPoint() + "</td>" + "</tr>";

    }

    /**
     * Always returns a Response row; when the built response text is empty it shows an italic "No
     * content" placeholder.
     */
    private String buildResponseRow(SecurityIssue securityIssue) {
        String response = ResponseBuilder.buildResponse(securityIssue.getResponse());

        StringBuilder tableRow = new StringBuilder();

        tableRow.append("<tr>");
        tableRow.append("<th>").append("Response").append("</th>");

        if (StringUtils.isNullOrEmpty(response)) {
            tableRow.append("<td>");
            tableRow.append("<i>").append("No content").append("</i>");
        } else {
            tableRow.append("<td style=\"word-wrap: break-word\" bgcolor=\"#f8f8f8\">");
            tableRow.append("<div style=\"padding: 5px\">");
            // String.valueOf turns a null content type into the text "null" rather than failing.
            tableRow.append("<b>").append("Content-type: ").append("</b>").append(toCdata(String.valueOf(securityIssue.getResponse().getResponse().getContentType())));
            tableRow.append("<br/>");
            tableRow.append("<b>").append("Content length: ").append("</b>");

            // Only reached when the response text is non-empty, and it reads the length from the
            // wrapped response.
            long contentLength = securityIssue.getResponse().getResponse().getContentLength();
            tableRow.append(contentLength);
            tableRow.append("<br/>");
            // The label depends only on the reported content length; for example 2048 gives
            // "Response is too big..." while 1024 gives "Full response:".
            tableRow.append("<b>").append(contentLength > 1024 ? "Response is too big. Beginning of the response:" : "Full response:").append("</b>");
            tableRow.append("<br/>");
            tableRow.append("<span class=\"code\">");
            tableRow.append(toCdata(response));
            tableRow.append("</span>");
            tableRow.append("</div>");
        }

        tableRow.append("</td>");
        tableRow.append("</tr>");

        return tableRow.toString();
    }

    /**
     * An empty map produces no row. Otherwise each entry fills the single-parameter template with
     * its name and a CDATA value, and the joined rows go into the parameters table template.
     */
    private String buildModifiedParametersRow(SecurityIssue securityIssue) throws IOException {
        if (securityIssue.getModifiedParameters().size() == 0) {
            return "";
        }

        // Loaded once per issue and reused as the pattern for every entry.
        String parameterRowTemplate = IOUtils.toString(HtmlReportBuilder.class.getResource("/security-report/modified-parameter-template.xhtml"));
        StringBuilder parameterRows = new StringBuilder();

        for (Map.Entry<String, String> e : securityIssue.getModifiedParameters().entrySet()) {
            String parameterRow = replacePlaceholder(parameterRowTemplate, "name", e.getKey());
            parameterRow = replacePlaceholder(parameterRow, "value", toCdata(e.getValue()));
            parameterRows.append(parameterRow);
        }

        String parametersTable = IOUtils.toString(HtmlReportBuilder.class.getResource("/security-report/modified-parameters-template.xhtml"));

        return replacePlaceholder(parametersTable, "modified_parameters", parameterRows.toString());
    }

    /**
     * Null or empty messages produce no row. A single message is written inline, and two or more
     * become a bulleted list.
     */
    private String buildAlertsRow(SecurityIssue securityIssue) {
        SecurityScanResultMessage[] messages = securityIssue.getResultMessages();

        if (messages == null || messages.length == 0) {
            return "";
        }

        StringBuilder alertsRow = new StringBuilder();

        alertsRow.append("<tr>");
        alertsRow.append("<th>").append("Alerts").append("</th>");
        alertsRow.append("<td>");
        if (messages.length != 1) {
            alertsRow.append("<ul>");

            for (SecurityScanResultMessage message : messages) {
                alertsRow.append("<li>");
                alertsRow.append(toCdata(message.getMessage()));
                alertsRow.append("</li>");
            }

            alertsRow.append("</ul>");
        } else {
            alertsRow.append(toCdata(messages[0].getMessage()));
        }
        alertsRow.append("</td>");
        alertsRow.append("</tr>");

        return alertsRow.toString();
    }

    // Wraps the content in a CDATA section, breaking up any embedded CDATA terminator
    private static String toCdata(String content) {
        // For example "a]]>b" becomes "<![CDATA[a]] >b]]>", so the only terminator is the one
        // appended at the end.
        return "<![CDATA[" + content.replaceAll("\\]\\]>", "]] >") + "]]>";
    }

    /**
     * Maps the issue's worst message type to a display name.
     */
    private String severityName(SecurityIssue securityIssue) {
        switch (securityIssue.getIssueSeverity()) {
            case ASSERTION_INFO:
                return "INFO";
            case ASSERTION_WARNING:
                return "WARNING";
            case ASSERTION_FAILURE:
            // Assertion failures and exceptions share the ERROR label.
            case EXCEPTION:
                return "ERROR";
            // Any other type gets an empty label.
            default:
                return "";
        }
    }

    private static String replacePlaceholder(String str, String key, String value) {
        // The key is used as a regex but the keys here are plain words. quoteReplacement keeps $
        // and \ in the value literal, and every occurrence of %key% is replaced.
        return str.replaceAll("%" + key + "%", Matcher.quoteReplacement(value));
    }

}
