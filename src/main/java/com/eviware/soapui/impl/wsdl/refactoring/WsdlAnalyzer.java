/*
 * Builds a read-only MetaModel tree for the SOAP envelope of one binding operation's request or
 * response, using the WSDL message parts and the XMLBeans schema types they point to.
 * analyzeRequest and analyzeResponse each set the shared soapEncoded flag, add a Header element
 * when the binding declares SOAP headers, then add a Body element. For RPC bindings the Body gets
 * an operation wrapper with part children; for document bindings the parts go straight into the
 * Body, and responses also get a Fault/detail element for declared faults. Parts are resolved
 * through the context's schema type loader, and addType recurses through attributes, content
 * particles and subtypes taken from the SubTypeMap. typeModels holds only the types on the current
 * recursion path, so a self-referencing type links back to its ancestor instead of expanding
 * without end.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils.SoapHeader;
import com.eviware.soapui.impl.wsdl.support.xsd.SampleXmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.soap.SchemaWSDLArrayType;

/**
 * Analyzes a Soap Schema in order to build the metamodel
 * 
 * @see MetaModel
 */

public class WsdlAnalyzer
{
	private final static Logger logger = Logger.getLogger( WsdlAnalyzer.class );
	private WsdlContext context;
	private SubTypeMap subTypeMap;
	private boolean soapEncoded;
	/**
	 * Type names that are modelled as an element wildcard plus an attribute wildcard instead of
	 * being expanded. For anonymous types the name of the containing field is checked instead.
	 */
	private Set<QName> wildcardTypeNames = new HashSet<QName>();
	/**
	 * Maps each schema type that is being expanded on the current recursion path to the model item
	 * where that expansion began. addType removes each entry in its finally block, so the map only
	 * ever holds ancestors of the node being built.
	 */
	private HashMap<SchemaType, MetaModel> typeModels = new HashMap<SchemaType, MetaModel>();

	/**
	 * Copies the wildcard names into this object's own set, so later changes to the passed
	 * collection do not change the analysis.
	 */
	WsdlAnalyzer( WsdlContext context, SubTypeMap subTypeMap, Collection<? extends QName> wildcardTypeNames )
			throws Exception
	{
		this.context = context;
		this.wildcardTypeNames.addAll( wildcardTypeNames );
		this.subTypeMap = subTypeMap;
	}

	/**
	 * Returns a tree named after the operation plus "-Request", for example "getQuote-Request". A
	 * binding with no input gets no headers but still gets an empty Body.
	 */
	public MetaModel analyzeRequest( BindingOperation bindingOperation ) throws Exception
	{
		// This must be set before any addType call, because addXsiType, addAttributes and
		// addElementParticle read it while walking the schema.
		soapEncoded = WsdlUtils.isInputSoapEncoded( bindingOperation );
		BindingInput bindingInput = bindingOperation.getBindingInput();

		@SuppressWarnings( "unchecked" )
		List<SoapHeader> headers = bindingInput == null ? new ArrayList<SoapHeader>() : WsdlUtils
				.getSoapHeaders( bindingInput.getExtensibilityElements() );

		MetaModel requestModel = new MetaModel( context, bindingOperation.getName() + "-Request" );
		requestModel.setReadOnly( true );

		// The Header element is only created when at least one SOAP header is declared.
		if( !headers.isEmpty() )
			addSoapHeaders( headers, requestModel );

		MetaModel body = requestModel.addElement( context.getSoapVersion().getBodyQName() );
		body.setReadOnly( true );

		// RPC style wraps the parts in an operation element; document style adds each part
		// directly under the Body.
		if( WsdlUtils.isRpc( context.getDefinition(), bindingOperation ) )
			addRpcRequest( bindingOperation, body );
		else
			addInputParts( bindingOperation, body );

		return requestModel;
	}

	/**
	 * Returns null for an operation without output; otherwise it mirrors analyzeRequest with a
	 * "-Response" suffix and adds fault elements.
	 */
	public MetaModel analyzeResponse( BindingOperation bindingOperation ) throws Exception
	{
		soapEncoded = WsdlUtils.isInputSoapEncoded( bindingOperation );
		BindingOutput bindingOutput = bindingOperation.getBindingOutput();
		if( bindingOutput == null )
			return null;

		@SuppressWarnings( "unchecked" )
		List<SoapHeader> headers = WsdlUtils.getSoapHeaders( bindingOutput.getExtensibilityElements() );

		MetaModel model = new MetaModel( context, bindingOperation.getName() + "-Response" );
		model.setReadOnly( true );

		if( !headers.isEmpty() )
			addSoapHeaders( headers, model );

		MetaModel body = model.addElement( context.getSoapVersion().getBodyQName() );
		body.setReadOnly( true );

		if( WsdlUtils.isRpc( context.getDefinition(), bindingOperation ) )
			addRpcResponse( bindingOperation, body );
		else
			addOutputParts( bindingOperation, body );

		return model;
	}

	/**
	 * Creates a single Header element and resolves each header to a message and then to a part. If
	 * the message or the part is missing, it is logged and skipped so the remaining headers are
	 * still added.
	 */
	private void addSoapHeaders( List<SoapHeader> headers, MetaModel modelItem ) throws Exception
	{
		MetaModel header = modelItem.addElement( context.getSoapVersion().getHeaderQName() );
		header.setReadOnly( true );

		for( SoapHeader soapHeader : headers )
		{
			Message message = context.getDefinition().getMessage( soapHeader.getMessage() );
			if( message == null )
			{
				logger.error( "Missing message for header: " + soapHeader.getMessage() );
				continue;
			}

			Part part = message.getPart( soapHeader.getPart() );
			if( part != null )
				addPart( part, header );
			else
				logger.error( "Missing part for header; " + soapHeader.getPart() );
		}
	}

	/**
	 * Parts typed by element become an element with that global name. Parts typed by type get a
	 * wrapper named after the part in the WSDL target namespace; for example, part "amount" of
	 * type xsd:int becomes {targetNamespace}amount. Schema lookups only happen when the context
	 * has schema types, so otherwise the element or wrapper stays without content. Names that
	 * cannot be resolved are logged and leave the element empty.
	 */
	private void addPart( Part part, MetaModel modelItem ) throws Exception
	{
		QName elementId = part.getElementName();
		QName typeId = part.getTypeName();

		if( elementId != null )
		{
			MetaModel element = modelItem.addElement( elementId );

			if( context.hasSchemaTypes() )
			{
				SchemaGlobalElement elm = context.getSchemaTypeLoader().findElement( elementId );
				if( elm != null )
					addType( elm.getType(), element );
				else
					logger.error( "Could not find element [" + elementId + "] specified in part [" + part.getName()
							+ "]" );
			}
		}
		else
		// add missing wrapper
		{
			MetaModel wrapper = modelItem.addElement( new QName( WsdlUtils.getTargetNamespace( context.getDefinition() ),
					part.getName() ) );

			if( typeId != null && context.hasSchemaTypes() )
			{
				SchemaType type = context.getSchemaTypeLoader().findType( typeId );
				if( type != null )
					addType( type, wrapper );
				else
					logger.error( "Could not find type [" + typeId + "] specified in part [" + part.getName() + "]" );
			}
		}
	}

	/**
	 * Document-style input: each part that is not an attachment is added directly under the Body.
	 */
	private void addInputParts( BindingOperation bindingOperation, MetaModel body ) throws Exception
	{
		Part[] parts = WsdlUtils.getInputParts( bindingOperation );
		for( Part part : parts )
		{
			if( !WsdlUtils.isAttachmentInputPart( part, bindingOperation ) )
				addPart( part, body );
		}
	}

	/**
	 * Document-style output: each non-attachment part goes under the Body, followed by the
	 * declared faults.
	 */
	private void addOutputParts( BindingOperation bindingOperation, MetaModel body ) throws Exception
	{
		Part[] parts = WsdlUtils.getOutputParts( bindingOperation );
		for( Part part : parts )
		{
			if( !WsdlUtils.isAttachmentOutputPart( part, bindingOperation ) )
				addPart( part, body );
		}

		@SuppressWarnings( "unchecked" )
		Collection<BindingFault> bindingFaults = bindingOperation.getBindingFaults().values();
		// The first fault creates one shared Fault element in the envelope namespace with hidden
		// faultcode, faultstring and faultactor children. Later faults find and reuse it, so the
		// detail content of every fault ends up under a single detail element.
		for( BindingFault bindingFault : bindingFaults )
		{
			Part[] faultParts = WsdlUtils.getFaultParts( bindingOperation, bindingFault.getName() );

			QName fqn = new QName( context.getSoapVersion().getEnvelopeNamespace(), "Fault" );
			MetaModel fault = body.findChild( fqn );
			if( fault == null )
			{
				fault = body.addElement( fqn );
				fault.addElement( "faultcode" ).setVisible( false );
				fault.addElement( "faultstring" ).setVisible( false );
				fault.addElement( "faultactor" ).setVisible( false );
			}

			MetaModel detail = fault.findLocalname( "detail" );
			if( detail == null )
				detail = fault.addElement( "detail" );

			// Only the first part of each fault message is modelled; an empty part array makes
			// this access throw.
			addPart( faultParts[0], detail );
		}
	}

	/**
	 * Builds the RPC request wrapper. Parts declared by type become children named by the
	 * unqualified part name. Parts declared by element become children named by the element's
	 * global QName. Attachment parts become a child that carries only an attribute wildcard.
	 */
	private void addRpcRequest( BindingOperation bindingOperation, MetaModel body ) throws Exception
	{
		BindingInput bindingInput = bindingOperation.getBindingInput();
		String namespace = bindingInput == null ? null : WsdlUtils.getSoapBodyNamespace( bindingInput
				.getExtensibilityElements() );

		// BP violation fallback..
		if( namespace == null )
		{
			namespace = WsdlUtils.getTargetNamespace( context.getDefinition() );
			logger.warn( "missing namespace on soapbind:body, using targetNamespace instead (BP violation)" );
		}

		// For example, operation "getQuote" with body namespace urn:q gives the wrapper
		// {urn:q}getQuote.
		MetaModel operation = body.addElement( new QName( namespace, bindingOperation.getName() ) );

		Part[] parts = WsdlUtils.getInputParts( bindingOperation );
		for( Part part : parts )
		{
			if( !WsdlUtils.isAttachmentInputPart( part, bindingOperation ) )
			{
				// Without schema types, non-attachment parts add nothing to the wrapper.
				if( context.hasSchemaTypes() )
				{
					QName typeId = part.getTypeName();
					if( typeId != null )
					{
						SchemaType type = context.getSchemaTypeLoader().findType( typeId );
						if( type != null )
							addType( type, operation.addElement( part.getName() ) );
						else
							logger.warn( "Failed to find type [" + typeId + "]" );
					}
					else
					{
						SchemaGlobalElement elm = context.getSchemaTypeLoader().findElement( part.getElementName() );
						if( elm != null )
						{
							MetaModel element = operation.addElement( elm.getName() );
							addType( elm.getType(), element );
						}
						else
							logger.warn( "Failed to find element [" + part.getElementName() + "]" );
					}
				}
			}
			else
			{
				// Unlike in addRpcResponse, attachment parts still get an element here.
				MetaModel metaModel = operation.addElement( part.getName() );
				metaModel.addAttributeWildcard();
			}
		}
	}

	/**
	 * Same as addRpcRequest, but the wrapper is named after the operation plus "Response"
	 * (getQuote gives getQuoteResponse). Fault handling is the same as in addOutputParts.
	 */
	private void addRpcResponse( BindingOperation bindingOperation, MetaModel body ) throws Exception
	{
		BindingOutput bindingOutput = bindingOperation.getBindingOutput();
		String namespace = bindingOutput == null ? null : WsdlUtils.getSoapBodyNamespace( bindingOutput
				.getExtensibilityElements() );

		// BP violation fallback..
		if( namespace == null )
		{
			namespace = WsdlUtils.getTargetNamespace( context.getDefinition() );
			logger.warn( "missing namespace on soapbind:body, using targetNamespace instead (BP violation)" );
		}

		MetaModel operation = body.addElement( new QName( namespace, bindingOperation.getName() + "Response" ) );

		Part[] parts = WsdlUtils.getOutputParts( bindingOperation );
		for( Part part : parts )
		{
			// Attachment parts are skipped entirely here, and so are all parts when the context
			// has no schema types.
			if( !WsdlUtils.isAttachmentOutputPart( part, bindingOperation ) && context.hasSchemaTypes() )
			{
				QName typeId = part.getTypeName();
				if( typeId != null )
				{
					SchemaType type = context.getSchemaTypeLoader().findType( typeId );
					if( type != null )
						addType( type, operation.addElement( part.getName() ) );
					else
						logger.warn( "Failed to find type [" + typeId + "]" );
				}
				else
				{
					SchemaGlobalElement elm = context.getSchemaTypeLoader().findElement( part.getElementName() );
					if( elm != null )
					{
						MetaModel element = operation.addElement( elm.getName() );
						addType( elm.getType(), element );
					}
					else
						logger.warn( "Failed to find element [" + part.getElementName() + "]" );
				}
			}
		}

		@SuppressWarnings( "unchecked" )
		Collection<BindingFault> bindingFaults = bindingOperation.getBindingFaults().values();
		for( BindingFault bindingFault : bindingFaults )
		{
			Part[] faultParts = WsdlUtils.getFaultParts( bindingOperation, bindingFault.getName() );

			QName fqn = new QName( context.getSoapVersion().getEnvelopeNamespace(), "Fault" );
			MetaModel fault = body.findChild( fqn );
			if( fault == null )
			{
				fault = body.addElement( fqn );
				fault.addElement( "faultcode" ).setVisible( false );
				fault.addElement( "faultstring" ).setVisible( false );
				fault.addElement( "faultactor" ).setVisible( false );
			}

			MetaModel detail = fault.findLocalname( "detail" );
			if( detail == null )
				detail = fault.addElement( "detail" );

			addPart( faultParts[0], detail );
		}
	}

	/**
	 * Expands a schema type into modelItem. It first applies the wildcard substitution, then the
	 * recursion check, then simple or complex expansion.
	 */
	private void addType( SchemaType type, MetaModel modelItem )
	{
		QName name = type.getName();
		// Anonymous types have no name of their own, so the name of the element or attribute that
		// declares them is used for the wildcard check.
		if( name == null && type.getContainerField() != null )
		{
			name = type.getContainerField().getName();
		}

		// wildcard?
		if( name != null && wildcardTypeNames.contains( name ) )
		{
			modelItem.addElementWildcard();
			modelItem.addAttributeWildcard();
			return;
		}

		// check if we've already addType'd it before and have info/elements for
		// it
		if( typeModels.containsKey( type ) )
		{
			// A type already on the path is a cycle. For example, type Node containing an element
			// of type Node: the inner element gets the outer Node's model as its recursive parent
			// and is not expanded again.
			modelItem.setRecursiveParent( typeModels.get( type ) );
			return;
		}

		// The entry is registered before expanding and removed in finally. This way the same type
		// can still be expanded fully in sibling branches, and an exception leaves no stale entry
		// behind.
		typeModels.put( type, modelItem );
		try
		{
			// Simple types and the ur-type (anyType) add no children, only a possible xsi:type
			// attribute.
			if( type.isSimpleType() || type.isURType() )
				addXsiType( type, modelItem );
			else
				addComplexType( type, modelItem );
		}
		finally
		{
			typeModels.remove( type );
		}
	}

	/**
	 * Adds attributes first, then content chosen by content type; empty content adds no children.
	 * Subtypes from subTypeMap are merged into the same model item by calling addComplexType
	 * directly, so each subtype itself bypasses addType's wildcard and recursion checks.
	 */
	private void addComplexType( SchemaType type, MetaModel modelItem )
	{
		addAttributes( type, modelItem );

		switch( type.getContentType() )
		{
		case SchemaType.SIMPLE_CONTENT :
			// Simple content adds no child elements.
			addXsiType( type, modelItem );
			break;

		case SchemaType.ELEMENT_CONTENT :
			if( type.getContentModel() != null )
				addParticle( type.getContentModel(), modelItem, false );
			break;

		case SchemaType.MIXED_CONTENT :
			if( type.getContentModel() != null )
				addParticle( type.getContentModel(), modelItem, true );
			break;
		}

		// Each subtype's attributes and elements are added alongside the base type's, so the item
		// holds the union over the type and its registered subtypes.
		List<SchemaType> subTypes = subTypeMap.getSubTypes( type );
		if( subTypes != null )
		{
			for( SchemaType subType : subTypes )
				addComplexType( subType, modelItem );
		}
	}

	/**
	 * Adds xsi:type only for SOAP-encoded operations and named types; anonymous types never get
	 * one.
	 */
	private void addXsiType( SchemaType nodeType, MetaModel modelItem )
	{
		if( soapEncoded && nodeType.getName() != null )
			modelItem.addAttribute( SampleXmlUtil.XSI_TYPE, nodeType );
	}

	private void addAttributes( SchemaType nodeType, MetaModel modelItem )
	{
		if( soapEncoded && nodeType.getName() != null )
			modelItem.addAttribute( SampleXmlUtil.XSI_TYPE, nodeType );

		// In SOAP-encoded mode, attributes listed in SKIPPED_SOAP_ATTRS are dropped. The encoding
		// arrayType attribute is only kept when it carries a WSDL array type. All other attributes
		// are added without a type.
		SchemaProperty[] attributes = nodeType.getAttributeProperties();
		for( int i = 0; i < attributes.length; i++ )
		{
			SchemaProperty attribute = attributes[i];
			// The xmlmime contentType attribute is added whatever the encoding.
			if( attribute.getName().equals( new QName( "http://www.w3.org/2005/05/xmlmime", "contentType" ) ) )
			{
				modelItem.addAttribute( attribute.getName(), null );
			}
			else if( soapEncoded )
			{
				// skip references
				if( SampleXmlUtil.SKIPPED_SOAP_ATTRS.contains( attribute.getName() ) )
					continue;

				// weird arrayType-attribute..
				if( SampleXmlUtil.ENC_ARRAYTYPE.equals( attribute.getName() ) )
				{
					// The attribute model entry for the encoding arrayType is cast to
					// SchemaWSDLArrayType to read its WSDL array type.
					SchemaWSDLArrayType soapArrayType = ( SchemaWSDLArrayType )nodeType.getAttributeModel().getAttribute(
							attribute.getName() );

					if( soapArrayType.getWSDLArrayType() != null )
						modelItem.addAttribute( attribute.getName(), null );
				}
				else
					modelItem.addAttribute( attribute.getName(), null );
			}
			else
				modelItem.addAttribute( attribute.getName(), null );
		}

		// An anyAttribute declaration becomes an attribute wildcard on the item.
		if( nodeType.hasAttributeWildcards() )
		{
			modelItem.addAttributeWildcard();
		}
	}

	/**
	 * All, choice and sequence groups are handled the same way: each child particle is added in
	 * order to the same model item, so nesting of groups is flattened.
	 */
	private void addParticle( SchemaParticle particle, MetaModel modelItem, boolean mixed )
	{
		switch( particle.getParticleType() )
		{
		case SchemaParticle.ALL :
			addAllParticle( particle, modelItem, mixed );
			break;
		case SchemaParticle.CHOICE :
			addChoiceParticle( particle, modelItem, mixed );
			break;
		case SchemaParticle.SEQUENCE :
			addSequenceParticle( particle, modelItem, mixed );
			break;
		case SchemaParticle.WILDCARD :
			addWildcardParticle( particle, modelItem, mixed );
			break;
		case SchemaParticle.ELEMENT :
			addElementParticle( particle, modelItem, mixed );
			break;
		}
	}

	/**
	 * In SOAP-encoded mode the child uses only the local name, making it unqualified. The child's
	 * content goes through addType, so the wildcard and recursion checks apply to it.
	 */
	private void addElementParticle( SchemaParticle particle, MetaModel modelItem, boolean mixed )
	{
		SchemaLocalElement element = ( SchemaLocalElement )particle;

		MetaModel newModelItem;
		if( soapEncoded )
			newModelItem = modelItem.addElement( element.getName().getLocalPart() );
		else
			newModelItem = modelItem.addElement( element.getName() );

		newModelItem.setSchemaType( particle.getType() );

		addType( element.getType(), newModelItem );
	}

	private void addSequenceParticle( SchemaParticle particle, MetaModel modelItem, boolean mixed )
	{
		SchemaParticle[] children = particle.getParticleChildren();
		for( int i = 0; i < children.length; i++ )
			addParticle( children[i], modelItem, mixed );
	}

	/**
	 * Every alternative of a choice is added, not only one of them.
	 */
	private void addChoiceParticle( SchemaParticle particle, MetaModel modelItem, boolean mixed )
	{
		SchemaParticle[] children = particle.getParticleChildren();
		for( int i = 0; i < children.length; i++ )
			addParticle( children[i], modelItem, mixed );
	}

	private void addAllParticle( SchemaParticle particle, MetaModel modelItem, boolean mixed )
	{
		SchemaParticle[] children = particle.getParticleChildren();
		for( int i = 0; i < children.length; i++ )
			addParticle( children[i], modelItem, mixed );
	}

	/**
	 * Any element wildcard becomes an element wildcard on the item; its namespace constraint and
	 * occurrence are not recorded.
	 */
	private void addWildcardParticle( SchemaParticle particle, MetaModel modelItem, boolean mixed )
	{
		modelItem.addElementWildcard();
	}
}
