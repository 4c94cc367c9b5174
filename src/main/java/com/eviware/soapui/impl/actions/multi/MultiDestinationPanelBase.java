package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The base of the destination part of the multi copy/move dialogs: the choice of the target project among the open
 * projects of the workspace, with a last entry for a new project.
 */
public abstract class MultiDestinationPanelBase
{
	private static final MessageSupport messages = MessageSupport.getMessages( MultiDestinationPanelBase.class );

	protected static final ImageIcon PROJECT_ICON = UISupport.createImageIcon( "/project.png" );

	protected JComboBox projectsComboBox;
	protected final List<ProjectWrapper> projectsList = new ArrayList<ProjectWrapper>();

	/**
	 * Builds the destination panel, with the destination of the first of the items selected.
	 */
	protected abstract JPanel createHelperDestinationPanel( List<ModelItem> modelItemList );

	protected List<ProjectWrapper> getProjectsList()
	{
		return projectsList;
	}

	/**
	 * @return the entry of the project, or null if it is not listed
	 */
	protected ProjectWrapper getWrapper( List<ProjectWrapper> wrappers, WsdlProject project )
	{
		for( ProjectWrapper wrapper : wrappers )
		{
			if( wrapper.getBaseProject() == project )
			{
				return wrapper;
			}
		}
		return null;
	}

	/**
	 * @return the item whose place is offered as the destination first: the first one, or null if there is none
	 */
	protected ModelItem getSomeModelItemAsBase( List<ModelItem> modelItemList )
	{
		return modelItemList == null || modelItemList.isEmpty() ? null : modelItemList.get( 0 );
	}

	/**
	 * An entry of the project choice: a project, or null for a new one.
	 */
	public class ProjectWrapper
	{
		private final WsdlProject project;

		public ProjectWrapper( WsdlProject project )
		{
			this.project = project;
		}

		public WsdlProject getBaseProject()
		{
			return project;
		}

		public String toString()
		{
			return project == null ? messages.get( "createnew" ) : project.getName();
		}
	}

	public class ProjectsComboBoxModel extends AbstractListModel implements ComboBoxModel
	{
		private Object selected;

		public void setSelectedItem( Object item )
		{
			selected = item;
			fireContentsChanged( this, -1, -1 );
		}

		public Object getSelectedItem()
		{
			return selected;
		}

		public int getSize()
		{
			return projectsList.size();
		}

		public Object getElementAt( int index )
		{
			return projectsList.get( index );
		}
	}
}
