/*
 * Presents a list of version-control updates as a read-only, two-column Swing table in which each
 * row shows the project model item for the update's file and the update's change type. The
 * constructor copies the given updates through setRepositoryUpdates, which also notifies table
 * listeners. getValueAt works out the item column on every call: it reads the file under the
 * project directory, takes the id attribute of its root element and looks that id up in the
 * workspace. If any of that fails, it falls back to a placeholder item named after the relative
 * path.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.tree.nodes.support.EmptyModelItem;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.support.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.xmlbeans.XmlObject;

class VcsUpdateTableModel extends DefaultTableModel
{
	/**
	 * Column headers; the length of this array sets getColumnCount at two.
	 */
	private final String[] columnNames = {"Item", "Change"};
	protected List<VcsUpdate> repositoryUpdates;
	private WsdlProjectPro project;

	public VcsUpdateTableModel( WsdlProjectPro project, Collection<VcsUpdate> repositoryUpdates )
	{
		this.project = project;
		setRepositoryUpdates( repositoryUpdates );
	}

	@SuppressWarnings( "unchecked" )
	public void setRepositoryUpdates( Collection<VcsUpdate> repositoryUpdates )
	{
		// Because the list is a copy, later changes to the caller's collection do not reach the
		// rows until this method is called again.
		this.repositoryUpdates = new ArrayList<VcsUpdate>( repositoryUpdates );
		fireTableDataChanged();
	}

	@Override
	public String getColumnName( int column )
	{
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 declares ModelItem so the table can choose a model item renderer for it; every
		// other index is String.
		return columnIndex == 0  ? ModelItem.class: String.class ;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		VcsUpdate update = repositoryUpdates.get( rowIndex );
		switch ( columnIndex )
		{
			case 0 :
				// The file is read and the item looked up each time this cell is requested;
				// nothing is cached.
				return getModelItemForPath(update.getRelativePath() );
			default :
				// Every column other than 0 shows the toString of the update type.
				return update.getType().toString();
		}
	}

	@Override
	public int getRowCount()
	{
		// Returns 0 while no list has been assigned.
		return repositoryUpdates == null ? 0 : repositoryUpdates.size();
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public boolean isCellEditable( int row, int column )
	{
		return false;
	}

	public VcsUpdate getUpdate( int rowIndex )
	{
		return repositoryUpdates.get( rowIndex );
	}

	protected ModelItem getModelItemForPath(String relativePath)
	{
		// For example, project path /work/p and relative path tests/a.xml give
		// /work/p/tests/a.xml, using the platform separator.
		String path = project.getPath()+File.separator+relativePath;
		final File file = new File(path);
		ModelItem modelItem = null;
		try
		{
			XmlObject xml = XmlUtils.createXmlObject(file);
			// Takes the id attribute of the document's first child node, the root element; a parse
			// failure, a missing node or a missing attribute throws and is handled below.
			String id = xml.getDomNode().getFirstChild().getAttributes().getNamedItem("id").getNodeValue();
			modelItem = ModelSupport.findModelItemById(id, project.getWorkspace());
		} catch (Exception e)
		{
			// Any failure yields an EmptyModelItem labelled with the relative path, so the row
			// still shows which file changed.
			modelItem = new EmptyModelItem(relativePath,null);
		}
		return modelItem;
	}
}
