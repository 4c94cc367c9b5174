package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.MockOperation;

/**
 * Mock service that gives direct access to its HTTP settings.
 *
 */
public interface SvpHttpMockService<T extends MockOperation, M extends GenericMockDispatcher>
        extends SvpMockService<T, M> {
    /**
     * Get the configured port
     */
    public int getPort();

    /**
     * Get the configured path
     */
    public String getPath();

    /**
     * Is this mock service configured to be HTTPS?
     */
    public boolean isHttpSecure();

    /**
     * Set the port for this service
     *
     * @param port The new port
     */
    public void setPort(int port);

    /**
     * Set the path for this service
     *
     * @param path The new path
     */
    public void setPath(String path);


}
