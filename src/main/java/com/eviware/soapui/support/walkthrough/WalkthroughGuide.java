package com.eviware.soapui.support.walkthrough;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The checklist of an editor's walkthrough: a link for each feature shows its slide and checks it; closing the guide
 * stops showing it for this kind of editor.
 */
public class WalkthroughGuide
{
	private final GuidedEditor editor;
	private final JPanel panel = new JPanel( new BorderLayout() );
	private final JButton closeButton = new JButton( "Close" );

	public WalkthroughGuide( GuidedEditor editor, String info )
	{
		this.editor = editor;
		panel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
		panel.add( new JLabel( info ), BorderLayout.NORTH );

		JPanel features = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		for( final WalkthroughFeature feature : editor.getSlidesList() )
		{
			final JButton link = new JButton( feature.getText() );
			link.setBorderPainted( false );
			link.setContentAreaFilled( false );
			link.setSelected( WalkthroughUtils.isFeatureChecked( feature ) );
			link.addActionListener( e -> {
				WalkthroughUtils.setFeatureChecked( feature );
				link.setSelected( true );
				WalkthroughGuide.this.editor.showFeatureSlide( feature );
			} );
			features.add( link );
		}
		panel.add( features, BorderLayout.CENTER );

		closeButton.addActionListener( e -> {
			WalkthroughGuide.this.editor.setNeedShowGuide( false );
			panel.setVisible( false );
		} );
		panel.add( closeButton, BorderLayout.EAST );
	}

	public JComponent getComponent()
	{
		return panel;
	}

	/**
	 * The guide stays: the user can't close it (while on a trial licence)
	 */
	public void disableCloseButton()
	{
		closeButton.setEnabled( false );
	}
}
