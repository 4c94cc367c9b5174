/*
 * Presents a stored step run history entry through MessageExchange and TestStepResult, so a
 * recorded run can be handled like a live result. Timing, sizes, status, messages, content and
 * headers are read from the entry on each call. The test step is attached afterwards through
 * setModelItem and returned by both getTestStep and getModelItem. The remaining members return
 * null, false or empty arrays, and writeTo and discard do nothing.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.model.TestStepRunMessage;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TestStepHistoryMessageExchange implements MessageExchange, TestStepResult {

    private TestStep testStep;
    private TestStepRunHistoryEntry historyEntry;

    public TestStepHistoryMessageExchange(TestStepRunHistoryEntry testStepRunHistoryEntry) {
        this.historyEntry = testStepRunHistoryEntry;
    }

    @Override
    public long getTimestamp() {
        // A missing start time is reported as 0 instead of throwing; getTimeStamp follows the same
        // rule.
        return historyEntry.getStarted() != null ? historyEntry.getStarted().getTime() : 0;
    }

    @Override
    public long getTimeTaken() {
        return historyEntry.getDuration();
    }

    @Override
    public long getTimeStamp() {
        return historyEntry.getStarted() != null ? historyEntry.getStarted().getTime() : 0;
    }

    public long getSize() {
        // Request and response sizes are summed; for example, 120 and 480 give 600.
        return historyEntry.getRequestSize() + historyEntry.getResponseSize();
    }

    /**
     * Returns the stored result status of the test step run or null if none was stored
     */

    @Override
    public TestStepStatus getStatus() {
        if (historyEntry.getStatus() == null) {
            return null;
        }
        // The stored string must match a TestStepStatus constant name, or valueOf throws
        // IllegalArgumentException.
        return TestStepStatus.valueOf(historyEntry.getStatus());
    }

    @Override
    public TestStep getTestStep() {
        // Null until setModelItem is called.
        return testStep;
    }

    public JMSTestStep getJmsTestStep() {
        return null;
    }

    /**
     * Returns the stored messages of the test step run.
     *
     * @return String array of messages
     */

    @Override
    public String[] getMessages() {
        List<String> messages = new ArrayList<>();
        // Copies the message texts in the order the entry returns them.
        for (TestStepRunMessage jpaMessage : historyEntry.getTestStepRunMessages()) {
            messages.add(jpaMessage.getMessage());
        }

        return messages.toArray(new String[messages.size()]);
    }

    @Override
    public String getRequestContent() {
        // Null content becomes an empty string; otherwise the stored bytes are decoded as UTF-8.
        return historyEntry.getRequestContent() == null ? "" : new String(historyEntry.getRequestContent(), StandardCharsets.UTF_8);
    }

    @Override
    public String getResponseContent() {
        return historyEntry.getResponseContent() == null ? "" : new String(historyEntry.getResponseContent(), StandardCharsets.UTF_8);
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        // Builds a new StringToStringsMap from the stored headers on each call.
        return new StringToStringsMap(historyEntry.getRequestHeaders());
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        return new StringToStringsMap(historyEntry.getResponseHeaders());
    }

    @Override
    public boolean hasRequest(boolean encoded) {
        // The encoded flag is ignored; the result is true only when the decoded content has
        // content, so null stored content gives false.
        return StringUtils.hasContent(getRequestContent());
    }

    @Override
    public boolean hasResponse() {
        return StringUtils.hasContent(getResponseContent());
    }

    public void setModelItem(TestStep modelItem) {
        // The same field backs getTestStep and getModelItem, so one call sets both.
        this.testStep = modelItem;
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }

    public boolean isDiscarded() {
        return false;
    }

    public boolean hasRawData() {
        return false;
    }

    @Override
    public void writeTo(PrintWriter writer) {
    }

    public void discard() {
    }

    @Override
    public Operation getOperation() {
        return null;
    }


    public ActionList getActions() {
        return null;
    }

    @Override
    public Throwable getError() {
        return null;
    }

    @Override
    public StringToStringMap getProperties() {
        return null;
    }

    public String getEndpoint() {
        return null;
    }

    @Override
    public Attachment[] getRequestAttachments() {
        // Attachment and raw data getters return empty arrays rather than null, so callers can
        // iterate without a null check.
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachments() {
        return new Attachment[0];
    }

    public byte[] getRawRequestData() {
        return new byte[0];
    }

    @Override
    public byte[] getRawResponseData() {
        return new byte[0];
    }

    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public Response getResponse() {
        return null;
    }

    public String getProperty(String param) {
        return null;
    }

    @Override
    public String getResponseContentAsXml() {
        return null;
    }

    @Override
    public String getRequestContentAsXml() {
        return null;
    }
}
