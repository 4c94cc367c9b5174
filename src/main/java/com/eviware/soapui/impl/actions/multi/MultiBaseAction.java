package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIMultiAction;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the actions performed on several selected model items at once (copy, move, delete), each through a dialog
 * listing the sources, the destination and the settings. Multi editing needs a Pro licence. The navigator offers them
 * when several items are selected.
 */
public abstract class MultiBaseAction implements SoapUIMultiAction
{
	public static final String CAPTION_ID = "caption";
	public static final String DESCRIPTION_ID = "description";
	public static final String DIALOG_OK_ID = "dialog.ok";
	public static final String DIALOG_SOURCE_DESCRIPTION_ID = "dialog.source.description";
	public static final String SOURCE_TABLE_UNKNOWN_VALUE_ID = "sourcetable.unknownvalue";
	public static final String SOURCE_TABLE_COLUMN_UNKNOWN_ID = "sourcetable.columnunknown";
	public static final String NO_LICENSE_ID = "nolicense";

	private static final MessageSupport baseMessages = MessageSupport.getMessages( MultiBaseAction.class );

	private final String name;
	private final String caption;
	private final String description;

	public MultiBaseAction( String name, String caption, String description )
	{
		this.name = name;
		this.caption = caption;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getCaption()
	{
		return caption;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Performs the action on those of the items it applies to; the destination is the item the action was invoked on.
	 */
	public abstract void perform( ModelItem[] items, Object destinationObject );

	public abstract boolean applies( ModelItem modelItem );

	/**
	 * The dialog of a multi action: sources on top, destination in the middle, settings below, then the buttons.
	 */
	public abstract class MultiBaseDialog extends JDialog
	{
		private final JButton okButton;

		protected MultiBaseDialog( Frame owner, String title )
		{
			super( owner, title, false );

			JPanel content = new JPanel( new BorderLayout() );
			content.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
			// the sources take the height left over by the destination, the settings and the buttons below them
			content.add( buildSourcePanel(), BorderLayout.CENTER );

			JPanel center = new JPanel();
			center.setLayout( new BoxLayout( center, BoxLayout.Y_AXIS ) );
			JPanel destination = buildDestinationPanel();
			if( destination != null )
				center.add( destination );
			JPanel settings = buildSettingPanel();
			if( settings != null )
				center.add( settings );
			JPanel south = new JPanel( new BorderLayout() );
			south.add( center, BorderLayout.CENTER );
			content.add( south, BorderLayout.SOUTH );

			JPanel buttons = new JPanel();
			okButton = new JButton( new AbstractAction( baseMessages.get( DIALOG_OK_ID ) )
			{
				public void actionPerformed( ActionEvent e )
				{
					okClick();
				}
			} );
			buttons.add( okButton );
			buttons.add( new JButton( new AbstractAction( "Cancel" )
			{
				public void actionPerformed( ActionEvent e )
				{
					setVisible( false );
				}
			} ) );
			south.add( buttons, BorderLayout.SOUTH );

			getContentPane().add( content );
			getRootPane().setDefaultButton( okButton );
		}

		protected abstract JPanel buildSourcePanel();

		/**
		 * The destination part of the dialog: its content, if any; a dialog without destination (delete) gives none.
		 */
		protected JPanel buildDestinationPanel()
		{
			return buildDestinationContent();
		}

		protected JPanel buildDestinationContent()
		{
			return null;
		}

		protected JPanel buildSettingPanel()
		{
			return null;
		}

		/**
		 * Performs the action on the sources; by default just closes the dialog.
		 */
		protected void okClick()
		{
			setVisible( false );
		}

		/**
		 * The help page of the dialog, relative to the online help; none by default.
		 */
		protected String getHelpUrl()
		{
			return null;
		}

		public void setOkActionName( String okActionName )
		{
			okButton.setText( okActionName );
		}

		public JButton getOkButton()
		{
			return okButton;
		}

		/**
		 * True when a Pro licence is present; else the user is told and false is returned.
		 */
		protected boolean checkLicense()
		{
			if( !LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
			{
				UISupport.showErrorMessage( baseMessages.get( NO_LICENSE_ID ) );
				return false;
			}
			return true;
		}
	}
}
