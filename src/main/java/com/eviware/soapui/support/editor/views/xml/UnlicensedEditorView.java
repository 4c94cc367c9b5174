/*
 * Stands in for an XML editor view when a license is missing: it holds no document, ignores
 * document and editable changes, and shows only a button that runs the shared license-entry
 * action.
 */
package com.eviware.soapui.support.editor.views.xml;

import com.eviware.soapui.ready.Unlicensed;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UnlicensedEditorView extends AbstractXmlEditorView<XmlDocument> implements Unlicensed
{
	private JPanel panel;

	public UnlicensedEditorView( String title, XmlEditor editor )
	{
		super( title, editor, title );

	}

	/**
	 * Reports success because there is no content to save.
	 */
	public boolean saveDocument( boolean soft )
	{
		return true;
	}

	@Override
	public void setDocument( XmlDocument document )
	{
	}

	public void setEditable( boolean enabled )
	{
	}

	@Override
	public JComponent getComponent()
	{
		// The panel is built on the first request and the same one is returned afterwards.
		if( panel == null )
		{
			JButton button = new JButton( EnterMissingLicenseAction.getInstance() );
			panel = UISupport.createEmptyPanel( 10, 10, 10, 10 );
			panel.add( button, BorderLayout.CENTER );
		}
		return panel;
	}

}
