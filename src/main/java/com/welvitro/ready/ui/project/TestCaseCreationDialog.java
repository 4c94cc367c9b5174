/*
 * After a REST project is created, a modal dialog asks whether to stay or to create a test case
 * for the given request. The static show builds the question panel, and the instance show(JPanel)
 * adds a separator and an OK/Cancel row, then blocks until a button listener hides the dialog and
 * records the choice in selectedValue. Only OK acts: it saves the choices to settings and, if
 * "create" was picked, adds a test suite and test case holding the request and brings it into
 * view. Closing the window any other way leaves selectedValue at -1, which is handled like Cancel.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class TestCaseCreationDialog
{
	private static final MessageSupport messageSupport = MessageSupport.getMessages( TestCaseCreationDialog.class );
	private static final int OK_OPTION = 0;
	private static final int CANCEL_OPTION = 1;
	private static final int QUESTION_FONT_SIZE = 16;
	private static final int TEXT_FONT_SIZE = 13;
	private static final String BUTTON_CONSTRAINT = "w 75!, h 23!";
	private static final String TEXT_LABEL_CONSTRAINT = "h min!, gapx 16";

	/**
	 * Stays -1 unless OK or Cancel is pressed, so a dialog closed from its frame matches neither
	 * OK nor any action.
	 */
	private int selectedValue = -1;
	private JCheckBox rememberSelection;

	public static void show( final WsdlProject project, final RestRequest restRequest, final Settings settings )
	{
		// Six rows: question, 16 px gap, stay button, stay text, 8 px gap, create button, create
		// text, 16 px gap, help link.
		final JPanel panel = new JPanel( new MigLayout( "wrap", "16[fill, grow]16", "0[]16[]0[min!]8[]0[min!]16[]0" ) )
		{
			private static final int SPACING = 40;

			@Override
			public Dimension getPreferredSize()
			{
				Dimension preferredSize = super.getPreferredSize();
				// Height is the children's preferred heights plus 40, which matches the 16 + 8 +
				// 16 px row gaps in the layout. Width still comes from the layout.
				int heightPref = SPACING;
				for( Component c : getComponents() )
				{
					heightPref += c.getPreferredSize().height;
				}
				return new Dimension( preferredSize.width, heightPref );
			}
		};

		ButtonGroup buttoGroup = new ButtonGroup();

		final JLabel questionText = new JLabel( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.TopQuestion" ) );
		questionText.setFont( createFont( questionText, QUESTION_FONT_SIZE, false ) );
		panel.add( questionText );

		final JRadioButton stayButton = new JRadioButton( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.StayButton" ) );
		// "Stay" starts selected, so pressing OK without changing anything creates no test case.
		stayButton.setSelected( true );
		stayButton.setFont( createFont( stayButton, TEXT_FONT_SIZE, true ) );
		panel.add( stayButton );
		final JLabel stayLabel = new JLabel( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.StayText" ) );
		stayLabel.setForeground( GlobalStyles.getSubtleInformationColor() );
		stayLabel.setFont( createFont( stayLabel, TEXT_FONT_SIZE, false ) );
		panel.add( stayLabel, TEXT_LABEL_CONSTRAINT );
		// Both radio buttons join this group, so selecting one clears the other.
		buttoGroup.add( stayButton );

		final JRadioButton createButton = new JRadioButton( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.CreateCase" ) );
		createButton.setFont( createFont( createButton, TEXT_FONT_SIZE, true ) );
		panel.add( createButton );
		final JLabel createLabel = new JLabel( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.CreateCaseText" ) );
		createLabel.setFont( createFont( createLabel, TEXT_FONT_SIZE, false ) );
		createLabel.setForeground( GlobalStyles.getSubtleInformationColor() );

		panel.add( createLabel, TEXT_LABEL_CONSTRAINT );
		buttoGroup.add( createButton );

		JLabel helpLabel = UISupport.createLabelLink( "/projects/services/intro/cases",
				messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.Help" ) );
		helpLabel.setFont( createFont( helpLabel, TEXT_FONT_SIZE, false ) );
		panel.add( helpLabel );

		TestCaseCreationDialog dialog = new TestCaseCreationDialog();
		// Blocks here until the modal dialog is hidden. The radio buttons are read only after it
		// returns.
		int value = dialog.show( panel );

		if( value == OK_OPTION )
		{
			// Settings are written only on OK, so Cancel or closing the window leaves them
			// unchanged.
			persistChoices( settings, createButton.isSelected(), dialog.dontAskAgain() );
			if( createButton.isSelected() )
			{
				createTestCase( project, restRequest );
			}
		}
	}

	/**
	 * Keeps the font name and replaces the size. bold forces BOLD; otherwise the component's
	 * current style is kept, so an italic label stays italic.
	 */
	private static Font createFont( Component component, int fontSize, boolean bold )
	{
		Font labelFont = component.getFont();
		int fontStyle = bold ? Font.BOLD : labelFont.getStyle();

		return new Font( labelFont.getFontName(), fontStyle, fontSize );
	}

	/**
	 * The don't-show flag is always written. The create preference is stored only when "don't ask
	 * again" is checked, so an unchecked box leaves any earlier stored preference as it was.
	 */
	private static void persistChoices( Settings settings, boolean createTestCaseSelected, boolean dontAskAgainSelected )
	{
		settings.setBoolean( UISettings.DONT_SHOW_TEST_CASE_CREATION_OPTION, dontAskAgainSelected );

		if( dontAskAgainSelected )
		{
			settings.setBoolean( UISettings.CREATE_TESTCASE_ON_REST_PROJECT_CREATION, createTestCaseSelected );
		}
	}

	private static void createTestCase( WsdlProject project, RestRequest restRequest )
	{
		// The service comes from the request's resource. For a service named "Pets", this yields a
		// suite "Pets TestSuite" and a case "Pets TestCase" whose single REST step is "Request 1".
		RestService service = restRequest.getResource().getInterface();
		WsdlTestSuite testSuite = project.addNewTestSuite( service.getName() + " TestSuite" );
		WsdlTestCase testCase = testSuite.addNewTestCase( service.getName() + " TestCase" );
		testCase.addTestStep( RestRequestStepFactory.createConfig( restRequest, "Request 1" ) );

		UISupport.selectAndShow( testCase, ModuleType.SOAPUI_NG.getId() );
	}

	private int show( JPanel dialogPanel )
	{
		String title = messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.ProjectIsCreated" );

		// Owned by the main frame and modal, so setVisible(true) below blocks until a button
		// listener hides the dialog.
		final JDialog dialog = new JDialog( UISupport.getMainFrame(), title, true );
		dialog.getContentPane().setLayout( new BorderLayout() );
		dialog.setResizable( false );

		JPanel content = new JPanel( new MigLayout( "wrap", "0[fill, grow]0", "16[]8[]8[]8" ) );
		dialog.getContentPane().add( content, BorderLayout.CENTER );
		// "h pref!" fixes the question panel at the height its getPreferredSize override computes.
		content.add( dialogPanel, "h pref!" );
		JPanel bottomBorder = new JPanel();
		bottomBorder.setBorder( BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() ) );
		// This empty panel, 1 px tall with a line border, draws a horizontal separator above the
		// buttons.
		content.add( bottomBorder, "h 1!" );
		content.add( createButtonArea( dialog ) );
		dialog.revalidate();
		dialog.pack();
		dialog.setLocationRelativeTo( UISupport.getMainFrame() );
		dialog.setVisible( true );

		// Holds the value set by the pressed button's listener, or -1 if neither was pressed.
		return selectedValue;
	}

	private JPanel createButtonArea( final JDialog dialog )
	{
		// The first column grows, pushing OK and Cancel to the right edge.
		JPanel buttonPanel = new JPanel( new MigLayout( "", "8[fill, grow]8[]8[]8", "0[]0" ) );

		// rememberSelection exists only after createButtonArea runs inside show(JPanel), so
		// dontAskAgain must not be called before that.
		rememberSelection = new JCheckBox( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.DontAsk" ) );
		buttonPanel.add( rememberSelection );

		JButton okButton = new JButton( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.Ok" ) );
		okButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// The value is set before the dialog is hidden, so it is in place when the blocked
				// setVisible call in show returns.
				selectedValue = OK_OPTION;
				dialog.setVisible( false );
			}
		} );
		buttonPanel.add( okButton, BUTTON_CONSTRAINT );

		JButton cancelButton = new JButton( messageSupport.get( "NewProjectDialog.Item.Description.OptionDialog.Cancel" ) );
		cancelButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				selectedValue = CANCEL_OPTION;
				dialog.setVisible( false );
			}
		} );
		buttonPanel.add( cancelButton, BUTTON_CONSTRAINT );

		return buttonPanel;
	}

	public boolean dontAskAgain()
	{
		return rememberSelection.isSelected();
	}
}
