package com.eviware.soapui.support.editor.views.xml.form2.xml;

import java.math.BigInteger;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaField;
import org.apache.xmlbeans.SchemaType;

/**
 * What the schema says about an element or attribute: its name, type and number of occurrences.
 */
public abstract class SchemaItem
{
	public static final int UNBOUNDED = Integer.MAX_VALUE;

	public abstract QName getName();

	public abstract SchemaType getSchemaType();

	public abstract int getMinOccurs();

	/**
	 * The maximum number of occurrences, UNBOUNDED if there is no limit.
	 */
	public abstract int getMaxOccurs();

	public abstract boolean isAttribute();

	private static int toInt( BigInteger value, int valueIfNull )
	{
		if( value == null )
			return valueIfNull;
		return value.bitLength() < 32 ? value.intValue() : UNBOUNDED;
	}

	public static class TypeSchemaItem extends SchemaItem
	{
		private final SchemaType type;
		private final QName name;
		private final int minOccurs;
		private final int maxOccurs;
		private final boolean attribute;

		public TypeSchemaItem( SchemaType type, QName name, int minOccurs, int maxOccurs, boolean attribute )
		{
			this.type = type;
			this.name = name;
			this.minOccurs = minOccurs;
			this.maxOccurs = maxOccurs;
			this.attribute = attribute;
		}

		public QName getName()
		{
			return name;
		}

		public SchemaType getSchemaType()
		{
			return type;
		}

		public int getMinOccurs()
		{
			return minOccurs;
		}

		public int getMaxOccurs()
		{
			return maxOccurs;
		}

		public boolean isAttribute()
		{
			return attribute;
		}
	}

	/**
	 * The item of a schema field, e.g. a global element.
	 */
	public static class FieldSchemaItem extends SchemaItem
	{
		private final SchemaField field;

		public FieldSchemaItem( SchemaField field )
		{
			this.field = field;
		}

		public QName getName()
		{
			return field.getName();
		}

		public SchemaType getSchemaType()
		{
			return field.getType();
		}

		public int getMinOccurs()
		{
			return toInt( field.getMinOccurs(), 1 );
		}

		public int getMaxOccurs()
		{
			return toInt( field.getMaxOccurs(), UNBOUNDED );
		}

		public boolean isAttribute()
		{
			return field.isAttribute();
		}
	}

	static int minOccursOf( BigInteger value )
	{
		return toInt( value, 1 );
	}

	static int maxOccursOf( BigInteger value )
	{
		return toInt( value, UNBOUNDED );
	}
}
