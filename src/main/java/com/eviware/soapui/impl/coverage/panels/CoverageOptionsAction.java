/*
 * Action that opens a form dialog for editing a CoverageConfig's options. The dialog is built on
 * first use from the config's class and reused afterwards; each invocation loads the current
 * config values into the form and writes them back only when the dialog is confirmed.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings( "serial" )
public class CoverageOptionsAction extends AbstractAction
{
	private final CoverageConfig config;
	private XFormDialog dialog;

	public CoverageOptionsAction( CoverageConfig config )
	{
		this.config = config;
		putValue( SMALL_ICON, UISupport.createImageIcon( "/options.gif" ) );
		putValue( SHORT_DESCRIPTION, "Sets coverage options" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		if( dialog == null )
		{
			// The string keys used below name the fields of this built form.
			dialog = ADialogBuilder.buildDialog( config.getClass() );
		}

		// The values are reloaded on every invocation so the form reflects config changes made
		// since it was last shown.
		dialog.setBooleanValue( "Count Empty Values", config.isEmptyValuesCovered() );
		dialog.setBooleanValue( "Count ? Values", config.isGeneratedValuesCovered() );
		dialog.setValue( "Excluded elements", config.getExcludedTypes() );
		dialog.setValue( "Multi values", config.getMultiValues() );

		// When show returns false, the config is left unchanged.
		if( dialog.show() )
		{
			config.setEmptyValuesCovered( dialog.getBooleanValue( "Count Empty Values" ) );
			config.setGeneratedValuesCovered( dialog.getBooleanValue( "Count ? Values" ) );
			config.setExcludedTypes( dialog.getValue( "Excluded elements" ) );
			config.setMultiValues( dialog.getValue( "Multi values" ) );
		}

	}
}
