/*
 * Contract for a mock service of a custom type. It combines the generic and SvpMockService service
 * contracts and adds naming, project access, operation creation, runner assignment, direct access
 * to its CustomMockServiceConfig, and hooks that run before saving and after loading.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.ready.virt.SvpMockService;

public interface CustomMockService<MockOperationType extends MockOperation, Dispatcher extends GenericMockDispatcher>
        extends GenericMockService<MockOperationType, Dispatcher>, SvpMockService<MockOperationType, Dispatcher> {
    void setName(String name);

    void beforeSave();

    WsdlProjectPro getProject();

    /**
     * Factory for this service's operations, each created with the given name.
     */
    CustomMockOperation createNewMockOperation(String name);

    void setMockRunner(MockRunner mockRunner);

    void afterLoad();

    CustomMockServiceConfig getConfig();
}
