// Stand-in for the SoapUI host core: a modal wizard - one page after another, each run by its controller on Next.
package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.x.form.WizardPage;

public class JWizardDialog extends SwingXFormDialog
{
	private final String title;
	private final List<String> pageNames;
	private final Map<String, JComponent> components = new HashMap<String, JComponent>();
	private final Map<String, WizardPage> controllers = new HashMap<String, WizardPage>();
	private JDialog dialog;
	private int width = 600;
	private int height = 400;
	private int current;
	private boolean finished;

	/**
	 * @param pageNames the pages in order
	 * @param formPages the forms of the pages that are forms, by page name
	 */
	public JWizardDialog( String title, String description, List<String> pageNames, Map<String, SwingXForm> formPages )
	{
		super( title, description, new ArrayList<SwingXForm>( formPages.values() ), new DefaultActionList( "Actions" ) );
		this.title = title;
		this.pageNames = new ArrayList<String>( pageNames );
		for( Map.Entry<String, SwingXForm> entry : formPages.entrySet() )
			components.put( entry.getKey(), entry.getValue().getPanel() );
	}

	/**
	 * Sets the controller of the form page of the controller's name.
	 */
	public void addPageController( WizardPage controller )
	{
		controllers.put( controller.getName(), controller );
	}

	/**
	 * Sets the component and controller of the page of the controller's name, adding the page if there is none.
	 */
	public void addPageAndController( JComponent component, WizardPage controller )
	{
		if( !pageNames.contains( controller.getName() ) )
			pageNames.add( controller.getName() );
		components.put( controller.getName(), component );
		controllers.put( controller.getName(), controller );
	}

	@Override
	public void setSize( int width, int height )
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Shows the pages from the first; true when the last page was run with Finish, false when cancelled.
	 */
	@Override
	public boolean show()
	{
		finished = false;
		current = 0;
		dialog = new JDialog( ( java.awt.Frame )null, title, true );
		final CardLayout cards = new CardLayout();
		final JPanel pages = new JPanel( cards );
		for( String name : pageNames )
			pages.add( components.containsKey( name ) ? components.get( name ) : new JPanel(), name );

		final JLabel description = new JLabel();
		final JButton back = new JButton( "< Back" );
		final JButton next = new JButton( "Next >" );
		JButton cancel = new JButton( "Cancel" );

		final Runnable showCurrent = new Runnable()
		{
			public void run()
			{
				String name = pageNames.get( current );
				cards.show( pages, name );
				WizardPage controller = controllers.get( name );
				description.setText( controller == null ? name : controller.getDescription() );
				back.setEnabled( current > 0 && controller != null && controller.canGoBack() );
				next.setText( current == pageNames.size() - 1 ? "Finish" : "Next >" );
			}
		};

		next.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					WizardPage controller = controllers.get( pageNames.get( current ) );
					if( controller != null && !controller.run() )
						return;
					if( current == pageNames.size() - 1 )
					{
						finished = true;
						dialog.setVisible( false );
						return;
					}
					current++ ;
					WizardPage nextController = controllers.get( pageNames.get( current ) );
					if( nextController != null && !nextController.init() )
					{
						current-- ;
						return;
					}
					showCurrent.run();
				}
				catch( Exception ex )
				{
					UISupport.showErrorMessage( ex );
				}
			}
		} );
		back.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				current-- ;
				showCurrent.run();
			}
		} );
		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dialog.setVisible( false );
			}
		} );

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( back );
		buttons.add( next );
		buttons.add( cancel );

		JPanel content = new JPanel( new BorderLayout() );
		content.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		content.add( description, BorderLayout.NORTH );
		content.add( pages, BorderLayout.CENTER );
		content.add( buttons, BorderLayout.SOUTH );
		dialog.setContentPane( content );
		dialog.setSize( width, height );
		dialog.setLocationRelativeTo( null );

		try
		{
			WizardPage first = controllers.get( pageNames.get( 0 ) );
			if( first != null && !first.init() )
				return false;
		}
		catch( Exception e )
		{
			UISupport.showErrorMessage( e );
			return false;
		}
		showCurrent.run();
		dialog.setVisible( true );
		return finished;
	}

	public void dispose()
	{
		if( dialog != null )
			dialog.dispose();
	}
}
