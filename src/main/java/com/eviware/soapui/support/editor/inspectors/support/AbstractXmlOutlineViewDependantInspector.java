/*
 * Base for inspectors tied to an XML outline view. The constructor takes the view's current
 * enabled state and registers as a listener on it, propertyChange keeps the inspector enabled in
 * step with the view's enabled property, and release unregisters. isEnabledFor offers the
 * inspector only on the Outline or Source view, and only when the editor's document is present and
 * its raw content type does not look like JSON.
 */
package com.eviware.soapui.support.editor.inspectors.support;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractXmlOutlineViewDependantInspector extends AbstractXmlInspector implements
		PropertyChangeListener
{
	protected final XmlOutlineEditorView outlineView;

	public AbstractXmlOutlineViewDependantInspector( String id, String description, XmlOutlineEditorView view,
			String helpUrl )
	{
		super( id, description, view.isEnabled(), helpUrl );

		this.outlineView = view;

		// Must stay paired with the removal in release, otherwise the view keeps a reference to
		// this inspector after it is released.
		outlineView.addPropertyChangeListener( this );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getPropertyName().equals( XmlOutlineEditorView.ENABLED_PROPERTY ) )
		{
			// Other property names are ignored here. Subclasses can override and call this first,
			// as TableInspector does.
			setEnabled( ( Boolean )evt.getNewValue() );
		}
	}

	@Override
	public void release()
	{
		super.release();
		outlineView.removePropertyChangeListener( this );
	}

	public boolean isEnabledFor( EditorView<XmlDocument> view )
	{
		if( !( view.getViewId().equals( "Outline" ) || ( view.getViewId()
				.equals( "Source" ) ) ) )
			return false;

		Editor editor = getEditor();
		if( editor == null )
			return false;

		XmlDocument document = ( XmlDocument )editor.getDocument();
		if( document == null )
			return false;
		else
			return !JsonUtil.seemsToBeJsonContentType( document.getDocumentContent( EditorDocument.Format.RAW )
					.getContentType() );
	}
}
