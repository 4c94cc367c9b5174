/*
 * Supplies the "Form" editor view for requests and mock responses. Each method returns null for
 * items it does not handle, returns an unlicensed placeholder when the matching license check
 * fails, and otherwise wraps a model chosen by item type in a FormEditorView.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlMockResponseFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlMockResponseStepFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class FormEditorViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public static final String VIEW_ID = "Form";

    public String getViewId() {
        return VIEW_ID;
    }

    @SuppressWarnings( "unchecked" )
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem requestItem) {
        // Only WSDL requests and REST requests get a form; anything else returns null.
        if (!ModelSupport.isOneOf(requestItem, WsdlRequest.class, RestRequestInterface.class)) {
            return null;
        }

        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            return new UnlicensedEditorView(VIEW_ID, (XmlEditor<XmlDocument>) editor);
        }

        // WSDL requests use the WSDL request model; every other accepted item is treated as a REST
        // request.
        return requestItem instanceof WsdlRequest ?
                new FormEditorView(new WsdlRequestFormEditorModel((WsdlRequest) requestItem), (XmlEditor<XmlDocument>) editor) :
                new FormEditorView(new RestFormEditorModel((RestRequestInterface) requestItem), (XmlEditor<XmlDocument>) editor);
    }

    @SuppressWarnings( "unchecked" )
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem responseItem) {
        // Only WSDL mock responses are handled.
        if (!(responseItem instanceof WsdlMockResponse)) {
            return null;
        }

        WsdlMockResponse mockResponse = (WsdlMockResponse) responseItem;
        // One-way operations get no response form.
        if (mockResponse.getMockOperation().isOneWay()) {
            return null;
        }

        // Responses in a test mock service use one license check and the mock response step's
        // model. Other mock services use a different license check and a model over the mock
        // response itself.
        if (mockResponse.getMockOperation().getMockService() instanceof WsdlTestMockService) {

            if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
                return new UnlicensedEditorView(VIEW_ID, (XmlEditor<XmlDocument>) editor);
            }
            WsdlTestMockService mockService = (WsdlTestMockService) mockResponse.getMockOperation().getMockService();
            return new FormEditorView(new WsdlMockResponseStepFormEditorModel(mockService.getMockResponseStep()), (XmlEditor<XmlDocument>) editor);
        } else {
            if (!LicenseCheckUtils.userHasAccessToServiceV()) {
                return new UnlicensedEditorView(VIEW_ID, (XmlEditor<XmlDocument>) editor);
            }
            return new FormEditorView(new WsdlMockResponseFormEditorModel(mockResponse), (XmlEditor<XmlDocument>) editor);
        }
    }
}
