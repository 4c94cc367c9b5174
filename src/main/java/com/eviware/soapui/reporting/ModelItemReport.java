package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.ModelItem;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * A report generated for a model item. Its subreports are held through SubReportHolder.
 */
public interface ModelItemReport<T extends ModelItem> extends SubReportHolder
{
	T getModelItem();

	/**
	 * The report level (kind of report) that the templates of this report are chosen by.
	 */
	ReportTypeConfig.Enum getLevel();

	/**
	 * The report's own parameters, passed to the report when it is filled.
	 */
	TestPropertyHolder getModelItemReportParameters();

	/**
	 * Called before the report is filled, with the parameters it is filled with.
	 */
	void onGenerate( StringToObjectMap parameters );

	/**
	 * Frees what the report holds once its model item is released.
	 */
	void release();
}
