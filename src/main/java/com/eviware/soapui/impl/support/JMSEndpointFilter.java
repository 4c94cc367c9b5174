package com.eviware.soapui.impl.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the JMS endpoints (jms://...) of a list of endpoints.
 */
public class JMSEndpointFilter implements EndpointFilter {
    public static final String JMS_PREFIX = "jms://";

    @Override
    public String[] filter(String[] endpoints) {
        List<String> result = new ArrayList<String>();
        if (endpoints != null) {
            for (String endpoint : endpoints) {
                if (endpoint != null && endpoint.toLowerCase().startsWith(JMS_PREFIX)) {
                    result.add(endpoint);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }
}
