package com.eviware.soapui.support.editor.views.xml.form2.model;

public interface SingleContentEditorParticle extends ContentEditorParticle
{
	public String getValue();

	public void setValue( String value );
}
