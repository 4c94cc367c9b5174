/*
 * Builds a tree of nodes for the elements and attributes of a message and maps nodes of one tree
 * (the source) onto nodes of another (the destination). Roots are created from a WsdlContext or a
 * SoapVersion; children made with addElement, addAttribute or the wildcard methods share the
 * root's SOAP version and find the context through their root. setDestination keeps a two-way link
 * between paired nodes, setDestinationTree pairs whole subtrees by name, and setDiscardValues
 * marks subtrees as dropped; the completeness checks then walk the tree. transformXPath uses these
 * pairings to rewrite the names in an XPath or XQuery expression. Changes to the schema type, the
 * new-element value, the destination and the discard state notify listeners, and each notification
 * also goes up through every ancestor.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XPathComponent;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.xml.namespace.QName;

import net.sf.saxon.expr.Tokenizer;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;

/**
 * Models a single element/attribute.
 */
public class MetaModel
{
	private static final Logger logger = Logger.getLogger( MetaModel.class );

	/**
	 * Only a root built from a WsdlContext has this set; child constructors leave it null and
	 * resolveContext reads the root's value.
	 */
	private WsdlContext wsdlContext = null;

	private final SoapVersion soapVersion;

	private QName qname;
	private boolean attribute = false;
	private boolean any = false;
	private boolean elementWildcard = false;
	private boolean attributeWildcard = false;
	private SchemaType schemaType;
	private boolean visible = true;
	private boolean readOnly = false;
	private MetaModel parent;
	/**
	 * Keyed by QName in insertion order, so buildTree, getChildren and every search visit children
	 * in the order they were added; putting a QName that is already present replaces the earlier
	 * node.
	 */
	private LinkedHashMap<QName, MetaModel> children = new LinkedHashMap<QName, MetaModel>();
	/**
	 * When set, findElement and getChildrenWithRecursion use that node's children instead of this
	 * node's own.
	 */
	private MetaModel recursiveParent;
	/**
	 * source and destination are the two ends of one link: setDestination keeps a.destination == b
	 * exactly when b.source == a.
	 */
	private MetaModel source;
	private MetaModel destination;
	/**
	 * Set on both ends of a pairing by setDestinationTreeInternal and read by
	 * isCopyTransformation.
	 */
	private boolean copyTransformation = false;
	private boolean discardValues = false;
	/**
	 * Serves as an alternative to a source: isSourceComplete accepts a node that has either one.
	 */
	private String valueForNewElements = null;

	/**
	 * Created on the first listener and set back to null when the last one is removed.
	 */
	private HashSet<MetaModelListener> listeners;

	/**
	 * A root with a context; the context must be assigned after the delegating constructor call,
	 * because that constructor only takes the SOAP version.
	 */
	public MetaModel( WsdlContext wsdlContext, String localName )
    {
		this( wsdlContext.getSoapVersion(), null, new QName( localName ) );
		this.wsdlContext = wsdlContext;
	}

	/**
	 * A root without a context, so resolveContext on this tree returns null.
	 */
	public MetaModel( SoapVersion soapVersion, String localName )
    {
		this(soapVersion, null, new QName(localName));
	}

	/**
	 * Children inherit the parent's SOAP version, so getBody and getHeader work at any depth.
	 */
	private MetaModel( MetaModel parent, QName qname ) {
		this( parent.soapVersion, parent, qname );
	}

	private MetaModel( SoapVersion soapVersion, MetaModel parent, QName qname )
    {
		this.soapVersion = soapVersion;
		this.parent = parent;
		this.qname = qname;
	}

	/**
	 * Walks up to the root, because only the root holds a context.
	 */
	private WsdlContext resolveContext() {
		if(parent != null)
			return parent.resolveContext();

		return wsdlContext;
	}

	private SchemaType findSchemaType(QName name) throws Exception
    {
		WsdlContext context = resolveContext();
		if( context == null )
			return null;

		if( !context.hasSchemaTypes() ) {
			return null;
		}

		SchemaTypeLoader loader = context.getSchemaTypeLoader();
		return loader.findType( name );
	}

	public void setVisible(boolean visible)
    {
		this.visible = visible;
	}

	public boolean isVisible()
    {
		return visible;
	}

	public void setReadOnly(boolean readOnly)
    {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly()
    {
		return readOnly;
	}

	public String getValueForNewElements() {
		return valueForNewElements;
	}

	public void setValueForNewElements( String valueForNewElements ) {
		this.valueForNewElements = valueForNewElements;

		fireMetaModelChanged();
	}

	/**
	 * A node that is read-only, discarded, a wildcard or already fed by a source cannot take a
	 * default value.
	 */
	public boolean canSetValueForNewElements()
    {
		if( isReadOnly() )
			return false;
		if( isDiscardValues() )
			return false;
		if( isAny() )
			return false;
		if( source != null )
			return false;

		return true;
	}

	@Override
	public String toString()
    {
		// Element names go in angle brackets and attribute names in quotes, with QName's
		// {namespace}local form, then the destination and the value; for example an unqualified
		// element foo mapped to bar with value x prints <foo> --> <bar>='x'.
		StringBuffer buf = new StringBuffer();

		buf.append( attribute ? "\"" : "<" );
		if( any )
			buf.append( "*" );
		if( qname != null )
			buf.append( qname );
		buf.append( attribute ? "\"" : ">" );

		if( destination != null )
			buf.append( " --> " ).append( destination );

		if( valueForNewElements != null ) {
			buf.append( "='" ).append( valueForNewElements ).append( "'" );
		}

		return buf.toString();
	}

	/**
	 * Uses only the local part, without a prefix: an attribute id gives id=" and an element foo
	 * gives <foo>.
	 */
	public String getStartTag() {
		if( attribute ) {
			return getTagName() + "=\"";
		}
    else {
			return "<" + getTagName() + ">";
		}
	}

	public String getEndTag() {
		if( attribute ) {
			return "\"";
		}
    else
        {
			return "</" + getTagName() + ">";
		}
	}

	private String getTagName() {
		if( qname != null ) {
			return qname.getLocalPart();
		}
    else
        {
			if( any ) {
				return "*";
			}
      else
            {
				return "";
			}
		}
	}

	public void setSchemaType( SchemaType schemaType ) {
		this.schemaType = schemaType;

		fireMetaModelChanged();
	}

	public SchemaType getSchemaType()
    {
		return schemaType;
	}

	public QName getQName()
    {
		return qname;
	}

	public String getLocalName() {
		return qname != null ? qname.getLocalPart() : "";
	}

	public String buildTree() {
		StringBuffer builder = new StringBuffer();
		appendTree( builder, "" );
		return builder.toString();
	}

	/**
	 * Depth first with three more spaces per level; the wildcard markers are listed after the real
	 * children.
	 */
	private void appendTree( StringBuffer buf, String indent ) {
		buf.append( indent ).append( toString() ).append( "\n" );

		indent += "   ";

		for( MetaModel child : getChildren() )
        {
			child.appendTree( buf, indent );
		}

		if( elementWildcard )
			buf.append( indent ).append( "<*>" ).append( "\n" );

		if( attributeWildcard )
			buf.append( indent ).append( "\"*\"" ).append( "\n" );
	}


	/**
	 * Returns an existing child only when it is a non-wildcard element; otherwise a new element
	 * replaces whatever was stored under that QName.
	 */
	public MetaModel addElement( QName name )
    {
		if( name == null ) {
			throw new IllegalArgumentException( "name is null" );
		}

		MetaModel existingMetaModel = children.get( name );
		if( existingMetaModel != null && existingMetaModel.isElement() && !existingMetaModel.isAny() )
			return existingMetaModel;

		MetaModel metaModel = new MetaModel( this, name );
		children.put( name, metaModel );
		return metaModel;
	}

	public MetaModel addElement( String name )
    {
		if( name == null ) {
			throw new IllegalArgumentException( "localpart is null" );
		}

		return addElement( new QName( name ) );
	}

	public void addElementWildcard() {
		elementWildcard = true;
	}

	public boolean hasElementWildcard() {
		return elementWildcard;
	}

	public void addAttributeWildcard() {
		attributeWildcard = true;
	}

	public boolean hasAttributeWildcard() {
		return attributeWildcard;
	}

	public MetaModel addAnyElement( QName name )
    {
		return addWildcard( name, false );
	}

	public MetaModel addAnyAttribute( QName name )
    {
		return addWildcard( name, true );
	}

	/**
	 * Always creates a new node, flagged as a wildcard with both wildcard markers set, and it
	 * replaces any child with the same name; attribute chooses between an attribute and an
	 * element.
	 */
	private MetaModel addWildcard( QName name, boolean attribute )
    {
		MetaModel existingMetaModel = children.get( name );

		MetaModel metaModel = new MetaModel( this, name );
		metaModel.any = true;
		metaModel.attribute = attribute;
		metaModel.attributeWildcard = true;
		metaModel.elementWildcard = true;
		children.put( name, metaModel );

		return metaModel;
	}

	public void setRecursiveParent( MetaModel recursiveParent ) {
		this.recursiveParent = recursiveParent;
	}

	/**
	 * Always creates a new attribute node, replacing any child stored under the same QName.
	 */
	public MetaModel addAttribute( QName name, SchemaType schemaType )
    {
		MetaModel existingMetaModel = children.get( name );

		MetaModel metaModel = new MetaModel( this, name );
		metaModel.attribute = true;
		children.put(name, metaModel );

		return metaModel;
	}

	/**
	 * Matches on the local part only, ignoring the namespace; a null name instead returns the
	 * first wildcard attribute.
	 */
	public MetaModel findAttribute( String name )
    {
		for( MetaModel child : getChildren() )
        {
			if( name != null ) {
				if( child.attribute && child.qname != null && name.equals( child.qname.getLocalPart() ) ) {
					return child;
				}
			}
      else
            {
				if( child.attribute && child.isAny() ) {
					return child;
				}
			}
		}

		return null;
	}


	/**
	 * When recursiveParent is set, the search runs there entirely. Otherwise it skips wildcards
	 * and attributes and returns the first child element with this local name; a null namespace
	 * matches any namespace.
	 */
	public MetaModel findElement( String namespace, String localname )
    {
		if( recursiveParent != null ) {
			return recursiveParent.findElement( namespace, localname );
		}

		for( MetaModel child : getChildren() )
        {
			if( child.isAny() )
				continue;

			String childLocalname = child.qname.getLocalPart();
			if( !child.attribute && ( localname.equals( childLocalname ) ) ) {
				if( namespace == null || namespace.equals( child.qname.getNamespaceURI() ) )
					return child;
			}
		}

		return null;
	}

	public MetaModel findChild( QName qname )
    {
		return children.get( qname );
	}

	/**
	 * Tries the exact QName first and then falls back to the first child with the same local part
	 * in any namespace. This lets {urn:a}item pair with {urn:b}item when setDestinationTree
	 * matches trees across namespaces.
	 */
	public MetaModel findBestChild( QName qname )
    {
		MetaModel child = findChild( qname );
		if( child != null ) {
			return child;
		}

		return findLocalname( qname.getLocalPart() );
	}

	public MetaModel findLocalname( String localName )
    {
		for( MetaModel metaModel : getChildren() ) {
			if( metaModel.qname != null && localName.equals( metaModel.qname.getLocalPart() ) ) {
				return metaModel;
			}
		}

		return null;
	}

	/**
	 * A null namespace is treated as the empty namespace, so it only matches unqualified children,
	 * unlike findElement, where null matches any namespace.
	 */
	public MetaModel findChild( String namespace, String localname )
    {
		if( namespace == null )
			namespace = "";

		for( MetaModel child : getChildren() )
        {
			if( child.qname == null )
				continue;

			String cns = child.qname.getNamespaceURI();
			if( cns == null )
				cns = "";

			if( localname.equals( child.qname.getLocalPart() ) && namespace.equals( cns ) )
				return child;
		}

		return null;
	}

	/**
	 * Only direct children are searched, so this finds the Body only when called on the envelope
	 * node.
	 */
	public MetaModel getBody()
    {
		return findChild( soapVersion.getBodyQName() );
	}

	public MetaModel getHeader()
    {
		return findChild( soapVersion.getHeaderQName() );
	}

	public MetaModel getParent()
    {
		return parent;
	}

	public Collection<MetaModel> getChildren()
    {
		return children.values();
	}

	public Collection<MetaModel> getChildrenWithRecursion()
    {
		if( recursiveParent != null ) {
			return recursiveParent.getChildren();
		}

		return getChildren();
	}

	public boolean isAttribute()
    {
		return attribute;
	}

	public boolean isElement()
    {
		return !attribute;
	}

	public boolean isAny()
    {
		return any;
	}

	/**
	 * True for the SOAP Header node and for each node below it.
	 */
	public boolean isHeader()
    {
		if( qnameIsHeader( qname ) )
			return true;

		return parent != null && parent.isHeader();
	}

	public boolean qnameIsHeader( QName name )
    {
		return name != null && name.equals( soapVersion.getHeaderQName() );
	}

	/**
	 * Header nodes, xsi-namespace nodes and nodes with the xmlns prefix count as standard, and
	 * isDestinationComplete accepts them without a destination.
	 */
	public boolean isStandardNode()
    {
		if( qname != null ) {
			if( qnameIsHeader( qname ) )
				return true;

			if( "http://www.w3.org/2001/XMLSchema-instance".equals( qname.getNamespaceURI() ) ) {
				return true;
			}

			if("xmlns".equals(qname.getPrefix()))
				return true;
		}

		return false;
	}

	/**
	 * Neither node may be read-only, and the candidate must be non-null and not already this
	 * node's source. Roots pair only with roots; otherwise the candidate's parent must already map
	 * to this node's parent. For example, source B under A can feed Y under X only when
	 * A.destination == X.
	 */
	public boolean canSetSource( MetaModel sourceCandidate )
    {
		if( isReadOnly() )
			return false;
		if( sourceCandidate != null && sourceCandidate.isReadOnly() )
			return false;

		MetaModel mm = this;
		if( sourceCandidate == null || mm == null || mm.getSource() == sourceCandidate )
			return false;

		MetaModel sourceParent = sourceCandidate.getParent();
		MetaModel mmhParent = mm.getParent();
		if( sourceParent == null )
			return mmhParent == null;

		return sourceParent.getDestination() == mmhParent;
	}

	/**
	 * Depends only on this node: it is true when the node is not read-only and already has a
	 * destination.
	 */
	public boolean canSetDestination( Object option ) {
		if( isReadOnly() )
			return false;

		MetaModel mm = getDestination();
		if( mm == null )
			return false;

		return true;
	}

	/**
	 * Keeps the pairing one-to-one. It clears the old destination's back-link, detaches the new
	 * target from its previous source, and then links both ways. For example, with A->X and B->Y,
	 * A.setDestination(Y) leaves X.source and B.destination null and links A with Y. Every node it
	 * touches fires a change, and discardValues is reset.
	 */
	public void setDestination( MetaModel option ) {
		if( option == this )
			throw new IllegalArgumentException( "Cannot have this as destination" );

		if( destination != null ) {
			destination.source = null;
			destination.fireMetaModelChanged();
		}

		if( option != null && option.source != null ) {
			option.source.destination = null;
			option.fireMetaModelChanged();
		}

		destination = option;
		if( destination != null ) {
			discardValues = false;
			destination.source = this;
			destination.fireMetaModelChanged();
		}

		discardValues = false;
		fireMetaModelChanged();
	}

	public void setDiscardValues() {
		setDestination( null );
		// The flag must be set after setDestination, because setDestination resets discardValues
		// to false.
		discardValues = true;

		for( MetaModel child : getChildren() )
        {
			child.setDiscardValues();
		}

		fireMetaModelChanged();
	}

	public boolean canDiscardValues() {
		if( isReadOnly() )
			return false;
		if( isDiscardValues() )
			return false;

		return true;
	}

	public boolean isDiscardValues()
    {
		return discardValues;
	}

	public MetaModel getSource()
    {
		return source;
	}

	public MetaModel getDestination()
    {
		return destination;
	}

	/**
	 * True only when the flag is set, neither this node nor its source nor its destination is a
	 * wildcard, and every child qualifies recursively.
	 */
	public boolean isCopyTransformation()
    {
		if( !copyTransformation )
			return false;
		if( any )
			return false;
		if( source != null && source.any )
			return false;
		if( destination != null && destination.any )
			return false;

		for( MetaModel child : getChildren() )
        {
			if( !child.isCopyTransformation() )
				return false;
		}

		return true;
	}

	public void setDestinationTreeDefaultTransformation( MetaModel option )
    {
		setDestinationTreeInternal( option, true );
	}

	public void setDestinationTree( MetaModel option )
    {
		setDestinationTreeInternal( option, false );
	}

	/**
	 * Pairs this node with option and then each non-wildcard child with option.findBestChild; a
	 * child with no match gets null, which removes its existing pairing. Wildcard children keep
	 * their links unless option is null, in which case every child is unpaired.
	 */
	private void setDestinationTreeInternal( MetaModel option, boolean copyTransformation )
    {
		setDestination( option );

		if( option != null )
			this.copyTransformation = option.copyTransformation = copyTransformation;


		for( MetaModel child : getChildren() )
        {
			if( option != null ) {
				if( !child.isAny() ) {
					child.setDestinationTreeInternal( option.findBestChild( child.getQName() ),
							copyTransformation );
				}
			}
      else
                {
				child.setDestinationTreeInternal( (MetaModel)null, copyTransformation );
            }
		}

		fireMetaModelChanged();
	}

	private MetaModel addMatching( MetaModel metaModel )
    {
		if( metaModel.isElement() ) {
			return addElement( metaModel.getQName() );
		}
    else
            if( metaModel.isAttribute() ) {
				return addAttribute( metaModel.getQName(), null );
			}
    else {
				throw new RuntimeException( metaModel + " is neither element nor attribute" );
			}
	}

	/**
	 * A node is satisfied when it is standard, has a non-wildcard destination or is discarded, and
	 * then every child must be satisfied as well; a leaf needs only its own condition.
	 */
	public boolean isDestinationComplete()
    {
		if( ( isStandardNode() || ( destination != null && !destination.isAny() ) || discardValues ) ) {
			for( MetaModel child : getChildren() )
            {
				if( !child.isDestinationComplete() )
					return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Wildcard children are skipped, so they never make the source incomplete.
	 */
	public boolean isSourceComplete()
    {
		if( source == null && valueForNewElements == null)
			return false;

		for( MetaModel child : getChildren() )
        {
			if( child.isAny() )
				continue;

			if( !child.isSourceComplete() )
				return false;
		}

		return true;
	}

	/**
	 * Separates the namespace declarations from the expression body, rewrites each name to its
	 * destination's name, and then puts a declare namespace line in front for each non-empty
	 * prefix the rewritten body uses. It returns null, after logging, when any name cannot be
	 * mapped or any step throws.
	 */
	public String transformXPath( String xpath )
    {
		try {
			StringToStringMap usingNamespaces = new StringToStringMap();
			String body = extractNamespaces( xpath, usingNamespaces );

			StringToStringMap usedNamespaces = new StringToStringMap();
			String result = transformXPathTokens( usingNamespaces, body, usedNamespaces );

			if( result == null )
				return null;

			StringBuffer header = new StringBuffer();

			for( String prefix : usedNamespaces.keySet())
            {
				if( !StringUtils.isNullOrEmpty( prefix ) ) {
					String namespace = usedNamespaces.get( prefix );
					header.append( "declare namespace " );
					header.append( prefix ).append( "='" ).append( namespace ).append( "'" ).append( ";" );
					header.append( StringUtils.NEWLINE );
				}
			}

			header.append( result );

			return header.toString();
		}
    catch (Exception e) {
			logger.warn( "Could not transform xpath: " + xpath, e );
		}

		return null;
	}

	/**
	 * Splits each line on ';' and trims each part. Parts that start with "declare namespace "
	 * become prefix → quoted URI entries, and other non-empty parts are joined by newlines into
	 * the body. For example, declare namespace a='urn:x';//a:foo gives a → urn:x and the body
	 * //a:foo.
	 */
	private String extractNamespaces( String xpath, StringToStringMap usingNamespaces )
            throws IOException {
		StringBuffer body = new StringBuffer();

		LineNumberReader reader = new LineNumberReader( new StringReader( xpath.trim() ) );
		String line;
		while(( line = reader.readLine()) != null)
		{
			String[] parts = line.split( ";" );

			for( String part : parts )
            {
				part = part.trim();
				if( part.startsWith( "declare namespace " ) ) {
					String ns = part.substring( "declare namespace ".length() );
					String[] p2 = ns.split( "=" );
					String prefix = p2[0];
					String namespace = p2[1];
					int s1 = namespace.indexOf( '\'' );
					int s2 = namespace.lastIndexOf( '\'' );
					usingNamespaces.put( prefix, namespace.substring( s1 + 1, s2 - s1 ) );
				}
        else
        {
                    if (part.length() > 0)
            {
						if( body.length() > 0 ) {
							body.append( StringUtils.NEWLINE );
						}

						body.append( part );
					}
				}
			}
		}

		return body.toString();
	}

	/**
	 * Copies the body token by token, replacing each name token with its destination's local part;
	 * pos marks the end of the last replaced token in the original text.
	 */
	private String transformXPathTokens( StringToStringMap usingNamespaces, String body,
			StringToStringMap usedNamespaces ) throws Exception
    {
		Tokenizer tokenizer = new Tokenizer();
		tokenizer.tokenize( body, 0, -1, 1 );

		StringBuffer result = new StringBuffer();
		int pos = 0;

		// token 0 is the end of input, token 201 a name
		while( tokenizer.currentToken != 0 )
        {
			if( tokenizer.currentToken == 201 ) {
				XPathComponent component = new XPathComponent( tokenizer.currentTokenValue,
						usingNamespaces );

				MetaModel metaModel = findDescendant( component.getNamespace(), component
						.getLocalName() );
				if( metaModel == null ) {
					logger.warn( "Element [" + tokenizer.currentTokenValue + "] not found; "
							+ "Could not transform xpath: " + body );
					return null;
				}

				MetaModel destination = metaModel.getDestination();
				if( destination == null ) {
					logger.warn( "Element [" + tokenizer.currentTokenValue
							+ "] has no destination; " + "Could not transform xpath: " + body );
					return null;
				}

				QName name = destination.getQName();
				String newNamespace = name.getNamespaceURI();
				String prefix = component.getPrefix();
				// A prefix is kept, and possibly renamed, only when the name had one and the
				// destination has a namespace; otherwise the name is written without a prefix.
				if( prefix != null && !StringUtils.isNullOrEmpty( newNamespace ) ) {
					prefix = uniquePrefix( newNamespace, prefix, usedNamespaces );
				}
				else {
					prefix = null;
				}

				// Literal text between the previous name and this one is copied unchanged.
				result.append( body.substring( pos, tokenizer.currentTokenStartOffset ) );
				if( !StringUtils.isNullOrEmpty( prefix ) ) {
					result.append( prefix ).append( ":" );
				}

				result.append( name.getLocalPart() );
				result.append( component.getBraces() );

				// Moves pos past the original token, not past the replacement.
				pos = tokenizer.currentTokenStartOffset + tokenizer.currentTokenValue.length();
			}

			tokenizer.next();
		}

		// Appends any text after the last name.
		if( pos < body.length() )
			result.append( body.substring( pos ) );

		return result.toString();
	}

	/**
	 * Keeps the prefix if it is unused or already bound to the same namespace; otherwise it tries
	 * prefix2 to prefix999 in turn. For example, with a already bound to urn:x, a request for a
	 * with urn:y returns a2 if that is free.
	 */
	private String uniquePrefix( String namespace, String prefix, StringToStringMap usedNamespaces )
            throws Exception {
		String oldNamespace = usedNamespaces.get( prefix );
		if( oldNamespace == null ) {
			usedNamespaces.put( prefix, namespace );
			return prefix;
		}
    else
            if( oldNamespace.equals( namespace ) ) {
				return prefix;
			}

		for( int c = 2; c < 1000; c++ ) {
			String temp = prefix + c;
			if( !usedNamespaces.containsKey( temp ) ) {
				usedNamespaces.put( temp, namespace );
				return temp;
			}
		}

		throw new Exception( "Could not create unique prefix instead of " + prefix );
	}

	/**
	 * Checks the direct children first and then searches each child's subtree in order, so a
	 * direct child wins over a deeper match. A null namespace matches by local name only.
	 */
	private MetaModel findDescendant( String namespace, String localName )
    {
		MetaModel result;
		if( namespace != null) {
			result = findChild( namespace, localName );
		}
    else
            {
			result = findLocalname( localName );
			}

		if( result != null )
			return result;

		for( MetaModel child : getChildren() )
        {
			result = child.findDescendant( namespace, localName );

			if( result != null )
				return result;
        }

		return null;
	}

	/**
	 * Joins local names from the root, for example Envelope with child Body gives /Envelope/Body;
	 * a node without a QName adds an empty segment.
	 */
	public String getPath()
    {
		String path = parent != null ? parent.getPath() : "";

		return path + "/" + getLocalName();
	}

	public void addMetaModelListener( MetaModelListener listener )
    {
		if( listeners == null )
        {
			listeners = new HashSet<MetaModelListener>();
		}

		listeners.add( listener );
	}

	public void removeMetaModelListener( MetaModelListener listener )
    {
		if( listeners != null )
        {
			listeners.remove( listener );
			if( listeners.isEmpty() ) {
				listeners = null;
			}
		}
	}

	/**
	 * Each level passes itself, so an ancestor's listeners receive the ancestor, not the node that
	 * changed; a listener on the root hears every change in the tree. Listeners must not add or
	 * remove listeners on the same node while the set is being iterated.
	 */
	void fireMetaModelChanged()
    {
		if( listeners != null )
        {
			for( MetaModelListener listener : listeners )
            {
				listener.metaModelChanged( this );
			}
		}

		if( parent != null )
        {
			parent.fireMetaModelChanged();
        }
	}
}
