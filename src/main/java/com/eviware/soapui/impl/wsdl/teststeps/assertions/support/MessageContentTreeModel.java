/*
 * Supplies the seven columns of the message content tree table by looking up, for each XML node,
 * the MessageContentElement stored under the XPath of its DOM node. Reads report enabled state,
 * expected value, operator, actual value and an error text. Writes to columns 2 to 4 create,
 * update or remove that element, ask the content to recompare, and fire a structure change so the
 * row redraws. setMessageContent must be called before any value is read or written, and setTree
 * before an operator is cleared.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import org.apache.xmlbeans.SchemaTypeSystem;

public class MessageContentTreeModel extends XmlObjectTreeModel
{

	private MessageContent messageContent;

	public MessageContentTreeModel( SchemaTypeSystem typeSystem )
	{
		super( typeSystem );
	}

	/**
	 * The order of this array fixes what columns 0 to 6 mean everywhere else: 2 is the enable
	 * checkbox, 3 the expected value, 4 the operator, 5 the actual value and 6 the error message.
	 */
	private String[] columnNames = {
			"Response",
			"Type",
			"",
			"Expected Value",
			"",
			"Actual Value",
			"Error Message"};

	private MessageContentTree tree;

	public void setMessageContent( MessageContent messageContent )
	{
		this.messageContent = messageContent;
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName( int columnIndex )
	{
		return columnNames[columnIndex];
	}

	/**
	 * Only leaf rows can be edited, and only in the checkbox, expected value and operator columns.
	 */
	public boolean isCellEditable( Object node, int column )
	{
		XmlTreeNode myNode = ( XmlTreeNode )node;
		switch( column )
		{
		case 2 :
			return ProXmlUtils.isLeaf( myNode );
		case 3 :
			return ProXmlUtils.isLeaf( myNode );
		case 4 :
			return ProXmlUtils.isLeaf( myNode );
		case 5 :
			return false;
		case 6 :
			return false;
		case 0 :
			return false;
		case 1 :
			return false;
		default :
			return false;
		}
	}

	public Object getValueAt( Object node, int column )
	{
		XmlTreeNode xmlNode = ( XmlTreeNode )node;
		String xpath = XmlUtils.createXPath( xmlNode.getDomNode(), true );
		MessageContentElement element = messageContent.getByXpath( xpath );
		switch( column )
		{
		case 2 :
		{
			if( element != null )
			{
				return element.isEnabled();
			}
			return Boolean.FALSE;
		}

		case 3 :
		{
			if( element != null )
			{
				return element.getExpectedValue();
			}
			return "";
		}
		case 4 :
		{
			if( element != null )
			{
				return element.getOperator();
			}
			return "";
		}

		case 5 :
		{
			// Uses the stored element value when it is not empty and otherwise selects the node
			// from the current message, and a null result becomes an empty string.
			String value = ( element != null && !StringUtils.isNullOrEmpty( element.getValue() ) ? element.getValue()
					: messageContent.selectFromCurrent( xpath ) );
			return value == null ? "" : value;
		}

		case 6 :
		{
			// For example, a value of 5 against an expected 7 gives [5] did not meet condition
			// related to [7], while a row with no element, or with an element whose value is
			// empty, gives Node Missing.
			if( element != null && element.isAssertionPassed() )
			{
				return "";
			}
			else if( element != null && !StringUtils.isNullOrEmpty( element.getValue() ) )
			{
				return "[" + element.getValue() + "] did not meet condition related to [" + element.getExpectedValue() + "]";
			}
			else
			{
				return "Node Missing";
			}
		}
		case 0 :
			return super.getValueAt( node, column );
		case 1 :
			return super.getValueAt( node, column );
		}

		return "";
	}

	@Override
	public Class<?> getColumnClass( int col )
	{
		switch( col )
		{
		case 2 :
			return Boolean.class;
		case 4 :
			return Operator.class;
		case 0 :
			return super.getColumnClass( col );
		case 1 :
			return super.getColumnClass( col );
		default :
			return Object.class;
		}
	}

	public void setValueAt( Object value, Object node, int column )
	{
		XmlTreeNode treeNode = ( XmlTreeNode )node;
		String xpath = XmlUtils.createXPath( treeNode.getDomNode(), true );
		MessageContentElement element = messageContent.getByXpath( xpath );
		switch( column )
		{
		case 2 :
		{
			// Ticking creates the element when it is missing, typed from the node's schema type
			// (an empty name and non-numeric when there is no type), recompares, and then enables
			// it.
			if( ( ( Boolean )value ).booleanValue() )
			{
				if( element == null )
				{
					element = messageContent.addElement( xpath, treeNode.getNodeName(),
							treeNode.getSchemaType() != null ? treeNode.getSchemaType().getShortJavaName() : "",
							treeNode.getSchemaType() != null ? treeNode.getSchemaType().isNumeric() : false );
					messageContent.recompare();
				}
				element.setEnabled( ( ( Boolean )value ).booleanValue() );
			}
			else
			{ // disable
				// Unticking drops the element if it has no expected value, and otherwise keeps the
				// expected value and only disables it; the element is dereferenced here, so it
				// must already exist.
				if( !StringUtils.hasContent( element.getExpectedValue() ) )
				{
					messageContent.removeElement( xpath );
				}
				else
				{
					element.setEnabled( ( ( Boolean )value ).booleanValue() );
				}
			}
			fireTreeStructureChanged( treeNode );
			break;
		}
		case 3 :
		{
			// processing expected value
			if( StringUtils.hasContent( String.valueOf( value ) ) || element == null ? true : element.isEnabled() )
			{
				if( element == null )
				{
					element = messageContent.addElement( xpath, treeNode.getNodeName(),
							treeNode.getSchemaType() != null ? treeNode.getSchemaType().getShortJavaName() : "",
							treeNode.getSchemaType() != null ? treeNode.getSchemaType().isNumeric() : false );
				}
				element.setExpectedValue( ( String )value );
				messageContent.recompare();
			}
			else
			{
				messageContent.removeElement( xpath );
			}
			fireTreeStructureChanged( treeNode );
			break;
		}
		case 4 :
		{
			// NO_OPERATOR removes the condition, and the refresh then starts at the root and the
			// tree re-expands everything, which requires setTree to have been called.
			if( ( ( Operator )value ).equals( Operator.NO_OPERATOR ) ) // no operator = remove
			{
				messageContent.removeElement( xpath );
				fireTreeStructureChanged( this.getRootNode() );
				tree.expandAll();
				break;
			}
			if( element == null )
			{
				element = messageContent.addElement( xpath, treeNode.getNodeName(),
						treeNode.getSchemaType() != null ? treeNode.getSchemaType().getShortJavaName() : "",
						treeNode.getSchemaType() != null ? treeNode.getSchemaType().isNumeric() : false );
			}
			element.setOperator( ( Operator )value );
			messageContent.recompare();
			fireTreeStructureChanged( treeNode );
			break;
		}
		}

	}

	public void setTree( MessageContentTree messageContentTree )
	{
		this.tree = messageContentTree;
	}

}
