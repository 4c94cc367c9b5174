/*
 * Reads one worksheet of a workbook loaded fully into memory and hands it out row by row, starting
 * at the configured row and column. load picks the sheet and counts its rows, readRow and
 * readValues advance currentRow, and isExhausted compares currentRow with that count. initialize
 * clears the workbook and sheet, so hasNext reports false until load runs again.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelMemoryReader extends ExcelReader
{
    private Workbook workbook;
    private Sheet sheet;
    private int rowCount;

    public ExcelMemoryReader(String worksheet, boolean ignoreEmpty, int startRow, int startColumn ) {
        super(worksheet, ignoreEmpty, startRow, startColumn );
    }

    @Override
    void initialize() {
        this.workbook  = null;
        this.sheet = null;
    }

    @Override
    void load(PropertyExpansionContext context, File file) throws Exception {
        // The whole file is parsed here, and the first sheet is used when no worksheet name is
        // set.
        this.workbook = ExcelFacade.readWorkbookFrom(file);
        this.sheet = this.workbook.getSheetAt(0);

        if (!StringUtils.isNullOrEmpty(worksheet)) {
            // The name may hold property expansions, which are resolved in the run context. A name
            // that is not found fails the load instead of falling back to the first sheet.
            String sheetName = PropertyExpander.expandProperties(context, worksheet);
            this.sheet = this.workbook.getSheet(sheetName);

            if (sheet == null) {
                throw new Exception("Missing sheet [" + sheetName + "] in workbook [" + file.getAbsolutePath() + "]");
            }
        }

        // getLastRowNum is zero-based, so a sheet whose last row has index 9 gives a count of 10.
        this.rowCount = sheet.getLastRowNum() + 1;
    }

    @Override
    boolean hasNext() {
        if( workbook == null || sheet == null)
            return false;

        return true;
    }

    @Override
    boolean isExhausted() {
        if( hasNext() && currentRow >= rowCount ) {
            return true;
        }

        return false;
    }

    @Override
    StringToStringMap readRow( List<String> names ) {
        try {
            StringToStringMap rowResult = new StringToStringMap();

            if (names != null) {
                // superEmpty stays true while every value read so far in the row is empty.
                boolean superEmpty = true;

                while (superEmpty) {
                    if (currentRow >= rowCount)
                        return null;

                    Row row = sheet.getRow(currentRow);

                    superEmpty = true;

                    for (int i = 0; i < names.size(); i++) {
                        int currentCell = currentColumn + i;
                        if (row != null && currentCell <= row.getLastCellNum()) {
                            Cell cell = row.getCell(currentCell);
                            String value = cell == null ? "" : getCellValueAsString(cell);
                            if (superEmpty && value.length() > 0)
                                superEmpty = false;

                            // The same map is reused across skipped rows, but every name is
                            // written on each pass, so no stale value survives.
                            rowResult.put(names.get(i), value);
                        } else {
                            rowResult.put(names.get(i), "");
                        }
                    }

                    // The row counter moves on before the empty check, so a skipped row is never
                    // read again.
                    currentRow++;

                    // Empty rows are skipped only when ignoreEmpty is set
                    if (superEmpty && !ignoreEmpty)
                        return rowResult;
                }

                return rowResult;
            }

            currentRow++;

            return rowResult;
        } catch (Exception e1) {
            SoapUI.logError(e1);
            return null;
        }
    }

    @Override
    List<String> readValues() {
        if( currentRow >= rowCount )
            return null;

        List<String> result = new ArrayList<>();

        Row row = sheet.getRow(currentRow);
        if( row == null) {
            return null;
        }

        for (int i = currentColumn; i <= row.getLastCellNum(); i++) {
            if( i <= row.getLastCellNum()) {
                Cell cell = row.getCell(i);
                if (cell != null)
                    result.add(getCellValueAsString(cell));
            }
        }

        currentRow++;
        return result;
    }

    @Override
    public void close() throws Exception {
        if( workbook != null)
            workbook.close();
    }
}
