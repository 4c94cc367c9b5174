/*
 * Panel for a project's JDBC connections that adds add and remove buttons to the inherited toolbar
 * and wraps the connection table in a card layout. The table card shows while at least one
 * connection exists; otherwise a message panel with an Add Connection button shows, and the add
 * and remove actions switch cards after each change. Row selection drives the remove, configure
 * and test actions, and a double-click opens configuration for that row.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.DatabaseConnectionPanel;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionContainer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.MessageWithActionsPanel;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JdbcConnectionPanel extends DatabaseConnectionPanel {

    private static final String CONNECTIONS_CARD = "CONNECTIONS";
    private static final String NO_CONNECTIONS_CARD = "NO_CONNECTIONS";
    private JButton addButton;
    private JButton removeButton;
    private RemoveDataConnectionAction removeAction;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private AddJDBCConnectionAction addAction;

    public JdbcConnectionPanel(WsdlProject project,
                               DatabaseConnectionContainer dataConnectionContainer) {
        super(project, dataConnectionContainer);
    }

    /**
     * addAction must exist before buildDataConnectionConfigurationTable runs, because the
     * empty-state message panel reuses it for its button.
     */
    protected void addToolbarActions(JXToolBar toolbar) {
        addAction = new AddJDBCConnectionAction();
        addButton = UISupport.createToolbarButton(addAction);
        removeAction = new RemoveDataConnectionAction();
        removeButton = UISupport.createToolbarButton(removeAction);

        toolbar.addFixed(addButton);
        toolbar.addFixed(removeButton);
        super.addToolbarActions(toolbar);
    }

    protected JComponent buildDataConnectionConfigurationTable() {
        super.buildDataConnectionConfigurationTable();
        getDataConnectionTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selRow = getDataConnectionTable().getSelectedRow();
                // Table rows are used directly as indexes into the connection container, so the
                // table must list connections in container order.
                setSelectedConnection(selRow == -1 ? null
                        : getDataConnectionContainer().getDatabaseConnectionAt(selRow));

                removeAction.setEnabled(selRow != -1);
                getConfigureDataConnectionAction().setEnabled(selRow != -1);
                getTestConnectionAction().setEnabled(selRow != -1);

            }
        });

        getDataConnectionTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click on a row opens its configuration. A double-click with nothing
                // selected is ignored.
                if (e.getClickCount() == 2) {
                    int selRow = getDataConnectionTable().getSelectedRow();
                    if (selRow == -1) {
                        return;
                    }

                    getDataConnectionContainer().configureDatabaseConnectionAt(selRow);
                }
            }
        });

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(new JScrollPane(getDataConnectionTable()), CONNECTIONS_CARD);
        cardPanel.add(createNoConnectionsPanel(), NO_CONNECTIONS_CARD);
        // The first card shown is chosen from the container's state when the table is built.
        cardLayout.show(cardPanel, hasConnections() ? CONNECTIONS_CARD : NO_CONNECTIONS_CARD);
        return cardPanel;
    }

    private JPanel createNoConnectionsPanel() {
        return new MessageWithActionsPanel("Use to configure JDBC connections", addAction, "Add Connection");
    }

    private boolean hasConnections() {
        return !getDataConnectionContainer().getDatabaseConnectionList().isEmpty();
    }

    private class AddJDBCConnectionAction extends AbstractAction {
        public AddJDBCConnectionAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/add.gif"));
            putValue(SHORT_DESCRIPTION, "Adds a new Data Connection");
        }

        public void actionPerformed(ActionEvent e) {
            String name = UISupport.prompt("Specify unique name for JDBC connection", "New JDBC Connection", "");

            // A new connection needs a name with content that no existing connection uses. A
            // clashing name shows an error, while a cancelled or empty prompt does nothing.
            if (StringUtils.hasContent(name)
                    && getDataConnectionContainer().getDatabaseConnectionByName(name) == null) {
                // The new connection is flagged as a project connection not yet configured, and
                // its configuration then opens at the last table row, assuming the table already
                // lists it there. With two existing connections, that is row 2.
                getDataConnectionContainer().addDatabaseConnection(name).setProjectConnAndNotYetConfigured(true);
                getDataConnectionContainer()
                        .configureDatabaseConnectionAt(getDataConnectionTable().getRowCount() - 1);
                // Selecting the new last row fires the selection listener, which enables remove,
                // configure and test.
                if (getDataConnectionTable().getRowCount() > 0) {
                    getDataConnectionTable().setRowSelectionInterval(getDataConnectionTable().getRowCount() - 1,
                            getDataConnectionTable().getRowCount() - 1);
                }
            } else if (!StringUtils.isNullOrEmpty(name)) {
                UISupport.showErrorMessage("Jdbc connection [ " + name + " ] already exists...");
            }
            // Switches to the table card once any connection exists, which covers the first add
            // from the empty panel.
            if (hasConnections()) {
                cardLayout.show(cardPanel, CONNECTIONS_CARD);
            }
        }
    }

    private class RemoveDataConnectionAction extends AbstractAction {
        public RemoveDataConnectionAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/delete.png"));
            putValue(SHORT_DESCRIPTION, "Removes the selected Data Connection");
            // Starts disabled until the selection listener sees a selected row.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            int selRow = getDataConnectionTable().getSelectedRow();
            if (selRow == -1) {
                return;
            }

            if (UISupport.confirm("Removes selected configuration?", "Remove Configuration")) {
                getDataConnectionContainer().removeDatabaseConnectionAt(selRow);
            }

            // Returns to the empty-state card when the last connection is gone. The check also
            // runs when the user declined, and then the shown card does not change.
            if (!hasConnections()) {
                cardLayout.show(cardPanel, NO_CONNECTIONS_CARD);
            }
        }
    }


}
