package com.eviware.soapui.support.editor.views.xml.form2.model;

public interface MultipleContentEditorParticle extends ContentEditorParticle
{
	public int getValueCount();

	public String getValueAt( int ix );

	public void setValueAt( int ix, String newValue );

	public void removeValueAt( int ix );

	public void addValue( String value );

	public int getMaxValues();
}
