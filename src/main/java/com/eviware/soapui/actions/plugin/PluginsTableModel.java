/*
 * Read-only Swing table model listing installed plugins in three columns: name, version and
 * description. It copies the plugin manager's installed list into its own list at construction. On
 * every plugin load or unload it reloads that copy and fires a full data-changed event so views
 * redraw. The listener added in the constructor stays registered with the manager until release
 * removes it.
 */
package com.eviware.soapui.actions.plugin;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginInfo;
import com.eviware.soapui.plugins.PluginListener;
import com.eviware.soapui.plugins.PluginManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PluginsTableModel extends AbstractTableModel {

    /**
     * A private copy that row indexes refer to; it only changes when refresh runs.
     */
    private List<Plugin> plugins;
    private PluginManager pluginManager = SoapUIProCore.getInstance().getPluginManager();
    private final PluginListener listener;

    public PluginsTableModel() {

        listener = new PluginListener() {
            @Override
            public void pluginUnloaded(Plugin plugin) {
                refresh();
            }

            @Override
            public void pluginLoaded(Plugin plugin) {
                refresh();
            }
        };
        // The listener is registered before the first copy is taken, so a plugin event that
        // arrives in between still triggers a refresh.
        pluginManager.addPluginListener(listener);

        plugins = new ArrayList<Plugin>(pluginManager.getInstalledPlugins());
    }

    @Override
    public int getRowCount() {
        return plugins.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Name";
            case 1:
                return "Version";
            case 2:
                return "Description";
        }
        // Any column index outside 0 to 2 gets an empty header rather than an error.
        return "";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // ArrayList.get throws IndexOutOfBoundsException for a row outside the current copy.
        Plugin plugin = plugins.get(row);
        PluginInfo info = plugin.getInfo();

        switch (column) {
            case 0:
                return info.getId().getName();

            case 1:
                return info.getVersion().toString();

            case 2:
                return info.getDescription();
        }

        return null;
    }

    /**
     * Clears and refills the same list instance rather than replacing it, then tells listeners
     * that every row may have changed.
     */
    public void refresh() {
        plugins.clear();
        plugins.addAll(pluginManager.getInstalledPlugins());
        fireTableDataChanged();
    }

    public Plugin getPluginAt(int row) {
        return plugins.get(row);
    }

    public void release() {
        pluginManager.removePluginListener(listener);
    }
}
