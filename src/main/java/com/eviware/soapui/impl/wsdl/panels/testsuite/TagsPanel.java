/*
 * Builds the content of the tag popup: a search field, a hidden row that offers to create the
 * typed tag, and a sorted checkbox list of tags. Typing rebuilds listModel from the tags in
 * allTags that contain the text. Text that is not a known tag shows the new-tag row. Enter, a
 * click on that row or a press on a list entry hands a tag to applyTag, which adds it or flips its
 * entry in selectionMap and reports tagSelected or tagRemoved. allTags keeps the full set,
 * listModel only what is shown, and selectionMap the checked state the renderer draws. After
 * changes that can alter size, container.update lets the host repack.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Panel for Tag Dialog in TestSuite view. Contains of search field for Tag, JXList of Structure Tags with checkboxes
 * and label with option for adding of new Tag.
 */
public class TagsPanel extends JPanel
{
	/**
	 * Draws each row as a checkbox whose tick comes from selectionMap; list selection only sets
	 * the highlight colours.
	 */
	private class TagsCheckListRenderer extends JCheckBox implements ListCellRenderer<Tag>
	{
		TagsCheckListRenderer()
		{
			setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
		}

		@Override
		public Component getListCellRendererComponent( JList<? extends Tag> list, Tag tag, int index,
				boolean isSelected, boolean cellHasFocus )
		{
			setText( tag.toString() );
			// Every tag placed in listModel also gets a selectionMap entry in setTags or applyTag,
			// so this lookup has a value to unbox.
			setSelected( selectionMap.get( tag ) );

			if( isSelected )
			{
				setBackground( list.getSelectionBackground() );
				setForeground( list.getSelectionForeground() );
			}
			else
			{
				setBackground( list.getBackground() );
				setForeground( list.getForeground() );
			}

			return this;
		}
	}

	private static final MessageSupport messages = MessageSupport.getMessages( TagsPanel.class );

	/**
	 * The list grows to at most this many rows and scrolls beyond that.
	 */
	private static final int MAX_VISIBLE_ROWS = 8;
	private static final int GAP = 5;

	private static final int PREFERRED_WIDTH = 220;
	private static final int MIN_PREFERRED_HEIGHT = 50;
	private static final int MAX_PREFERRED_HEIGHT = 200;

	/**
	 * The %s receives the trimmed search text; EllipsisHtmlTagLabelUI locates the name by the two
	 * quote characters around it.
	 */
	private static final String NEW_TAG_HTML = "<html><body><nobr><b>\"%s\"</b> (new tag)</nobr></body></html>";

	private JTextField searchField;
	private JXList tagList;
	private JLabel newTagLabel;

	private DefaultListModel<Tag> listModel;
	/**
	 * Survives filtering, because filterTags and resetList rebuild only listModel.
	 */
	private final Map<Tag, Boolean> selectionMap = new HashMap<>();

	private TagDropDownSelector.TagSelectorListener tagSelectorListener;
	private TagsSelectorContainer container;

	/**
	 * The full tag set, used to refill listModel after filtering.
	 */
	private Set<Tag> allTags = new HashSet<>();

	public TagsPanel( TagsSelectorContainer container )
	{
		this.container = container;
		setLayout( new BorderLayout( GAP, GAP ) );
		setBorder( BorderFactory.createEmptyBorder( GAP, GAP, GAP, GAP ) );
		add( createSearchPanel(), BorderLayout.NORTH );
		add( createListPanel(), BorderLayout.CENTER );

		addComponentListener( new ComponentAdapter()
		{
			@Override
			public void componentShown( ComponentEvent e )
			{
				// Clearing a non-empty search fires the document listener, which restores the full
				// list. The list is hidden when there are no tags at all.
				searchField.setText( null );
				tagList.setVisible( !selectionMap.isEmpty() );
			}
		} );
	}

	public void setTags( Set<String> tags, Set<String> selectedTags )
	{
		listModel.clear();
		selectionMap.clear();
		allTags.clear();

		if( tags != null )
		{
			for( String tagString : tags )
			{
				Tag tag = new Tag( tagString );
				// A tag starts checked only if its exact string is in selectedTags; a null
				// selectedTags leaves every tag unchecked.
				selectionMap.put( tag, selectedTags != null && selectedTags.contains( tagString ) );
				listModel.addElement( tag );
				allTags.add( tag );
			}
		}

		updateVisibleRows();
	}

	public void setTagSelectorListener( TagDropDownSelector.TagSelectorListener tagSelectorListener )
	{
		this.tagSelectorListener = tagSelectorListener;
	}

	private JPanel createSearchPanel()
	{
		JPanel searchPanel = new JPanel( new BorderLayout( 0, 3 ) );
		JLabel infoLabel = new JLabel( messages.get( "TagDropDownSelector.Label.AssignTag" ) );
		searchPanel.add( infoLabel, BorderLayout.NORTH );

		searchField = new JTextField();
		searchField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				onSearchChanged();
			}
		} );
		searchField.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyPressed( KeyEvent e )
			{
				// A highlighted list entry takes precedence over the typed text. For example,
				// typing "smo" with "smoke" highlighted applies "smoke", while typing "api" with
				// nothing highlighted applies a new tag "api".
				if( KeyStroke.getKeyStrokeForEvent( e ).equals(KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 )) )
				{
					Tag tag = tagList.isSelectionEmpty() ? new Tag( searchField.getText().trim() ) : ( Tag )tagList
							.getSelectedValue();
					// The tag is captured before clearing. Clearing the text and calling resetList
					// empty the list selection, so applyTag then chooses between adding and
					// toggling by selectionMap alone.
					searchField.setText( null );
					resetList();
					applyTag( tag );
				}
				else if( KeyStroke.getKeyStrokeForEvent( e ).equals(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 )) )
				{
					searchField.setText( null );
					resetList();
				}
				else if( KeyStroke.getKeyStrokeForEvent( e ).equals(KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 )) )
				{
					// Up and Down in the search field move through the list; moveSelection sends
					// focus back here when moving above the first entry.
					moveSelection( tagList.getSelectedIndex() - 1 );
				}
				else if( KeyStroke.getKeyStrokeForEvent( e ).equals(KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 )) )
				{
					moveSelection( tagList.getSelectedIndex() + 1 );
				}
			}
		} );

		searchPanel.add( searchField, BorderLayout.CENTER );

		JPanel addTagPanel = new JPanel( new BorderLayout() )
		{
			@Override
			public Dimension getPreferredSize()
			{
				// keep the height equal to the search field
				Dimension dimension = super.getPreferredSize();
				// Forces the height to the search field's current height, whatever width the fixed
				// preferred size gives.
				dimension.setSize( dimension.width, searchField.getHeight() );
				return dimension;
			}
		};

		// Shown only while onSearchChanged sees text that matches no known tag.
		addTagPanel.setVisible( false );
		// With a fixed preferred size set, super.getPreferredSize returns it, so the row takes the
		// info label's width.
		addTagPanel.setPreferredSize( new Dimension( infoLabel.getPreferredSize() ) );

		newTagLabel = new JLabel();
		newTagLabel.setUI( new EllipsisHtmlTagLabelUI() );
		newTagLabel.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				Tag tag = new Tag( searchField.getText().trim() );
				// Clearing the list selection makes applyTag add an unknown tag instead of
				// toggling the highlighted entry.
				tagList.clearSelection();
				searchField.setText( null );
				resetList();
				applyTag( tag );
			}
		} );
		addTagPanel.add( newTagLabel, BorderLayout.CENTER );

		searchPanel.add( addTagPanel, BorderLayout.SOUTH );
		return searchPanel;
	}

	private void moveSelection( int index )
	{
		// Pressing Up on the first entry passes -1. If the new-tag row is shown, focus returns to
		// the search field and the row is highlighted, so Enter then applies the typed text. An
		// empty list always goes back to the search field.
		if( ( index < 0 && newTagLabel.getParent().isVisible() ) || listModel.isEmpty() )
		{
			focusSearch();
		}
		else
		{
			clearNewTagHighlight();
			tagList.setSelectedIndex( index );
			tagList.ensureIndexIsVisible( tagList.getSelectedIndex() );
		}
	}

	private void focusSearch()
	{
		newTagLabel.getParent().setBackground( GlobalStyles.getDefaultSelectedColor() );
		tagList.clearSelection();
		searchField.requestFocusInWindow();
	}

	private void clearNewTagHighlight()
	{
		newTagLabel.getParent().setBackground( Color.WHITE );
	}

	private JPanel createListPanel()
	{
		JPanel listPanel = new JPanel( new BorderLayout() );

		listModel = new DefaultListModel<>();
		// The true argument turns on SwingX's sorting support, which setSortOrder below relies on.
		tagList = new JXList( listModel, true );
		tagList.setCellRenderer( new TagsCheckListRenderer() );
		tagList.setBorder( BorderFactory.createEmptyBorder( GAP, 0, 0, 0 ) );
		tagList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		tagList.setSelectionForeground( Color.BLACK );
		tagList.setSelectionBackground( GlobalStyles.defaultSelectedColor() );
		// Starts with no rows; updateVisibleRows sets the real count once tags arrive.
		tagList.setVisibleRowCount( 0 );
		tagList.setSortOrder( SortOrder.ASCENDING );
		tagList.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				// locationToIndex maps a press below the last row to the nearest row and returns
				// -1 only for an empty list.
				int index = tagList.locationToIndex( e.getPoint() );
				if( index != -1 && tagList.isEnabled() )
				{
					// Selecting first makes the selection non-empty, so applyTag toggles this
					// entry rather than adding it.
					tagList.setSelectedIndex( index );
					Tag tag = ( Tag )tagList.getSelectedValue();
					applyTag( tag );
				}
			}
		} );
		tagList.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyPressed( KeyEvent e )
			{
				if( KeyStroke.getKeyStrokeForEvent(e).equals(KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ))
						&& tagList.getSelectedIndex() == 0 )
				{
					moveSelection( -1 );
				}
			}
		} );

		JScrollPane scrollPanel = new JScrollPane( tagList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scrollPanel.setBorder( BorderFactory.createEmptyBorder() );
		listPanel.add( scrollPanel, BorderLayout.CENTER );
		return listPanel;
	}

	private void onSearchChanged()
	{
		Tag tag = new Tag( searchField.getText().trim() );

		// Filtering runs first so that listModel.size below counts only the matches.
		filterTags( tag );

		// Given tags "smoke" and "regression", typing "smo" lists "smoke", shows the row "smo"
		// (new tag) and selects "smoke". Typing "api" empties the list and highlights the row
		// instead.
		if( tag.hasContent() && !allTags.contains( tag ) )
		{
			// The container is repacked only when the row first appears, not on every keystroke
			// while it stays visible.
			boolean updateNeeded = !newTagLabel.getParent().isVisible();
			newTagLabel.getParent().setVisible( true );

			newTagLabel.setText( String.format( NEW_TAG_HTML, tag.toString() ) );
			if( listModel.size() > 0 )
			{
				clearNewTagHighlight();
				tagList.setSelectedIndex( 0 );
				tagList.ensureIndexIsVisible( tagList.getSelectedIndex() );
			}
			else
			{
				focusSearch();
			}
			if( updateNeeded )
			{
				container.update();
			}
		}
		else
		{
			// Covers empty text and an exact match to a known tag. An exact match gets selected so
			// Enter toggles it; for empty text, resetList has already cleared the selection.
			newTagLabel.getParent().setVisible( false );
			newTagLabel.setText( "" );
			tagList.setSelectedValue( tag, true );
			container.update();
		}
	}

	private void resetList()
	{
		// The order from allTags does not matter because the list sorts ascending.
		listModel.clear();

		for( Tag tag : allTags )
		{
			listModel.addElement( tag );
		}
		tagList.clearSelection();
	}

	private void filterTags( Tag tag )
	{
		if( tag != null && tag.hasContent() )
		{
			listModel.clear();

			for( Tag candidate : allTags )
			{
				if( candidate.contains( tag ) )
				{
					listModel.addElement( candidate );
				}
			}

			tagList.clearSelection();
		}
		else
		{
			resetList();
		}
	}

	private void applyTag( Tag tag )
	{
		// An empty tag, such as Enter on a blank field with nothing highlighted, does nothing.
		if( tag.hasContent() )
		{
			// An invalid name shows an error and leaves all state unchanged.
			if( !tag.isValid() )
			{
				UISupport.showErrorMessage( String.format( messages.get( "TagDropDownSelector.Tag.Incorrect.Name" ), tag ) );
				return;
			}

			boolean selected = true;
			// Adds the tag when it is unknown and nothing is selected in the list; otherwise flips
			// its checked state.
			if( !selectionMap.containsKey( tag ) && tagList.isSelectionEmpty() )
			{
				// A newly created tag starts checked, so the listener receives tagSelected for it.
				selectionMap.put( tag, true );
				listModel.addElement( tag );
				allTags.add( tag );

				newTagLabel.getParent().setBackground( GlobalStyles.getDefaultSelectedColor() );

				updateVisibleRows();
			}
			else
			{
				// For example, a checked tag becomes unchecked here and is reported through
				// tagRemoved.
				selected = !selectionMap.get( tag );
				selectionMap.put( tag, selected );
			}

			// The list may have been hidden on show because there were no tags.
			tagList.setVisible( true );
			tagList.setSelectedValue( tag, true );
			tagList.repaint();

			if( selected )
			{
				notifyTagSelected( tag );
			}
			else
			{
				notifyTagRemoved( tag );
			}

			container.update();
		}
	}

	private void updateVisibleRows()
	{
		final int listSize = listModel.size();
		// With 12 tags the list shows 8 rows and scrolls; with 3 tags it shows 3.
		if( listSize > MAX_VISIBLE_ROWS )
		{
			tagList.setVisibleRowCount( MAX_VISIBLE_ROWS );
		}
		else
		{
			tagList.setVisibleRowCount( listSize );
		}

		tagList.repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension superPreferredSize = super.getPreferredSize();
		int preferredWidth = ( int )superPreferredSize.getWidth();
		int preferredHeight = ( int )superPreferredSize.getHeight();

		// Width is always fixed at 220, whatever the layout asks for.
		if( preferredWidth < PREFERRED_WIDTH || preferredWidth > PREFERRED_WIDTH )
		{
			preferredWidth = PREFERRED_WIDTH;
		}

		// For example, a layout height of 260 becomes 200 and 30 becomes 50.
		if( preferredHeight < MIN_PREFERRED_HEIGHT )
		{
			preferredHeight = MIN_PREFERRED_HEIGHT;
		}
		else if( preferredHeight > MAX_PREFERRED_HEIGHT )
		{
			preferredHeight = MAX_PREFERRED_HEIGHT;
		}

		return new Dimension( preferredWidth, preferredHeight );
	}

	/**
	 * Counts checked tags across all known tags, including those the current filter hides.
	 */
	public int getSelectedTagCount()
	{
		int count = 0;
		for( boolean selected : selectionMap.values() )
		{
			if( selected )
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Keeps the closing quote visible when the new-tag text is too wide, by replacing the end of
	 * the quoted name with an ellipsis. Each overflowing layout shortens the name by one more
	 * character: "abcdef" becomes "abcde…", then "abcd…", until it fits.
	 */
	private class EllipsisHtmlTagLabelUI extends BasicLabelUI
	{
		/**
		 * -1 means the text is not truncated; otherwise it is the index where the replaced part
		 * begins.
		 */
		private int truncateStart = -1;

		@Override
		public String layoutCL( JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR,
				Rectangle iconR, Rectangle textR )
		{
			final String truncatedText = "\u2026\"";
			String layoutText = text;

			super.layoutCL( label, fontMetrics, text, icon, viewR, iconR, textR );

			// A zero width means the label has not been laid out yet, so nothing is truncated.
			if( ( label.getWidth() > 0 ) && ( textR.getWidth() >= label.getWidth() ) )
			{
				int endIdx = text.indexOf( "\"", text.indexOf( "\"" ) + 1 );
				if( truncateStart < 0 )
				{
					// On the first overflow, the last character and the closing quote (two
					// characters) are replaced by the ellipsis and quote.
					truncateStart = endIdx - 1;
				}
				else if( text.contains( truncatedText ) )
				{
					// On text that is already truncated, the replacement also takes in the
					// previous ellipsis, so the text loses one character.
					truncateStart = endIdx - 2;
				}

				layoutText = text.replace( text.substring( truncateStart, endIdx + 1 ), truncatedText );
				// Setting the text lets the next layout pass see the shortened string and shorten
				// it again if it still overflows.
				label.setText( layoutText );
			}
			else if( !text.contains( truncatedText ) )
			{
				// Fresh text that fits resets the state, so a later overflow starts from the first
				// case again.
				truncateStart = -1;
			}

			return layoutText;
		}
	}

	private void notifyTagSelected( Tag tag )
	{
		if( tagSelectorListener != null )
		{
			// Listeners receive the tag's string form, not the Tag object.
			tagSelectorListener.tagSelected( tag.toString() );
		}
	}

	private void notifyTagRemoved( Tag tag )
	{
		if( tagSelectorListener != null )
		{
			tagSelectorListener.tagRemoved( tag.toString() );
		}
	}
}
