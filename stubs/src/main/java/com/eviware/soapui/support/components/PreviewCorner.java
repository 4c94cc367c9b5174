// Stand-in for the SoapUI host core: the corner button of a scroll pane that shows a preview of the whole view.
package com.eviware.soapui.support.components;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PreviewCorner extends JButton implements ActionListener
{
	private JScrollPane scrollPane;

	public PreviewCorner( JScrollPane scrollPane )
	{
		this.scrollPane = scrollPane;
		setToolTipText( "Shows a preview of the whole content" );
		addActionListener( this );
	}

	public void actionPerformed( ActionEvent e )
	{
		JComponent view = scrollPane == null ? null : ( JComponent )scrollPane.getViewport().getView();
		if( view == null || view.getWidth() == 0 || view.getHeight() == 0 )
			return;

		BufferedImage image = new BufferedImage( view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB );
		view.paint( image.getGraphics() );
		int width = Math.min( 400, view.getWidth() );
		Image preview = image.getScaledInstance( width, view.getHeight() * width / view.getWidth(), Image.SCALE_SMOOTH );
		JOptionPane.showMessageDialog( this, new ImageIcon( preview ), "Preview", JOptionPane.PLAIN_MESSAGE );
	}

	public void release()
	{
		removeActionListener( this );
		scrollPane = null;
	}
}
