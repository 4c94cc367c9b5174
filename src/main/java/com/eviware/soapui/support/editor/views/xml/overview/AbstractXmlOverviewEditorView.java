/*
 * Builds a read-only, form-style view of the editor's XML document: each time the document
 * changes, its content is parsed into an XmlObjectTreeModel and drawn as nested collapsible panels
 * of element and attribute text inside a white scrolled panel. documentUpdated picks one of two
 * paths. One is the SOAP-fault path. The other is the regular path, which moves past the envelope
 * to the Body content and, when the subclass supplies a SoapVersion, shows a non-empty Header
 * panel first. createNodePanel recurses over tree nodes, and extendToolbar adds to each panel's
 * toolbar the node name, a documentation hint, collapse/expand buttons and buttons that jump to
 * the same element in the Source and Outline views. Subclasses supply the SOAP version and the
 * test property used to drag values.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.HyperlinkLabelMouseAdapter;
import com.eviware.soapui.support.components.JCollapsiblePanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.PreviewCorner;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.inspectors.table.TestPropertyTransferHandler;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlOptions;
import org.jdesktop.swingx.VerticalLayout;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Overview view for XML editors. Takes a JPanel
 * where it adds information based on the Document displayed.
 */
public abstract class AbstractXmlOverviewEditorView<T extends XmlDocument> extends AbstractXmlEditorView<T>
{
	/**
	 * Stacks the generated panels vertically; documentUpdated empties and refills it on every
	 * change.
	 */
	private JPanel contentPanel = new JPanel( new VerticalLayout() );
	private JScrollPane scrollPane;
	private PreviewCorner previewCorner;

	public AbstractXmlOverviewEditorView(XmlEditor<T> xmlEditor )
	{
		super( "Overview", xmlEditor, "Overview" );

		contentPanel.setOpaque(true);
		contentPanel.setBackground(Color.WHITE);


		// getComponent returns this scroll pane once it exists, so the content panel is only shown
		// bare before construction has finished.
		scrollPane = new JScrollPane( contentPanel );
		// Scrolls 20 pixels per arrow click or wheel step instead of the default single pixel.
		scrollPane.getVerticalScrollBar().setUnitIncrement( 20 );
		previewCorner = UISupport.addPreviewCorner( scrollPane, true );
	}

	/**
	 * Rebuilds the whole view from scratch rather than patching it. If the content is empty, is
	 * "<discarded>" or fails to parse, the panel stays empty, because removeAll has already run;
	 * parse errors are only logged.
	 */
	public void documentUpdated()
	{
		// Guards calls that arrive before the constructor has created the scroll pane.
		if( scrollPane == null )
			return;

		// Captured before clearing so the user's scroll position can be restored after the
		// rebuild.
		Rectangle visibleRect = contentPanel.getVisibleRect();
		contentPanel.removeAll();
		contentPanel.revalidate();
		contentPanel.repaint();
		
		String content = getDocument().getDocumentContent( EditorDocument.Format.XML ).getContentAsString();
		if(StringUtils.hasContent( content ) && !content.equalsIgnoreCase( "<discarded>" ))
		{
			try
			{
				// Line numbers are loaded so that tree nodes can report their position;
				// extendToolbar adds the XML and Tree buttons only when a node has one.
				XmlObjectTreeModel treeModel = new XmlObjectTreeModel( getDocument().getTypeSystem(), XmlUtils.createXmlObject( content, new XmlOptions().setLoadLineNumbers() ));
				
				// Fault detection needs a SOAP version, so documents from subclasses that return
				// null (such as REST) never take the fault path.
				if( getSoapVersion() != null && SoapUtils.isSoapFault( content, getSoapVersion() ))
				{
					populateSoapFault( treeModel );
				}
				else
				{
					populateFromModel( treeModel );
				}
				
				contentPanel.revalidate();
				// Deferred so the scroll happens after Swing has laid out the new children;
				// scrolling at once would use the old, cleared layout.
				SwingUtilities.invokeLater( new Runnable() {
					public void run()
					{
						contentPanel.scrollRectToVisible( visibleRect );
					}
				} );
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
			}
		}
	}

	/**
	 * Without a SOAP version the cursor stays at the document start, and the first child element,
	 * the root element, becomes the single panel. With a SOAP version the cursor walks forward to
	 * the Body, so the panel shows the first element inside the Body. If no Body is found, the
	 * cursor ends at the end of the document and nothing more is added.
	 */
	private void populateFromModel(XmlObjectTreeModel treeModel) throws Exception
	{
		XmlCursor xmlCursor = null;
		try
		{
			XmlTreeNode root = (XmlTreeNode) treeModel.getRootNode();
			if( root == null || root.getXmlObject() == null )
				return;
			
			xmlCursor = root.getXmlObject().newCursor();
			JCollapsiblePanel headerPanel = null;
			SoapVersion soapVersion = getSoapVersion();
			if( soapVersion != null )
			{
				QName bodyName = soapVersion.getBodyQName();
				
				// toNextToken visits every token, including attributes and text, until the current
				// name is the Body QName or the end of the document is reached.
				while( !bodyName.equals( xmlCursor.getName() ) && !xmlCursor.isEnddoc() )
				{
					if( soapVersion.getHeaderQName().equals( xmlCursor.getName() ))
					{
						XmlTreeNode childNode = treeModel.getXmlTreeNode(xmlCursor.getObject());
						if( childNode != null )
						{
							Node domNode = childNode.getDomNode();
							
							// A Header with no attributes and no children is not shown, and the
							// body panel is then not wrapped.
							if( domNode.hasAttributes() || domNode.hasChildNodes() )
							{
								JCollapsiblePanel childPanel = new JCollapsiblePanel( createNodePanel( childNode ), "Header" );
								contentPanel.add( childPanel );
								
								// Despite its name, this panel is the "Body" wrapper; it exists
								// only when a Header panel was added, so the two appear as
								// matching siblings.
								headerPanel = new JCollapsiblePanel(new JPanel(),"Body");
							}
						}
					}
					
					xmlCursor.toNextToken();
				}
			}

			// body element?
			if( !xmlCursor.isEnddoc() )
			{
				// toFirstChild skips text nodes..
				if( xmlCursor.toFirstChild() )
				{
					// If the model has no tree node for this object, nothing is added for the
					// body.
					XmlTreeNode childNode = treeModel.getXmlTreeNode(xmlCursor.getObject());
					if( childNode != null )
					{
						JCollapsiblePanel childPanel = createNodePanel( childNode );
						
						if( headerPanel != null )
						{
							headerPanel.setContentPanel( childPanel );
							childPanel = headerPanel;
						}
						
						contentPanel.add( childPanel );
					}
				}
			}
		}
		finally
		{
			if( xmlCursor != null )
				xmlCursor.dispose();
		}
	}

	/**
	 * Renders the first child element of the root, the whole fault envelope, as one panel without
	 * splitting it into Header and Body.
	 */
	private void populateSoapFault( XmlObjectTreeModel treeModel )
	{
		XmlCursor xmlCursor = null;
		try
		{
			XmlTreeNode root = (XmlTreeNode) treeModel.getRootNode();
			if( root == null || root.getXmlObject() == null )
				return;
			
			xmlCursor = root.getXmlObject().newCursor();
			// toFirstChild skips text nodes..
			if( xmlCursor.toFirstChild() )
			{
				XmlTreeNode childNode = treeModel.getXmlTreeNode(xmlCursor.getObject());
				if( childNode != null )
				{
					contentPanel.add( createNodePanel( childNode ));
				}
			}
		}
		finally
		{
			if( xmlCursor != null )
				xmlCursor.dispose();
		}
	}

	/**
	 * Builds the form for one node. Each child that is not a skippable attribute and has visible
	 * children becomes a nested panel, built by recursion. Each child with non-blank text becomes
	 * a labelled, read-only text row, so one child can yield both. Nested panels are collected so
	 * the toolbar's collapse and expand buttons can act on them.
	 */
	private JCollapsiblePanel createNodePanel(XmlTreeNode node)
	{
		SimpleForm form = new SimpleForm();
		form.setRowAlignment( "top" );

		// True when a 2-pixel spacer is due before the next text row: at the start and after each
		// nested panel. Runs of text rows are therefore bracketed by spacers.
		boolean lastWasText = true;
		List<JCollapsiblePanel> childPanels = new ArrayList<JCollapsiblePanel>();
		
		// add attributes
		
		for( int c = 0; c < node.getChildCount(); c++ )
		{
			XmlTreeNode childNode = (XmlTreeNode) node.getChild( c );
			if( isSkippableAttribute( childNode ))
				continue;
			
			if( hasVisibleChildren( childNode ))
			{
				form.addSpace( 3 );
				JCollapsiblePanel childPanel = createNodePanel(childNode);
				childPanels.add( childPanel );
				form.addComponent( childPanel );
				lastWasText = true;
			}
			
			String text = childNode.getNodeText();
			if( StringUtils.hasContent(text) ) 
			{
				if(lastWasText)
				{
					form.addSpace(2);
					lastWasText = false;
				}
				
				if(text==null)
				{
					text = "";
				}
				else
				{
					// Collapses runs of whitespace, so indented multi-line text shows as one
					// wrapped paragraph.
					text = StringUtils.normalizeSpace(text);
				}
				
				JInternalTextArea textField = new JInternalTextArea( text, childNode);
				// 80 columns with line wrap on means long values wrap instead of widening the
				// form.
				textField.setColumns( 80 );
				
				// Drag support exists only when the subclass supplies a message property. Each
				// mouse press selects the whole text, so a drag carries the full value.
				if( getMessageProperty() != null )
				{
					textField.setDragEnabled( true );
					TestPropertyTransferHandler.enable( textField );
					textField.addMouseListener( new MouseAdapter()
					{
						@Override
						public void mousePressed( MouseEvent event )
						{
							((JTextArea)event.getSource()).setSelectionStart( 0 );
							((JTextArea)event.getSource()).setSelectionEnd( ((JTextArea)event.getSource()).getText().length() );
						}
					} );
				}

				textField.setSelectionStart( 0 );
				textField.setSelectionEnd( textField.getText().length() );
				textField.setEditable( false );
				textField.setLineWrap( true );
				// The caret is hidden because the area is not editable and the selection is only
				// there for copying and dragging.
				textField.getCaret().setVisible( false );
				
				JPopupMenu popup = new JPopupMenu();
				popup.add( new CopyAction( textField ));
				
				try
				{
					new URL( textField.getText() );
					textField.setForeground( Color.BLUE );
					textField.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
					textField.addMouseListener( new HyperlinkLabelMouseAdapter( textField ) );
					popup.add( new OpenAsUrlAction( textField ));
				}
				catch( MalformedURLException e )
				{
				}
				
				textField.setComponentPopupMenu( popup );
				
				textField.setBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 0 ) );
				textField.setBackground( Color.WHITE );

				// Under the native look and feel the row uses the form's label font instead of the
				// editor font set by JInternalTextArea.
				if( SoapUI.getSettings().getBoolean( UISettings.NATIVE_LAF ) )
					textField.setFont( form.getLabelFont() );
				
				form.append( childNode.getNodeName() + ":", textField );
			} 
		}
		
		// Closes a trailing run of text rows with the same 2-pixel spacer used before it.
		if( !lastWasText )
			form.addSpace( 2 );
		
		JPanel formPanel = form.getPanel();
		formPanel.setBackground(Color.WHITE);
		
		JCollapsiblePanel collapsiblePanel = new JCollapsiblePanel( formPanel, null );
		collapsiblePanel.setOpaque( true );
		collapsiblePanel.setBackground(Color.WHITE);
		
		// A 1-pixel line on the left and bottom, in the toolbar colour, marks where each nested
		// panel ends.
		collapsiblePanel.setBorder( BorderFactory.createMatteBorder(0,1, 1, 0, collapsiblePanel.getToolbar().getBackground() ));
		
		extendToolbar( collapsiblePanel.getToolbar(), node, childPanels );
		return collapsiblePanel;
	}

	/**
	 * Property that text-area drag items refer to; null turns off dragging and makes
	 * getTestProperty return null.
	 */
	protected abstract TestProperty getMessageProperty();

	/**
	 * Text area that keeps the tree node it shows. getTestProperty lazily builds a
	 * PropertyModelItem for the message property, pointing at that node's XPath with namespace
	 * declarations removed, and caches it after the first successful call.
	 */
	public class JInternalTextArea extends JTextArea
	{
		private final XmlTreeNode treeNode;
		private PropertyTreeNode.PropertyModelItem testPropertyItem;

		public JInternalTextArea(String text, XmlTreeNode treeNode)
		{
			super(text);
			setFont(UISupport.getEditorFont());
			this.treeNode = treeNode;
		}

		public PropertyTreeNode.PropertyModelItem getTestProperty()
		{
			if( getMessageProperty() == null )
				return null;

			if( testPropertyItem == null )
			{
				testPropertyItem = new PropertyTreeNode.PropertyModelItem( getMessageProperty(), true );
				String xpath = XmlUtils.createXPath( treeNode.getDomNode() );
				testPropertyItem.setXPath( XmlUtils.removeXPathNamespaceDeclarations( xpath ));
			}

			return testPropertyItem;
		}
		
	}

	/**
	 * Returns true if any child is not a skippable attribute. An element whose only children are
	 * hidden attributes therefore gets no nested panel.
	 */
	private boolean hasVisibleChildren(XmlTreeNode node)
	{
		for( int c = 0; c < node.getChildCount(); c++ )
		{
			if( !isSkippableAttribute( (XmlTreeNode) node.getChild( c ) ))
				return true;
		}
		
		return false;
	}

	/**
	 * Hides attribute nodes with no namespace or in the XML Schema instance or SOAP encoding
	 * namespace; element nodes are never skipped. Subclasses may override this to change which
	 * attributes are shown.
	 */
	protected boolean isSkippableAttribute(XmlTreeNode node)
	{
		String ns = node.getDomNode().getNamespaceURI();
		
		if( node instanceof com.eviware.soapui.support.xml.XmlObjectTreeModel.AttributeXmlTreeNode && 
				( ns == null || ns.equals( "http://www.w3.org/2001/XMLSchema-instance" ) || ns.equals( "http://schemas.xmlsoap.org/soap/encoding/" )))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Protected so subclasses can add controls. The collapse and expand buttons act only on this
	 * node's direct child panels, not deeper ones.
	 */
	protected void extendToolbar(JXToolBar toolbar, XmlTreeNode treeNode, List<JCollapsiblePanel> childPanels)
	{
		String suffix = getSameNameIndexSuffix( treeNode );
		
		JLabel label = new JLabel( treeNode.getNodeName() + suffix );
		label.setFont( label.getFont().deriveFont( Font.BOLD ) );
		toolbar.addFixed( label );
		
		String text = treeNode.getDocumentation();
		// Schema documentation, when present, is shown as the tooltip of a green "?" label.
		if( text != null )
		{
			label = new JLabel( "?" );
			label.setFont( label.getFont().deriveFont(Font.BOLD) );
			label.setForeground( Color.GREEN.darker() );
			toolbar.addSpace( 5 );
			toolbar.addFixed( label);
			label.setToolTipText( text );
		}
		
		if( !childPanels.isEmpty() )
		{
			toolbar.addSpace( 3 );
			
			toolbar.addFixed( UISupport.createToolbarButton( new CollapseChildPanelsAction( childPanels )  ) );

			toolbar.addSpace( 3 );
			
			toolbar.addFixed( UISupport.createToolbarButton( new ExpandChildPanelsAction( childPanels )  ) );
		}
		
		if( treeNode.getNodeLineNumber() != null )
		{
			toolbar.addGlue();
			XmlLineNumber xmlLineNumber = treeNode.getNodeLineNumber();
			
			toolbar.addFixed( new JButton( new ShowSourceAction( xmlLineNumber ) ));
			toolbar.addFixed( new JButton( new ShowOutlineAction( xmlLineNumber ) ));
		}
	}

	/**
	 * Adds a zero-based position when the parent element has several children with the same
	 * namespace and local name. For example, the second of three item siblings is labelled "item
	 * [1]". A single match, or a parent that is not an element, yields "".
	 */
	private String getSameNameIndexSuffix(XmlTreeNode treeNode)
	{
		XmlTreeNode parent = treeNode.getParent();
		if( parent.getDomNode().getNodeType() != Node.ELEMENT_NODE )
			return "";
		
		NodeList nodeList = XmlUtils.getChildElementsByTagNameNS( (Element) parent.getDomNode(), 
					treeNode.getDomNode().getNamespaceURI(), treeNode.getDomNode().getLocalName() );
		
		if( nodeList.getLength() > 1 )
		{
			for( int i = 0; i < nodeList.getLength(); i++ )
			{
				if( nodeList.item( i ) == treeNode.getDomNode() )
					return " [" + i + "]";
			}
			
			return "";
		}
		else
			return "";
	}

	@Override
	public JComponent getComponent()
	{
		return scrollPane == null ? contentPanel : scrollPane;
	}

	public boolean isInspectable()
	{
		return false;
	}

	/**
	 * The view is read-only, so there is nothing to save and it reports success.
	 */
	public boolean saveDocument( boolean force )
	{
		return true;
	}

	/**
	 * Deliberately ignored; this view is read-only however the editor is set.
	 */
	public void setEditable(boolean enabled)
	{
	}
	
	/**
	 * Also releases the preview corner attached to the scroll pane in the constructor.
	 */
	@Override
	public void release()
	{
		super.release();
		
		if( previewCorner != null )
			previewCorner.release();
	}

	private class CollapseChildPanelsAction extends AbstractAction 
	{
		private final List<JCollapsiblePanel> panels;

		public CollapseChildPanelsAction(List<JCollapsiblePanel> panels )
		{
			this.panels = panels;
			putValue( SHORT_DESCRIPTION, "Collapses all child elements" );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/collapse_children.gif" ));
		}
		
		public void actionPerformed( ActionEvent arg0 )
		{
			for( JCollapsiblePanel panel : panels )
			{
				panel.setExpanded( false );
			}
		}
	}
	
	private class ExpandChildPanelsAction extends AbstractAction 
	{
		private final List<JCollapsiblePanel> panels;

		public ExpandChildPanelsAction(List<JCollapsiblePanel> panels )
		{
			this.panels = panels;
			putValue( SHORT_DESCRIPTION, "Expands all child elements" );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/expand_children.gif" ));
		}
		
		public void actionPerformed( ActionEvent arg0 )
		{
			for( JCollapsiblePanel panel : panels )
			{
				panel.setExpanded( true );
			}
		}
	}

	private class ShowSourceAction extends AbstractAction
	{
		private final XmlLineNumber lineNumber;

		public ShowSourceAction(XmlLineNumber xmlLineNumber)
		{
			super( "XML" );
			putValue( SHORT_DESCRIPTION, "Selects this element in the Source View");
			this.lineNumber = xmlLineNumber;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Looks up the view registered as "Source"; if none exists, nothing happens. Otherwise
			// it switches to that view, then moves to the element's stored line and column.
			XmlSourceEditorView sourceView = (XmlSourceEditorView) getEditor().getView( "Source" );
			if( sourceView != null )
			{
				getEditor().selectView( sourceView.getViewId() );
				sourceView.setLocation( new XmlLocation( lineNumber.getLine(), lineNumber.getColumn() ) );
			}
		}
	}
	
	private class ShowOutlineAction extends AbstractAction
	{
		private final XmlLineNumber lineNumber;

		public ShowOutlineAction(XmlLineNumber xmlLineNumber)
		{
			super( "Tree" );
			putValue( SHORT_DESCRIPTION, "Selects this element in the Outline View");
			this.lineNumber = xmlLineNumber;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Same as ShowSourceAction, but for the view registered as "Outline".
			XmlOutlineEditorView sourceView = (XmlOutlineEditorView) getEditor().getView( "Outline" );
			if( sourceView != null )
			{
				getEditor().selectView( sourceView.getViewId() );
				sourceView.setLocation( new XmlLocation( lineNumber.getLine(), lineNumber.getColumn() ) );
			}
		}
	}
	
	private class CopyAction extends AbstractAction
	{
		private final JTextComponent textComponent;

		public CopyAction( JTextComponent textComponent )
		{
			super( "Copy" );
			this.textComponent = textComponent;
			putValue( SHORT_DESCRIPTION, "Copies this text to the clipboard" );
		}

		public void actionPerformed(ActionEvent e)
		{
			textComponent.copy();
		}
	}
	
	private class OpenAsUrlAction extends AbstractAction
	{
		private final JTextComponent textComponent;

		public OpenAsUrlAction( JTextComponent textComponent )
		{
			super( "Open as URL" );
			this.textComponent = textComponent;
			putValue( SHORT_DESCRIPTION, "Opens this text as a URL" );
		}

		public void actionPerformed(ActionEvent e)
		{
			// Opens the area's full text, which passed the java.net.URL check when the menu item
			// was added.
			SoapUITools.openURL( textComponent.getText() );
		}
	}
	
	/**
	 * Null marks a non-SOAP document: no fault detection and no skipping to the Body.
	 */
	protected abstract SoapVersion getSoapVersion();

}
