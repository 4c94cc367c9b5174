package com.eviware.soapui.ready;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted when an editor gets the focus: the Edit menu then offers its actions.
 */
public class EditorGotFocusEvent implements ReadyApiMessage
{
	private final ReadyApiEditorComponent editorComponent;

	public EditorGotFocusEvent( ReadyApiEditorComponent editorComponent )
	{
		this.editorComponent = editorComponent;
	}

	public ReadyApiEditorComponent getEditorComponent()
	{
		return editorComponent;
	}
}
