/*
 * Turns imported definitions or typed URLs into projects, test suites and test cases in a
 * workspace. createWsdlProject and createRestProject name the project that owns an imported WSDL
 * or REST service and add it to the workspace. The functional-test methods then build either one
 * shared test case or one test case per request, chosen by addAssertions, through
 * createSingleTestCaseForAllAPI and createMultipleTestCaseForAllAPI, which take SOAP operations,
 * REST resources and XML-RPC methods together. createTestCasesFromUri instead builds a REST
 * request for each entered URL inside one suite of a project made by createProjectFromURI.
 */
package com.eviware.soapui.ui.readydialog.steps.common;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepFactory;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class WsdlProjectBuilder {

    /**
     * Name of the shared test case that addRequestToSharedTestCase looks up and reuses, so that in
     * shared mode every URL request lands in the same case.
     */
    public static final String SINGLE_TEST_CASE_NAME = "TestCase";

    private static final String soapProjectName = "SOAP Project";
    private static final String restProjectName = "REST Project";

    /**
     * Projects are added to this workspace, names are made unique against its project list, and a
     * failed URI import removes its project from it.
     */
    private WorkspaceImpl workspace;

    public WsdlProjectBuilder(WorkspaceImpl workspace) {
        this.workspace = workspace;
    }

    /**
     * Only the project of the first interface is used, so the array must have at least one
     * element; that project gets a unique name built from SOAP Project before it is added.
     */
    public WsdlProject createWsdlProject(WsdlInterface[] interfaces) {
        WsdlProject project = interfaces[0].getProject();
        if (project != null) {
            project.setName(createProjectName(soapProjectName));
            workspace.addProject(project);
        }
        return project;
    }

    /**
     * With addAssertions true the list holds one test case with a step per SOAP request; with
     * false it holds one test case per request. In both modes each SOAP step gets the SOAP
     * Response assertion.
     */
    public List<WsdlTestCase> createWsdlFunctionalTests(boolean addAssertions, List<WsdlOperation> operations) {

        if (addAssertions) {
            return Arrays.asList(
                    createSingleTestCaseForAllAPI(operations, Collections.<RestResource>emptyList(), Collections
                            .<XmlRpcMethod>emptyList()));
        } else {
            return createMultipleTestCaseForAllAPI(operations, Collections.<RestResource>emptyList(),
                    Collections.<XmlRpcMethod>emptyList());
        }
    }

    public WsdlProject createRestProject(RestService service, List<RestResource> selectedResources) {
        WsdlProject project = service.getProject();
        // Unlike createWsdlProject, the plain name REST Project is set without going through
        // createProjectName.
        project.setName(restProjectName);
        workspace.addProject(project);

        return project;
    }

    /**
     * Makes the same single-or-multiple choice as createWsdlFunctionalTests, applied to the
     * selected REST resources and, through flattenResources, to all of their child resources.
     */
    public List<WsdlTestCase> createRESTFunctionalTests(boolean addAssertions, RestService service,
            List<RestResource> selectedResources) {

        if (addAssertions) {
            return Arrays.asList(createSingleTestCaseForAllAPI(Collections.<WsdlOperation>emptyList(), selectedResources,
                    Collections.<XmlRpcMethod>emptyList()));
        } else {
            return createMultipleTestCaseForAllAPI(Collections.<WsdlOperation>emptyList(), selectedResources,
                    Collections.<XmlRpcMethod>emptyList());
        }
    }

    public WsdlProject createProjectFromURI() throws SoapUIException {

        // Creates an empty project under a unique name built from REST Project, for
        // createTestCasesFromUri to fill.
        return workspace.createProject(createProjectName(restProjectName), null);
    }

    public String createProjectName(String initialProjectName) {
        // Uniqueness is checked against the workspace's current projects, so a call after projects
        // were added can return a different name.
        return ModelItemNamer.createName(initialProjectName, workspace.getProjectList());
    }

    /**
     * Reads the URL fields and the method combo boxes together by index, so methods needs at least
     * as many entries as urls. Blank fields are skipped without advancing counter, so with fields
     * a, blank, b the requests are numbered 1 and 2. Any exception shows its message, removes the
     * whole project from the workspace and returns the test cases built so far.
     */
    public List<WsdlTestCase> createTestCasesFromUri(boolean addAssertions, WsdlProject project,
            List<JTextField> urls, List<JComboBox<RestRequestInterface.HttpMethod>> methods) {

        List<WsdlTestCase> testCases = new ArrayList<>();

        try {
            WsdlTestSuite testSuite = null;
            int counter = 0;
            for (int i = 0; i < urls.size(); i++) {
                WsdlTestCase testCase;
                String urlText = urls.get(i).getText();
                if (!StringUtils.isNullOrEmpty(urlText)) {
                    String url = (urlText).trim();
                    RestServiceBuilder restServiceBuilder = new RestServiceBuilder();

                    // The returned request belongs to the resource and service that the builder
                    // made in the project for this URL and HTTP method.
                    RestRequest request = restServiceBuilder.createRestServiceWithMethod(
                            project,
                            url,
                            (RestRequestInterface.HttpMethod) methods.get(i).getSelectedItem(), false);
                    // Only the first non-blank URL names the suite, from its service; requests
                    // from later URLs also go into this suite.
                    if (testSuite == null) {
                        RestService service = request.getResource().getInterface();
                        testSuite = project.addNewTestSuite(service.getName() + " TestSuite");
                    }
                    testCase = createFunctionalTests(addAssertions, testSuite, request, counter);
                    testCases.add(testCase);
                    counter++;
                }
            }

        } catch (Exception e) {
            UISupport.showErrorMessage(e.getMessage());
            if (project != null) {
                workspace.removeProject(project);
            }
        }

        return testCases;
    }

    /**
     * i is the zero-based position among the non-blank URLs; both paths show it one-based in
     * names.
     */
    public WsdlTestCase createFunctionalTests(boolean addAssertions, WsdlTestSuite testSuite, RestRequest request,
            int i) {
        if (addAssertions) {
            return addRequestToSharedTestCase(testSuite, request, i);
        } else {
            return createRequestTestCase(testSuite, request, i);
        }
    }

    /**
     * Reuses the TestCase test case when the suite already has it, otherwise creates it; the step
     * for position i is named Request i+1, so i = 2 gives Request 3.
     */
    private WsdlTestCase addRequestToSharedTestCase(WsdlTestSuite testSuite, RestRequest request, int i) {
        WsdlTestCase wsdlTestCase;
        wsdlTestCase = testSuite.getTestCaseByName(SINGLE_TEST_CASE_NAME);
        if (wsdlTestCase == null) {
            wsdlTestCase = testSuite.addNewTestCase(SINGLE_TEST_CASE_NAME);
        }

        wsdlTestCase.addTestStep(RestRequestStepFactory.createConfig(request, "Request " + (i + 1)));
        return wsdlTestCase;
    }

    /**
     * Creates a new test case for each request, named after the service and position, so service X
     * at i = 0 gives X TestCase 1; its single step is always named Request 1.
     */
    private WsdlTestCase createRequestTestCase(WsdlTestSuite testSuite, RestRequest request, int i) {
        WsdlTestCase wsdlTestCase;
        RestService service = request.getResource().getInterface();
        wsdlTestCase = testSuite.addNewTestCase(service.getName() + " TestCase " + (i + 1));
        wsdlTestCase.addTestStep(RestRequestStepFactory.createConfig(request, "Request 1"));
        return wsdlTestCase;
    }

    /**
     * Copies only the service's top-level operation list; child resources are reached later
     * through flattenResources.
     */
    public List<RestResource> getResourcesForTests(RestService service) {
        List<RestResource> resources = new ArrayList<>();
        for (RestResource resource : service.getOperationList()) {
            resources.add(resource);
        }

        return resources;
    }

    /**
     * Collects every operation of every interface, in interface order, into one new list.
     */
    public List<WsdlOperation> getOperationsForTest(WsdlInterface[] wsdlInterfaces) {
        List<WsdlOperation> allOperations = new ArrayList<>();
        for (WsdlInterface wsdlInterface : wsdlInterfaces) {
            for (WsdlOperation operation : wsdlInterface.getOperationList()) {
                allOperations.add(operation);
            }
        }

        return allOperations;
    }

    /**
     * Needs at least one non-empty list, because the project comes from findProject. Creates one
     * suite and one test case with unique names derived from the project name, then adds a step
     * for each request. SOAP steps are named interface, operation and request and get a SOAP
     * Response assertion. REST steps use the resource name, or its full path when the name is
     * blank, plus the method and request. XML-RPC steps use method and request.
     */
    public WsdlTestCase createSingleTestCaseForAllAPI(List<WsdlOperation> operations, List<RestResource> resources,
            List<XmlRpcMethod> methods) {
        WsdlProject project = findProject(operations, resources, methods);

        WsdlTestSuite testSuite = project.addNewTestSuite(ModelItemNamer.getUniqueName(
                project.getName() + " TestSuite", project));
        WsdlTestCase testCase = testSuite.addNewTestCase(ModelItemNamer.getUniqueName(
                project.getName() + " TestCase", testSuite));

        for (WsdlOperation operation : operations) {
            for (Request request : operation.getRequestList()) {
                addSoapResponseAssertion((WsdlTestRequestStep) testCase.addTestStep(
                        WsdlTestRequestStepFactory.createConfig((WsdlRequest) request,
                                operation.getInterface().getName() + " " + operation.getName()
                                        + "-" + request.getName())));
            }
        }

        for (RestResource resource : flattenResources(resources)) {
            // Runs before the request list is read, so that methods without any request get a
            // Request 1 first.
            addDefaultRequests(resource);
            for (Request request : resource.getRequestList()) {
                testCase.addTestStep(RestRequestStepFactory.createConfig((RestRequest) request, (StringUtils
                        .isNullOrEmpty(resource.getName()) ? resource.getFullPath(false) : resource.getName())
                        + " " + ((RestRequest) request).getMethod().toString() + " " + request.getName()));
            }
        }

        for (XmlRpcMethod method : methods) {
            for (Request request : method.getRequestList()) {
                testCase.addTestStep(XmlRpcTestStepFactory.createConfig((XmlRpcRequest) request,
                        method.getName() + " " + request.getName()));
            }
        }
        return testCase;
    }

    /**
     * Takes the same inputs as createSingleTestCaseForAllAPI, but one suite holds a separate test
     * case per request, each with one step. The returned list follows the order SOAP, then REST in
     * flattened order, then XML-RPC.
     */
    public List<WsdlTestCase> createMultipleTestCaseForAllAPI(List<WsdlOperation> operations,
            List<RestResource> resources,
            List<XmlRpcMethod> methods) {
        WsdlProject project = findProject(operations, resources, methods);

        WsdlTestSuite testSuite = project.addNewTestSuite(ModelItemNamer.getUniqueName(
                project.getName() + " TestSuite", project));
        List<WsdlTestCase> testCaseList = new ArrayList<WsdlTestCase>();
        for (WsdlOperation operation : operations) {
            for (Request request : operation.getRequestList()) {
                WsdlTestCase testCase = testSuite
                        .addNewTestCase(operation.getInterface().getName() + "-" + operation.getName()
                                + "-" + request.getName() + " TestCase");
                addSoapResponseAssertion((WsdlTestRequestStep) testCase.addTestStep(
                        WsdlTestRequestStepFactory.createConfig((WsdlRequest)
                                request, operation.getName() + " " + request.getName())
                ));
                testCaseList.add(testCase);
            }
        }

        for (RestResource resource : flattenResources(resources)) {
            addDefaultRequests(resource);
            for (Request request : resource.getRequestList()) {
                WsdlTestCase testCase = testSuite.addNewTestCase((StringUtils.isNullOrEmpty(resource.getName()) ?
                        resource.getFullPath(false) : resource.getName()) + "-" + request.getName() + " TestCase");
                // REST steps here are named only by HTTP method, for example GET Request; the
                // resource and request names go into the test case name instead.
                testCase.addTestStep(RestRequestStepFactory.createConfig((RestRequest) request, ((RestRequest) request)
                        .getMethod().toString() + " Request"));
                testCaseList.add(testCase);
            }
        }

        for (XmlRpcMethod method : methods) {
            for (Request request : method.getRequestList()) {
                WsdlTestCase testCase = testSuite
                        .addNewTestCase(method.getName() + "-" + request.getName() + " TestCase");
                testCase.addTestStep(XmlRpcTestStepFactory.createConfig((XmlRpcRequest) request,
                        method.getName() + " " + request.getName()));
                testCaseList.add(testCase);
            }
        }
        return testCaseList;
    }

    /**
     * Takes the project from the first item of the first non-empty list, checked in SOAP, REST,
     * XML-RPC order; returns null when all three lists are empty.
     */
    private WsdlProject findProject(List<WsdlOperation> operations, List<RestResource> resources,
            List<XmlRpcMethod> methods) {
        if (!operations.isEmpty()) {
            return operations.get(0).getProject();
        } else if (!resources.isEmpty()) {
            return resources.get(0).getProject();
        } else if (!methods.isEmpty()) {
            return methods.get(0).getProject();
        }
        return null;
    }

    /**
     * Covers only the methods of this resource, not of its children; flattenResources makes sure
     * each child is visited on its own.
     */
    private void addDefaultRequests(RestResource resource) {
        for (RestMethod method : resource.getRestMethodList()) {
            if (method.getRequestList().isEmpty()) {
                method.addNewRequest("Request 1");
            }
        }
    }

    private void addSoapResponseAssertion(WsdlTestRequestStep step) {
        // The assertion is added by its name, SOAP Response, to the test request of the step.
        step.getTestRequest().addAssertion("SOAP Response");
    }

    /**
     * Depth-first with each parent before its children: resource A with children B and C, where B
     * has child D, gives A, B, D, C. A resource passed in both directly and under a passed parent
     * is listed twice.
     */
    private List<RestResource> flattenResources(List<RestResource> resources) {
        List<RestResource> flattenedList = new ArrayList<>();
        for (RestResource resource : resources) {
            collectResources(resource, flattenedList);
        }
        return flattenedList;
    }

    /**
     * Appends the resource, then recurses into each child; the returned list is the same object
     * that was passed in.
     */
    private List<RestResource> collectResources(RestResource parentResource,
            List<RestResource> flattenedList) {
        flattenedList.add(parentResource);
        if (parentResource.getChildResourceList().isEmpty()) {
            return flattenedList;
        } else {
            for (RestResource childResource : parentResource
                    .getChildResourceList()) {
                collectResources(childResource, flattenedList);
            }
        }
        return flattenedList;
    }
}
