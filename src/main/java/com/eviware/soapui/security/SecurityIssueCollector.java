/*
 * Listens to security test runs and turns each scan request whose status is an alert into a
 * SecurityIssue filed under the current scan's name. Every scan request, alerted or not, also
 * raises the executed-scans count. Both values are read by the report code and reset by clear,
 * which ProSecurityTest calls before each run. The endpoint and request method come from context
 * properties, or from the operation name for WSDL request steps.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.security.ScanRequestReportData;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.support.SecurityTestRunListenerAdapter;
import com.eviware.soapui.support.types.StringToStringMap;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Map;

class SecurityIssueCollector extends SecurityTestRunListenerAdapter {
    private ProSecurityTest securityTest;

    /**
     * ArrayListMultimap keeps every issue, duplicates included, in insertion order under each scan
     * name. The same instance is returned by getSecurityIssues and emptied by clear.
     */
    private Multimap<String, SecurityIssue> securityIssues = ArrayListMultimap.create();
    private int scansExecuted;

    SecurityIssueCollector(ProSecurityTest securityTest) {
        this.securityTest = securityTest;
    }

    public void clear() {
        securityIssues.clear();
        scansExecuted = 0;
    }

    @Override
    public void afterSecurityScanRequest(TestCaseRunner runner, SecurityTestRunContext context, SecurityScanRequestResult result) {
        scansExecuted++;
        TestStep originalStep = context.getOriginalTestStepResult().getTestStep();
        SecurityResult.ResultStatus status = result.getStatus();
        if (status.isAlert()) {
            SecurityScan securityScan = context.getCurrentScan();
            String name  = securityScan.getName();

            ScanRequestReportData requestMetaData = securityScan.buildRequestMetaData(result);
            securityIssues.put(name, new SecurityIssue(originalStep.getId(), originalStep.getName(), name, requestMetaData.getCweId(), result.getMessages(),
                  requestMetaData.getActionPoint(), new ScanRequestResponse((result.getMessageExchange().getResponse())),
                  getChangedValues(result.getMessageExchange()), status, getRequestUri(context), resolveOperation(originalStep, context)));
        }
    }

    /**
     * Falls back to an empty string when the context has no requestUri property.
     */
    private String getRequestUri(SecurityTestRunContext context) {
        Object requestUri = context.getProperty("requestUri");
        return requestUri == null ? "" : requestUri.toString();
    }

    /**
     * WSDL request steps report their operation name. Other steps use the context's httpMethod
     * property, or an empty string when it is absent.
     */
    private String resolveOperation(TestStep originalStep, SecurityTestRunContext context) {
        if( originalStep instanceof WsdlTestRequestStep) {
            return ( (WsdlTestRequestStep) originalStep).getOperationName();
        } else {
            Object httpMethod = context.getProperty("httpMethod");
            return  httpMethod == null ? "" : httpMethod.toString();
        }
    }

    /**
     * Parses the SecurityChangedValues exchange property, stored as XML text, into a name-to-value
     * map.
     */
    private Map<String, String> getChangedValues( MessageExchange exchange) {
        return StringToStringMap.fromXml( ( String )exchange.getProperties().get( "SecurityChangedValues" ));
    }

    public Multimap<String, SecurityIssue> getSecurityIssues() {
        return securityIssues;
    }

    public int getScansExecuted() {
        return scansExecuted;
    }
}
