/*
 * A wizard step that asks whether the imported APIs get one generated test case or several, then
 * builds functional tests and opens a follow-up run-or-data-source dialog. The two box selectors
 * are the shared state: the change listener enables proceeding once either is picked, and both
 * proceed and the deferred dialog read which one is selected. proceed takes the imported
 * interfaces from the wizard context under WizardDialog.IMPORTED_APIS_KEY and chooses the WSDL or
 * REST path by the type of the first element. It then asks WsdlProjectBuilder to generate the test
 * cases and hands them to showGeneratedTestCases. Any exception shows an error and removes the
 * owning project from the workspace.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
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
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DefinitionTestCaseGeneratorPanel extends WizardStepPanel
{
   private static final MessageSupport messages = MessageSupport.getMessages( DefinitionTestCaseGeneratorPanel.class );
   private BoxSelector<String> singleTestCaseSelector;
   private BoxSelector<String> multipleTestCasesSelector;

   /**
    * Not used in this panel itself, only passed into whichever run-or-data-source dialog is opened
    * after generation.
    */
   private final LicenseManagerService licenseManagerService;

   public DefinitionTestCaseGeneratorPanel( LicenseManagerService licenseManagerService )
   {
      this.licenseManagerService = licenseManagerService;

      setLayout( GlobalStyles.growFillLayout() );
      doBuild();
   }

   private JPanel buildTestTypePanel()
   {
      // The group of two selectors sits in a centred two-column layout with 20 pixel gaps on both
      // sides and between the columns.
      JPanel flowPanel = new JPanel( new MigLayout( "wrap 2, center", "20[]20[]20", "" ) );
      singleTestCaseSelector = new BoxSelector<String>( messages.get( "DefinitionTestCaseGenerator.SingleTestCase.Label" ), messages
              .get( "DefinitionTestCaseGenerator.SingleTestCase.Description" ) );
      multipleTestCasesSelector = new BoxSelector<String>( messages.get( "DefinitionTestCaseGenerator.MultipleTestCases.Label" ), messages
              .get( "DefinitionTestCaseGenerator.MultipleTestCases.Description" ) );
      BoxSelectorGroup<String> boxSelectorGroup = new BoxSelectorGroup<String>( Arrays.asList( singleTestCaseSelector, multipleTestCasesSelector ) );
      boxSelectorGroup.addSelectedValueChangeListener( new TestTypeChangeListener() );
      flowPanel.add( boxSelectorGroup );
      return flowPanel;
   }

   /**
    * The listener only ever turns readiness on. Once a choice is made the step stays ready,
    * because the group always keeps one of the two boxes selected.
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

   private WorkspaceImpl getWorkspaceImpl()
   {
      return ( WorkspaceImpl )SoapUI.getWorkspace();
   }

   /**
    * A null or empty list does nothing, so no dialog opens. Otherwise the suite of the first
    * generated case is selected in the navigator. The dialog is queued with invokeLater, so it
    * opens after the current event has been handled and the selection has been shown.
    */
   private void showGeneratedTestCases( final List<WsdlTestCase> generatedTestCases )
   {
      if( generatedTestCases != null && generatedTestCases.size() > 0 )
      {
         UISupport.selectAndShow( generatedTestCases.get( 0 ).getTestSuite() );
         SwingUtilities.invokeLater( new Runnable()
         {
            public void run()
            {
               // This reads the selector when the queued task runs, not when proceed ran. Both
               // happen on the event thread, so nothing in between changes it.
               if( singleTestCaseSelector.isSelected() )
               {
                  showSingleTestCaseDialog( generatedTestCases.get( 0 ).getTestSuite() );
               }
               else
               {
                  showMultipleTestCaseDialog( generatedTestCases.get( 0 ).getTestSuite() );
               }
            }
         } );
      }
   }

   private void showSingleTestCaseDialog( WsdlTestSuite wsdlEndpointTestSuite )
   {
      UISupport.showDialog( new SingleTestCaseRunOrDataSourceDialog( wsdlEndpointTestSuite, licenseManagerService ) );
   }

   private void showMultipleTestCaseDialog( WsdlTestSuite wsdlEndpointTestSuite )
   {
      UISupport.showDialog( new MultipleTestCaseRunOrDataSourceDialog( wsdlEndpointTestSuite, licenseManagerService ) );
   }

   @Override
   public String getStepName()
   {
      return messages.get( "DefinitionTestCaseGenerator.StepName" );
   }

   @Override
   public boolean proceed()
   {
      // Declared outside the try so the catch block can tell whether a project was already
      // resolved and needs removing.
      WsdlProject project = null;
      try
      {
         Collection<AbstractInterface<?>> importedAPI = ( Collection<AbstractInterface<?>> )getContext().get( WizardDialog.IMPORTED_APIS_KEY );
         // The collection is copied into a list so that get(0) can be used. A null context value
         // or an empty collection throws here or at get(0), and the catch block below turns that
         // into an error message.
         List<AbstractInterface<?>> listOfImportedAPI = new ArrayList<AbstractInterface<?>>( importedAPI );
         WsdlProjectBuilder wsdlProjectBuilder = new WsdlProjectBuilder( getWorkspaceImpl() );
         // Single test case is chosen only when its box is selected. Otherwise the builder is
         // asked for multiple test cases.
         boolean singleWSDLTestCase = singleTestCaseSelector.isSelected();

         // Only the first element's type is checked. The WSDL branch passes every element on as a
         // WsdlInterface, while the REST branch uses only the first service.
         if( listOfImportedAPI.get( 0 ) instanceof WsdlInterface )
         {
            WsdlInterface[] wsdlInterfaces = listOfImportedAPI.toArray( new WsdlInterface[listOfImportedAPI.size()] );
            project = wsdlInterfaces[0].getProject();
            // A null project skips generation silently, with no error shown and nothing removed.
            if( project != null )
            {
               List<WsdlOperation> allOperation = wsdlProjectBuilder.getOperationsForTest( wsdlInterfaces );
               List<WsdlTestCase> generatedTestCases = wsdlProjectBuilder.createWsdlFunctionalTests( singleWSDLTestCase, allOperation );
               showGeneratedTestCases( generatedTestCases );
            }

         }
         else if( listOfImportedAPI.get( 0 ) instanceof RestService )
         {
            RestService restService = ( RestService )listOfImportedAPI.get( 0 );
            project = restService.getProject();
            if( project != null )
            {
               List<RestResource> allResources = wsdlProjectBuilder.getResourcesForTests( restService );
               List<WsdlTestCase> generatedTestCases = wsdlProjectBuilder.createRESTFunctionalTests( singleWSDLTestCase, restService, allResources );
               showGeneratedTestCases( generatedTestCases );
            }
         }
      }
      catch( Exception e )
      {
         UISupport.showErrorMessage( messages.get( "DefinitionTestCaseGenerator.FailMessage" ) );

         if( project != null )
         {
            getWorkspaceImpl().removeProject( project );
         }
      }

      // Reports success whether or not generation worked. A failure is signalled only through the
      // error message above.
      return true;
   }

   @Override
   protected Component build()
   {
      JPanel panel = new JPanel( new BorderLayout() );
      JLabel headerLabel = createHeaderLabel( messages.get( "DefinitionTestCaseGenerator.SelectTestCase.Label" ) );
      // The empty border insets the header 8 pixels from the top and 16 from the left, with none
      // on the other sides.
      headerLabel.setBorder( BorderFactory.createEmptyBorder( 8, 16, 0, 0 ) );
      panel.add( headerLabel, BorderLayout.NORTH );
      panel.add( buildTestTypePanel(), BorderLayout.CENTER );
      return panel;
   }
}
