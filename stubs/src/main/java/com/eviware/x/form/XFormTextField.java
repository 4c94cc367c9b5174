// Stand-in for the SoapUI host core: an XForm field holding free text.
package com.eviware.x.form;

public interface XFormTextField extends XFormField
{
}
