package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.support.UrlSchemaLoader;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaLoader;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * Class that map types against subtypes.
 */
public class SubTypeMap {

	/**
	 * Maps subtypes by QName.
	 */
	private HashMap<QName, List<SchemaType>> subTypesByName = new HashMap<QName, List<SchemaType>>();

	/**
	 * Builds the map from the context's schema type system, or loads schemas from the context URL
	 * when the context has none. If neither yields a type system, the map stays empty and every
	 * lookup returns null.
	 */
	SubTypeMap(WsdlContext context) throws Exception {
		SchemaTypeSystem stypes = context.getSchemaTypeSystem();
		if (stypes == null) {
			SchemaLoader loader = new UrlSchemaLoader(context.getUrl());
			stypes = SchemaUtils.loadSchemaTypes(loader.getBaseURI(), loader);
		}
		if (stypes == null) {
			return;
		}

		for (SchemaType type : stypes.globalTypes()) {
			SchemaType baseType = type.getBaseType();
			QName baseQName = baseType == null ? null : baseType.getName();
			// Only derivations from named, non-built-in base types are recorded. Types with an
			// anonymous base, or one from the XML Schema namespace, are skipped.
			if (baseQName != null && !"http://www.w3.org/2001/XMLSchema".equals(baseQName.getNamespaceURI())) {
				addSubType(baseQName, type);
			}
		}
	}

	/**
	 * Lists are created on first use, so a base name with no subtypes has no entry rather than an
	 * empty list.
	 */
	private void addSubType(QName baseQName, SchemaType type) {
		List<SchemaType> subTypes = getSubTypes(baseQName);
		if (subTypes == null) {
			subTypes = new ArrayList<SchemaType>();
			subTypesByName.put(baseQName, subTypes);
		}
		subTypes.add(type);
	}

	/**
	 * Gets a list of SchemaType objects that can be substituted for given
	 * SchemaType.
	 * 
	 * @return List or null.
	 */
	public List<SchemaType> getSubTypes(SchemaType type) {
		return getSubTypes(type.getName());
	}

	/**
	 * Gets a list of SchemaType objects that can be substituted for a type with
	 * given name.
	 * 
	 * @return List or null.
	 */
	public List<SchemaType> getSubTypes(QName baseTypeName) {
		if (subTypesByName == null) {
			return null;
		}
		return subTypesByName.get(baseTypeName);
	}
}
