package com.eviware.soapui.ready;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted when the editor that had the focus loses it: the Edit menu then offers nothing.
 */
public class EditorLostFocusEvent implements ReadyApiMessage
{
}
