/*
 * Serves as the base for readers that pull cell values from one worksheet, starting at a given row
 * and column. It also turns single cells into display strings. Subclasses supply loading,
 * iteration and reading, and the constructor only records the sheet name, the empty-cell flag and
 * the start position as protected state. getCellValueAsString handles both streaming cells and
 * regular POI cells.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.monitorjbl.xlsx.impl.StreamingCell;

import java.io.File;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

public abstract class ExcelReader implements AutoCloseable {
    protected String worksheet;
    protected boolean ignoreEmpty;
    protected int currentRow;
    protected int currentColumn;

    public ExcelReader(String worksheet, boolean ignoreEmpty, int currentRow, int currentColumn) {
        this.worksheet = worksheet;
        this.ignoreEmpty = ignoreEmpty;
        this.currentRow = currentRow;
        this.currentColumn = currentColumn;
    }

    /**
     * In ExcelPropertiesExtractor.parse, load is called before readValues, and try-with-resources
     * then closes the reader.
     */
    abstract void load(PropertyExpansionContext context, File file) throws Exception;

    abstract void initialize();

    abstract boolean hasNext();

    abstract boolean isExhausted();

    abstract StringToStringMap readRow(List<String> names);

    abstract List<String> readValues();

    /**
     * Streaming cells return their stored contents, or their displayed text when date-formatted.
     * Other cells first swap a formula type for its cached result type, so a formula yields its
     * last computed value rather than the formula text.
     */
    public static String getCellValueAsString(Cell cell) {
        if (cell instanceof StreamingCell) {
            StreamingCell sCell = (StreamingCell) cell;
            if(isDateCell(cell)) {
                return getCellText(cell);
            } else {
                return (String) sCell.getContents();
            }
        }

        int cellType = cell.getCellType();
        if (cellType == Cell.CELL_TYPE_FORMULA) {
            cellType = cell.getCachedFormulaResultType();
        }

        if (cellType == cell.CELL_TYPE_NUMERIC) {
            if(isDateCell(cell)) {
                return getCellText(cell);
            } else {
                double d = cell.getNumericCellValue();
                // Whole numbers lose the fraction: 3.0 becomes "3", while 3.5 stays "3.5".
                if (Math.floor(d) == d) {
                    return String.valueOf((long) (d));
                } else {
                    return String.valueOf(d);
                }
            }
        }
        else if (cellType == cell.CELL_TYPE_BOOLEAN) {
            return String.valueOf(cell.getBooleanCellValue());
        }
        else if (cellType == cell.CELL_TYPE_BLANK) {
            return "";
        }
        else {
            // Any other type, such as a string cell, is read through getStringCellValue.
            return cell.getStringCellValue();
        }
    }

    /**
     * Method checks is cell formatted as a date.
     *
     * @param cell Excel cell
     * @return true if cell is date formatted, otherwise false
     */
    private static boolean isDateCell(Cell cell) {
        // Any exception from the date-format check counts as not a date, so the caller falls back
        // to the raw value.
        try {
            return DateUtil.isCellDateFormatted(cell);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts cell contents to displayed text representation. This is important for formatted dates where is the actual value displayed as date's display format.
     *
     * @param cell Excel cell
     * @return String representation of cell contents
     */
    private static String getCellText(Cell cell) {
        if (cell instanceof StreamingCell) {
            Object contents = ((StreamingCell) cell).getContents();
            return contents != null ? contents.toString() : "";
        } else {
            // The cell is forced to numeric type so the formatter renders it in its date display
            // format; this changes the cell itself.
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            return new HSSFDataFormatter().formatCellValue(cell);
        }
    }
}
