/*
 * Coordinates REST discovery between two capture methods: the internal browser, whose URL
 * connections go through a dispatcher listener, and a local proxy made of an HTTP monitor engine
 * plus an optional HTTPS proxy server. Every capture path feeds the one ModelBuilder that collects
 * discovered requests. Choosing a method first tears down the previous one, which stops the
 * proxies and restores system proxy settings. Port changes are checked, saved to the project's
 * "Port" setting and reported to proxy status listeners. Method changes go to method change
 * listeners.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.rest.discovery.proxy.ProxyAdapter;
import com.eviware.soapui.impl.rest.panels.discovery.RestDiscoveryMethodChangeListener;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.monitor.ContentTypes;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitorEngine;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitorEngineImpl;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitorListenerCallBack;
import com.eviware.soapui.impl.wsdl.monitor.sslproxy.ProxyServer;
import com.eviware.soapui.impl.wsdl.monitor.sslproxy.SystemProxyManager;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;

public class RestDiscoveryController implements RestDiscoveryProxyController {

    /**
     * The shared sink for everything recorded. The browser adapter, the proxy adapter and the
     * HTTPS proxy server all get this same instance.
     */
    private final ModelBuilder modelBuilder;
    private WsdlProjectPro project;
    private List<RestDiscoveryMethodChangeListener> methodChangeListeners = new ArrayList<>();
    private List<RestDiscoveryProxyStatusListener> proxyStatusListeners = new ArrayList<>();
    private SoapMonitorEngine soapMonitorEngine;
    private ProxyServer httpsProxyServer;
    private SystemProxyManager systemProxyManager;
    /**
     * Created on the first successful setHttpPort and reused by every later engine, so the
     * ProxyAdapter is registered with it only once.
     */
    private SoapMonitorListenerCallBack soapMonitorCallBack;
    /**
     * A value of -1 makes chooseDiscoveryMethod skip the free-port lookup for this port.
     */
    private int httpPort;
    private int httpsPort;
    private boolean httpsEnabled;
    /**
     * Null means no method is active; cleanUpFromLastMethod sets it back to null.
     */
    private RestDiscoveryMethod discoveryMethod = null;
    private URLConnectionAdapter urlConnectionAdapter;


    public RestDiscoveryController(WsdlProjectPro project) {
        this.project = project;
        modelBuilder = new ModelBuilder();
        urlConnectionAdapter = new URLConnectionAdapter(modelBuilder);
        // Starts from the project's saved "Port" setting, 8081 if unset, and HTTPS takes the next
        // port up (8081 gives 8082).
        httpPort = (int) project.getSettings().getLong("Port", 8081L);
        httpsPort = httpPort + 1;
        // HTTPS starts disabled, so the first PROXY choice starts only the HTTP engine.
        httpsEnabled = false;
    }

    public void chooseDiscoveryMethod(RestDiscoveryMethod discoveryMethod) {
        // Reselecting the active method returns early, so running proxies are not restarted and
        // listeners are not notified.
        if (discoveryMethod == this.discoveryMethod) {
            return;
        }

        // Teardown must run before the field is reassigned, because cleanUpFromLastMethod reads
        // the old method to decide what to stop.
        cleanUpFromLastMethod();
        this.discoveryMethod = discoveryMethod;
        if (discoveryMethod == RestDiscoveryMethod.INTERNAL_BROWSER) {
            URLConnectionDispatcher.getInstance().addListener(urlConnectionAdapter);
        } else if (discoveryMethod == RestDiscoveryMethod.PROXY) {
            if (httpPort != -1) {
                // Each saved port is replaced by the port getFreeLocalPort returns for it before
                // the proxies are started.
                httpPort = SystemProxyManager.getFreeLocalPort(httpPort);
            }
            if (httpsPort != -1) {
                httpsPort = SystemProxyManager.getFreeLocalPort(httpsPort);
            }
            setHttpPort(httpPort);
            // While httpsEnabled is false, this call stops any old HTTPS server and only records
            // the port; it starts nothing.
            setHttpsPort(httpsPort, httpsEnabled);
        }

        // Listeners run after setup. Passing null tears down the current method and reports null.
        for (RestDiscoveryMethodChangeListener listener : methodChangeListeners) {
            listener.onMethodChange(discoveryMethod);
        }
    }

    public void cleanUpFromLastMethod() {
        // Once discoveryMethod is null, a second call only reassigns null.
        if (discoveryMethod == RestDiscoveryMethod.INTERNAL_BROWSER) {
            URLConnectionDispatcher.getInstance().removeListener(urlConnectionAdapter);
        } else if (discoveryMethod == RestDiscoveryMethod.PROXY) {
            if (soapMonitorEngine != null) {
                soapMonitorEngine.stop();
                // Listeners get the status read from isRunning after the stop.
                notifyHttpProxyStatusListeners();
            }

            // The HTTPS server is stopped here only while HTTPS is enabled.
            if (httpsProxyServer != null && httpsEnabled) {
                httpsProxyServer.stop();
                notifyHttpsProxyStatusListeners();
            }

            // System proxy settings are restored whenever PROXY was the active method, whether or
            // not setSystemProxyPorts was called.
            getSystemProxyManager().restoreSystemProxySettings();
        }

        discoveryMethod = null;
    }

    public void recordingDone() {
        // Capture is torn down first, and only then is the builder told that recording is done.
        cleanUpFromLastMethod();
        modelBuilder.recordingDone();
    }

    public void addDiscoveredRequestListener(DiscoveredRequestListener discoveredRequestListener) {
        modelBuilder.addDiscoveredRequestListener(discoveredRequestListener);
    }

    public void removeDiscoveredRequestListener(DiscoveredRequestListener discoveredRequestListener) {
        modelBuilder.removeDiscoveredRequestListener(discoveredRequestListener);
    }

    public void startRecording() {
        // This only flips the builder's flag; adapters and proxies stay in place while recording
        // is paused.
        modelBuilder.setRecording(true);
    }

    public void pauseRecording() {
        modelBuilder.setRecording(false);
    }

    public ModelBuilder getModelBuilder() {
        return modelBuilder;
    }

    public void addMethodChangeListener(RestDiscoveryMethodChangeListener methodChangeListener) {
        methodChangeListeners.add(methodChangeListener);
    }

    /**
     * Returns false after showing an error dialog. It accepts 0 to 65535 inclusive, and treats the
     * port as busy when getFreeLocalPort returns a different number, e.g. asking for 8081 and
     * getting 8083.
     */
    private boolean validatePort(int port, String proxyName) {
        if (port < 0 || port > 65535) {
            UISupport.getDialogs().showErrorMessage(String.format(
                    "Unable to start the %s proxy.\nThe port value '%d' is out of range [0..65535].", proxyName, port));
            return false;
        }

        if (SystemProxyManager.getFreeLocalPort(port) != port) {
            UISupport.getDialogs().showErrorMessage(String.format(
                    "Unable to start the %s proxy.\nThe port '%d' is busy. Try a different port number.", proxyName, port));
            return false;
        }
        return true;
    }

    @Override
    public boolean setHttpPort(int port) {
        // When the running engine already uses this port, the method returns true and skips
        // validatePort, which checks that the port is free.
        if ((soapMonitorEngine != null) && soapMonitorEngine.isRunning() && (soapMonitorEngine.getPort() == port)) {
            return true;
        }

        // Validation happens before the old engine is stopped, so a rejected port leaves the
        // current engine running.
        if (!validatePort(port, "HTTP")) {
            return false;
        }

        if (soapMonitorEngine != null) {
            soapMonitorEngine.stop();
            notifyHttpProxyStatusListeners();
        }

        // A new engine is made for each port change and captures every content type.
        soapMonitorEngine = new SoapMonitorEngineImpl(null);
        soapMonitorEngine.setIncludedContentTypes(ContentTypes.of("*/*"));
        if (soapMonitorCallBack == null) {
            soapMonitorCallBack = new SoapMonitorListenerCallBack();
            // The adapter forwards monitored traffic into the shared ModelBuilder.
            soapMonitorCallBack.addSoapMonitorListener(new ProxyAdapter(modelBuilder));
        }
        soapMonitorEngine.start(project, port, soapMonitorCallBack);
        // The port is saved back so the next controller starts from it.
        project.getSettings().setLong("Port", port);
        // The field is updated before notifying, so listeners receive the new port.
        this.httpPort = port;
        notifyHttpProxyStatusListeners();
        return true;
    }

    @Override
    public boolean setHttpsPort(int port, boolean enabled) {
        // Continues when no server exists yet, when the port is unchanged, or when the new port
        // passes validatePort. With no server yet, the port is not checked here.
        if (httpsProxyServer == null || httpsProxyServer.getPort() == port ||
                                                                     validatePort(port, "HTTPS")) {
            // Any existing server is stopped, even for the same port or when disabling. A new one
            // is started only when enabled is true.
            if ((httpsProxyServer != null)) {
                httpsProxyServer.stop();
                notifyHttpsProxyStatusListeners();
            }

            if (enabled) {
                // Declining the certificate, or a failed install, still lets the HTTPS server
                // start below.
                if (!SystemProxyManager.isSmartBearCAInstalled()) {
                    boolean installCertificate = UISupport.getDialogs()
                                                          .confirm("To record HTTPS traffic, Ready! API uses self-signed certificates. " +
                                                                           "They cause security warnings.\n" +
                                                                           "To avoid the warnings, you can configure the operating system to trust ExampleCorp CA.\n\n" +
                                                                           "Trust ExampleCorp CA certificates?\n\n" +
                                                                           "IMPORTANT: If you choose Yes, remember to remove ExampleCorp CA from trusted " +
                                                                           "authorities in your operating system after you recorded all the HTTPS traffic you need.\n" +
                                                                           "Do not use these certificates except for testing.",
                                                                   "Security Warning");

                    if (installCertificate) {
                        if (!SystemProxyManager.installSmartBearCA()) {
                            UISupport.getDialogs().showErrorMessage("Unable to install ExampleCorp CA certificate.");
                        }
                    }
                }

                httpsProxyServer = new ProxyServer(port, modelBuilder);
                // The server runs on its own named thread, and this method returns without waiting
                // for it.
                new Thread(httpsProxyServer, "HTTPSProxyServer thread").start();
            }
            this.httpsPort = port;
            this.httpsEnabled = enabled;
            // When HTTPS is disabled, httpsProxyServer still holds the stopped server, so
            // listeners see that server's isRunning value.
            notifyHttpsProxyStatusListeners();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setSystemProxyPorts() {
        // The HTTPS port is handed over only while HTTPS is enabled.
        getSystemProxyManager().setSystemProxy(httpPort, httpsEnabled ? httpsPort : -1);
    }

    @Override
    public void resetSystemProxyPorts() {
        getSystemProxyManager().restoreSystemProxySettings();
    }

    @Override
    public String getCurrentWindowsProxyString() {
        return getSystemProxyManager().getCurrentWindowsProxyString();
    }

    private void notifyHttpProxyStatusListeners() {
        // This dereferences soapMonitorEngine, so it may only be called after an engine has been
        // created.
        RestDiscoveryProxyStatusListener.ProxyStatus proxyStatus = soapMonitorEngine.isRunning() ? RestDiscoveryProxyStatusListener.ProxyStatus.RUNNING :
                                                                           RestDiscoveryProxyStatusListener.ProxyStatus.STOPPED;
        for (RestDiscoveryProxyStatusListener listener : proxyStatusListeners) {
            listener.onHttpProxyStatusChange(httpPort, proxyStatus);
        }
    }

    private void notifyHttpsProxyStatusListeners() {
        // Unlike the HTTP case this is null-checked, because setHttpsPort calls it even when no
        // server has ever been created.
        RestDiscoveryProxyStatusListener.ProxyStatus proxyStatus = httpsProxyServer != null && httpsProxyServer.isRunning() ? RestDiscoveryProxyStatusListener.ProxyStatus.RUNNING :
                                                                           RestDiscoveryProxyStatusListener.ProxyStatus.STOPPED;

        for (RestDiscoveryProxyStatusListener listener : proxyStatusListeners) {
            listener.onHttpsProxyStatusChange(httpsPort, proxyStatus);
        }
    }

    @Override
    public void addProxyStatusListener(RestDiscoveryProxyStatusListener listener) {
        proxyStatusListeners.add(listener);
    }


    public RestDiscoveryFilterController createFilterController(ModelBuilder modelBuilder) {
        // Uses the builder passed in rather than this controller's own field, together with this
        // controller's project.
        return new RestDiscoveryFilterController(modelBuilder, project);
    }

    public void clearRequests() {
        modelBuilder.clear();
    }

    public SystemProxyManager getSystemProxyManager() {
        // Created lazily and then reused, so settings are set and restored through the same
        // instance.
        if (systemProxyManager == null) {
            systemProxyManager = new SystemProxyManager();
        }
        return systemProxyManager;
    }



}
