// Stand-in for the SoapUI host core: refuses an XForm field without content.
package com.eviware.x.form.validators;

import com.eviware.soapui.support.StringUtils;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;

public class RequiredValidator implements XFormFieldValidator
{
	private final String message;

	public RequiredValidator( String message )
	{
		this.message = message;
	}

	public ValidationMessage[] validateField( XFormField formField )
	{
		if( StringUtils.hasContent( formField.getValue() ) )
			return null;
		return new ValidationMessage[] { new ValidationMessage( message, formField ) };
	}
}
