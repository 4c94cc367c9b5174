/*
 * Shows the request attachments whose content type equals the representation's media type as a
 * multi-valued field of attachment names. Every index refers to a position among those matching
 * attachments, in the order request.getAttachments returns them. Values are changed by removing
 * attachments or by attaching new files to the request.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBase64Binary;

public class RestBodyAttachmentContentParticle extends
        AbstractFormEditorParticle implements MultipleContentEditorParticle {
    private RestRequestInterface request;
    private RestRepresentation representation;

    public RestBodyAttachmentContentParticle(RestRequestInterface request,
            RestRepresentation representation, FormEditorParticle parent) {
        // The particle is always labelled "Files" and takes its description from the
        // representation.
        super("Files", representation.getDescription(), parent, Type.CONTENT);

        this.request = request;
        this.representation = representation;
    }

    @Override
    public SchemaType getSchemaType() {
        // Values are reported with the base64Binary schema type.
        return XmlBase64Binary.type;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean isAttribute() {
        return false;
    }

    @Override
    public String[] getOptions() {
        return new String[0];
    }

    /**
     * Filters by exact, case-sensitive equality of content type and media type, so "text/xml" does
     * not match "text/xml; charset=UTF-8".
     */
    public String[] getValues() {
        StringList names = new StringList();
        for (Attachment attachment : request.getAttachments()) {
            if (attachment.getContentType().equals(
                    representation.getMediaType())) {
                names.add(attachment.getName());
            }
        }

        return names.toStringArray();
    }

    @Override
    public int getValueCount() {
        int result = 0;
        for (Attachment attachment : request.getAttachments()) {
            if (attachment.getContentType().equals(
                    representation.getMediaType())) {
                result++;
            }
        }
        return result;
    }

    @Override
    public String getValueAt(int ix) {
        // Rebuilds the full name array on each call; an index outside the matching range throws
        // ArrayIndexOutOfBoundsException.
        return getValues()[ix];
    }

    @Override
    public void setValueAt(int ix, String newValue) {
        // A replace is a removal followed by a new attachment, not an edit of the existing
        // attachment in place.
        removeValueAt(ix);
        addValue(newValue);
    }

    @Override
    public void removeValueAt(int ix) {
        List<Attachment> matchingAttachments = new ArrayList<Attachment>();
        for (Attachment attachment : request.getAttachments()) {
            if (attachment.getContentType().equals(
                    representation.getMediaType())) {
                matchingAttachments.add(attachment);
            }
        }

        // ix selects among matching attachments only; an out-of-range index throws
        // IndexOutOfBoundsException from the list.
        request.removeAttachment(matchingAttachments.get(ix));
    }

    @Override
    public void addValue(String value) {
        try {
            // value is read as a file path; if attaching throws IOException, an error dialog is
            // shown and nothing is attached.
            request.attachFile(new File(value), true);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    @Override
    public int getMaxValues() {
        return Integer.MAX_VALUE;
    }

    public int getMinValues() {
        return 0;
    }
}
