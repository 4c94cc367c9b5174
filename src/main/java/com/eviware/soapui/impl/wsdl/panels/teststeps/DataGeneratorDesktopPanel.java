/*
 * Shows a data generator test step as an editable property table above a configuration area.
 * Selecting a row puts that property's own component into the configuration area and sets which
 * toolbar buttons are enabled. The table model keeps no rows of its own: every cell is read from,
 * or written to, the step at the same index. Changes to the step reach the table through a
 * property listener, which is registered in the constructor and removed in onClose. The run button
 * previews new values with a mock runner and then redraws every row.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorPropertyRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.validators.RequiredValidator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class DataGeneratorDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataGeneratorTestStep> {
    private JXTable propertyTable;
    private JPanel configPanel;
    private JButton runButton;
    private JButton addButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private PropertyTableModel tableModel;
    /**
     * The listener is kept in a field so that onClose can remove the same instance that the
     * constructor registered.
     */
    private InternalTestPropertyListener propertyListener;

    /**
     * ADialogBuilder builds the dialog from these annotations, and the NAME and TYPE constants
     * also serve as the field keys for getFormField, setOptions and getValue.
     */
    @AForm(description = "Specify property name and type", name = "Add Generated Property")
    public class AddPropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
        /**
         * The dialog is built on the first use and then reused, so its validators are attached
         * only once.
         */
        private XFormDialog dialog;

        @AField(description = "The name of the new property", type = AField.AFieldType.STRING, name = "Name")
        public final static String NAME = "Name";

        @AField(description = "The type of the new property", type = AField.AFieldType.ENUMERATION, name = "Type")
        public final static String TYPE = "Type";

        public AddPropertyAction() {
            super("", "Adds a new generated property", "/add.png");
        }

        public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep modelItem) {
            if (dialog == null) {
                dialog = ADialogBuilder.buildDialog(AddPropertyAction.class);
                dialog.getFormField(NAME).addFormFieldValidator(
                        new RequiredValidator("Name is required"));
                // This second validator rejects a name the step already has, and returning null
                // means the field passed.
                dialog.getFormField(NAME).addFormFieldValidator(
                        new XFormFieldValidator() {
                            public ValidationMessage[] validateField(XFormField field) {
                                if (DataGeneratorDesktopPanel.this.getModelItem().hasProperty(field.getValue())) {
                                    return new ValidationMessage[]{
                                            new ValidationMessage("Property Name ["
                                                    + field.getValue()
                                                    + "] already taken", field)};
                                }

                                return null;
                            }
                        });
            }

            // The type options are reloaded on every show, so the combo lists whatever the
            // registry holds at that moment, not what it held when the dialog was built.
            dialog.setOptions(TYPE, DataGeneratorPropertyRegistry.get().getTypes());

            if (dialog.show()) {
                WsdlDataGeneratorTestStep step = DataGeneratorDesktopPanel.this.getModelItem();
                // A null result from addProperty is treated as a name clash, which covers the case
                // where the name became taken after the validator ran.
                if (step.addProperty(dialog.getValue(NAME), dialog.getValue(TYPE)) == null) {
                    UISupport.showErrorMessage("Property with name ["
                            + dialog.getValue(NAME) + "] already exists");
                } else {
                    // This selects the last row, on the basis that the new property was appended,
                    // and the selection listener then shows its configuration.
                    propertyTable.setRowSelectionInterval(step.getPropertyCount() - 1,
                            step.getPropertyCount() - 1);
                }
            }
        }
    }

    public class RemovePropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
        public RemovePropertyAction() {
            super("", "Removes the selected property", "/delete.png");
        }

        public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep step) {
            // The selected view row is mapped to the step's property index, and -1 stands for no
            // selection.
            int ix = propertyTable.convertRowIndexToModel(propertyTable.getSelectedRow());
            if (ix == -1) {
                return;
            }

            String name = DataGeneratorDesktopPanel.this.getModelItem().getPropertyAt(ix).getName();
            if (UISupport.confirm("Remove property [" + name + "]", "Remove Property")) {
                // The row disappears through the listener's propertyRemoved callback, not by any
                // direct change to the table here.
                DataGeneratorDesktopPanel.this.getModelItem().removeProperty(name);
            }
        }
    }

    public class RunAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
        public RunAction() {
            super("", "Generate a new value for all properties", "/start.png");
        }

        public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep modelItem) {
            Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "DataGen");
            WsdlDataGeneratorTestStep step = DataGeneratorDesktopPanel.this.getModelItem();
            try {
                // The step is prepared and then run against a mock runner and context, so values
                // can be generated outside a real test run.
                MockTestRunner runner = new MockTestRunner(step.getTestCase());
                MockTestRunContext runContext = new MockTestRunContext(runner, step);

                step.prepare(runner, runContext);
                step.run(runner, runContext);

                // touch properties
                for (TestProperty property : step.getPropertyList()) {
                    property.getValue();
                }

                // With no properties the range would be 0 to -1, so the update is skipped.
                // Otherwise every row is redrawn so that column 4 shows the values just generated.
                int rc = tableModel.getRowCount();
                if (rc > 0) {
                    tableModel.fireTableRowsUpdated(0, rc - 1);
                }
            } catch (Exception e1) {
                // A failure is only printed, and the table keeps its old values.
                e1.printStackTrace();
            }
        }
    }

    public DataGeneratorDesktopPanel(WsdlDataGeneratorTestStep modelItem) {
        super(modelItem);

        // The UI is built before the listener is added, so tableModel already exists when the
        // first property event arrives.
        buildDesktopPanelUI();

        propertyListener = new InternalTestPropertyListener();
        modelItem.addTestPropertyListener(propertyListener);
    }

    protected Component buildViewContainer() {
        JComponent splitPane = (JComponent) createContentSplit();
        splitPane.setBorder(createViewContainerBorder());
        return splitPane;
    }

    private Component createContentSplit() {
        return UISupport.createVerticalSplit(createPropertiesPanel(), createConfigPanel());
    }

    private Component createConfigPanel() {
        // The configuration area stays empty until a row is selected.
        configPanel = (JPanel) UISupport.addTitledBorder(new JPanel(new BorderLayout()), "Configuration");
        return configPanel;
    }

    private Component createPropertiesPanel() {
        tableModel = new PropertyTableModel();
        propertyTable = JTableFactory.getInstance().makeJXTable(tableModel);
        propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing are ignored, so the
                // configuration area is rebuilt once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // The old property's component is removed first, so the area never holds two
                // components.
                configPanel.removeAll();

                int ix = propertyTable.convertRowIndexToModel(propertyTable.getSelectedRow());

                // When nothing is selected, prop is null: the area stays empty and the remove
                // button is disabled.
                DataGeneratorProperty prop = ix == -1 ? null : getModelItem().getPropertyAt(ix);
                if (prop != null) {
                    configPanel.add(prop.getComponent(), BorderLayout.CENTER);
                }

                configPanel.revalidate();
                configPanel.repaint();

                removeButton.setEnabled(prop != null);

                // For example, with three properties, row 0 disables only move up and row 2
                // disables only move down. With no selection (ix -1), both buttons are enabled,
                // and the move actions ignore -1 themselves.
                if (ix == 0) {
                    moveUpButton.setEnabled(false);
                } else {
                    moveUpButton.setEnabled(true);
                }

                if (ix == getModelItem().getPropertyCount() - 1) {
                    moveDownButton.setEnabled(false);
                } else {
                    moveDownButton.setEnabled(true);
                }
            }
        });

        // The Type column edits through a combo of the registered type names, and the Mode column
        // through a combo of the two GenerateMode values. The Shared column gets a checkbox from
        // getColumnClass instead.
        propertyTable.getColumn(1).setCellEditor(
                new DefaultCellEditor(new JComboBox(DataGeneratorPropertyRegistry.get().getTypes())));

        propertyTable.getColumn(2).setCellEditor(
                new DefaultCellEditor(new JComboBox(new Object[]{
                        DataGeneratorProperty.GenerateMode.STEP,
                        DataGeneratorProperty.GenerateMode.READ})));

        return UISupport.addTitledBorder(new JScrollPane(propertyTable), "Properties");
    }

    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createSmallToolbar();
        runButton = UISupport.createToolbarButton(new RunAction());
        toolbar.addFixed(runButton);
        toolbar.addRelatedGap();
        addButton = UISupport.createToolbarButton(new AddPropertyAction());
        toolbar.addFixed(addButton);
        // The remove and move buttons start disabled, and the selection listener enables them once
        // a row is chosen.
        removeButton = UISupport.createToolbarButton(new RemovePropertyAction(), false);
        toolbar.addFixed(removeButton);

        moveUpButton = UISupport.createToolbarButton(new MovePropertyUpAction(), false);
        toolbar.addFixed(moveUpButton);
        moveDownButton = UISupport.createToolbarButton(new MovePropertyDownAction(), false);
        toolbar.addFixed(moveDownButton);

        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        toolbar.addGlue();
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/structure/steps/data/gen/start")));

        return toolbar;
    }

    /**
     * Returns true for the step itself and for each of its ancestors: the test case, the test
     * suite and the project.
     */
    public boolean dependsOn(ModelItem modelItem) {
        return modelItem == getModelItem() ||
                modelItem == getModelItem().getTestCase() ||
                modelItem == getModelItem().getTestCase().getTestSuite() ||
                modelItem == getModelItem().getTestCase().getTestSuite().getProject();
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The listener is removed before release, so a closed panel no longer reacts to changes in
        // the step. Whatever release returns decides whether the close goes ahead.
        getModelItem().removeTestPropertyListener(propertyListener);

        return release();
    }

    /**
     * Row i is always the step's property at index i, and each call reads it fresh from the step.
     */
    private class PropertyTableModel extends AbstractTableModel {
        /**
         * Only the last row is announced as inserted, which matches the selection of the last row
         * that AddPropertyAction makes after adding.
         */
        public void nameAdded() {
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        }

        public void nameRemoved() {
            refresh();
        }

        public void refresh() {
            fireTableDataChanged();
        }

        public int getColumnCount() {
            // The fifth column, "Last value returned", reports as editable like all the others,
            // but setValueAt has no case for it, so an edit there only reselects the row.
            return 5;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Name";
                case 1:
                    return "Type";
                case 2:
                    return "Mode";
                case 3:
                    return "Shared";
                case 4:
                    return "Last value returned";
            }

            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Reporting Boolean for column 3 makes the table draw and edit Shared as a checkbox.
            if (columnIndex == 3) {
                return Boolean.class;
            }

            return String.class;
        }

        public int getRowCount() {
            WsdlDataGeneratorTestStep testStep = getModelItem();
            // A missing step gives an empty table rather than an exception.
            return testStep == null ? 0 : testStep.getPropertyCount();
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            DataGeneratorProperty prop = getModelItem().getPropertyAt(row);
            String str = value.toString();

            switch (col) {
                case 0:
                    // A blank name or an unchanged name is ignored. A name already in use, such as
                    // renaming "a" to "b" while "b" exists, shows an error and leaves the property
                    // as it was.
                    if (StringUtils.hasContent(str) && !str.equals(prop.getName())) {
                        if (getModelItem().getProperty(str) == null) {
                            getModelItem().renameProperty(prop.getName(), str);
                        } else {
                            UISupport.showErrorMessage("Property with name ["
                                    + str + "] already exists");
                        }
                    }
                    break;
                case 1:
                    if (StringUtils.hasContent(str) && !str.equals(prop.getTypeName())) {
                        if (UISupport.confirm("Change type of property?\n(existing configuration will be lost",
                                "Change Type")) {
                            // Clearing the selection first makes the selection listener empty the
                            // configuration area before setTypeName takes effect. The reselection
                            // at the end of the method then shows the component for the new type.
                            propertyTable.clearSelection();
                            prop.setTypeName(str);
                        }
                    }
                    break;
                case 2:
                    // The cast relies on the Mode combo editor supplying GenerateMode values.
                    prop.setMode((DataGeneratorProperty.GenerateMode) value);
                    break;
                case 3:
                    prop.setShared((Boolean) value);
                    break;
            }

            // The edited row is reselected after every edit, so the configuration area shows the
            // property as it is now.
            propertyTable.setRowSelectionInterval(row, row);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DataGeneratorProperty prop = getModelItem().getPropertyAt(rowIndex);

            switch (columnIndex) {
                case 0:
                    return prop.getName();
                case 1:
                    return prop.getTypeName();
                case 2:
                    return prop.getMode();
                case 3:
                    return prop.isShared();
                case 4:
                    // The last value is looked up by property name in the step, not stored on the
                    // property.
                    return getModelItem().getLastReturnedValue(prop.getName());
            }

            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }
    }

    private class MovePropertyUpAction extends AbstractAction {
        public MovePropertyUpAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/up_arrow.gif"));
            putValue(Action.SHORT_DESCRIPTION, "Moves selected property up one row");
        }

        public void actionPerformed(ActionEvent e) {
            // The first row and no selection are both left alone. After the move, the selection
            // follows the property to its new row.
            int ix = propertyTable.getSelectedRow();
            if (ix != -1 && ix > 0) {
                getModelItem().moveProperty(ix, ix - 1);
                propertyTable.setRowSelectionInterval(ix - 1, ix - 1);
            }
        }
    }

    private class MovePropertyDownAction extends AbstractAction {
        public MovePropertyDownAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/down_arrow.gif"));
            putValue(Action.SHORT_DESCRIPTION, "Moves selected property down one row");
        }

        public void actionPerformed(ActionEvent e) {
            int ix = propertyTable.getSelectedRow();
            // maxIx is the last index. For example, with three properties, row 2 is not moved
            // down, while row 1 moves to 2.
            int maxIx = getModelItem().getPropertyCount() - 1;
            if (ix != -1 && ix < maxIx) {
                getModelItem().moveProperty(ix, ix + 1);
                propertyTable.setRowSelectionInterval(ix + 1, ix + 1);
            }
        }
    }

    /**
     * This listener turns the step's property events into table-model notifications. Adds insert a
     * single row, removes, renames and moves redraw the whole table, and value changes update a
     * single cell.
     */
    private class InternalTestPropertyListener extends TestPropertyListenerAdapter {
        @Override
        public void propertyAdded(String name) {
            tableModel.nameAdded();
        }

        @Override
        public void propertyRemoved(String name) {
            tableModel.nameRemoved();
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            tableModel.refresh();
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            tableModel.refresh();
        }

        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {
            // Only the last-value cell in the changed property's row is redrawn.
            tableModel.fireTableCellUpdated(getModelItem().getPropertyIndex(name), 4);
        }
    }
}
