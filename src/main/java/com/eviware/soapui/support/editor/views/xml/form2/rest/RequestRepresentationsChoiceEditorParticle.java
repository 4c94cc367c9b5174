/*
 * A form particle that lets the user choose which request representation of a REST request is
 * edited. The choices are keyed by display names built from each representation's media type and
 * element. Choosing one builds a child particle: a schema-driven XML particle when the
 * representation names an element, otherwise an attachment-file particle. The current
 * representation, element, particle and name are fields shared by the constructor,
 * selectRepresentation and setCurrent. setCurrent also rewrites the request's media type and
 * content before the child is rebuilt.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.handlers.JsonXmlSerializer;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlEditorParticleFactory;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorParticle;
import com.eviware.soapui.support.xml.XmlUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequestRepresentationsChoiceEditorParticle extends
        AbstractFormEditorParticle implements ChoiceEditorParticle {
    /**
     * request is the model item whose media type, content and representations drive the choice.
     * The other three fields describe the current selection and are cleared together in
     * selectRepresentation.
     */
    private RestRequestInterface request;
    private FormEditorParticle currentParticle;
    private RestRepresentation currentRepresentation;
    private String currentName;

    /**
     * Parent handed to particles built by the factory. It reports no name, type or DOM node and
     * does nothing on release, dump or save. It does give out the outer particle's editor model,
     * so built children still reach the form model.
     */
    private class DummyXmlFormEditorParticle implements XmlFormEditorParticle {

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getTypeName() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public Type getType() {
            return null;
        }

        @Override
        public boolean isRequired() {
            return false;
        }

        @Override
        public XmlFormEditorParticle getParent() {
            return null;
        }

        public Node getDomNode(boolean createIfMissing) {
            return null;
        }

        @Override
        public FormEditorModel getEditorModel() {
            return RequestRepresentationsChoiceEditorParticle.this
                    .getEditorModel();
        }

        public boolean validate(List<ParticleValidationError> result) {
            return false;
        }

        public void release() {
        }

        @Override
        public boolean isComplex() {
            return false;
        }

        public SchemaItem getSchemaItem() {
            return null;
        }

        public Node createChildNode(XmlFormEditorParticle particle) {
            return null;
        }

        public Node getRefNodeForInsert() {
            return null;
        }

        public void removeDomNode() {

        }

        public void dump(PrintWriter writer, String indent) {

        }

        public void beforeSave() {

        }
    }

    private XmlEditorParticleFactory particleFactory = new XmlEditorParticleFactory();
    private Element currentElement;
    /**
     * Keys are the display names from refreshRepresentations. A later representation with the same
     * name overwrites an earlier one.
     */
    private Map<String, RestRepresentation> representationsByName = new HashMap<String, RestRepresentation>();

    /**
     * Preselects a representation that matches the request's current media type. With exactly one
     * match it takes that one. With several, it takes the first whose element QName equals the
     * root element of the present content. If none matches, or the content is not XML, it falls
     * back to the first.
     */
    public RequestRepresentationsChoiceEditorParticle(
            RestRequestInterface request, FormEditorParticle parent) {
        super("Representation", "The Resource Representation to send",
                parent, Type.CHOICE);

        this.request = request;
        {
            if (StringUtils.hasContent(request.getMediaType())) {
                RestRepresentation[] representations = this.request
                        .getRepresentations(RestRepresentation.Type.REQUEST,
                                request.getMediaType());
                if (representations.length == 1) {
                    selectRepresentation(representations[0]);
                } else if (representations.length > 1) {
                    // At this point currentRepresentation is still null, so JSON content is
                    // converted without a root name from a representation.
                    String xml = getEditableContent();
                    if (XmlUtils.seemsToBeXml(xml)) {
                        try {
                            currentElement = XmlUtils.parseXml(xml)
                                    .getDocumentElement();

                            for (RestRepresentation representation : representations) {
                                if (representation.getElement() != null
                                        && XmlUtils.createQName(currentElement)
                                                .equals(representation
                                                        .getElement())) {
                                    selectRepresentation(representation);
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Covers both a parse failure and content whose root element matched no
                    // representation.
                    if (currentRepresentation == null) {
                        selectRepresentation(representations[0]);
                    }
                }
            }
        }

        // Runs after the selection so that currentName can be derived from the representation just
        // chosen.
        refreshRepresentations();
    }

    /**
     * Returns content that can be parsed as XML. For a media type starting with application/json,
     * the request text is parsed as JSON and serialized to XML, with the current element's local
     * name as root when a representation is selected. Other media types return the raw request
     * content.
     */
    private String getEditableContent() {
        if (request.getMediaType().startsWith("application/json")) {
            JSON json = new JsonUtil().parseTrimmedText(request
                    .getRequestContent());
            JsonXmlSerializer jsonXmlSerializer = new JsonXmlSerializer();
            if (currentRepresentation != null) {
                jsonXmlSerializer.setRootName(currentRepresentation.getElement()
                        .getLocalPart());
            }
            return jsonXmlSerializer.write(json);
        } else {
            return request.getRequestContent();
        }
    }

    /**
     * Rebuilds the name map from all REQUEST representations. A name is the media type plus " [" +
     * element QName + "]" when an element exists, for example "application/xml [{urn:x}order]".
     * currentName becomes the name whose media type and element (both null, or equal) match the
     * current representation.
     */
    private void refreshRepresentations() {
        representationsByName.clear();

        for (RestRepresentation representation : request
                .getRepresentations(RestRepresentation.Type.REQUEST)) {
            String name = representation.getMediaType();
            if (representation.getElement() != null) {
                name += " [" + representation.getElement() + "]";
            }

            representationsByName.put(name, representation);
            if (currentRepresentation != null
                    && currentRepresentation.getMediaType().equals(
                            representation.getMediaType())
                    && (currentRepresentation.getElement() == null
                            && representation.getElement() == null || currentRepresentation
                            .getElement() != null
                            && currentRepresentation
                                    .getElement()
                                    .equals(representation.getElement()))) {
                currentName = name;
            }
        }
    }

    /**
     * Makes representation current and builds its child particle. A null argument returns null. An
     * element that cannot be found in the WADL schema leaves currentParticle null. Any exception
     * in that branch is printed and whatever particle exists is returned.
     */
    private FormEditorParticle selectRepresentation(
            RestRepresentation representation) {
        // Selection state is reset only when a particle already exists; on the first call nothing
        // has been built yet.
        if (currentParticle != null) {
            currentParticle = null;
            currentRepresentation = null;
            currentElement = null;
        }

        if (representation == null) {
            return null;
        }

        currentRepresentation = representation;

        if (currentRepresentation.getElement() != null) {
            try {
                SchemaGlobalElement globalElement = request.getResource()
                        .getService().getWadlContext().getSchemaTypeLoader()
                        .findElement(currentRepresentation.getElement());
                if (globalElement != null) {
                    // The existing content is reused only if it is XML whose root QName equals the
                    // representation's element. Otherwise an empty document with that element as
                    // root is created, so the form always edits the right root.
                    String xml = getEditableContent();
                    if (XmlUtils.seemsToBeXml(xml)) {
                        currentElement = XmlUtils.parseXml(xml)
                                .getDocumentElement();
                        if (!XmlUtils.createQName(currentElement).equals(
                                currentRepresentation.getElement())) {
                            currentElement = null;
                        }
                    }

                    if (currentElement == null) {
                        currentElement = XmlUtils.createDocument(
                                currentRepresentation.getElement())
                                .getDocumentElement();
                    }

                    currentParticle = particleFactory
                            .buildEditorParticle(
                                    new SchemaItem.FieldSchemaItem(globalElement),
                                    currentElement,
                                    new DummyXmlFormEditorParticle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Representations without an element are edited as attached files instead of form
            // fields.
            currentParticle = new RestBodyAttachmentContentParticle(request,
                    currentRepresentation, this);
        }

        return currentParticle;
    }

    @Override
    public String getCurrent() {
        return currentName;
    }

    @Override
    public FormEditorParticle getCurrentParticle() {
        return currentParticle;
    }

    /**
     * A null name, or the name already current, returns the existing particle without touching the
     * request. A known new name first replaces the request's media type and content with the
     * representation's default content. The rebuilt child then parses that content. An unknown
     * name leaves the request alone, becomes currentName and yields null.
     */
    @Override
    public FormEditorParticle setCurrent(String current) {
        if (current != null && !current.equals(currentName)) {
            RestRepresentation representation = representationsByName
                    .get(current);

            if (representation != null) {
                request.setMediaType(representation.getMediaType());
                request.setRequestContent(representation.getDefaultContent());
            }

            currentName = current;
            return selectRepresentation(representation);
        }

        return currentParticle;
    }

    @Override
    public String[] getAvailableParticleNames() {
        return representationsByName.keySet().toArray(
                new String[representationsByName.size()]);
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    protected XmlFormEditorParticle[] getChildren() {
        return new XmlFormEditorParticle[0];
    }

    public Node getDomNode(boolean createIfMissing) {
        return null;
    }

    public void release() {
    }

    public SchemaItem getSchemaItem() {
        return null;
    }

    public Node createChildNode(XmlFormEditorParticle particle) {
        return null;
    }

    public Node getRefNodeForInsert() {
        return null;
    }

    public void removeDomNode() {
    }

    public void beforeSave() {
    }

    /**
     * Serializes the current element, or returns an empty string when no element has been built.
     */
    public String getXml() {
        if (currentElement != null) {
            return XmlUtils.serialize(currentElement, false);
        } else
            return "";
    }
}
