/*
 * Shows the XML of the node selected in the outline view as read-only, syntax-highlighted text,
 * with the node's XPath in a field above it. The panel is built once in the constructor: with a
 * valid license it holds the path field and text area, otherwise only a button that runs the
 * enter-license action. Each location change reserializes the selected XmlObject and refreshes
 * both fields, then enables the inspector only when an object was found.
 */
package com.eviware.soapui.support.editor.inspectors.source;

import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class XmlSourceInspector extends AbstractXmlOutlineViewDependantInspector
{
	private RSyntaxTextArea sourceArea;
	private JPanel panel;
	private JTextField pathField = new JTextField();

	public XmlSourceInspector( XmlOutlineEditorView view )
	{
		super( "XML", "Displays the isolated XML for current node", view,
				"Source" );

		buildPanel();
	}

	public JComponent getComponent()
	{
		return panel;
	}

	private void buildPanel()
	{
		panel = new JPanel( new BorderLayout() );
		if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			sourceArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
			sourceArea.setEditable( false );
			sourceArea.setBorder( null );

			pathField.setEditable( false );
			pathField.setBorder( BorderFactory.createEmptyBorder( 3, 2, 3, 2 ) );

			panel.add( pathField, BorderLayout.NORTH );
			panel.add( new RTextScrollPane( sourceArea ), BorderLayout.CENTER );
		}
		else
		{
			panel.add( new JButton( EnterMissingLicenseAction.getInstance() ) );
		}
		panel.setPreferredSize( ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE );
	}

	public void locationChanged( EditorLocation<XmlDocument> location )
	{
		// The license check is repeated here because sourceArea is never created when the panel
		// was built without a license.
		if( !( location instanceof XmlLocation ) || !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
			return;

		XmlObject xmlObject = ( ( XmlLocation )location ).getXmlObject();
		if( xmlObject != null )
		{
			// Asks XmlBeans to keep the node's own outer element and declare namespaces
			// aggressively, then drops the declarations the text does not need.
			String str = XmlUtils.removeUnnecessaryNamespaces( xmlObject.xmlText( new XmlOptions()
					.setSaveOuter().setSaveAggressiveNamespaces() ) );

			sourceArea.setText( str );
			// Scrolls back to the top so a newly selected node is not shown at the previous caret
			// offset.
			sourceArea.setCaretPosition( 0 );

			String xpath = XmlUtils.createXPath( xmlObject.getDomNode() );

			if( xpath == null )
				xpath = "";

			// When the generated path spans several lines, only the text after the last newline is
			// shown, so "a\nb" gives ix 1 and "b". A newline at index 0 is left in place.
			int ix = xpath.lastIndexOf( '\n' );
			if( ix > 0 )
				xpath = xpath.substring( ix + 1 );

			pathField.setText( xpath );
		}

		// Reached only for an XmlLocation with the license present. A null XmlObject disables the
		// inspector and leaves the previous text in place.
		setEnabled( xmlObject != null );

	}
}
