/*
 * Project panel that lists the project's test suites, their test cases and its mock services in a
 * two-column table of name and description, where only the description can be edited. Without a
 * valid Pro license, a button that asks for a license takes the table's place. The table model
 * fills the shared items list once, when it is built, and the tree-table model reads that same
 * list, so the tree shows nothing until the table has been created.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class ElementsDescriptionsPanel extends JPanel implements PropertyChangeListener {


    private JTable table;
    /**
     * Flat row list shared by both models. It stays null when no license is present, because the
     * table model that fills it is never built.
     */
    private List<TestModelItem> items;
    private WsdlProjectPro project;
    private InternalTreeTableModel treeModel;
    private static final Logger logger = Logger.getLogger(ProjectCoverage.class);

    public static final int NAME_COL = 0;
    public static final int DESC_COL = 1;
    private static final String[] columnNames = {"Element", "Description"};

    public ElementsDescriptionsPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
        if (LicenseManagerServiceFactory.isValidSoapUIProLicensePresent()) {
            add(createTablePanel(), BorderLayout.CENTER);
        } else {
            add(new JButton(EnterMissingLicenseAction.getInstance()));
        }
    }

    private JPanel createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        table = JTableFactory.getInstance().makeJTable((new ElementsTableModel()));

        TableColumnModel cmod = table.getColumnModel();
        cmod.getColumn(NAME_COL).setPreferredWidth(100);
        cmod.getColumn(DESC_COL).setPreferredWidth(500);

        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Snapshot model: rows are collected once in the constructor, so elements added to or removed
     * from the project later do not appear until a new model is built.
     */
    public class ElementsTableModel extends AbstractTableModel {

        public ElementsTableModel() {
            items = new ArrayList<TestModelItem>();
            List projTestSuites = project.getTestSuiteList();
            List mockServices = project.getMockServiceList();

            // Each suite is followed directly by its test cases, and all mock services come last.
            // For suites A (cases a1, a2) and B (no cases) plus mock M, the rows are A, a1, a2, B,
            // M.
            for (Object object : projTestSuites) {
                TestSuite ts = (TestSuite) object;
                items.add(ts);
                List projTestCases = ts.getTestCaseList();
                for (Object object2 : projTestCases) {
                    TestCase tc = (TestCase) object2;
                    items.add(tc);
                }
            }

            for (Object object : mockServices) {
                MockService ms = (MockService) object;
                items.add(ms);
            }

        }

        public void release() {
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int column) {
            switch (column) {
                case NAME_COL:
                    return columnNames[NAME_COL];
                case DESC_COL:
                    return columnNames[DESC_COL];
            }
            return null;
        }

        public Class<?> getColumnClass(int colIdx) {
            return String.class;
        }

        public int getRowCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Column 0 (name) is read-only and column 1 (description) is editable, so the table editor
         * reaches setValueAt only for descriptions.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex > 0) return true;
            else return false;
        }

        public Object getValueAt(int rowidx, int colidx) {
            TestModelItem rowIdx = items.get(rowidx);
            switch (colidx) {
                case NAME_COL:
                    return rowIdx.getName();
                case DESC_COL:
                    return rowIdx.getDescription();
            }

            return null;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int colIndex) {
            // Writes the edited text straight to the model item. The cast needs each row to be an
            // AbstractWsdlModelItem, and a null value clears the description.
            AbstractWsdlModelItem<?> item = (AbstractWsdlModelItem<?>) items.get(rowIndex);
            item.setDescription(value == null ? null : value.toString());
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Created on first request and reused afterwards.
     */
    public InternalTreeTableModel getTreeModel() {
        if (treeModel == null) {
            treeModel = new InternalTreeTableModel();
        }
        return treeModel;
    }

    private class InternalTreeTableModel extends AbstractTreeTableModel {

        // swingx 1.0's AbstractTreeTableModel leaves the tree and the columns to the subclass: the listed elements under the project
        InternalTreeTableModel() {
            super(project);
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Every listed element is a direct child of the project root, so the parent argument is
         * not consulted and the index maps straight into items.
         */
        public Object getChild(Object parent, int index) {
            return items.get(index);
        }

        public int getChildCount(Object parent) {
            // Only the root has children. Leaves, and a null items list, report none, which keeps
            // the tree one level deep.
            return parent == getRoot() && items != null ? items.size() : 0;
        }

        public int getIndexOfChild(Object parent, Object child) {
            return parent == getRoot() && items != null ? items.indexOf(child) : -1;
        }

        /**
         * Column 0 gives the row element's name and column 1 its description, mirroring the flat
         * table.
         */
        public Object getValueAt(Object arg0, int column) {
            switch (column) {
                case 0:
                    return ((TestModelItem) arg0).getName();
                case 1:
                    return ((TestModelItem) arg0).getDescription();
                default:
                    return "Illegal column: " + column;
            }
        }

        public void setValueAt(Object value, Object arg1, int column) {
            // no op
        }
    }

}
