// Stand-in for the SoapUI host core: Swing message, question and progress dialogs.
package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

public class SwingDialogs implements XDialogs
{
	public SwingDialogs()
	{
	}

	/**
	 * @param parent the component the dialogs belong to; they open over the main frame
	 */
	public SwingDialogs( Component parent )
	{
	}

	public void showErrorMessage( String message )
	{
		UISupport.showErrorMessage( message );
	}

	public void showInfoMessage( String message )
	{
		UISupport.showInfoMessage( message );
	}

	public boolean confirm( String question, String title )
	{
		return UISupport.confirm( question, title );
	}

	public XProgressDialog createProgressDialog( final String label, final int length, final String initialValue,
			final boolean canCancel )
	{
		return new XProgressDialog()
		{
			private final JProgressBar progressBar = new JProgressBar( 0, Math.max( length, 1 ) );

			{
				progressBar.setIndeterminate( true );
			}

			public void setDeterminate()
			{
				progressBar.setIndeterminate( false );
			}

			public void run( final Worker worker ) throws Exception
			{
				final XProgressMonitor monitor = new XProgressMonitor()
				{
					public void setProgress( final int value, final String text )
					{
						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								progressBar.setValue( value );
								progressBar.setString( text );
								progressBar.setStringPainted( text != null );
							}
						} );
					}
				};
				if( UISupport.isHeadless() || !SwingUtilities.isEventDispatchThread() )
				{
					worker.construct( monitor );
					worker.finished();
					return;
				}

				// modal dialog while the worker runs on its own thread
				final JDialog dialog = new JDialog( UISupport.getMainFrame(), label, true );
				JPanel panel = new JPanel( new BorderLayout( 5, 5 ) );
				panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
				panel.add( new JLabel( initialValue ), BorderLayout.NORTH );
				panel.add( progressBar, BorderLayout.CENTER );
				if( canCancel )
				{
					JButton cancelButton = new JButton( "Cancel" );
					cancelButton.addActionListener( new ActionListener()
					{
						public void actionPerformed( ActionEvent e )
						{
							worker.onCancel();
						}
					} );
					panel.add( cancelButton, BorderLayout.SOUTH );
				}
				dialog.getContentPane().add( panel );
				dialog.pack();
				UISupport.centerDialog( dialog );

				final Exception[] failure = new Exception[1];
				Thread thread = new Thread( new Runnable()
				{
					public void run()
					{
						try
						{
							worker.construct( monitor );
						}
						catch( RuntimeException e )
						{
							failure[0] = e;
						}
						finally
						{
							SwingUtilities.invokeLater( new Runnable()
							{
								public void run()
								{
									dialog.dispose();
								}
							} );
						}
					}
				}, label );
				thread.start();
				dialog.setVisible( true );
				thread.join();
				if( failure[0] != null )
					throw failure[0];
				worker.finished();
			}
		};
	}
}
