/*
 * Stores the data the HTML report shows for one alerted security scan request.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanResultMessage;

import java.util.Map;

/**
 * Holds the data for one alerted scan request: which step and scan raised it, its messages,
 * response, changed parameters, status, endpoint and request method.
 */
public class SecurityIssue {
    private final String securityScanName;
    private final SecurityScanResultMessage[] resultMessages;
    private final ScanRequestResponse response;
    /**
     * Parameter names mapped to the values the scan put in them; the report writes one row per
     * entry.
     */
    private final Map<String, String> modifiedParameters;
    private String securityScanCweId;
    private final String actionPoint;
    private final SecurityResult.ResultStatus status;
    private String requestMethod;
    private String testStepName;
    private String testStepId;
    private String endpoint;

    public SecurityIssue( String testStepId, String testStepName, String securityScanName, String securityScanCweId,
            SecurityScanResultMessage[] resultMessages, String actionPoint, ScanRequestResponse response, Map<String, String> modifiedParameters,
                          SecurityResult.ResultStatus status, String endpoint, String requestMethod ) {
        this.testStepId = testStepId;
        this.testStepName = testStepName;
        this.securityScanName = securityScanName;
        this.securityScanCweId = securityScanCweId;
        this.resultMessages = resultMessages;
        this.actionPoint = actionPoint;
        this.response = response;
        this.modifiedParameters = modifiedParameters;
        this.status = status;
        this.endpoint = endpoint;
        this.requestMethod = requestMethod;
    }

    public String getSecurityScanName() {
        return securityScanName;
    }

    public SecurityScanResultMessage[] getResultMessages() {
        return resultMessages;
    }

    public ScanRequestResponse getResponse() {
        return response;
    }

    public Map<String, String> getModifiedParameters() {
        return modifiedParameters;
    }

    public String getSecurityScanCweId() {
        return securityScanCweId;
    }

    public String getActionPoint() {
        return actionPoint;
    }

    public SecurityResult.ResultStatus getStatus() {
        return status;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getTestStepId() {
        return testStepId;
    }

    /**
     * Returns the message type with the highest ordinal among the result messages. The starting
     * value is ASSERTION_INFO, so an empty array gives ASSERTION_INFO and types ordered below it
     * are never returned.
     */
    public SecurityScanResultMessage.MessageType getIssueSeverity() {
        SecurityScanResultMessage.MessageType messageType = SecurityScanResultMessage.MessageType.ASSERTION_INFO;
        for (SecurityScanResultMessage srm : resultMessages) {
            // Strict comparison keeps the earliest message when two messages have the same type.
            if (srm.getType().ordinal() > messageType.ordinal()) {
                messageType = srm.getType();
            }
        }

        return messageType;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
