package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.ui.readydialog.components.BigLabel;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.components.StepLabelButton;
import com.eviware.soapui.ui.readydialog.support.DialogStepListener;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A branch of a {@link BranchingDialog}: a row of step labels and the panel of the current step, with Back and Next.
 * Step 0 is the choice of the branch in the parent dialog; the added steps are numbered from 1. Next asks the current
 * step to do its work ({@link SimpleDialogStep#actionAfterStep()}) and goes on when it succeeds; on the last step it
 * reads the done text and, when the step succeeds, closes the parent dialog. Back on the first step goes back to the
 * choice of branch. The dialog itself is not shown: the parent dialog shows its content pane.
 */
public class StepByStepDialog extends SimpleDialogBase
{
	private final String title;
	private final List<SimpleDialogStep> steps = new ArrayList<SimpleDialogStep>();
	private final List<StepLabelButton> stepLabels = new ArrayList<StepLabelButton>();
	private final List<DialogStepListener> listeners = new ArrayList<DialogStepListener>();
	private BranchingDialog parentDialog;
	private JPanel stepLabelPanel;
	private JPanel stepPanel;
	private ReadyApiButton backButton;
	private ReadyApiButton nextButton;
	private String doneButtonText = "Finish";
	private int currentStep;

	public StepByStepDialog( String dialogCaption, String title, @Nullable String descriptionLabelText,
			@Nullable String descriptionLinkText )
	{
		super( dialogCaption, -1, -1, descriptionLabelText, descriptionLinkText );
		this.title = title;
		initLayout();
	}

	@Override
	protected JComponent buildContent()
	{
		JPanel contentPanel = new JPanel( new MigLayout( "wrap", "20[grow,fill]20", "20[]10[]20[grow,fill]" ) );
		contentPanel.add( new BigLabel( title ) );
		stepLabelPanel = new JPanel( new MigLayout( "", "0[]0", "0[]0" ) );
		contentPanel.add( stepLabelPanel );
		stepPanel = new JPanel( new CardLayout() );
		contentPanel.add( stepPanel );

		backButton = new ReadyApiButton();
		backButton.setAction( new BackAction() );
		addButton( backButton );
		nextButton = new ReadyApiButton();
		nextButton.setAction( new NextAction() );
		addDefaultButton( nextButton );
		return contentPanel;
	}

	/**
	 * Adds a step after the others; the first step added is shown.
	 */
	public void addStep( String name, SimpleDialogStep step )
	{
		step.setParentDialog( this );
		steps.add( step );
		stepPanel.add( step, String.valueOf( steps.size() ) );
		addStepLabel( name ).setStepNumber( steps.size() );
		if( currentStep == 0 )
			showStep( 1 );
		else
			updateButtons();
	}

	/**
	 * Adds a step label that has no panel: the branch names what follows once the dialog closes.
	 */
	public void addFictiveStepLabel( String name )
	{
		addStepLabel( name ).setEnabled( false );
	}

	private StepLabelButton addStepLabel( String name )
	{
		StepLabelButton label = new StepLabelButton( name );
		stepLabels.add( label );
		stepLabelPanel.add( label );
		return label;
	}

	private void showStep( int step )
	{
		currentStep = step;
		( ( CardLayout )stepPanel.getLayout() ).show( stepPanel, String.valueOf( step ) );
		for( int c = 0; c < stepLabels.size(); c++ )
			stepLabels.get( c ).setActive( c == step - 1 );
		stepLabelPanel.repaint();
		updateButtons();
		setNextButtonEnabled( getStepAtIndex( step ).isProceed() );
		for( DialogStepListener listener : new ArrayList<DialogStepListener>( listeners ) )
			listener.stepChanged( step, steps.size() );
	}

	private void updateButtons()
	{
		nextButton.setText( currentStep == steps.size() ? doneButtonText : "Next" );
	}

	/**
	 * @param index the step's number, from 1
	 */
	public SimpleDialogStep getStepAtIndex( int index )
	{
		return steps.get( index - 1 );
	}

	public void setNextButtonEnabled( boolean enabled )
	{
		nextButton.setEnabled( enabled );
	}

	public void setDoneButtonText( String doneButtonText )
	{
		this.doneButtonText = doneButtonText;
		updateButtons();
	}

	public BranchingDialog getParentDialog()
	{
		return parentDialog;
	}

	public void setParentDialog( BranchingDialog parentDialog )
	{
		this.parentDialog = parentDialog;
	}

	public void addStepChangeListener( DialogStepListener listener )
	{
		listeners.add( listener );
	}

	/**
	 * Lays the parent dialog out again, after a step changed its size.
	 */
	public void revalidateParentContent()
	{
		if( parentDialog != null )
			parentDialog.revalidateContent();
	}

	public void release()
	{
		listeners.clear();
		steps.clear();
		stepLabels.clear();
		stepPanel.removeAll();
		stepLabelPanel.removeAll();
		dispose();
	}

	/**
	 * What Next does: the step does its work; then the next step shows, or, after the last, the parent dialog closes.
	 */
	public void next()
	{
		if( currentStep == 0 || !getStepAtIndex( currentStep ).actionAfterStep() )
			return;
		if( currentStep < steps.size() )
			showStep( currentStep + 1 );
		else if( parentDialog != null )
			parentDialog.closeWithOkResult();
	}

	/**
	 * What Back does: the step before, or the choice of branch in the parent dialog.
	 */
	public void back()
	{
		if( currentStep > 1 )
			showStep( currentStep - 1 );
		else if( parentDialog != null )
			parentDialog.showRootPanel();
	}

	private class NextAction extends AbstractAction
	{
		NextAction()
		{
			super( "Next" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			next();
		}
	}

	private class BackAction extends AbstractAction
	{
		BackAction()
		{
			super( "Back" );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			back();
		}
	}
}
