/*
 * Transfer handler that splits clipboard export from drag export. Clipboard copies go to the
 * handler the component had before enable was called. Drags use Swing's property-based export of
 * the component's "testProperty" bean property.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class TestPropertyTransferHandler extends TransferHandler
{
	private final TransferHandler delegate;

	public static <T extends JComponent> T enable( T component )
	{
		component.setTransferHandler( new TestPropertyTransferHandler( component ) );
		return component;
	}

	private TestPropertyTransferHandler( JComponent component )
	{
		super( "testProperty" );
		// Read before enable installs this handler, so it holds the component's previous handler.
		delegate = component.getTransferHandler();
	}

	@Override
	public void exportToClipboard( JComponent comp, Clipboard clip, int action ) throws IllegalStateException
	{
		delegate.exportToClipboard( comp, clip, action );
	}

	@Override
	public void exportAsDrag( JComponent comp, InputEvent e, int action )
	{
		// The property-based export reads the "testProperty" getter, which is getTestProperty on
		// DraggableTableInspectorTable.
		super.exportAsDrag( comp, e, action );
	}
}
