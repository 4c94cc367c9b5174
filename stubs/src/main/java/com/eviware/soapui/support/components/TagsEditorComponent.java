// Stand-in for the SoapUI host core: shows the tags of a project, following the tags added to it.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.model.project.ProjectTagListener;

public class TagsEditorComponent extends JPanel implements ProjectTagListener
{
	private final WsdlProject project;
	private final DefaultListModel<String> tags = new DefaultListModel<String>();

	public TagsEditorComponent( WsdlProject project )
	{
		super( new BorderLayout() );
		this.project = project;
		for( Tag tag : project.getTags() )
			tags.addElement( tag.getName() );
		add( new JScrollPane( new JList<String>( tags ) ), BorderLayout.CENTER );
		project.addProjectTagListener( this );
	}

	public void tagAdded( String tag )
	{
		tags.addElement( tag );
	}

	public void tagRemoved( String tag )
	{
		tags.removeElement( tag );
	}

	public void tagRenamed( String oldLabel, String newLabel )
	{
		int index = tags.indexOf( oldLabel );
		if( index >= 0 )
			tags.set( index, newLabel );
	}

	public void release()
	{
		project.removeProjectTagListener( this );
	}
}
