package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Points the proxy settings of this Java runtime (the http/https proxy system properties) at the discovery proxies,
 * and restores the settings found before. No CA certificate ships with the program, so none can be installed.
 */
public class SystemProxyManager {
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
            "https.proxyPort"};

    private String[] savedValues;

    /**
     * The first port from the one asked for that no socket on this machine listens on, or -1 if there is none
     */
    public static int getFreeLocalPort(int port) {
        for (int candidate = Math.max(port, 0); candidate <= 65535; candidate++) {
            try (ServerSocket socket = new ServerSocket(candidate)) {
                return socket.getLocalPort();
            } catch (IOException e) {
                // taken: try the next one
            }
        }
        return -1;
    }

    public static boolean isSmartBearCAInstalled() {
        return false;
    }

    public static boolean installSmartBearCA() {
        return false;
    }

    /**
     * Sends this runtime's HTTP traffic to the proxy on httpPort, and its HTTPS traffic to httpsPort (-1: left as is)
     */
    public void setSystemProxy(int httpPort, int httpsPort) {
        if (savedValues == null) {
            savedValues = new String[PROXY_PROPERTIES.length];
            for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
                savedValues[i] = System.getProperty(PROXY_PROPERTIES[i]);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        if (httpsPort != -1) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(httpsPort));
        }
    }

    public void restoreSystemProxySettings() {
        if (savedValues == null) {
            return;
        }
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            if (savedValues[i] == null) {
                System.clearProperty(PROXY_PROPERTIES[i]);
            } else {
                System.setProperty(PROXY_PROPERTIES[i], savedValues[i]);
            }
        }
        savedValues = null;
    }

    /**
     * The proxy in use, as "host:port" (the form of the Windows proxy setting), or an empty string for none
     */
    public String getCurrentWindowsProxyString() {
        String host = System.getProperty("http.proxyHost");
        return host == null ? "" : host + ":" + System.getProperty("http.proxyPort", "80");
    }
}
