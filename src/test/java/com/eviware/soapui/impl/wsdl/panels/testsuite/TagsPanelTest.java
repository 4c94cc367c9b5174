package com.eviware.soapui.impl.wsdl.panels.testsuite;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The tag picker of the test suite panel: the search filters the project's tags, Enter assigns the tag found or a new
 * one, and the listener hears each assigned tag.
 */
public class TagsPanelTest
{
	@Test
	public void searchFiltersTagsAndEnterAssignsOne()
	{
		final List<String> selected = new ArrayList<String>();
		TagsPanel panel = new TagsPanel( new TagsSelectorContainer()
		{
			public void update()
			{
			}
		} );
		panel.setTags( new HashSet<String>( Arrays.asList( "smoke", "regression", "slow" ) ), new HashSet<String>(
				Arrays.asList( "smoke" ) ) );
		panel.setTagSelectorListener( new TagDropDownSelector.TagSelectorListener()
		{
			public void beforeTagSelectorShow()
			{
			}

			public void tagSelectorClosed()
			{
			}

			public void tagSelected( String tag )
			{
				selected.add( tag );
			}

			public void tagRemoved( String tag )
			{
				selected.add( "-" + tag );
			}
		} );

		JTextField search = find( panel, JTextField.class );
		JList<?> tags = find( panel, JList.class );

		search.setText( "S" );
		assertEquals( 3, tags.getModel().getSize() );
		search.setText( "re" );
		assertEquals( 1, tags.getModel().getSize() );
		assertEquals( "regression", tags.getModel().getElementAt( 0 ).toString() );

		search.setText( "regression" );
		pressEnter( search );
		search.setText( "smoke" );
		pressEnter( search );
		search.setText( "nightly" );
		pressEnter( search );

		assertEquals( Arrays.asList( "regression", "-smoke", "nightly" ), selected );
		assertEquals( 2, panel.getSelectedTagCount() );
	}

	private static void pressEnter( JTextField field )
	{
		KeyEvent enter = new KeyEvent( field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
				'\n' );
		for( KeyListener listener : field.getKeyListeners() )
			listener.keyPressed( enter );
	}

	private static <T> T find( Container container, Class<T> type )
	{
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				return type.cast( component );
			if( component instanceof Container )
			{
				T found = find( ( Container )component, type );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}
