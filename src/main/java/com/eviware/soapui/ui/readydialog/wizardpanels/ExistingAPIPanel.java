/*
 * A wizard step that shows the workspace as a filtered navigator tree in which the user picks a
 * single API interface. The filter keeps only open projects that have at least one interface with
 * operations, and interfaces that themselves have operations. A tree selection listener records
 * the chosen interface and turns readiness on only while an interface node is selected. proceed
 * then puts that interface's operation list into the wizard context under "Resources", where
 * ExistingAPIGeneratorPanel reads it.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

public class ExistingAPIPanel extends WizardStepPanel
{
   private static final MessageSupport messages = MessageSupport.getMessages( ExistingAPIPanel.class );
   /**
    * Keeps the last interface selected, even after the selection moves to a non-interface node.
    * Readiness is cleared in that case, so proceed is meant to run only while an interface is
    * selected.
    */
   private Interface selectedInterface;

   public ExistingAPIPanel()
   {
      setLayout( GlobalStyles.growFillLayout() );
      doBuild();
      // Readiness starts off and is set only by the tree selection listener below.
      setReadyToProceed( false );
   }

   @Override
   public boolean proceed()
   {
      getContext().put( "Resources", selectedInterface.getOperationList() );
      return true;
   }

   @Override
   public String getStepName()
   {
      return messages.get( "ExistingAPIPanel.StepName" );
   }

   @Override
   protected Component build()
   {
      JPanel panel = new JPanel( new MigLayout( "wrap", "16[grow, fill]16", "8[]16[grow,fill]8" ) );

      panel.add( createHeaderLabel( messages.get( "ExistingAPIPanel.Description" ) ) );

      NavigatorModelItemFilter modelItemFilter = new NavigatorModelItemFilter()
      {
         // Reports every model class except Interface as excludable.
         public boolean canExclude( Class<? extends ModelItem> clazz )
         {
            return !clazz.equals( Interface.class );
         }

         public boolean accepts( ModelItem modelItem )
         {
            if( modelItem instanceof AbstractInterface<?> )
            {
               AbstractInterface<?> ai = ( AbstractInterface<?> )modelItem;
               return hasOperations( ai );
            }
            else if( modelItem instanceof Project )
            {
               Project project = ( Project )modelItem;
               // A project must be open, have interfaces, and have at least one interface with
               // operations. Closed or empty projects never appear.
               if( project.isOpen() && !project.getInterfaceList().isEmpty() && projectHasOperations( project ) )
               {
                  return true;
               }

               return false;
            }
            else
            {
               // Any other item, such as an operation, is rejected, so interfaces are the deepest
               // nodes shown.
               return false;
            }
         }
      };

      NavigatorTree navigatorTree = new NavigatorTree( SoapUI.getWorkspace(), "", modelItemFilter );
      navigatorTree.setRootVisible( false );
      navigatorTree.setShowsRootHandles( true );
      // Only one node can be selected, which matches the single selectedInterface field.
      navigatorTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
      navigatorTree.expandCurrentlyVisibleNodes();
      navigatorTree.addTreeSelectionListener( new TreeSelectionListener()
      {
         @Override
         public void valueChanged( TreeSelectionEvent e )
         {
            TreePath leadSelectionPath = e.getNewLeadSelectionPath();
            // A null lead path means the selection was cleared, so the step becomes not ready.
            if( leadSelectionPath == null )
            {
               setReadyToProceed( false );
               return;
            }

            SoapUITreeNode path = ( SoapUITreeNode )leadSelectionPath.getLastPathComponent();

            if( path.getModelItem() instanceof Interface )
            {
               selectedInterface = ( Interface )path.getModelItem();
               setReadyToProceed( true );
            }
            else
            {
               setReadyToProceed( false );
            }
         }
      } );

      JPanel contentPanel = new JPanel( new BorderLayout() );
      contentPanel.add( navigatorTree );
      JScrollPane scrollPane = new JScrollPane( contentPanel );
      scrollPane.setBorder( BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() ) );
      scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
      panel.add( scrollPane );

      return panel;
   }

   private boolean hasOperations( AbstractInterface ai )
   {
      return !ai.getAllOperations().isEmpty();
   }

   private boolean projectHasOperations( Project project )
   {
      for( Interface ai : project.getInterfaceList() )
      {
         // Casts every interface of the project to AbstractInterface to reach getAllOperations,
         // and stops at the first one that has operations.
         if( hasOperations( ( AbstractInterface )ai ))
         {
            return true;
         }
      }

      return false;
   }
}
