/*
 * Combo model limited to JMS endpoints by its filter, where choosing the add-new entry runs the
 * add-JMS-endpoint action instead of selecting that entry.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.iface.AddJMSEndpointAction;

import javax.swing.SwingUtilities;

public class JMSEndpointsComboBoxModel extends FilteredEndpointsComboBoxModel {
    public JMSEndpointsComboBoxModel(AbstractHttpRequestInterface<?> request) {
        super(request, new JMSEndpointFilter());
    }

    @Override
    public void setSelectedItem(Object object) {
        final AbstractHttpRequestInterface<?> request = getRequest();
        if (object != null && object.equals(ADD_NEW_ENDPOINT)) {
            // The action runs later on the Swing event thread; returning here keeps the add-new
            // marker from ever becoming the selection.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    String jmsEndpoint = null;
                    AddJMSEndpointAction addJMSEndpointAction = new AddJMSEndpointAction();
                    if (request instanceof WsdlRequest) {
                        // SOAP requests add the endpoint to their interface and REST requests to
                        // their service; other request types run no action.
                        addJMSEndpointAction.perform(((WsdlRequest) request).getOperation().getInterface(), null);
                    } else if (request instanceof RestRequest) {
                        addJMSEndpointAction.perform(((RestRequest) request).getOperation().getService(), null);
                    }

                    jmsEndpoint = addJMSEndpointAction.getNewEndpoint();
                    // Endpoints are reloaded before the editor text is set, so the list includes
                    // any endpoint just added.
                    initEndpoints();

                    if (jmsEndpoint != null) {
                        setEditorTextTo(jmsEndpoint);
                    }

                }
            });
            return;
        }
        super.setSelectedItem(object);
    }
}
