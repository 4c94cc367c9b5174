// Stand-in for the SoapUI host core: an editor of an XML document.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.Editor;

public interface XmlEditor<T extends XmlDocument> extends Editor<T>
{
}
