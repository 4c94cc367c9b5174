package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

/**
 * Shows the outline of XML or JSON content and returns the path (XPath or JSONPath) of the node the user selects.
 */
public class NodePathSelectDialog
{
	/**
	 * @return the path of the selected node; null when the dialog is canceled, nothing is selected or the content
	 *         can't be parsed
	 */
	public static String selectNodePath( String title, String message, String content, String currentPath,
			PathLanguage language )
	{
		DefaultMutableTreeNode root;
		try
		{
			root = language == PathLanguage.JSONPATH ? buildJsonTree( new JsonTreeModel(
					new JsonUtil().parseTrimmedText( content ) ).getRootNode() ) : buildXmlTree( XmlUtils
					.createXmlObject( content ).getDomNode() );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			return null;
		}

		JTree tree = new JTree( root );
		JPanel panel = new JPanel( new BorderLayout( 0, 5 ) );
		panel.add( new JLabel( message ), BorderLayout.NORTH );
		JScrollPane scrollPane = new JScrollPane( tree );
		scrollPane.setPreferredSize( new Dimension( 400, 300 ) );
		panel.add( scrollPane, BorderLayout.CENTER );
		if( currentPath != null )
			panel.add( new JLabel( "Current: " + currentPath ), BorderLayout.SOUTH );

		if( JOptionPane.showConfirmDialog( null, panel, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE ) != JOptionPane.OK_OPTION || tree.getSelectionPath() == null )
			return null;

		Object selected = ( ( DefaultMutableTreeNode )tree.getSelectionPath().getLastPathComponent() ).getUserObject();
		if( selected instanceof JsonTreeNode )
			return ( ( JsonTreeNode )selected ).getJsonPath();

		return selected instanceof DomNode ? XmlUtils.createXPath( ( ( DomNode )selected ).node, false ) : null;
	}

	private static DefaultMutableTreeNode buildJsonTree( JsonTreeNode node )
	{
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode( node );
		for( int i = 0; i < node.getChildCount(); i++ )
			treeNode.add( buildJsonTree( node.getChild( i ) ) );
		return treeNode;
	}

	private static DefaultMutableTreeNode buildXmlTree( Node node )
	{
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode( new DomNode( node ) );
		if( node.getAttributes() != null )
		{
			for( int i = 0; i < node.getAttributes().getLength(); i++ )
			{
				Node attribute = node.getAttributes().item( i );
				if( !attribute.getNodeName().startsWith( "xmlns" ) )
					treeNode.add( new DefaultMutableTreeNode( new DomNode( attribute ) ) );
			}
		}
		for( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if( child.getNodeType() == Node.ELEMENT_NODE )
				treeNode.add( buildXmlTree( child ) );
		}
		return treeNode;
	}

	private static class DomNode
	{
		private final Node node;

		DomNode( Node node )
		{
			this.node = node;
		}

		@Override
		public String toString()
		{
			return node.getNodeType() == Node.ATTRIBUTE_NODE ? "@" + node.getNodeName() : node.getNodeName();
		}
	}
}
