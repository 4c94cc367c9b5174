/*
 * Implements a rounded button that opens an undecorated dialog holding a TagsPanel, placed just
 * below the button. A click first notifies the listener through beforeTagSelectorShow and then
 * shows and positions the dialog. Pressing Escape or the dialog losing window focus hides it and
 * fires tagSelectorClosed. Tag data and the listener are handed on to the TagsPanel, which asks
 * this dialog to repack through TagsSelectorContainer when its content changes.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.SelectorButtonUI;
import com.welvitro.ready.util.RoundedButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dropdown button for selecting tags from a list of selectable tags.
 */
public class TagDropDownSelector extends RoundedButton
{
	private static final String NAME = "TagDropDownSelector";
	private static final String POP_DOWN_ICON_PATH = "/pop-down-open.png";

	private static final int DIALOG_WIDTH = 220;
	private static final int DIALOG_MIN_HEIGHT = 50;
	private static final int DIALOG_MAX_HEIGHT = 200;

	/**
	 * Created once in the constructor and reused for every popup.
	 */
	private final JDialog dialog;
	/**
	 * Assigned inside createDialog, so it is non-null once the constructor returns; setTags,
	 * clearTags and setTagSelectorListener depend on that.
	 */
	private TagsPanel tagsPanel;

	private TagSelectorListener tagSelectorListener;

	private final SelectorButtonUI buttonUI = new SelectorButtonUI();

	public TagDropDownSelector()
	{
		setUI( buttonUI );
		setHorizontalAlignment( RoundedButton.RIGHT );
		// Calls super.setIcon because this class overrides setIcon to route icons to the UI; the
		// pop-down arrow stays the button's own icon.
		super.setIcon( UISupport.createImageIcon( POP_DOWN_ICON_PATH ) );
		setHorizontalTextPosition( RoundedButton.LEFT );
		dialog = createDialog();
		addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Notifying before showing means tags set from beforeTagSelectorShow are already
				// in the panel when the dialog appears.
				notifyBeforeShow();
				showPopup();
			}
		} );
		addComponentListener( new ComponentAdapter()
		{
			@Override
			public void componentResized( ComponentEvent e )
			{
				setIconTextGap( buttonUI.getMaxIconTextGap( TagDropDownSelector.this ) );
			}
		} );
	}

	private JDialog createDialog()
	{
		final JDialog dialog = new JDialog();

		// Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
		// whichever child, such as the search field, has focus.
		dialog.getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "ESCAPE" ),
				"ESCAPE" );
		dialog.getRootPane().getActionMap().put( "ESCAPE", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				hidePopup();
			}
		} );

		dialog.setName( NAME );
		dialog.setUndecorated( true );
		dialog.setMinimumSize( new Dimension( DIALOG_WIDTH, DIALOG_MIN_HEIGHT ) );
		dialog.setMaximumSize( new Dimension( DIALOG_WIDTH, DIALOG_MAX_HEIGHT ) );
		dialog.getRootPane().setBorder( BorderFactory.createLineBorder( Color.black ) );
		tagsPanel = new TagsPanel( new TagsSelectorContainer()
		{
			@Override
			public void update()
			{
				// Repacks the dialog to the TagsPanel's preferred size, which the panel fixes at
				// 220 wide and clamps between 50 and 200 high.
				TagDropDownSelector.this.dialog.pack();
			}
		} );
		dialog.getContentPane().add( tagsPanel );
		// Clicking anywhere outside the dialog takes its window focus away, which closes it the
		// same way Escape does.
		dialog.addWindowFocusListener( new WindowFocusListener()
		{
			@Override
			public void windowGainedFocus( WindowEvent e )
			{
			}

			@Override
			public void windowLostFocus( WindowEvent e )
			{
				hidePopup();
			}
		} );
		dialog.pack();
		return dialog;
	}

	private void showPopup()
	{
		// The panel is made visible first so its componentShown handler can clear the previous
		// search. The dialog is positioned using its width from the last pack, then packed again.
		tagsPanel.setVisible( true );
		dialog.setVisible( true );
		positionDialog();
		dialog.pack();
	}

	private void hidePopup()
	{
		dialog.setVisible( false );
		tagsPanel.setVisible( false );
		notifyClosed();
	}

	private void positionDialog()
	{
		// correct x
		int x = ( int )getLocationOnScreen().getX() + getWidth() - dialog.getWidth();

		if( x <= 0 )
		{
			x = ( int )getLocationOnScreen().getX();
		}

		// correct y
		int y = ( int )getLocationOnScreen().getY() + getHeight();

		dialog.setLocation( x, y );
		dialog.toFront();
	}

	private void notifyBeforeShow()
	{
		if( tagSelectorListener != null )
		{
			tagSelectorListener.beforeTagSelectorShow();
		}
	}

	private void notifyClosed()
	{
		if( tagSelectorListener != null )
		{
			tagSelectorListener.tagSelectorClosed();
		}
	}

	public void setTags( Set<String> tags, Set<String> selectedTags )
	{
		tagsPanel.setTags( tags, selectedTags );
	}

	public void clearTags()
	{
		// Passing null makes TagsPanel treat the tag list as empty.
		tagsPanel.setTags( null, null );
	}

	public void setTagSelectorListener( TagSelectorListener tagSelectorListener )
	{
		this.tagSelectorListener = tagSelectorListener;
		// Forwarded so that tagSelected and tagRemoved, which the panel fires, reach the same
		// listener.
		tagsPanel.setTagSelectorListener( tagSelectorListener );
	}

	public void removeTagSelectorListener()
	{
		tagSelectorListener = null;
	}

	@Override
	public void setIcon( Icon icon )
	{
		// Caller icons become the UI's second icon instead of replacing the pop-down arrow.
		buttonUI.setSecondIcon( icon );
	}

	@Override
	public void setDisabledIcon( Icon icon )
	{
		buttonUI.setSecondDisabledIcon( icon );
	}

	/**
	 * beforeTagSelectorShow and tagSelectorClosed come from the button; tagSelected and tagRemoved
	 * come from TagsPanel with the tag's string form.
	 */
	public interface TagSelectorListener
	{
		void beforeTagSelectorShow();
		void tagSelectorClosed();

		void tagSelected( String tag );
		void tagRemoved( String tag );
	}
}
