/*
 * A wizard step that lists every registered REST discovery method as a box selector and runs the
 * one the user picks. The methods are created once in the constructor from the factory registry.
 * buildMethodSelectionPanel makes one selector per method, labelled with the method's label.
 * proceed maps the selected label back to its method, stores the workspace and calls
 * createProject. Synchronous methods return discovered requests, which are recorded into a new
 * project. Asynchronous methods are started later on the event thread, and their results are not
 * handled in this class.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class RestDiscoveryPanel extends WizardStepPanel
{
   private static final MessageSupport messages = MessageSupport.getMessages( RestDiscoveryPanel.class );
   private BoxSelectorGroup<String> discoveryMethodGroup;
   private List<BoxSelector<String>> selectors = new ArrayList<BoxSelector<String>>();
   /**
    * Filled once at construction. Its order sets the order of the selectors, and the labels are
    * what proceed matches on.
    */
   private List<DiscoveryMethod> discoveryMethods;
   private DiscoveryMethod selectedMethod;
   private WorkspaceImpl workspace = null;

   public RestDiscoveryPanel()
   {
      discoveryMethods = loadDiscoveryMethods();
      setLayout( new MigLayout( "", "0[grow,fill]0", "" ) );
      doBuild();
      // Ready from the start, before any method has been picked.
      setReadyToProceed( true );
   }

   /**
    * Requires selectedMethod and workspace, which proceed sets just before calling this. It
    * returns true unless an exception is thrown.
    */
   public boolean createProject() throws SoapUIException
   {
      if( selectedMethod.isSynchronous() )
      {
         List<DiscoveredRequest> discoveredRequests = selectedMethod.discoverResourcesSynchronously( workspace );

         // An empty discovery result creates no project and shows nothing.
         if( !discoveredRequests.isEmpty() )
         {
            try
            {
               createDiscoveryProject( workspace, discoveredRequests );
            }
            catch( SoapUIException ex )
            {
               SoapUI.logError( ex );
               UISupport.showErrorMessage( "" );
               // The exception is logged and shown, then rethrown so that proceed returns false.
               throw ex;
            }
         }
      }
      else
      {
         // An asynchronous method is only queued here, so createProject returns true before any
         // discovery has run.
         UISupport.invokeLater( new Runnable()
         {
            @Override
            public void run()
            {
               selectedMethod.discoverResources( workspace );
            }
         } );
      }
      return true;
   }

   private void createDiscoveryProject( WorkspaceImpl workspace, List<DiscoveredRequest> requests ) throws SoapUIException
   {
      // The new project's name is built from "Discovery" and the existing project list.
      WsdlProject project = workspace.createProject( ModelItemNamer.createName( "Discovery", workspace.getProjectList() ) );
      ModelBuilder modelBuilder = new ModelBuilder();
      // Requests are added while recording is on, and services are generated from the builder only
      // after recording is switched off again.
      modelBuilder.setRecording( true );

      for( DiscoveredRequest request : requests )
      {
         modelBuilder.addRequest( request );
      }

      modelBuilder.setRecording( false );
      modelBuilder.generateServices( project );
      UISupport.selectAndShow( project );

   }

   private List<DiscoveryMethod> loadDiscoveryMethods()
   {
      List<DiscoveryMethodFactory> discoveryMethodFactories = SoapUI.getSoapUICore().getFactoryRegistry().getFactories( DiscoveryMethodFactory.class );

      List<DiscoveryMethod> discoveryMethods = new ArrayList<DiscoveryMethod>( discoveryMethodFactories.size() );

      for( DiscoveryMethodFactory discoveryMethodFactory : discoveryMethodFactories )
      {
         discoveryMethods.add( discoveryMethodFactory.createNewDiscoveryMethod() );
      }

      return discoveryMethods;
   }

   private JPanel buildMethodSelectionPanel()
   {
      JPanel panel = new JPanel( new MigLayout( "wrap 2, center", "0[]20[]0", "[]20" ) );

      for( DiscoveryMethod discoveryMethod : discoveryMethods )
      {
         BoxSelector<String> selector = new BoxSelector<String>( discoveryMethod.getLabel(), discoveryMethod.getDescription() );
         selectors.add( selector );
      }

      discoveryMethodGroup = new BoxSelectorGroup<String>( selectors );
      panel.add( discoveryMethodGroup );

      return panel;
   }

   @Override
   public String getStepName()
   {
      return "Select";
   }

   @Override
   public boolean proceed()
   {
      try
      {
         String selectedDiscoveryMethod = discoveryMethodGroup.getSelectedValue();

         // There is no break, so if two methods share a label the last one wins. If none matches,
         // selectedMethod keeps its previous value, which is null on the first call.
         for( DiscoveryMethod method : discoveryMethods )
         {
            if( selectedDiscoveryMethod.equals( method.getLabel() ) )
            {
               selectedMethod = method;
            }
         }

         workspace = ( WorkspaceImpl )SoapUI.getWorkspace();

         createProject();

         return true;
      }
      catch( Exception e )
      {
         return false;
      }
   }

   @Override
   protected Component build()
   {
      JPanel wizardStepPanel = new JPanel( new MigLayout( "", "", "" ) );
      wizardStepPanel.setBackground( Color.white );
      wizardStepPanel.add( DialogSupport.createDescriptionLabel( messages.get( "SelectRestDiscovery.Description" ) ), "wrap" );
      wizardStepPanel.add( buildMethodSelectionPanel(), "center" );
      return wizardStepPanel;
   }
}
