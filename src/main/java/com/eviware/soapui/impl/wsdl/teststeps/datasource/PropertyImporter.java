/*
 * Replaces a data-source container's properties with the column names read from its Excel or file
 * data source. importProperties asks for confirmation and then calls addMultipleProperties. That
 * method first clears any existing properties, asking the user before it does, and stops if the
 * user declines. It then reads the names and adds them only when no duplicates were found.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyImporter {

    private static final MessageSupport messages = MessageSupport.getMessages(PropertyImporter.class);
    private static final Logger log = LoggerFactory.getLogger(PropertyImporter.class);
    DataSourceContainer dataSourceContainer;

    public PropertyImporter(DataSourceContainer dataSourceContainer){
        this.dataSourceContainer = dataSourceContainer;
    }

    public void importProperties(){
        if (UISupport.confirm(messages.get("PropertyImporter.AutoImportPropertiesAction.DialogDescription"),
                messages.get("PropertyImporter.AutoImportPropertiesAction.DialogTitle"))) {
            addMultipleProperties(false);
        }
    }

    public void addMultipleProperties(boolean includeFirstRow) {
        // When the user keeps the existing properties, the import ends before any file is read.
        if (!clearProperties()) {
            UISupport.showInfoMessage(messages.get("PropertyImporter.InfoDialog.ImportPropertiesCanceled"));
            return;
        }

        try {
            UISupport.setHourglassCursor();
            // getSourceFileName returns null for data sources other than Excel and file sources.
            ImportDataSourceProperties importDataProperties = new ImportDataSourceProperties(getSourceFileName(), includeFirstRow);
            List<String> columnNames = importDataProperties.getProperties();
            List<String> names = new ArrayList<>();
            boolean isError = false;
            // Names are trimmed and blanks are skipped. Each duplicate is logged with its index,
            // and any duplicate cancels the whole import. For example, ["a", " b", "a", ""]
            // collects [a, b], flags index 2, and adds nothing.
            for (int i = 0; i < columnNames.size(); i++) {
                String columnName = columnNames.get(i).trim();
                if (!StringUtils.hasContent(columnName))
                    continue;
                if (names.contains(columnName)) {
                    String errorMsg = String.format(messages.get("PropertyImporter.LogWarning.DuplicatedProperty"), columnName,
                            i);
                    log.warn(errorMsg);
                    isError = true;
                    continue;
                }

                names.add(columnName);
            }
            if (isError) {
                UISupport.showInfoMessage(messages.get("PropertyImporter.InfoDialog.ImportPropertiesFailedByPropertyDuplication"));
            } else {
                this.dataSourceContainer.addProperties(names);
            }
        } finally {
            // The cursor is restored even when reading the file throws.
            UISupport.resetCursor();
        }
    }

    /**
     * Returns true when there is nothing to clear or the user agreed and the properties were
     * removed, and false when the user declined.
     */
    public boolean clearProperties() {
        if (dataSourceContainer.getOrderedPropertyNames().isEmpty())
            return true;

        if (UISupport.confirm(messages.get("PropertyImporter.Button.Hint.ClearProperties"),
                messages.get("PropertyImporter.ProgressBar.Name.ClearProperties"))) {
            try {
                UISupport.setHourglassCursor();
                this.dataSourceContainer.removeProperties(this.dataSourceContainer.getOrderedPropertyNames());
            } finally {
                UISupport.resetCursor();
            }

            return true;
        }

        return false;
    }

    /**
     * Only Excel and file data sources supply a file name.
     */
    private String getSourceFileName() {
        DataSource dataSource = this.dataSourceContainer.getDataSource();
        if (dataSource instanceof ExcelDataSource) {
            return ((ExcelDataSource) dataSource).getFileName();
        } else if (dataSource instanceof FileDataSource) {
            return ((FileDataSource) dataSource).getFileName();
        }
        return null;
    }

}
