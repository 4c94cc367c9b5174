/*
 * Collects RestRequest items from a multi-selection and opens a dialog that subclasses supply
 * through showDialog, which does nothing here. The selected requests are held in sourceRequests,
 * which is created with the instance and cleared on every perform. BaseRequestDialog subclasses
 * and the private table model both read from that list. The table shows each request's name, the
 * name() of its method value, and its resource's full path.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestRequest;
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

public class MultiRestRequestBaseAction extends MultiBaseAction {
	final public static MessageSupport messages = MessageSupport.getMessages(MultiRestRequestBaseAction.class);

	/**
	 * Created eagerly, so perform can clear it without a null check.
	 */
	protected List<RestRequest> sourceRequests = new ArrayList<RestRequest>();

	private static final String SOURCE_TABLE_COLUMN_NAME_ID = "sourcetable.columnname";
	private static final String SOURCE_TABLE_COLUMN_METHOD_ID = "sourcetable.columnmethod";
	private static final String SOURCE_TABLE_COLUMN_RESOURCE_PATH_ID = "sourcetable.columnresourcepath";

	public MultiRestRequestBaseAction(String name, String caption, String description) {
		super(name, caption, description);
	}

	public void perform(ModelItem[] items, Object destinationObject) {
		// Clearing makes each perform replace the earlier selection instead of adding to it.
		sourceRequests.clear();

		for (ModelItem modelItem : items) {
			// Items that are not RestRequest are skipped, so the list can end up empty.
			if (applies(modelItem)) {
				sourceRequests.add((RestRequest) modelItem);
			}
		}

		showDialog(destinationObject);
	}

	public boolean applies(ModelItem modelItem) {
		if (modelItem instanceof RestRequest)
			return true;
		else
			return false;
	}

	protected void showDialog(Object destinationObject) {
	}

	protected class BaseRequestDialog extends MultiBaseDialog {
		private TitledBorder sourceBorder;

		protected MultiRestDestinationPanel destinationHelper;

		BaseRequestDialog(Frame frame, String title) {
			super(frame, title);

			// Same default size as the method dialogs.
			setSize(430, 380);
			setBackground(Color.WHITE);
		}

		/**
		 * Has no effect until buildSourcePanel has created the border.
		 */
		public void setSourceManagerCaption(String title) {
			if (sourceBorder != null)
				sourceBorder.setTitle(title);
		}

		protected JPanel buildSourcePanel() {
			// The model reads sourceRequests directly, so rows reflect the list at render time.
			JTable table = new JTable(new SourceTableModel());
			// Only the name column gets a preferred width; the resource-path column takes up extra
			// width.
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
		 * Forwarded only when both the object and the destination helper are non-null.
		 */
		protected void setDestinationObject(Object object) {
			if (object != null && destinationHelper != null) {
				destinationHelper.setDestinationObject(object);
			}
		}
	}

	private class SourceTableModel extends AbstractTableModel {

		private TitledBorder sourceBorder;

		@Override
		public int getRowCount() {
			return sourceRequests.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int colIndex) {
			switch (colIndex) {
			case 0: {
				return sourceRequests.get(rowIndex).getName();
			}
			case 1: {
				// Shows the name() of the request's method value.
				return sourceRequests.get(rowIndex).getMethod().name();
			}
			case 2: {
				return sourceRequests.get(rowIndex).getResource().getFullPath(true);
			}
			default:
				// Column indexes above 2 fall back to a localized placeholder value.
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
				return messages.get(SOURCE_TABLE_COLUMN_METHOD_ID);
			}
			case 2: {
				return messages.get(SOURCE_TABLE_COLUMN_RESOURCE_PATH_ID);
			}
			default:
				return messages.get(SOURCE_TABLE_COLUMN_UNKNOWN_ID);
			}
		}
	}
}
