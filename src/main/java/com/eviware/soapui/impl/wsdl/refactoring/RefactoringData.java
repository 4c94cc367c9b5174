package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transfer_operations.OperationPairs;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceContainer;
import com.eviware.soapui.model.support.XPathReferenceImpl;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;

/**
 * What refactoring an interface to a new definition changes: for each operation paired with a new one, the meta
 * models of its old and new request and response (the old connected to the new), its requests and test requests,
 * and the XPath expressions of the project that point into its messages.
 */
public class RefactoringData
{
	private static final Logger log = Logger.getLogger( RefactoringData.class );

	private final WsdlInterface wsdlInterface;
	private final WsdlContext oldContext;
	private final WsdlContext newContext;
	private final RootNode root = new RootNode();
	private final List<OperationNode> operations = new ArrayList<OperationNode>();
	private boolean prettyPrint = true;
	private XPathModelItemData xpathData;

	public RefactoringData( WsdlInterface wsdlInterface, WsdlContext oldContext, WsdlContext newContext,
			QName newBindingName, OperationPairs operationPairs ) throws Exception
	{
		this.wsdlInterface = wsdlInterface;
		this.oldContext = oldContext;
		this.newContext = newContext;

		oldContext.loadIfNecessary();
		newContext.loadIfNecessary();
		WsdlAnalyzer oldAnalyzer = new WsdlAnalyzer( oldContext, new SubTypeMap( oldContext ), Collections
				.<QName> emptySet() );
		WsdlAnalyzer newAnalyzer = new WsdlAnalyzer( newContext, new SubTypeMap( newContext ), Collections
				.<QName> emptySet() );

		for( WsdlOperation operation : operationPairs.getOldOperations() )
		{
			BindingOperation newOperation = operationPairs.getNewOperation( operation );
			if( newOperation == null )
				continue;

			OperationNode node = new OperationNode( operation, newOperation );
			MetaModel oldRequest = oldAnalyzer.analyzeRequest( operation.getBindingOperation() );
			MetaModel newRequest = newAnalyzer.analyzeRequest( newOperation );
			oldRequest.setDestinationTreeDefaultTransformation( newRequest );
			MessageParentNode requests = new MessageParentNode( node, true, oldRequest, newRequest );
			for( AbstractHttpRequest<?> request : findRequests( operation ) )
				requests.messages.add( new MessageNode( requests, request ) );
			node.messages.add( requests );

			MetaModel oldResponse = oldAnalyzer.analyzeResponse( operation.getBindingOperation() );
			MetaModel newResponse = newAnalyzer.analyzeResponse( newOperation );
			if( oldResponse != null && newResponse != null )
			{
				oldResponse.setDestinationTreeDefaultTransformation( newResponse );
				node.messages.add( new MessageParentNode( node, false, oldResponse, newResponse ) );
			}
			operations.add( node );
		}
	}

	public boolean isPrettyPrint()
	{
		return prettyPrint;
	}

	public void setPrettyPrint( boolean prettyPrint )
	{
		this.prettyPrint = prettyPrint;
		for( OperationNode operation : operations )
			for( MessageParentNode messages : operation.messages )
				messages.metaModelChanged( null );
	}

	/**
	 * The request and response meta models of the old operation, or null if it is not refactored.
	 */
	public MessageParentNode getMessageNode( Operation oldOperation, boolean request )
	{
		for( OperationNode operation : operations )
			if( operation.oldOperation == oldOperation )
				for( MessageParentNode messages : operation.messages )
					if( messages.request == request )
						return messages;
		return null;
	}

	public MessageParentNode getFirstMessageNode()
	{
		return operations.isEmpty() || operations.get( 0 ).messages.isEmpty() ? null : operations.get( 0 ).messages
				.get( 0 );
	}

	/**
	 * The operations, their messages and requests, as a tree of RefactorTreeNodes.
	 */
	public TreeModel getTreeModel()
	{
		return new RefactorTreeModel();
	}

	// the requests of the operation and the requests of the test steps that use it
	private List<AbstractHttpRequest<?>> findRequests( WsdlOperation operation )
	{
		List<AbstractHttpRequest<?>> result = new ArrayList<AbstractHttpRequest<?>>();
		for( WsdlRequest request : operation.getRequestList() )
			result.add( request );
		for( TestStep step : getTestSteps() )
			if( step instanceof WsdlTestRequestStep && ( ( WsdlTestRequestStep )step ).getTestRequest() != null
					&& ( ( WsdlTestRequestStep )step ).getTestRequest().getOperation() == operation )
				result.add( ( ( WsdlTestRequestStep )step ).getTestRequest() );
		return result;
	}

	private List<TestStep> getTestSteps()
	{
		List<TestStep> result = new ArrayList<TestStep>();
		for( TestSuite testSuite : wsdlInterface.getProject().getTestSuiteList() )
			for( TestCase testCase : testSuite.getTestCaseList() )
				result.addAll( testCase.getTestStepList() );
		return result;
	}

	/**
	 * Finds the XPath expressions of the project's test steps that point into messages of the refactored operations:
	 * the XPaths of assertions and the source and target paths of property transfers. Each gets the new path its
	 * old one transforms to, or none if an element it names is not in the new definition.
	 */
	public XPathModelItemData prepareXPathTransformations()
	{
		WsdlProject project = wsdlInterface.getProject();
		xpathData = new XPathModelItemData( project );
		for( TestSuite testSuite : project.getTestSuiteList() )
		{
			XPathModelItemData testSuiteData = new XPathModelItemData( testSuite );
			for( TestCase testCase : testSuite.getTestCaseList() )
			{
				XPathModelItemData testCaseData = new XPathModelItemData( testCase );
				for( TestStep step : testCase.getTestStepList() )
				{
					XPathModelItemData stepData = new XPathModelItemData( step );
					for( XPathForRefactoring xpath : findXPaths( step ) )
						stepData.addXPath( xpath, transformXPath( xpath ) );
					if( !stepData.isEmpty() )
						testCaseData.addChild( stepData );
				}
				if( !testCaseData.isEmpty() )
					testSuiteData.addChild( testCaseData );
			}
			if( !testSuiteData.isEmpty() )
				xpathData.addChild( testSuiteData );
		}
		return xpathData;
	}

	/**
	 * The XPath transformed by the meta model of its operation's message; null if it can't be.
	 */
	public String transformXPath( XPathForRefactoring xpath )
	{
		MessageParentNode messages = getMessageNode( xpath.getOperation(), xpath.isRequest() );
		if( messages == null || !StringUtils.hasContent( xpath.getXPath() ) )
			return null;
		return messages.getSourceMetaModel().transformXPath( xpath.getXPath() );
	}

	private List<XPathForRefactoring> findXPaths( TestStep step )
	{
		List<XPathForRefactoring> result = new ArrayList<XPathForRefactoring>();

		WsdlOperation stepOperation = operationOf( step );
		if( stepOperation != null && getMessageNode( stepOperation, true ) != null )
		{
			// a mock response step asserts the request it receives, a request step the response it gets
			boolean request = step instanceof WsdlMockResponseTestStep;
			Assertable assertable = step instanceof Assertable ? ( Assertable )step
					: ( ( WsdlTestRequestStep )step ).getTestRequest() instanceof Assertable ? ( Assertable )( ( WsdlTestRequestStep )step )
							.getTestRequest() : null;
			if( assertable != null )
				for( TestAssertion assertion : assertable.getAssertionList() )
					if( assertion instanceof XPathReferenceContainer )
						for( XPathReference reference : ( ( XPathReferenceContainer )assertion ).getXPathReferences() )
							result.add( new XPathReferenceForRefactoring( reference, stepOperation, request ) );
		}

		if( step instanceof PropertyTransfersTestStep )
		{
			PropertyTransfersTestStep transfers = ( PropertyTransfersTestStep )step;
			for( int c = 0; c < transfers.getTransferCount(); c++ )
			{
				PropertyTransfer transfer = transfers.getTransferAt( c );
				addTransferPath( result, transfer, step, transfer.getSourceStepName(), transfer.getSourcePropertyName(),
						transfer.getSourcePath(), "sourcePath", "Source" );
				addTransferPath( result, transfer, step, transfer.getTargetStepName(), transfer.getTargetPropertyName(),
						transfer.getTargetPath(), "targetPath", "Target" );
			}
		}
		return result;
	}

	private void addTransferPath( List<XPathForRefactoring> result, PropertyTransfer transfer, TestStep step,
			String stepName, String propertyName, String path, String pathProperty, String label )
	{
		if( stepName == null || !StringUtils.hasContent( path ) )
			return;
		WsdlOperation operation = operationOf( step.getTestCase().getTestStepByName( stepName ) );
		if( operation == null || getMessageNode( operation, true ) == null )
			return;

		XPathReference reference = new XPathReferenceImpl( label + " path of transfer [" + transfer.getName()
				+ "] in step [" + step.getName() + "]", null, transfer, pathProperty );
		result.add( new XPathReferenceForRefactoring( reference, operation, "Request".equals( propertyName ) ) );
	}

	// the operation whose messages the step holds: of a test request or of a mock response
	private static WsdlOperation operationOf( TestStep step )
	{
		if( step instanceof WsdlTestRequestStep && ( ( WsdlTestRequestStep )step ).getTestRequest() != null )
			return ( ( WsdlTestRequestStep )step ).getTestRequest().getOperation();
		if( step instanceof WsdlMockResponseTestStep )
			return ( ( WsdlMockResponseTestStep )step ).getOperation();
		return null;
	}

	/**
	 * Writes the new paths (as reviewed) to the items that hold them; an XPath without a new path keeps the old one.
	 */
	public void performXPathTransformations()
	{
		if( xpathData != null )
			performXPathTransformations( xpathData );
	}

	private void performXPathTransformations( XPathModelItemData data )
	{
		for( XPathForRefactoring xpath : data.getUpdatedXPaths() )
			xpath.update();
		for( XPathModelItemData child : data.getChildren() )
			performXPathTransformations( child );
	}

	/**
	 * Gives each request the content transformed to the new definition. A request that can't be transformed (its
	 * content has elements the old definition does not know) is reported and left as it was.
	 */
	public void refactorMessages()
	{
		for( OperationNode operation : operations )
			for( MessageParentNode messages : operation.messages )
				for( MessageNode message : messages.messages )
				{
					String content = message.getContent();
					if( message.getError() == null && content != null )
						message.request.setRequestContent( content );
					else
						log.warn( "Request [" + message.request.getName() + "] was not refactored and is left as it was: "
								+ message.getError() );
				}
	}

	private abstract class Node<T extends RefactorTreeNode> implements RefactorTreeNode<T>
	{
		public ImageIcon getIcon()
		{
			return null;
		}

		public Color getColor()
		{
			for( T child : children() )
				if( child.getColor() == RefactorColors.ERROR )
					return RefactorColors.ERROR;
			return RefactorColors.OK;
		}

		@Override
		public String toString()
		{
			return getText();
		}
	}

	private class RootNode extends Node<OperationNode>
	{
		public String getText()
		{
			return wsdlInterface.getName();
		}

		public List<OperationNode> children()
		{
			return operations;
		}

		public int getIndexInParent()
		{
			return -1;
		}
	}

	/**
	 * An old operation and the new one it becomes.
	 */
	public class OperationNode extends Node<MessageParentNode> implements RefactorOperationData
	{
		private final WsdlOperation oldOperation;
		private final BindingOperation newOperation;
		private final List<MessageParentNode> messages = new ArrayList<MessageParentNode>();

		OperationNode( WsdlOperation oldOperation, BindingOperation newOperation )
		{
			this.oldOperation = oldOperation;
			this.newOperation = newOperation;
		}

		public String getText()
		{
			return oldOperation.getName() + " -> " + newOperation.getName();
		}

		public List<MessageParentNode> getMessages()
		{
			return messages;
		}

		public List<MessageParentNode> children()
		{
			return messages;
		}

		public int getIndexInParent()
		{
			return operations.indexOf( this );
		}
	}

	/**
	 * The request or response of an operation: the old meta model, connected to the new one, and the messages they
	 * transform.
	 */
	public class MessageParentNode extends Node<MessageNode> implements RefactorMessagesData, MetaModelListener
	{
		private final OperationNode operation;
		private final boolean request;
		private final MetaModel sourceMetaModel;
		private final MetaModel destinationMetaModel;
		private final List<MessageNode> messages = new ArrayList<MessageNode>();

		MessageParentNode( OperationNode operation, boolean request, MetaModel sourceMetaModel,
				MetaModel destinationMetaModel )
		{
			this.operation = operation;
			this.request = request;
			this.sourceMetaModel = sourceMetaModel;
			this.destinationMetaModel = destinationMetaModel;
			sourceMetaModel.addMetaModelListener( this );
			destinationMetaModel.addMetaModelListener( this );
		}

		public RefactoringData getRefactoringData()
		{
			return RefactoringData.this;
		}

		public MetaModel getSourceMetaModel()
		{
			return sourceMetaModel;
		}

		public MetaModel getDestinationMetaModel()
		{
			return destinationMetaModel;
		}

		public List<MessageNode> getMessages()
		{
			return messages;
		}

		public void metaModelChanged( MetaModel changedModel )
		{
			for( MessageNode message : messages )
				message.transform();
		}

		public String getText()
		{
			return request ? "Request" : "Response";
		}

		public List<MessageNode> children()
		{
			return messages;
		}

		public int getIndexInParent()
		{
			return operation.messages.indexOf( this );
		}
	}

	/**
	 * A request and its content transformed by the meta models of its parent.
	 */
	public class MessageNode extends Node<MessageNode> implements RefactorMessageData
	{
		private final MessageParentNode parent;
		private final AbstractHttpRequest<?> request;
		private final String oldContent;
		private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
		private String content;
		private String error;
		private boolean changedManually;

		MessageNode( MessageParentNode parent, AbstractHttpRequest<?> request )
		{
			this.parent = parent;
			this.request = request;
			this.oldContent = request.getRequestContent();
			transform();
		}

		/**
		 * Transforms the old content again, unless the new one was edited by hand.
		 */
		void transform()
		{
			if( changedManually )
				return;

			String oldValue = content;
			try
			{
				Value value = new ValueBuilder( parent.sourceMetaModel, oldContext ).buildModel( oldContent );
				ValueMessageBuilder builder = new ValueMessageBuilder( newContext );
				builder.setPrettyPrint( prettyPrint );
				content = builder.buildSoapMessage( parent.operation.newOperation, value.transform( false ) );
				setError( null );
			}
			catch( Exception e )
			{
				content = null;
				setError( e.getMessage() == null ? e.toString() : e.getMessage() );
			}
			propertyChangeSupport.firePropertyChange( CONTENT, oldValue, content );
		}

		public RefactorMessagesData getParent()
		{
			return parent;
		}

		public String getOldContent()
		{
			return oldContent;
		}

		public String getContent()
		{
			return content;
		}

		public void setContent( String content )
		{
			String oldValue = this.content;
			this.content = content;
			changedManually = true;
			setError( null );
			propertyChangeSupport.firePropertyChange( CONTENT, oldValue, content );
		}

		public boolean isChangedManually()
		{
			return changedManually;
		}

		public void setError( String error )
		{
			String oldValue = this.error;
			this.error = error;
			propertyChangeSupport.firePropertyChange( ERROR, oldValue, error );
		}

		public String getError()
		{
			return error;
		}

		/**
		 * The errors of the new content as XML; none if it is well-formed.
		 */
		public List<ValidationError> getXmlErrors()
		{
			List<ValidationError> errors = new ArrayList<ValidationError>();
			if( content == null )
				return errors;
			try
			{
				XmlUtils.createXmlObject( content );
			}
			catch( XmlException e )
			{
				final XmlError xmlError = e.getError();
				final String message = e.getMessage();
				errors.add( new ValidationError()
				{
					public String getMessage()
					{
						return message;
					}

					public int getLineNumber()
					{
						return xmlError == null ? -1 : xmlError.getLine();
					}

					@Override
					public String toString()
					{
						return message;
					}
				} );
			}
			return errors;
		}

		public void addPropertyChangeListener( PropertyChangeListener listener )
		{
			propertyChangeSupport.addPropertyChangeListener( listener );
		}

		public void removePropertyChangeListener( PropertyChangeListener listener )
		{
			propertyChangeSupport.removePropertyChangeListener( listener );
		}

		public String getText()
		{
			return request.getName();
		}

		@Override
		public Color getColor()
		{
			return error == null ? RefactorColors.OK : RefactorColors.ERROR;
		}

		public List<MessageNode> children()
		{
			return Collections.emptyList();
		}

		public int getIndexInParent()
		{
			return parent.messages.indexOf( this );
		}
	}

	private class RefactorTreeModel implements TreeModel
	{
		public Object getRoot()
		{
			return root;
		}

		public Object getChild( Object parent, int index )
		{
			return ( ( RefactorTreeNode<?> )parent ).children().get( index );
		}

		public int getChildCount( Object parent )
		{
			return ( ( RefactorTreeNode<?> )parent ).children().size();
		}

		public boolean isLeaf( Object node )
		{
			return getChildCount( node ) == 0;
		}

		public void valueForPathChanged( TreePath path, Object newValue )
		{
		}

		public int getIndexOfChild( Object parent, Object child )
		{
			return ( ( RefactorTreeNode<?> )parent ).children().indexOf( child );
		}

		public void addTreeModelListener( TreeModelListener l )
		{
		}

		public void removeTreeModelListener( TreeModelListener l )
		{
		}
	}
}
