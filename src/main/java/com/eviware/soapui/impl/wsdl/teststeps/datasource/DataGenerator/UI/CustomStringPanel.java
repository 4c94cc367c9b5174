/*
 * Builds the form for a free-text value that can mix plain text with generator macros. The text
 * field is bound to the descriptor's CustomStringProperties: every edit stores the full text and
 * regenerates the sample. An Add Macro button opens a popup menu. Each menu item appends a
 * '%'-prefixed macro with default arguments to the field, so inserting a macro goes through the
 * same listener as typing. The shared duplicate controls, the sample field and the default-value
 * button follow.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CustomStringProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Panel with properties for <value>custom string value</value>
 */
public class CustomStringPanel extends PropertyTypeBasePanel
{
    private static final String CUSTOM_STRING_LABEL = "Custom String";

    /**
     * A single boolean macro with a True/False argument, restored as the field text by
     * setDefaultPostfix.
     */
    private static final String DEFAULT_POSTFIX = "%BOOL(True/False)";

    private static final String VALUE_LABEL = "Value";

    private static final String VALUE_TOOLTIP = "Edit value";

    private static final String ADD_MACRO_LABEL = "Add Macro";

    /**
     * The Date constructor takes years counted from 1900 and zero-based months, hence the
     * subtraction; both values are fixed bounds inserted into the Date and Time macro.
     */
    public static final Date START_DATE = new Date( 2000 - 1900, 0, 1, 0, 0, 0 );
    public static final Date END_DATE = new Date( 2014 - 1900, 11, 17, 10, 11, 12 );

    /**
     * Short date and long time style in the default locale, so the formatted bounds in the macro
     * vary with the locale, unlike the fixed pattern string the macro also carries.
     */
    public static final DateFormat DATE_TIME_FORMAT_FOR_MACRO = DateFormat
            .getDateTimeInstance( DateFormat.SHORT, DateFormat.LONG );

    private JTextField valueField;

    private JButton macroButton;

    private JPopupMenu macroMenu;

    public CustomStringPanel( GeneratorDescriptor descriptor )
    {
        super( descriptor );
        initForm();
    }

    private void initForm()
    {
        SimpleForm form = getForm();
        form.addSpace( 10 );

        valueField = form.appendTextField( VALUE_LABEL, VALUE_TOOLTIP );
        CustomStringProperties prop = ( CustomStringProperties )descriptor.getProperties();
        // The stored value is shown before the listener is attached, so this first setText does
        // not write it back.
        valueField.setText( prop.getValue() );
        valueField.getDocument().addDocumentListener( new DocumentListenerAdapter()
        {
            // Runs on every edit, so each keystroke rewrites the stored value and regenerates the
            // sample; the properties object is fetched anew each time rather than captured.
            @Override public void update( Document document )
            {
                ( ( CustomStringProperties )descriptor.getProperties() ).setValue( valueField.getText() );
                loadSampleTestArea( descriptor );
            }

        } );

        form.addSpace( 5 );

        // The menu must exist before the button's listener can show it.
        buildMacroMenu();
        macroButton = form.addButtonWithoutLabelToTheRight( ADD_MACRO_LABEL, null );
        macroButton.addActionListener( new ActionListener()
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // A y offset equal to the button height places the popup directly below the
                // button.
                macroMenu.show( macroButton, 0, macroButton.getBounds().height );
            }
        } );

        appendDuplicate();
        appendSampleField( 15 );
        appendSetDefaultValueButton();

        loadSampleTestArea( descriptor );
    }

    @Override protected void setDefaultPostfix()
    {
        // The new text passes through the document listener, which stores it in the properties and
        // refreshes the sample.
        valueField.setText( DEFAULT_POSTFIX );
    }

    @Override protected int getSampleType()
    {
        // Only one sample variant exists, so the type is fixed at 0.
        return 0;
    }

    @Override protected String getPanelType()
    {
        return CUSTOM_STRING_LABEL;
    }

    /**
     * Appends at the end of the text wherever the caret is; e.g. "ID-" plus the Integer item
     * becomes "ID-%" + view + "(1,100,false, 1)". Because setText replaces the document content,
     * the listener stores the combined string.
     */
    private void appendToValue( String adding )
    {
        String str = valueField.getText();
        str = str + adding;
        valueField.setText( str );
    }

    private void buildMacroMenu()
    {
        // Builds one item per generator type; each inserts '%' followed by that type's
        // custom-string view and, for generators that take options, a parenthesised list of
        // default arguments.
        macroMenu = new JPopupMenu();
        macroMenu.add( new JMenuItem( new AbstractAction( "Boolean" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // The argument is the same text as the first format option of the boolean panel.
                appendToValue( '%' + GeneratorType.bool.getCustomStringView() + "(True/False)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "City" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.city.getCustomStringView() );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Computer Address" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // IPv4 is the text of the first address type offered by the computer address
                // panel.
                appendToValue( '%' + GeneratorType.compAddress.getCustomStringView() + "(IPv4)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Country" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.country.getCustomStringView() );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Date and Time" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // The two formatted bounds and the fixed pattern are each wrapped in double
                // quotes, and false and four 1s follow unquoted, giving the form
                // %view("start","end","M/d/yyyy KK:mm:ss a",false,1,1,1,1).
                appendToValue( '%' + GeneratorType.dateTime.getCustomStringView() + "(\""
                        + DATE_TIME_FORMAT_FOR_MACRO.format( START_DATE ) + "\",\""
                        + DATE_TIME_FORMAT_FOR_MACRO.format( END_DATE ) + "\",\""
                        + "M/d/yyyy KK:mm:ss a" + "\",false,1,1,1,1)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "E-Mail" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.email.getCustomStringView() );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "GUID" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.guid.getCustomStringView() );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Integer" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // This default list has a space before its last argument, unlike most other
                // macros.
                appendToValue( '%' + GeneratorType.integer.getCustomStringView() + "(1,100,false, 1)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Name" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.name.getCustomStringView() + "(Any,Full)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Phone Number" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.phone.getCustomStringView() + "(XXX-XXX-XXXX)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Real" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // Decimals here are written with a dot regardless of the default locale.
                appendToValue( '%' + GeneratorType.real.getCustomStringView()
                        + "(-102.500,102.500,false,2.50,3)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Social Security Number" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.ssn.getCustomStringView() + "(US)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "State" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.state.getCustomStringView() + "(FULL)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Street Address" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.address.getCustomStringView() );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "String" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // Five arguments after the view: two numbers and four True flags.
                appendToValue( '%' + GeneratorType.string.getCustomStringView()
                        + "(5,10,True,True,True,True)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "United Kingdom Postcode" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.ukPostCode.getCustomStringView() + "(All)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "United States ZIP Code" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                appendToValue( '%' + GeneratorType.usZipCode.getCustomStringView() + "(All)" );
            }
        } ) );
        macroMenu.add( new JMenuItem( new AbstractAction( "Value from Set" )
        {
            @Override public void actionPerformed( ActionEvent e )
            {
                // The arguments are plain comma-separated words with a final True, with no
                // quoting.
                appendToValue( '%' + GeneratorType.valueFromSet.getCustomStringView()
                        + "(Smart,Bear,Software,True)" );
            }
        } ) );
    }
}
