/*
 * Wraps a coverage data source with a display name and turns the first row of that source into
 * report-ready values: a covered/total ratio, coverage and assertion-coverage percentages, an icon
 * path, the element type and the model item. Every derived getter reads row 0 afresh, so the
 * wrapped source must hold at least one row before any of them is called. Only the data source and
 * display name can be read without that row. The display name is set through its setter in the
 * constructor and can be replaced later.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.coverage.report.CoverageData;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;

public class ExportableJRBeanCollectionDataSourceCoverage
{
	private ExportableJRBeanCollectionDataSource<CoverageData> dataSource;
	private String displayName;

	public ExportableJRBeanCollectionDataSourceCoverage( ExportableJRBeanCollectionDataSource<CoverageData> dataSource,
																												String displayName )
	{
		this.dataSource = dataSource;
		setDisplayName( displayName );
	}

	public ExportableJRBeanCollectionDataSource<CoverageData> getDatasource()
	{
		return dataSource;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Joins row 0's covered count and element count with a slash, e.g. coverage 3 and elements 8
	 * give "3/8".
	 */
	public String getRatioDisplay()
	{
		return dataSource.getRow( 0 ).getCoverage() + "/" + dataSource.getRow( 0 ).getElements();
	}

	/**
	 * Computes both percentages in float arithmetic against the same element count, then truncates
	 * through the long cast. E.g. coverage 3, assertion coverage 1 and elements 8 give 37.5 and
	 * 12.5, returned as "37% (12%)".
	 */
	public String getPercentageDisplay()
	{
		float total = dataSource.getRow( 0 ).getCoverage();
		float specs = dataSource.getRow( 0 ).getElements();
		float assertions = dataSource.getRow( 0 ).getAssertionCoverage();
		long totalVal = 0;
		long assertionsVal = 0;
		// With zero or negative elements both values stay 0, so the result is "0% (0%)" and no
		// division happens.
		if( specs > 0 )
		{
			totalVal = ( long )( ( total / specs ) * 100 );
			assertionsVal = ( long )( ( assertions / specs ) * 100 );
		}
		return totalVal + "% (" + assertionsVal + "%)";
	}

	/**
	 * Chooses the icon by row 0's type, looking it up by model class. RESPONSE reuses the Request
	 * icon, and FAULT and WSDLREQUEST both use the WsdlRequest icon.
	 */
	public String getIcon()
	{
		switch( dataSource.getRow( 0 ).getType() )
		{
		case PROJECT :
			return ModelItemIconFactory.getIconPath( Project.class );
		case INTERFACE :
			return ModelItemIconFactory.getIconPath( Interface.class );
		case OPERATION :
			return ModelItemIconFactory.getIconPath( Operation.class );
		case REQUEST :
			return ModelItemIconFactory.getIconPath( Request.class );
		case RESPONSE :
			return ModelItemIconFactory.getIconPath( Request.class );
		case RESOURCE :
			return ModelItemIconFactory.getIconPath( RestResource.class );
		case METHOD :
			return ModelItemIconFactory.getIconPath( RestMethod.class );
		case TESTSUITE :
			return ModelItemIconFactory.getIconPath( TestSuite.class );
		case TESTCASE :
			return ModelItemIconFactory.getIconPath( TestCase.class );
		case MOCKSERVICE :
			return ModelItemIconFactory.getIconPath( MockService.class );
		case MOCKOPERATION :
			return ModelItemIconFactory.getIconPath( MockOperation.class );
		case MOCKRESPONSE :
			return ModelItemIconFactory.getIconPath( GenericMockResponse.class );
		case ASSERTION :
			return ModelItemIconFactory.getIconPath( TestAssertion.class );
		case RESTREQUEST :
			return ModelItemIconFactory.getIconPath( RestRequest.class );
		case FAULT :
			return ModelItemIconFactory.getIconPath( WsdlRequest.class );
		case RESTSERVICE :
			return ModelItemIconFactory.getIconPath( RestService.class );
		case WSDLREQUEST :
			return ModelItemIconFactory.getIconPath( WsdlRequest.class );
		// A type not listed above falls back to the icon looked up from row 0's model item itself.
		default :
			return ModelItemIconFactory.getIconPath( dataSource.getRow( 0 ).getModelItem() );
		}
	}

	public String getElementType()
	{
		// Returns the type constant's toString text, which for an enum without an override is its
		// constant name.
		return dataSource.getRow( 0 ).getType().toString();
	}

	public ModelItem getModelItem()
	{
		return dataSource.getRow( 0 ).getModelItem();
	}

}
