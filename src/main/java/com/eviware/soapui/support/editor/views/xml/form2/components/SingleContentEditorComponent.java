/*
 * Builds the Swing editor for one schema-typed value, choosing the widget from the particle's
 * schema type and options. getComponent creates the widget lazily on first call, seeds it with the
 * particle's current value and registers this object as its listener. From then on,
 * contentValueChanged writes each edit straight back to the particle.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments.AttachmentUtils;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JBinaryFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JComboBoxTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JTextFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;

import javax.swing.JComponent;

import org.apache.xmlbeans.SchemaType;

public class SingleContentEditorComponent extends
		AbstractContentEditorComponent<SingleContentEditorParticle> implements
		ContentValueListener {
	private JComponent component;
	private ContentEditor editor;

	public SingleContentEditorComponent(SingleContentEditorParticle particle,
			FormEditorComponent formEditorComponent,
			EditorComponentFactory editorComponentFactory) {
		super(particle, formEditorComponent, editorComponentFactory);
	}

	@Override
	public JComponent getComponent() {
		// Built only once. Later calls return the same wrapped component, so the widget, listener
		// and documentation wrapper are not duplicated.
		if (component == null) {
			SchemaType schemaType = getParticle().getSchemaType();
			createEditorComponent(schemaType);

			if (component == null) {
				component = new JTextFieldTypeEditorComponent(this, 30,
						schemaType);
			}

			// Only a widget that implements ContentEditor is seeded and listened to. `editor`
			// keeps that raw widget, because `component` is replaced by the wrapper below.
			if (component instanceof ContentEditor) {
				editor = (ContentEditor) component;
				editor.setFieldValue(getParticle().getValue());
				editor.addContentValueListener(this);
			}

			// The border is read before wrapping, while `component` still refers to the editor
			// widget rather than the documentation wrapper.
			setComponentBorder(component.getBorder());
			component = createDocumentationWrapper(getParticle()
					.getDescription(), component);
		}

		return component;
	}

	@Override
	public void setEnabled(boolean enabled) {
		component.setEnabled(enabled);
	}

	/**
	 * Checks run in priority order: binary, swaRef or anyType types come first, then enumerations,
	 * numbers, booleans and finally plain text. For example, a numeric type with enumeration
	 * options gets a combo box, not a 15-column text field.
	 */
	private void createEditorComponent(SchemaType schemaType) {
		String[] enumeration = getParticle().getOptions();

		if (SchemaUtils.isBinaryType(schemaType)
				|| AttachmentUtils.isSwaRefType(schemaType)
				|| SchemaUtils.isAnyType(schemaType)) {
			component = new JBinaryFieldTypeEditorComponent(this);
		} else {
			// getOptions must not return null, since its length is read directly.
			if (enumeration.length > 0) {
				component = new JComboBoxTypeEditorComponent(this, enumeration,
						schemaType);
			} else if (schemaType.isNumeric()) {
				component = new JTextFieldTypeEditorComponent(this, 15,
						schemaType);
			} else if (BOOLEAN_QNAME.equals(schemaType.getName())) {
				component = new JComboBoxTypeEditorComponent(this, new String[] {
						"true", "false" }, schemaType);
			} else {
				component = new JTextFieldTypeEditorComponent(this, 30,
						schemaType);
			}
		}
	}

	@Override
	public void contentValueChanged(ContentEditor editor, String value) {
		// Each reported edit replaces the particle's value at once, with no separate commit step.
		getParticle().setValue(value);
	}

	@Override
	public ContentEditor getEditorComponent() {
		return editor;
	}

	@Override
	public boolean hasData() {
		// Reads the particle's stored value, not the widget text; these agree because every edit
		// is pushed to the particle.
		return StringUtils.hasContent(getParticle().getValue());
	}

	public void release() {
		if (component instanceof JBinaryFieldTypeEditorComponent) {
			((JBinaryFieldTypeEditorComponent) component).release();
		} else if (component instanceof JComboBoxTypeEditorComponent) {
			((JComboBoxTypeEditorComponent) component).release();
		}
	}
}
