/*
 * A wizard step that generates functional tests from the model items that ExistingAPIPanel stores
 * under the "Resources" context key. Those items may mix WSDL operations, REST resources and
 * XML-RPC methods. collectResources sorts them into three typed lists, which both countRequests
 * and generateTests rebuild on every call. countRequests sums the requests of every item so the
 * step can be skipped when there is exactly one. generateTests asks WsdlProjectBuilder for one or
 * several test cases, selects the resulting suite and queues the matching run-or-data-source
 * dialog on the event thread. The no-argument constructor passes a null license service on to
 * those dialogs.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ExistingAPIGeneratorPanel extends WizardStepPanel
{
   private static final MessageSupport messages = MessageSupport.getMessages( ExistingAPIGeneratorPanel.class );
   private final LicenseManagerService licenseManagerService;
   private BoxSelector<String> singleTestCaseSelector;
   private BoxSelector<String> multipleTestCasesSelector;

   public ExistingAPIGeneratorPanel()
   {
      this( null );
   }

   public ExistingAPIGeneratorPanel( LicenseManagerService licenseManagerService )
   {
      this.licenseManagerService = licenseManagerService;
      setLayout( GlobalStyles.growFillLayout() );
      doBuild();
   }

   @Override
   public boolean shouldBeSkipped()
   {
      // Example: two operations holding one request each give a count of 2, so the step is shown.
      // Exactly one request skips it, and zero or more than one shows it.
      int count = countRequests();

      if( count == 1 )
         return true;

      return false;
   }

   @Override
   public String getStepName()
   {
      return messages.get( "ExistingAPIGeneratorPanel.StepName" );
   }

   @Override
   public boolean proceed()
   {
      generateTests();
      // Tests are generated each time proceed is called, and it always reports success. No
      // exception handling is done here.
      return true;
   }

   @Override
   protected Component build()
   {
      JPanel panel = new JPanel( new BorderLayout() );
      JLabel headerLabel = createHeaderLabel( messages.get( "ExistingAPIGeneratorPanel.SelectTestCase.Label" ) );
      headerLabel.setBorder( BorderFactory.createEmptyBorder( 8, 16, 0, 0 ) );
      panel.add( headerLabel, BorderLayout.NORTH );
      panel.add( buildTestTypePanel(), BorderLayout.CENTER );
      return panel;
   }

   private JPanel buildTestTypePanel()
   {
      JPanel flowPanel = new JPanel( new MigLayout( "wrap 2, center", "20[]20[]20", "" ) );
      singleTestCaseSelector = new BoxSelector<String>( messages.get( "ExistingAPIGeneratorPanel.SingleTestCase.Label" ), messages
              .get( "ExistingAPIGeneratorPanel.SingleTestCase.Description" ) );
      multipleTestCasesSelector = new BoxSelector<String>( messages.get( "ExistingAPIGeneratorPanel.MultipleTestCases.Label" ), messages
              .get( "ExistingAPIGeneratorPanel.MultipleTestCases.Description" ) );
      BoxSelectorGroup<String> boxSelectorGroup = new BoxSelectorGroup<String>( Arrays.asList( singleTestCaseSelector, multipleTestCasesSelector ) );
      boxSelectorGroup.addSelectedValueChangeListener( new TestTypeChangeListener() );
      flowPanel.add( boxSelectorGroup );
      return flowPanel;
   }

   /**
    * The listener only turns readiness on, never off. It fires whenever the group's selected value
    * changes.
    */
   private class TestTypeChangeListener implements PropertyChangeListener
   {
      @Override
      public void propertyChange( PropertyChangeEvent evt )
      {
         if( singleTestCaseSelector.isSelected() || multipleTestCasesSelector.isSelected() )
         {
            setReadyToProceed( true );
         }
      }
   }

   private void collectResources( List<RestResource> allRestResources, List<WsdlOperation> allOperations, List<XmlRpcMethod> allMethods )
   {
      // Unchecked cast of whatever the earlier step stored. Each item goes into the list matching
      // its runtime type, and items of any other type are dropped without notice.
      List<AbstractWsdlModelItem<?>> restResources = ( List<AbstractWsdlModelItem<?>> )getContext().get( "Resources" );

      // The caller owns the three output lists, so this fills them in place rather than returning
      // anything.
      for( AbstractWsdlModelItem<?> resource : restResources )
      {
         if( resource instanceof WsdlOperation )
         {
            WsdlOperation operation = ( WsdlOperation )resource;
            allOperations.add( operation );
         }
         else if( resource instanceof RestResource )
         {
            RestResource res = ( RestResource )resource;
            allRestResources.add( res );
         }
         else if( resource instanceof XmlRpcMethod )
         {
            XmlRpcMethod method = ( XmlRpcMethod )resource;
            allMethods.add( method );
         }
      }
   }

   private int countRequests()
   {
      List<RestResource> allRestResources = new ArrayList<RestResource>();
      List<WsdlOperation> allOperations = new ArrayList<WsdlOperation>();
      List<XmlRpcMethod> allMethods = new ArrayList<XmlRpcMethod>();

      collectResources( allRestResources, allOperations, allMethods );

      // The sum runs over the requests held by each operation, REST resource and XML-RPC method,
      // not over the items themselves.
      int totalRequestSize = 0;

      for( WsdlOperation operation : allOperations )
      {
         totalRequestSize += operation.getRequestList().size();
      }

      for( RestResource res : allRestResources )
      {
         totalRequestSize += res.getRequestList().size();
      }

      for( XmlRpcMethod method : allMethods )
      {
         totalRequestSize += method.getRequestList().size();
      }

      return totalRequestSize;
   }

   private void generateTests()
   {
      // Fresh lists on each call, so a repeated proceed never adds the same items twice.
      ArrayList<RestResource> allRestResources = new ArrayList();
      ArrayList<WsdlOperation> allOperations = new ArrayList<WsdlOperation>();
      ArrayList<XmlRpcMethod> allMethods = new ArrayList<XmlRpcMethod>();

      collectResources( allRestResources, allOperations, allMethods );

      WsdlProjectBuilder wsdlProjectBuilder = new WsdlProjectBuilder( getWorkspaceImpl() );

      // Single mode applies whenever the multiple box is not selected, including when neither box
      // has been picked.
      boolean singleWSDLTestCase = !multipleTestCasesSelector.isSelected();
      if( singleWSDLTestCase )
      {
         WsdlTestCase wsdlTestCase = wsdlProjectBuilder.createSingleTestCaseForAllAPI( allOperations, allRestResources, allMethods );
         UISupport.selectAndShow( wsdlTestCase.getTestSuite() );
         showTestCaseDialog( singleWSDLTestCase, wsdlTestCase.getTestSuite() );
      }
      else
      {
         List<WsdlTestCase> listOfWsdlTestCase = wsdlProjectBuilder.createMultipleTestCaseForAllAPI( allOperations, allRestResources, allMethods );
         // In multiple mode only the first test case's suite is selected and handed to the dialog.
         UISupport.selectAndShow( listOfWsdlTestCase.get( 0 ).getTestSuite() );
         showTestCaseDialog( singleWSDLTestCase, listOfWsdlTestCase.get( 0 ).getTestSuite() );
      }
   }

   private WorkspaceImpl getWorkspaceImpl()
   {
      return ( WorkspaceImpl )SoapUI.getWorkspace();
   }

   /**
    * The mode and suite are captured as final parameters, so the queued task uses the values from
    * when generation ran, not the selector state at the time it executes.
    */
   private void showTestCaseDialog( final boolean singleTestCase, final WsdlTestSuite wsdlTestSuite )
   {
      SwingUtilities.invokeLater( new Runnable()
      {
         @Override
         public void run()
         {
            if( singleTestCase )
            {
               UISupport.showDialog( new SingleTestCaseRunOrDataSourceDialog( wsdlTestSuite, licenseManagerService ) );
            }
            else
            {
               UISupport.showDialog( new MultipleTestCaseRunOrDataSourceDialog( wsdlTestSuite, licenseManagerService ) );
            }
         }
      } );
   }
}
