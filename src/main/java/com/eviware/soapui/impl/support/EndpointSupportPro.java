/*
 * Reads and writes request endpoints through the project's environment model when one applies, and
 * otherwise defers to the base endpoint support. A request maps to an environment service by its
 * interface name, found among SOAP services for a WsdlRequest and among REST services for a
 * RestRequest. Reading may seed an empty service endpoint with the request's own configured
 * endpoint, so getEndpoint and getRequestEndpoint can change environment config as a side effect.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.StringUtils;

public class EndpointSupportPro extends EndpointSupport {
    @Override
    public String getEndpoint(AbstractHttpRequest<AbstractRequestConfig> request) {
        // In environment mode the value comes only from the environment, and an empty string is
        // returned when no service endpoint is found, for instance when no EnvironmentImpl is
        // active or no service matches the interface name.
        if (((WsdlProjectPro) request.getOperation().getInterface().getProject()).isEnvironmentMode()) {
            Endpoint currentEndpoint = EndpointSupportPro.getRequestEndpoint(request);
            if (currentEndpoint != null) {
                return currentEndpoint.getConfig().getStringValue();
            }
            return "";
        } else {
            return super.getEndpoint(request);
        }
    }

    @Override
    public void setEndpoint(AbstractHttpRequest<AbstractRequestConfig> request, String endpoint) {
        // Unlike getEndpoint, this checks only that the active environment is an EnvironmentImpl,
        // not the environment-mode flag.
        WsdlProjectPro project = (WsdlProjectPro) request.getOperation().getInterface().getProject();
        Environment activeEnv = project.getActiveEnvironment();
        if (activeEnv instanceof EnvironmentImpl) {
            String serviceName = request.getOperation().getInterface().getName();
            if (request instanceof WsdlRequest) {
                Service serviceByName = ((EnvironmentImpl) activeEnv).getSoapServiceByName(serviceName);
                // If no SOAP service matches the name, setServiceEndpoint does nothing and the
                // value is not passed to the base class either.
                setServiceEndpoint(serviceByName, endpoint);
            } else if (request instanceof RestRequest) {
                Service serviceByName = ((EnvironmentImpl) activeEnv).getRestServiceByName(serviceName);
                setServiceEndpoint(serviceByName, endpoint);
            } else {
                // Requests that are neither SOAP nor REST keep the base storage even with an
                // environment active.
                super.setEndpoint(request, endpoint);
            }
        } else {
            super.setEndpoint(request, endpoint);
        }
    }

    /**
     * Overwrites the service's endpoint string unconditionally; a null service is ignored.
     */
    private void setServiceEndpoint(Service serviceByName, String endpoint) {
        if (serviceByName != null) {
            Endpoint endpoint1 = serviceByName.getEndpoint();
            endpoint1.getConfig().setStringValue(endpoint);
        }
    }

    /**
     * Seeds the service endpoint and returns it: the request's configured endpoint is copied in
     * only when the environment value is null or empty, so an existing environment value wins.
     * With an empty service endpoint and a request endpoint E the service ends up holding E, while
     * a service holding F keeps F. A null service or endpoint gives null.
     */
    private static Endpoint ensureServiceEndpoint(Service service, String value) {
        Endpoint endpoint = service != null ? service.getEndpoint() : null;
        if (endpoint != null) {
            EnvironmentEndpointConfig config = endpoint.getConfig();
            if (StringUtils.isNullOrEmpty(endpoint.getConfig().getStringValue())) {
                config.setStringValue(value);
            }
            return endpoint;
        }
        return null;
    }

    /**
     * Uses the active environment; returns null when it is not an EnvironmentImpl, the request is
     * neither WsdlRequest nor RestRequest, or no matching service endpoint exists.
     */
    public static Endpoint getRequestEndpoint(Request request) {
        Endpoint endpoint = null;
        WsdlProjectPro project = (WsdlProjectPro) request.getOperation().getInterface().getProject();
        Environment activeEnv = project.getActiveEnvironment();
        if (activeEnv instanceof EnvironmentImpl) {
            String serviceName = request.getOperation().getInterface().getName();
            if (request instanceof WsdlRequest) {
                Service serviceByName = ((EnvironmentImpl) activeEnv).getSoapServiceByName(serviceName);
                endpoint = ensureServiceEndpoint(serviceByName, ((WsdlRequestConfig) ((WsdlRequest) request).getConfig()).getEndpoint());
            } else if (request instanceof RestRequest) {
                Service serviceByName = ((EnvironmentImpl) activeEnv).getRestServiceByName(serviceName);
                endpoint = ensureServiceEndpoint(serviceByName, ((RestRequestConfig) ((RestRequest) request).getConfig()).getEndpoint());
            }
        }
        return endpoint;
    }

    /**
     * Same lookup as the one-argument form but against a named environment, which need not be the
     * active one; returns null without any lookup when the request has no operation.
     */
    public static Endpoint getRequestEndpoint(Request request, String envName) throws Exception {
        Endpoint endpoint = null;
        if (request.getOperation() != null) {
            WsdlProjectPro project = (WsdlProjectPro) request.getOperation().getInterface().getProject();
            Environment activeEnv = project.getEnvironmentByName(envName);
            if (activeEnv == null) {
                // A missing environment is an error here rather than a null result, so callers
                // must handle the checked Exception.
                throw new Exception("Environment with name [" + envName + "] is missing in Project [" + project.getName() + "]");
            }
            String serviceName = request.getOperation().getInterface().getName();
            EnvironmentImpl environment = (EnvironmentImpl) activeEnv;
            if (request instanceof WsdlRequest) {
                Service serviceByName = environment.getSoapServiceByName(serviceName);
                endpoint = ensureServiceEndpoint(serviceByName, ((WsdlRequestConfig) ((WsdlRequest) request).getConfig()).getEndpoint());
            } else if (request instanceof RestRequest) {
                Service serviceByName = environment.getRestServiceByName(serviceName);
                endpoint = ensureServiceEndpoint(serviceByName, ((RestRequestConfig) ((RestRequest) request).getConfig()).getEndpoint());
            }
        }
        return endpoint;
    }
}
