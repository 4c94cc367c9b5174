/*
 * Shows a placeholder panel instead of a form for a large document. The panel has a message, a
 * button that switches the editor to the Source view, a button that forces the form to be built
 * anyway, and a muted warning line. Forcing the form sets the factory's large-document flag and
 * rebuilds the view with saving disabled during the rebuild.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DisabledFormEditorComponent extends AbstractEditorComponent
{

	private JPanel panel;
	private static final MessageSupport messages = MessageSupport.getMessages( DisabledFormEditorComponent.class );

	/**
	 * The localized message is wrapped in a fixed-width HTML div so the JLabel wraps it onto
	 * several lines instead of one wide line.
	 */
	public static final String MESSAGE = "<html><div style='width: 300px;'>"
			+ messages.get( "DisabledFormEditorComponent.largeDocument.message" )
			+ "</div><html>";
	public static final String WARNING_MESSAGE = messages
			.get( "DisabledFormEditorComponent.largeDocument.warning_message" );

	public DisabledFormEditorComponent(FormEditorParticle parent, FormEditorComponent parentComponent,
			EditorComponentFactory factory)
	{
		super( parent, parentComponent, factory );

		buildContent();
	}

	private void buildContent()
	{
		// Single centred column with 32-pixel side insets. Rows start 32 pixels from the top with
		// a 16-pixel gap after the first row. wrap puts each added component on its own row.
		panel = new JPanel( new MigLayout( "wrap,center", "32[]32", "32[]16[]" ) );

		JLabel messageLabel = new JLabel( MESSAGE );
		messageLabel.setFont( GlobalStyles.titleFont() );
		panel.add( messageLabel, "center" );

		JButton button = new JButton( messages.get( "DisabledFormEditorComponent.largeDocument.ButtonView" ) );
		button.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent actionEvent )
			{
				// Asks the surrounding editor to show the view registered under the name Source.
				getFormEditorView().getEditor().selectView( "Source" );
			}
		} );

		panel.add( button, "center" );

		panel.add( new JLabel( "or" ), "center" );

		JButton formButton = new JButton( messages.get( "DisabledFormEditorComponent.largeDocument.ButtonForm" ) );
		formButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				UISupport.setHourglassCursor();
				FormEditorView view = getFormEditorView();
				try
				{
					// Saving is disabled while the view rebuilds. The finally block re-enables it
					// and restores the cursor even if rebuildEditor throws.
					view.disableSave();
					// The flag must be set before rebuildEditor, so the rebuilt view builds the
					// full form instead of this placeholder again.
					getFactory().setOpenLargeDocument( true );
					view.rebuildEditor();
				}
				finally
				{
					view.enableSave();
					UISupport.resetCursor();
				}
			}
		} );

		panel.add( formButton, "center" );

		JLabel warningLabel = new JLabel( WARNING_MESSAGE );

		warningLabel.setForeground( GlobalStyles.getSubtleInformationColor() );

		panel.add( warningLabel, "center" );
	}

	@Override
	public JComponent getComponent()
	{
		return panel;
	}

	/**
	 * Nothing here edits data, so enabling or disabling has no effect.
	 */
	@Override
	public void setEnabled( boolean enabled )
	{
	}

	@Override
	public boolean hasData()
	{
		// Reports data so that the placeholder counts as having content.
		return true;
	}

}
