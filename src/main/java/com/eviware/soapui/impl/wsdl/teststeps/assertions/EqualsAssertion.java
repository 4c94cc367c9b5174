/*
 * Implements an assertion that compares a response, request or property value with an expected
 * value and fails with a message that locates the first difference. The expected value is either
 * literal text or a property read at run time from the project, its test suite, its test case or
 * an earlier step; which one applies depends on whether patternObjectId is set. checkContent
 * drives each check: findDifference walks both values line by line with commonPrefixLength,
 * describeDifference turns the result into text, and any mismatch is thrown as an
 * AssertionException. configure loads one shared EditorDialog with the possible targets and the
 * current settings, shows it, and on OK copies its values back through the setters, which persist
 * the state.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AssertionsUtils.ModelItemView;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.XFormTextField;
import com.sun.istack.internal.NotNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlObject;

public class EqualsAssertion extends WsdlMessageAssertion implements ResponseAssertion
{
	public static final String ID = "Simple Equals";
	public static final String LABEL = "Equals";
	public static final String DESCRIPTION = "Checks that the property value equals some other value.";

	/**
	 * True means characters must match exactly. The constructor reads it with a default of true,
	 * so a configuration without the key compares case-sensitively.
	 */
	private boolean caseSensitive;
	/**
	 * At most one pattern form is in use: either patternText, or patternObjectId together with
	 * patternProperty. The constructor asserts this and clearPattern keeps it in the setters.
	 */
	private String patternText;
	private String patternObjectId;
	private String patternProperty;

	/**
	 * Static, so every instance reuses the same dialog; configure re-initializes it on each call.
	 */
	private static EditorDialog editorDialog;

	/**
	 * Element names under which the settings are read in the constructor and written by
	 * exportConfiguration.
	 */
	private final String patternTextKey = "patternText";
	private final String patternObjectIdKey = "patternObjectId";
	private final String patternPropertyKey = "patternProperty";
	private final String caseSensitiveKey = "caseSensitive";

	public final static String CANT_FIND_MODEL_ITEM = "Cannot find the comparison target item.";
	public final static String CANT_FIND_PROPERTY = "The pattern object does not contain the \"%s\" property";
	/**
	 * Longest pattern text quoted in result messages before abbreviate shortens it.
	 */
	private static final int MAX_PATTERN_LENGTH = 150;
	/**
	 * Message parts that describeDifference and checkContent put together; each %s or %d is filled
	 * in order with the values passed to String.format.
	 */
	static final String NOT_EQUAL_FORMAT = "%s is not equal to [%s]. ";
	static final String FIRST_DIFFERENCE_FORMAT = "The first difference is at line %d, position %d. ";
	static final String EMPTY_FORMAT = "%s is empty unexpectedly.";
	static final String NOT_EMPTY_PATTERN_FORMAT = "%s is not empty while the pattern is empty.";
	static final String PATTERN_LINE_MISSING_FORMAT = "The pattern's line %d [%s] is not present in the %s.";
	static final String LINES_MISSING_FORMAT = "The lines of %s starting from the line %d are not present in the pattern.";
	static final String DIFFERENT_LINES_FORMAT = "Different lines: [%s], [%s].";

	public EqualsAssertion( TestAssertionConfig assertionConfig, Assertable parent )
	{
		super( assertionConfig, parent, true, true, true, true );

		XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader( getConfiguration() );

		patternText = reader.readString( patternTextKey, null );
		patternObjectId = reader.readString( patternObjectIdKey, null );
		patternProperty = reader.readString( patternPropertyKey, null );
		caseSensitive = reader.readBoolean( caseSensitiveKey, true );

		// Both property fields are set together or not at all, and a property target excludes
		// literal text.
		assert patternObjectId == null == (patternProperty == null);
		assert patternObjectId == null || patternText == null;
	}

	protected XmlObject exportConfiguration()
	{
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();

		// Writes only the keys of the active mode, so switching modes does not leave stale keys
		// behind.
		switch( getPatternMode() )
		{
		case Text:
		{
			builder.add( patternTextKey, patternText );
			break;
		}
		case Property:
		{
			builder.add( patternObjectIdKey, patternObjectId );
			builder.add( patternPropertyKey, patternProperty );
			break;
		}
		}// switch

		// The case flag is written in either mode because both modes use it.
		builder.add( caseSensitiveKey, caseSensitive );

		return builder.finish();
	}

	@Override
	protected String internalAssertResponse( MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		// checkContent throws on a mismatch, so a returned string always reports equality.
		return checkContent( messageExchange.getResponseContent(), "Response", isCaseSensitive() );
	}

	@Override
	protected String internalAssertRequest( MessageExchange messageExchange, PropertyExpansionContext context )
			throws AssertionException
	{
		return checkContent( messageExchange.getRequestContent(), "Request", isCaseSensitive() );
	}

	@Override
	protected String internalAssertProperty( TestPropertyHolder source, String propertyName, MessageExchange messageExchange, SubmitContext context )
			throws AssertionException
	{
		// A mismatch surfaces as the exception from checkContent, so "OK" is only returned after a
		// successful match; the descriptive message is dropped here.
		checkContent( source.getPropertyValue( propertyName ), propertyName, isCaseSensitive() );
		return "OK";
	}

	/**
	 * Compares two Unicode code points. When case is ignored, both the upper-case and the
	 * lower-case forms are compared, as String.equalsIgnoreCase does, because some characters
	 * match under only one of the two mappings.
	 */
	private boolean charsMatch( int chara, int reference, boolean caseSensitive )
	{
		if( chara == reference )
			return true;
		if( caseSensitive )
			return false;

		return Character.toUpperCase( chara ) == Character.toUpperCase( reference )
				|| Character.toLowerCase( chara ) == Character.toLowerCase( reference );
	}

	/**
	 * Finds the position of the first character that differs in 'candidate' and
	 * 'reference'. The returned value is zero based.
	 * 
	 * @param candidate
	 * @param reference
	 * @return -1 if 'candidate' equals to 'reference', zero based index of the
	 *         first different char otherwise
	 */
	private int commonPrefixLength( @NotNull
	String candidate, @NotNull
	String reference, boolean caseSensitive )
	{
		// The whole-string check comes first so equal strings return -1 without walking them.
		if( caseSensitive ? candidate.equals( reference ) : candidate.equalsIgnoreCase( reference ) )
			return -1;

		int result = 0;
		// Stops at the end of the shorter string; for "ab" against "abc" the loop ends after two
		// matches and returns 2, so the position just past the shorter line is reported.
		for( int i = 0; i < candidate.length() && i < reference.length(); )
		{
			int c1 = candidate.codePointAt( i );
			int c2 = reference.codePointAt( i );

			if( !charsMatch( c1, c2, caseSensitive ) )
				break;

			// i advances by the code point's char count while result counts code points, so a
			// surrogate pair counts as one position; "abc" against "abd" returns 2.
			i += Character.charCount( c1 );
			result++;
		}
		return result;
	}

	/**
	 * Holds the 1-based line and position of the first mismatch plus the two lines at that point;
	 * a null line means that value had no line there.
	 */
	static class Difference
	{
		public int diffLineNo;
		public int diffPos;
		public String lineOf1;
		public String lineOf2;

		public Difference( int diffLineNo, int diffPos, String lineOf1, String lineOf2 )
		{
			this.diffLineNo = diffLineNo;
			this.diffPos = diffPos;
			this.lineOf1 = lineOf1;
			this.lineOf2 = lineOf2;
		}
	};

	/**
	 * Finds the line and position of the first character that differs in
	 * 'candidate' and 'reference'
	 * 
	 * @param candidate
	 * @param reference
	 * @return null if 'candidate' is equal to 'reference'; otherwise diffLineNo
	 *         and diffPos are the 1 based line No & position of the char that
	 *         first differs in 'candidate' and 'reference'; if the '\n' at the
	 *         end of a line was not found for 'reference', then lineOf2 is not
	 *         null; if the end of data was reached in 'candidate' before the
	 *         lines of the 'reference' ended, then lineOf1 is not null
	 */
	private Difference findDifference( String candidate, String reference, boolean caseSensitive )
	{
		try
		{
			if( candidate == null )
			{
				return reference == null ? null : new Difference( 1, 1, null, new BufferedReader(
						new StringReader( reference ) ).readLine() );
			}
			if( reference == null )
			{
				return new Difference( 1, 1, new BufferedReader( new StringReader( candidate ) ).readLine(), null );
			}

			// BufferedReader.readLine drops \n, \r and \r\n terminators, so "a\r\n" and "a"
			// compare as equal and a trailing line break does not count as a difference.
			BufferedReader reader1 = new BufferedReader( new StringReader( candidate ) );
			BufferedReader reader2 = new BufferedReader( new StringReader( reference ) );

			for( int lineNo = 0;; lineNo++ )
			{
				String lineOf1;
				String lineOf2;
				// The non-short-circuit & ensures both readers advance on every pass; with && the
				// second line would not be read when the first is non-null and the lines would
				// fall out of step.
				if( ( lineOf1 = reader1.readLine() ) == null & ( lineOf2 = reader2.readLine() ) == null )
				{
					return null;
				}
				// Reached only when at least one line is non-null; | again evaluates both sides.
				if( lineOf1 == null | lineOf2 == null )
				{
					// One of the lines is null, while the other is not.
					// This means that some lines in one of the strings
					// are not present in the other.
					return new Difference( lineNo + 1, 1, lineOf1, lineOf2 );
				}

				int posDifferent = commonPrefixLength( lineOf1, lineOf2, caseSensitive );
				if( posDifferent != -1 )
				{
					return new Difference( lineNo + 1, posDifferent + 1, lineOf1, lineOf2 );
				}
			}
		}
		catch( IOException nosense )
		{
			// Reading from String Reader
			return null;
		}
	}

	private String describeDifference( Difference d, String candidateName )
	{
		String description;
		if( d.lineOf2 != null && d.lineOf1 != null )
		{
			description = String.format( DIFFERENT_LINES_FORMAT, d.lineOf1, d.lineOf2 );
		}
		else if( d.lineOf1 == null )
		{
			if( d.diffLineNo == 1 )
			{
				return String.format( EMPTY_FORMAT, candidateName );
			}
			else
			{
				description = String.format( PATTERN_LINE_MISSING_FORMAT, d.diffLineNo, d.lineOf2, candidateName );
			}
		}
		else
		{
			if( d.diffLineNo == 1 )
			{
				return String.format( NOT_EMPTY_PATTERN_FORMAT, candidateName );
			}
			else
			{
				description = String.format( LINES_MISSING_FORMAT, candidateName, d.diffLineNo );
			}
		}
		return String.format( FIRST_DIFFERENCE_FORMAT, d.diffLineNo, d.diffPos ) + description;
	}

	/**
	 * Keeps maxLength - 2 characters and appends "...", so a 200-character value with maxLength
	 * 150 becomes 148 characters plus "...", 151 in all; below 3 it keeps maxLength characters.
	 */
	private String abbreviate( String value, int maxLength )
	{
		if( value == null )
			return null;
		if( value.length() <= maxLength )
			return value;

		return value.substring( 0, maxLength >= 3 ? maxLength - 2 : maxLength ) + "...";
	}

	/**
	 * contentLabel names the checked value in every message, for example "Response" or the
	 * property name. The pattern mode decides where the expected value comes from.
	 */
	private String checkContent( String content, String contentLabel, boolean caseSensitive )
			throws AssertionException
	{
		switch( getPatternMode() )
		{
		case Text:
		{
			// The getter rather than the field is read here; the local name hides the field.
			String patternText = getPatternText();
			Difference diff = findDifference( content, patternText, caseSensitive );
			if( diff == null )
			{
				return contentLabel + " is equal to [" + abbreviate( patternText, MAX_PATTERN_LENGTH ) + "]";
			}
			else
			{
				String description = describeDifference( diff, contentLabel );
				throw new AssertionException( new AssertionError( String.format( NOT_EQUAL_FORMAT, contentLabel,
						abbreviate( patternText, MAX_PATTERN_LENGTH ) ) + description ) );
			}
		}
		case Property:
		{
			ModelItem targetItem = null;
			// The target is looked up at check time within the project of the owning test step, so
			// a renamed or deleted target surfaces only when the assertion runs.
			Project project = ModelSupport.getModelItemProject( getAssertable().getTestStep() );
			if( project != null )
			{
				// The project itself is matched by id first, and every other item is searched
				// inside it.
				if( patternObjectId.equals( project.getId() ) )
					targetItem = project;
				else
					targetItem = ModelSupport.findModelItemById( patternObjectId, project );
			}

			if( targetItem == null )
			{
				throw new AssertionException( new AssertionError( CANT_FIND_MODEL_ITEM ) );
			}
			// A target that is not a property holder gives the same message as a missing property.
			if( !( targetItem instanceof TestPropertyHolder ) )
			{
				throw new AssertionException( new AssertionError( String.format( CANT_FIND_PROPERTY, patternProperty ) ) );
			}

			TestPropertyHolder targetHolder = (TestPropertyHolder)targetItem;
			if( !targetHolder.hasProperty( patternProperty ) )
			{
				throw new AssertionException( new AssertionError( String.format( CANT_FIND_PROPERTY, patternProperty ) ) );
			}

			// The property value may be null; findDifference treats null as an input with no
			// lines.
			Difference diff = findDifference( content, targetHolder.getPropertyValue( patternProperty ), caseSensitive );
			if( diff == null )
			{
				return contentLabel + " is equal to the " + patternProperty + " property of " + targetItem.getName();
			}
			else
			{
				String description = describeDifference( diff, contentLabel );
				throw new AssertionException( new AssertionError( String.format( "%s is not equal to the %s property of %s. %s",
						contentLabel, patternProperty, targetItem.getName(), description ) ) );
			}
		}
		default:
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Mode is derived from patternObjectId only, so Text is returned also when no pattern has been
	 * set.
	 */
	public OperandMode getPatternMode()
	{
		if( patternObjectId != null )
			return OperandMode.Property;

		return OperandMode.Text;
	}

	public String getPatternText()
	{
		return patternText;
	}

	public String getPatternObjectId()
	{
		return patternObjectId;
	}

	public String getPatternProperty()
	{
		return patternProperty;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	/**
	 * Clearing all three fields before a setter assigns new values keeps the constructor's
	 * invariants: one pattern form at a time.
	 */
	private void clearPattern()
	{
		patternText = null;
		patternObjectId = null;
		patternProperty = null;
	}

	public void setPatternText( String value )
	{
		clearPattern();
		patternText = value;

		// Each setter writes the full state back to the configuration right away.
		setConfiguration( exportConfiguration() );
	}

	public void setPatternProperty( String objectId, String property )
	{
		clearPattern();
		patternObjectId = objectId;
		patternProperty = property;

		setConfiguration( exportConfiguration() );
	}

	public void setCaseSensitive( boolean value )
	{
		caseSensitive = value;

		setConfiguration( exportConfiguration() );
	}

	/**
	 * Shows the 'configure' dialog and handles the 'show' invocation.
	 * 
	 * @return always true
	 */
	@Override
	public boolean configure()
	{
		// Created lazily on first use and then shared by all instances.
		if( editorDialog == null )
		{
			editorDialog = new EditorDialog();
		}

		// The target list is rebuilt before setting the mode and pattern, because setPatternObject
		// can only select an object that is among the options.
		editorDialog.initialize( collectComparisonTargets() );
		editorDialog.setOperandMode( getPatternMode() );

		if( getPatternMode() == OperandMode.Text )
		{
			editorDialog.setPatternText( getPatternText() );
			// The dialog shows "Ignore Case", so the stored flag is inverted when passed in and
			// again when read back.
			editorDialog.setCaseInsensitive( !isCaseSensitive() );
		}
		else if( getPatternMode() == OperandMode.Property )
		{
			// The object is chosen before the property, because the property choices offered come
			// from the selected object via valueChanged.
			editorDialog.setPatternObject( getPatternObjectId() );
			editorDialog.setPatternProperty( getPatternProperty() );
			editorDialog.setCaseInsensitive( !isCaseSensitive() );
		}

		if( editorDialog.show() )
		{
			if( editorDialog.getOperandMode() == OperandMode.Text )
			{
				setPatternText( editorDialog.getPatternText() );
				setCaseSensitive( !editorDialog.isCaseInsensitive() );
			}
			else if( editorDialog.getOperandMode() == OperandMode.Property )
			{
				setPatternProperty( editorDialog.getPatternObject(), editorDialog.getPatternProperty() );
				setCaseSensitive( !editorDialog.isCaseInsensitive() );
			}

			setConfiguration( exportConfiguration() );
		}

		return true;
	}

	/**
	 * Returns the project, test suite and test case of the owning step, followed by the steps
	 * before it that are neither assertion steps nor disabled; the owning step and later steps are
	 * never offered. Without an owning step the list is empty.
	 */
	private List<TestModelItem> collectComparisonTargets()
	{
		TestStep currentStep = AssertionsUtils.getOwningTestStep( this );
		if( currentStep == null )
			return new ArrayList<TestModelItem>(); // No owning test step

		List<TestStep> steps = currentStep.getTestCase().getTestStepList();

		List<TestModelItem> result = new ArrayList<TestModelItem>();

		result.add( currentStep.getTestCase().getTestSuite().getProject() );
		result.add( currentStep.getTestCase().getTestSuite() );
		result.add( currentStep.getTestCase() );

		int currentStepIndex = currentStep.getTestCase().getIndexOfTestStep( currentStep );
		for( int i = 0; i < currentStepIndex; i++ )
		{
			TestStep step = steps.get( i );
			if( step instanceof AssertionTestStep )// Exclude assertion test steps
				continue;

			if( step.isDisabled() ) // Remove disabled test steps
				continue;

			result.add( step );
		}

		return result;
	}

	/**
	 * Wraps the configure form. It listens to the mode and object fields to show fields and fill
	 * property choices, and it validates the object, property and text fields according to the
	 * selected mode.
	 */
	static class EditorDialog implements XFormFieldListener, XFormFieldValidator
	{
		private final XFormDialog dialog;
		private final XForm form;

		private final XFormOptionsField modeField;

		private final XFormTextField patternTextField;
		private final XFormField caseInsensitiveField;

		private final XFormOptionsField patternObjectField;
		private final XFormOptionsField patternPropertyField;
		/**
		 * Remembers the last value given to setCaseInsensitive, which isCaseInsensitive returns
		 * while the checkbox is hidden.
		 */
		private boolean caseInsensitive = false;

		private static final String TARGET_LABEL = "Target";
		/**
		 * Placeholder first entry of the object list, meaning no object is chosen.
		 */
		private static final AssertionsUtils.ModelItemView NO_OBJECT_ITEM = new AssertionsUtils.ModelItemView(
				"< Select Object >" );
		private static final String SELECT_PROPERTY_LABEL = "< Select Property >";
		private static final String NO_PROPERTY_LABEL = "< No Accessible Property >";

		public EditorDialog()
		{
			XFormDialogBuilder builder = XFormFactory.createDialogBuilder( LABEL + " Assertion" );

			form = builder.createForm( "Basic" );

			modeField = form.addComboBox( TARGET_LABEL, EqualsAssertion.OperandMode.values(),
					"Equality check target" );

			patternTextField = form.addTextField( "Target Text",
					"The text which equality to the source will be checked.", XForm.FieldType.TEXTAREA );

			patternObjectField = form.addComboBox( "Target Object", new Object[] { NO_OBJECT_ITEM },
					"The object which property will be used for equality check." );
			patternObjectField.setProperty( "iconProperty", "icon" );

			patternPropertyField = form.addComboBox( "Target Object Property", new Object[] { NO_PROPERTY_LABEL },
					"The property which will be used for equality check." );
			patternPropertyField.setEnabled( false );

			caseInsensitiveField = form.addCheckBox( "Ignore Case", "Ignore case in comparison" );

			// Run once before the listeners are registered and before dialog is assigned, so the
			// field visibility matches the initial mode; valueChanged checks dialog for null for
			// this reason.
			valueChanged( modeField, modeField.getValue(), null );

			modeField.addFormFieldListener( this );
			patternObjectField.addFormFieldListener( this );
			patternObjectField.addFormFieldValidator( this );
			patternPropertyField.addFormFieldValidator( this );
			patternTextField.addFormFieldValidator( this );

			dialog = builder.buildDialog( builder.buildOkCancelHelpActions( "/structure/assertions/property/content/equals" ),
					"Specify options", UISupport.OPTIONS_ICON );
		}

		/**
		 * Matches by toString, since the form reports values as strings; returns null for a null
		 * name or no match.
		 */
		private Object findOption( XFormOptionsField field, String name )
		{
			if( name == null )
				return null;

			for( Object option : field.getOptions() )
			{
				if( name.equals( option.toString() ) )
				{
					return option;
				}
			}

			return null;
		}

		@Override
		public void valueChanged( XFormField sourceField, String newValue, String oldValue )
		{
			if( sourceField == modeField )
			{
				// newValue is the mode label, not the enum name, so it is compared with
				// toString().
				boolean text = OperandMode.Text.toString().equals( newValue );
				boolean targetProperty = OperandMode.Property.toString().equals( newValue );

				form.setComponentVisibility( patternTextField, text );
				form.setComponentVisibility( patternObjectField, targetProperty );
				form.setComponentVisibility( patternPropertyField, targetProperty );
				form.setComponentVisibility( caseInsensitiveField, text || targetProperty );

				// Clearing the text when leaving Text mode means a later switch back starts empty.
				if( !text )
					patternTextField.setValue( null );

				if( dialog != null )
					dialog.adjustSize();
			}
			else if( sourceField == patternObjectField )
			{
				ModelItemView patternObjectValue = (ModelItemView)findOption( this.patternObjectField, newValue );
				// An entry without an object leaves only the no-property label and disables the
				// property list.
				if( patternObjectValue.getObject() == null )
				{
					patternPropertyField.setOptions( new Object[] { NO_PROPERTY_LABEL } );
					patternPropertyField.setEnabled( false );
				}
				else
				{
					String[] propertyNames = patternObjectValue.getObject().getPropertyNames();
					String[] propertyNamePlusLabel;
					if( propertyNames == null || propertyNames.length == 0 )
					{
						propertyNamePlusLabel = new String[] { NO_PROPERTY_LABEL };
						patternPropertyField.setEnabled( false );
					}
					else
					{
						// Puts the selection prompt before the names, so ["a","b"] becomes ["<
						// Select Property >","a","b"] and the user must pick a real name.
						propertyNamePlusLabel = new String[propertyNames.length + 1];
						System.arraycopy( propertyNames, 0, propertyNamePlusLabel, 1, propertyNames.length );
						propertyNamePlusLabel[0] = SELECT_PROPERTY_LABEL;
						patternPropertyField.setEnabled( true );
					}
					patternPropertyField.setOptions( propertyNamePlusLabel );
				}
			}
		}

		public OperandMode getOperandMode()
		{
			// Converts the combo's label back to a mode; fromLabel gives null if no label matches.
			return OperandMode.fromLabel( modeField.getValue() );
		}

		public void setOperandMode( OperandMode mode )
		{
			OperandMode oldMode = getOperandMode();

			// Returns early when the mode is unchanged; otherwise selects it and calls
			// valueChanged directly so visibility is updated.
			if( oldMode == mode )
				return;

			modeField.setSelectedOptions( new Object[] { mode } );
			valueChanged( modeField, mode.toString(), oldMode.toString() );
		}

		public String getPatternText()
		{
			return patternTextField.getValue();
		}

		public void setPatternText( String value )
		{
			patternTextField.setValue( value );
		}

		public boolean isCaseInsensitive()
		{
			// Reads the checkbox only while it is visible; otherwise returns the value remembered
			// by setCaseInsensitive.
			if( form.getComponentVisibility( caseInsensitiveField ) )
			{
				return Boolean.parseBoolean( caseInsensitiveField.getValue() );
			}
			return caseInsensitive;
		}

		public void setCaseInsensitive( boolean value )
		{
			caseInsensitive = value;
			caseInsensitiveField.setValue( value ? "true" : "false" );
		}

		/**
		 * Selects the option whose model item id equals id; a null or empty id selects the option
		 * that has no object. If none matches, the assert fires.
		 */
		public void setPatternObject( String id )
		{
			for( Object object : patternObjectField.getOptions() )
			{
				if( ( (ModelItemView)object ).getObject() != null )
				{
					if( !StringUtils.isNullOrEmpty( id ) && id.equals( ( (ModelItemView)object ).getObject().getId() ) )
					{
						patternObjectField.setSelectedOptions( new Object[] { object } );
						return;
					}
				}
				else if( StringUtils.isNullOrEmpty( id ) )
				{
					patternObjectField.setSelectedOptions( new Object[] { object } );
					return;
				}
			}
			assert false;
		}

		public String getPatternObject()
		{
			// Returns null when nothing is selected or when the selected entry has no object, and
			// otherwise the id of the item.
			Object[] selectedValues = patternObjectField.getSelectedOptions();
			if( selectedValues == null || selectedValues.length == 0 )
				return null;

			assert selectedValues.length == 1;

			if( ( (ModelItemView)selectedValues[0] ).getObject() == null )
				return null; // Unselected

			return ( (ModelItemView)selectedValues[0] ).getObject().getId();
		}

		public String getPatternProperty()
		{
			// Both placeholder labels map to null so they are never stored as a property name.
			if( NO_PROPERTY_LABEL.equals( patternPropertyField.getValue() )
					|| SELECT_PROPERTY_LABEL.equals( patternPropertyField.getValue() ) )
				return null;

			return patternPropertyField.getValue();
		}

		public void setPatternProperty( String propertyLabel )
		{
			patternPropertyField.setValue( propertyLabel );
		}

		/**
		 * Resets the dialog for one configure call: clears the text, rebuilds the object list with
		 * the placeholder at index 0 followed by one view per target, so three targets give four
		 * options, and selects the placeholder.
		 */
		public void initialize( List<TestModelItem> comparisonTargets )
		{
			patternTextField.setValue( null );

			String oldPatternObjectValue = patternObjectField.getValue();
			// Options are emptied before the new ones are set, dropping the previous assertion's
			// targets.
			patternObjectField.setOptions( new Object[0] );

			ModelItemView[] items = new ModelItemView[comparisonTargets.size() + 1];

			items[0] = NO_OBJECT_ITEM;

			for( int i = 0; i < items.length - 1; i++ )
			{
				items[i + 1] = new ModelItemView( comparisonTargets.get( i ) );
			}

			patternObjectField.setOptions( items );
			patternObjectField.setSelectedOptions( new Object[] { NO_OBJECT_ITEM } );

			// valueChanged is called by hand only when the previous value differed, so the
			// property list is reset to match the placeholder.
			if( !NO_OBJECT_ITEM.toString().equals( oldPatternObjectValue ) )
			{
				valueChanged( patternObjectField, NO_OBJECT_ITEM.toString(), oldPatternObjectValue );
			}
		}

		public boolean show()
		{
			return dialog.show();
		}

		/**
		 * Returns an empty array when the field is valid. In Property mode an object and a real
		 * property name are both required; in Text mode the text must be non-empty. Fields that do
		 * not belong to the current mode always pass.
		 */
		@Override
		public ValidationMessage[] validateField( XFormField field )
		{
			if( getOperandMode() == OperandMode.Property )
			{
				if( field == patternObjectField && StringUtils.isNullOrEmpty( getPatternObject() ) )
				{
					return new ValidationMessage[] { new ValidationMessage( "Please select the target object",
							patternObjectField ) };
				}
				if( field == patternPropertyField )
				{
					if( StringUtils.isNullOrEmpty( patternPropertyField.getValue() )
							|| SELECT_PROPERTY_LABEL.equals( patternPropertyField.getValue() ) )
					{
						return new ValidationMessage[] { new ValidationMessage( "Please select the property from the list.",
								patternPropertyField ) };
					}
					else if( NO_PROPERTY_LABEL.equals( patternPropertyField.getValue() ) )
					{
						// The no-property label means either no object is chosen or the chosen
						// object has no properties, so the message names the object field in both
						// cases.
						if( StringUtils.isNullOrEmpty( getPatternObject() ) )
						{
							return new ValidationMessage[] { new ValidationMessage( "Please select the target object",
									patternObjectField ) };
						}
						else
						{
							return new ValidationMessage[] { new ValidationMessage(
									"The selected object has no accessible properties. Please select another object and then select its property.",
									patternObjectField ) };
						}
					}
				}
			}
			else if( getOperandMode() == OperandMode.Text && field == patternTextField )
			{
				if( StringUtils.isNullOrEmpty( patternTextField.getValue() ) )
				{
					return new ValidationMessage[] { new ValidationMessage( "Please enter the pattern text.",
							patternTextField ) };
				}
			}
			return new ValidationMessage[] {};
		}
	}

	/**
	 * The label is what the mode combo shows and what valueChanged and getOperandMode compare
	 * against.
	 */
	public static enum OperandMode
	{
		Text( "Text" ), Property( "Other Property" );

		private String label;

		private OperandMode( String label )
		{
			this.label = label;
		}

		@Override
		public String toString()
		{
			return label;
		}

		/**
		 * Reverse of toString; returns null for a label that matches no mode.
		 */
		static OperandMode fromLabel( String label )
		{
			for( OperandMode optionMode : OperandMode.values() )
			{
				if( optionMode.toString().equals( label ) )
					return optionMode;
			}
			return null;
		}
	}

	/**
	 * Registers the assertion under ID and LABEL in the "Property Content" category.
	 */
	public static class Factory extends AbstractTestAssertionFactory
	{
		public Factory()
		{
			super( ID, LABEL, EqualsAssertion.class );
		}

		@Override
		public Class<? extends WsdlMessageAssertion> getAssertionClassType()
		{
			return EqualsAssertion.class;
		}

		@Override
		public AssertionListEntry getAssertionListEntry()
		{
			return new AssertionListEntry( ID, LABEL, DESCRIPTION );
		}

		@Override
		public String getCategory()
		{
			return "Property Content";
		}

		@Override
		public boolean canAssert( TestPropertyHolder modelItem, String property )
		{
			// Accepts any property holder and property name.
			return true;
		}
	}

}
