// Stand-in for the SoapUI host core: builds a dialog from an @AForm interface, a field for each @AField constant.
package com.eviware.x.form.support;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.impl.swing.JCheckBoxFormField;
import com.eviware.x.impl.swing.JComponentFormField;
import com.eviware.x.impl.swing.JTextFieldFormField;
import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

import java.lang.reflect.Field;

public class ADialogBuilder
{
	public static XFormDialog buildDialog( Class<?> formClass )
	{
		return buildDialog( formClass, null );
	}

	/**
	 * Builds the dialog with the actions as buttons after OK and Cancel.
	 */
	public static XFormDialog buildDialog( Class<?> formClass, ActionList extraActions )
	{
		// a wizard page may be a plain interface of fields, without @AForm
		AForm formAnnotation = formClass.getAnnotation( AForm.class );
		MessageSupport messages = MessageSupport.getMessages( formClass );
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( formAnnotation == null ? formClass.getSimpleName()
				: messages.get( formAnnotation.name() ) );
		XForm form = builder.createForm( "Basic" );

		for( Field field : formClass.getFields() )
		{
			AField fieldAnnotation = field.getAnnotation( AField.class );
			if( fieldAnnotation == null )
				continue;

			// names and descriptions may be message keys of the form's messages
			String name = messages.get( fieldAnnotation.name().length() > 0 ? fieldAnnotation.name() : fieldValue( field ) );
			String description = messages.get( fieldAnnotation.description() );
			XFormField formField;
			if( fieldAnnotation.type() == AField.AFieldType.ENUMERATION )
				formField = form.addComboBox( name, fieldAnnotation.values(), description );
			else if( fieldAnnotation.type() == AField.AFieldType.RADIOGROUP
					|| fieldAnnotation.type() == AField.AFieldType.RADIOGROUP_TOP_BUTTON )
				formField = form.addComponent( name, new XFormRadioGroup( fieldAnnotation.values() ) );
			else if( fieldAnnotation.type() == AField.AFieldType.MULTILIST )
				formField = form.addComponent( name, new XFormMultiSelectList( fieldAnnotation.values() ) );
			else if( fieldAnnotation.type() == AField.AFieldType.BOOLEAN )
				formField = form.addComponent( name, new JCheckBoxFormField( description ) );
			else if( fieldAnnotation.type() == AField.AFieldType.COMPONENT )
				formField = form.addComponent( name, new JComponentFormField() );
			else if( fieldAnnotation.type() == AField.AFieldType.STRINGAREA )
				formField = form.addTextField( name, description, XForm.FieldType.TEXTAREA );
			else
				formField = form.addComponent( name, new JTextFieldFormField( description ) );
			formField.setEnabled( fieldAnnotation.enabled() );
		}

		ActionList actions = builder.buildOkCancelActions();
		for( int c = 0; extraActions != null && c < extraActions.getActionCount(); c++ )
			actions.addAction( extraActions.getActionAt( c ) );
		return builder.buildDialog( actions, formAnnotation == null ? null : messages.get( formAnnotation.description() ),
				null );
	}

	private static String fieldValue( Field field )
	{
		try
		{
			return String.valueOf( field.get( null ) );
		}
		catch( IllegalAccessException e )
		{
			return field.getName();
		}
	}

	/**
	 * Builds a wizard from a class whose @APage fields name its pages in order; a page whose type has @AField fields
	 * gets a form of them, the others get their component with addPageAndController.
	 */
	public static XFormDialog buildWizard( Class<?> wizardClass )
	{
		AForm formAnnotation = wizardClass.getAnnotation( AForm.class );
		java.util.List<String> pageNames = new java.util.ArrayList<String>();
		java.util.Map<String, com.eviware.x.impl.swing.SwingXForm> formPages = new java.util.LinkedHashMap<String, com.eviware.x.impl.swing.SwingXForm>();
		for( Field field : wizardClass.getFields() )
		{
			APage page = field.getAnnotation( APage.class );
			if( page == null )
				continue;
			pageNames.add( page.name() );

			boolean hasFields = false;
			for( Field pageField : field.getType().getFields() )
				hasFields |= pageField.getAnnotation( AField.class ) != null;
			if( hasFields )
				formPages.put( page.name(), ( com.eviware.x.impl.swing.SwingXForm )buildDialog( field.getType() ).getForms()[0] );
		}
		return new com.eviware.x.impl.swing.JWizardDialog( formAnnotation.name(), formAnnotation.description(), pageNames,
				formPages );
	}
}
