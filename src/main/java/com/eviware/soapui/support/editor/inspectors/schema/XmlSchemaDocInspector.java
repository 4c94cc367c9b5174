/*
 * Shows the schema documentation for the node at the current editor location as HTML in a white,
 * top-aligned label inside a scroll pane. The panel is built once in the constructor. Without a
 * valid license, a button that runs the missing-license action is shown instead and docLabel stays
 * null, so locationChanged returns at once. On each XML location change, the inspector is enabled
 * only when documentation exists, and the text is wrapped in HTML unless it already contains an
 * html tag.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class XmlSchemaDocInspector extends AbstractXmlOutlineViewDependantInspector
{
   /**
    * Null in the unlicensed case; locationChanged uses it as its guard.
    */
   private JLabel docLabel;
   private JPanel contentPanel;

   public XmlSchemaDocInspector( XmlOutlineEditorView xmlOutlineView )
   {
      super( "Doc", "Displays documentation for current node from schema", xmlOutlineView, "Schema Doc" );
      buildUi();
   }

   public JComponent getComponent()
   {
      return contentPanel;
   }

   private void buildUi()
   {
      contentPanel = new JPanel( new BorderLayout() );

      if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
      {
         docLabel = new JLabel();
         docLabel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
         docLabel.setBackground( Color.WHITE );
         docLabel.setOpaque( true );
         docLabel.setVerticalAlignment( JLabel.TOP );

         JScrollPane scrollPane = new JScrollPane( docLabel );
         scrollPane.setBackground( Color.WHITE );
         scrollPane.setOpaque( true );
         scrollPane.setBorder( BorderFactory.createLineBorder( Color.GRAY ) );

         contentPanel.add( scrollPane, BorderLayout.CENTER );
      }
      else
      {
         contentPanel.add( new JButton( EnterMissingLicenseAction.getInstance() ) );
      }


      contentPanel.setPreferredSize( ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE );
   }

   public void locationChanged( EditorLocation<XmlDocument> location )
   {
      if( docLabel == null || !( location instanceof XmlLocation ) )
         return;

      XmlLocation xmlLocation = ( XmlLocation )location;
      String doc = xmlLocation.getDocumentation();
      // Enabling follows whether documentation exists, but the label is still updated and shows "-
      // none -" when there is none.
      setEnabled( doc != null );

      String docString = doc == null ? "- none -" : doc.trim();
      // The test is made on lower-cased text, so "<HTML>" also counts; text that already contains
      // the tag is handed to the label as is.
      if( docString.toLowerCase().indexOf( "<html>" ) == -1 )
      {
         // Removes "xs:" and ":xsd" from plain text, so "type xs:string" becomes "type string",
         // then wraps the result so JLabel renders it as HTML.
         docString = docString.replaceAll( "xs:", "" ).replaceAll( ":xsd", "" );
         docString = "<html><body>"+ docString + "</body></html>";
      }

      docLabel.setText( docString == null ? "- none -" : docString );
   }
}
