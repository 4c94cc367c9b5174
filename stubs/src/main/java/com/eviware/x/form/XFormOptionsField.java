// Stand-in for the SoapUI host core: an XForm field that offers a list of options (a combo box).
package com.eviware.x.form;

public interface XFormOptionsField extends XFormField
{
	public Object[] getOptions();

	public void setOptions( Object[] options );

	public Object[] getSelectedOptions();

	public void setSelectedOptions( Object[] options );
}
