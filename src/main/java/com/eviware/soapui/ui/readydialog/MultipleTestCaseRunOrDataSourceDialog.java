/*
 * Modal confirmation dialog that offers two choices for a test suite: run it, or add data to its
 * test cases. Both choices sit in one selector group whose listener acts as soon as the selected
 * value changes. Choosing run shows the suite's panel, starts the run and opens its transaction
 * log. Choosing add data hides this dialog and, when the suite has test cases, opens the multiple
 * data source dialog. In both cases the dialog is hidden, not disposed.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MultipleTestCaseRunOrDataSourceDialog extends JDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( MultipleTestCaseRunOrDataSourceDialog.class );

	private WsdlTestSuite testSuite;
	/**
	 * Null when the one-argument constructor is used; only the data selector receives it.
	 */
	private final LicenseManagerService licenseManagerService;

	private BoxSelector<String> runSelector;
	private BoxSelector<String> dataSourceSelector;

	public MultipleTestCaseRunOrDataSourceDialog( WsdlTestSuite testSuite )
	{
		this( testSuite, null );
	}

	public MultipleTestCaseRunOrDataSourceDialog( WsdlTestSuite testSuite, LicenseManagerService licenseManagerService )
	{
		super();
		this.testSuite = testSuite;
		this.licenseManagerService = licenseManagerService;

		JPanel contentPanel = new JPanel( new MigLayout( "", "grow,fill", "grow,fill" ) );
		setContentPane( contentPanel );
		contentPanel.setBackground( Color.white );
		setTitle( "Confirmation" );

		// The title panel docks across the top, and the selector panel fills the rest, centred.
		contentPanel.add( createTitlePanel(), "dock north, gap 5 5 5 5" );

		contentPanel.add( createSelectorPanel(), "al center" );

		setIconImages( SoapUI.getFrameIcons() );
		setLocationRelativeTo( UISupport.getMainFrame() );

		DialogSupport.addEscapeAction( this );

		setModal( true );
		setResizable( false );

		pack();
		repaint();
	}

	private JPanel createSelectorPanel()
	{
		JPanel root = new JPanel( new FlowLayout( FlowLayout.CENTER, 30, 0 ) );

		runSelector = new BoxSelector<String>(
				messages.get( "MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Label" ),
				messages.get( "MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Description" ),
				messages.get( "MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Action" ) );

		// The extra arguments, true, the license service and this dialog, go only to the data
		// choice; the run choice takes just its label, description and action text.
		dataSourceSelector = new BoxSelector<String>(
				messages.get( "MultipleTestCaseRunOrDataSourceDialog.AddData.Label" ),
				messages.get( "MultipleTestCaseRunOrDataSourceDialog.AddData.Description" ),
				messages.get( "MultipleTestCaseRunOrDataSourceDialog.AddData.Action" ), true, licenseManagerService, this );

		// Grouping both selectors lets one listener react to either choice; the listener then
		// checks which one is selected.
		BoxSelectorGroup<String> boxGroup = new BoxSelectorGroup<String>(
				Arrays.asList( runSelector, dataSourceSelector ) );
		boxGroup.addSelectedValueChangeListener( new BoxSelectorChange() );
		root.add( boxGroup );
		return root;
	}

	private JPanel createTitlePanel()
	{
		JPanel titlePanel = new JPanel( new MigLayout( "wrap", "[fill,grow]", "[fill,grow][fill,grow]" ) );
		titlePanel.setBackground( Color.white );

		JLabel titleLabel = new JLabel();
		// The text is wrapped in HTML so a font colour can be set inline around the localised
		// message.
		titleLabel.setText( new StringBuilder( "<html><font color='#1270AA'>" )
				.append( messages.get( "MultipleTestCaseRunOrDataSourceDialog.DialogTitle.Description" ) )
				.append( "</font></html>" ).toString() );
		titleLabel.setFont( GlobalStyles.bigTitleFont() );
		titleLabel.setHorizontalAlignment( SwingConstants.CENTER );
		titlePanel.add( titleLabel );

		JLabel titleQuestionLabel = new JLabel();
		titleQuestionLabel.setText( new StringBuilder( "<html><font color='#686868'>" )
				.append( messages.get( "MultipleTestCaseRunOrDataSourceDialog.Dialog.Question" ) )
				.append( "</font></html>" ).toString() );

		titleQuestionLabel.setFont( GlobalStyles.subTitleFont() );
		titleQuestionLabel.setHorizontalAlignment( SwingConstants.CENTER );
		titlePanel.add( titleQuestionLabel );
		return titlePanel;
	}


	private class BoxSelectorChange implements PropertyChangeListener
	{
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			// Run is checked first, so if both report selected, only the run path is taken.
			if( runSelector.isSelected() )
			{
				// The panel shown for the suite is cast to ProWsdlTestSuiteDesktopPanel, which
				// runs the suite and opens the transaction log for all of it; the dialog hides
				// only after both calls.
				ProWsdlTestSuiteDesktopPanel panel = ( ProWsdlTestSuiteDesktopPanel )UISupport.selectAndShow( testSuite );
				panel.runModelItem( false );
				panel.showSingleTransactionLog( null, testSuite );
				MultipleTestCaseRunOrDataSourceDialog.this.setVisible( false );
			}
			else if( dataSourceSelector.isSelected() )
			{
				// Hidden before the next dialog opens; when the suite has no test cases, the
				// dialog just closes.
				MultipleTestCaseRunOrDataSourceDialog.this.setVisible( false );

				if( !testSuite.getTestCaseList().isEmpty() )
				{
					UISupport.showDialog( new CreateMultipleDataSourceDialog( testSuite ) );
				}
			}
		}
	}
}
