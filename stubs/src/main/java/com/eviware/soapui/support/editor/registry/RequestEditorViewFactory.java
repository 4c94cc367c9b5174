// Stand-in for the SoapUI host core: makes an editor view for the request editor of a model item (null when it has none).
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;

public interface RequestEditorViewFactory extends EditorViewFactory
{
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem );
}
