/*
 * Builds a bordered panel that shows one hint at a time, stacking a close button, the hint text,
 * an action button and a do-not-show-again checkbox vertically. showHint fills the label,
 * remembers the hint's setting id, hands the requests to the add-to-TestCase action and makes the
 * panel visible; closeHint only hides it. Ticking or unticking the checkbox writes false or true
 * to the setting of the most recently shown hint, which is the value ProFeatureHint.isEnabled
 * reads. buildActionComponent is protected and runs during construction, so subclasses can replace
 * the action button.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.actions.request.AddRestRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.request.AddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class RequestHintComponent implements HintComponent, ItemListener
{
	private static final MessageSupport messages = MessageSupport.getMessages( RequestHintComponent.class );
	private static final String addToTestCaseIconPath = "/add_to_test_case.png";

	protected final Color BACKGROUND_COLOR = Color.decode( "#FFFFCC" );

	private JPanel panel;

	private JLabel hintLabel = new JLabel();

	private final ModelItem modelItem;
	private final MultiAddRequestToTestCaseAction addToTestCaseAction = new MultiAddRequestToTestCaseAction();
	private JCheckBox dontShowAgainCheckBox;
	/**
	 * Set by showHint; the checkbox handler writes to the setting of whichever hint was shown
	 * last.
	 */
	private String settingId;

	public RequestHintComponent( ModelItem modelItem )
	{
		// Assigned before buildPanel, so an overriding buildActionComponent, which runs during
		// construction, can already read it through getModelItem.
		this.modelItem = modelItem;
		buildPanel();
	}

	protected ModelItem getModelItem()
	{
		return modelItem;
	}

	@Override
	public void showHint( ProFeatureHint hint, AbstractHttpRequest... requests )
	{
		settingId = hint.getSettingId();
		hintLabel.setText( hint.getMessage() );
		addToTestCaseAction.setRequests( requests );
		// The panel is never rebuilt; each call reuses the same label and action and replaces the
		// previous hint's text and requests.
		panel.setVisible( true );
	}

	@Override
	public void closeHint()
	{
		panel.setVisible( false );
	}

	private void buildPanel()
	{
		panel = new JPanel();
		BoxLayout boxLayout = new BoxLayout( panel, BoxLayout.Y_AXIS );
		panel.setLayout( boxLayout );
		panel.setBackground( BACKGROUND_COLOR );
		Border lineBorder = BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() );
		Border emptyBorder = new EmptyBorder( 5, 5, 5, 5 );
		panel.setBorder( BorderFactory.createCompoundBorder( lineBorder, emptyBorder ) );

		JComponent closeHintComponent = buildCloseButtonPanel();
		panel.add( closeHintComponent );
		JComponent hintTextComponent = buildHintLabelPanel();
		panel.add( hintTextComponent );
		// A 5-pixel rigid area separates the hint text from the action button.
		panel.add( Box.createRigidArea( new Dimension( 1, 5 ) ) );
		JComponent actionComponent = buildActionComponent();
		panel.add( actionComponent );
		JComponent checkBoxComponent = buildCheckBoxPanel();
		panel.add( checkBoxComponent );
	}

	private JPanel buildCloseButtonPanel()
	{
		JButton closeHintButton = new JButton( new AbstractAction( "X" )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				closeHint();
			}
		} );
		closeHintButton.setBorderPainted( false );
		closeHintButton.setBackground( BACKGROUND_COLOR );
		// Glue only before the button pushes it to the right edge of its row.
		return wrapInPanel( closeHintButton, true, false );
	}

	private JComponent buildHintLabelPanel()
	{
		hintLabel.setFont( hintLabel.getFont().deriveFont( 14f ) );
		hintLabel.setHorizontalAlignment( JLabel.CENTER );
		return wrapInPanel( hintLabel, true, true );
	}

	protected JComponent buildActionComponent()
	{
		RoundedButton addToTestCaseButton = new RoundedButton( addToTestCaseAction );
		addToTestCaseButton.setBackground( BACKGROUND_COLOR );
		addToTestCaseButton.setFont( addToTestCaseButton.getFont().deriveFont( 12f ) );
		return wrapInPanel( addToTestCaseButton, true, true );
	}

	private JComponent buildCheckBoxPanel()
	{
		dontShowAgainCheckBox = new JCheckBox( messages.get( "RequestHintComponent.CheckBox.Title" ), false );
		dontShowAgainCheckBox.addItemListener( this );
		dontShowAgainCheckBox.setFont( dontShowAgainCheckBox.getFont().deriveFont( 12f ) );
		dontShowAgainCheckBox.setBackground( BACKGROUND_COLOR );
		return wrapInPanel( dontShowAgainCheckBox, true, false );
	}

	/**
	 * Glue on the left only right-aligns the component; glue on both sides centres it.
	 */
	private JPanel wrapInPanel( JComponent component, boolean addGlue1, boolean addGlue2 )
	{
		JPanel subPanel = new JPanel();
		subPanel.setBackground( BACKGROUND_COLOR );
		BoxLayout boxLayout = new BoxLayout( subPanel, BoxLayout.X_AXIS );
		subPanel.setLayout( boxLayout );
		if( addGlue1 )
			subPanel.add( Box.createHorizontalGlue() );
		subPanel.add( component );
		if( addGlue2 )
			subPanel.add( Box.createHorizontalGlue() );
		return subPanel;
	}

	public JComponent getComponent()
	{
		return panel;
	}

	@Override
	public void itemStateChanged( ItemEvent e )
	{
		if( e.getStateChange() == ItemEvent.SELECTED )
		{
			// Selecting the box turns this hint off and deselecting turns it back on, so the
			// choice can be undone while the panel is open.
			SoapUIProCore.getInstance().getSettings().setBoolean( settingId, false );
		}
		else if( e.getStateChange() == ItemEvent.DESELECTED )
		{
			SoapUIProCore.getInstance().getSettings().setBoolean( settingId, true );
		}
	}

	private class MultiAddRequestToTestCaseAction extends AbstractAction
	{
		/**
		 * Replaced on every showHint. It holds the distinct requests from the series hint or the
		 * single changed request.
		 */
		private AbstractHttpRequest[] requests;

		public MultiAddRequestToTestCaseAction()
		{
			putValue( javax.swing.Action.NAME, messages.get( "RequestHintComponent.AddToTestCaseButton.Title" ) );
			putValue( javax.swing.Action.LARGE_ICON_KEY, UISupport.createImageIcon( addToTestCaseIconPath ) );
		}

		public void setRequests( AbstractHttpRequest[] requests )
		{
			this.requests = requests;
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			AddRestRequestToTestCaseAction addRest = new AddRestRequestToTestCaseAction();
			AddRequestToTestCaseAction addSoap = new AddRequestToTestCaseAction();

			// The target TestCase is picked from the project of the first request; a null result
			// leaves every request unadded.
			WsdlTestCase targetTestCase = AbstractAddToTestCaseAction.getTargetTestCase( requests[0].getProject() );
			if( targetTestCase == null )
				return;

			// Each request is added in array order by the action matching its type; requests of
			// any other type are skipped.
			for( AbstractHttpRequest request : requests )
			{
				if( request instanceof RestRequest )
				{
					addRest.addRequest( targetTestCase, ( RestRequest )request, -1 );
				}
				else if( request instanceof WsdlRequest )
				{
					addSoap.addRequest( targetTestCase, ( WsdlRequest )request, -1 );
				}
			}
		}
	}
}
