// Stand-in for the SoapUI host core: an editor of a document, shown through its views.
package com.eviware.soapui.support.editor;

public interface Editor<T>
{
}
