/*
 * Offers a project sub-report that lists all of the project's virts. The SOAP, REST and custom
 * mock service lists of the project are merged, in that order, into one bean collection data
 * source. The factory builds the nested sub-report only for project model items.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class AllMockServicesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectAllMockServices";

    /**
     * Sub-report whose rows are every mock service of the project, one bean each.
     */
    public static class MockServicesSubReport extends AbstractJasperSubReport<WsdlProjectPro> {
        public MockServicesSubReport(WsdlProjectPro modelItem) {
            super( modelItem, ID, false);
        }

        @Override
        public JRDataSource buildDataSource(WsdlProjectPro wsdlProjectPro) {
            // A raw list is used because the three lists hold different element types. Rows come
            // SOAP first, then REST, then custom; for example, 2 SOAP, 1 REST and 0 custom
            // services give 3 rows.
            List dataSourceList = new ArrayList();
            dataSourceList.addAll( wsdlProjectPro.getMockServiceList());
            dataSourceList.addAll(wsdlProjectPro.getRestMockServiceList());
            dataSourceList.addAll(wsdlProjectPro.getCustomMockServiceList());

            return new JRBeanCollectionDataSource( dataSourceList);
        }
    }

	public AllMockServicesSubReportFactory()
	{
		super( "Virts", "Contains Virts in Project", ID, ReportTypeConfig.PROJECT );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport report )
	{
		if( report.getModelItem() instanceof Project)
		{
			return new MockServicesSubReport( ( WsdlProjectPro ) report.getModelItem());
		}

		// Model items that are not projects get null instead of a sub-report.
		return null;
	}



}
