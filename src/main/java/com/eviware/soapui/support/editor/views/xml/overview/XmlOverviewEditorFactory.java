/*
 * Chooses the "Overview" editor view for request and response panels from the model item's type
 * and the user's license checks. createResponseEditorView and createRequestEditorView each test
 * the item type. They send message exchanges to a helper that picks the license check from the
 * kind of mock service behind the exchange. Each path returns either a real overview view or a
 * placeholder from createUnlicensedEditorView that carries the same view id, and items the factory
 * does not handle get null. Two nested views serve AMF and JDBC test step responses through a
 * lazily built "Response" property.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.panels.monitor.WsdlMessageExchangeRequestXmlOverviewEditor;
import com.eviware.soapui.impl.wsdl.panels.monitor.WsdlMessageExchangeResponseXmlOverviewEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.teststeps.AMFRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class XmlOverviewEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    /**
     * Returned by getViewId and passed to the placeholder built by createUnlicensedEditorView, so
     * a licensed view and its placeholder fill the same slot.
     */
    public static final String VIEW_ID = "Overview";

    public String getViewId() {
        return VIEW_ID;
    }

    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        // License gate for the four item types dispatched below: without userHasAccessToSoapUING
        // they get a placeholder before any type dispatch, while other types skip the gate.
        if (ModelSupport.isOneOf(modelItem, new Class[]{WsdlRequest.class, AbstractHttpRequest.class, MessageExchangeModelItem.class, AMFRequestTestStep.class})) {
            if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
                return createUnlicensedEditorView((XmlEditor) editor);
            }
        }
        // WsdlRequest is tested before AbstractHttpRequest, so it gets its own overview view even
        // if it would also match the broader test.
        if (modelItem instanceof WsdlRequest) {
            return new WsdlRequestXmlOverviewEditor((WsdlRequest) modelItem, (XmlEditor) editor);
        } else if (modelItem instanceof AbstractHttpRequest) {
            return new RestRequestXmlOverviewEditor((AbstractHttpRequest<?>) modelItem, (XmlEditor) editor);
        } else if (modelItem instanceof MessageExchangeModelItem) {
            return getMessageExchangeResponseEditorView((XmlEditor) editor, (MessageExchangeModelItem) modelItem);
        } else if (modelItem instanceof AMFRequestTestStep) {
            return new AmfResponseXmlOverviewEditor((AMFRequestTestStep) modelItem, (XmlEditor<XmlDocument>) editor);
        }

        // Any other model item gets null, meaning this factory offers no response overview for it.
        return null;
    }

    protected EditorView<?> getMessageExchangeResponseEditorView(XmlEditor editor, MessageExchangeModelItem modelItem) {
        MessageExchange messageExchange = modelItem.getMessageExchange();
        // Exchanges from a mock result whose operation exists and belongs to a non-test mock
        // service are gated by userHasAccessToServiceV. Every other exchange falls to the
        // userHasAccessToSoapUING check, including a mock result with a null operation or one run
        // by a WsdlTestMockService. Both licensed paths build the same response view.
        if (messageExchange instanceof MockResultMessageExchange && (((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation() != null && !(((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation().getMockService() instanceof WsdlTestMockService))) {
            if (LicenseCheckUtils.userHasAccessToServiceV()) {
                return new WsdlMessageExchangeResponseXmlOverviewEditor(modelItem, editor);
            } else {
                return createUnlicensedEditorView(editor);
            }
        } else if (LicenseCheckUtils.userHasAccessToSoapUING()) {
            return new WsdlMessageExchangeResponseXmlOverviewEditor(modelItem, editor);
        } else {
            return createUnlicensedEditorView(editor);
        }

    }

    /**
     * Protected so subclasses can supply another placeholder, and it passes VIEW_ID so the
     * placeholder takes the overview view's place.
     */
    protected UnlicensedEditorView createUnlicensedEditorView(XmlEditor editor) {
        return new UnlicensedEditorView(VIEW_ID, editor);
    }

    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        if (modelItem instanceof WsdlMockResponse) {
            // A mock response's license check depends on its service: inside a WsdlTestMockService
            // it needs userHasAccessToSoapUING, otherwise userHasAccessToServiceV, and the
            // licensed view is the same either way.
            if (((WsdlMockResponse) modelItem).getMockOperation().getMockService() instanceof WsdlTestMockService) {
                if (LicenseCheckUtils.userHasAccessToSoapUING()) {
                    return new WsdlMockResponseXmlOverviewEditor((WsdlMockResponse) modelItem, (XmlEditor) editor);
                } else {
                    return createUnlicensedEditorView((XmlEditor) editor);
                }
            } else {
                if (LicenseCheckUtils.userHasAccessToServiceV()) {
                    return new WsdlMockResponseXmlOverviewEditor((WsdlMockResponse) modelItem, (XmlEditor) editor);
                } else {
                    return createUnlicensedEditorView((XmlEditor) editor);
                }
            }
        } else if (modelItem instanceof MessageExchangeModelItem) {
            return getMessageExchangeRequestEditorView((XmlEditor) editor, (MessageExchangeModelItem) modelItem);
        }

        // Only mock responses and message exchanges get a request overview here, and anything else
        // yields null.
        return null;
    }

    protected EditorView<?> getMessageExchangeRequestEditorView(XmlEditor editor, MessageExchangeModelItem modelItem) {
        MessageExchange messageExchange = modelItem.getMessageExchange();
        // Same routing as getMessageExchangeResponseEditorView, but it builds the request-side
        // exchange view.
        if (messageExchange instanceof MockResultMessageExchange && (((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation() != null && !(((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation().getMockService() instanceof WsdlTestMockService))) {
            if (LicenseCheckUtils.userHasAccessToServiceV()) {
                return new WsdlMessageExchangeRequestXmlOverviewEditor(modelItem, editor);
            } else {
                return createUnlicensedEditorView(editor);
            }
        } else if (LicenseCheckUtils.userHasAccessToSoapUING()) {
            return new WsdlMessageExchangeRequestXmlOverviewEditor(modelItem, editor);
        } else {
            return createUnlicensedEditorView(editor);
        }

    }

    /**
     * Overview view for an AMF test step's response, which reads its message through a property
     * named "Response" on the step.
     */
    public static class AmfResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument> {
        private final AMFRequestTestStep testStep;
        private DefaultTestStepProperty messageProperty;

        public AmfResponseXmlOverviewEditor(AMFRequestTestStep testStep, XmlEditor<XmlDocument> xmlDocumentXmlEditor) {
            super(xmlDocumentXmlEditor);
            this.testStep = testStep;
        }

        @Override
        protected SoapVersion getSoapVersion() {
            // No SOAP version is supplied for this message, so the base view gets null.
            return null;
        }

        @Override
        protected TestProperty getMessageProperty() {
            // Built on first call and cached, so later calls return the same property object bound
            // to the test step.
            if (messageProperty == null) {
                messageProperty = new DefaultTestStepProperty("Response", testStep);
            }
            return messageProperty;
        }
    }

    /**
     * Same shape as the AMF view but bound to a JDBC test step: null SOAP version and a lazily
     * cached "Response" property.
     */
    public static class JdbcResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument> {
        private final JdbcRequestTestStep testStep;
        private DefaultTestStepProperty messageProperty;

        public JdbcResponseXmlOverviewEditor(JdbcRequestTestStep testStep, XmlEditor<XmlDocument> xmlDocumentXmlEditor) {
            super(xmlDocumentXmlEditor);
            this.testStep = testStep;
        }

        @Override
        protected SoapVersion getSoapVersion() {
            return null;
        }

        @Override
        protected TestProperty getMessageProperty() {
            if (messageProperty == null) {
                messageProperty = new DefaultTestStepProperty("Response", testStep);
            }
            return messageProperty;
        }
    }
}
