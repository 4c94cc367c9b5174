/*
 * Builds the table of type declarations that a JavaScript auto-completion engine consults, on top
 * of the ECMAScript 5 set from TypeDeclarationsECMAv5. loadTypes first lets the base class
 * register its own declarations. It then adds one entry for each class in globalClasses, and
 * finally a long fixed list of package and type-name pairs through addType. Every entry is keyed
 * by a bare simple name, so the package string travels only inside the TypeDeclaration object, and
 * two entries with the same simple name share a key. The one shared state is the static
 * globalClasses array, which loadTypes reads at the moment it runs.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.fife.rsta.ac.js.ast.type.TypeDeclaration;
import com.eviware.fife.rsta.ac.js.ast.type.ecma.v5.TypeDeclarationsECMAv5;

/**
 * Subclasses TypeDeclarationsECMAv5 so that the ECMAScript 5 declarations stay in place and the
 * declarations below are added on top of them by the overridden loadTypes hook.
 */
public class SoapUITypeDeclarations extends TypeDeclarationsECMAv5
{
   /**
    * Each class here becomes one global-style declaration, and the loop in loadTypes takes only
    * getSimpleName() from it. Because these are class literals rather than strings, the compiler
    * rejects a name that no longer matches a real class. The field is static and not final, so
    * loadTypes registers whatever the array holds when it runs; changes made afterwards do not
    * reach declarations already registered. Registration follows the array order.
    */
   public static Class<?>[] globalClasses =
         { SoapUIGlobal_Default.class, SoapUIGlobal_Project.class, SoapUIGlobal_ProjectReport.class,
               SoapUIGlobal_ProjectSaveLoad.class, SoapUIGlobal_TestSuite.class, SoapUIGlobal_TestSuiteReport.class,
               SoapUIGlobal_TestCase.class, SoapUIGlobal_TestCaseReport.class, SoapUIGlobal_SctiptTestStep.class,
               SoapUIGlobal_AssertionScript.class, SoapUIGlobal_LoadTest.class, SoapUIGlobal_LoadTestReport.class,
               SoapUIGlobal_Security.class, SoapUIGlobal_Breakpoint.class, SoapUIGlobal_MockService.class,
               SoapUIGlobal_MockServiceRequest.class, SoapUIGlobal_CrossSiteAssertion.class,
               SoapUIGlobal_SecurityScan.class, SoapUIGlobal_GroovyDataSource.class,
               SoapUIGlobal_AfterMockRequest.class, SoapUIGlobal_MockOperationScript.class,
               SoapUIGlobal_MockResponse.class, SoapUIGlobal_MockRoute.class, SoapUIGlobal_GenericMockService.class,
               SoapUIGlobal_GenericMockRequest.class, SoapUIGlobal_MockRunner.class, SoapUIGlobal_MockOperationDispatcher.class, SoapUIGlobal_JmsMapMessageEditor.class, SoapUIGlobal_JmsStreamMessageEditor.class,
               SoapUIGlobal_JmsBytesMessageEditor.class, SoapUIGlobal_LoadTestEvents.class, SoapUIGlobal_LoadTestTestCaseEvents.class, SoapUIGlobal_LoadTestBeforeTestStepEvent.class,
               SoapUIGlobal_LoadTestAfterTestStepEvent.class, SoapUIGlobal_LoadTestScript.class, SoapUIGlobal_MockRequestEvent.class, SoapUIGlobal_MockResultEvent.class,
               SoapUIGlobal_MockEvent.class, SoapUIGlobal_MonitorAfterProxyEvent.class, SoapUIGlobal_MonitorBeforeProxyEvent.class,
               SoapUIGlobal_MonitorMessageExchangeEvent.class, SoapUIGlobal_MonitorRequestEvent.class, SoapUIGlobal_ProjectRunEvent.class,
               SoapUIGlobal_ProjectAfterTestSuiteEvent.class, SoapUIGlobal_ProjectBeforeTestSuiteEvent.class, SoapUIGlobal_RequestFilterEvent.class,
               SoapUIGlobal_SecurityTestRunEvent.class, SoapUIGlobal_SecurityTestBeforeStepEvent.class, SoapUIGlobal_SecurityTestAfterStepEvent.class,
               SoapUIGlobal_SecurityTestBeforeSecurityScanEvent.class, SoapUIGlobal_SecurityTestAfterSecurityScanEvent.class, SoapUIGlobal_SecurityTestOriginalStepEvent.class,
               SoapUIGlobal_SubmitEvent.class, SoapUIGlobal_TestRunEvent.class, SoapUIGlobal_TestRunAfterStepEvent.class, SoapUIGlobal_TestRunBeforeStepEvent.class,
               SoapUIGlobal_TestSuiteRunEvent.class, SoapUIGlobal_TestSuiteRunTestCaseRunEvent.class
         };

   /**
    * Registers one declaration whose lookup key, Java-side name and script-side name are all the
    * same string typeName, with packageName kept only inside the TypeDeclaration. For example,
    * addType("java.io", "File") yields key "File" and a declaration with package "java.io" and
    * both names "File". Nothing checks either argument, so a misspelt name is registered exactly
    * as written. The trailing flags here are false and true, while the global-class loop passes
    * false and false, so the two paths do not build interchangeable declarations.
    */
   protected void addType( String packageName, String typeName )
   {
      // The key is typeName alone. Calling this for the same simple name under two different
      // packages therefore hands addTypeDeclaration the same key twice, and which declaration then
      // wins is decided inside addTypeDeclaration, not here.
      addTypeDeclaration( typeName,
            new TypeDeclaration( packageName, typeName, typeName, false, true ) );
   }

   /**
    * Overrides the base hook that fills the declaration table. The work runs in three stages: the
    * base ECMAScript declarations, then the globalClasses entries, then the fixed addType list
    * that runs to the end of the method. Nothing in this method removes an entry; it only passes
    * more declarations to addTypeDeclaration.
    */
   @Override
   protected void loadTypes()
   {
      // Must stay first, so that the ECMAScript 5 declarations reach the table before any
      // addition. Whenever an added simple name equals a base name, the added declaration is then
      // the later of the two handed to addTypeDeclaration. Moving this call below the additions
      // would reverse that order for every such name.
      super.loadTypes();

      // Iterates the array as it stands at call time, and an empty array simply skips this stage.
      // A null array would throw NullPointerException when the loop starts, and a null element
      // would throw it at c.getSimpleName().
      for( Class<?> c : globalClasses )
      {
         // Key and Java-side name come from getSimpleName(), but the package is the fixed literal
         // of this package rather than c.getPackage(), and the script-side name is "Global" for
         // every element. For example, SoapUIGlobal_Project.class gives key
         // "SoapUIGlobal_Project", package
         // "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", second argument
         // "SoapUIGlobal_Project" and third argument "Global". For a nested class, getSimpleName()
         // returns only the inner name, with no outer-class prefix.
         addTypeDeclaration( c.getSimpleName(), new TypeDeclaration(
               "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", c.getSimpleName(),
               "Global", false, false ) );
      }

      // These six short names use the same package string as the global classes but go through
      // addType. Each therefore becomes its own key with its own script-side name, for example key
      // "Com" with both names "Com", unlike the shared "Global" name used in the loop above.
      addType( "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", "Com" );
      addType( "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", "Eviware" );
      addType( "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", "Soap" );
      addType( "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", "Support" );
      addType( "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", "Model" );
      addType( "com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion", "Testsuite" );

      // From here to the end, every call passes two plain strings and no Class object, so unlike
      // the globalClasses loop the compiler does not check these names. The key is only the simple
      // name, so this call is stored under "SoapUI" with package "com.eviware.soapui" kept as
      // data.
      addType( "com.eviware.soapui", "SoapUI" );
      // Registers types of com.eviware.soapui.reporting. Traced through addType, this call gives
      // key "GeneratableReport", package "com.eviware.soapui.reporting" and both names
      // "GeneratableReport". The calls that follow differ only in the name string.
      addType( "com.eviware.soapui.reporting", "GeneratableReport" );
      addType( "com.eviware.soapui.reporting", "ModelItemReport" );
      addType( "com.eviware.soapui.reporting", "ReportEngine" );
      addType( "com.eviware.soapui.reporting", "ReportEngineRegistry" );
      addType( "com.eviware.soapui.reporting", "SubReport" );
      addType( "com.eviware.soapui.reporting", "SubReportFactory" );
      addType( "com.eviware.soapui.reporting", "SubReportFactoryRegistry" );
      // Switches to the reporting.support package. A change of package needs nothing but a
      // different first argument: there is no package-level registration, so each type in a
      // package appears only if it has its own call.
      addType( "com.eviware.soapui.reporting.support", "AbstractModelItemReport" );
      addType( "com.eviware.soapui.reporting.support", "AbstractSubReportFactory" );
      addType( "com.eviware.soapui.reporting.support", "DefaultReportingContainer" );
      addType( "com.eviware.soapui.reporting.support", "ReportingAdapter" );
      addType( "com.eviware.soapui.reporting.support", "ReportingContainer" );
      addType( "com.eviware.soapui.reporting.support", "ReportingListeners" );
      addType( "com.eviware.soapui.reporting.support", "ReportParameters" );
      addType( "com.eviware.soapui.reporting.support", "ReportTemplate" );
      // Registers types from reporting.reports.common. Listing order inside a package has no
      // effect on the result except where two calls produce the same key, since only then does the
      // later call matter.
      addType( "com.eviware.soapui.reporting.reports.common", "AbstractMetricProvider" );
      addType( "com.eviware.soapui.reporting.reports.common", "MetricProvider" );
      addType( "com.eviware.soapui.reporting.reports.common", "MetricsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.common", "ModelItemPropertiesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.common", "ReportMetric" );
      addType( "com.eviware.soapui.reporting.reports.common", "ReportPropertiesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.common", "StaticMetricProvider" );
      addType( "com.eviware.soapui.reporting.reports.common", "TestPropertiesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.common", "TestPropertyWrapper" );
      addType( "com.eviware.soapui.reporting.reports.common", "ChartsSubReportFactory" );
      // The arguments are split over two lines for layout only. This call registers key
      // "LoadTestDataSinkSubReportFactory" with package
      // "com.eviware.soapui.reporting.reports.loadtest", exactly as a one-line call would.
      addType( "com.eviware.soapui.reporting.reports.loadtest",
            "LoadTestDataSinkSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadtest",
            "LoadTestFailedTestStepsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadtest",
            "LoadTestLogSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadtest",
            "LoadTestStatisticsHistorySubreportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadtest",
            "LoadTestStatisticsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadtest",
            "LoadTestTestStepDiagramSubreportFactory" );
      // Same package as the factories above. The key is "WsdlLoadTestReport", and the package
      // string has to repeat here because addType keeps no notion of a current package between
      // calls.
      addType( "com.eviware.soapui.reporting.reports.loadtest", "WsdlLoadTestReport" );
      // Eight factory names from reporting.reports.loadui.test follow. Each produces its own key,
      // for example "LoadUITopTestCasesSubReportFactory" and
      // "LoadUIBottomTestCasesSubReportFactory", which are distinct because keys compare as whole
      // strings.
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUITestOverviewSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUITestResultsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUIScenariosSummarySubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUITopTestCasesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUIBottomTestCasesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUITestCasesTestStepsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUIOverviewChartSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.loadui.test",
            "LoadUIScenariosResultsSubReportFactory" );
      // A package with a single type still takes one full addType call. The key is
      // "LoadUIStatisticsSubReportFactory" and the package is
      // "com.eviware.soapui.reporting.reports.loadui.statistics".
      addType( "com.eviware.soapui.reporting.reports.loadui.statistics",
            "LoadUIStatisticsSubReportFactory" );
      // Another single-type package. The key is "LoadUICompareRunsSubReportFactory", kept with
      // package "com.eviware.soapui.reporting.reports.loadui.compareruns".
      addType( "com.eviware.soapui.reporting.reports.loadui.compareruns",
            "LoadUICompareRunsSubReportFactory" );
      // Package strings are passed through as written and need not share a prefix with the rest.
      // This call still forms its key the same way, giving "LoadUI_ConditionParams", underscore
      // included, since the name is never changed.
      addType( "com.welvitro.loadui.view.transactionLog", "LoadUI_ConditionParams" );
      // Calls from one package need not be adjacent: the next call uses a different package before
      // this package resumes. Only the key and package strings of each call matter, so
      // interleaving like this changes nothing about the entries produced.
      addType( "com.welvitro.load.script", "LoadUISoapUIContext" );
      // Key "LoadUISetupAndTeardownScript", package "com.eviware.loadui.ui.view.setupAndTearDown".
      // The mixed-case package string is stored exactly as given, with no normalisation by
      // addType.
      addType( "com.eviware.loadui.ui.view.setupAndTearDown", "LoadUISetupAndTeardownScript" );
      // Resumes the earlier package. Keys "LoadUITestRunner", "LoadUIScenarios", "LoadUIScenario"
      // and "LoadUITarget" are four separate entries, and the singular and plural scenario names
      // do not collide because their strings differ.
      addType( "com.welvitro.load.script", "LoadUITestRunner" );
      addType( "com.welvitro.load.script", "LoadUIScenarios" );
      addType( "com.welvitro.load.script", "LoadUIScenario" );
      addType( "com.welvitro.load.script", "LoadUITarget" );
      // Project-level report types from reporting.reports.project. Example: key
      // "MockServicesSubReportFactory"; a few lines later "RestMockServicesSubReportFactory" is a
      // separate key, since the longer name is a different string.
      addType( "com.eviware.soapui.reporting.reports.project",
            "MockServicesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "ProjectFailedTestStepsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "ProjectJUnitSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "ProjectRequirementsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "ProjectResultMetricsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "ProjectTestSuiteResultsSubReportFactory" );
      // Not every name in this package is a factory. "RequirementWrapper" is registered the same
      // way, since addType stores names without looking at what they denote.
      addType( "com.eviware.soapui.reporting.reports.project", "RequirementWrapper" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "RestMockServicesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project",
            "TestSuiteRunnerResultWrapper" );
      addType( "com.eviware.soapui.reporting.reports.project", "TestSuitesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.project", "WsdlProjectReport" );
      // Security report types. Both "SecurityScanResultsSubReport" and
      // "SecurityScanResultsSubReportFactory" are registered, and each gets its own key because
      // the suffix makes the strings differ.
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityScanResultsSubReport" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityScanResultsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestCaseReport" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestJUnitSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestResultSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestStepOverviewSubReport" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestStepOverviewSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestStepResultsSubReport" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestStepScansListSubReport" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestStepScansListSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.security",
            "SecurityTestStepSubReportFactory" );
      // Types from reporting.reports.support. Example: key "AbstractExportableJasperSubReport"
      // with package "com.eviware.soapui.reporting.reports.support". Abstract and concrete names
      // are treated identically, with the same trailing flags.
      addType( "com.eviware.soapui.reporting.reports.support",
            "AbstractExportableJasperSubReport" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "AbstractJasperSubReport" );
      addType( "com.eviware.soapui.reporting.reports.support", "AbstractModelItemSubReport" );
      addType( "com.eviware.soapui.reporting.reports.support", "BeanTableModel" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "ExportableJRBeanCollectionDataSource" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "ExportableJRBeanCollectionDataSourceCoverage" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "ExportableJRTableModelDataSource" );
      // Still reporting.reports.support. Keys such as "HasDataSubReport" and "MetricsSupport" are
      // plain names, so the table keeps no structure grouping them under their package.
      addType( "com.eviware.soapui.reporting.reports.support", "HasDataSubReport" );
      addType( "com.eviware.soapui.reporting.reports.support", "MetricsSupport" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "SecurityScanResultWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "SecurityTestStepResultWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "SecurityTestStepScanListWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "StatisticsHistoryWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support", "TableModelWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "TestRunnerResultWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "TestRunStepHistoryWrapper" );
      addType( "com.eviware.soapui.reporting.reports.support",
            "TestStepResultWrapper" );
      // This package differs from its neighbours but is registered the same way, giving key
      // "TestStepParametersWrapper". Placement among the reporting entries affects only
      // registration order.
      addType( "com.welvitro.ready.reporting.reports.testcase",
            "TestStepParametersWrapper" );
      // Test-case report types from reporting.reports.testcase. Example: key
      // "FailedTestStepResultWrapper". Names such as "FailedTestStepsSubReportFactory" appear
      // alongside it and are independent keys.
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "FailedTestStepResultWrapper" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "FailedTestStepsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "LoadTestsSubReportFactory" );
      // Key "RequirementReport". Here and for the other names in this package, the second and
      // third TypeDeclaration arguments are the same string, so the Java-side and script-side
      // names never diverge for addType entries.
      addType( "com.eviware.soapui.reporting.reports.testcase", "RequirementReport" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestCaseDataSinkSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestCaseJUnitSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestCaseRequirementsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestCaseResultSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestStepResultsSubReport" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestStepResultsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase",
            "TestStepsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testcase", "WsdlTestCaseReport" );
      // Two more entries from the same package as the earlier "TestStepParametersWrapper",
      // registered after "WsdlTestCaseReport". Being spread across the list does not join them in
      // any way; each call stands alone.
      addType( "com.welvitro.ready.reporting.reports.testcase",
            "TestStepParametersSubReportFactory" );
      addType( "com.welvitro.ready.reporting.reports.testcase",
            "TestStepParametersSubReport" );
      // Test-suite report types. Example: key "TestCasesSubReportFactory" with package
      // "com.eviware.soapui.reporting.reports.testsuite". The last call of the group gives key
      // "WsdlTestSuiteReport".
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "TestCasesSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "TestSuiteFailedTestStepsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "TestSuiteJUnitSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "TestSuiteRequirementSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "TestSuiteResultSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "TestSuiteTestCaseResultsSubReportFactory" );
      addType( "com.eviware.soapui.reporting.reports.testsuite",
            "WsdlTestSuiteReport" );
      // Monitor message-exchange type. Key "WsdlMonitorMessageExchange", package
      // "com.eviware.soapui.impl.wsdl.monitor".
      addType( "com.eviware.soapui.impl.wsdl.monitor",
            "WsdlMonitorMessageExchange" );
      // Submit-layer types from impl.wsdl.submit, covering both abstract and concrete message
      // exchanges as well as request filter and transport names. Each gets its bare name as key,
      // for example "RequestTransportRegistry".
      addType( "com.eviware.soapui.impl.wsdl.submit", "AbstractMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "AbstractRestMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.submit",
            "AbstractWsdlMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "HttpMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "RequestFilter" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "RequestFilterFactory" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "RequestTransport" );
      addType( "com.eviware.soapui.impl.wsdl.submit",
            "RequestTransportFactory" );
      addType( "com.eviware.soapui.impl.wsdl.submit",
            "RequestTransportRegistry" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "RestMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.submit", "WsdlMessageExchange" );
      // Security test model types from com.eviware.soapui.security. Keys include "SecurityTest",
      // "SecurityTestRunner" and "SecurityTestRunContext", each its own entry.
      addType( "com.eviware.soapui.security", "ExecutionStrategyHolder" );
      addType( "com.eviware.soapui.security", "Securable" );
      addType( "com.eviware.soapui.security", "SecurityTest" );
      addType( "com.eviware.soapui.security", "SecurityTestContext" );
      addType( "com.eviware.soapui.security", "SecurityTestListener" );
      addType( "com.eviware.soapui.security", "SecurityTestRunContext" );
      addType( "com.eviware.soapui.security", "SecurityTestRunner" );
      // Security scan types. Example: key "SQLInjectionScan" keeps its upper-case prefix exactly,
      // since the name goes into both name arguments without change.
      addType( "com.eviware.soapui.security.scan", "AbstractSecurityScan" );
      addType( "com.eviware.soapui.security.scan",
            "AbstractSecurityScanWithProperties" );
      addType( "com.eviware.soapui.security.scan", "BoundarySecurityScan" );
      addType( "com.eviware.soapui.security.scan", "CrossSiteScriptingScan" );
      addType( "com.eviware.soapui.security.scan", "FuzzerSecurityScan" );
      addType( "com.eviware.soapui.security.scan", "GroovySecurityScan" );
      addType( "com.eviware.soapui.security.scan", "InvalidTypesSecurityScan" );
      addType( "com.eviware.soapui.security.scan", "MalformedXmlSecurityScan" );
      addType( "com.eviware.soapui.security.scan", "MaliciousAttachmentSecurityScan" );
      addType( "com.eviware.soapui.security.scan", "PropertyMutation" );
      addType( "com.eviware.soapui.security.scan", "SQLInjectionScan" );
      addType( "com.eviware.soapui.security.scan", "XmlBombSecurityScan" );
      addType( "com.eviware.soapui.security.scan",
            "XPathInjectionSecurityScan" );
      // Security result types. The four keys, "SecurityResult", "SecurityScanRequestResult",
      // "SecurityScanResult" and "SecurityTestStepResult", are distinct strings and so separate
      // entries.
      addType( "com.eviware.soapui.security.result", "SecurityResult" );
      addType( "com.eviware.soapui.security.result", "SecurityScanRequestResult" );
      addType( "com.eviware.soapui.security.result", "SecurityScanResult" );
      addType( "com.eviware.soapui.security.result", "SecurityTestStepResult" );
      // Core impl.wsdl model types. Example: key "WsdlProject" with package
      // "com.eviware.soapui.impl.wsdl". The factory "WsdlProjectFactory" is a separate key
      // registered two calls later.
      addType( "com.eviware.soapui.impl.wsdl",
            "AbstractTestPropertyHolderWsdlModelItem" );
      addType( "com.eviware.soapui.impl.wsdl", "AbstractWsdlModelItem" );
      addType( "com.eviware.soapui.impl.wsdl", "AttachmentContainer" );
      addType( "com.eviware.soapui.impl.wsdl", "HttpAttachmentPart" );
      addType( "com.eviware.soapui.impl.wsdl", "InterfaceFactoryRegistry" );
      addType( "com.eviware.soapui.impl.wsdl", "MutableAttachmentContainer" );
      addType( "com.eviware.soapui.impl.wsdl", "MutableTestPropertyHolder" );
      addType( "com.eviware.soapui.impl.wsdl",
            "MutableWsdlAttachmentContainer" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlAttachmentContainer" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlContentPart" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlHeaderPart" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlInterface" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlOperation" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlProject" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlProjectFactory" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlRequest" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlSubmit" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlSubmitContext" );
      addType( "com.eviware.soapui.impl.wsdl", "WsdlTestSuite" );
      // Test-case run types from impl.wsdl.testcase. Keys such as "WsdlTestCaseRunner" and
      // "WsdlTestSuiteRunner" are registered by simple name only, without the package prefix.
      addType( "com.eviware.soapui.impl.wsdl.testcase", "TestCaseLogItem" );
      addType( "com.eviware.soapui.impl.wsdl.testcase", "TestCaseLogModel" );
      addType( "com.eviware.soapui.impl.wsdl.testcase",
            "WsdlProjectRunContext" );
      addType( "com.eviware.soapui.impl.wsdl.testcase", "WsdlProjectRunner" );
      addType( "com.eviware.soapui.impl.wsdl.testcase", "WsdlTestCase" );
      addType( "com.eviware.soapui.impl.wsdl.testcase", "WsdlTestCaseRunner" );
      addType( "com.eviware.soapui.impl.wsdl.testcase",
            "WsdlTestRunContext" );
      addType( "com.eviware.soapui.impl.wsdl.testcase",
            "WsdlTestSuiteRunContext" );
      addType( "com.eviware.soapui.impl.wsdl.testcase",
            "WsdlTestSuiteRunner" );
      // Collection helper types from support.types. Example: key "StringToStringsMap", which
      // differs from "StringToStringMap" by one letter and is therefore a separate entry.
      addType( "com.eviware.soapui.support.types", "StringList" );
      addType( "com.eviware.soapui.support.types", "StringToObjectMap" );
      addType( "com.eviware.soapui.support.types", "StringToStringMap" );
      addType( "com.eviware.soapui.support.types", "StringToStringsMap" );
      addType( "com.eviware.soapui.support.types", "TupleList" );
      // Settings types. Example: key "SSLSettings" with package "com.eviware.soapui.settings".
      // "Setting" and "SettingHandler" are also registered here as separate keys.
      addType( "com.eviware.soapui.settings",
            "AssertionDescriptionSettings" );
      addType( "com.eviware.soapui.settings", "CommonSettings" );
      addType( "com.eviware.soapui.settings",
            "GlobalPropertySettings" );
      addType( "com.eviware.soapui.settings", "HttpSettings" );
      addType( "com.eviware.soapui.settings", "ProjectSettings" );
      addType( "com.eviware.soapui.settings", "ProxySettings" );
      addType( "com.eviware.soapui.settings",
            "RecentAssertionSettings" );
      addType( "com.eviware.soapui.settings", "SecuritySettings" );
      addType( "com.eviware.soapui.settings", "Setting" );
      addType( "com.eviware.soapui.settings", "SettingHandler" );
      addType( "com.eviware.soapui.settings", "SSLSettings" );
      addType( "com.eviware.soapui.settings", "ToolLocator" );
      addType( "com.eviware.soapui.settings", "ToolsSettings" );
      addType( "com.eviware.soapui.settings", "ToolsSupport" );
      addType( "com.eviware.soapui.settings", "UISettings" );
      addType( "com.eviware.soapui.settings",
            "VersionUpdateSettings" );
      addType( "com.eviware.soapui.settings", "WsaSettings" );
      addType( "com.eviware.soapui.settings", "WsdlSettings" );
      addType( "com.eviware.soapui.settings", "WSISettings" );
      // Model base types. Keys "ModelImplementation", "TestModelItem", "ModelItem" and
      // "TestPropertyHolder" each come from a single call on com.eviware.soapui.model.
      addType( "com.eviware.soapui.model", "ModelImplementation" );
      addType( "com.eviware.soapui.model", "TestModelItem" );
      addType( "com.eviware.soapui.model", "ModelItem" );
      addType( "com.eviware.soapui.model", "TestPropertyHolder" );
      // Helper types from model.support, among them listener adapters and metrics. Example: key
      // "ProjectRunListenerAdapter". Each adapter name is registered on its own.
      addType( "com.eviware.soapui.model.support",
            "AbstractHttpMockDispatcher" );
      addType( "com.eviware.soapui.model.support", "AbstractModelItem" );
      addType( "com.eviware.soapui.model.support", "AbstractResponse" );
      addType( "com.eviware.soapui.model.support",
            "AbstractSubmitContext" );
      addType( "com.eviware.soapui.model.support", "AnimatableItem" );
      addType( "com.eviware.soapui.model.support",
            "DefaultTestStepProperty" );
      addType( "com.eviware.soapui.model.support",
            "InterfaceListenerAdapter" );
      addType( "com.eviware.soapui.model.support",
            "LoadTestRunListenerAdapter" );
      addType( "com.eviware.soapui.model.support",
            "MessageExchangeUtil" );
      addType( "com.eviware.soapui.model.support",
            "MockRunListenerAdapter" );
      addType( "com.eviware.soapui.model.support",
            "MockServiceListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "ModelSupport" );
      addType( "com.eviware.soapui.model.support",
            "ProjectListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "ProjectMetrics" );
      addType( "com.eviware.soapui.model.support",
            "ProjectRunListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "PropertiesMap" );
      addType( "com.eviware.soapui.model.support",
            "SettingsTestPropertyHolder" );
      addType( "com.eviware.soapui.model.support", "ShowModelItemAction" );
      addType( "com.eviware.soapui.model.support",
            "TestPropertyListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "TestPropertyUtils" );
      addType( "com.eviware.soapui.model.support", "TestRunListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "TestStepBeanProperty" );
      addType( "com.eviware.soapui.model.support",
            "TestSuiteListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "TestSuiteMetrics" );
      addType( "com.eviware.soapui.model.support",
            "TestSuiteRunListenerAdapter" );
      addType( "com.eviware.soapui.model.support",
            "WorkspaceListenerAdapter" );
      addType( "com.eviware.soapui.model.support", "XPathReference" );
      addType( "com.eviware.soapui.model.support",
            "XPathReferenceContainer" );
      addType( "com.eviware.soapui.model.support",
            "XPathReferenceImpl" );
      // Test-suite model interfaces. Example: key "AssertionError" with package
      // "com.eviware.soapui.model.testsuite"; because only the simple name is the key, any other
      // type of that simple name would use the same key.
      addType( "com.eviware.soapui.model.testsuite", "Assertable" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertedXPath" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertionError" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertionException" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertionsListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "EvaluatedOnReadTestProperty" );
      addType( "com.eviware.soapui.model.testsuite", "LoadTest" );
      addType( "com.eviware.soapui.model.testsuite",
            "LoadTestRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "LoadTestRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "LoadTestRunner" );
      addType( "com.eviware.soapui.model.testsuite",
            "MessageExchangeTestStepResult" );
      addType( "com.eviware.soapui.model.testsuite",
            "OperationTestStep" );
      addType( "com.eviware.soapui.model.testsuite",
            "ProjectRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "ProjectRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "ProjectRunner" );
      addType( "com.eviware.soapui.model.testsuite",
            "PropertyAssertion" );
      addType( "com.eviware.soapui.model.testsuite",
            "RenameableTestProperty" );
      addType( "com.eviware.soapui.model.testsuite",
            "RequestAssertedMessageExchange" );
      addType( "com.eviware.soapui.model.testsuite",
            "RequestAssertion" );
      addType( "com.eviware.soapui.model.testsuite",
            "ResponseAssertedMessageExchange" );
      addType( "com.eviware.soapui.model.testsuite",
            "ResponseAssertion" );
      addType( "com.eviware.soapui.model.testsuite",
            "ResultContainer" );
      addType( "com.eviware.soapui.model.testsuite", "RunListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "SamplerTestStep" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestAssertion" );
      addType( "com.eviware.soapui.model.testsuite", "TestCase" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestCaseRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestCaseRunner" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestJdbcDriver" );
      addType( "com.eviware.soapui.model.testsuite", "TestProperty" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestPropertyListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "TestRunnable" );
      addType( "com.eviware.soapui.model.testsuite", "TestRunner" );
      addType( "com.eviware.soapui.model.testsuite", "TestStep" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestStepProperty" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestStepResult" );
      addType( "com.eviware.soapui.model.testsuite", "TestSuite" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "TestSuiteRunner" );
      // Security model types. Example: key "SecurityScanParameterHolderListener" with package
      // "com.eviware.soapui.model.security".
      addType( "com.eviware.soapui.model.security",
            "SecurityCheckedParameter" );
      addType( "com.eviware.soapui.model.security",
            "SecurityParametersTableModel" );
      addType( "com.eviware.soapui.model.security", "SecurityScan" );
      addType( "com.eviware.soapui.model.security",
            "SecurityScanParameterHolderListener" );
      addType( "com.eviware.soapui.model.security",
            "SecurityScanParameterListener" );
      addType( "com.eviware.soapui.model.security",
            "SensitiveInformationTableModel" );
      // Keys here come from the bare names of com.eviware.soapui.model.testsuite types. A name
      // already passed to addTypeDeclaration earlier in this method is passed again with the same
      // key, package and names, so the outcome depends on how addTypeDeclaration treats a repeated
      // key.
      addType( "com.eviware.soapui.model.testsuite", "Assertable" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertedXPath" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertionError" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertionException" );
      addType( "com.eviware.soapui.model.testsuite",
            "AssertionsListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "EvaluatedOnReadTestProperty" );
      addType( "com.eviware.soapui.model.testsuite", "LoadTest" );
      addType( "com.eviware.soapui.model.testsuite",
            "LoadTestRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "LoadTestRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "LoadTestRunner" );
      addType( "com.eviware.soapui.model.testsuite",
            "MessageExchangeTestStepResult" );
      addType( "com.eviware.soapui.model.testsuite",
            "OperationTestStep" );
      addType( "com.eviware.soapui.model.testsuite",
            "ProjectRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "ProjectRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "ProjectRunner" );
      addType( "com.eviware.soapui.model.testsuite",
            "PropertyAssertion" );
      addType( "com.eviware.soapui.model.testsuite",
            "RenameableTestProperty" );
      addType( "com.eviware.soapui.model.testsuite",
            "RequestAssertedMessageExchange" );
      addType( "com.eviware.soapui.model.testsuite",
            "RequestAssertion" );
      addType( "com.eviware.soapui.model.testsuite",
            "ResponseAssertedMessageExchange" );
      addType( "com.eviware.soapui.model.testsuite",
            "ResponseAssertion" );
      addType( "com.eviware.soapui.model.testsuite",
            "ResultContainer" );
      addType( "com.eviware.soapui.model.testsuite", "RunListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "SamplerTestStep" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestAssertion" );
      addType( "com.eviware.soapui.model.testsuite", "TestCase" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestCaseRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestCaseRunner" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestJdbcDriver" );
      addType( "com.eviware.soapui.model.testsuite", "TestProperty" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestPropertyListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestRunListener" );
      addType( "com.eviware.soapui.model.testsuite", "TestRunnable" );
      addType( "com.eviware.soapui.model.testsuite", "TestRunner" );
      addType( "com.eviware.soapui.model.testsuite", "TestStep" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestStepProperty" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestStepResult" );
      addType( "com.eviware.soapui.model.testsuite", "TestSuite" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteRunContext" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteRunListener" );
      addType( "com.eviware.soapui.model.testsuite",
            "TestSuiteRunner" );
      // Project model types. Example: key "SaveStatus" with package
      // "com.eviware.soapui.model.project". Neither "ProjectFactory" nor "ProjectFactoryRegistry"
      // is a prefix match of the other; each is its own key.
      addType( "com.eviware.soapui.model.project",
            "EndpointStrategy" );
      addType( "com.eviware.soapui.model.project", "Project" );
      addType( "com.eviware.soapui.model.project",
            "ProjectFactory" );
      addType( "com.eviware.soapui.model.project",
            "ProjectFactoryRegistry" );
      addType( "com.eviware.soapui.model.project",
            "ProjectListener" );
      addType( "com.eviware.soapui.model.project", "SaveStatus" );
      // Mock model types from model.mock. Example: key "MockRunner". "GenericMockRequest",
      // "GenericMockResponse" and "GenericMockService" are three separate keys.
      addType( "com.eviware.soapui.model.mock",
            "GenericMockResponse" );
      addType( "com.eviware.soapui.model.mock",
            "GenericMockRequest" );
      addType( "com.eviware.soapui.model.mock",
            "GenericMockService" );
      addType( "com.eviware.soapui.model.mock",
            "MockDispatcher" );
      addType( "com.eviware.soapui.model.mock",
            "MockOperation" );
      addType( "com.eviware.soapui.model.mock",
            "MockRequest" );
      addType( "com.eviware.soapui.model.mock", "MockResponse" );
      addType( "com.eviware.soapui.model.mock", "MockResult" );
      addType( "com.eviware.soapui.model.mock",
            "MockRunContext" );
      addType( "com.eviware.soapui.model.mock",
            "MockRunListener" );
      addType( "com.eviware.soapui.model.mock", "MockRunner" );
      addType( "com.eviware.soapui.model.mock", "MockServer" );
      addType( "com.eviware.soapui.model.mock", "MockService" );
      addType( "com.eviware.soapui.model.mock",
            "MockServiceListener" );
      addType( "com.eviware.soapui.model.mock",
            "MockServiceScripts" );
      // JMS message types from javax.jms. The key for the first call is the short word "Message",
      // so any other registered type of that simple name would share this key.
      addType( "javax.jms", "Message" );
      addType( "javax.jms", "ObjectMessage" );
      addType( "javax.jms", "BytesMessage" );
      addType( "javax.jms", "StreamMessage" );
      addType( "javax.jms", "MapMessage" );
      addType( "javax.jms", "TextMessage" );
      // Interface model types from model.iface. Generic keys such as "Request", "Response",
      // "Operation" and "Submit" are formed the same way, from the bare name alone.
      addType( "com.eviware.soapui.model.iface", "Attachment" );
      addType( "com.eviware.soapui.model.iface", "Interface" );
      addType( "com.eviware.soapui.model.iface",
            "InterfaceListener" );
      addType( "com.eviware.soapui.model.iface",
            "MessageBuilder" );
      addType( "com.eviware.soapui.model.iface",
            "MessageExchange" );
      addType( "com.eviware.soapui.model.iface", "MessagePart" );
      addType( "com.eviware.soapui.model.iface", "Operation" );
      addType( "com.eviware.soapui.model.iface", "Request" );
      addType( "com.eviware.soapui.model.iface", "Response" );
      addType( "com.eviware.soapui.model.iface",
            "ReadyApiListener" );
      addType( "com.eviware.soapui.model.iface", "Submit" );
      addType( "com.eviware.soapui.model.iface",
            "SubmitContext" );
      addType( "com.eviware.soapui.model.iface",
            "SubmitListener" );
      addType( "com.eviware.soapui.model.iface", "TypedContent" );
      // Workspace types. Key "Workspace" with package "com.eviware.soapui.model.workspace",
      // followed by "WorkspaceFactory" and "WorkspaceListener".
      addType( "com.eviware.soapui.model.workspace", "Workspace" );
      addType( "com.eviware.soapui.model.workspace",
            "WorkspaceFactory" );
      addType( "com.eviware.soapui.model.workspace",
            "WorkspaceListener" );
      // Property-expansion types. Example: key "PropertyExpansionContext". "PropertyExpansion" and
      // "PropertyExpansionImpl" are distinct keys despite sharing a prefix.
      addType( "com.eviware.soapui.model.propertyexpansion",
            "DefaultPropertyExpansionContext" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "MutablePropertyExpansion" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "MutablePropertyExpansionImpl" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpander" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpansion" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpansionContainer" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpansionContext" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpansionImpl" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpansionsResult" );
      addType( "com.eviware.soapui.model.propertyexpansion",
            "PropertyExpansionUtils" );
      // Basic assertion types. Example: key "GroovyScriptAssertion" with package
      // "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic".
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "GroovyScriptAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "ResponseSLAAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "SchemaComplianceAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "SimpleContainsAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "SimpleNotContainsAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "XPathContainsAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps.assertions.basic",
            "XQueryContainsAssertion" );
      // Test-step types from impl.wsdl.teststeps. Example: key "Script" with package
      // "com.eviware.soapui.impl.wsdl.teststeps". The short name is stored as given, so it is the
      // key any type named Script would share.
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "AbstractPathPropertySupport" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "AMFRequestTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "AMFTestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "BeanPathPropertySupport" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "HttpResponseMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "HttpTestRequest" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "HttpTestRequestInterface" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "HttpTestRequestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "HttpTestRequestStepInterface" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "JdbcRequestTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "JdbcTestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "ManualTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "ManualTestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "PathLanguage" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "PropertyTransfer" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "PropertyTransferException" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "PropertyTransfersTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "RestRequestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "RestResponseMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "RestTestRequest" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "RestTestRequestInterface" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "RestTestRequestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "RestTestRequestStepInterface" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "Script" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "SettingPathPropertySupport" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "SetWaitTimeAction" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "SimplePathPropertySupport" );
      // Still impl.wsdl.teststeps. Key "TestRequest" and then the Wsdl-prefixed step names; a
      // prefix such as "Wsdl" is part of the name string and therefore of the key.
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "TestRequest" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlDelayTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlGotoTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlGroovyScriptTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlMessageAssertion" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlMessageExchangeTestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlMockResponseTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlPropertiesTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlResponseMessageExchange" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlRunTestCaseTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlSingleMessageExchangeTestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestMockService" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestRequest" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestRequestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestRequestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestStep" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestStepListener" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestStepResult" );
      addType( "com.eviware.soapui.impl.wsdl.teststeps",
            "WsdlTestStepWithProperties" );

      // log4j types. Example: key "Logger" with package "org.apache.log4j". "Category", "Level",
      // "Priority" and "Appender" follow as separate keys.
      addType( "org.apache.log4j", "Logger" );
      addType( "org.apache.log4j", "Category" );
      addType( "org.apache.log4j", "Level" );
      addType( "org.apache.log4j", "Priority" );
      addType( "org.apache.log4j", "Appender" );
      // A subpackage is just another package string. Key "LoggerRepository" with package
      // "org.apache.log4j.spi", with no link to the entries registered just above.
      addType( "org.apache.log4j.spi", "LoggerRepository" );

      // Java platform basics. Key "Object" with package "java.lang". If the base ECMAScript set
      // also uses the key "Object", this call reaches addTypeDeclaration after it, because
      // super.loadTypes() ran first.
      addType( "java.lang", "Object" );
      addType( "java.lang", "Enum" );
      addType( "java.lang", "Throwable" );
      // java.util types. Interfaces and classes, such as "Map" and "HashMap", get the same
      // trailing flags, since addType does not distinguish between kinds of type.
      addType( "java.util", "List" );
      addType( "java.util", "HashMap" );
      addType( "java.util", "AbstractMap" );
      addType( "java.util", "Map" );
      // Key "Action" with package "javax.swing". The name is generic, so it is the key that any
      // other type named Action would also use.
      addType( "javax.swing", "Action" );
      // Servlet HTTP types. Keys "HttpServletRequest" and "HttpServletResponse" with package
      // "javax.servlet.http".
      addType( "javax.servlet.http", "HttpServletRequest" );
      addType( "javax.servlet.http", "HttpServletResponse" );
      // Key "HttpRequest" with package "org.apache.http". The missing spaces inside the
      // parentheses are layout only and do not change the call.
      addType("org.apache.http", "HttpRequest");
      addType("org.apache.http", "HttpMessage");
      // Base servlet types. Keys "ServletRequest" and "ServletResponse" with package
      // "javax.servlet", separate from the http subpackage entries above.
      addType("javax.servlet", "ServletRequest");
      addType("javax.servlet", "ServletResponse");

      // Utility types from com.eviware.soapui.support. Example: key "GroovyUtils". Names like
      // "StringUtils" and "DateUtil" become keys exactly as spelled, including the singular versus
      // plural endings.
      addType("com.eviware.soapui.support", "PropertyChangeNotifier");
      addType("com.eviware.soapui.support", "ClassUtils");
      addType("com.eviware.soapui.support", "ConsoleDialogs");
      addType("com.eviware.soapui.support", "DateUtil");
      addType("com.eviware.soapui.support", "GroovyUtils");
      addType("com.eviware.soapui.support", "JsonUtil");
      addType("com.eviware.soapui.support", "MutableValue");
      addType("com.eviware.soapui.support", "ScriptingSupport");
      addType("com.eviware.soapui.support", "SecurityScanUtil");
      addType("com.eviware.soapui.support", "StringUtils");
      addType("com.eviware.soapui.support", "TimeUtils");
      addType("com.eviware.soapui.support", "XmlHolder");

      // XMLBeans types, schema model first and then the Xml value types. Example: key "SchemaType"
      // with package "org.apache.xmlbeans".
      addType( "org.apache.xmlbeans", "DelegateXmlObject" );
      addType( "org.apache.xmlbeans", "Filer" );
      addType( "org.apache.xmlbeans", "GDateSpecification" );
      addType( "org.apache.xmlbeans", "GDurationSpecification" );
      addType( "org.apache.xmlbeans", "ObjectFactory" );
      addType( "org.apache.xmlbeans", "PrePostExtension" );
      addType( "org.apache.xmlbeans", "QNameSetSpecification" );
      addType( "org.apache.xmlbeans", "ResourceLoader" );
      addType( "org.apache.xmlbeans", "SchemaAnnotated" );
      addType( "org.apache.xmlbeans", "SchemaAnnotation" );
      addType( "org.apache.xmlbeans", "SchemaAttributeGroup" );
      addType( "org.apache.xmlbeans", "SchemaAttributeModel" );
      addType( "org.apache.xmlbeans", "SchemaCodePrinter" );
      addType( "org.apache.xmlbeans", "SchemaComponent" );
      addType( "org.apache.xmlbeans", "SchemaField" );
      addType( "org.apache.xmlbeans", "SchemaGlobalAttribute" );
      addType( "org.apache.xmlbeans", "SchemaGlobalElement" );
      addType( "org.apache.xmlbeans", "SchemaIdentityConstraint" );
      addType( "org.apache.xmlbeans", "SchemaLocalAttribute" );
      addType( "org.apache.xmlbeans", "SchemaLocalElement" );
      addType( "org.apache.xmlbeans", "SchemaModelGroup" );
      addType( "org.apache.xmlbeans", "SchemaParticle" );
      addType( "org.apache.xmlbeans", "SchemaProperty" );
      addType( "org.apache.xmlbeans", "SchemaStringEnumEntry" );
      addType( "org.apache.xmlbeans", "SchemaType" );
      addType( "org.apache.xmlbeans", "SchemaTypeElementSequencer" );
      addType( "org.apache.xmlbeans", "SchemaTypeLoader" );
      addType( "org.apache.xmlbeans", "SchemaTypeSystem" );
      addType( "org.apache.xmlbeans", "SimpleValue" );
      addType( "org.apache.xmlbeans", "XmlAnySimpleType" );
      addType( "org.apache.xmlbeans", "XmlAnyURI" );
      addType( "org.apache.xmlbeans", "XmlBase64Binary" );
      addType( "org.apache.xmlbeans", "XmlBoolean" );
      addType( "org.apache.xmlbeans", "XmlByte" );
      addType( "org.apache.xmlbeans", "XmlCursor" );
      addType( "org.apache.xmlbeans", "XmlDate" );
      addType( "org.apache.xmlbeans", "XmlDateTime" );
      addType( "org.apache.xmlbeans", "XmlDecimal" );
      addType( "org.apache.xmlbeans", "XmlDouble" );
      addType( "org.apache.xmlbeans", "XmlDuration" );
      // Case is kept as written. Key "XmlENTITIES" differs from "XmlENTITY" and from any
      // differently cased spelling, since keys are compared as exact strings.
      addType( "org.apache.xmlbeans", "XmlENTITIES" );
      addType( "org.apache.xmlbeans", "XmlENTITY" );
      addType( "org.apache.xmlbeans", "XmlFactoryHook" );
      addType( "org.apache.xmlbeans", "XmlFloat" );
      addType( "org.apache.xmlbeans", "XmlGDay" );
      addType( "org.apache.xmlbeans", "XmlGMonth" );
      addType( "org.apache.xmlbeans", "XmlGMonthDay" );
      addType( "org.apache.xmlbeans", "XmlGYear" );
      addType( "org.apache.xmlbeans", "XmlGYearMonth" );
      addType( "org.apache.xmlbeans", "XmlHexBinary" );
      addType( "org.apache.xmlbeans", "XmlID" );
      addType( "org.apache.xmlbeans", "XmlIDREF" );
      addType( "org.apache.xmlbeans", "XmlIDREFS" );
      addType( "org.apache.xmlbeans", "XmlInt" );
      addType( "org.apache.xmlbeans", "XmlInteger" );
      addType( "org.apache.xmlbeans", "XmlLanguage" );
      addType( "org.apache.xmlbeans", "XmlLong" );
      addType( "org.apache.xmlbeans", "XmlName" );
      addType( "org.apache.xmlbeans", "XmlNCName" );
      addType( "org.apache.xmlbeans", "XmlNegativeInteger" );
      addType( "org.apache.xmlbeans", "XmlNMTOKENS" );
      addType( "org.apache.xmlbeans", "XmlNonNegativeInteger" );
      addType( "org.apache.xmlbeans", "XmlNonPositiveInteger" );
      addType( "org.apache.xmlbeans", "XmlNormalizedString" );
      addType( "org.apache.xmlbeans", "XmlNOTATION" );
      // Key "XmlObject" with package "org.apache.xmlbeans". It is registered in the same way as
      // the narrower Xml value types around it, with no recorded relation between them.
      addType( "org.apache.xmlbeans", "XmlObject" );
      addType( "org.apache.xmlbeans", "XmlPositiveInteger" );
      addType( "org.apache.xmlbeans", "XmlQName" );
      addType( "org.apache.xmlbeans", "XmlSaxHandler" );
      addType( "org.apache.xmlbeans", "XmlShort" );
      addType( "org.apache.xmlbeans", "XmlString" );
      addType( "org.apache.xmlbeans", "XmlTime" );
      addType( "org.apache.xmlbeans", "XmlToken" );
      addType( "org.apache.xmlbeans", "XmlTokenSource" );
      addType( "org.apache.xmlbeans", "XmlUnsignedByte" );
      addType( "org.apache.xmlbeans", "XmlUnsignedInt" );
      addType( "org.apache.xmlbeans", "XmlUnsignedLong" );
      addType( "org.apache.xmlbeans", "XmlUnsignedShort" );
      // java.io interfaces come first. Example: key "Closeable" with package "java.io". The flags
      // match those of the classes that follow, since addType takes no kind argument.
      addType( "java.io", "Closeable" );
      addType( "java.io", "DataInput" );
      addType( "java.io", "DataOutput" );
      addType( "java.io", "Externalizable" );
      addType( "java.io", "FileFilter" );
      addType( "java.io", "FilenameFilter" );
      addType( "java.io", "Flushable" );
      addType( "java.io", "ObjectInput" );
      addType( "java.io", "ObjectInputValidation" );
      addType( "java.io", "ObjectOutput" );
      addType( "java.io", "ObjectStreamConstants" );
      addType( "java.io", "Serializable" );
      // java.io classes. Example: key "File" with package "java.io". Stream, reader and writer
      // names such as "InputStream" and "Reader" each become their own key.
      addType( "java.io", "BufferedInputStream" );
      addType( "java.io", "BufferedOutputStream" );
      addType( "java.io", "BufferedReader" );
      addType( "java.io", "BufferedWriter" );
      addType( "java.io", "ByteArrayInputStream" );
      addType( "java.io", "ByteArrayOutputStream" );
      addType( "java.io", "CharArrayReader" );
      addType( "java.io", "CharArrayWriter" );
      addType( "java.io", "Console" );
      addType( "java.io", "DataInputStream" );
      addType( "java.io", "DataOutputStream" );
      addType( "java.io", "File" );
      addType( "java.io", "FileDescriptor" );
      addType( "java.io", "FileInputStream" );
      addType( "java.io", "FileOutputStream" );
      addType( "java.io", "FilePermission" );
      addType( "java.io", "FileReader" );
      addType( "java.io", "FileWriter" );
      addType( "java.io", "FilterInputStream" );
      addType( "java.io", "FilterOutputStream" );
      addType( "java.io", "FilterReader" );
      addType( "java.io", "FilterWriter" );
      addType( "java.io", "InputStream" );
      addType( "java.io", "InputStreamReader" );
      addType( "java.io", "LineNumberReader" );
      addType( "java.io", "ObjectInputStream" );
      addType( "java.io", "ObjectOutputStream" );
      addType( "java.io", "ObjectStreamClass" );
      addType( "java.io", "ObjectStreamField" );
      addType( "java.io", "OutputStream" );
      addType( "java.io", "OutputStreamWriter" );
      addType( "java.io", "PipedInputStream" );
      addType( "java.io", "PipedOutputStream" );
      addType( "java.io", "PipedReader" );
      addType( "java.io", "PipedWriter" );
      // Key "PrintStream", then "PrintWriter". Each call only adds one entry, so leaving a name
      // out simply leaves no declaration for it.
      addType( "java.io", "PrintStream" );
      addType( "java.io", "PrintWriter" );
      addType( "java.io", "PushbackInputStream" );
      addType( "java.io", "PushbackReader" );
      addType( "java.io", "RandomAccessFile" );
      addType( "java.io", "Reader" );
      addType( "java.io", "SequenceInputStream" );
      addType( "java.io", "SerializablePermission" );
      addType( "java.io", "StreamTokenizer" );
      addType( "java.io", "StringReader" );
      addType( "java.io", "StringWriter" );
      addType( "java.io", "Writer" );

      // The last registration, made after every other addType call. Key "ReadyApiVirtRunner" with
      // package "com.eviware.soapui.ready.virt".
      addType("com.eviware.soapui.ready.virt", "ReadyApiVirtRunner");
   }
}
