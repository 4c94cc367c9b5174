package com.welvitro.ready.ui;

import com.eviware.soapui.ui.readydialog.components.BigLabel;
import com.eviware.soapui.ui.readydialog.components.CancelButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A modal wizard: its {@link WizardStepPanel}s one after the other, sharing a context. Next does the step's work and
 * goes to the next step that is not skipped; after the last step the wizard closes. Next is enabled while the step
 * says it is ready.
 */
public class WizardDialog extends JDialog
{
	/**
	 * The context entry with the APIs (interfaces) the wizard imported.
	 */
	public static final String IMPORTED_APIS_KEY = "ImportedAPIs";

	private final Map<String, Object> context = new HashMap<String, Object>();
	private final List<WizardStepPanel> steps = new ArrayList<WizardStepPanel>();
	private final JPanel stepPanel = new JPanel( new CardLayout() );
	private final ReadyApiButton backButton = new ReadyApiButton();
	private final ReadyApiButton nextButton = new ReadyApiButton();
	private final PropertyChangeListener readyListener = new PropertyChangeListener()
	{
		public void propertyChange( PropertyChangeEvent evt )
		{
			updateButtons();
		}
	};
	private int current = -1;
	private boolean finished;

	public WizardDialog( String title )
	{
		setTitle( title );
		setModal( true );
		JPanel content = new JPanel( new MigLayout( "wrap", "16[grow,fill]16", "16[]8[grow,fill]8[]8" ) );
		content.add( new BigLabel( title ) );
		content.add( stepPanel );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		backButton.setAction( new AbstractAction( "Back" )
		{
			public void actionPerformed( ActionEvent e )
			{
				back();
			}
		} );
		nextButton.setAction( new AbstractAction( "Next" )
		{
			public void actionPerformed( ActionEvent e )
			{
				next();
			}
		} );
		buttons.add( backButton );
		buttons.add( nextButton );
		buttons.add( new CancelButton( new AbstractAction( "Cancel" )
		{
			public void actionPerformed( ActionEvent e )
			{
				dispose();
			}
		} ) );
		content.add( buttons );
		setContentPane( content );
	}

	public void addStep( WizardStepPanel step )
	{
		step.setContext( context );
		step.addPropertyChangeListener( WizardStepPanel.READY_TO_PROCEED, readyListener );
		steps.add( step );
		stepPanel.add( step, String.valueOf( steps.size() - 1 ) );
		if( current < 0 )
			show( 0 );
		pack();
	}

	public Map<String, Object> getContext()
	{
		return context;
	}

	/**
	 * Whether the user went through the last step.
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * What Next does: the step's work, then the next step that is not skipped, or the end of the wizard.
	 */
	public void next()
	{
		if( current < 0 || !steps.get( current ).proceed() )
			return;
		int next = current + 1;
		while( next < steps.size() && steps.get( next ).shouldBeSkipped() )
			next++ ;
		if( next < steps.size() )
			show( next );
		else
		{
			finished = true;
			dispose();
		}
	}

	/**
	 * What Back does: the step before that is not skipped.
	 */
	public void back()
	{
		int previous = current - 1;
		while( previous > 0 && steps.get( previous ).shouldBeSkipped() )
			previous-- ;
		if( previous >= 0 )
			show( previous );
	}

	private void show( int index )
	{
		current = index;
		( ( CardLayout )stepPanel.getLayout() ).show( stepPanel, String.valueOf( index ) );
		updateButtons();
	}

	private void updateButtons()
	{
		backButton.setEnabled( current > 0 );
		nextButton.setEnabled( current >= 0 && steps.get( current ).isReadyToProceed() );
		nextButton.setText( current == steps.size() - 1 ? "Finish" : "Next" );
	}
}
