/*
 * Wraps a model item as a selectable HTML coverage report with a single folder field. The folder
 * is kept in Settings under one key. getConfigurationComponent fills the field from that key, and
 * generate copies the field back into it and passes it to CoverageReportEngine.createReport, where
 * an empty value leads to a folder prompt.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.engine.junit.GeneratableJUnitReport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;

import javax.swing.JComponent;

public class GeneratableCoverageReport implements GeneratableReport
{

	private static final String folderSettingKey = GeneratableJUnitReport.class.getSimpleName() + "@Folder";
	private ModelItem modelItem;
	private SwingXFormImpl configForm;

	public GeneratableCoverageReport( ModelItem modelItem )
	{
		this.modelItem = modelItem;
	}

	@Override
	public String generate( Settings settings ) throws Exception
	{
		// The stored folder is overwritten only once the form has been built; until then the saved
		// setting is used, or an empty string if there is none.
		if( configForm != null )
			settings.setString( folderSettingKey, configForm.getComponentValue( "Folder" ) );
		return CoverageReportEngine.createReport( settings.getString( folderSettingKey, "" ), modelItem );
	}

	@Override
	public String[] generate( Settings settings, String[] formats, String path ) throws Exception
	{
		return null;
	}

	@Override
	public JComponent getConfigurationComponent( Settings settings )
	{
		if( configForm == null )
		{
			configForm = new SwingXFormImpl( "Config", 0 );
			configForm.addTextField( "Folder", "Where to create report", XForm.FieldType.FOLDER );
		}

		configForm.setComponentValue( "Folder", settings.getString( folderSettingKey, "" ) );

		return configForm.getPanel();
	}

	@Override
	public String getName()
	{
		return "HTML Coverage Report";
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public void release()
	{
		this.modelItem = null;
		this.configForm = null;
	}

}
