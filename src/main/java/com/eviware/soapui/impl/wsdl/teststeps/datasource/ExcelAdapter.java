/*
 * Adds Ctrl+C and Ctrl+V handling to a JTable. Copy puts a contiguous selection on the system
 * clipboard as tab-separated rows, and paste writes tab-separated clipboard text into the table
 * starting at the top-left selected cell. The constructor registers this object for both
 * keystrokes while the table has focus, and actionPerformed tells the two apart by action command.
 * setJTable only changes the target table; the keystrokes stay registered on the table passed to
 * the constructor.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.support.UISupport;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class ExcelAdapter implements ActionListener
{
	private String currentLine;
	private String currentCell;
	private Clipboard clipboard;
	private StringSelection clipboardSelection;
	private JTable table;

	public ExcelAdapter( JTable myJTable )
	{
		table = myJTable;
		// Identify the KeyStroke which identifies a "copy" action - in this case, we are identifying ctrl-c
		KeyStroke copy = KeyStroke.getKeyStroke( KeyEvent.VK_C, ActionEvent.CTRL_MASK, false );
		// Identify the KeyStroke which identifies a "paste" action - in this case, we are identifying ctrl-v
		KeyStroke paste = KeyStroke.getKeyStroke( KeyEvent.VK_V, ActionEvent.CTRL_MASK, false );

		table.registerKeyboardAction( this, "Copy", copy, JComponent.WHEN_FOCUSED );
		table.registerKeyboardAction( this, "Paste", paste, JComponent.WHEN_FOCUSED );
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	public JTable getJTable()
	{
		return table;
	}

	public void setJTable( JTable myJTable )
	{
		table = myJTable;
	}

	@Override
	public void actionPerformed( ActionEvent arg0 )
	{
		if( arg0.getActionCommand().compareTo( "Copy" ) == 0 )
		{
			StringBuffer sbf = new StringBuffer();

			int numcols = table.getSelectedColumnCount();
			int numrows = table.getSelectedRowCount();
			int[] rowsselected = table.getSelectedRows();
			int[] colsselected = table.getSelectedColumns();
			// The selection is accepted only when rows and columns each form an unbroken range,
			// meaning the count minus one equals last minus first and every index is listed: rows
			// 2, 3, 4 pass and rows 2, 4 fail.
			if( !( ( numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] && numrows == rowsselected.length ) && ( numcols - 1 == colsselected[colsselected.length - 1]
					- colsselected[0] && numcols == colsselected.length ) ) )
			{
				UISupport.showErrorMessage( "Invalid Copy Selection" );
				return;
			}
			for( int i = 0; i < numrows; i++ )
			{
				for( int j = 0; j < numcols; j++ )
				{
					// Cells are joined with tabs and each row ends with a newline, so a two-by-two
					// selection becomes a, tab, b, newline, c, tab, d, newline.
					sbf.append( table.getValueAt( rowsselected[i], colsselected[j] ) );
					if( j < numcols - 1 )
						sbf.append( "\t" );
				}
				sbf.append( "\n" );
			}
			clipboardSelection = new StringSelection( sbf.toString() );
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents( clipboardSelection, clipboardSelection );
		}

		if( arg0.getActionCommand().compareTo( "Paste" ) == 0 )
		{
			// Paste is anchored at the first selected row and the first selected column.
			int startRow = table.getSelectedRows()[0];
			int startCol = table.getSelectedColumns()[0];
			try
			{
				String trstring = ( String )( clipboard.getContents( this ).getTransferData( DataFlavor.stringFlavor ) );
				// The tokenizer skips empty lines, which moves later lines up, and String.split
				// drops trailing empty cells from each line.
				StringTokenizer st1 = new StringTokenizer( trstring, "\n" );
				for( int i = 0; st1.hasMoreTokens(); i++ )
				{
					currentLine = st1.nextToken();
					String[] cellSplit = currentLine.split( "\t" );
					for( int j = 0; j < cellSplit.length; j++ )
					{
						currentCell = cellSplit[j];
						// Cells past the table's last row or column are dropped; the table is not
						// enlarged.
						if( startRow + i < table.getRowCount() && startCol + j < table.getColumnCount() )
							table.setValueAt( currentCell, startRow + i, startCol + j );
					}
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
}
