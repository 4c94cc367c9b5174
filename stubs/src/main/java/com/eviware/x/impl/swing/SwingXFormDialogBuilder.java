// Stand-in for the SoapUI host core: builds a modal Swing dialog of XForms with a row of buttons.
package com.eviware.x.impl.swing;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class SwingXFormDialogBuilder extends XFormDialogBuilder
{
	private final String name;
	private final List<SwingXForm> forms = new ArrayList<SwingXForm>();
	private SwingXFormDialog dialog;

	public SwingXFormDialogBuilder( String name )
	{
		this.name = name;
	}

	public XForm createForm( String formName )
	{
		SwingXForm form = new SwingXFormImpl();
		forms.add( form );
		return form;
	}

	public ActionList buildOkCancelActions()
	{
		DefaultActionList actions = new DefaultActionList( "Actions" );
		actions.addAction( new CloseAction( "OK", true ) );
		actions.addAction( new CloseAction( "Cancel", false ) );
		return actions;
	}

	public ActionList buildOkCancelHelpActions( String helpPath )
	{
		ActionList actions = buildOkCancelActions();
		actions.addAction( new ShowOnlineHelpAction( helpPath ) );
		return actions;
	}

	public XFormDialog buildDialog( ActionList actions, String description, ImageIcon icon )
	{
		dialog = new SwingXFormDialog( name, description, forms, actions );
		return dialog;
	}

	private class CloseAction extends AbstractAction
	{
		private final boolean ok;

		private CloseAction( String label, boolean ok )
		{
			super( label );
			this.ok = ok;
		}

		public void actionPerformed( ActionEvent e )
		{
			if( dialog != null )
				dialog.close( ok );
		}
	}
}
