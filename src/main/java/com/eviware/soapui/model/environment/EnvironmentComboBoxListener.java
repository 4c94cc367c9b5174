/*
 * Switches the project's active environment when the user picks an entry in an environment combo
 * box. The label "Default environment" selects the DefaultEnvironment singleton. Any other name is
 * looked up on the project, and the pick is ignored if no environment has that name or no project
 * is set.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.CheckForNull;
import javax.swing.JComboBox;

public class EnvironmentComboBoxListener implements ActionListener
{
	@CheckForNull
   private WsdlProjectPro project;

   public EnvironmentComboBoxListener( WsdlProjectPro project )
   {
      this.project = project;
   }

   @Override
   public void actionPerformed( ActionEvent e )
   {
      JComboBox combo = ( JComboBox )e.getSource();
      String envName = ( String )combo.getSelectedItem();
      if( project != null )
      {
         if( "Default environment".equals( envName ) )
         {
            project.setActiveEnvironment( DefaultEnvironment.getInstance() );
         }
         else
         {
            Environment env = project.getEnvironmentByName( envName );
            if( env != null )
            {
               project.setActiveEnvironment( ( EnvironmentImpl )env );
            }
         }
      }
   }
}
