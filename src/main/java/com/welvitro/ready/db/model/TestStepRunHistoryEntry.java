package com.welvitro.ready.db.model;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One run of a test step kept in the run history: where it ran, how it ended, and the request and response it sent
 * and received. Built with {@link Builder}.
 */
public class TestStepRunHistoryEntry {
    private String executionId;
    private String testStepId;
    private String testStepName;
    private String iconPath;
    private String testCaseId;
    private String testCaseName;
    private String testSuiteName;
    private long timeStamp;
    private long duration;
    private String status;
    private String environment;
    private StringToStringsMap requestHeaders;
    private StringToStringsMap responseHeaders;
    private byte[] requestContent;
    private byte[] responseContent;
    private final List<TestStepRunMessage> testStepRunMessages = new ArrayList<TestStepRunMessage>();

    public static class Builder {
        private final TestStepRunHistoryEntry entry = new TestStepRunHistoryEntry();

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder withExecutionId(String executionId) {
            entry.executionId = executionId;
            return this;
        }

        public Builder withTestStepId(String testStepId) {
            entry.testStepId = testStepId;
            return this;
        }

        public Builder withTestStepName(String testStepName) {
            entry.testStepName = testStepName;
            return this;
        }

        public Builder withIconPath(String iconPath) {
            entry.iconPath = iconPath;
            return this;
        }

        public Builder withTestCaseId(String testCaseId) {
            entry.testCaseId = testCaseId;
            return this;
        }

        public Builder withTestCaseName(String testCaseName) {
            entry.testCaseName = testCaseName;
            return this;
        }

        public Builder withTestSuiteName(String testSuiteName) {
            entry.testSuiteName = testSuiteName;
            return this;
        }

        public Builder withTimeStamp(long timeStamp) {
            entry.timeStamp = timeStamp;
            return this;
        }

        public Builder withDuration(long duration) {
            entry.duration = duration;
            return this;
        }

        public Builder withStatus(String status) {
            entry.status = status;
            return this;
        }

        public Builder withEnvironment(String environment) {
            entry.environment = environment;
            return this;
        }

        public Builder withRequestHeaders(StringToStringsMap requestHeaders) {
            entry.requestHeaders = requestHeaders;
            return this;
        }

        public Builder withResponseHeaders(StringToStringsMap responseHeaders) {
            entry.responseHeaders = responseHeaders;
            return this;
        }

        public Builder withRequestContent(byte[] requestContent) {
            entry.requestContent = requestContent;
            return this;
        }

        public Builder withResponseContent(byte[] responseContent) {
            entry.responseContent = responseContent;
            return this;
        }

        public Builder withMessage(String message) {
            return withMessage(message, null);
        }

        public Builder withMessage(String message, String type) {
            entry.testStepRunMessages.add(new TestStepRunMessage(message, type));
            return this;
        }

        public TestStepRunHistoryEntry build() {
            return entry;
        }
    }

    public String getExecutionId() {
        return executionId;
    }

    public String getTestStepId() {
        return testStepId;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getTestCaseId() {
        return testCaseId;
    }

    public String getTestCaseName() {
        return testCaseName;
    }

    public String getTestSuiteName() {
        return testSuiteName;
    }

    /**
     * When the step run started, or null when that is not known.
     */
    public Date getStarted() {
        return timeStamp == 0 ? null : new Date(timeStamp);
    }

    public long getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }

    public String getEnvironment() {
        return environment;
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders == null ? new StringToStringsMap() : requestHeaders;
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders == null ? new StringToStringsMap() : responseHeaders;
    }

    public byte[] getRequestContent() {
        return requestContent;
    }

    public byte[] getResponseContent() {
        return responseContent;
    }

    public long getRequestSize() {
        return requestContent == null ? 0 : requestContent.length;
    }

    public long getResponseSize() {
        return responseContent == null ? 0 : responseContent.length;
    }

    public List<TestStepRunMessage> getTestStepRunMessages() {
        return testStepRunMessages;
    }
}
