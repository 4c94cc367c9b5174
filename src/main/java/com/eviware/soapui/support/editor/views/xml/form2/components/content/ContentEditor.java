/*
 * Contract for a field widget that holds one string value, reports edits to registered listeners
 * and can be marked invalid with a tip.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import java.awt.Color;

public interface ContentEditor
{
	public static Color ERROR_COLOR = Color.RED.brighter().brighter();
	
	public void setFieldValue( String value );
	public String getFieldValue();
	public void setEnabled(boolean enabled);
	public void addContentValueListener( ContentValueListener listener );
	public void removeContentValueListener( ContentValueListener listener );
	
	public void setInvalid( boolean invalid, String tip );
}
