/*
 * Connects the send-mail test step to its UI. The license-annotated buildDesktopPanel opens the
 * full editor, and hasDesktopPanel confirms that one exists. buildOverviewPanel starts from the
 * default properties table and adds one row for each mail setting. Each row is bound by its bean
 * property name on the step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.SendMailTestStep;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class SendMailTestStepPanelBuilder extends
        EmptyPanelBuilder<SendMailTestStep> {

    @Override
    @RequiresLicense(showMessageIfValidLicenseMissing = true, promptForValidLicense = true)
    public DesktopPanel buildDesktopPanel(SendMailTestStep modelItem) {
        return new SendMailTestStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public Component buildOverviewPanel(SendMailTestStep modelItem) {
        // The second argument is the table's title.
        JPropertiesTable<SendMailTestStep> table = buildDefaultProperties(modelItem, "SendMailRequestTestStep Properties");

        // The second argument of each row must match a bean property of the step, such as subject
        // for getSubject and setSubject, or the row can't show a value.
        table.addProperty("E-mail subject", "subject", true)
                .setDescription("The subject of the email message to send");
        table.addProperty("Message content", "message", true)
                .setDescription("The actual message content");
        table.addProperty("Server", "server", true)
                .setDescription("Which SMTP server to use");
        table.addProperty("Port", "port", true).setDescription(
                "Which Port to use");
        table.addProperty("Login", "login", true).setDescription(
                "The Login to server connect");
        // The password row is added with addPropertyShadow instead of addProperty, unlike every
        // other row here.
        table.addPropertyShadow("Password", "password", true).setDescription(
                "The Password to server connect");
        table.addProperty("To", "mailTo", true).setDescription(
                "The To address");
        // The timeout and its unit are not in this table; they can only be edited in the desktop
        // panel.
        table.addProperty("From", "mailFrom", true).setDescription(
                "The From address");

        return table;
    }
}
