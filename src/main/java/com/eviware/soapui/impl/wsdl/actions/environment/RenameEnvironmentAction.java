/*
 * Swing action that renames the environment selected in an environments panel through a one-field
 * form dialog. It strips a trailing " (active)" marker from the selected label, prefills the
 * dialog with that plain name and, on confirmation, renames the environment in the project if no
 * environment already uses the new name. Otherwise it shows an error.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RenameEnvironmentAction extends AbstractAction
{

	private static final long serialVersionUID = 1L;
	private WsdlProjectPro project;
	private XFormDialog dialog;
	EnvironmentsPanelSelectionProvider environmentSelectionProvider;

	public RenameEnvironmentAction( WsdlProjectPro project, EnvironmentsPanelSelectionProvider environmentSelectionProvider )
	{
		putValue( SMALL_ICON, UISupport.createImageIcon( "/rename.gif" ) );
		putValue( SHORT_DESCRIPTION, "Rename selected environment" );
		this.project = project;
		this.environmentSelectionProvider = environmentSelectionProvider;
		// The dialog is built once and reused on every click; the name field is reset at the start
		// of each run.
		this.dialog = ADialogBuilder.buildDialog( RenameEnvironmentDialog.class );
		setEnabled(false);
	}

	@Override
	public void actionPerformed( ActionEvent arg0 )
	{
		String currentSelectedEnvironment = this.environmentSelectionProvider.getSelectedEnvironment();
		// Removes the display marker, for example "Staging (active)" becomes "Staging", while
		// "Test" is left unchanged.
		String currentSelectedEnvironmentName = currentSelectedEnvironment.endsWith(" (active)") 
					? currentSelectedEnvironment.substring(0, currentSelectedEnvironment.length() - " (active)".length()) 
					: currentSelectedEnvironment;
		
		this.dialog.getFormField( RenameEnvironmentDialog.NAME ).setValue( currentSelectedEnvironmentName );
		// The rename only happens when show() returns true.
		if (this.dialog.show())
		{
			String newName = this.dialog.getFormField( RenameEnvironmentDialog.NAME ).getValue();
			// The check runs against every environment, including the one being renamed, so
			// confirming the unchanged name also leads to the error message.
			if(isNameUnique(newName))
			{
				this.project.renameEnviroment( currentSelectedEnvironmentName, newName );
				// The list is repainted so that it shows the new label.
				this.environmentSelectionProvider.getEnviromentList().repaint();
			}
			else
			{
				UISupport.showErrorMessage( "New environment name need to be unique!" );
			}

		}
	}

	/**
	 * Linear scan using exact, case-sensitive equals; a project with no environments accepts any
	 * name.
	 */
	private boolean isNameUnique(String newName)
	{
		for (Environment environment: this.project.getEnvironmentList())
		{
			if (environment.getName().equals(newName))
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * ADialogBuilder reads these annotations to build the form, and NAME is the key used to get
	 * and set the field's value.
	 */
	@AForm( description = "Rename Selected Environment", name = "Rename Environment", helpUrl = "/readyapi/environments/introduction" )
	public interface RenameEnvironmentDialog
	{
		@AField( name = "Environment Name", description = "", type = AField.AFieldType.STRING )
		public final static String NAME = "Environment Name";
	}
}
