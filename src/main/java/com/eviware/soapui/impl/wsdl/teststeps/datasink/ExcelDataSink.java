/*
 * Writes the values of a data sink step's properties into successive rows of an Excel worksheet,
 * optionally starting from an existing workbook that is read first. A run calls prepare once to
 * open or create the workbook and find the sheet and start cell, then save once per row, then
 * finish to evaluate formulas if asked and write the file. save itself calls finish and then
 * prepare again when the source path expands to a new value. The Swing form, the public setters
 * and load all feed the same fields, each change ending in saveConfig, and save(builder) stores
 * them under the keys load reads. A dialog opened from the form's button replaces the step's
 * properties with names taken from one row of the source sheet.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.PathPropertyExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelFacade;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.FileFormComponent;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.impl.swing.FileExtensionHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * DataSink for writing properties to Excel workbooks
 *
 */
public class ExcelDataSink extends AbstractDataSink
{
	public final static MessageSupport messages = MessageSupport.getMessages( ExcelDataSink.class );

	public final static String TYPE = "Excel";

	/**
	 * These labels are also the keys the form uses to find its components in getComponentValue,
	 * setComponentValue and getComponent, so each must stay unique within the form.
	 */
	private static final String FILE_LABEL = "File";
	private static final String OUT_FILE_LABEL = "Out File";
	private static final String WORKSHEET_LABEL = "Worksheet";
	private static final String START_CELL_LABEL = "Start at Cell";
	private static final String EVALUATE_FORMULAS_LABEL = "Evaluate formulas";

    private static final String REGENERATE_PROPERTIES_LABEL = "(Re)Generate Properties";
    private static final String INSERT_ROW_LABEL = "Insert row number";

    /**
     * Configuration keys shared by load and save(builder); changing one makes previously saved
     * settings read back as their defaults.
     */
    private static final String FILE_KEY = "file";
	private static final String OUT_FILE_KEY = "outfile";
	private static final String WORKSHEET_KEY = "worksheet";
	private static final String CELL_KEY = "cell";
	private static final String EVALUATE_FORMULAS_KEY = "evaluateFormulas";

    /**
     * Assigned only when the manage-properties dialog builds its content, so it is null until that
     * dialog has been opened once.
     */
    JTextField rowNumberField;

    private JPanel panel;
	/**
	 * Source workbook path, possibly holding property expansions; expanded against the run context
	 * in prepare and save.
	 */
	private SimplePathPropertySupport fileProperty;
	/**
	 * Target path the workbook is written to in finish; it is required, since prepare throws when
	 * it expands to nothing.
	 */
	private SimplePathPropertySupport outFileProperty;
	private String worksheet;
	private String startCell;
	private boolean evaluateFormulas;
	// row and column index for current row being inserted
	private int currentRow;
	private int startColumn;
	private SimpleForm form;
	private Workbook workbook;
	private Sheet sheet;
	/**
	 * Set only when source and target expand to the same path, so finish writes to this file and
	 * then copies it over the target instead of writing directly into the file that was read.
	 */
	private File tempFile;
	private File sourceFile;
    private SimpleDialog manageDialog;
    private SimpleForm manageForm;
    private int insertRowIndex;
	/**
	 * Expanded source path used by the latest prepare; save compares it with a fresh expansion to
	 * detect a changed source.
	 */
	private String lastSourcePath;

	private File outFile;

	public ExcelDataSink()
	{
		super( TYPE, "Reads properties from an Excel file" );
	}

	@Override
	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		// Both paths are expanded per run, so expressions in them can point each run at different
		// files.
		String sourcePath = fileProperty.expand( testRunContext );
		String targetPath = outFileProperty.expand( testRunContext );

		Workbook in = null;
		// Reset on every prepare so nothing from an earlier run leaks into how finish writes the
		// file.
		tempFile = null;
		sourceFile = null;
		if( StringUtils.hasContent( sourcePath ))
		{
			sourceFile = new File( sourcePath );
			lastSourcePath = sourcePath;
			in = ExcelFacade.readWorkbookFrom( sourceFile );
		}
		else
		{
			lastSourcePath = null;
		}

		// The in-place case: a source exists and the target is either missing or the same path.
		if( sourceFile != null && ( StringUtils.isNullOrEmpty( targetPath ) || sourcePath.equals( targetPath ) ) )
		{
			if(StringUtils.isNullOrEmpty( targetPath ))
			{
				UISupport.showErrorMessage( messages.get( "ExcelDataSink.OutFileNotSpecifiedError" ));
				// With a source but no target, prepare reports the error and returns without
				// throwing.
				return;
			}
			// The temp file keeps the target's extension, e.g. target "report.xlsx" gives a suffix
			// of ".xlsx".
			tempFile = File.createTempFile( "tempexceldatasink", targetPath.substring( targetPath.lastIndexOf('.') ) );
		}

		if( StringUtils.hasContent( targetPath ) )
		{
			outFile = new File( targetPath );
			if( outFile.exists() && !outFile.canWrite() )
			{
				// An existing read-only target fails the run up front rather than at write time in
				// finish.
				throw new IOException( "Data sink cannot write to output file " + targetPath );
			}
			// The source workbook is reused when there is one; otherwise an empty workbook is
			// made, with its format chosen from the target path.
			workbook = in != null ? in : ExcelFacade.makeEmptyWorkbookFor( targetPath );
			sheet = null;
			if( StringUtils.isNullOrEmpty( worksheet ))
			{
				sheet =  null;
			}
			else
			{
				String sheetName = PropertyExpander.expandProperties( testRunContext, worksheet );
				// The sheet may stay null here; save then creates it on the first row written.
				sheet = findSheet( sheetName );
			}

			// Sets currentRow and startColumn from the start cell so the first save writes there.
			readStartPosition( testRunContext );
		}
		else
		{
			throw new Exception( "Missing valid in/out-file parameters" );
		}
	}

	/**
	 * Matches sheet names case-insensitively and returns the first hit, or null when none matches
	 * or the workbook has no sheets.
	 */
	private Sheet findSheet( String sheetName )
	{
		Sheet result = null;
		for( int c = 0; c < workbook.getNumberOfSheets() ; c ++)
		{
			Sheet aSheet = workbook.getSheetAt( c );
			if( aSheet.getSheetName().equalsIgnoreCase( sheetName ))
			{
				result = aSheet;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean save( TestCaseRunner testRunner, TestCaseRunContext testRunContext, StringToStringMap map ) throws Exception
	{
		// Nothing is written when prepare never opened a workbook.
		if( workbook == null )
		{
			return false;
		}

		if(lastSourcePath != null)
		{
			String newSourcePath = fileProperty.expand( testRunContext );
			if( StringUtils.hasContent( newSourcePath ) && !lastSourcePath.equals( newSourcePath ))
			{
				// The source path changed during the run, so the current workbook is written out
				// and the new source is opened before this row is saved.
				finish( testRunner, testRunContext );
				prepare( testRunner, testRunContext );
			}
		}

		String sheetName = PropertyExpander.expandProperties( testRunContext, worksheet );
		if( !StringUtils.hasContent( sheetName ))
		{
			// An empty worksheet setting falls back to a sheet named after the step.
			sheetName = getDataSinkStep().getName();
		}
		// Runs on the first row and whenever the expanded sheet name resolves to a different
		// sheet; the start position is then read again, so writing restarts at the start cell on
		// the new sheet.
		if( sheet == null || sheet != findSheet( sheetName ) )
		{
			sheet = null;
			sheet = findSheet( sheetName );

			if( sheet == null )
			{
				sheet = workbook.createSheet( sheetName );
			}

			readStartPosition( testRunContext );
		}

		// Rows at or below the last row number may be missing from the sheet, so a null row is
		// created as well.
		Row row = currentRow <= sheet.getLastRowNum() ? sheet.getRow( currentRow ): sheet.createRow( currentRow );
		if( row == null )
		{
			row = sheet.createRow( currentRow );
		}

		// Values go out in the step's property order, one cell per property starting at
		// startColumn; with startColumn 2 and three properties the cells are columns 2, 3 and 4 of
		// the current row.
		String[] propertyNames = getDataSinkStep().getPropertyNames();
		for( int c = 0; c < propertyNames.length ; c ++ )
		{
			String value = map.get( propertyNames[c] );

			// Excel cells hold at most 32767 characters
			if( value != null && value.length() > 32767 )
			{
                // The logged row number is currentRow plus one, which is the row number as shown
                // in Excel.
                SoapUI.log.warn( "Excel DataSink [" + getDataSinkStep().getName() + "]: truncating value in row " + (currentRow +1) + " from length [" + value.length() + "]" );
				value = value.substring( 0, 32767 );
			}
			// createCell replaces any existing cell at that position, so earlier content there is
			// overwritten.
			Cell cell = row.createCell( startColumn + c );
			cell.setCellValue( value);
		}

		// Each successful save advances one row, so consecutive calls fill consecutive rows.
		currentRow ++;

		return true;
	}

	/**
	 * An empty or blank start cell leaves currentRow and startColumn at their previous values.
	 */
	private void readStartPosition( TestCaseRunContext testRunContext )
	{
		String cell = PropertyExpander.expandProperties( testRunContext, startCell );
		if( StringUtils.hasContent( cell ))
		{
			currentRow = ExcelDataSource.getRow( cell );
			startColumn = ExcelDataSource.getColumn( cell );
		}
	}

	@Override
	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		// Formulas are evaluated before writing so cached results in the saved file reflect the
		// values just written.
		super.finish( testRunner, testRunContext );

		applyFormulaEvaluation();

		try
		{
			// Nothing is written unless a sheet was found or created, which happens after at least
			// one save or a matching worksheet name in prepare.
			if( workbook != null && sheet != null )
			{
				if(tempFile != null && sourceFile != null )
				{
					// In the in-place case the workbook is written to the temp file first and then
					// copied over the target, so the file that was read is not the one being
					// written.
					ExcelFacade.writeWorkbookToFile( workbook, tempFile );
					FileUtils.copyFile( tempFile, outFile );
				}
				else
				{ ExcelFacade.writeWorkbookToFile( workbook, outFile ); }

				workbook.close();
			}
		}
		catch( Throwable e )
		{
			// Any failure is logged and not rethrown, so a failed write does not stop the run;
			// clearing sourceFile keeps later calls from taking the temp-file branch.
			SoapUI.logError( e );
			sourceFile = null;
		}
		finally
		{
			// The temp file is removed whether or not the write succeeded, and the field is
			// cleared so the next prepare starts fresh.
			if( tempFile != null )
			{
				try
				{
					if( !tempFile.delete() )
					{
						SoapUI.log.warn( "Could not delete temporary file " + tempFile  );
					}
				}
				catch( SecurityException e )
				{
					SoapUI.logError( e );
				}

				tempFile = null;
			}
		}
	}

	private void applyFormulaEvaluation()
	{
		if( evaluateFormulas )
		{
			// Evaluates every formula cell in the workbook, not just the current sheet.
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		}
	}

	@Override
	public JComponent getComponent()
	{
		// The panel is built once and reused; form stays null until then, which is what the
		// setters and notifyUpdate check to decide whether to route through the form.
		if( panel == null )
		{
			panel = new JPanel( new BorderLayout() );
			form = new SimpleForm();
			form.addSpace( 5 );

			FileFormComponent formFileComponent = new FileFormComponent( messages.get("ExcelDataSink.FileToRead"), FileExtensionHelper.getExcelFileFilterExtensions(), FileExtensionHelper.getExcelFileFilterName() );
			formFileComponent.setModelItem( getDataSinkStep() );
			// Each listener copies the field's text into the model and saves the configuration on
			// every edit.
			formFileComponent.getTextField().getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document )
				{
					fileProperty.set( (String) form.getComponentValue( FILE_LABEL ));
					saveConfig();
				}
			} );
			PropertyExpansionPopupListener.enable( formFileComponent.getTextField(), getDataSinkStep() );
			form.append( FILE_LABEL, formFileComponent );

			formFileComponent = new FileFormComponent( messages.get("ExcelDataSink.FileToWrite"), FileExtensionHelper.getExcelFileFilterExtensions(), FileExtensionHelper.getExcelFileFilterName() );
			formFileComponent.setModelItem( getDataSinkStep() );
			formFileComponent.getTextField().getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document )
				{
					outFileProperty.set( (String) form.getComponentValue( OUT_FILE_LABEL ));
					saveConfig();
				}
			} );
			PropertyExpansionPopupListener.enable( formFileComponent.getTextField(), getDataSinkStep() );
			form.append( OUT_FILE_LABEL, formFileComponent );

			JTextField formTextField = form.appendTextField( WORKSHEET_LABEL, messages.get("ExcelDataSink.Worksheet.Field") );
			PropertyExpansionPopupListener.enable( formTextField, getDataSinkStep() );
			formTextField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document )
				{
					worksheet = (String) form.getComponentValue( WORKSHEET_LABEL );
					saveConfig();
				}
			} );

			formTextField = form.appendTextField( START_CELL_LABEL, messages.get("ExcelDataSink.StartCell.Field") );
			formTextField.setColumns( 5 );
			PropertyExpansionPopupListener.enable( formTextField, getDataSinkStep() );
			formTextField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document )
				{
					startCell = (String) form.getComponentValue( START_CELL_LABEL );
					saveConfig();
				}
			} );

			// The checkbox gets its initial state here, while the text fields are filled below
			// after their listeners are attached.
			JCheckBox formCheckbox = form.appendCheckBox( EVALUATE_FORMULAS_LABEL, messages.get("ExcelDataSink.EvaluateFormulas.CheckBox"), evaluateFormulas );
			formCheckbox.addChangeListener( new ChangeListener()
			{
				@Override
				public void stateChanged( ChangeEvent change )
				{
					evaluateFormulas = ((JCheckBox)change.getSource()).isSelected();
					saveConfig();
				}
			} );

            JButton regeneratePropertiesButton = form.appendButton(REGENERATE_PROPERTIES_LABEL, messages.get("ExcelDataSink.AddProperties.Button"));
            regeneratePropertiesButton.setAction(new ManagePropertiesAction());

            // Setting these values fires the document listeners above, so the fields are
            // reassigned and saveConfig runs once per value.
            form.setComponentValue( FILE_LABEL, fileProperty.getPropertyValue() );
			form.setComponentValue( OUT_FILE_LABEL, outFileProperty.getPropertyValue() );
			form.setComponentValue( WORKSHEET_LABEL, worksheet );
			form.setComponentValue( START_CELL_LABEL, startCell );

			panel.add( new JScrollPane( form.getPanel() ));
		}
		return panel;
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader )
	{
		// The path supports are created only on the first load; later loads reuse them and just
		// set new values.
		if( fileProperty == null )
		{
			fileProperty = new SimplePathPropertySupport( getDataSinkStep() )
			{
				@Override
				protected void notifyUpdate( String value, String oldValue )
				{
					if( form != null )
					{
						form.setComponentValue( FILE_LABEL, value );
					}
					else
					{
						saveConfig();
					}
				}
			};

			outFileProperty = new SimplePathPropertySupport( getDataSinkStep() )
			{
				@Override
				protected void notifyUpdate( String value, String oldValue )
				{
					if( form != null )
					{
						form.setComponentValue( OUT_FILE_LABEL, value );
					}
					else
					{
						saveConfig();
					}
				}
			};

		}

		// Defaults when a key is absent: empty paths and worksheet, start cell "A1" and no formula
		// evaluation.
		fileProperty.setPropertyValue( reader.readString( FILE_KEY, "" ) );
		outFileProperty.setPropertyValue( reader.readString( OUT_FILE_KEY, "" ) );
		worksheet = reader.readString( WORKSHEET_KEY, "" );
		startCell = reader.readString( CELL_KEY, "A1" );
		evaluateFormulas = reader.readBoolean( EVALUATE_FORMULAS_KEY, false );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder )
	{
		builder.add( FILE_KEY, fileProperty.getPropertyValue());
		builder.add( OUT_FILE_KEY, outFileProperty.getPropertyValue());
		builder.add( WORKSHEET_KEY, worksheet);
		builder.add( CELL_KEY, startCell );
		builder.add( EVALUATE_FORMULAS_KEY, evaluateFormulas );
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions()
	{
		// The names passed here match this class's accessor pairs (getFileName, getOutFileName,
		// getWorksheet, getStartCell); only these four settings are scanned for expansions.
		List<PropertyExpansion> list = new ArrayList<PropertyExpansion>();
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "fileName" ));
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "outFileName" ));
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, WORKSHEET_KEY ));
		list.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "startCell" ));
		return list.toArray( new PropertyExpansion[list.size()] );
	}

	@Override
	public void resolve( ResolveContext<?> context )
	{
		super.resolve( context );
		// Both paths are checked so a missing input or output workbook is reported when the
		// project is resolved.
		fileProperty.resolveFile( context, messages.get("ExcelDataSink.Error.MissingExcelFile"), null, null, true );
		outFileProperty.resolveFile( context, messages.get("ExcelDataSink.Error.MissingExcelOutputFile"), null, null, true );
	}

	@Override
	public void addExternalDependency( List<ExternalDependency> depencendcies )
	{
		// Registers both paths as external files of the step.
		depencendcies.add( new PathPropertyExternalDependency( fileProperty ) );
		depencendcies.add( new PathPropertyExternalDependency( outFileProperty ) );
	}

	public String getFileName()
	{
		// Returns the path expanded without a run context.
		return fileProperty.expand();
	}

	public void setFileName( String fileName )
	{
		// With the form built, the value goes through the form so its listener updates the model
		// and saves; otherwise the model is set and saved here. The same pattern holds for the
		// setters below.
		if( form != null )
		{
			form.setComponentValue( FILE_LABEL, fileName );
		}
		else
		{
			fileProperty.set( fileName );
			saveConfig();
		}
	}

	public String getOutFileName()
	{
		return outFileProperty.expand();
	}

	public void setOutFileName( String outFileName )
	{
		if( form != null )
		{
			form.setComponentValue( OUT_FILE_LABEL, outFileName );
		}
		else
		{
			outFileProperty.set( outFileName );
			saveConfig();
		}
	}

	public String getStartCell()
	{
		return startCell;
	}

	public void setStartCell( String cell )
	{
		if( form != null )
		{
			form.setComponentValue( START_CELL_LABEL, cell );
		}
		else
		{
			startCell = cell;
			saveConfig();
		}
	}

	public String getWorksheet()
	{
		return worksheet;
	}

	public void setWorksheet( String worksheet )
	{
		if( form != null )
		{
			form.setComponentValue( WORKSHEET_LABEL, worksheet );
		}
		else
		{
			this.worksheet = worksheet;
			saveConfig();
		}
	}
	public boolean getEvaluateFormulas()
	{
		return evaluateFormulas;
	}

	public void setEvaluateFormulas( boolean evaluate )
	{
		if( form != null )
		{
			form.setComponentValue( EVALUATE_FORMULAS_LABEL, Boolean.toString( evaluate ));
		}
		else
		{
			evaluateFormulas = evaluate;
			saveConfig();
		}
	}

    @Override
	public void release()
	{
        // rowNumberField is null until the manage-properties dialog has been built.
        PropertyExpansionPopupListener.disable(rowNumberField);
        if(form != null)
		{
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( FILE_LABEL ));
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( OUT_FILE_LABEL ));
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( WORKSHEET_LABEL ));
			PropertyExpansionPopupListener.releaseComponentPopupMenu( form.getComponent( START_CELL_LABEL ));
		}
	}

    private void showManagePropertiesDialog()
    {
        // The dialog reads names from the source workbook, so it is only offered when the source
        // path expands to something.
        if(StringUtils.isNullOrEmpty(fileProperty.expand()))
        {
            UISupport.showErrorMessage("File name is missing");
        }
        else
        {
            // A new dialog is built on every open, so the row field always starts empty.
            buildManagePropertiesDialog();
            manageDialog.setVisible(true);
        }
    }

    private void buildManagePropertiesDialog()
    {
        manageDialog = new SimpleDialog("Manage properties",
                "Properties will be named after cell values in the row you insert", null, true) {

            @Override
            protected Component buildContent()
            {
                manageForm = new SimpleForm();

                manageForm.addSpace( 5 );
                rowNumberField = manageForm.appendTextField( INSERT_ROW_LABEL, "Insert row number whose column values will name the properties");
                rowNumberField.setColumns( 5 );
                PropertyExpansionPopupListener.enable( rowNumberField, getDataSinkStep() );

                return manageForm.getPanel();
            }

            @Override
            protected boolean handleCancel()
            {
                return true;
            }

            @Override
            protected boolean handleOk()
            {
                try
                {

                    // Expansions here use a context built from the step's model item, not a run
                    // context, so run-time values are not available.
                    DefaultPropertyExpansionContext context = new DefaultPropertyExpansionContext( getDataSinkStep().getModelItem() );

                    String filePath = fileProperty.expand();
                    if( StringUtils.isNullOrEmpty( filePath ) )
                    {
                        throw new Exception( "File is missing" );
                    }

                    Workbook workbook = ExcelFacade.readWorkbookFrom( new File( filePath ));
                    // Defaults to the first sheet; a configured worksheet is looked up by exact
                    // name, unlike the case-insensitive findSheet used when writing.
                    Sheet sheet = workbook.getSheetAt( 0 );
                    if( !StringUtils.isNullOrEmpty( worksheet ) )
                    {
                        String sheetName = PropertyExpander.expandProperties( context, worksheet );
                        sheet = workbook.getSheet( sheetName );
                        if( sheet == null )
                        {
                            throw new Exception( "Missing sheet [" + sheetName + "] in workbook [" + filePath + "]" );
                        }
                    }
                    // The start column limits which columns supply names, matching where save
                    // writes values.
                    int startColumn = ExcelDataSource.getColumn( PropertyExpander.expandProperties(context, startCell));

                    String[] propertyNames = getDataSinkStep().getPropertyNames();
                    // All existing properties are removed before the row number is checked, so a
                    // rejected row number leaves the step with no properties.
                    for( String aPropertyName : propertyNames )
                    {
                        getDataSinkStep().removeProperty( aPropertyName );
                    }

                    if(StringUtils.isNullOrEmpty(manageForm.getComponentValue(INSERT_ROW_LABEL)))
                    {
                        UISupport.showErrorMessage("Please insert row number");
                        return false;
                    }
                    // The row number is entered one-based; entering 3 reads the sheet's row index
                    // 2, and entering 0 gives -1, which is rejected below.
                    insertRowIndex = Integer.parseInt((String)manageForm.getComponentValue(INSERT_ROW_LABEL)) -1;
                    if(insertRowIndex < 0)
                    {
                        UISupport.showErrorMessage("Inserted row number must be greater than 0");
                        return false;
                    }

                    if(sheet.getLastRowNum() < insertRowIndex)
                    {
                        UISupport.showErrorMessage("Inserted row number is greater than the number of rows in the sheet");
                        return false;
                    }
                    Row row = sheet.getRow(insertRowIndex);

                    String value;
                    for(int c = 0; c < row.getLastCellNum(); c++)
                    {
                        // Only columns at or after the start column supply names; with startColumn
                        // 1 and lastCellNum 4, columns 1, 2 and 3 become properties.
                        if (c > startColumn -1)
                        {
                            Cell cell = row.getCell(c);
                            if(cell == null)
                            {
                                // An empty cell in the row still adds a property, named with an
                                // empty string.
                                value = "";
                            }
                            else
                                value = cell.getStringCellValue();
                            getDataSinkStep().addProperty(value);
                        }

                    }
                    // Returning true accepts the dialog; each false return above shows an error
                    // and leaves the dialog open.
                    return true;
                }
                catch( Exception e )
                {
                    UISupport.showErrorMessage( e );
                    return false;
                }

            }
        };

        manageDialog.setSize(400, 200);
        // The window's close control does nothing, so the dialog can only be left through its OK
        // or Cancel handling.
        manageDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        manageDialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                return;
            }
        });

    }

    /**
     * Action bound to the form's regenerate button; it opens the manage-properties dialog.
     */
    public class ManagePropertiesAction extends AbstractAction
    {

        public ManagePropertiesAction()
        {
            putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
            // Icon and tooltip shown on the form button.
            putValue( SHORT_DESCRIPTION, "Use a wizard to add/remove properties" );
        }

        @Override
        public void actionPerformed( ActionEvent actionEvent )
        {
            showManagePropertiesDialog();
        }
    }

}
