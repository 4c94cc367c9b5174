/*
 * Base for actions that work on a multi-selection of test steps. perform filters the chosen model
 * items down to WsdlTestStep instances, stores them in the shared selectedTestSteps list, and
 * calls showDialog, which subclasses override. The inner dialog shows the selection in a
 * four-column table of step, test case, suite and project. The table sits in a scroll pane whose
 * titled border gets its caption after construction.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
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

public abstract class MultiTestStepBaseAction extends MultiBaseAction {

    public static final MessageSupport messages = MessageSupport.getMessages(MultiTestStepBaseAction.class);
    /**
     * Reused across calls and cleared on each perform, so it holds only the latest selection; the
     * table model and the subclass dialogs read it directly.
     */
    protected List<WsdlTestStep> selectedTestSteps;

    public MultiTestStepBaseAction(String name, String captionText, String descriptionText) {
        super(name, captionText, descriptionText);
    }

    public void perform(ModelItem[] modelItems, Object param) {
        if(selectedTestSteps == null) {
            selectedTestSteps = new ArrayList<WsdlTestStep>();
        }

        selectedTestSteps.clear();

        for (ModelItem modelItem : modelItems) {
            // Items that are not test steps are skipped silently, and the dialog still opens even
            // if none remain.
            if(applies(modelItem)) {
                selectedTestSteps.add((WsdlTestStep) modelItem);
            }
        }

        showDialog(param);
    }

    public boolean applies( ModelItem item ) {
        return item instanceof WsdlTestStep;
    }

    /**
     * Does nothing here, so a subclass that does not override it opens no dialog.
     */
    protected void showDialog(Object source) {
   }

    protected class BaseTestStepDialog extends MultiBaseDialog
    {
        private TitledBorder sourceBorder;

        BaseTestStepDialog( Frame frame, String title )
        {
            super(frame, title);
            setSize(430, 380);
            setBackground(Color.WHITE);
        }

        /**
         * Ignored if it is called before buildSourcePanel has created the border.
         */
        public void setSourceManagerCaption(String caption) {
            if(sourceBorder != null) {
                sourceBorder.setTitle(caption);
            }
        }

        @Override
        protected JPanel buildSourcePanel() {
            // The model reads selectedTestSteps live and keeps no copy of it.
            JTable sourceTable = new JTable(new SourceTableModel());
            sourceTable.getColumnModel().getColumn(0).setPreferredWidth(preferredColumnWidth);
            sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            sourceTable.setOpaque(false);
            sourceTable.setBackground(Color.WHITE);
            sourceTable.getTableHeader().setBackground(new Color(225, 225, 225));
            sourceTable.setFocusable(false);

            JScrollPane scrollPane = new JScrollPane(sourceTable);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBackground(Color.WHITE);
            // Starts with an empty title until setSourceManagerCaption fills it in.
            sourceBorder = new TitledBorder("");
            scrollPane.setBorder(sourceBorder);

            JPanel sourcePanel = new JPanel(new BorderLayout());
            sourcePanel.add(scrollPane);

            return sourcePanel;
        }
    }

    private static final int preferredColumnWidth = 60;
    private static final String columnNameKey = "sourcetable.columnname";
    private static final String testSuiteColumnKey = "sourcetable.column.testsuitename";
    private static final String testCaseColumnKey = "sourcetable.column.testcasename";
    private static final String projectColumnKey = "sourcetable.column.projectname";

    private class SourceTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            // The row count follows the shared list, so every selected step gets one row.
            return selectedTestSteps.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column order must match getColumnName. For example, row 2 and column 3 give the
            // project name of the third selected step.
            switch(columnIndex) {
                case 0: return selectedTestSteps.get(rowIndex).getName();
                case 1: return selectedTestSteps.get(rowIndex).getTestCase().getName();
                case 2: return selectedTestSteps.get(rowIndex).getTestCase().getTestSuite().getName();
                case 3: return selectedTestSteps.get(rowIndex).getProject().getName();
                // With getColumnCount fixed at 4, this branch is reached only for an out-of-range
                // index.
                default: return messages.get(SOURCE_TABLE_UNKNOWN_VALUE_ID);
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch(columnIndex) {
                case 0: return messages.get(columnNameKey);
                case 1: return messages.get(testCaseColumnKey);
                case 2: return messages.get(testSuiteColumnKey);
                case 3: return messages.get(projectColumnKey);
                default: return messages.get(SOURCE_TABLE_COLUMN_UNKNOWN_ID);
            }
        }
    }
}
