/*
 * Maps an XML Schema simple type to a handler that supplies a JFormattedTextField formatter, a
 * field width, a tooltip and an optional picker action. Factory chooses the handler from the
 * type's primitive builtin code: numeric primitives get a NumberTypeHandler, while URI, duration
 * and date/time kinds get a SimpleTypeHandler. Any other type yields null. Both handlers convert
 * between field text and XmlBeans values through their formatter. getValue and getString wrap
 * those conversions so that a parse failure hands back the raw input instead of throwing.
 * setDefaultValue supplies the value that conversion falls back to when the text does not parse.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDateAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDateTimeAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDayAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectMonthAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectMonthDayAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectTimeAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectYearAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectYearMonthAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SetDurationAction;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlDuration;
import org.apache.xmlbeans.XmlGDay;
import org.apache.xmlbeans.XmlGMonth;
import org.apache.xmlbeans.XmlGMonthDay;
import org.apache.xmlbeans.XmlGYear;
import org.apache.xmlbeans.XmlGYearMonth;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlTime;

public interface ContentTypeHandler
{
	public static class Factory
	{
		/**
		 * Returns null when the type has no primitive type or its primitive is not listed below,
		 * such as string or boolean, so callers must handle a null handler.
		 */
		public static ContentTypeHandler getTypeHandler( SchemaType type, boolean allowEmpty, ContentEditor editor )
		{
			ContentTypeHandler result = null;

			SchemaType primitive = type.getPrimitiveType();
			if( primitive != null )
			{
				switch( primitive.getBuiltinTypeCode() )
				{
					case SchemaType.BTC_ANY_URI :
						result = new SimpleTypeHandler( XmlAnyURI.Factory.newInstance(), allowEmpty, 20, "anyURI", null );
						break;
					case SchemaType.BTC_DOUBLE :
					case SchemaType.BTC_DECIMAL :
					case SchemaType.BTC_FLOAT :
					{
						// The width is refined from the nearest builtin type. Unlisted kinds such
						// as double, float or short keep 15 columns.
						int columnCount = 15;

						XmlAnySimpleType value = type.newValue( null );

						// Walks up to the builtin ancestor. For example, a user restriction of
						// xs:unsignedByte resolves to BTC_UNSIGNED_BYTE and gets 4 columns, while
						// one of xs:int gets 12.
						switch( findBuiltinType( type ).getBuiltinTypeCode() )
						{
						case SchemaType.BTC_INT :
							columnCount = 12;
							break;
						case SchemaType.BTC_DECIMAL:
							columnCount =  12;
							break;
						case SchemaType.BTC_INTEGER:
							columnCount =  12;
							break;
						case SchemaType.BTC_LONG:
							columnCount =  12;
							break;
						case SchemaType.BTC_BYTE:
							columnCount =  4;
							break;
						case SchemaType.BTC_NON_POSITIVE_INTEGER:
							columnCount =  12;
							break;
						case SchemaType.BTC_NON_NEGATIVE_INTEGER:
							columnCount =  12;
							break;
						case SchemaType.BTC_POSITIVE_INTEGER:
							columnCount =  12;
							break;
						case SchemaType.BTC_NEGATIVE_INTEGER:
							columnCount =  12;
							break;
						case SchemaType.BTC_UNSIGNED_LONG:
							columnCount =  12;
							break;
						case SchemaType.BTC_UNSIGNED_INT:
							columnCount =  12;
							break;
						case SchemaType.BTC_UNSIGNED_SHORT:
							columnCount =  6;
							break;
						case SchemaType.BTC_UNSIGNED_BYTE:
							columnCount =  4;
							break;
						}

						result = new NumberTypeHandler( type, value, allowEmpty, null, columnCount );
						break;
					}
					case SchemaType.BTC_DURATION :
					{
						// Each date, time and duration handler is built with the editor passed in,
						// so its picker action can act on that same editor.
						result = new SimpleTypeHandler( XmlDuration.Factory.newInstance(), allowEmpty, 15,
								"Duration : PnYn MnDTnH nMnS, for example P10Y0M0D for a duration of 10 years",
								new SetDurationAction( editor ) );
						break;
					}
					case SchemaType.BTC_DATE_TIME :
					{
						result = new SimpleTypeHandler( XmlDateTime.Factory.newInstance(), allowEmpty, 25,
								"DateTime : YYYY-MM-DDThh:mm:ss.sss: with optional timezone +/-HH:MM\n"
										+ "Examples: 2001-07-05T12:23:01.0002, 1654-10-15T11:00+06:00", new SelectDateTimeAction(
										editor ) );
						break;
					}
					case SchemaType.BTC_TIME:
					{
						result = new SimpleTypeHandler( XmlTime.Factory.newInstance(), allowEmpty, 12,
								"Time : hh:mm:ss.sss with optional timezone +/-HH:MM\n"
										+ "Examples: 15:02, 18:01:01+06:00", new SelectTimeAction( editor ) );
						break;
					}
					case SchemaType.BTC_DATE:
					{
						result = new SimpleTypeHandler( XmlDate.Factory.newInstance(), allowEmpty, 20,
								"Date : YYYY-MM-DD with optional timezone +/-HH:MM\n"
										+ "Examples: 1999-01-07, 2002-02-02+05:00", new SelectDateAction( editor ) );
						break;
					}
					case SchemaType.BTC_G_YEAR_MONTH:
					{
						result = new SimpleTypeHandler( XmlGYearMonth.Factory.newInstance(), allowEmpty, 10,
								"YearMonth : YYYY-MM with optional timezone +/-HH:MM\n"
										+ "Examples: 2002-12, 1999-01+01:00", new SelectYearMonthAction( editor ) );
						break;
					}
					case SchemaType.BTC_G_YEAR:
					{
						result = new SimpleTypeHandler( XmlGYear.Factory.newInstance(), allowEmpty, 7,
								"Year : YYYY with optional timezone +/-HH:MM\n"
										+ "Examples: 2002, 1999+01:00", new SelectYearAction( editor ) );
						break;
					}
					case SchemaType.BTC_G_MONTH_DAY:
					{
						result = new SimpleTypeHandler( XmlGMonthDay.Factory.newInstance(), allowEmpty, 9,
								"MonthDay : --MM-DD with optional timezone +/-HH:MM\n"
										+ "Examples: --12-01, --01-12-05:00", new SelectMonthDayAction( editor ) );
						break;
					}
					case SchemaType.BTC_G_DAY:
					{
						result = new SimpleTypeHandler( XmlGDay.Factory.newInstance(), allowEmpty, 8,
								"Day : ---DD with optional timezone +/-HH:MM\n"
										+ "Examples: ---07, ---12+06:00", new SelectDayAction( editor ) );
						break;
					}
					case SchemaType.BTC_G_MONTH:
					{
						result = new SimpleTypeHandler( XmlGMonth.Factory.newInstance(), allowEmpty, 8,
								"Month : --MM with optional timezone +/-HH:MM\n" + "Examples: --07, --12+06:00",
								new SelectMonthAction( editor ) );
						break;
					}
				}
			}

			return result;
		}

		/**
		 * Follows base types until it reaches an XmlBeans builtin type.
		 */
		private static SchemaType findBuiltinType( SchemaType type )
		{
			while( !type.isBuiltinType() )
				type = type.getBaseType();

			return type;
		}
	}

	/**
	 * Converts field text to values validated by the schema type itself, and takes range bounds
	 * from the type's min and max facets.
	 */
	public static class NumberTypeHandler implements ContentTypeHandler
	{
		private NumberFormatter formatter;
		private final SchemaType schemaType;
		private final boolean allowEmpty;
		private String defaultValue;
		private Action editAction;
		private final int columns;

		@SuppressWarnings("serial")
		public NumberTypeHandler( SchemaType schemaType, final XmlAnySimpleType value, boolean allowEmpty,
										  Action editAction, int columns )
		{
			this.schemaType = schemaType;
			this.allowEmpty = allowEmpty;
			this.editAction = editAction;
			this.columns = columns;

			formatter = new NumberFormatter()
			{
				@Override
				public Object stringToValue( String text ) throws ParseException
				{
					// Surrounding whitespace is dropped before any check, so "  " counts as empty.
					text = text.trim();
					try
					{
						// An allowed empty field yields the empty string, not null or zero.
						if( text.length() == 0 && allowEmpty )
						{
							return "";
						}
						else
						{
							// Parsing and validation are delegated to the schema type. A lexically
							// invalid or out-of-facet value throws here and falls into the catch
							// block.
							return NumberTypeHandler.this.schemaType.newValue( text );
						}
					}
					catch( RuntimeException e )
					{
						// Text shaped like a "${...}" property expansion is kept as plain text
						// rather than rejected as a non-number.
						if( text != null && text.startsWith( "${" ) && text.endsWith( "}" ) )
						{
							return text;
						}
						else if( text.length() == 0 )
						{
							// Empty text that is not allowed becomes the number parsed from "0".
							return super.stringToValue( "0" );
						}
						else
						{
							// Any other unparsable text maps to the value from setDefaultValue,
							// which is null if that was never called.
							return NumberTypeHandler.this.defaultValue;
						}
					}
				}

				@Override
				public String valueToString( Object value ) throws ParseException
				{
					try
					{
						if( value instanceof XmlAnySimpleType )
							return ( ( XmlAnySimpleType )value ).getStringValue();
						else if( value instanceof BigDecimal )
						{
							// toPlainString avoids exponent notation, so a BigDecimal of 1E+3
							// shows as "1000".
							return ( ( BigDecimal )value ).toPlainString();
						}
						else
						{
							return value == null ? null : String.valueOf( value );
						}
					}
					catch( RuntimeException e )
					{
						// Runtime failures are turned into ParseException so that getString can
						// fall back to toString.
						throw new ParseException( e.getMessage(), 0 );
					}
				}
			};

			// Commits the value on each valid edit instead of waiting for focus loss.
			formatter.setCommitsOnValidEdit( true );

			// The inclusive facet is preferred. If only the exclusive one exists, its value is
			// used as the formatter bound.
			XmlAnySimpleType maxFacet = schemaType.getFacet( SchemaType.FACET_MAX_INCLUSIVE );
			if( maxFacet == null )
				maxFacet = schemaType.getFacet( SchemaType.FACET_MAX_EXCLUSIVE );
			if( maxFacet != null )
			{
				formatter.setMaximum( new BigDecimal( maxFacet.getStringValue() ) );
			}

			XmlAnySimpleType minFacet = schemaType.getFacet( SchemaType.FACET_MIN_INCLUSIVE );
			if( minFacet == null )
				minFacet = schemaType.getFacet( SchemaType.FACET_MIN_EXCLUSIVE );
			if( minFacet != null )
			{
				formatter.setMinimum( new BigDecimal( minFacet.getStringValue() ) );
			}
		}

		@Override
		public NumberFormatter getFormatter()
		{
			return formatter;
		}

		@Override
		public Action getEditAction()
		{
			return editAction;
		}

		@Override
		public int getColumns()
		{
			return columns;
		}

		@Override
		public String getTooltip()
		{
			// Concatenates the facets in a fixed order. For example, minInclusive 1 and
			// maxInclusive 10 give "(1 - 10)", and a type with no facets gives "()".
			String tip = "(";

			SchemaType schemaType = this.schemaType;

			XmlAnySimpleType minFacet = schemaType.getFacet( SchemaType.FACET_MIN_INCLUSIVE );
			if( minFacet == null )
				minFacet = schemaType.getFacet( SchemaType.FACET_MIN_EXCLUSIVE );
			if( minFacet != null )
			{
				tip += minFacet.getStringValue();
			}

			XmlAnySimpleType maxFacet = schemaType.getFacet( SchemaType.FACET_MAX_INCLUSIVE );
			if( maxFacet == null )
				maxFacet = schemaType.getFacet( SchemaType.FACET_MAX_EXCLUSIVE );
			if( maxFacet != null )
			{
				tip += " - " + maxFacet.getStringValue();
			}

			// An enumeration facet is shown only when there is no pattern facet.
			XmlAnySimpleType patternFacet = schemaType.getFacet( SchemaType.FACET_PATTERN );
			if( patternFacet == null )
				patternFacet = schemaType.getFacet( SchemaType.FACET_ENUMERATION );

			if( patternFacet != null )
			{
				tip += patternFacet.getStringValue();
			}

			XmlAnySimpleType lengthFacet = schemaType.getFacet( SchemaType.FACET_LENGTH );
			if( lengthFacet != null )
			{
				tip += lengthFacet.getStringValue();
			}

			XmlAnySimpleType minLengthFacet = schemaType.getFacet( SchemaType.FACET_MIN_LENGTH );
			if( minLengthFacet != null )
			{
				tip += " " + minLengthFacet.getStringValue();
			}

			XmlAnySimpleType maxLengthFacet = schemaType.getFacet( SchemaType.FACET_MAX_LENGTH );
			if( maxLengthFacet != null )
			{
				tip += ":" + maxLengthFacet.getStringValue();
			}

			return tip + ")";
		}

		@Override
		public Object getValue( String fieldValue )
		{
			try
			{
				// Any ParseException can only come from the super call for empty text. In that
				// case the raw field text is returned unchanged.
				return formatter.stringToValue( fieldValue );
			}
			catch( ParseException e )
			{
				return fieldValue;
			}
		}

		@Override
		public String getString( Object fieldValue )
		{
			try
			{
				return formatter.valueToString( fieldValue );
			}
			catch( ParseException e )
			{
				return fieldValue == null ? null : fieldValue.toString();
			}
		}

		@Override
		public void setDefaultValue( String defaultValue )
		{
			this.defaultValue = defaultValue;
		}
	}

	/**
	 * Edits URI, duration and date/time values by setting the text on a single XmlBeans instance
	 * of the matching type, with a fixed tooltip and an optional picker action.
	 */
	public static class SimpleTypeHandler implements ContentTypeHandler
	{
		/**
		 * One instance is reused for every parse. Each successful stringToValue returns this same
		 * object, so an earlier result changes whenever new text is parsed.
		 */
		private final XmlAnySimpleType value;
		private DefaultFormatter formatter;
		private final boolean allowEmpty;
		private final String tooltip;
		private final int columns;
		private final Action editAction;
		private String defaultValue;
		/**
		 * Holds the XmlString built for the last property-expansion text, and is cleared whenever
		 * text parses normally.
		 */
		private XmlString lastValue;

		public SimpleTypeHandler( XmlAnySimpleType value, boolean allowEmpty, int columns, String tooltip, Action editAction )
		{
			this.value = value;
			this.allowEmpty = allowEmpty;
			this.columns = columns;
			this.editAction = editAction;
			// The tooltip is converted once with StringUtils.toHtml at construction, not on each
			// getTooltip call.
			this.tooltip = tooltip == null ? null : StringUtils.toHtml( tooltip );

			formatter = new DefaultFormatter()
			{
				@Override
				public Object stringToValue( String text ) throws ParseException
				{
					try
					{
						// The text is not trimmed here, unlike the numeric handler. An allowed
						// empty field yields null, which valueToString shows as the default value.
						if( text.length() == 0 && allowEmpty )
						{
							return null;
						}
						else
						{
							// setStringValue throws for text that is not valid for this type,
							// which sends control to the catch block.
							SimpleTypeHandler.this.value.setStringValue( text );
							lastValue = null;
							return SimpleTypeHandler.this.value;
						}
					}
					catch( RuntimeException e )
					{
						// Text is kept only if it contains "${" and its first '}' is past index 2.
						// For "${x}", '}' sits at 3, so it is wrapped as an XmlString. For "${}",
						// '}' sits at 2, so the default value is returned instead.
						if( text.indexOf( "${" ) < 0 || text.indexOf( '}' ) <= 2 )
						{
							return defaultValue;
						}

						lastValue = XmlString.Factory.newValue( text );
						return lastValue;
					}
				}

				@Override
				public String valueToString( Object value ) throws ParseException
				{
					try
					{
						// Null maps to the default value, not to an empty string.
						return value instanceof XmlAnySimpleType ? ( ( XmlAnySimpleType )value ).getStringValue()
								: value == null ? defaultValue : value.toString();
					}
					catch( RuntimeException e )
					{
						throw new ParseException( e.getMessage(), 0 );
					}
				}
			};

			// Commits the value on each valid edit, so the field's value follows the text as it is
			// typed.
			formatter.setCommitsOnValidEdit( true );
		}

		@Override
		public int getColumns()
		{
			return columns;
		}

		@Override
		public Action getEditAction()
		{
			return editAction;
		}

		@Override
		public JFormattedTextField.AbstractFormatter getFormatter()
		{
			return formatter;
		}

		@Override
		public String getTooltip()
		{
			return tooltip;
		}

		@Override
		public Object getValue( String fieldValue )
		{
			try
			{
				// On a ParseException the raw field text is returned unchanged.
				return formatter.stringToValue( fieldValue );
			}
			catch( ParseException e )
			{
				return fieldValue;
			}
		}

		@Override
		public String getString( Object fieldValue )
		{
			try
			{
				return formatter.valueToString( fieldValue );
			}
			catch( ParseException e )
			{
				return fieldValue == null ? null : fieldValue.toString();
			}
		}

		@Override
		public void setDefaultValue( String defaultValue )
		{
			this.defaultValue = defaultValue;
		}
	}

	/**
	 * Returns the formatter that converts between the field text and the value object.
	 */
	javax.swing.JFormattedTextField.AbstractFormatter getFormatter();

	/**
	 * Gives the preferred width of the text field in columns.
	 */
	int getColumns();

	/**
	 * Parses field text into a value, returning the raw text on a parse failure.
	 */
	Object getValue( String fieldValue );

	/**
	 * Returns the picker action for the field, or null if the type has none.
	 */
	Action getEditAction();

	String getTooltip();

	/**
	 * Formats a value as field text, falling back to toString or null on failure.
	 */
	String getString( Object fieldValue );

	/**
	 * Sets the value that conversion falls back to when the text cannot be parsed.
	 */
	void setDefaultValue( String defaultValue );
}
