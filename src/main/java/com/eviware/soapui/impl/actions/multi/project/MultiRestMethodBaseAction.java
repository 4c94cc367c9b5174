/*
 * Collects the RestMethod items from a multi-selection and hands them to a dialog that subclasses
 * supply by overriding showDialog; the base showDialog does nothing. The selected methods are kept
 * in the shared sourceMethods list. BaseMethodDialog subclasses act on that list in their OK
 * handlers, and the private table model shows each entry as a name and resource-path row. perform
 * must run before any dialog is built, since the list starts null and is created only there.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public abstract class MultiRestMethodBaseAction extends MultiBaseAction {
	public final static MessageSupport messages = MessageSupport.getMessages(MultiRestMethodBaseAction.class);

	private static final String SOURCE_TABLE_COLUMN_NAME_ID = "sourcetable.columnname";
	private static final String SOURCE_TABLE_COLUMN_RESOURCE_PATH_ID = "sourcetable.columnresourcepath";

	/**
	 * Null until the first perform call, and reused after that.
	 */
	protected List<RestMethod> sourceMethods;

	public MultiRestMethodBaseAction(String name, String caption, String description) {
		super(name, caption, description);
	}

	public void perform(ModelItem[] items, Object destinationObject) {
		if (sourceMethods == null)
			sourceMethods = new ArrayList<RestMethod>();
		// Clearing the reused list makes each perform replace the earlier selection rather than
		// add to it. Items that are not RestMethod are skipped, so the list can end up empty.
		sourceMethods.clear();
		for (ModelItem modelItem : items) {
			if (applies(modelItem))
				sourceMethods.add((RestMethod) modelItem);
		}

		showDialog(destinationObject);
	}

	public boolean applies(ModelItem modelItem) {
		if (modelItem instanceof RestMethod)
			return true;
		else
			return false;
	}

	protected void showDialog(Object destinationObject) {
	}

	protected class BaseMethodDialog extends MultiBaseDialog {
		private TitledBorder sourceBorder;

		protected MultiRestDestinationPanel destinationHelper;

		BaseMethodDialog(Frame frame, String title) {
			super(frame, title);

			// Default size; the delete action shrinks it after construction.
			setSize(430, 380);
			setBackground(Color.WHITE);
		}

		/**
		 * Has no effect until buildSourcePanel has created the border, so the title is dropped if
		 * it is set earlier.
		 */
		public void setSourceManagerCaption(String title) {
			if (sourceBorder != null)
				sourceBorder.setTitle(title);
		}

		protected JPanel buildSourcePanel() {
			// The model reads sourceMethods directly, so the table shows the list's contents at
			// the time it renders.
			JTable table = new JTable(new SourceTableModel());
			// Only the name column gets a preferred width; AUTO_RESIZE_LAST_COLUMN gives any extra
			// width to the path column.
			table.getColumnModel().getColumn(0).setPreferredWidth(60);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			table.setOpaque(false);
			table.setBackground(Color.WHITE);
			table.getTableHeader().setBackground(new Color(225, 225, 225));
			table.setFocusable(false);

			JScrollPane scrollPane = new JScrollPane(table);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBackground(Color.WHITE);
			// The title starts empty and is filled in later through setSourceManagerCaption.
			sourceBorder = new TitledBorder("");
			scrollPane.setBorder(sourceBorder);

			JPanel sourcePanel = new JPanel(new BorderLayout());
			sourcePanel.add(scrollPane);

			return sourcePanel;
		}

		/**
		 * Ignored when the object is null or destinationHelper has not been assigned yet;
		 * subclasses assign the helper in buildDestinationContent.
		 */
		protected void setDestinationObject(Object object) {
			if (object != null && destinationHelper != null) {
				destinationHelper.setDestinationObject(object);
			}
		}
	}

	/**
	 * Two columns: method name, and the full path of the method's resource.
	 */
	private class SourceTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return sourceMethods.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			switch (colIndex) {
			case 0: {
				return sourceMethods.get(rowIndex).getName();
			}
			case 1: {
				return sourceMethods.get(rowIndex).getResource().getFullPath(true);
			}
			default:
				// Column indexes outside 0 and 1 fall back to a localized placeholder value.
				return messages.get(SOURCE_TABLE_UNKNOWN_VALUE_ID);
			}
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0: {
				return messages.get(SOURCE_TABLE_COLUMN_NAME_ID);
			}
			case 1: {
				return messages.get(SOURCE_TABLE_COLUMN_RESOURCE_PATH_ID);
			}
			default:
				return messages.get(SOURCE_TABLE_COLUMN_UNKNOWN_ID);
			}
		}
	}

}
