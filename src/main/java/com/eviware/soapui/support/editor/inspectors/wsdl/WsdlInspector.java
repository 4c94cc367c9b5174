/*
 * Builds a read-only view of the WSDL for one operation: the abstract operation on the left and
 * its binding operation on the right, each printed as XML. All the work happens once, in the
 * constructor. The definition comes from the operation's interface, the binding operation is
 * looked up in it, and a WSDLWriterImpl subclass renders each into a string for its own
 * syntax-highlighted text area.
 */
package com.eviware.soapui.support.editor.inspectors.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.ibm.wsdl.BindingOperationImpl;
import com.ibm.wsdl.xml.WSDLWriterImpl;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.WSDLException;

import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class WsdlInspector extends AbstractXmlInspector
{
	private JPanel panel;
	private final static Logger logger = Logger.getLogger( WsdlInspector.class );
	/**
	 * Operation whose WSDL is shown; it is read only during construction.
	 */
	private final WsdlOperation wsdlOperation;

	public WsdlInspector( WsdlOperation wsdlOperation )
	{
		super( "WSDL", "Displays WSDL information for current operation", true, "WSDL" );
		this.wsdlOperation = wsdlOperation;
		initComponents();
	}

	@Override
	public JComponent getComponent()
	{
		return panel;
	}

	private void initComponents()
	{
		panel = new JPanel( new BorderLayout() );

		// Any failure here, including a binding operation of another class than the cast expects,
		// is logged and leaves the panel empty.
		try
		{
			Definition definition = wsdlOperation.getInterface().getWsdlContext().getDefinition();
			BindingOperationImpl bindingOperation = ( BindingOperationImpl )wsdlOperation
					.findBindingOperation( definition );

			RSyntaxTextArea bindingTextArea = createTextArea();
			RSyntaxTextArea operationTextArea = createTextArea();

			MyWsdlWriter wsdlWriter = new MyWsdlWriter( definition );

			bindingTextArea.setText( wsdlWriter.printBindingOperation( bindingOperation ) );
			Operation operation = bindingOperation.getOperation();
			operationTextArea.setText( wsdlWriter.printOperation( operation ) );

			JScrollPane srcScroll = new JScrollPane( operationTextArea );
			srcScroll.setBorder( BorderFactory.createTitledBorder( "Operation [" + operation.getName() + "]" ) );

			JScrollPane tgtScroll = new JScrollPane( bindingTextArea );
			tgtScroll.setBorder( BorderFactory.createTitledBorder( "BindingOperation [" + bindingOperation.getName()
					+ "]" ) );

			JSplitPane splitPane = UISupport.createHorizontalSplit( srcScroll, tgtScroll );
			panel.add( splitPane, BorderLayout.CENTER );
			// A resize weight of 0.5 shares extra space equally between the two panes, and the
			// divider starts at the middle.
			splitPane.setResizeWeight( 0.5 );
			splitPane.setDividerLocation( 0.5 );
		}
		catch( Exception e )
		{
			logger.error( "Failed to print WSDL operations: " + e.toString() );
		}
	}

	/**
	 * Gives both panes the same setup: XML highlighting, no editing, no border and the editor
	 * font.
	 */
	private RSyntaxTextArea createTextArea()
	{
		RSyntaxTextArea textArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		textArea.setEditable( false );
		textArea.setBorder( null );
		textArea.setFont( UISupport.getEditorFont() );
		return textArea;
	}

	/**
	 * Uses WSDLWriterImpl's printers for single items, writing into a string rather than a whole
	 * document.
	 */
	private static class MyWsdlWriter extends WSDLWriterImpl
	{
		private final Definition definition;

		public MyWsdlWriter( Definition definition )
		{
			this.definition = definition;
		}

		public String printBindingOperation( BindingOperation bindingOperation ) throws WSDLException
		{
			StringWriter wr = new StringWriter();
			PrintWriter pw = new PrintWriter( wr );

			// Registers the mime prefix on the shared definition itself, so the printed binding
			// can use it and the definition keeps that prefix afterwards.
			definition.addNamespace( "mime", "http://schemas.xmlsoap.org/wsdl/mime/" );
			// The single item is wrapped in a list because the inherited printer takes a list.
			printBindingOperations( Arrays.asList( bindingOperation ), definition, pw );
			return wr.toString();
		}

		public String printOperation( Operation pt ) throws WSDLException
		{
			StringWriter wr = new StringWriter();

			PrintWriter pw = new PrintWriter( wr );

			printOperations( Arrays.asList( pt ), definition, pw );

			return wr.toString();
		}

	}
}
