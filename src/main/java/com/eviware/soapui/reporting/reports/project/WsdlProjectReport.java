/*
 * Builds the project-level report: the constructor records overview rows (file, scripting
 * language, environment), one row per interface, test counts and counts of SOAP, REST and JMS
 * virts. It also registers a run listener that stores the environment used by the last project
 * run. Most counts come from a single ProjectMetrics snapshot taken at construction. onGenerate
 * refreshes only the environment, test step count and assertion count, then hands the report to
 * the project's report script. The environment shown is therefore either the one from the latest
 * run or, before any run, the project's active environment.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.ProjectMetrics;
import com.eviware.soapui.model.support.ProjectRunListenerAdapter;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.List;

public class WsdlProjectReport extends AbstractModelItemReport<WsdlProjectPro>
{
   /**
    * Group and metric names are kept as constants because onGenerate must pass exactly the same
    * keys to updateMetric so that it replaces the entries the constructor added.
    */
   private static final String overviewGroup = "Overview";
   private static final String virtSummaryGroup = "Virt Summary";
   private static final String testStepCountMetric = "Number of TestSteps";
   private static final String assertionCountMetric = "Number of Assertions";

   private static final String environmentMetric = "Environment";

   private static final String environmentIconPath = "/environments_toolbar_icon.png";

   /**
    * This initializer runs after the superclass constructor has stored the project, so
    * getModelItem already works here; environmentName is still null at that moment, so
    * resolveEnvironmentName falls back to the project's active environment.
    */
   private String environmentName = resolveEnvironmentName();

   public WsdlProjectReport( WsdlProjectPro project )
   {
      super( project, true, ReportTypeConfig.PROJECT );

      // The listener overwrites environmentName after each project run, which changes what
      // onGenerate reports from then on.
      project.addProjectRunListener( new ProjectRunListener() );

      // One metrics snapshot feeds the counts below, so they describe the project as it is when
      // the report object is created.
      ProjectMetrics projectMetrics = new ProjectMetrics( project );

      addMetric( overviewGroup, "File", project.getPath(), "project.png" );
      addMetric( overviewGroup, "Scripting Language", project.getDefaultScriptLanguage(), "groovy_script_step.png" );

      addMetric( overviewGroup, environmentMetric, environmentName, environmentIconPath );

      // Assumes each interface is an AbstractInterface, since the cast throws ClassCastException
      // for any other implementation; each interface adds one row keyed by its name, with its
      // definition as the value.
      for( Interface iface : project.getInterfaceList() )
      {
         addMetric( "Interface Summary", iface.getName(), ( ( AbstractInterface )iface ).getDefinition(),
               "interface.png" );
      }

      // These five counts use the addMetric overload that takes no group name.
      addMetric( "Number of TestSuites", project.getTestSuiteCount(), ModelItemIconFactory.getIconPath( TestSuite.class ) );
      addMetric( "Number of TestCases", projectMetrics.getTestCaseCount(), ModelItemIconFactory.getIconPath( TestCase.class ) );
      addMetric( testStepCountMetric, projectMetrics.getTestStepCount(), ModelItemIconFactory
            .getIconPath( TestStep.class ) );
      addMetric( assertionCountMetric, projectMetrics.getAssertionCount(), ModelItemIconFactory
            .getIconPath( TestAssertion.class ) );
      addMetric( "Number of LoadTests", projectMetrics.getLoadTestCount(), ModelItemIconFactory
            .getIconPath( LoadTest.class ) );


      addMetric( virtSummaryGroup, "Number of SOAP Virts", project.getMockServiceCount(), ModelItemIconFactory
            .getIconPath( MockService.class ) );
      addMetric( virtSummaryGroup, "Number of SOAP VirtOperations", projectMetrics.getMockOperationCount(),
            ModelItemIconFactory.getIconPath( MockOperation.class ) );
      addMetric( virtSummaryGroup, "Number of SOAP Virt Responses", projectMetrics.getMockResponseCount(),
            ModelItemIconFactory.getIconPath( GenericMockResponse.class ) );

      addMetric( virtSummaryGroup, "Number of REST Virts", project.getRestMockServiceCount(),
            ModelItemIconFactory.getIconPath( RestMockService.class ) );
      addMetric( virtSummaryGroup, "Number of REST VirtOperations", projectMetrics.getRestMockActionCount(),
            ModelItemIconFactory.getIconPath( RestMockAction.class ) );
      addMetric( virtSummaryGroup, "Number of REST VirtResponses", projectMetrics.getRestMockResponseCount(),
            ModelItemIconFactory.getIconPath( RestMockResponse.class ) );

      // JMS rows use fixed icon paths instead of ModelItemIconFactory.
      addMetric( virtSummaryGroup, "Number of JMS Virts", projectMetrics.getJmsMockServiceCount(), "/jms_virt.png" );
      addMetric( virtSummaryGroup, "Number of JMS Routes", projectMetrics.getJmsRouteCount(), "/jms_route.png" );
      addMetric( virtSummaryGroup, "Number of JMS VirtResponses", projectMetrics.getJmsVirtResponseCount(),
            "/jms_response.png" );
   }

   /**
    * Returns the stored name when it is non-empty and otherwise asks EnvironmentUtils for the
    * active one; for example, after a run the listener stores that run's environment, so later
    * calls return it even if another environment has since become active.
    */
   private String resolveEnvironmentName()
   {
      return StringUtils.isNullOrEmpty( environmentName ) ? EnvironmentUtils.getActiveEnvironmentName( getModelItem() ) : environmentName;
   }

   /**
    * Refreshes only the environment, step count and assertion count before running the project's
    * report script, while the remaining counts keep their construction-time values; any exception
    * is logged through SoapUI.logError and is not rethrown.
    */
   public void onGenerate( StringToObjectMap properties )
   {
      try
      {
         final ProjectMetrics projectMetrics = new ProjectMetrics( getModelItem() );
         updateMetric( overviewGroup, environmentMetric, resolveEnvironmentName(), environmentIconPath );

         updateMetric( testStepCountMetric, projectMetrics.getTestStepCount(),
               ModelItemIconFactory.getIconPath( TestStep.class ) );
         updateMetric( assertionCountMetric, projectMetrics.getAssertionCount(),
               ModelItemIconFactory.getIconPath( TestAssertion.class ) );
         getModelItem().runReportScript( this, properties );
      }
      catch( Exception e )
      {
         SoapUI.logError( e );
      }
   }

   public TestPropertyHolder getModelItemReportParameters()
   {
      // Project reports expose no parameter holder.
      return null;
   }

   private class ProjectRunListener extends ProjectRunListenerAdapter
   {
      @Override
      public void afterRun( ProjectRunner projectRunner, ProjectRunContext runContext )
      {
         // Records the environment that was active on the project that just ran.
         WsdlProjectReport.this.environmentName = EnvironmentUtils.getActiveEnvironmentName( projectRunner.getProject() );
      }
   }
}
