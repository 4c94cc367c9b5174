/*
 * Static helpers that use Apache POI to open Excel files, either fully in memory or as a streaming
 * reader for one sheet, to create empty workbooks and to write workbooks to disk. When writing, a
 * workbook whose format does not match the target extension is first rebuilt in the other format
 * by copying its sheets and cell values.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.monitorjbl.xlsx.StreamingReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelFacade {

    /**
     * Shared, non-final settings used by every streaming reader created afterwards: 100 cached
     * rows and a 4096*32 = 131072-byte buffer.
     */
    public static int ROW_CACHE_SIZE = 100;
    public static int BUFFER_SIZE = 4096*32;

    /**
     * WorkbookFactory detects the format from the content, so both .xls and .xlsx files load here.
     * A format error is rethrown as an IOException.
     */
    public static Workbook readWorkbookFrom(File excelFile) throws IOException {
        FileInputStream inputStream = new FileInputStream(excelFile);
        try {
            return WorkbookFactory.create(inputStream);
        } catch (InvalidFormatException e) {
            throw new IOException(e);
        }
    }

    /**
     * Streams a single sheet chosen by zero-based index, while the overload below chooses it by
     * name.
     */
    public static StreamingReader getStreamingReader(File excelFile, int sheetIndex) throws IOException {
        FileInputStream inputStream = new FileInputStream( excelFile );

        return StreamingReader.builder()
                .rowCacheSize(ROW_CACHE_SIZE)
                .bufferSize(BUFFER_SIZE)
                .sheetIndex( sheetIndex )
                .read(inputStream);
    }

    public static StreamingReader getStreamingReader(File excelFile, String sheetName) throws IOException {
        FileInputStream inputStream = new FileInputStream( excelFile );

        return StreamingReader.builder()
                .rowCacheSize(ROW_CACHE_SIZE)
                .bufferSize(BUFFER_SIZE)
                .sheetName( sheetName )
                .read(inputStream);
    }

    /**
     * Only a name ending in .xls, in any letter case, gets an HSSF workbook. Anything else,
     * including .xlsx or no extension, gets XSSF.
     */
    public static Workbook makeEmptyWorkbookFor(String path) {
        return path.toLowerCase().endsWith(".xls") ?  new HSSFWorkbook() : new XSSFWorkbook();
    }

    public static void writeWorkbookToFile(Workbook workbook, File excelFile) throws IOException {
        // The extension is the text after the last dot, lowercased. A name without a dot yields
        // the whole name, which matches neither branch, so the workbook is written unchanged.
        String currentExt = excelFile.getName().substring(excelFile.getName().lastIndexOf(".") + 1).toLowerCase();

        // Example: an HSSF workbook saved to report.xlsx is first copied into a new XSSF workbook,
        // so the written bytes match the extension.
        if (currentExt.equals("xlsx") && workbook instanceof HSSFWorkbook) {
            Workbook newWorkbook = new XSSFWorkbook();
            copySheets(workbook, newWorkbook);
            workbook = newWorkbook;
        } else if (currentExt.equals("xls") && workbook instanceof XSSFWorkbook) {
            Workbook newWorkbook = new HSSFWorkbook();
            copySheets(workbook, newWorkbook);
            workbook = newWorkbook;
        }

        try (FileOutputStream out = new FileOutputStream(excelFile)) {
            workbook.write(out);
        }
    }

    /**
     * Copies each sheet by name and each cell at its original row number and column index. Only
     * cell values are carried over, not styles or other sheet settings.
     */
    private static void copySheets(Workbook oldWorkbook, Workbook newWorkbook) {
        for (int i = 0; i < oldWorkbook.getNumberOfSheets(); i++) {
            Sheet oldSheet = oldWorkbook.getSheetAt(i);
            Sheet newSheet = newWorkbook.createSheet(oldSheet.getSheetName());
            for (Row oldRow : oldSheet) {
                Row newRow = newSheet.createRow(oldRow.getRowNum());
                for (Cell oldCell : oldRow) {
                    Cell newCell = newRow.createCell(oldCell.getColumnIndex());
                    copyCell(oldCell, newCell);
                }
            }
        }
    }

    /**
     * Strings, numbers and booleans copy directly. Any other cell type tries a date, then a rich
     * string, then a plain string, and each attempt falls through to the next when it throws.
     */
    private static void copyCell(Cell oldCell, Cell newCell) {
        switch (oldCell.getCellType()) {
            case Cell.CELL_TYPE_STRING:
                newCell.setCellValue(oldCell.getStringCellValue());
                break;
            case Cell.CELL_TYPE_NUMERIC:
                newCell.setCellValue(oldCell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                newCell.setCellValue(oldCell.getBooleanCellValue());
                break;
            default:
                try {
                    newCell.setCellValue(oldCell.getDateCellValue());
                } catch(Exception e) {
                    try {
                        newCell.setCellValue(oldCell.getRichStringCellValue());
                    } catch (Exception e1) {
                        newCell.setCellValue(oldCell.getStringCellValue());
                    }
                }
        }
    }
}
