package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The tab of an open project: the project's name as header over the overview of its APIs. The header follows
 * renames of the project until the view is released.
 */
public class ProjectView extends JPanel implements Releasable, PropertyChangeListener
{
	private final WsdlProjectPro project;
	private final JLabel header;

	@Inject
	public ProjectView( @Assisted WsdlProjectPro project, @Assisted ApisOverview apisOverview )
	{
		super( new BorderLayout() );
		this.project = project;
		header = new JLabel( project.getName() );
		header.setFont( header.getFont().deriveFont( header.getFont().getSize2D() + 4f ) );
		header.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		add( header, BorderLayout.NORTH );
		add( apisOverview, BorderLayout.CENTER );
		project.addPropertyChangeListener( ModelItem.NAME_PROPERTY, this );
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		header.setText( project.getName() );
	}

	public void release()
	{
		project.removePropertyChangeListener( ModelItem.NAME_PROPERTY, this );
	}
}
