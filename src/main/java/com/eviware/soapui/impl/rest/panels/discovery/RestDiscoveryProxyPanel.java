package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyStatusListener;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The proxy side of REST Discovery: the ports of the HTTP and HTTPS proxies with their status, and the switch that
 * points the system proxy at them.
 */
public class RestDiscoveryProxyPanel extends JPanel implements RestDiscoveryProxyStatusListener {
    private final RestDiscoveryProxyController controller;
    private final JTextField httpPortField = new JTextField(6);
    private final JTextField httpsPortField = new JTextField(6);
    private final JCheckBox httpsEnabled = new JCheckBox("Record HTTPS");
    private final JLabel httpStatus = new JLabel(ProxyStatus.STOPPED.getDescription());
    private final JLabel httpsStatus = new JLabel(ProxyStatus.STOPPED.getDescription());

    public RestDiscoveryProxyPanel(RestDiscoveryProxyController controller) {
        super(new GridLayout(0, 1));
        this.controller = controller;
        controller.addProxyStatusListener(this);

        JPanel http = new JPanel(new FlowLayout(FlowLayout.LEFT));
        http.add(new JLabel("HTTP proxy port:"));
        http.add(httpPortField);
        JButton setHttp = new JButton("Apply");
        setHttp.addActionListener(e -> {
            Integer port = parsePort(httpPortField);
            if (port != null) {
                controller.setHttpPort(port);
            }
        });
        http.add(setHttp);
        http.add(httpStatus);
        add(http);

        JPanel https = new JPanel(new FlowLayout(FlowLayout.LEFT));
        https.add(httpsEnabled);
        https.add(new JLabel("HTTPS proxy port:"));
        https.add(httpsPortField);
        JButton setHttps = new JButton("Apply");
        setHttps.addActionListener(e -> {
            Integer port = parsePort(httpsPortField);
            if (port != null) {
                controller.setHttpsPort(port, httpsEnabled.isSelected());
            }
        });
        https.add(setHttps);
        https.add(httpsStatus);
        add(https);

        JPanel system = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton setSystem = new JButton("Use as system proxy");
        setSystem.addActionListener(e -> controller.setSystemProxyPorts());
        system.add(setSystem);
        JButton resetSystem = new JButton("Restore system proxy");
        resetSystem.addActionListener(e -> controller.resetSystemProxyPorts());
        system.add(resetSystem);
        add(system);
    }

    private static Integer parsePort(JTextField field) {
        try {
            return Integer.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onHttpProxyStatusChange(Integer port, ProxyStatus status) {
        httpPortField.setText(String.valueOf(port));
        httpStatus.setText(status.getDescription());
    }

    @Override
    public void onHttpsProxyStatusChange(Integer port, ProxyStatus status) {
        httpsPortField.setText(String.valueOf(port));
        httpsStatus.setText(status.getDescription());
    }
}
