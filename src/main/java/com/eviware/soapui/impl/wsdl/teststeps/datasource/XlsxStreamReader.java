/*
 * Reads spreadsheet rows one at a time from a forward-only streaming reader and turns their cells
 * into strings. load opens the reader through ExcelFacade, using either the property-expanded
 * worksheet name or sheet index 0, and keeps its row iterator. initialize closes and drops both of
 * them. readRow and readValues each seek forward to the row numbered currentRow and to the cell at
 * currentColumn, then increment currentRow. Because the iterator only moves forward, a row the
 * stream has passed cannot be read again.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.monitorjbl.xlsx.StreamingReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class XlsxStreamReader extends ExcelReader {

    private StreamingReader streamingReader;
    private Iterator<Row> rowIterator;

    public XlsxStreamReader( String worksheet, boolean ignoreEmpty, int startRow, int startColumn )
    {
        super( worksheet, ignoreEmpty, startRow, startColumn );
    }

    @Override
    void initialize()
    {
        // Resets the state so that the next load starts with a new reader; the old reader is
        // closed before its reference is dropped.
        rowIterator = null;
        if( streamingReader != null )
        {
            streamingReader.close();
            streamingReader = null;
        }
    }

    @Override
    void load( PropertyExpansionContext context, File file ) throws Exception
    {
        // A null or empty worksheet name falls back to the first sheet, index 0.
        if( !StringUtils.isNullOrEmpty( worksheet ) )
        {
            streamingReader = ExcelFacade.getStreamingReader( file, PropertyExpander.expandProperties( context, worksheet ) );
        }
        else
        {
            streamingReader = ExcelFacade.getStreamingReader( file, 0 );
        }
        // Both readRow and readValues consume this single iterator, so each row of the stream is
        // handed out at most once.
        rowIterator = streamingReader.iterator();
    }

    @Override
    boolean hasNext()
    {
        // Reports only that load has run and the iterator exists, not that rows remain;
        // isExhausted checks for remaining rows.
        if( rowIterator != null )
        {
            return true;
        }
        return false;
    }

    @Override
    boolean isExhausted()
    {
        if( hasNext() )
        {
            // True only after load, and only once the stream has no more rows; before load this
            // returns false.
            if( !rowIterator.hasNext() )
            {
                return true;
            }
        }
        return false;
    }

    @Override
    StringToStringMap readRow( List<String> columns )
    {
        try
        {
            StringToStringMap row = new StringToStringMap();
            if( columns != null )
            {
                boolean rowEmpty = true;
                // Keeps reading rows while they come out empty; an empty row is returned at once
                // only when ignoreEmpty is false.
                while( rowEmpty )
                {
                    Row sheetRow = readStreamUntilStartingRow();
                    if( sheetRow == null )
                    {
                        // The stream gave no row, so null tells the caller there is no more data.
                        return null;
                    }
                    rowEmpty = true;

                    Iterator<Cell> cellIterator = sheetRow.cellIterator();
                    Cell c = readStreamUntilStartingCell( cellIterator );

                    for( int i = 0; i < columns.size(); i++ )
                    {
                        String value = "";
                        // Cells absent from the stream leave gaps, so a cell is used only when its
                        // index matches the expected column. Example: currentColumn 1, three
                        // columns, cells at indexes 1 and 3: index 1 matches, index 2 gets "",
                        // index 3 matches.
                        if( c != null && c.getColumnIndex() == ( currentColumn + i ) )
                        {
                            // defaultString turns a null cell value into "".
                            value = org.apache.commons.lang3.StringUtils.defaultString( ExcelReader.getCellValueAsString( c ) );
                            if( cellIterator.hasNext() )
                            {
                                c = cellIterator.next();
                            }
                        }

                        if( rowEmpty )
                        {
                            if( value.length() > 0 )
                            {
                                rowEmpty = false;
                            }
                        }
                        row.put( columns.get( i ), value );

                    }
                    // Skipped empty rows also advance the counter, so the next seek moves past
                    // them.
                    currentRow++;
                    if( rowEmpty && !ignoreEmpty )
                    {
                        return row;
                    }
                }
            }
            else
            {
                // With null columns no row is taken from the stream; only the counter moves, and
                // the next seek skips that row number.
                currentRow++;
            }
            return row;

        }
        catch( Exception e )
        {
            // Any failure is logged and null is returned, which callers cannot tell apart from the
            // end of data.
            SoapUI.logError( e );
        }
        return null;

    }

    @Override
    List<String> readValues()
    {
        List<String> rowValues = new ArrayList<String>();

        // Only cells present from the starting cell onward are added, with no "" for gaps, so list
        // positions can differ from column indexes.
        Row r = readStreamUntilStartingRow();
        if( r != null )
        {
            Iterator<Cell> cellIterator = r.cellIterator();
            Cell cell = readStreamUntilStartingCell( cellIterator );

            if( cell != null )
            {
                rowValues.add( getCellValueAsString( cell ) );
                while( cellIterator.hasNext() )
                {
                    rowValues.add( getCellValueAsString( cellIterator.next() ) );
                }
            }
        }
        // The counter moves even when no row was found.
        currentRow++;
        return rowValues;
    }

    public Row readStreamUntilStartingRow()
    {
        Row row = null;
        // Skips rows numbered below currentRow. If the stream ends first, the last row read is
        // returned even when it is below currentRow, and null is returned for an empty stream.
        while( rowIterator.hasNext() && ( row == null || row.getRowNum() < currentRow ) )
        {
            row = rowIterator.next();
        }
        return row;
    }

    public Cell readStreamUntilStartingCell( Iterator<Cell> cellIterator )
    {
        // Takes the first cell, then for i from 0 to currentColumn-1 advances only while the
        // current cell sits exactly at column i. Example: currentColumn 2, cells at 0 and 2: i=0
        // moves to cell 2, i=1 does not match, so cell 2 is returned. A row with no cells gives
        // null.
        Cell c = null;
        if( cellIterator.hasNext() )
        {
            c = cellIterator.next();
        }

        for( int i = 0; i < currentColumn && cellIterator.hasNext(); i++ )
        {
            if( c != null )
            {
                if( c.getColumnIndex() == i )
                {
                    c = cellIterator.next();
                }
            }
        }
        return c;
    }

    @Override
    public void close() throws Exception
    {
        if( streamingReader != null )
        {
            streamingReader.close();
        }

    }
}
