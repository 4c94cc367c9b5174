/*
 * Links one mock response to the VirtDataSource named by its data source name, which is looked up
 * in the owning SvpMockService's data sources. During a run it supplies the next data row. While
 * editing it keeps a property holder in step with the data source columns and registers a listener
 * on the data source. Both add and remove resolve the data source from the response's current
 * name. To swap one set of properties for another, call removeOldDataSourceProperties before the
 * name changes and addNewDataSourceProperties after it.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockResponseProHelper {
    private final GenericMockResponse mockResponse;

    private static final Logger logger = LoggerFactory.getLogger( MockResponseProHelper.class );

    public MockResponseProHelper( GenericMockResponse mockResponse ) {
        this.mockResponse = mockResponse;
    }

    /**
     * Gets the next row from the configured DataSource, or null if none is available.
     */
    public StringToStringMap nextRowInDataSource(MockRunContext context) {
        // The result is null when the license check fails, when no data source is named, when the
        // data source has no more rows, or when any exception is thrown (which is logged).
        try {
            if (!LicenseCheckUtils.userHasAccessToServiceV()) {
                return null;
            }
            VirtDataSource virtDataSource = getVirtDataSource();
            if (virtDataSource == null) {
                return null;
            } else {
                return virtDataSource.next(context.getMockRunner(), context);
            }
        } catch (Exception e) {
            logger.error("Error getting next row in Virt DataSource", e);
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public VirtDataSource getVirtDataSource() {
        String dataSourceName = mockResponse.getDataSourceName();
        // A null or empty name means no data source. Otherwise the mock service must be an
        // SvpMockService, or the cast fails.
        if (StringUtils.hasContent(dataSourceName)) {
            SvpMockService<MockOperation, GenericMockDispatcher> svpMockService = (SvpMockService<MockOperation, GenericMockDispatcher>) mockResponse.getMockOperation().getMockService();
            return svpMockService.getDataSources().getVirtDataSource(dataSourceName);
        } else {
            return null;
        }
    }

    /**
     * Column names come back in the data source's order. Without a data source the list is empty
     * and new, never shared.
     */
    public StringList getDataSourceProperties() {
        VirtDataSource ds = getVirtDataSource();
        if (ds == null) {
            return new StringList();
        }
        return ds.getOrderedPropertyNames();
    }

    @SuppressWarnings("unchecked")
    public void addNewDataSourceProperties(MutableTestPropertyHolder vtp, TestPropertyListener notifyingListener) {
        for (String propertyName : getDataSourceProperties()) {
            {
                // Each column gets an expansion of itself. A column "city" becomes a property
                // "city" with value "${city}".
                vtp.addProperty(propertyName).setValue(String.format("${%s}", propertyName));
            }
        }
        // The data source is resolved again here instead of reusing a local variable. Without a
        // data source the loop above adds nothing and no listener is registered.
        if (getVirtDataSource() != null) {
            getVirtDataSource().addTestPropertyListener(notifyingListener);
        }
    }

    @SuppressWarnings("unchecked")
    public void removeOldDataSourceProperties(MutableTestPropertyHolder vtp, TestPropertyListener notifyingListener) {
        // Nothing is removed when no data source is currently named, even if properties were added
        // under an earlier name.
        if (getVirtDataSource() != null) {
            for (String propertyName : getDataSourceProperties()) {
                vtp.removeProperty(propertyName);
            }
            getVirtDataSource().removeTestPropertyListener(notifyingListener);
        }
    }
}
