/*
 * Collects the selected items that are WsdlTestCasePro into testCaseProList when the action runs,
 * then calls showDialog, which subclasses override to open their dialog. BaseTestCaseDialog gives
 * such dialogs a source panel: a table of the collected test cases with their name, test suite
 * name and project name, in a scroll pane with a titled border. The table model reads
 * testCaseProList on every call, so it shows the list as filled by the latest perform.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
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

public abstract class MultiTestCaseBaseAction extends MultiBaseAction {

    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestCaseBaseAction.class);
    /**
     * Created on the first perform and cleared at the start of each, so it holds only the latest
     * run's items; null before perform first runs.
     */
    protected List<WsdlTestCasePro> testCaseProList;

    private static final int DEFAULT_COLUMN_WIDTH = 60;
    protected static final String SOURCE_TABLE_COLUMN_NAME_ID = "sourcetable.columnname";
    protected static final String SOURCE_TABLE_COLUMN_TESTSUITE_NAME_ID = "sourcetable.column.testsuitename";
    protected static final String SOURCE_TABLE_COLUMN_PROJECT_NAME_ID = "sourcetable.column.projectname";



    public MultiTestCaseBaseAction(String name, String ref, String description) {
        super(name, ref, description);
    }

    @Override
    public void perform(ModelItem[] modelItems, Object param) {
        if (testCaseProList == null) {
            testCaseProList = new ArrayList<WsdlTestCasePro>();
        }
        testCaseProList.clear();
        for (ModelItem item : modelItems) {
            // Items that are not WsdlTestCasePro are skipped, so the list is empty when no test
            // case was selected.
            if (applies(item)) {
                testCaseProList.add((WsdlTestCasePro) item);
            }
        }
        showDialog(param);
    }

    @Override
    public boolean applies(ModelItem modelItem) {
        return modelItem instanceof WsdlTestCasePro;
    }

    /**
     * Does nothing here; subclasses supply the dialog and read the collected test cases from
     * testCaseProList.
     */
    protected void showDialog(Object param) {
    }

    protected class BaseTestCaseDialog extends MultiBaseDialog {

        /**
         * Created by buildSourcePanel and null until then.
         */
        private TitledBorder captionBorder;

        BaseTestCaseDialog(Frame frame, String title) {
            super(frame, title);
            setSize(430, 380);
            setBackground(Color.WHITE);
        }

        public void setSourceManagerCaption(String caption) {
            // Calls made before buildSourcePanel has run are ignored because the border does not
            // exist yet.
            if (captionBorder != null) {
                captionBorder.setTitle(caption);
            }
        }

        @Override
        protected  JPanel buildSourcePanel() {
            JTable table = new JTable(new SourceTableModel());
            // The name column prefers 60 pixels, and with AUTO_RESIZE_LAST_COLUMN width changes
            // are taken up by the project column.
            table.getColumnModel().getColumn(0).setPreferredWidth(DEFAULT_COLUMN_WIDTH);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            table.setOpaque(false);
            table.setBackground(Color.WHITE);
            table.getTableHeader().setBackground(new Color(225, 225, 225));
            table.setFocusable(false);
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBackground(Color.WHITE);
            // The empty title is filled in later through setSourceManagerCaption.
            captionBorder = new TitledBorder("");
            scrollPane.setBorder(captionBorder);
            JPanel sourcePanel = new JPanel(new BorderLayout());
            sourcePanel.add(scrollPane);
            return sourcePanel;
        }
    }

    /**
     * Column 0 is the test case name, 1 its test suite name, 2 its project name; headers come from
     * the message bundle.
     */
    private class SourceTableModel extends AbstractTableModel {
        public int getRowCount() {
            return testCaseProList.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return testCaseProList.get(rowIndex).getName();
                case 1:
                    return testCaseProList.get(rowIndex).getTestSuite().getName();
                case 2:
                    return testCaseProList.get(rowIndex).getProject().getName();
                // With getColumnCount fixed at 3 this branch returns only a placeholder message.
                default:
                    return messages.get(SOURCE_TABLE_UNKNOWN_VALUE_ID);
            }
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return messages.get(SOURCE_TABLE_COLUMN_NAME_ID);
                case 1:
                    return messages.get(SOURCE_TABLE_COLUMN_TESTSUITE_NAME_ID);
                case 2:
                    return messages.get(SOURCE_TABLE_COLUMN_PROJECT_NAME_ID);
            }
            return messages.get(SOURCE_TABLE_COLUMN_UNKNOWN_ID);
        }
    }

}
