/*
 * Keeps one piece of environment UI in step with project environment events: either an environment
 * combo box or a button. Which one depends on the constructor used, because each constructor sets
 * only its own target, and each handler checks for null before touching it. For the combo box,
 * add, rename and remove events rebuild the list and then restore the earlier selection by
 * position. On removal the selection is shifted or reset, depending on where the removed entry
 * sat. Switch events reselect the combo box by environment name and enable the button only outside
 * environment mode.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import javax.annotation.CheckForNull;
import javax.swing.JButton;

public class EnvironmentChangeListener extends ProjectListenerAdapter
{
	@CheckForNull
   private WsdlProjectPro project;
	@CheckForNull
   private EnvironmentComboBoxHolder comboBoxHolder;
   private JButton button;

   public EnvironmentChangeListener( WsdlProjectPro project, EnvironmentComboBoxHolder comboBoxHolder )
   {
      this.project = project;
      this.comboBoxHolder = comboBoxHolder;
   }

   public EnvironmentChangeListener( WsdlProjectPro project, JButton button )
   {
      this.project = project;
      this.button = button;
   }

   @Override
   public void environmentAdded( final Environment environment )
   {
      if( comboBoxHolder != null )
      {
         // updateComboBox rebuilds the entries, so the selected position is read first and set
         // again afterwards.
         int selectedIndex = comboBoxHolder.getComboBox().getSelectedIndex();
         comboBoxHolder.updateComboBox();
         comboBoxHolder.getComboBox().setSelectedIndex( selectedIndex );
      }
   }

   @Override
   public void environmentRemoved( Environment environment, int index )
   {
      if( comboBoxHolder != null )
      {
         int selectedIndex = comboBoxHolder.getComboBox().getSelectedIndex();
         comboBoxHolder.updateComboBox();
         // Combo positions run one ahead of environment indexes. A match means the selected
         // environment was the one removed, so the project falls back to "Default environment".
         if( index + 1 == selectedIndex )
         {
            project.setActiveEnvironment( "Default environment" );
         }
         else
         {
            // If the removed entry came after the selection, the position is still valid.
            // Otherwise the selection moves up one. For example, removing index 1 (combo slot 2)
            // while slot 4 is selected reselects slot 3.
            if( index + 1 > selectedIndex )
            {
               comboBoxHolder.getComboBox().setSelectedIndex( selectedIndex );
            }
            else
            {
               comboBoxHolder.getComboBox().setSelectedIndex( selectedIndex - 1 );
            }
         }

      }
   }

   @Override
   public void environmentRenamed( Environment environment, String oldName, String newName )
   {
      if( comboBoxHolder != null )
      {
         int selectedIndex = comboBoxHolder.getComboBox().getSelectedIndex();
         comboBoxHolder.updateComboBox();
         comboBoxHolder.getComboBox().setSelectedIndex( selectedIndex );
      }
   }

   @Override
   public void environmentSwitched( final Environment environment )
   {
      if( environment != null && project != null && comboBoxHolder != null )
      {
         comboBoxHolder.updateComboBox( environment.getName() );
      }

      if( button != null )
      {
         // With no project the button is enabled. It is disabled only while the project reports
         // environment mode.
         if( project != null && project.isEnvironmentMode() )
         {
            button.setEnabled( false );
         }
         else
         {
            button.setEnabled( true );
         }
      }
   }
}
