/*
 * Holds one step whose response differs between two runs: the getters return the texts passed in
 * instead of anything from the empty history entry, and parentIds records the ids or names of the
 * containers the step was found under.
 */
package com.eviware.soapui.tools.history;

import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.model.testsuite.TestStep;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;

import java.util.List;

public class ComparedTestStepResult extends TestStepHistoryMessageExchange {
    private List<String> parentIds;
    protected String requestContent;
    protected String responseContent;

    public ComparedTestStepResult(TestStep step, List<String> parentIds, String requestContent, String responseContent) {
        // The superclass gets a fresh, empty TestStepRunHistoryEntry. TestRunDiffTool passes the
        // original response as requestContent and the modified response as responseContent, so
        // getRequestContent here returns the original response.
        super(new TestStepRunHistoryEntry());
        this.requestContent = requestContent;
        this.responseContent = responseContent;
        setModelItem(step);
        this.parentIds = parentIds;
    }

    @Override
    public String getRequestContent() {
        return requestContent;
    }

    @Override
    public String getResponseContent() {
        return responseContent;
    }

    public List<String> getParentIds() {
        return parentIds;
    }

}
