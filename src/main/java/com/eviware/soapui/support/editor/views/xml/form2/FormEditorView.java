/*
 * Provides a Swing form editor for an XML request or mock response document. The form is built
 * from a FormEditorModel by an EditorComponentFactory and placed in a scroll pane, stacked above a
 * hidden validation error list in a split pane. The whole view is wrapped by a call-to-action
 * panel that takes over when there is nothing to edit. XML flows in both directions.
 * documentUpdated pushes document XML into the model and rebuilds the form, while particleChanged
 * writes the model XML back into the document through saveDocument. The saveDisabled and
 * particleUpdating flags keep rebuilds and saves from triggering each other. When
 * setRequestDocument has supplied a request with a body, an outline view of that body is stacked
 * under the form.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.components.AbstractContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.swing.SoapUISplitPaneUI;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.ui.CallToActionPanelHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

public class FormEditorView extends AbstractXmlEditorView<XmlDocument> implements FormEditorModelListener, GuidedComponent {

    /**
     * Settings key for the selected view type's display label; the combo box reads it when the
     * toolbar is built and writes it on every selection.
     */
    public static final String FORMEDITORVIEWTYPE_SETTING = FormEditorView.class.getName() + "@ViewType";
    private static final MessageSupport messages = MessageSupport.getMessages(FormEditorView.class);
    private XmlOutlineEditorView requestBodyView;
    private FormEditorModel editorModel;
    private JPanel contentPanel;
    private JPanel mainPanel;
    private FormEditorComponent editorComponent;
    private DefaultListModel<ComponentValidationError> errorListModel;
    private JScrollPane errorScrollPane;
    private JSplitPane validationSplitPane;
    private JComboBox viewTypeComboBox;
    private JScrollPane formScrollPane;
    /**
     * When true, saves triggered by particle edits validate first and are skipped if validation
     * fails.
     */
    private boolean autoValidate;
    /**
     * Re-entry guard that is true only while particleChanged is saving, so particle events raised
     * by that save are ignored.
     */
    private boolean particleUpdating;
    private AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument requestDocument;
    private CallToActionPanelHelper callToActionHelper;
    /**
     * True while refreshEditor builds new components, so particle events fired during construction
     * do not save a half-built form.
     */
    private boolean saveDisabled;
    private EditorComponentFactory componentFactory;

    /**
     * Registers this view as a model listener and, when a model item exists, as its property
     * change listener; release removes both.
     */
    public FormEditorView(FormEditorModel editorModel, XmlEditor<XmlDocument> editor) {
        super("Form", editor, "Form");

        this.editorModel = editorModel;
        this.editorModel.addFormEditorModelListener(this);
        if(editorModel.getModelItem() != null) {
            editorModel.getModelItem().addPropertyChangeListener(this);
        }

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setOpaque(true);

        mainPanel.add(createToolbar(), BorderLayout.NORTH);

        errorListModel = new DefaultListModel<ComponentValidationError>();
        JList errorList = new JList(errorListModel);
        errorList.addMouseListener(new ValidationListMouseAdapter(errorList));

        errorScrollPane = new JScrollPane(errorList);
        errorScrollPane.setVisible(false);

        validationSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        validationSplitPane.setUI(new SoapUISplitPaneUI());
        // The error pane starts hidden with a zero-size divider; validate opens it only when
        // errors are found.
        validationSplitPane.setDividerSize(0);
        validationSplitPane.setOneTouchExpandable(true);
        // At this point callToActionHelper is still null, so the visibility update inside
        // refreshEditor does nothing until the helper is created below.
        validationSplitPane.setTopComponent(refreshEditor(true));
        validationSplitPane.setBottomComponent(errorScrollPane);
        validationSplitPane.setDividerLocation(300);
        validationSplitPane.setBorder(null);
        mainPanel.add(validationSplitPane, BorderLayout.CENTER);

        callToActionHelper = new CallToActionPanelHelper(
                messages.get("FormEditorView.CTA.Text"),
                messages.get("FormEditorView.CTA.Description"),
                mainPanel);
    }

    /**
     * Counts what the form has to show. HTTP requests count their parameters. Otherwise a sequence
     * root counts its direct child particles, and any other case yields 0. For example, a sequence
     * with three child particles gives 3, and a null particle array gives 0.
     */
    private int countProperties() {
        int propCount = 0;
        ModelItem modelItem = editorModel.getModelItem();
        if (modelItem instanceof HttpRequestInterface<?>) {
            RestParamsPropertyHolder paramsProperty = ((HttpRequestInterface<?>) modelItem).getParams();
            if (paramsProperty != null) {
                propCount =  paramsProperty.getPropertyCount();
            }
        } else if (editorComponent instanceof SequenceEditorComponent) {
            SequenceEditorParticle model = ((SequenceEditorComponent) editorComponent).getParticle();
            if (model != null) {
                FormEditorParticle[] formEditorParticles = model.getParticles();
                if (formEditorParticles != null) {
                    propCount = formEditorParticles.length;
                }
            }
        }
        return propCount;
    }

    /**
     * Shows the form whenever there is at least one property. With none, it shows the form if no
     * body view exists; otherwise only if the body's raw text has content. For example, 0
     * properties plus an empty body hides the form and shows the call-to-action panel. It does
     * nothing until callToActionHelper exists.
     */
    private void updateContentPanelVisibility() {
        if(callToActionHelper != null) {
            boolean showContent = true;
            int propCount = countProperties();
            if (propCount > 0) {
                showContent = true;
            } else {
                if (requestBodyView != null) {
                    showContent = false;
                    XmlDocument document = requestBodyView.getDocument();
                    if (document != null) {
                        showContent = StringUtils.hasContent(document.getDocumentContent(EditorDocument.Format.RAW).getContentAsString());
                    }
                }
            }
            callToActionHelper.showContentPanel(showContent);
        }
    }

    /**
     * The toolbar holds the validate button, then the model's own actions in order, then glue
     * pushing the view-type selector and help button to the right.
     */
    private JComponent createToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();

        toolbar.addFixed(UISupport.createToolbarButton(new ValidateFormEditorAction()));
        toolbar.addSeparator();
        ActionList actions = editorModel.getToolbarActions();
        for(int c = 0; c < actions.getActionCount(); c++) {
            toolbar.addFixed(UISupport.createToolbarButton(actions.getActionAt(c)));
        }

        toolbar.addGlue();

        toolbar.addFixed(new JLabel("View Type:"));
        toolbar.addRelatedGap();
        viewTypeComboBox = new JComboBox(new ViewType[]{ViewType.ALL, ViewType.MANDATORY, ViewType.DATA, ViewType.MANDATORY_AND_DATA});
        // A missing or unrecognised stored value falls back to ALL through ViewType.forString.
        viewTypeComboBox.setSelectedItem(ViewType.forString(editorModel.getSettings().getString(FORMEDITORVIEWTYPE_SETTING, ViewType.ALL.toString())));
        viewTypeComboBox.setToolTipText("Select which input fields to show");
        toolbar.addFixed(viewTypeComboBox);

        // Swing fires item events for both the deselected and the selected entry, so one change
        // may persist and rebuild twice. The rebuild uses updateXml true, so the form is rebuilt
        // only when the view is active.
        viewTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                Object selectedItem = viewTypeComboBox.getSelectedItem();
                editorModel.getSettings().setString(FORMEDITORVIEWTYPE_SETTING, selectedItem == null ? ViewType.ALL.toString() : selectedItem.toString());
                refreshEditor(true);
            }
        });

        toolbar.addUnrelatedGap();

        toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/features/editors/request/form/start")));

        return toolbar;
    }

    @Override
    public boolean activate(EditorLocation<XmlDocument> location) {
        // Rebuilds unconditionally, with updateXml false, before activating, so the form reflects
        // any changes made while the view was hidden.
        refreshEditor(false);
        return super.activate(location);
    }

    public void rebuildEditor() {
        refreshEditor(false);
    }

    /**
     * Creates the content panel and scroll pane on the first call and reuses them afterwards,
     * clearing the panel and re-adding the same scroll pane. When skipped for an inactive view,
     * the old form stays in the viewport until the next activate rebuilds it. Returns the content
     * panel.
     */
    private JComponent refreshEditor(boolean updateXml) {
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout());

            formScrollPane = new JScrollPane();
            formScrollPane.getViewport().setBackground(Color.WHITE);
            formScrollPane.getVerticalScrollBar().setUnitIncrement(20);
            formScrollPane.getViewport().setOpaque(true);
            formScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            formScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            UISupport.addPreviewCorner(formScrollPane, false);
        } else {
            contentPanel.removeAll();
        }

        // the form is only rebuilt on a model update while the view is active
        if (!updateXml || isActive()) {
            // Saving stays disabled across component construction, and the finally block
            // re-enables it and resets the cursor even if building throws.
            UISupport.setHourglassCursor();
            try {
                disableSave();
                editorComponent = getComponentFactory().buildEditorComponent(editorModel);
                editorComponent.setFormEditorView(this);
                Component component = createDisplayComponent();

                formScrollPane.getViewport().setView(component);
            } finally {
                enableSave();
                UISupport.resetCursor();
            }

        }

        contentPanel.add(formScrollPane, BorderLayout.CENTER);
        contentPanel.revalidate();
        updateContentPanelVisibility();
        return contentPanel;
    }

    private String getDocumentXml() {
        return getDocument() == null ? null : getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();
    }

    /**
     * Without a request body, requestBodyView is cleared so the visibility check and deactivate do
     * not act on a stale body view.
     */
    private Component createDisplayComponent() {
        JPanel formComponent = buildFormPanel();

        if (hasRequestBody2()) {
            return createSplitLayout(formComponent);
        }

        requestBodyView = null;
        return formComponent;
    }

    private JPanel buildFormPanel() {
        JComponent formComponent;

        // A single-content root has no surrounding container of its own, so its field is laid out
        // in a fresh SimpleForm. Other components supply their own panel.
        if (editorComponent instanceof SingleContentEditorComponent) {
            SingleContentEditorComponent singleContentEditorComponent = (SingleContentEditorComponent) editorComponent;
            SimpleForm form = singleContentEditorComponent.startForm();
            singleContentEditorComponent.addEditorToForm(form, singleContentEditorComponent, false);
            formComponent = form.getPanel();
        } else {
            formComponent = editorComponent.getComponent();
        }

        // Pads the form with 10 pixels above and 20 below.
        JPanel formPanel = (JPanel) UISupport.wrapInEmptyPanel(formComponent, BorderFactory.createEmptyBorder(10, 0, 20, 0));
        formPanel.setBackground(Color.WHITE);
        return formPanel;
    }

    /**
     * Requires requestDocument to be non-null, which hasRequestBody2 guarantees for the only
     * caller. The body editor gets the same request document, and the form takes the upper part of
     * the split.
     */
    private Component createSplitLayout(JPanel formComponent) {
        requestBodyView = createBodyEditorView();
        requestBodyView.setDocument(requestDocument);
        JComponent requestBodyComponent = requestBodyView.getComponent();

        JPanel bodyPanel = new JPanel(new BorderLayout());
        JLabel bodyLabel = new JLabel("<html><b>Request body:</b></html>");
        bodyLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
        bodyPanel.add(bodyLabel, BorderLayout.NORTH);
        bodyPanel.add(requestBodyComponent, BorderLayout.CENTER);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, formComponent, bodyPanel);
        splitPane.setDividerLocation(0.2);
        splitPane.setDividerSize(5);

        return splitPane;
    }

    /**
     * Creates an outline view for the request, then builds its component before activating it with
     * no location.
     */
    private XmlOutlineEditorView createBodyEditorView() {
        XmlOutlineEditorFactory editorFactory = new XmlOutlineEditorFactory();
        XmlOutlineEditorView editorView = (XmlOutlineEditorView) editorFactory.createRequestEditorView(getEditor(), requestDocument.getRequest());

        editorView.getComponent();
        editorView.activate(null);

        return editorView;
    }

    /**
     * True only when setRequestDocument has supplied a document whose request reports a body.
     */
    private boolean hasRequestBody2() {
        if (requestDocument != null && requestDocument.getRequest().hasRequestBody()) {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds only when the document XML is non-null and differs from the model. A save from this
     * view writes the model XML into the document, so the echoed update matches and causes no
     * rebuild.
     */
    public void documentUpdated() {
        String xml = getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();
        if (xml != null && !xml.equals(editorModel.getXml())) {
            editorModel.setXml(xml);
            refreshEditor(true);
            contentPanel.revalidate();
        }
    }

    @Override
    public boolean deactivate() {
        // The embedded body view is deactivated before this view.
        if (requestBodyView != null) {
            requestBodyView.deactivate();
        }

        return super.deactivate();
    }

    /**
     * With force set, a failed validation aborts the save and returns false. Otherwise it returns
     * true even when nothing is written because the model XML or the document is null.
     */
    public boolean saveDocument(boolean force) {
        if (force && !validate()) {
            return false;
        }

        String xml = editorModel.getXml();
        if (xml != null && getDocument() != null) {
            getDocument().setDocumentContent(new DocumentContent(null, xml));
        }
        return true;
    }

    @Override
    public JComponent getComponent() {
        // Returns the call-to-action wrapper rather than mainPanel, so the helper can swap between
        // the form and its prompt.
        return callToActionHelper.getComponent();
    }

    public void setEditable(boolean enabled) {
    }

    /**
     * Returns false before the split pane exists. Otherwise it collects errors from the whole
     * component tree and replaces the list contents. With errors, for example two, the list shows
     * both rows and the divider moves to 80% and becomes draggable; with none, the pane collapses.
     */
    public boolean validate() {
        if (validationSplitPane == null) {
            return false;
        }

        List<ComponentValidationError> errors = new ArrayList<ComponentValidationError>();
        editorComponent.validate(errors);

        errorListModel.clear();

        if (errors.size() != 0) {
            for (ComponentValidationError item : errors) {
                errorListModel.addElement(item);
            }

            errorScrollPane.setVisible(true);
            validationSplitPane.setDividerLocation(0.8);
            validationSplitPane.setDividerSize(10);
        } else {
            validationSplitPane.setDividerLocation(1.0);
            validationSplitPane.setDividerSize(0);
            errorScrollPane.setVisible(false);
        }

        return errors.isEmpty();
    }

    /**
     * Collapses the error pane the same way validate does with no errors, without running
     * validation.
     */
    public void clearErrors() {
        errorListModel.clear();
        validationSplitPane.setDividerLocation(1.0);
        validationSplitPane.setDividerSize(0);
        errorScrollPane.setVisible(false);
    }

    /**
     * Double-clicking an error moves keyboard focus to the field that reported it.
     */
    private static final class ValidationListMouseAdapter extends MouseAdapter {
        private final JList list;

        public ValidationListMouseAdapter(JList list) {
            this.list = list;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Single clicks only select a row.
            if (e.getClickCount() < 2) {
                return;
            }

            int ix = list.getSelectedIndex();
            if (ix == -1) {
                return;
            }

            Object elementAt = list.getModel().getElementAt(ix);
            if (elementAt instanceof ComponentValidationError) {
                ((ComponentValidationError) elementAt).getEditorComponent().requestFocus();
            }
        }
    }

    /**
     * Pushes a changed parameter value into matching fields without rebuilding. Only the direct
     * children of a sequence root are searched, and every single-content child whose particle name
     * equals the parameter name is updated.
     */
    public void parameterValueChanged(String name, String newValue) {
        if (editorComponent instanceof SequenceEditorComponent) {
            for (FormEditorComponent value : ((SequenceEditorComponent) editorComponent).getSubComponents()) {
                if (value instanceof SingleContentEditorComponent) {
                    SingleContentEditorComponent singleContentEditorComponent = (SingleContentEditorComponent) value;
                    if (name.equals(singleContentEditorComponent.getParticle().getName())) {
                        singleContentEditorComponent.getEditorComponent().setFieldValue(newValue);
                    }
                }
            }
        }
    }

    /**
     * Each constant's display label is also the string stored in settings, and forString maps
     * those labels back.
     */
    public enum ViewType {
        ALL {
            @Override
            public String toString() {
                return "All";
            }
        }, DATA {
            @Override
            public String toString() {
                return "Data";
            }
        }, MANDATORY {
            @Override
            public String toString() {
                return "Mandatory";
            }
        }, MANDATORY_AND_DATA {
            @Override
            public String toString() {
                return "Mandatory and Data";
            }
        };

        /**
         * Compares against the display labels exactly. For example, "Mandatory and Data" gives
         * MANDATORY_AND_DATA, while null or any other value gives ALL.
         */
        public static ViewType forString(Object value) {
            if ("Data".equals(value)) {
                return DATA;
            } else if ("Mandatory".equals(value)) {
                return MANDATORY;
            } else if ("Mandatory and Data".equals(value)) {
                return MANDATORY_AND_DATA;
            } else {
                return ALL;
            }
        }
    }

    /**
     * Read only when the form is rebuilt, so it must be set before the next refresh for the body
     * editor to appear.
     */
    public void setRequestDocument(AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument requestDocument) {
        this.requestDocument = requestDocument;
    }

    /**
     * Undoes the constructor's listener registrations and releases the model. The root component
     * is released only when it is a single-content component.
     */
    @Override
    public void release() {
        super.release();
        if(editorModel.getModelItem() != null) {
            editorModel.getModelItem().removePropertyChangeListener(this);
        }
        editorModel.removeFormEditorModelListener(this);
        editorModel.release();
        if (editorComponent instanceof SingleContentEditorComponent) {
            ((SingleContentEditorComponent) editorComponent).release();
        }
    }

    public FormEditorModel getEditorModel() {
        return editorModel;
    }

    /**
     * Rebuilds with updateXml true, so the form is rebuilt only while the view is active.
     */
    public void modelChanged() {
        refreshEditor(true);
    }

    /**
     * Ignored while a save is in progress or components are being built. The flag is set around
     * the save so particle events raised by writing the document do not save again.
     */
    public void particleChanged(FormEditorParticle formEditorParticle) {
        if(particleUpdating || saveDisabled) {
            return;
        }

        particleUpdating = true;
        saveDocument(autoValidate);
        particleUpdating = false;
    }

    public void disableSave() {
        saveDisabled = true;
    }

    public void enableSave() {
        saveDisabled = false;
    }

    public boolean isAutoValidate() {
        return autoValidate;
    }

    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
    }

    /**
     * A "restMethod" change rebuilds the form, and every property change rechecks whether the form
     * or the call-to-action panel should show.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("restMethod")) {
            modelChanged();
        }
        updateContentPanelVisibility();
    }

    /**
     * Saves, without validating again, only after validation succeeds; on failure the error list
     * is left showing.
     */
    public class ValidateFormEditorAction extends AbstractAction {
        public ValidateFormEditorAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/validate_request.gif"));
            putValue(SHORT_DESCRIPTION, "Validates the current form values");
        }

        public void actionPerformed(ActionEvent e) {
            if (validate()) {
                UISupport.showInfoMessage("Validation OK");
                saveDocument(false);
            }
        }
    }

    /**
     * Handles only GET_DATA. When the call-to-action panel is showing, the slide points at its
     * component. Otherwise the first child of a sequence root is scrolled into view and asked to
     * show the slide itself.
     */
    @Override
    public void showFeatureSlide(WalkthroughFeature feature) {
        switch (feature) {
            case GET_DATA:
                if (!callToActionHelper.isContentPanelDisplayed()) {
                    FeatureSlide.showFeatureForComponent(feature, callToActionHelper.getWalkthroughComponent());
                } else {
                    if (editorComponent instanceof SequenceEditorComponent) {
                        FormEditorComponent component = (FormEditorComponent) ((SequenceEditorComponent) editorComponent).getSubComponents().get(0);
                        if (component instanceof AbstractContentEditorComponent) {
                            Rectangle rectangle = component.getComponent().getBounds();
                            formScrollPane.getViewport().scrollRectToVisible(rectangle);
                            ((AbstractContentEditorComponent) component).showFeatureSlide(feature);
                        }
                    }
                }
                break;


        }
    }

    /**
     * Creates the factory on first use and reuses it for every rebuild.
     */
    private EditorComponentFactory getComponentFactory() {
        if (componentFactory == null) {
            componentFactory = new EditorComponentFactory();
        }
        return componentFactory;
    }
}
