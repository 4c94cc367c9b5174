/*
 * Project panel for editing event handlers, with a table of handlers on top and a Groovy script
 * editor below in a vertical split. Selecting a table row stores the handler in
 * selectedEventHandler, enables the remove action and the editor, and makes the editor model
 * reload script and keywords; the remove action and the editor model both read that field. The
 * table model listens to the project's eventHandlers property and redraws on each change, and
 * release must be called to drop that listener and free the editor.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.eventhandlers.EventHandlersManager;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.support.DefaultSoapUIEventHandler;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.JTableFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class EventHandlersPanel extends JPanel {
    private final WsdlProjectPro project;

    private GroovyEditorComponent groovyEditor;
    /**
     * Handler currently chosen in the table, or null. This shared state is read by the remove
     * action and the editor model.
     */
    private DefaultSoapUIEventHandler selectedEventHandler;
    private JXTable eventsTable;
    private RemoveEventHandlerAction removeAction;
    private EventsTableModel eventsTableModel;
    private EventHandlerGroovyEditorModel editorModel;

    public EventHandlersPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;

        // createEventsPanel runs before createEditor, so groovyEditor and editorModel are still
        // null when the selection listener is attached. This works only because that listener
        // fires on user selection, after construction.
        JSplitPane splitPane = UISupport.createVerticalSplit(createEventsPanel(), createEditor());
        add(splitPane);
        splitPane.setDividerLocation(200);
    }

    private Component createEditor() {
        editorModel = new EventHandlerGroovyEditorModel();
        groovyEditor = new GroovyEditorComponent(editorModel, "/readyapi/events/start");
        // Stays disabled until a row is selected, since there is no script to edit yet.
        groovyEditor.setEnabled(false);

        return groovyEditor;
    }

    private Component createEventsPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createToolbar(), BorderLayout.NORTH);

        eventsTableModel = new EventsTableModel();
        eventsTable = JTableFactory.getInstance().makeJXTable(eventsTableModel);
        eventsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        eventsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = eventsTable.getSelectedRow();
                // The view row is converted to a model index before the lookup, because a JXTable
                // can show rows in a different order than the project stores them.
                selectedEventHandler = selectedRow == -1 ? null : project.getEventHandlerAt(eventsTable
                        .convertRowIndexToModel(selectedRow));

                removeAction.setEnabled(selectedRow != -1);
                groovyEditor.setEnabled(selectedRow != -1);
                editorModel.onEventHandlerChanged();
            }
        });
        panel.add(new JScrollPane(eventsTable), BorderLayout.CENTER);
        // Registered under the eventHandlers property so the table refreshes when the project's
        // handler list changes. release removes it under the same name.
        project.addPropertyChangeListener("eventHandlers", eventsTableModel);
        return panel;
    }

    private Component createToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(new AddEventHandlerAction()));

        // Kept in a field because the selection listener toggles it.
        removeAction = new RemoveEventHandlerAction();
        toolbar.addFixed(UISupport.createToolbarButton(removeAction));
        toolbar.addGlue();

        toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/readyapi/events/start")));
        return toolbar;
    }

    public void release() {
        // Unhooks the table model from the project so the project no longer calls back into this
        // panel.
        project.removePropertyChangeListener("eventHandlers", eventsTableModel);
        groovyEditor.release();
    }

    private class EventsTableModel extends AbstractTableModel implements PropertyChangeListener {
        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            return project.getEventHandlerCount();
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Name";
                case 1:
                    return "Event";
                case 2:
                    return "Target";
                case 3:
                    return "Disabled";
            }

            return null;
        }

        public boolean isCellEditable(int row, int column) {
            // The event type (column 1) is fixed once created; name, target and the disabled flag
            // can be edited.
            return column != 1;
        }

        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == 3 ? Boolean.class : String.class;
        }

        public Object getValueAt(int row, int column) {
            // Rows index the project's handlers directly, in model order.
            SoapUIEventHandler eventHandler = project.getEventHandlerAt(row);

            switch (column) {
                case 0:
                    return eventHandler.getName();
                case 1:
                    return eventHandler.getType();
                case 2:
                    return eventHandler.getTarget();
                case 3:
                    return eventHandler.isDisabled();
            }

            return null;
        }

        public void setValueAt(Object aValue, int row, int column) {
            DefaultSoapUIEventHandler eventHandler = project.getEventHandlerAt(row);
            switch (column) {
                case 0:
                    eventHandler.setName(String.valueOf(aValue));
                    break;
                case 2:
                    eventHandler.setTarget(String.valueOf(aValue));
                    break;
                case 3:
                    // The value is turned into text and parsed, so only a value printing as true
                    // (case ignored) disables the handler. A null value gives false.
                    eventHandler.setDisabled(Boolean.valueOf(String.valueOf(aValue)));
                    break;
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Redraws the whole table on any eventHandlers change instead of updating single rows.
            fireTableDataChanged();
        }

    }

    private class AddEventHandlerAction extends AbstractAction {
        public AddEventHandlerAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/add.gif"));
            putValue(SHORT_DESCRIPTION, "Adds a Event Handler to this project");
        }

        public void actionPerformed(ActionEvent e) {
            // The prompt offers the registered handler types. A cancel returns null and adds
            // nothing.
            String type = (String) UISupport.prompt("Select type of EventHandler", "Create EventHandler",
                    EventHandlersManager.getAvailableHandlerTypes());
            if (type != null) {
                project.addEventHandler(type);

                // Selects the last row, where the new handler is expected; through the selection
                // listener this loads it into the editor.
                eventsTable.setRowSelectionInterval(project.getEventHandlerCount() - 1,
                        project.getEventHandlerCount() - 1);
            }
        }
    }

    private class RemoveEventHandlerAction extends AbstractAction {
        public RemoveEventHandlerAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/delete.png"));
            putValue(SHORT_DESCRIPTION, "Removes the selected Event Handler");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Needs a selected handler and a confirmed prompt. The field is cleared afterwards so
            // the removed handler is no longer treated as selected.
            if (selectedEventHandler == null
                    || !UISupport.confirm("Remove selected Handler", "Remove Handler"))
                return;

            project.removeEventHandler(selectedEventHandler);
            selectedEventHandler = null;
        }
    }

    private class EventHandlerGroovyEditorModel extends AbstractGroovyEditorModel {
        public EventHandlerGroovyEditorModel() {
            super(project, "");
        }


        public void onEventHandlerChanged() {
            // Pushes the selected handler's script and keywords to the editor, or empty values
            // when nothing is selected, so the editor does not keep showing the previous handler's
            // script.
            notifyPropertyChanged("script", null, selectedEventHandler == null ? "" : selectedEventHandler.getScript().getScriptText());
            notifyPropertyChanged("keywords", null, selectedEventHandler == null ? new String[0]
                    : EventHandlersManager.getHandlerKeywords(selectedEventHandler.getType()));
        }

        public String[] getKeywords() {
            // Keywords come from the selected handler's type, and an empty array is returned when
            // none is selected.
            return selectedEventHandler == null ? new String[0] : EventHandlersManager.getHandlerKeywords(selectedEventHandler.getType());
        }

        public String getKeywordType(String s) {
            return selectedEventHandler == null ? null : EventHandlersManager.getHandlerKeywordType(selectedEventHandler.getType(), s);
        }

        public String getScript() {
            return selectedEventHandler == null ? "" : selectedEventHandler.getScript().getScriptText();
        }

        public void setScript(String text) {
            // Edits go straight into the selected handler's script; with no selection the text is
            // dropped.
            if (selectedEventHandler != null)
                selectedEventHandler.getScript().setScriptText(text);
        }

    }

}
