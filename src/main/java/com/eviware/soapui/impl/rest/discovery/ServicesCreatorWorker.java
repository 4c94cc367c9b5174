/*
 * Creates REST services for the discovered requests that appear in the selection map. It walks the
 * list in order, so services are created in discovery order. When a target test case is set, each
 * created request is also appended to it as a uniquely named test step. A volatile flag set by
 * onCancel is checked before each request. Once the loop finishes without cancellation, a load
 * test may be generated from the test case.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.actions.ProRestServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServicesCreatorWorker implements Worker {

    private static final Logger LOG = Logger.getLogger(ServicesCreatorWorker.class);
    /**
     * Volatile so that a write made by onCancel on another thread is seen by the construct loop.
     */
    private volatile boolean cancelled = false;
    private WsdlProject project;
    private List<DiscoveredRequest> discoveredRequests;
    private Map<DiscoveredRequest, Object> selectedRequests;
    private ProRestServiceBuilder serviceBuilder;
    private WsdlTestCase targetTestCase;
    private boolean generateLoadTest;

    public ServicesCreatorWorker(WsdlProject project,
                                 List<DiscoveredRequest> discoveredRequests,
                                 Map<DiscoveredRequest, Object> selectedRequests,
                                 ProRestServiceBuilder serviceBuilder) {
        this.project = project;
        this.discoveredRequests = discoveredRequests;
        this.selectedRequests = selectedRequests;
        this.serviceBuilder = serviceBuilder;
    }

    @Override
    public Object construct(XProgressMonitor monitor) {
        int count = 0;

        for (DiscoveredRequest request : discoveredRequests) {
            // The map is used only for membership; its values are ignored.
            if (!selectedRequests.containsKey(request)) {
                continue;
            }
            // Checked only between requests, so a request already under way finishes. Returning
            // here also skips load-test generation.
            if (cancelled) {
                return null;
            }
            try {
                RestRequest restRequest = serviceBuilder.createRestServiceHeadless(project, request);
                if (restRequest != null && targetTestCase != null) {
                    String testStepName = generateStepName(restRequest);
                    targetTestCase.insertTestStep(RestRequestStepFactory.createConfig(restRequest, testStepName), -1);
                }
                // Only successes are counted. A failed request is logged and skipped, so progress
                // can end below the dialog's maximum.
                count++;
                monitor.setProgress(count, null);
            } catch (Exception e) {
                LOG.error("Error importing discovered request", e);
            }
        }

        if (generateLoadTest) {
            SoapUI.getActionRegistry().getAction("AddNewLoadTestFromTestCaseAction").perform(targetTestCase, null);
        }

        return null;
    }

    /**
     * The name is "<method name> - <request name>", numbered from 1 on a clash. For example, if
     * "GET - Req" exists it tries "GET - Req 1", then "GET - Req 2"; only the lookup trims the
     * name.
     */
    private String generateStepName(RestRequest restRequest) {
        String suffix = restRequest.getRestMethod().getName() + " - " + restRequest.getName();
        String testStepName = suffix;
        int index = 1;

        while (targetTestCase.getTestStepByName(testStepName.trim()) != null) {
            testStepName = suffix + " " + (index++);
        }
        return testStepName;
    }

    @Override
    public void finished() {

    }

    @Override
    public boolean onCancel() {
        this.cancelled = true;
        return true;
    }

    /**
     * Package-private; RestDiscoveryFilterController reads it after the run to decide what to
     * return.
     */
    boolean isCancelled() {
        return cancelled;
    }

    public void setTargetTestCase(WsdlTestCase targetTestCase) {
        this.targetTestCase = targetTestCase;
    }

    public void setGenerateLoadTest(boolean generateLoadTest) {
        this.generateLoadTest = generateLoadTest;
    }


}
