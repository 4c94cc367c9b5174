/*
 * Base for actions that act on several selected test suites at once. perform keeps only the
 * test-suite items from the selection in the shared testSuiteProList and then calls showDialog,
 * which subclasses override to open their dialog. The dialog's source panel shows that list in a
 * two-column table of suite name and project name, read live through SourceTableModel. Subclass
 * dialogs read the same list when the user confirms.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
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

public abstract class MultiTestSuiteBaseAction extends MultiBaseAction {

    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestSuiteBaseAction.class);

    /**
     * Filled by perform and read by the table model and the subclass dialogs; the same list object
     * is reused across invocations.
     */
    protected List<WsdlTestSuitePro> testSuiteProList;
    private static final int firstColumnWidth = 60;

    private static final String columnNameKey = "sourcetable.columnname";
    private static final String projectColumnNameKey = "sourcetable.column.projectname";

    public MultiTestSuiteBaseAction(String actionId, String actionName, String moveDescription) {
        super(actionId, actionName, moveDescription);
    }

    public void perform(ModelItem[] items, Object param) {
        // Created once and then cleared on each call, so items from an earlier selection never
        // remain.
        if (testSuiteProList == null) {
            testSuiteProList = new ArrayList<WsdlTestSuitePro>();
        }
        testSuiteProList.clear();
        for (ModelItem item : items) {
            // Items that are not test suites are skipped, so a mixed or unrelated selection can
            // leave the list empty.
            if (applies(item)) {
                testSuiteProList.add((WsdlTestSuitePro) item);
            }
        }

        showDialog(param);
    }

    /**
     * Does nothing by default; subclasses override it to open their dialog, and target is the
     * param passed to perform.
     */
    protected void showDialog(Object target) {
    }


    public boolean applies(ModelItem item) {
        return item instanceof WsdlTestSuitePro;
    }


    protected class BaseTestSuiteDialog extends MultiBaseDialog {
        private TitledBorder sourceBorder;

        BaseTestSuiteDialog(Frame frame, String title) {
            super(frame, title);
            setSize(430, 380);
            this.setBackground(Color.WHITE);
        }

        /**
         * Has no effect until buildSourcePanel has created the border.
         */
        public void setSourceManagerCaption(String caption) {
            if (sourceBorder != null) {
                sourceBorder.setTitle(caption);
            }
        }

        @Override
        protected JPanel buildSourcePanel() {
            SourceTableModel model = new SourceTableModel();
            final JTable table = new JTable(model);
            // Column 0 holds the suite name and gets a fixed preferred width, while the last
            // column takes the remaining width.
            table.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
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
    }


    private class SourceTableModel extends AbstractTableModel {


        @Override
        public int getRowCount() {
            return testSuiteProList.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 is the suite name and column 1 the name of its project; any other index
            // returns the unknown-value message.
            switch (columnIndex) {
                case 0: {
                    return testSuiteProList.get(rowIndex).getName();
                }
                case 1: {
                    return testSuiteProList.get(rowIndex).getProject().getName();
                }
            }
            return messages.get(MultiTestSuiteBaseAction.SOURCE_TABLE_UNKNOWN_VALUE_ID);
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return messages.get(columnNameKey);
                case 1:
                    return messages.get(projectColumnNameKey);
            }
            return messages.get(MultiTestSuiteBaseAction.SOURCE_TABLE_COLUMN_UNKNOWN_ID);
        }

    }


}
