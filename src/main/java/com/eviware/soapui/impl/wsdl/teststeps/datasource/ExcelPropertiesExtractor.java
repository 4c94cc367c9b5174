/*
 * Reads the cell values of one worksheet from an Excel file, starting at a given cell, and returns
 * them as a list of strings. parse turns the cell reference into a row and column and rejects
 * invalid ones. It then picks a streaming or in-memory reader by file type and size, loads the
 * file with the global property expansion context, and reads the values.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExcelPropertiesExtractor {

    class WrongStartCellException extends Exception {
    }

    private File file;

    public ExcelPropertiesExtractor(File file) {
        this.file = file;
    }

    public List<String> parse(String sheetName, String startCell) throws Exception {

        int row = ExcelDataSource.getRow(startCell);
        int col = ExcelDataSource.getColumn(startCell);

        // A negative row, or a row or column equal to 0xFFFF, counts as an unusable start cell and
        // is raised as WrongStartCellException before the file is touched.
        if (row < 0 || row == 0xFFFF || col == 0xFFFF)
            throw new WrongStartCellException();

        // try-with-resources closes the reader even when load or readValues throws.
        try (ExcelReader reader = createReader(sheetName, row, col)) {
            reader.load(new PropertyExpansionUtils.GlobalPropertyExpansionContext(), this.file);
            return reader.readValues();
        }
    }

    private ExcelReader createReader(String sheetName, int row, int col) {
        ExcelReader reader;
        // large .xlsx files (1 MB and more) are streamed instead of loaded into memory
        if (StringUtils.endsWithIgnoreCase(file.getName(), ".xlsx") && file.length() >= 1048576L) {
            reader = new XlsxStreamReader(sheetName, false, row, col);
        } else {
            reader = new ExcelMemoryReader(sheetName, false, row, col);
        }

        return reader;
    }

}
