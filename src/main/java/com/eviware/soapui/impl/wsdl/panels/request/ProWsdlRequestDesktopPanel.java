/*
 * Extends the WSDL request panel with Pro behaviour. It uses an endpoint combo model that is
 * refreshed and re-enabled whenever the project switches environment, and makes the HTTP headers
 * table accept dragged test properties. The footer gets a learn-about link and, when either
 * request hint is enabled, a hidden hint component. With a trial license and an existing hint
 * component, a submit listener is attached to drive that hint. release() detaches the project and
 * submit listeners it added.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintRequestListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ProWsdlRequestDesktopPanel extends WsdlRequestDesktopPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlRequestDesktopPanel.class);
    private ProjectListener projectListener;
    private ProFeatureHintRequestListener hintRequestListener;
    WsdlProjectPro project;
    /**
     * Has no initializer, so a value assigned by an overridden builder method during superclass
     * construction is kept; an initializer would run after super() and reset it.
     */
    private RequestHintComponent requestHintComponent;
    /**
     * Assigned only after super(request) returns, so any overridden method run during superclass
     * construction sees it as null.
     */
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    public ProWsdlRequestDesktopPanel(WsdlRequest request, LicenseManagerServiceFactory licenseManagerServiceFactory) {
        super(request);
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;

        // The hint listener is attached only with a trial license and only if
        // buildRequestHintPanel has already created the hint component.
        if (hasTrialLicense() && requestHintComponent != null) {
            hintRequestListener = new ProFeatureHintRequestListener(request, requestHintComponent);
            ((WsdlRequest) getRequest()).addSubmitListener(hintRequestListener);
        }
    }

    /**
     * Checks for a trial license of the SoapUIPro module specifically.
     */
    private boolean hasTrialLicense() {
        return LicenseUtil.trialLicenseExists(licenseManagerServiceFactory
                .getLicenseManagerServiceForModule(LicensedModule.SoapUIPro));
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor<?, ?> xmlEditor = super.buildRequestEditor();
        // Looked up by display name; if no such inspector exists, the headers table gets no drop
        // target.
        HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector("HTTP Headers");
        if (inspector != null) {
            final JTable headersTable = inspector.getHeadersTable();
            // Lets test properties dropped on the headers table be handled as references.
            new DropTarget(headersTable, new JTableTestPropertyDropTarget(getRequest(), headersTable))
                    .setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }
        return xmlEditor;
    }

    @Override
    protected void init(WsdlRequest request) {
        super.init(request);
    }

    @Override
    public void setEndpointsModel(WsdlRequest request) {
        // Replaces the superclass model with the Pro model, which the environment listener below
        // casts back to EndpointsComboBoxModelPro.
        endpointsModel = new EndpointsComboBoxModelPro((AbstractHttpRequestInterface<?>) request);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected JComponent buildEndpointComponent() {
        // Assumes the superclass endpoint component is a JComboBox.
        final JComboBox endpointCombo = (JComboBox) super.buildEndpointComponent();
        project = (WsdlProjectPro) ModelSupport.getModelItemProject(getRequest());
        enableEndpointCombo(endpointCombo, project);

        // Queues the model refresh and re-enable on the Swing event thread instead of running them
        // in the listener's thread.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment env) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                        enableEndpointCombo(endpointCombo, project);
                    }
                });
            }
        };

        // The project and listener are kept in fields so release() can remove the listener.
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

    @Override
    protected JComponent buildFooter() {
        JComponent buildComponent = super.buildFooter();

        JLabel learnAboutLabel = UISupport.createLabelLink("/structure/requests/soap/start",
                messages.get("ProWsdlRequestDesktopPanel.Form.LearnAbout"));
        // Uses the hint panel if either hint is enabled; otherwise the footer gets only the
        // learn-about link.
        buildComponent = ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled()
                || ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled() ? buildRequestHintPanel(buildComponent, learnAboutLabel)
                : UISupport.createPanelWithLearnAboutLink(buildComponent, learnAboutLabel);

        return buildComponent;
    }

    private JComponent buildRequestHintPanel(JComponent buildComponent, JLabel learnAboutLabel) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildComponent, BorderLayout.CENTER);
        requestHintComponent = new RequestHintComponent(getModelItem());
        JComponent hintComponent = requestHintComponent.getComponent();
        // Starts hidden; the hint listener decides when it appears.
        hintComponent.setVisible(false);
        panel.add(hintComponent, BorderLayout.SOUTH);

        return UISupport.createPanelWithLearnAboutLink(panel, learnAboutLabel);
    }

    @Override
    protected boolean release() {
        // project stays null if buildEndpointComponent never ran, so there is nothing to remove.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        if (hintRequestListener != null) {
            if(getRequest() !=null){
                ((WsdlRequest)getRequest()).removeSubmitListener(hintRequestListener);
            }
            hintRequestListener.release();
        }
        return super.release();
    }
}
