/*
 * Modal dialog that asks for a step name, a port and a REST method, chosen through three linked
 * combo boxes: service, resource and method. Services come from the project's "rest" interfaces.
 * Choosing a service refills the resource list with every resource in that service's tree, and
 * choosing a resource refills the method list. The three combo models read live from the services,
 * resourceWrappers and methodWrappers lists and keep their own selection. Callers show the dialog,
 * which blocks until OK or Cancel hides it, then check isOk before reading the name, the port and
 * the selections.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.components.JUndoableTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class RestMockResponseStepChooseResourceDialog extends JDialog {

    private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseStepChooseResourceDialog.class);

    private static final ImageIcon restApiIcon = UISupport.createImageIcon("/rest_api.png");
    private static final ImageIcon resourceIcon = UISupport.createImageIcon("/rest_resource.png");
    private static final ImageIcon requestStepIcon = UISupport.createImageIcon("/rest_request_step.png");
    /**
     * Text placed in the port field when the panel is built; doOk parses whatever the field then
     * holds.
     */
    private static final String defaultPort = "8080";

    private JButtonBar buttonBar;
    private JComboBox servicesComboBox;
    protected JComboBox resourcesComboBox;
    protected JComboBox methodsComboBox;

    /**
     * Text areas act as single-line inputs; buildTextRow makes Enter submit instead of adding a
     * newline.
     */
    protected JUndoableTextArea name = new JUndoableTextArea();
    protected JUndoableTextArea portField = new JUndoableTextArea();
    /**
     * Written only by doOk once the port text parses; holds 0 until then.
     */
    private int port;

    private WsdlProject project;

    private String initialStepName;
    /**
     * Becomes true only when doOk passes every check; Cancel and closing the window leave it
     * false.
     */
    private boolean okPressed = false;

    /**
     * A resource whose id is listed here is skipped, together with its whole subtree, when the
     * resource list is built.
     */
    List<String> visitedResourceIds = new ArrayList<String>();

    /**
     * Backing lists for the three combo models; changing a list changes what its combo shows, with
     * no copy in between.
     */
    private ArrayList<ServiceWrapper> services = new ArrayList<ServiceWrapper>();
    private ArrayList<ResourceWrapper> resourceWrappers = new ArrayList<ResourceWrapper>();
    private ArrayList<MethodWrapper> methodWrappers = new ArrayList<MethodWrapper>();


    public RestMockResponseStepChooseResourceDialog(Frame owner, String initialStepName, WsdlProject project) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until the
        // dialog is hidden again.
        super(owner, messages.get("RestMockResponseStepChooseResourceDialog.caption"), true);

        this.name.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.caption"));
        this.portField.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.port"));
        this.project = project;
        this.initialStepName = initialStepName;

        setBackground(Color.WHITE);

        buildUI();

        setMinimumSize(new Dimension(500, 300));
    }

    @Override
    public void setVisible(boolean visible) {
        // Centres on every call, including a call that hides the dialog, before delegating.
        UISupport.centerDialog(this);
        super.setVisible(visible);
    }


    public String getTestStepName() {
        return name.getText();
    }

    public RestService getRestService() {
        // Reads through the selected service wrapper; meaningful once doOk has accepted the input.
        return ((ServiceWrapper) servicesComboBox.getSelectedItem()).getBaseService();
    }

    public RestResource getRestResource() {
        // Returns null when the placeholder entry is selected, for a service with no resources.
        return ((ResourceWrapper) resourcesComboBox.getSelectedItem()).getBaseResource();
    }

    public RestMethod getRestMethod() {
        // doOk rejects a null method, so after OK this is never null.
        return ((MethodWrapper) methodsComboBox.getSelectedItem()).getBaseMethod();
    }

    public int getPort() {
        return port;
    }

    protected boolean isOk() {
        return okPressed;
    }

    protected JPanel buildUI() {
        // Services must be loaded before createComboBoxes, which selects the first service only
        // when the list is non-empty. The combos must exist before buildContextPanel lays them
        // out.
        loadServices(project);
        createComboBoxes();

        JPanel panel = buildContextPanel();

        buttonBar = UISupport.initDialogActions(buildOkCancelHelpActions("/structure/steps/misc/rest_response/start"), this);
        // A one-pixel gray line over a one-pixel white line separates the buttons from the
        // content, with 3 and 5 pixels of padding inside.
        buttonBar.setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
                        BorderFactory.createMatteBorder(1, 0, 0, 0, Color.WHITE)), BorderFactory.createEmptyBorder(3, 5, 3, 5)));

        getContentPane().add(UISupport.buildDescription(messages.get("RestMockResponseStepChooseResourceDialog.caption"),
                messages.get("RestMockResponseStepChooseResourceDialog.description"), null), BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonBar, (BorderLayout.SOUTH));

        return null;
    }

    public JPanel buildContextPanel() {
        JPanel fullPanel = new JPanel(new BorderLayout());

        // Initial values are the caller's step name and the default port.
        name.setText(initialStepName);
        portField.setText(defaultPort);

        // Each stackPanels call puts everything built so far at the top and the new row below it,
        // so from the top the rows read name, port, selection.
        fullPanel = stackPanels(fullPanel, buildTextRow(messages.get("RestMockResponseStepChooseResourceDialog.field.name.caption"), name));
        fullPanel = stackPanels(fullPanel, buildTextRow(messages.get("RestMockResponseStepChooseResourceDialog.field.name.port"), portField));
        fullPanel = stackPanels(fullPanel, buildSelectionPanel());

        // The empty panel ends up in the last CENTER slot and takes any spare height, so the rows
        // above keep their preferred heights.
        fullPanel = stackPanels(fullPanel, new JPanel());
        return fullPanel;
    }

    private JPanel stackPanels(JPanel panel1, JPanel panel2) {
        // Returns a new BorderLayout panel with panel1 at NORTH and panel2 in CENTER.
        JPanel fullPanel = new JPanel(new BorderLayout());
        fullPanel.add(panel1, BorderLayout.NORTH);
        fullPanel.add(panel2);
        return fullPanel;
    }


    public ActionList buildOkCancelHelpActions(String helpUrl) {
        ActionList actions = new DefaultActionList("Actions");

        // Order is help, OK, Cancel, with OK set as the list's default action.
        actions.addAction(new ShowOnlineHelpAction(helpUrl));
        OKAction okAction = new OKAction();
        actions.addAction(okAction);
        actions.addAction(new CancelAction());
        // The cast holds because the list was created as a DefaultActionList just above.
        DefaultActionList defaultActionList = (DefaultActionList) actions;
        defaultActionList.setDefaultAction(okAction);
        return actions;
    }

    /**
     * Checks in order: a non-empty name, port text that parses as an int, then a real method
     * selection. The first failure shows its message and leaves the dialog open with okPressed
     * false. For example, port "80a" shows the port error, while port "9090" with the placeholder
     * method shows the method error.
     */
    public void doOk() {
        String text = portField.getText();
        if (StringUtils.isNullOrEmpty(name.getText())) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.incorrect_test_step_name"));
            return;
        }
        try {
            // Any parse failure lands in the catch, including an empty field or a value beyond int
            // range, and port keeps its old value.
            this.port = Integer.valueOf(text);
        } catch (Exception ex) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.incorrect_port_value"));
            return;
        }
        MethodWrapper selectedItem = (MethodWrapper) methodsComboBox.getSelectedItem();
        // Null when nothing is selected; a wrapper around null is the placeholder shown when the
        // chosen resource has no methods.
        if (selectedItem == null || selectedItem.getBaseMethod() == null) {
            UISupport.showErrorMessage(messages.get("RestMockResponseStepChooseResourceDialog.error.empty_rest_method"));
            return;
        }

        okPressed = true;
        // Hiding the modal dialog returns control to the caller waiting in setVisible(true).
        setVisible(false);
    }

    protected final class OKAction extends AbstractAction {
        public OKAction() {
            super(messages.get("RestMockResponseStepChooseResourceDialog.action.ok"));
        }

        public void actionPerformed(ActionEvent e) {
            doOk();
        }
    }

    protected final class CancelAction extends AbstractAction {
        public CancelAction() {
            super(messages.get("RestMockResponseStepChooseResourceDialog.action.cancel"));
        }

        public void actionPerformed(ActionEvent e) {
            // Only hides the dialog; okPressed stays false, so the caller can tell a cancel from
            // an OK.
            setVisible(false);
        }
    }

    /**
     * Built bottom-up: the method row goes in first and each later row is placed above the rest,
     * which gives service, resource, method from top to bottom.
     */
    private JPanel buildSelectionPanel() {
        JPanel selectPanel = new JPanel(new BorderLayout());
        selectPanel = attachPanel(selectPanel, buildComboRow(requestStepIcon,
                messages.get("RestMockResponseStepChooseResourceDialog.field.name.method"), methodsComboBox), true);
        selectPanel = attachPanel(selectPanel, buildComboRow(resourceIcon,
                messages.get("RestMockResponseStepChooseResourceDialog.field.name.resource"), resourcesComboBox), false);
        selectPanel = attachPanel(selectPanel, buildComboRow(restApiIcon,
                messages.get("RestMockResponseStepChooseResourceDialog.field.name.service"), servicesComboBox), false);
        selectPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        return selectPanel;
    }

    private JPanel buildTextRow(String text, JUndoableTextArea jUndoableTextArea) {
        jUndoableTextArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        // Enter in either text area submits through doOk, and consuming the event keeps the text
        // area from inserting a newline.
        jUndoableTextArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
                if (stroke.equals(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))) {
                    doOk();
                    e.consume();
                }
            }
        });

        JLabel label = new JLabel(text);
        // The 80 by 20 label size matches the label panel in buildComboRow, so text rows and combo
        // rows line up.
        label.setPreferredSize(new Dimension(80, 20));
        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.add(label, BorderLayout.WEST);
        textPanel.add(jUndoableTextArea);
        textPanel.setBorder(new EmptyBorder(5, 10, 0, 10));
        return textPanel;
    }

    private JPanel buildComboRow(ImageIcon icon, String text, JComboBox comboBox) {
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setPreferredSize(new Dimension(80, 20));
        labelPanel.add(new JLabel(icon), BorderLayout.WEST);
        JLabel label = new JLabel(text);
        label.setBorder(new EmptyBorder(0, 10, 0, 0));
        labelPanel.add(label);
        JPanel fullCombo = new JPanel(new BorderLayout());
        fullCombo.add(labelPanel, BorderLayout.WEST);
        fullCombo.add(comboBox);
        return fullCombo;
    }

    /**
     * With nested true, secondPanel is wrapped in a padded panel and placed in panel's CENTER, and
     * panel itself is returned. With nested false, a new padded panel holds secondPanel at NORTH
     * and the old panel in CENTER, so secondPanel sits above everything built before.
     */
    private JPanel attachPanel(JPanel panel, JPanel secondPanel, boolean nested) {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        if (nested) {
            mainPanel.add(secondPanel);
            panel.add(mainPanel);
            mainPanel = panel;
        } else {
            mainPanel.add(secondPanel, BorderLayout.NORTH);
            mainPanel.add(panel);
        }
        return mainPanel;
    }

    /**
     * Rebuilds the service list from the project's "rest" interfaces and casts each one to
     * RestService; a null project leaves the list empty.
     */
    private void loadServices(WsdlProject context) {
        services.clear();
        if (context != null) {

            for (AbstractInterface service : context.getInterfaces("rest")) {
                services.add(new ServiceWrapper((RestService) service));
            }
        }
    }

    /**
     * Depth-first walk that adds a resource before its children, so a resource with child B and
     * grandchild C yields the order resource, B, C.
     */
    private void loadResourceTree(RestResource resource) {
        resourceWrappers.add(new ResourceWrapper(resource));
        for (RestResource restResource : resource.getChildResourceList()) {
            if (!visitedResourceIds.contains(restResource.getId())) {
                loadResourceTree(restResource);
            }
        }
    }

    /**
     * Lists every resource in the service's tree in walk order. The count is read through the
     * combo, whose model size is resourceWrappers' size. When nothing was found, a wrapper holding
     * null is added so that index 0 always exists to select.
     */
    private void loadResources(RestService service) {
        resourceWrappers.clear();
        if (service != null) {
            List<RestResource> list = service.getResourceList();
            for (RestResource resource : list) {
                if (!visitedResourceIds.contains(resource.getId())) {
                    loadResourceTree(resource);
                }
            }
        }
        if(resourcesComboBox.getItemCount() == 0){
            resourceWrappers.add(new ResourceWrapper(null));
        }
        resourcesComboBox.setSelectedIndex(0);
        // The custom models fire no list-data events, so updateUI refreshes the combo after its
        // backing list changes.
        resourcesComboBox.updateUI();
    }

    /**
     * Same pattern for methods: one wrapper per method of the resource, or a single null
     * placeholder when the resource is null or has none, then index 0 is selected.
     */
    private void loadMethods(RestResource resource) {
        methodWrappers.clear();
        if (resource != null) {
            for (RestMethod method : resource.getRestMethodList()) {
                methodWrappers.add(new MethodWrapper(method));
            }
        }
        if(methodsComboBox.getItemCount() == 0){
            methodWrappers.add(new MethodWrapper(null));
        }
        methodsComboBox.setSelectedIndex(0);
        methodsComboBox.updateUI();
    }

    private void createComboBoxes() {

        // Each combo gets a model over its backing list, and the listeners chain the levels: a
        // selected service reloads resources and a selected resource reloads methods.
        servicesComboBox = new JComboBox(new ServiceComboBoxModel());
        servicesComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.service"));
        servicesComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Both lower lists are emptied first, so no method of the previous service
                    // stays listed while resources reload.
                    resourceWrappers.clear();
                    methodWrappers.clear();
                    loadResources(((ServiceWrapper) e.getItem()).getBaseService());
                }
            }
        });

        resourcesComboBox = new JComboBox(new ResourcesComboBoxModel());
        resourcesComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.resource"));
        resourcesComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    methodWrappers.clear();
                    loadMethods(((ResourceWrapper) e.getItem()).getBaseResource());
                }
            }
        });

        methodsComboBox = new JComboBox(new MethodsComboBoxModel());
        methodsComboBox.setName(messages.get("RestMockResponseStepChooseResourceDialog.field.name.method"));

        // Guarded because setSelectedIndex(0) on an empty combo throws.
        if (servicesComboBox.getItemCount() > 0) {
            servicesComboBox.setSelectedIndex(0);
        }
    }


    /**
     * Common view of the three wrappers; getBaseItem returns the wrapped model item, which is null
     * for the resource and method placeholders.
     */
    protected interface Wrapper {
        ModelItem getBaseItem();
    }

    private class ServiceWrapper implements Wrapper {
        private RestService service;

        ServiceWrapper(RestService service) {
            this.service = service;
        }

        public RestService getBaseService() {
            return service;
        }

        /**
         * The combo shows each service by its name.
         */
        public String toString() {
            return service.getName();
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseService();
        }
    }

    private class ResourceWrapper implements Wrapper {
        private RestResource resource;

        public ResourceWrapper(RestResource projectItem) {
            initialize(projectItem);
        }

        public void initialize(RestResource projectItem) {
            this.resource = projectItem;
        }

        public RestResource getBaseResource() {
            return resource;
        }

        public String toString() {
            // Shows the resource's full path, or the empty-resource message for the placeholder.
            return resource != null ? resource.getFullPath() : messages.get("RestMockResponseStepChooseResourceDialog.field.empty_resource");
        }

        @Override
        public ModelItem getBaseItem() {
            return getBaseResource();
        }
    }

    private class MethodWrapper implements Wrapper {
        private RestMethod method;

        MethodWrapper(RestMethod method) {
            this.method = method;
        }

        public RestMethod getBaseMethod() {
            return method;
        }

        /**
         * The placeholder shows the empty-method message. An unnamed method shows only its HTTP
         * verb, such as GET, and a named one fills the message mask with the verb first and the
         * name second.
         */
        public String toString() {
            if (method == null) {
                return messages.get("RestMockResponseStepChooseResourceDialog.field.empty_method");
            }

            String methodName = method.getName();
            String httpMethod = method.getMethod().name();
            return StringUtils.isNullOrEmpty(methodName) ? httpMethod :
                    String.format(messages.get("RestMockResponseStepChooseResourceDialog.field.full_method_name_mask"),
                            httpMethod, methodName);
        }


        @Override
        public ModelItem getBaseItem() {
            return getBaseMethod();
        }
    }

    /**
     * The selection lives in this field and the items are read live from services; setSelectedItem
     * fires no change event.
     */
    private class ServiceComboBoxModel extends AbstractListModel implements ComboBoxModel {

        private ServiceWrapper selectedService = null;

        @Override
        public void setSelectedItem(Object o) {
            selectedService = (ServiceWrapper) o;
        }

        @Override
        public Object getSelectedItem() {
            return selectedService;
        }

        @Override
        public int getSize() {
            return services.size();
        }

        @Override
        public Object getElementAt(int i) {
            return services.get(i);
        }
    }

    /**
     * Same pattern as the service model, backed by resourceWrappers.
     */
    private class ResourcesComboBoxModel extends AbstractListModel implements ComboBoxModel {

        private ResourceWrapper selectedResource = null;

        @Override
        public void setSelectedItem(Object o) {
            selectedResource = (ResourceWrapper) o;
        }

        @Override
        public Object getSelectedItem() {
            return selectedResource;
        }

        @Override
        public int getSize() {
            return resourceWrappers.size();
        }

        @Override
        public Object getElementAt(int i) {
            return resourceWrappers.get(i);
        }
    }

    /**
     * Same pattern again, backed by methodWrappers.
     */
    private class MethodsComboBoxModel extends AbstractListModel implements ComboBoxModel {

        private MethodWrapper selectedMethod = null;

        @Override
        public void setSelectedItem(Object o) {
            selectedMethod = (MethodWrapper) o;
        }

        @Override
        public Object getSelectedItem() {
            return selectedMethod;
        }

        @Override
        public int getSize() {
            return methodWrappers.size();
        }

        @Override
        public Object getElementAt(int i) {
            return methodWrappers.get(i);
        }
    }

}
