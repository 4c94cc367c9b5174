/*
 * Builds the editor panel for a REST mock response test step. A horizontal split pane shows the
 * received request on one side, read only, with a method selector and an endpoint label above it.
 * The other side holds the response editor, with status code and media type selectors, a source
 * view, a raw view and a headers inspector. An assertions inspector is docked around the split
 * pane. Selectors and the source view write straight into the model item, and model property
 * events flow back to refresh the raw views and the assertion icon. Listeners added in the
 * constructor are removed in release (run listener, raw view listeners) and in onClose (assertions
 * listener).
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.MediaType;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.RunListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.MediaTypeComboBox;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditor;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.commons.httpclient.HttpStatus;

public class RestMockResponseTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<RestMockResponseTestStep>
        implements RunListener {
    private final static MessageSupport messages = MessageSupport
            .getMessages(RestMockResponseTestStepDesktopPanel.class);
    private JInspectorPanel inspectorPanel;
    private AssertionsPanel assertionsPanel;
    private JComponentInspector<JComponent> assertionsInspector;
    /**
     * Kept in a field so that onClose can remove the same instance that the constructor
     * registered.
     */
    private InternalAssertionsListener assertionsListener = new InternalAssertionsListener();
    private JSplitPane splitPane;

    /**
     * Assigned while the split pane is built and used afterwards without null checks by release,
     * the run callbacks and the assertion error handler.
     */
    private RestMockRawRequestRepresentation rawRequestEditor;
    private ResponseRestMessageXmlEditor responseEditor;

    private static final int shortLabelWidth = 60;
    private static final int longLabelWidth = 120;

    /**
     * Key under which the formatted status line is put into the response header map before that
     * map goes to RawXmlEditorFactory.buildRawContent.
     */
    private static final String STATUS_HEADER = "#status#";
    /**
     * Filled with the numeric code and the commons-httpclient reason phrase, so status 404 becomes
     * "HTTP/1.1 404 Not Found".
     */
    private static final String STATUS_LINE_FORMAT = "HTTP/1.1 %s %s";

    public RestMockResponseTestStepDesktopPanel(RestMockResponseTestStep modelItem) {
        super(modelItem);
        // The panel registers as a run listener so that beforeRun and afterRun can lock and unlock
        // the response editor while the step executes.
        getModelItem().addRunListener(this);
        getModelItem().addAssertionsListener(assertionsListener);
        buildDesktopPanelUI();
    }

    @Override
    protected boolean release() {
        // Releasing the raw request view also detaches its "request" listener from the model item.
        // The assertions listener is removed in onClose instead.
        rawRequestEditor.release();
        responseEditor.release();
        getModelItem().removeRunListener(this);
        return super.release();
    }

    protected Component buildToolbar() {
        return null;
    }

    protected Component buildViewContainer() {
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(buildInspectorPanel());
        return contentPanel;
    }

    private JComponent buildInspectorPanel() {
        // The split pane becomes the main content of the inspector panel. The assertions inspector
        // is titled with the current count, for example "Assertions (2)". Both fields must be
        // assigned before updateAssertionIcon runs, because it uses them.
        inspectorPanel = JInspectorPanelFactory.build(createSplitPane());
        assertionsPanel = createAssertionsPanel();
        assertionsInspector = new JComponentInspector<JComponent>(assertionsPanel, "Assertions ("
                + getModelItem().getAssertionCount() + ")", "Assertions for this Request", true);
        inspectorPanel.addInspector(assertionsInspector);
        updateAssertionIcon();
        return inspectorPanel.getComponent();
    }

    private JSplitPane createSplitPane() {
        // Built lazily, so a repeated call returns the same pane and does not create the request
        // and response editors again.
        if (splitPane == null) {
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane.setDividerSize(5);
            splitPane.setBorder(null);
            // The replacement UI paints the divider background light grey and then lets the
            // default divider paint on top of it.
            splitPane.setUI(new BasicSplitPaneUI() {
                @Override
                public BasicSplitPaneDivider createDefaultDivider() {
                    return new BasicSplitPaneDivider(this) {
                        @Override
                        public void paint(Graphics g) {
                            g.setColor(Color.decode("#F0F0F0"));
                            g.fillRect(0, 0, getSize().width, getSize().height);
                            super.paint(g);
                        }
                    };
                }
            });
            // A resize weight of 0.5 shares extra width equally between the two sides. With
            // HORIZONTAL_SPLIT, the "top" component is placed on the left and the "bottom"
            // component on the right.
            splitPane.setResizeWeight(0.5D);
            splitPane.setTopComponent(buildRequestEditor());
            splitPane.setBottomComponent(buildResponseEditor());
            splitPane.setDividerLocation(0.5D);
        }
        return splitPane;
    }

    private AssertionsPanel createAssertionsPanel() {
        assertionsPanel = new AssertionsPanel(getModelItem()) {
            // Selecting an assertion error moves the focus to the raw request view.
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                rawRequestEditor.requestFocus();
            }
        };
        return assertionsPanel;
    }

    /**
     * A FAILED status sets the failed icon and opens the assertions inspector, and VALID closes
     * it. UNKNOWN only swaps the icon and leaves the inspector as it was. Any other status leaves
     * the icon unchanged.
     */
    private void updateAssertionIcon() {
        Assertable.AssertionStatus status = getModelItem().getAssertionStatus();

        switch (status) {
            case FAILED: {
                assertionsInspector.setIcon(UISupport.createImageIcon("/failed_assertion.png"));
                inspectorPanel.activate(assertionsInspector);
                break;
            }
            case UNKNOWN: {
                assertionsInspector.setIcon(UISupport.createImageIcon("/unknown_assertion.png"));
                break;
            }
            case VALID: {
                assertionsInspector.setIcon(UISupport.createImageIcon("/valid_assertion.png"));
                inspectorPanel.deactivate();
                break;
            }
        }
    }

    private JPanel buildMethodPanel() {
        JLabel methodLabel = new JLabel(messages.get("RestMockResponseTestStepDesktopPanel.request.method.caption"));
        methodLabel.setPreferredSize(new Dimension(shortLabelWidth, 20));

        JComboBox methodBox = new JComboBox<RestRequestInterface.HttpMethod>(RestRequestInterface.HttpMethod.getMethods());
        methodBox.setSelectedItem(getModelItem().getMethod());
        methodBox.setToolTipText(messages.get("RestMockResponseTestStepDesktopPanel.request.method.description"));
        // Swing fires this listener for both the deselect and the select event of a change. Both
        // read the already updated selection, so setMethod receives the new method twice.
        methodBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                getModelItem().setMethod((RestRequestInterface.HttpMethod) methodBox.getSelectedItem());
            }
        });

        JPanel methodPanel = new JPanel(new BorderLayout());
        methodPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        methodPanel.add(methodLabel, BorderLayout.WEST);
        methodPanel.add(methodBox);

        return methodPanel;
    }

    private JPanel buildEndpointPanel() {
        JLabel endpointLabel = new JLabel(messages.get("RestMockResponseTestStepDesktopPanel.request.endpoint.caption"));
        endpointLabel.setPreferredSize(new Dimension(shortLabelWidth, 20));

        String endpoint = "http://";
        endpoint += getModelItem().getHost();

        int port = getModelItem().getPort();
        if (port > 0) {
            endpoint += ":" + String.valueOf(port);
        }

        endpoint += "/";
        String path = getModelItem().getPath();
        if (path.startsWith("/") || path.startsWith("\\")) {
            path = path.substring(1);
        }
        endpoint += path;

        // The endpoint is a plain label computed once while the panel is built, so later host,
        // port or path changes are not reflected here.
        JLabel endpointTextField = new JLabel(endpoint);

        JPanel endpointPanel = new JPanel(new BorderLayout());
        endpointPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
        endpointPanel.add(endpointLabel, BorderLayout.WEST);
        endpointPanel.add(endpointTextField);

        return endpointPanel;
    }

    private JPanel buildStatusCodePanel() {
        JLabel statusCodeLabel = new JLabel(
                messages.get("RestMockResponseTestStepDesktopPanel.response.status_code.caption"));
        statusCodeLabel.setPreferredSize(new Dimension(longLabelWidth, 20));

        HttpStatusCodeComboBoxModel statusCodeComboBoxModel = new HttpStatusCodeComboBoxModel();
        JComboBox statusCodeBox = new JComboBox(statusCodeComboBoxModel);
        // The combo box is preselected with the status wrapper built from the step's stored
        // numeric code.
        statusCodeBox.setSelectedItem(CompleteHttpStatus.from(getModelItem().getResponseHttpStatus()));
        statusCodeBox.setToolTipText(
                messages.get("RestMockResponseTestStepDesktopPanel.response.status_code.description"));
        statusCodeBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // The selected item is cast back to CompleteHttpStatus, and only its numeric code
                // is stored on the step.
                getModelItem().setResponseHttpStatus(((CompleteHttpStatus) (statusCodeBox.getSelectedItem())).getStatusCode());
            }
        });

        JPanel statusCodePanel = new JPanel(new BorderLayout());
        statusCodePanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        statusCodePanel.add(statusCodeLabel, BorderLayout.WEST);
        statusCodePanel.add(statusCodeBox);

        return statusCodePanel;
    }

    private JPanel buildMediaTypePanel() {
        JLabel mediaTypeLabel = new JLabel(messages.get("RestMockResponseTestStepDesktopPanel.response.media_type.caption"));
        mediaTypeLabel.setPreferredSize(new Dimension(longLabelWidth, 20));

        // The step itself is passed as the MediaType source, so the step must implement MediaType
        // or this cast throws ClassCastException.
        MediaTypeComboBox mediaTypeBox = new MediaTypeComboBox((MediaType) getModelItem());
        mediaTypeBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // The step receives the string form of the item that the event concerns.
                getModelItem().setMediaType(e.getItem().toString());
            }
        });

        JPanel mediaTypePanel = new JPanel(new BorderLayout());
        mediaTypePanel.setBorder(new EmptyBorder(5, 10, 0, 10));
        mediaTypePanel.add(mediaTypeLabel, BorderLayout.WEST);
        mediaTypePanel.add(mediaTypeBox);

        return mediaTypePanel;
    }

    /**
     * The header sits at NORTH and the body fills the centre. Nested calls stack panels
     * vertically, for example method above endpoint, with that pair above the raw request editor.
     */
    private JPanel wrapWithHeader(JPanel headerComponent, JComponent bodyComponent) {

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(headerComponent, BorderLayout.NORTH);
        panel.add(bodyComponent);

        return panel;
    }

    protected JComponent buildRequestEditor() {

        // The raw request view gets no owner editor.
        rawRequestEditor = new RestMockRawRequestRepresentation(
                messages.get("RestMockResponseTestStepDesktopPanel.view.raw.caption"), null,
                messages.get("RestMockResponseTestStepDesktopPanel.view.raw.request.description"));
        // Called once here so the view shows the current request at once, instead of waiting for
        // the first "request" property event.
        rawRequestEditor.documentUpdated();

        JPanel headerRequestEditorPanel = wrapWithHeader(buildMethodPanel(), buildEndpointPanel());
        JPanel wrappedRequestEditorPanel = wrapWithHeader(headerRequestEditorPanel, rawRequestEditor.getComponent());

        return wrappedRequestEditorPanel;
    }

    protected JComponent buildResponseEditor() {

        RestMockResponseTestStep testStep = ((RestMockResponseTestStep) getModelItem());

        String response = testStep.getResponse();
        // A null response is turned into an empty string so the XML document starts with text
        // instead of null.
        if (response == null) {
            response = "";
        }

        DefaultXmlDocument xmlDocument = new DefaultXmlDocument(response);

        // Kept in a field so the run callbacks can toggle its editability and release can free it.
        responseEditor = new ResponseRestMessageXmlEditor<XmlDocument>(xmlDocument, testStep);

        JPanel headerRequestEditorPanel = wrapWithHeader(buildStatusCodePanel(), buildMediaTypePanel());

        JPanel wrappedRequestEditorPanel = wrapWithHeader(headerRequestEditorPanel, responseEditor);

        return wrappedRequestEditorPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // The base class handles the event first. Only status changes trigger a refresh of the
        // assertion icon and the inspector state.
        if (evt.getPropertyName().equals(RestMockResponseTestStep.STATUS_PROPERTY)) {
            updateAssertionIcon();
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The null checks let the panel close even if those parts were never created.
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        // Must use the same listener instance that the constructor added.
        getModelItem().removeAssertionsListener(assertionsListener);
        return super.onClose(canCancel);
    }

    @Override
    public void beforeRun(TestRunner testRunner, TestRunContext runContext) {
        // Makes the response text read-only for the duration of a test run. afterRun makes it
        // editable again.
        responseEditor.setEditable(false);
    }

    @Override
    public void afterRun(TestRunner testRunner, TestRunContext runContext) {
        responseEditor.setEditable(true);
    }

    /**
     * Each event recomputes the title from the model's current count, so adding a third assertion
     * gives "Assertions (3)". A move rewrites the title with an unchanged count.
     */
    private final class InternalAssertionsListener implements AssertionsListener {
        @Override
        public void assertionAdded(TestAssertion assertion) {
            assertionsInspector.setTitle("Assertions (" + getModelItem().getAssertionCount() + ")");
        }

        @Override
        public void assertionRemoved(TestAssertion assertion) {
            assertionsInspector.setTitle("Assertions (" + getModelItem().getAssertionCount() + ")");
        }

        @Override
        public void assertionMoved(TestAssertion assertion, int ix) {
            assertionsInspector.setTitle("Assertions (" + getModelItem().getAssertionCount() + ")");
        }
    }

    /**
     * Combines a source view, a raw response view and a headers inspector over the same step.
     * Edits in the source view and the headers inspector reach the step through the model item and
     * the headers model.
     */
    protected class ResponseRestMessageXmlEditor<T2 extends XmlDocument> extends ModelItemXmlEditor<RestMockResponseTestStep, T2> {
        public ResponseRestMessageXmlEditor(T2 document, RestMockResponseTestStep modelItem) {
            super(document, modelItem);

            addEditorView(new XmlSourceEditorView(null, getModelItem(), false,
                    messages.get("RestMockResponseTestStepDesktopPanel.view.editor.caption")) {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    super.propertyChange(evt);

                    // On every document change, the full text of the input area is copied into the
                    // step's response. This is how editor edits reach the model.
                    if (evt.getPropertyName().equals(EditorDocument.DOCUMENT_PROPERTY)) {
                        ((RestMockResponseTestStep) getModelItem()).setResponse(getInputArea().getText());
                    }
                }
            });

            addEditorView(
                    new RestMockRawResponseRepresentation(
                            messages.get("RestMockResponseTestStepDesktopPanel.view.raw.caption"), null,
                            messages.get("RestMockResponseTestStepDesktopPanel.view.raw.response.description"))
            );

            HttpHeadersInspector httpHeadersInspectorWrapper = new HttpHeadersInspector(
                    new RestMockResponseHeadersModel((RestMockResponseTestStep) getModelItem()));
            httpHeadersInspectorWrapper.setEnabled(true);
            addInspector((EditorInspector) httpHeadersInspectorWrapper);
        }

        @Override
        public void addEditorView(EditorView<T2> view) {
            super.addEditorView(view);
        }
    }

    /**
     * Read-only raw view of the request received by the step. It rebuilds its text whenever the
     * model item fires a "request" property change.
     */
    protected class RestMockRawRequestRepresentation extends RawXmlEditor<XmlDocument> {
        public RestMockRawRequestRepresentation(String title, XmlEditor<XmlDocument> owner, String description) {
            super(title, owner, description, RawXmlEditor.Mode.REQUEST);
            RestMockResponseTestStepDesktopPanel.this.getModelItem().addPropertyChangeListener("request", this);
        }

        public String getContent() {
            String requestContent = RestMockResponseTestStepDesktopPanel.this.getModelItem().getRequest();
            // When there is no request, a null body is passed to buildRawContent. Otherwise the
            // text is encoded with the platform default charset.
            byte[] requestContentBytes = (requestContent != null ? requestContent.getBytes() : null);
            return RawXmlEditorFactory.buildRawContent(
                    RestMockResponseTestStepDesktopPanel.this.getModelItem().getRequestHeaders(), requestContentBytes);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("request")) {
                documentUpdated();
            }
        }

        @Override
        public void release() {
            // Removes the listener added in the constructor so the model item stops calling this
            // view after it is released.
            RestMockResponseTestStepDesktopPanel.this.getModelItem().removePropertyChangeListener("request", this);
            super.release();
        }
    }

    /**
     * Raw view of the response the step sent. It listens for "send_response" and builds a status
     * line, the headers and the body from the step's mock result.
     */
    protected class RestMockRawResponseRepresentation extends RawXmlEditor<XmlDocument> {
        public RestMockRawResponseRepresentation(String title, XmlEditor<XmlDocument> owner, String description) {
            super(title, owner, description, RawXmlEditor.Mode.REQUEST);
            RestMockResponseTestStepDesktopPanel.this.getModelItem().addPropertyChangeListener("send_response", this);
        }

        public String getContent() {

            RestMockResult mockResult = RestMockResponseTestStepDesktopPanel.this.getModelItem().getRestMockResult();
            // When the step has no mock result, a fixed message is shown instead of raw content.
            if (mockResult == null) {
                return (messages.get(
                        "RestMockResponseTestStepDesktopPanel.view.headers.emptyBodyMessage"));
            }

            RestMockResponse mockResponse = (RestMockResponse) mockResult.getMockResponse();

            // The status code comes from the mock response, while the headers come from the mock
            // result. For example, 200 is formatted as "HTTP/1.1 200 OK".
            int httpStatus = mockResponse.getResponseHttpStatus();

            StringToStringsMap headers = mockResult.getResponseHeaders();

            final String statusLine = String.format(STATUS_LINE_FORMAT, String.valueOf(httpStatus),
                    HttpStatus.getStatusText(httpStatus));
            // The status line is placed into the same map object that getResponseHeaders returned,
            // under the STATUS_HEADER key.
            headers.put(STATUS_HEADER, statusLine);
            // The response body is encoded with the platform default charset.
            byte[] responseContentBytes = mockResponse.getResponseContent().getBytes();

            String rawContent = RawXmlEditorFactory.buildRawContent(headers, responseContentBytes);
            return rawContent;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("send_response")) {
                documentUpdated();
            }
        }

        @Override
        public void release() {
            // Mirrors the constructor by removing the "send_response" listener before the base
            // release.
            RestMockResponseTestStepDesktopPanel.this.getModelItem().removePropertyChangeListener("send_response", this);
            super.release();
        }
    }
}
