/*
 * Collects REST endpoint URIs, each paired with a combo box of HTTP methods, starting with three
 * rows; the "Add More URI" button appends further rows. The field and combo box lists grow
 * together, so entries at the same index belong to one row, and callers get the lists themselves
 * through getURIs and getMethods. The Next button follows whether any field has text, and
 * actionAfterStep refuses to continue with an error message while every field is empty.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.SimpleDialogStep;
import com.eviware.soapui.ui.readydialog.StepByStepDialog;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class URISetupStep extends SimpleDialogStep
{
	private static final MessageSupport messages = MessageSupport.getMessages( URISetupStep.class );
	/**
	 * Looked up from the parent dialog on the first click of the add button and reused after that.
	 */
	StepByStepDialog dialog;
	/**
	 * Parallel to methodBoxes: field i and combo box i form one row.
	 */
	private List<JTextField> uriFields = new ArrayList<>();
	private List<JComboBox<RestRequestInterface.HttpMethod>> methodBoxes = new ArrayList<>();

	public URISetupStep()
	{
		setLayout( new MigLayout( "", "0[left]10[grow,fill]0", "[grow,fill]" ) );
		setBackground( Color.white );
		add( DialogSupport.createDescriptionLabel( messages.get( "URISetupStep.Description" ) ), "span,wrap" );
		for( int i = 0; i < 3; i++ )
		{
			JTextField uriField = new JTextField();
			addUriFieldListener( uriField );
			uriField.setColumns( 60 );
			JComboBox<RestRequestInterface.HttpMethod> methodBox = new JComboBox<RestRequestInterface.HttpMethod>(
					RestRequestInterface.HttpMethod.values() );

			add( methodBox, "push,al right" );
			add( uriField, "span,wrap" );
			uriFields.add( uriField );
			methodBoxes.add( methodBox );
		}
		ImageIcon imageIcon = UISupport.createImageIcon( "/add_blue.png" );
		JButton button = new JButton( new AddUriAction( "Add More URI", imageIcon ) );
		button.setFont( ReadyApiStyles.Fonts.DEFAULT );
		button.setBackground( Color.white );
		button.setBorderPainted( false );
		button.setForeground( ReadyApiStyles.Colors.ENABLED_BUTTON );
		button.setHorizontalAlignment( SwingConstants.LEFT );
		button.setPreferredSize( new Dimension( 130, 30 ) );
		add( button, "dock south" );
	}

	@Override
	public boolean isProceed()
	{
		return false;
	}

	@Override
	public boolean actionAfterStep()
	{
		// Returns on the first non-empty field, so filling only the third row is enough to
		// continue.
		for( JTextField field : uriFields )
		{
			if( !( StringUtils.isNullOrEmpty( field.getText() ) ) )
			{
				return true;
			}
		}
		UISupport.showErrorMessage( messages.get( "URISetupStep.ErrorMessage.SpecifyURI" ) );
		return false;
	}

	public List<JTextField> getURIs()
	{
		// Returns the live list, so callers see any rows added later and each field's current
		// text.
		return uriFields;
	}

	public List<JComboBox<RestRequestInterface.HttpMethod>> getMethods()
	{
		return methodBoxes;
	}

	private void addUriFieldListener( JTextField uriField )
	{
		// After each key release every field is rechecked, so clearing one field keeps Next
		// enabled while another still has text.
		uriField.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyReleased( KeyEvent e )
			{
				for( JTextField field : uriFields )
				{
					if( !( StringUtils.isNullOrEmpty( field.getText() ) ) )
					{
						getParentDialog().setNextButtonEnabled( true );
						return;
					}
				}
				getParentDialog().setNextButtonEnabled( false );
			}
		} );
	}

	private class AddUriAction extends AbstractAction
	{

		public AddUriAction( String name, Icon icon )
		{
			super( name, icon );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( dialog == null )
			{
				dialog = getParentDialog();
			}
			dialog.revalidateParentContent();

			JTextField uriField = new JTextField();
			addUriFieldListener( uriField );
			uriField.setColumns( 60 );

			JComboBox<RestRequestInterface.HttpMethod> methodBox = new JComboBox<RestRequestInterface.HttpMethod>(
					RestRequestInterface.HttpMethod.values() );

			// The row is added with the same "span,wrap" pattern as the constructor rows, so it
			// lands after them in the grid.
			add( methodBox, "push,al left" );
			add( uriField, "span,wrap" );
			uriFields.add( uriField );
			methodBoxes.add( methodBox );

			// Needed after adding components at run time so the layout takes in the new row and
			// shows it.
			revalidate();
			repaint();
		}
	}
}
