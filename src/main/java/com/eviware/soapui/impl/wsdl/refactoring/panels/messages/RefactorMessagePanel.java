/*
 * Shows a message's old content and its refactored content side by side in XML editors that start
 * read-only. setMessage moves the property change listener to the new RefactorMessageData and
 * reloads the text, the error label and the validation list; later "content" and "error" events
 * keep the view in step. Manual edit mode makes the right editor editable and enables Save, which
 * writes the text back with updatingContent set so the resulting content event does not reload the
 * editor. Double-clicking a validation error selects its line in the old content.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class RefactorMessagePanel extends JPanel implements PropertyChangeListener
{
	private JScrollPane oldScrollPane;
	private RSyntaxTextArea oldTextArea;
	private JScrollPane newScrollPane;
	private RSyntaxTextArea newTextArea;
	private JCheckBox editCheckBox;
	private JButton saveButton;
	private JPanel errorPanel;
	private JLabel errorLabel;
	private JButton clearErrorButton;
	private RefactorMessageData message;
	/**
	 * True only while saveContent runs, so propertyChange can skip the content event caused by its
	 * own save.
	 */
	private boolean updatingContent = false;
	private JList validationList;
	private JScrollPane validationScrollPane;

	public RefactorMessagePanel()
	{
		super( new BorderLayout() );

		oldTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		oldTextArea.setEditable( false );
		oldScrollPane = new JScrollPane( oldTextArea );

		JPanel leftPanel = new JPanel( new BorderLayout() );
		leftPanel.add( oldScrollPane, BorderLayout.CENTER );
		leftPanel.add( createErrorPanel(), BorderLayout.NORTH );
		leftPanel.add( createValidationList(), BorderLayout.SOUTH );

		newTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
		newTextArea.setEditable( false );
		newScrollPane = new JScrollPane( newTextArea );

		JPanel rightPanel = new JPanel( new BorderLayout() );
		rightPanel.add( newScrollPane, BorderLayout.CENTER );
		rightPanel.add( createEditPanel(), BorderLayout.NORTH );

		JPanel panel = new JPanel( new GridLayout( 1, 2 ) );
		panel.add( leftPanel );
		panel.add( rightPanel );

		add( panel, BorderLayout.CENTER );
	}

	private Component createValidationList()
	{
		validationList = new JList();
		// Bound to the old text area, so double-clicks highlight lines of the old content.
		validationList.addMouseListener( new ValidationListMouseAdapter(validationList, oldTextArea ) );

		validationScrollPane = new JScrollPane( validationList );
		// Hidden until updateErrors finds at least one validation error.
		validationScrollPane.setVisible( false );
		return validationScrollPane;
	}

	private JPanel createEditPanel()
	{
		JPanel editPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

		editCheckBox = new JCheckBox( "Edit Manually", false );
		// Checking the box also enables Save, and setMessage drives this listener when it restores
		// the message's manual edit flag.
		editCheckBox.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				boolean selected = editCheckBox.isSelected();
				newTextArea.setEditable( selected );
				saveButton.setEnabled( selected );
			}
		} );

		editPanel.add( editCheckBox );

		saveButton = new JButton( "Save" );
		saveButton.setEnabled( false );
		saveButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent arg0 )
			{
				saveContent();
			}
		} );

		editPanel.add( saveButton );

		return editPanel;
	}

	private JPanel createErrorPanel()
	{
		errorPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

		clearErrorButton = new JButton( "Clear Error" );
		clearErrorButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				clearError();
			}
		} );

		clearErrorButton.setEnabled( false );

		errorPanel.add( clearErrorButton );

		errorLabel = new JLabel();
		errorPanel.add( errorLabel );

		return errorPanel;
	}

	/**
	 * The previous message's listener is removed first so only the current message sends events
	 * here; a null message empties both editors and the error display.
	 */
	public void setMessage( RefactorMessageData message )
	{
		if( this.message != null )
		{
			this.message.removePropertyChangeListener( this );
		}

		this.message = message;

		oldTextArea.setText( message != null ? message.getOldContent() : "" );
		updateContentText();
		updateErrors();

		// Both carets go back to the start of the freshly loaded text.
		oldTextArea.setCaretPosition( 0 );
		newTextArea.setCaretPosition( 0 );

		editCheckBox.setSelected( message == null ? false : message.isChangedManually() );

		if( message != null )
		{
			// Registered last, after the view is loaded, so no event for this message arrives
			// before setMessage has loaded it.
			message.addPropertyChangeListener( this );
		}
	}

	/**
	 * Content events reload the right editor only when not saving and not in manual edit mode, so
	 * typed edits are never overwritten. The caret is clamped to the new text: with 50 characters
	 * a caret of 80 becomes 49, and empty text gives -1, raised to 0.
	 */
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( "content".equals( evt.getPropertyName() ) )
		{
			if( !updatingContent && !editCheckBox.isSelected() )
			{
				newScrollPane.getVerticalScrollBar().getValue();
				int caretPosition = newTextArea.getCaretPosition();

				updateContentText();

				if( caretPosition >= newTextArea.getText().length() )
				{
					caretPosition = newTextArea.getText().length() - 1;
				}

				if( caretPosition < 0 )
				{
					caretPosition = 0;
				}

				newTextArea.setCaretPosition( caretPosition );
			}

		}
		else if( "error".equals( evt.getPropertyName() ) )
		{
			updateErrors();
		}
	}

	/**
	 * A null content falls back to the old content, so the right side shows the original text
	 * until new content exists; with no message the empty string avoids that fallback.
	 */
	private void updateContentText()
	{
		String content = message != null ? message.getContent() : "";
		if( content == null )
			content = message.getOldContent();

		newTextArea.setText( content );
	}

	/**
	 * A null error gives the OK color, an empty label and a disabled Clear button. The validation
	 * list is refilled from the message's XML errors and its scroll pane is shown only when there
	 * is at least one.
	 */
	private void updateErrors()
	{
		String error = message != null ? message.getError() : null;
		Color color = error != null ? RefactorColors.ERROR : RefactorColors.OK;

		errorLabel.setText( error );
		errorLabel.setForeground( color );
		clearErrorButton.setEnabled( error != null );

		ValidationError[] errors = message != null ? message.getXmlErrors().toArray( new ValidationError[0] ) : new ValidationError[0];
		validationList.setListData( errors );

		if ( errors.length == 0 )
		{
			validationScrollPane.setVisible( false );
		}
		else
		{
			validationScrollPane.setVisible( true );
		}
	}

	/**
	 * The finally block resets the flag even if setContent throws, so later content events are not
	 * ignored.
	 */
	private void saveContent()
	{
		updatingContent = true;
		try
		{
			message.setContent( newTextArea.getText() );
			newTextArea.setForeground( RefactorColors.OK );
		}
		finally
		{
			updatingContent = false;
		}
	}

	/**
	 * Clear is enabled only when updateErrors found an error, which requires a message, so message
	 * is set when this runs.
	 */
	private void clearError()
	{
		message.setError( null );
	}
	
	private static final class ValidationListMouseAdapter extends MouseAdapter
	{
		private final JList list;
		private final RSyntaxTextArea textArea;
		
		public ValidationListMouseAdapter( JList list, RSyntaxTextArea textArea )
		{
			this.list = list;
			this.textArea = textArea;
		}
		
		public void mouseClicked( MouseEvent e )
		{

			// Single clicks are ignored; only a double click jumps to an error.
			if( e.getClickCount() < 2 )
				return;
			
			int selectedIndex =  list.getSelectedIndex();
			if( selectedIndex == -1 )
				return;
			
			Object obj = list.getModel().getElementAt( selectedIndex );

			if( obj instanceof ValidationError )
			{

				int lineNo = ((ValidationError)obj).getLineNumber();
				if( lineNo >= 0 )
				{
					try
					{
						textArea.setCaretPosition( textArea.getLineStartOffset( lineNo-1 ) );
						textArea.select( textArea.getLineStartOffset( lineNo-1 ), textArea.getLineStartOffset( lineNo ));
					}
					catch( BadLocationException e1 )
					{
						SoapUI.logError( e1, "Unable to highlight the invalid part of the input" );
					}
					
					textArea.requestFocus();
				}
				else
				{
					Toolkit.getDefaultToolkit().beep();
				}
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
			
			
		}
	}
}
