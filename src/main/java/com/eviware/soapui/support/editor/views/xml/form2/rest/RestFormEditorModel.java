/*
 * A form editor model for a REST request. getRootParticle builds a fresh tree on each call: one
 * particle per request parameter, then a representation choice when the request has a body with a
 * usable schema element. The model listens to the request's properties, its test properties and
 * its project. Structural changes release the tree and fire a model change so that it gets
 * rebuilt. release must be called to remove the three listeners added in the constructor.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.LabelEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlAnySimpleType;

public class RestFormEditorModel extends
        ModelItemFormEditorModel<RestRequestInterface> implements
        TestPropertyListener, PropertyChangeListener {
    private RootXmlFormEditorParticle rootParticle;
    private RequestRepresentationsChoiceEditorParticle representationParticle;
    /**
     * Kept as a field so release can remove the same listener instance from the project.
     */
    private final ProjectListenerAdapter projectListener = new RestEditorModelProjectListener();

    public RestFormEditorModel(RestRequestInterface modelItem) {
        super(modelItem);

        modelItem.addPropertyChangeListener(this);
        modelItem.addTestPropertyListener(this);
        modelItem.getOperation().getInterface().getProject()
                .addProjectListener(projectListener);
    }

    /**
     * Replaces rootParticle on every call without releasing the previous tree.
     */
    @Override
    public FormEditorParticle getRootParticle() {
        rootParticle = new RootXmlFormEditorParticle(this);

        RestParamsPropertyHolder params = getModelItem().getParams();
        for (int c = 0; c < params.getPropertyCount(); c++) {
            RestParamProperty param = params.getPropertyAt(c);
            RestParamContentParticle contentParticle = new RestParamContentParticle(
                    param, rootParticle);
            rootParticle.add(contentParticle);
        }

        // requires is false, the choice particle is cleared, so getXml returns the raw request
        // content.
        if (getModelItem().hasRequestBody()) {
            List<RestRepresentation> representations = new ArrayList<RestRepresentation>();
            try {
                SchemaTypeLoader loader = getModelItem().getResource()
                        .getService().getWadlContext().getSchemaTypeLoader();
                // A null media type is passed so every REQUEST representation is fetched before
                // filtering.
                representations.addAll(Arrays.asList(getModelItem()
                        .getRepresentations(RestRepresentation.Type.REQUEST,
                                null)));

                // Removing at i and stepping i back keeps the next item from being skipped. For [a
                // without element, b], a is removed at 0, i becomes -1 and then 0, so b is checked
                // next.
                for (int i = 0; i < representations.size(); i++) {
                    if (representations.get(i).getElement() == null
                            || loader.findElement(representations.get(i)
                                    .getElement()) == null) {
                        representations.remove(i);
                        i--;
                    }
                }
            } catch (Exception e) {
                SoapUI.logError(e);
            }
            // The filtered list serves only as a test; the choice particle reads the request's
            // representations itself.
            if (representations.size() > 0) {
                representationParticle = new RequestRepresentationsChoiceEditorParticle(
                        getModelItem(), rootParticle);
                rootParticle.add(representationParticle);
            }
        } else {
            representationParticle = null;
        }

        // With no parameters and no usable representation the tree would be empty, so a single
        // label carrying ERROR_PARTICLE_NAME is shown instead.
        if (rootParticle.getParticles().length == 0) {
            rootParticle
                    .add(new LabelEditorParticle(
                            new SchemaItem.TypeSchemaItem(
                                    XmlAnySimpleType.type, new QName("empty"),
                                    1, 1, false), rootParticle,
                            ERROR_PARTICLE_NAME, ""));
        }

        return rootParticle;
    }

    @Override
    public String getXml() {
        // Returns the XML of the chosen representation when a choice particle exists, otherwise
        // the request content unchanged.
        return representationParticle == null ? getModelItem()
                .getRequestContent() : representationParticle.getXml();
    }

    @Override
    public void setXml(String xml) {
        // The xml argument is not applied; when a choice particle exists the tree is only
        // discarded and rebuilt from the request.
        if (representationParticle != null) {
            resetRootParticle();
        }
    }

    /**
     * Requires the model item to implement AttachmentContainer, otherwise the cast throws
     * ClassCastException.
     */
    public AttachmentContainer getAttachmentContainer() {
        return (AttachmentContainer) getModelItem();
    }

    @Override
    public void release() {
        super.release();

        getModelItem().removePropertyChangeListener(this);
        getModelItem().removeTestPropertyListener(this);
        getModelItem().getOperation().getInterface().getProject()
                .removeProjectListener(projectListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A method change and a change to the attachments both rebuild the form.
        if (evt.getPropertyName().equals("method")) {
            resetRootParticle();
        } else if (evt.getPropertyName().equals(
                AbstractHttpRequest.ATTACHMENTS_PROPERTY)) {
            resetRootParticle();
        }
    }

    /**
     * Releases the current tree once and nulls it, so a repeated reset does not release the same
     * tree twice. Listeners are still notified each time.
     */
    private void resetRootParticle() {
        if (rootParticle != null) {
            rootParticle.release();
            rootParticle = null;
        }

        fireModelChanged();
    }

    @Override
    public void propertyAdded(String name) {
        resetRootParticle();
    }

    @Override
    public void propertyMoved(String name, int oldIndex, int newIndex) {
        resetRootParticle();
    }

    @Override
    public void propertyRemoved(String name) {
        resetRootParticle();
    }

    @Override
    public void propertyRenamed(String oldName, String newName) {
        resetRootParticle();
    }

    /**
     * Value edits leave the tree as it is; only parameters that are added, moved, removed or
     * renamed rebuild it.
     */
    @Override
    public void propertyValueChanged(String name, String oldValue,
            String newValue) {
    }

    private class RestEditorModelProjectListener extends
            ProjectListenerAdapter {
        /**
         * An updated interface can change the schema elements the representations resolve to, so
         * the form is rebuilt.
         */
        @Override
        public void interfaceUpdated(Interface iface) {
            resetRootParticle();
        }
    }

    public static final String ERROR_PARTICLE_NAME = "Form editor is not applicable for this request";

}
