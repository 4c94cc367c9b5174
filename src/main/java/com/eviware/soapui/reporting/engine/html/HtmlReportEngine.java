/*
 * Offers the HTML-based security report only when the report's model item is a ProSecurityTest,
 * building a fresh GenerateableHtmlReport on each call; for any other item it returns an empty
 * list, so nothing is offered.
 */
package com.eviware.soapui.reporting.engine.html;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.security.ProSecurityTest;

import java.util.Collection;
import java.util.Collections;

public class HtmlReportEngine implements ReportEngine {
    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {
        ModelItem modelItem = report.getModelItem();
        if (modelItem instanceof ProSecurityTest){
            return Collections.singletonList(new GenerateableHtmlReport((ProSecurityTest)modelItem));
        }
        return Collections.emptyList();
    }
}
