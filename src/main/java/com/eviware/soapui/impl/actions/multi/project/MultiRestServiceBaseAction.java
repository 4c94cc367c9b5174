/*
 * Collects the REST services found among the selected model items into a shared list, then hands
 * control to a dialog that subclasses supply through showDialog. perform rebuilds that list on
 * every call, skipping items that applies rejects, and only then calls showDialog. The list is
 * what the dialogs act on and what the source table displays. BaseServiceDialog builds a source
 * panel showing the list as a two-column table of service name and project name. It also forwards
 * a destination object to a destination helper when a subclass has created one.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.rest.RestService;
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

public class MultiRestServiceBaseAction extends MultiBaseAction {
	/**
	 * Subclasses declare their own static messages field, which hides this one; the table model
	 * nested in this class still resolves to this instance, so its column headers come from this
	 * class's bundle.
	 */
	public static final MessageSupport messages = MessageSupport.getMessages(MultiRestServiceBaseAction.class);

	/**
	 * Shared by perform, the dialogs and the table model; it is created on first use, then cleared
	 * and refilled on each perform rather than replaced.
	 */
	protected List<RestService> sourceServiceList;
	private static final String SERVICE_COLUMN_NAME_ID = "MultiRestServiceBaseAction.sourcetable.columnname.service";
	private static final String PROJECT_COLUMN_NAME_ID = "MultiRestServiceBaseAction.sourcetable.columnname.project";

	public MultiRestServiceBaseAction(String id, String caption,
			String description) {
		super(id, caption, description);
	}

	public void perform(ModelItem[] modelItems, Object destinationObject) {
		if (sourceServiceList == null)
			sourceServiceList = new ArrayList<RestService>();
		// Clearing first keeps services from an earlier selection out of the list when the same
		// action instance is reused.
		sourceServiceList.clear();
		for (ModelItem item : modelItems) {
			if (!applies(item)) {
				continue;
			}
			// The cast holds because applies lets through only RestService instances; selecting
			// two services and one other item yields a list of two.
			sourceServiceList.add((RestService) item);
		}

		// Runs even when no selected item was a REST service, in which case the dialog sees an
		// empty list.
		showDialog(destinationObject);
	}

	public boolean applies(ModelItem modelItem) {
		return modelItem instanceof RestService;
	}

	/**
	 * Base hook that shows nothing; each concrete action overrides it to open its own dialog.
	 */
	protected void showDialog(Object destinationObject) {
	};

	// ////////////////////////////// BaseServiceDialog Class


	protected class BaseServiceDialog extends MultiBaseDialog {
		/**
		 * Null until buildSourcePanel runs, so a caption set before then is dropped.
		 */
		private TitledBorder sourceManagerBorder;
		/**
		 * Assigned only by subclasses that build a destination section; stays null otherwise.
		 */
		protected MultiRestDestinationPanel destinationHelper;

		BaseServiceDialog(Frame frame, String title) {
			super(frame, title);
			setSize(430, 380);
			setBackground(Color.WHITE);
		}

		public void setSourceManagerCaption(String caption) {
			if (sourceManagerBorder != null)
				sourceManagerBorder.setTitle(caption);
		}

		@Override
		protected JPanel buildSourcePanel() {
			JTable sourceTable = new JTable(new SourceTableModel());
			// Column 0 (service name) gets a narrow preferred width, and the last column absorbs
			// any resizing.
			sourceTable.getColumnModel().getColumn(0).setPreferredWidth(60);
			sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			sourceTable.setOpaque(false);
			sourceTable.setBackground(Color.WHITE);
			sourceTable.getTableHeader().setBackground(new Color(225,225,225));
			sourceTable.setFocusable(false);
			JScrollPane scrollPane = new JScrollPane(sourceTable);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBackground(Color.WHITE);
			// Starts with an empty title that setSourceManagerCaption fills in later.
			sourceManagerBorder = new TitledBorder("");
			scrollPane.setBorder(sourceManagerBorder);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(scrollPane);
			return panel;
		}

		protected void setDestinationObject(Object destinationObject) {
			// A null destination or a dialog without a helper leaves the destination untouched.
			if (destinationObject == null || destinationHelper == null)
				return;
			destinationHelper.setDestinationObject(destinationObject);
		}
	}

	// ////////////////////////////// SourceTableModel Class

	private class SourceTableModel extends AbstractTableModel {

		public int getRowCount() {
			// Reads the shared list directly, so rows always reflect its current contents.
			return sourceServiceList.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int iRow, int col) {
			switch (col) {
			case 0:
				return sourceServiceList.get(iRow).getName();
			case 1:
				return sourceServiceList.get(iRow).getProject().getName();
			// Only reachable for an index beyond the two reported columns.
			default:
				return messages.get(SOURCE_TABLE_UNKNOWN_VALUE_ID);
			}
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return messages.get(SERVICE_COLUMN_NAME_ID);
			case 1:
				return messages.get(PROJECT_COLUMN_NAME_ID);
			default:
				return messages.get(SOURCE_TABLE_COLUMN_UNKNOWN_ID);
			}
		}
	}

}
