/*
 * Shows a message as an XML tree table whose leaf rows can become content conditions: each row is
 * matched to a MessageContentElement by the XPath of its DOM node, and the columns hold node,
 * type, an enable checkbox, expected value, operator, actual value and error message.
 * MessageContentTreeModel reads and writes those elements, while this class installs renderers
 * that paint failing enabled rows red, editors for the checkbox, operator and expected value, and
 * listeners that fill an empty expected value from the actual one. The public constructor runs the
 * private one first so the model exists and knows this tree before content and editors are
 * attached, and release undoes those hookups.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.messagecontent.MessageContent;
import com.eviware.soapui.assertion.messagecontent.MessageContentElement;
import com.eviware.soapui.assertion.messagecontent.Operator;
import com.eviware.soapui.impl.support.xml.ProXmlUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class MessageContentTree extends XmlObjectTree
{

	private MessageContent messageContent;
	private ModelItem modelItem;

	/**
	 * This is the column index of the expected value, and because it is a final field set to a
	 * literal it can serve as a constant case label in the renderer's switch.
	 */
	private final int expectedValueColumn = 3;

	/**
	 * modelItem is used only to enable property expansion in the expected-value editor, while
	 * messageContent is shared by the model and both renderers.
	 */
	public MessageContentTree( MessageContent messageContent, ModelItem modelItem )
	{
		this( XmlBeans.getBuiltinTypeSystem() );
		// The model reads and writes every element through this content, so it has to be set
		// before rows are rendered or edited.
		getTreeTableModel().setMessageContent( messageContent );

		setDefaultEditor( XmlTreeNode.class, new XmlTreeNodeCellEditor() );
		this.messageContent = messageContent;
		this.modelItem = modelItem;

		// A single renderer instance serves the default XmlTreeNode cells and columns 2 to 6, and
		// it decides per column what to draw.
		MessageContentTreeNodeTableCellRenderer renderer = new MessageContentTreeNodeTableCellRenderer( messageContent );
		setDefaultRenderer( XmlTreeNode.class, renderer );

		setTreeCellRenderer( new MessageContentTreeRenderer( messageContent ) );
		getColumnModel().getColumn( 2 ).setCellRenderer( renderer );
		getColumnModel().getColumn( expectedValueColumn ).setCellRenderer( renderer );
		getColumnModel().getColumn( 4 ).setCellRenderer( renderer );
		getColumnModel().getColumn( 5 ).setCellRenderer( renderer );
		getColumnModel().getColumn( 6 ).setCellRenderer( renderer );

		// Minimum equals maximum for columns 2 and 4, which fixes the checkbox column at 20 pixels
		// and the operator column at 40, while the expected and actual value columns get at least
		// 120.
		getColumn( 5 ).setMinWidth( 120 );
		getColumn( 3 ).setMinWidth( 120 );
		getColumn( 2 ).setMinWidth( 20 );
		getColumn( 2 ).setMaxWidth( 20 );
		getColumn( 4 ).setMinWidth( 40 );
		getColumn( 4 ).setMaxWidth( 40 );

		// The operator editor lists every Operator value, and any action event from it fills an
		// empty expected value from the actual one.
		JComboBox operators = new JComboBox( Operator.values() );
		getColumnModel().getColumn( 4 ).setCellEditor( new DefaultCellEditor( operators ) );

		operators.addActionListener( new ActionListener()
		{

			public void actionPerformed( ActionEvent arg0 )
			{
				copyActualToExpected();
			}
		} );

		final JCheckBox checkBox = new JCheckBox();
		getColumnModel().getColumn( 2 ).setCellEditor( new DefaultCellEditor( checkBox ) );

		// The fill happens only when the box ends up ticked, so unticking leaves the expected
		// value alone.
		checkBox.addActionListener( new ActionListener()
		{

			public void actionPerformed( ActionEvent arg0 )
			{
				if( checkBox.isSelected() )
					copyActualToExpected();

			}
		} );

		// The expected-value editor is installed only if the column has none yet, so an editor set
		// earlier is kept.
		JTextField expectedEditor = new JTextField();
		if( getColumnModel().getColumn( expectedValueColumn ).getCellEditor() == null )
			getColumnModel().getColumn( expectedValueColumn ).setCellEditor( new MessageContentCellEditor( expectedEditor ) );

	}

	private MessageContentTree( SchemaTypeSystem typeSystem )
	{
		// The model is created here, before the public constructor calls getTreeTableModel, which
		// casts to MessageContentTreeModel.
		super( new MessageContentTreeModel( typeSystem ), true );

		setScrollsOnExpand( true );
		setShowsRootHandles( true );
		setRootVisible( false );

		// table specifics
		setShowVerticalLines( true );
		setColumnMargin( 1 );

		setShowHorizontalLines( true );
		setHorizontalScrollEnabled( true );
		setRowMargin( 1 );

		setShowGrid( true );
		setIntercellSpacing( new Dimension( 1, 1 ) );

		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		// xmltable specifics
		setDragEnabled( false );

		setSortable( false );
		getTableHeader().setReorderingAllowed( false );
		setExpandsSelectedPaths( true );

		setToggleClickCount( 0 );

		setLeafIcon( null );
		setClosedIcon( null );
		setOpenIcon( null );

		// Gives the model a back reference so that choosing NO_OPERATOR can call expandAll on this
		// tree.
		getTreeTableModel().setTree( this );
	}

	public MessageContent getMessageContent()
	{
		return this.messageContent;
	}


	/**
	 * Colours the tree column: a leaf turns red only when its node has an element that is enabled
	 * and whose assertion did not pass, and every other leaf is reset to black because the
	 * renderer component is reused between rows.
	 */
	protected class MessageContentTreeRenderer extends DefaultTreeCellRenderer
	{
		private MessageContent messageContent;

		public MessageContentTreeRenderer( MessageContent messageContent )
		{
			this.messageContent = messageContent;
		}

		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus )
		{
			Component c = super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
			if( leaf )
			{
				TreePath treepath = getPathForRow( row );
				if( treepath != null )
				{
					// we have a row
					boolean errorRow = false;
					String xpath = XmlUtils.createXPath( ( ( XmlTreeNode )treepath.getLastPathComponent() ).getDomNode(), true );
					boolean enabled = false;
					if( messageContent != null && !StringUtils.isNullOrEmpty( xpath ) )
					{
						MessageContentElement element = messageContent.getByXpath( xpath );
						// A missing element counts as neither failing nor enabled, so rows without
						// a condition are never red.
						errorRow = element == null ? false : element.isAssertionPassed() ? false : true;
						enabled = element == null ? false : element.isEnabled() ? true : false;
					}
					if( errorRow && enabled )
					{
						c.setForeground( Color.RED );
					}
					else
					{
						c.setForeground( Color.BLACK );
					}
				}
			}
			return c;
		}

	}

	/**
	 * Draws columns 1 to 6. The labels are fields reused for every cell, so each branch sets text,
	 * colour, opacity and background again, while the checkbox and operator combo are created
	 * fresh on each call. Red marks a row whose element exists, is enabled and failed.
	 */
	protected class MessageContentTreeNodeTableCellRenderer extends DefaultTableCellRenderer
	{
		MessageContent messageContent;
		private JLabel typeLabel;
		private JLabel emptyLabel;
		private JLabel expectedValueLabel;
		private JLabel errorMessageLabel;
		private JLabel actualValueLabel;

		public MessageContentTreeNodeTableCellRenderer( MessageContent messageContent )
		{
			typeLabel = new JLabel();
			emptyLabel = new JLabel();
			expectedValueLabel = new JLabel();
			errorMessageLabel = new JLabel();
			actualValueLabel = new JLabel();
			this.messageContent = messageContent;
		}

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col )
		{
			// Rows without a tree path fall through to the default renderer at the end.
			TreePath tp = getPathForRow( row );
			if( tp != null )
			{
				XmlTreeNode rowField = ( XmlTreeNode )tp.getLastPathComponent();
				boolean errorRow = false;
				String xpath = XmlUtils.createXPath( ( ( XmlTreeNode )tp.getLastPathComponent() ).getDomNode(), true );
				boolean enabled = false;
				if( messageContent != null && !StringUtils.isNullOrEmpty( xpath ) )
				{
					MessageContentElement element = messageContent.getByXpath( xpath );
					errorRow = element == null ? false : element.isAssertionPassed() ? false : true;
					enabled = element == null ? false : element.isEnabled() ? true : false;
				}

				// Cells whose value is the tree node itself are handled only for columns 5 and 1,
				// and any other such column gets the default rendering at the end.
				if( value instanceof XmlTreeNode )
				{
					if( col == 5 )
					{
						actualValueLabel.setText( ( ( XmlTreeNode )value ).getNodeText() ); // render our value
						actualValueLabel.setToolTipText( StringUtils.toHtml( ( ( XmlTreeNode )value ).getNodeText(), 500 ) ); // set tooltip to whole value
						if( errorRow && enabled )
						{
							actualValueLabel.setForeground( Color.RED );
						}
						else
						{
							actualValueLabel.setForeground( Color.BLACK );
						}
						// A JLabel paints its background only when opaque, and here the background
						// follows the table's selection.
						actualValueLabel.setOpaque( true );
						actualValueLabel.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
						return actualValueLabel;
					}
					else if( col == 1 )
					{
						SchemaType type = ( ( XmlTreeNode )value ).getSchemaType();

						if( type != null && type.getName() != null )
						{
							// Built-in primitive types get an xsd: prefix, so a primitive named
							// string shows as (xsd:string) while other named types show as
							// (LocalName), and types that are missing or unnamed show nothing.
							if( type.isPrimitiveType() )
								typeLabel.setText( "(xsd:" + type.getName().getLocalPart() + ")" );
							else
								typeLabel.setText( "(" + type.getName().getLocalPart() + ")" );
						}
						else
							typeLabel.setText( "" );

						typeLabel.setToolTipText( typeLabel.getText() ); // set tooltip to whole value

						if( errorRow && enabled )
						{
							typeLabel.setForeground( Color.RED );
						}
						else
						{
							typeLabel.setForeground( Color.BLACK );
						}
						typeLabel.setOpaque( true );
						typeLabel.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
						return typeLabel;
					}

				}
				else
				{
					switch( col )
					{
					case 2 :
					{
						// Non-leaf rows carry no condition, so they get a blank label instead of a
						// checkbox, and on leaf rows the value must be a Boolean, which the model
						// supplies for column 2.
						if( !ProXmlUtils.isLeaf( rowField ) )
						{
							emptyLabel.setOpaque( true );
							emptyLabel.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
							return emptyLabel;
						}
						else
						{
							JCheckBox checkBox = new JCheckBox();
							checkBox.setSelected( ( ( Boolean )value ).booleanValue() );
							checkBox.setOpaque( true );
							checkBox.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
							checkBox.setToolTipText( "Enable this condition" );
							if( errorRow && enabled )
							{
								checkBox.setForeground( Color.RED );
							}
							else
							{
								checkBox.setForeground( Color.BLACK );
							}
							return checkBox;
						}

					}

					case expectedValueColumn :
					{
						// Non-leaf rows show no expected value, and leaf rows show the value's
						// text with that same text as the tooltip.
						if( !ProXmlUtils.isLeaf( rowField ) )
						{
							this.expectedValueLabel.setText( "" );
							this.expectedValueLabel.setToolTipText( null ); // set expected value tooltip
						}
						else
						{
							if( value != null )
							{
								this.expectedValueLabel.setText( value.toString() );
								this.expectedValueLabel.setToolTipText( value.toString() );
							}
							if( errorRow && enabled )
							{
								this.expectedValueLabel.setForeground( Color.RED );
							}
							else
							{
								this.expectedValueLabel.setForeground( Color.BLACK );
							}
						}
						this.expectedValueLabel.setOpaque( true );
						this.expectedValueLabel.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
						return this.expectedValueLabel;
					}

					case 4 :
					{
						// The model returns an empty string for rows without an element, which is
						// shown as NO_OPERATOR, and any other value is passed as text to
						// Operator.newInstance.
						if( ( ProXmlUtils.isLeaf( rowField ) ) )
						{
							Operator[] operators = Operator.values();
							JComboBox editor = new JComboBox( operators );
							editor.setSelectedItem( ( "".equals( value.toString() ) ? Operator.NO_OPERATOR : Operator
									.newInstance( value.toString() ) ) );
							editor.setToolTipText( "Choose Operator" );
							return editor;
						}
						else
						{
							JLabel label = new JLabel( "" );
							return label;
						}
					}

					case 5 :
					{
						this.actualValueLabel.setText( ( String )value ); // render our value
						this.actualValueLabel.setToolTipText( ( String )value ); // set tooltip to whole value
						if( errorRow && enabled )
						{
							this.actualValueLabel.setForeground( Color.RED );
						}
						else
						{
							this.actualValueLabel.setForeground( Color.BLACK );
						}
						this.actualValueLabel.setOpaque( true );
						this.actualValueLabel.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
						return this.actualValueLabel;
					}

					case 6 :
					{
						// The model produces some text for column 6 even on rows without an
						// element, where it is Node Missing, so the message is shown only for
						// enabled failing rows and blanked otherwise.
						if( !ProXmlUtils.isLeaf( rowField ) )
						{
							this.errorMessageLabel.setText( "" );
							this.errorMessageLabel.setToolTipText( null );
						}
						else
						{
							if( errorRow && enabled )
							{
								this.errorMessageLabel.setForeground( Color.RED );
								this.errorMessageLabel.setText( ( String )value );
								this.errorMessageLabel.setToolTipText( ( String )value );
							}
							else
							{
								this.errorMessageLabel.setText( "" );
								this.errorMessageLabel.setToolTipText( null );
								this.errorMessageLabel.setForeground( Color.BLACK );
							}
						}

						this.errorMessageLabel.setOpaque( true );
						this.errorMessageLabel.setBackground( isSelected ? table.getSelectionBackground() : this.getBackground() );
						return this.errorMessageLabel;
					}

					default :
						break;
					}
				}
			}
			// Node-valued cells in other columns, the default case and rows without a path all end
			// up here.
			return super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
		}
	}

	/**
	 * Copies the selected row's actual value (column 5) into its expected value (column 3), but
	 * only when the expected value is empty or blank, and a placeholder ? becomes an empty string.
	 * For example, an actual value of 42 with an empty expected value sets 42, while an existing
	 * expected value of 10 is kept. The write goes through the model, which creates the element if
	 * needed and recompares.
	 */
	private void copyActualToExpected()
	{
		XmlTreeNode selectedNode = this.getSelectedTreeNode();
		if( selectedNode == null )
			return;

		Object actualValueObj = this.getTreeTableModel().getValueAt( selectedNode, 5 );
		String actualValueStr = String.valueOf( actualValueObj );
		// String.valueOf never returns null, so only the length test matters, and the model's
		// empty string for an unknown actual value skips the copy.
		if( actualValueStr != null && actualValueStr.length() > 0 )
		{
			Object expectedObj = this.getTreeTableModel().getValueAt( selectedNode, expectedValueColumn );
			String expectedStr = expectedObj == null ? null : String.valueOf( expectedObj );
			if( expectedStr == null || expectedStr.trim().length() == 0 )
			{
				if( !"?".equals( actualValueStr ) )
				{
					getTreeTableModel().setValueAt( actualValueStr == null ? "" : actualValueStr, selectedNode, expectedValueColumn );
				}
				else
				{
					getTreeTableModel().setValueAt( "", selectedNode, expectedValueColumn );
				}
			}
		}
	}

	/**
	 * Text editor for expected values that turns on the property-expansion popup for the edited
	 * field, tied to this tree's model item.
	 */
	private class MessageContentCellEditor extends DefaultCellEditor
	{

		public MessageContentCellEditor( JTextField textField )
		{
			super( textField );
		}

		@Override
		public Component getTableCellEditorComponent( JTable t, Object value, boolean isSelected, int r, int c )
		{
			Component comp = super.getTableCellEditorComponent( t, value, isSelected, r, c );
			if( comp instanceof JTextField )
			{
				PropertyExpansionPopupListener.enable( ( JTextField )comp, modelItem );
			}
			return comp;
		}
	}

	/**
	 * Undoes the constructor's hookups: it releases the model, removes the property-expansion
	 * popup from the expected-value column's editor, and releases the default node editor when one
	 * is set.
	 */
	@Override
	public void release()
	{
		( ( MessageContentTreeModel )getTreeTableModel() ).release();
		PropertyExpansionPopupListener.disable( getColumnCellEditor( 3 ) );
		XmlTreeNodeCellEditor defaultEditor = ( XmlTreeNodeCellEditor )getDefaultEditor( XmlTreeNode.class );
		if( defaultEditor != null )
		{
			defaultEditor.release();
		}
	}

	/**
	 * Returns null instead of failing when the column model or column is absent, although an index
	 * past the last column still throws from getColumn.
	 */
	private TableCellEditor getColumnCellEditor( int column )
	{
		TableCellEditor editor = null;
		TableColumnModel columnModel = getColumnModel();
		if( columnModel != null )
		{
			TableColumn tableColumn = columnModel.getColumn( column );
			if( tableColumn != null )
			{
				editor = tableColumn.getCellEditor();
			}
		}
		return editor;
	}

	/**
	 * Narrows the model type, and this cast depends on the private constructor having installed a
	 * MessageContentTreeModel.
	 */
	public MessageContentTreeModel getTreeTableModel()
	{
		return( MessageContentTreeModel )super.getTreeTableModel();
	}

}
