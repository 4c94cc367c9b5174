/*
 * Callback that receives each new string value reported by a ContentEditor.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

public interface ContentValueListener {
	public void contentValueChanged(ContentEditor contentEditor, String value);
}
