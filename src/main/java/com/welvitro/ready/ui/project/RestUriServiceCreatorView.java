/*
 * Builds a panel where the user types a URI, then turns that text into a REST service in the given
 * project. getPanel must run before createService, because createService reads the text field that
 * getPanel creates. A malformed URL is shown in an error dialog and makes createService return
 * false. The URI panel is wrapped in a base panel that could add a help link below it, but
 * getPanel passes no link.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class RestUriServiceCreatorView extends ServiceCreatorView
{
	private static final MessageSupport messages = MessageSupport.getMessages( RestUriServiceCreatorView.class );

	private JTextField restURIPanelUriTextField;
	private WsdlProject project;

	public RestUriServiceCreatorView( WsdlProject project )
	{
		this.project = project;
		armed = true;
	}

	@Override
	public Component getPanel()
	{
		// Zero horizontal insets let the column fill the width; the rows are the title, an 8 px
		// gap, the text field, then the example text directly under it.
		JPanel uriPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]8[]0[]0" ) );
		JLabel label = new JLabel( messages.get( "AddServiceDialog.Item.URI.MainLabel" ) );
		label.setFont( GlobalStyles.titleFont() );
		restURIPanelUriTextField = new JTextField();
		JLabel restURIPanelDescriptionLabel = new JLabel( messages.get( "NewProjectDialog.Item.URI.URIExample" ) );
		restURIPanelDescriptionLabel.setForeground( GlobalStyles.subtleInformationColor() );
		uriPanel.add( label );
		uriPanel.add( restURIPanelUriTextField );
		uriPanel.add( restURIPanelDescriptionLabel );
		uriPanel.setBorder( BorderFactory.createEmptyBorder() );

		// Both link arguments are null, so getBaseServiceViewPanel adds no link row and returns
		// just the padded URI panel.
		return getBaseServiceViewPanel( uriPanel, null, null );
	}

	/**
	 * Places creatorPanel in a growing first row with 8 px padding. A link row is added below only
	 * when both linkUrl and linkLabel have content, so a null or empty value for either leaves it
	 * out.
	 */
	private JPanel getBaseServiceViewPanel( JPanel creatorPanel, String linkUrl, String linkLabel )
	{
		JPanel basePanel = new JPanel( new MigLayout( "wrap", "8[grow, fill]8", "8[grow, fill]4[]8" ) );
		basePanel.setBorder( BorderFactory.createEmptyBorder() );
		basePanel.add( creatorPanel );

		if( StringUtils.hasContent( linkUrl ) && StringUtils.hasContent( linkLabel ) )
		{
			JPanel linkPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]0" ) );
			linkPanel.add( UISupport.createLabelLink( linkUrl, linkLabel ) );
			basePanel.add( linkPanel );
		}

		return basePanel;
	}

	@Override
	public boolean createService()
	{
		RestServiceBuilder restServiceBuilder = new RestServiceBuilder();
		try
		{
			// The text goes to the builder as typed. A MalformedURLException is shown to the user
			// and turns into false. Any other exception is not caught here and propagates.
			restServiceBuilder.createRestService( project, restURIPanelUriTextField.getText() );
			return true;
		}
		catch( MalformedURLException e )
		{
			UISupport.showErrorMessage( e.getMessage() );
		}

		return false;
	}

	@Override
	public String getLabel()
	{
		return messages.get( "NewProjectDialog.Menu.UrlItemName" );
	}
}
