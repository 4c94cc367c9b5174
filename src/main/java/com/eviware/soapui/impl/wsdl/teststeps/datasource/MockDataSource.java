/*
 * Adds to DataSource a mock-runner version of the prepare, load, next and finish calls, together
 * with loading and saving its settings through XML configuration reader and builder objects.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.List;

public interface MockDataSource extends DataSource {

    void prepare( MockRunner mockRunner, MockRunContext context, List<String> loadPropertyNames ) throws Exception;

    void load( MockRunner mockRunner, MockRunContext context, List<String> loadPropertyNames ) throws Exception;

    StringToStringMap next( MockRunner mockRunner, MockRunContext context, List<String> loadPropertyNames )
            throws Exception;

    void finish( MockRunner mockRunner, MockRunContext context );

    void loadConfiguration(XmlObjectConfigurationReader reader);

    void saveConfiguration(XmlObjectConfigurationBuilder builder);
}
