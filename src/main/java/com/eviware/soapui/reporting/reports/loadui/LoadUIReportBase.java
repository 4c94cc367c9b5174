/*
 * Abstract base for reports on a LoadUITestPro. The constructor passes a null level, and getLevel
 * instead returns whatever getReportType the subclass supplies. Parameters come from the model
 * item, and generation runs the model item's report script.
 */
package com.eviware.soapui.reporting.reports.loadui;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;

public abstract class LoadUIReportBase extends AbstractModelItemReport<LoadUITestPro> {

	public LoadUIReportBase( LoadUITestPro modelItem ) {
		super( modelItem, true, null );
	}

	abstract public ReportTypeConfig.Enum getReportType();

	@Override
	public ReportTypeConfig.Enum getLevel() {
		return getReportType();
	}

	@Override
	public TestPropertyHolder getModelItemReportParameters() {
		return getModelItem().getReportParameters();
	}

	@Override
	public void onGenerate( StringToObjectMap parameters ) {
		// Script exceptions are only logged and are never rethrown to the caller.
		try {
			getModelItem().runReportScript( this, parameters );
		} catch( Exception e ) {
			SoapUI.logError( e );
		}
	}
}
