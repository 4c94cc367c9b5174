package com.welvitro.ready.ui;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A step of a {@link WizardDialog}. A step builds its content once ({@link #doBuild()}), tells when the user may go on
 * ({@link #setReadyToProceed(boolean)}, property {@link #READY_TO_PROCEED}), and does its work in {@link #proceed()}
 * when the user goes on; its result is left in the context the steps of the wizard share.
 */
public abstract class WizardStepPanel extends JPanel
{
	public static final String READY_TO_PROCEED = "readyToProceed";

	private Map<String, Object> context;
	private boolean readyToProceed = true;

	/**
	 * The content of the step.
	 */
	protected abstract Component build();

	/**
	 * The name the wizard shows for the step.
	 */
	public abstract String getStepName();

	/**
	 * Does the step's work as the user goes on.
	 * 
	 * @return whether the wizard may go on
	 */
	public abstract boolean proceed();

	/**
	 * Whether the wizard passes over this step, as what earlier steps chose leaves nothing to ask.
	 */
	public boolean shouldBeSkipped()
	{
		return false;
	}

	protected void doBuild()
	{
		removeAll();
		add( build() );
		revalidate();
	}

	public boolean isReadyToProceed()
	{
		return readyToProceed;
	}

	public void setReadyToProceed( boolean readyToProceed )
	{
		boolean old = this.readyToProceed;
		this.readyToProceed = readyToProceed;
		firePropertyChange( READY_TO_PROCEED, old, readyToProceed );
	}

	/**
	 * What the steps of the wizard share.
	 */
	public Map<String, Object> getContext()
	{
		return context;
	}

	void setContext( Map<String, Object> context )
	{
		this.context = context;
	}

	protected JLabel createHeaderLabel( String text )
	{
		JLabel label = new JLabel( "<html><font color='" + ReadyApiStyles.Colors.DESCRIPTION_LABEL + "'>" + text
				+ "</font></html>" );
		label.setFont( ReadyApiStyles.Fonts.INFO );
		return label;
	}
}
