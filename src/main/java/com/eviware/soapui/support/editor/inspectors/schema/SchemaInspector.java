/*
 * Shows the XML Schema definition behind the node selected in an outline editor view as read-only,
 * pretty-printed XML in a syntax-highlighting text area. The panel is built once in the
 * constructor. Without a valid license, a button that runs the missing-license action replaces the
 * text area, and xmlTextArea stays null, so update and locationChanged both return at once. Each
 * location change that carries a schema type looks up the matching tree node, renders the parse
 * object of that type (or of its parent's type), and sets the inspector title from the type's
 * local name.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.SchemaTypeImpl;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class SchemaInspector extends AbstractXmlOutlineViewDependantInspector implements PropertyChangeListener
{
    private JLabel typeLabel;
    /**
     * Null when no valid license was found while the panel was built; every public entry point
     * checks it before touching the text.
     */
    private RSyntaxTextArea xmlTextArea;
    private JPanel contentPanel;

    public SchemaInspector( XmlOutlineEditorView xmlOutlineView )
    {
        super( "XSD", "Displays XML Schema type information for current node", xmlOutlineView, "Schema" );
        buildUi();
    }

    public JComponent getComponent()
    {
        return contentPanel;
    }

    @Override
    public void release()
    {
        super.release();
    }

    private void buildUi()
    {
        contentPanel = new JPanel( new BorderLayout() );

        typeLabel = new JLabel();
        typeLabel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

        // In this class the license is checked only here, so the choice between the text area and
        // the license button is fixed for the life of the inspector.
        if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
        {
            xmlTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
            xmlTextArea.setEditable( false );
            xmlTextArea.setBorder( null );

            contentPanel.add( new RTextScrollPane( xmlTextArea ), BorderLayout.CENTER );
        }
        else
        {
            contentPanel.add(new JButton(EnterMissingLicenseAction.getInstance()) );
        }


        contentPanel.setPreferredSize( ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE );
    }

    /**
     * Renders the schema source of the given type; when the type has no parse object of its own,
     * the parent node's type is tried instead.
     */
    public void update( SchemaTypeImpl schemaType, XmlTreeNode currentNode )
    {
        if( schemaType == null || xmlTextArea == null )
            return;

        String typeName = schemaType.toString();
        typeLabel.setText( "<html>" + typeName + "</html>" );

        XmlObject parseObject = schemaType.getParseObject();
        if( parseObject == null && currentNode.getParent() != null )
        {
            // Assumes the parent's schema type is also a SchemaTypeImpl; any other implementation
            // would throw ClassCastException here.
            parseObject = ( ( SchemaTypeImpl )currentNode.getParent().getSchemaType() ).getParseObject();
        }

        if( parseObject != null )
        {
            XmlOptions options = createSaveOptions( parseObject );
            xmlTextArea.setText( parseObject.xmlText( options ) );
            // Moves the caret back to the start so a long definition is shown from its first line,
            // not from where the previous caret was.
            xmlTextArea.setCaretPosition( 0 );
        }
        else
        {
            // Clearing the text keeps the previous node's source from staying on screen when
            // neither type has a parse object.
            xmlTextArea.setText( "" );
        }
    }

    /**
     * Builds save options that write the object with its own outer element and indentation. The
     * namespaces in scope at the object are collected, and only the two URIs listed below are kept
     * as implicit namespaces, so their prefix declarations are left out of the saved text while
     * every other prefix is still declared.
     */
    private XmlOptions createSaveOptions( XmlObject xmlObject )
    {
        XmlOptions options = new XmlOptions();
        options.setSaveOuter();
        options.setSavePrettyPrint();

        StringToStringMap namespaces = new StringToStringMap();
        XmlCursor xmlCursor = xmlObject.newCursor();
        xmlCursor.getAllNamespaces( namespaces );
        xmlCursor.dispose();

        // Keys are copied into a list first because entries are removed from the map inside the
        // loop, and removing while iterating the live key set could fail.
        List<String> keyList = new ArrayList<String>( namespaces.keySet() );
        for( int c = 0; c < keyList.size(); c++ )
        {
            Object value = namespaces.get( keyList.get( c ) );
            if( !value.equals( "http://eviware.com/soapui/config" )
                    && !value.equals( "http://schemas.xmlsoap.org/wsdl/soap/" ) )
            {
                namespaces.remove( keyList.get( c ) );
            }
        }

        options.setSaveImplicitNamespaces( namespaces );
        return options;
    }

    /**
     * Skips non-XML locations and the unlicensed state. A location without a schema type skips the
     * update and the title change and only disables the inspector, so the last shown schema text
     * stays in place.
     */
    public void locationChanged( EditorLocation<XmlDocument> location )
    {
        if( xmlTextArea == null || !( location instanceof XmlLocation ) )
            return;

        XmlLocation xmlLocation = ( XmlLocation )location;
        SchemaType schemaType = xmlLocation.getSchemaType();
        if( schemaType != null )
	{
	    // Maps the located XmlObject to its outline tree node so that update can fall back to the
	    // parent's type.
	    XmlTreeNode xmlNode = (( XmlObjectTreeModel ) outlineView.getOutlineTable()
					   .getOutlineTreeModel() ).getXmlTreeNode( xmlLocation.getXmlObject() );

	    update( ( SchemaTypeImpl )schemaType, xmlNode);

	    QName name = schemaType.getName();
	    if( name != null )
	    {
		// For example, a type named {urn:x}OrderType gives the title "XSD (OrderType)"; a type
		// whose name is null shows "XSD (?)".
		setTitle( "XSD (" + name.getLocalPart() + ")" );
	    }
	    else
	    {
		setTitle( "XSD (?)" );
	    }
	}

        setEnabled( schemaType != null );
    }
}
