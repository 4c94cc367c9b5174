/*
 * Turns the selected discovered requests into REST services in the project. It can also add them
 * as steps to a target test case and generate a load test. A ServicesCreatorWorker runs under a
 * determinate progress dialog, and the chosen kind of generation is recorded through analytics. A
 * success dialog follows, and its "Close REST Discovery" checkbox decides the return value.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XProgressDialog;

import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestDiscoveryFilterController {
    public final static Logger log = LoggerFactory.getLogger(RestDiscoveryFilterController.class);
    private ModelBuilder modelBuilder;
    private WsdlProject project;

    public RestDiscoveryFilterController(ModelBuilder modelBuilder, WsdlProject project) {
        this.modelBuilder = modelBuilder;
        this.project = project;
    }

    public boolean generateServices(Map<DiscoveredRequest, Object> selectedRequests, boolean addToTestCase,
                                    boolean generateLoadTest) {
        // The progress maximum is the number of selected requests, matching the worker's one
        // progress step per created request.
        XProgressDialog progressDialog = UISupport.getDialogs().createProgressDialog("Generating services",
                                                                                     selectedRequests.size(), null, true);
        progressDialog.setDeterminate();

        ServicesCreatorWorker worker = modelBuilder.generateServicesCreatorWorker(project, selectedRequests);
        WsdlTestCase targetTestCase = null;
        if (addToTestCase) {
            Analytics.trackAction(ReadyApiActions.GENERATE_TEST_SUITE_FROM_REST_DISCOVERY);
            // The target test case is resolved before the run so the worker can insert steps into
            // it.
            targetTestCase = AbstractAddToTestCaseAction.getTargetTestCase(project);
            worker.setTargetTestCase(targetTestCase);
            worker.setGenerateLoadTest(generateLoadTest);
        } else {
            Analytics.trackAction(ReadyApiActions.GENERATE_REST_REQ_FROM_REST_DISCOVERY);
        }
        try {
            // Exceptions are only logged. The flow then goes on as if the run finished, since only
            // cancellation is checked afterwards.
            progressDialog.run(worker);
        } catch (Exception e) {
            log.error("Error while generating services", e);
        }
        if (!worker.isCancelled()) {
            // When a load test was requested, the test case is not selected and shown.
            if (targetTestCase != null && !generateLoadTest) {
                UISupport.selectAndShow(targetTestCase);
                UISupport.select(targetTestCase);
            }
            return showSuccessDialog();
        } else {
            // The worker is cancelled on this branch, so this returns false.
            return !worker.isCancelled();
        }
    }

    private boolean showSuccessDialog() {

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

        content.add(new JLabel("REST resources have been added to the project [" + project.getName() + "]."));
        content.add(Box.createVerticalStrut(5));

        JCheckBox closeCB = new JCheckBox("Close REST Discovery");
        // The checkbox starts from the saved "CloseDiscoveryWindowAfterGeneration" setting, true
        // if unset. The choice is saved back after the modal dialog closes.
        closeCB.setSelected(SoapUI.getSettings().getBoolean(
                "CloseDiscoveryWindowAfterGeneration", true));
        content.add(closeCB);

        JOptionPane.showMessageDialog(UISupport.getMainFrame(), content, "Success", JOptionPane.INFORMATION_MESSAGE);

        SoapUI.getSettings().setBoolean("CloseDiscoveryWindowAfterGeneration",
                                        closeCB.isSelected());
        return closeCB.isSelected();
    }

    public ModelBuilder getModelBuilder() {
        return modelBuilder;
    }
}
