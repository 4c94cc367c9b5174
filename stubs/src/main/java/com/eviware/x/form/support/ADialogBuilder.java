// Stand-in for the SoapUI host core: builds a dialog from an @AForm interface, a field for each @AField constant.
package com.eviware.x.form.support;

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
		AForm formAnnotation = formClass.getAnnotation( AForm.class );
		SwingXFormDialogBuilder builder = new SwingXFormDialogBuilder( formAnnotation.name() );
		XForm form = builder.createForm( "Basic" );

		for( Field field : formClass.getFields() )
		{
			AField fieldAnnotation = field.getAnnotation( AField.class );
			if( fieldAnnotation == null )
				continue;

			XFormField formField;
			if( fieldAnnotation.type() == AField.AFieldType.ENUMERATION )
				formField = form.addComboBox( fieldAnnotation.name(), fieldAnnotation.values(), fieldAnnotation.description() );
			else if( fieldAnnotation.type() == AField.AFieldType.MULTILIST )
				formField = form.addComponent( fieldAnnotation.name(), new XFormMultiSelectList( new Object[0] ) );
			else if( fieldAnnotation.type() == AField.AFieldType.BOOLEAN )
				formField = form.addComponent( fieldAnnotation.name(), new JCheckBoxFormField( fieldAnnotation.description() ) );
			else if( fieldAnnotation.type() == AField.AFieldType.COMPONENT )
				formField = form.addComponent( fieldAnnotation.name(), new JComponentFormField() );
			else if( fieldAnnotation.type() == AField.AFieldType.STRINGAREA )
				formField = form.addTextField( fieldAnnotation.name(), fieldAnnotation.description(), XForm.FieldType.TEXTAREA );
			else
				formField = form.addComponent( fieldAnnotation.name(), new JTextFieldFormField( fieldAnnotation.description() ) );
			formField.setEnabled( fieldAnnotation.enabled() );
		}

		return builder.buildDialog( builder.buildOkCancelActions(), formAnnotation.description(), null );
	}
}
