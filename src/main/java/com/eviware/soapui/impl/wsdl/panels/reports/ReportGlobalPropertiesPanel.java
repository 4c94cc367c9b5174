/*
 * Shows the project's global report properties in an editable property table. A toolbar below the
 * table holds a single button labelled "Default". Clicking it calls setDefault on the property
 * holder.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ReportGlobalPropertiesPanel extends JPanel
{
	private ReportGlobalProperties properties;
	private PropertyHolderTable table;
	
	public ReportGlobalPropertiesPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.properties = new ReportGlobalProperties(project);
		buildLayout();
	}
	
	private void buildLayout()
	{
		// The table edits the ReportGlobalProperties adapter, so changes go to the project's
		// report parameter config.
		table = new PropertyHolderTable(properties);
		add(table, BorderLayout.CENTER);
		
		JXToolBar toolbar = UISupport.createToolbar();
		JButton applyButton = UISupport.createToolbarButton( new ApplyAction() );
		applyButton.setText( "Default" );
		toolbar.add(applyButton);
		add( toolbar, BorderLayout.SOUTH );
	}
	
	private class ApplyAction extends AbstractAction
	{
		public ApplyAction()
		{
			putValue( SMALL_ICON, null );
			putValue( SHORT_DESCRIPTION, "Default" );
		}
		
		@Override
		public void actionPerformed( ActionEvent e )
		{
			properties.setDefault();
		}
	}
	
	/**
	 * Releases the table; call this when the panel is discarded.
	 */
	public void release()
	{
		table.release();
	}
	
	public void reset()
	{
		// Reset only clears the table selection and leaves property values as they are.
		table.getPropertiesTable().clearSelection();
	}
	
}
