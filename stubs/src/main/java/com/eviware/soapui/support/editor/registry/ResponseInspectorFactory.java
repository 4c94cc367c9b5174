// Stand-in for the SoapUI host core: makes an inspector for the response editor of a model item (null when it has none).
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;

public interface ResponseInspectorFactory extends InspectorFactory
{
	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem );
}
