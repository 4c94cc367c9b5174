/*
 * Static lookup from a type name to the provider that handles that custom mock-service type.
 * getProviderFor reads the "mockServiceType" entry from a config's virt properties and returns the
 * provider registered under that value.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.HashMap;
import java.util.Map;

public class CustomMockServiceRegistry {
    /**
     * One map shared by the whole JVM. It is filled through addProvider and read by
     * getProviderFor.
     */
    private static final Map<String, CustomMockServiceProvider> providers = new HashMap<>();
    public static final String MOCK_SERVICE_TYPE = "mockServiceType";

    /**
     * Returns null when the config has no "mockServiceType" property or no provider is registered
     * under its value.
     */
    public synchronized static CustomMockServiceProvider getProviderFor(CustomMockServiceConfig config) {
        return providers.get(readConfigProperty(config, MOCK_SERVICE_TYPE));
    }

    /**
     * Registering a name that is already present replaces the earlier provider.
     */
    public static void addProvider(String name, CustomMockServiceProvider provider) {
        providers.put(name, provider);
    }

    /**
     * Scans the properties in order and returns the value of the first one whose name matches, or
     * null if none match. For example, properties [a=1, mockServiceType=X] return "X" on the
     * second pass through the loop.
     */
    private static String readConfigProperty(CustomMockServiceConfig config, String propertyName) {
        PropertiesTypeConfig virtProperties = config.getVirtProperties();
        for (int i = 0; i < virtProperties.sizeOfPropertyArray(); i++) {
            PropertyConfig propertyArray = virtProperties.getPropertyArray(i);
            if (propertyArray.getName().equals(propertyName)) {
                return propertyArray.getValue();
            }
        }
        return null;
    }
}
