package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryFilterController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shown when recording is done: the recorded requests, to pick those that become REST resources (and test steps).
 */
public class RestDiscoveryFilterPanel extends JPanel {
    private final RestDiscoveryFilterController controller;
    private final RestDiscoveryDesktopPanel desktopPanel;
    private final List<DiscoveredRequest> requests;
    private final boolean[] selected;

    public RestDiscoveryFilterPanel(RestDiscoveryFilterController controller, RestDiscoveryDesktopPanel desktopPanel) {
        super(new BorderLayout());
        this.controller = controller;
        this.desktopPanel = desktopPanel;
        requests = controller.getModelBuilder().getDiscoveredRequests();
        selected = new boolean[requests.size()];
        java.util.Arrays.fill(selected, true);

        JTable table = new JTable(new RequestsTableModel());
        table.setName("discoveredRequestsTable");
        add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton generateButton = new JButton("Generate services");
        generateButton.addActionListener(e -> generate(false));
        buttons.add(generateButton);
        JButton testCaseButton = new JButton("Generate services and test case");
        testCaseButton.addActionListener(e -> generate(true));
        buttons.add(testCaseButton);
        add(buttons, BorderLayout.SOUTH);
    }

    private void generate(boolean addToTestCase) {
        Map<DiscoveredRequest, Object> selectedRequests = new LinkedHashMap<>();
        for (int i = 0; i < requests.size(); i++) {
            if (selected[i]) {
                selectedRequests.put(requests.get(i), Boolean.TRUE);
            }
        }
        if (!selectedRequests.isEmpty() && controller.generateServices(selectedRequests, addToTestCase, false)) {
            desktopPanel.onClose(false);
        }
    }

    private class RequestsTableModel extends AbstractTableModel {
        private final String[] columns = {"", "Method", "URL"};

        @Override
        public int getRowCount() {
            return requests.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        @Override
        public Object getValueAt(int row, int column) {
            DiscoveredRequest request = requests.get(row);
            switch (column) {
                case 0:
                    return selected[row];
                case 1:
                    return String.valueOf(request.getRequestMethod());
                default:
                    return request.getUrl();
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            selected[row] = Boolean.TRUE.equals(value);
            fireTableCellUpdated(row, column);
        }
    }
}
