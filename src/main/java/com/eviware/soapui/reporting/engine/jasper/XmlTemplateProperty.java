/*
 * Exposes a ReportTemplate, created empty in the constructor, as a renameable test property whose
 * name, description and value are read from and written to it, the value being the template's
 * data. Each setter reads the old value, writes the new one, then fires a PropertyChangeEvent
 * named "value", "name" or "description" carrying the value read back from the template. The
 * property is never read-only and has no default value or QName type.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.beans.PropertyChangeSupport;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;

public class XmlTemplateProperty implements RenameableTestProperty,
		TestProperty {

	/**
	 * Package-visible, so listeners register on this field directly; PropertyChangeSupport does
	 * not fire when old and new values are equal and non-null.
	 */
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);
	
	ReportTemplate reportTemplate = null;

	private ModelItem modelItem;

	public XmlTemplateProperty(ModelItem modelItem) {
		this.modelItem = modelItem;
		reportTemplate = new ReportTemplate();
	}

	@Override
	public String getDefaultValue() {
		return null;
	}

	@Override
	public String getDescription() {
		return reportTemplate.getDescription();
	}

	@Override
	public ModelItem getModelItem() {
		return modelItem;
	}

	@Override
	public String getName() {
		return reportTemplate.getName();
	}

	@Override
	public QName getType() {
		return null;
	}

	@Override
	public String getValue() {
		return reportTemplate.getData();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setValue(String value) {
		String oldValue = reportTemplate.getData();
		reportTemplate.setData(value);
		propertyChangeSupport.firePropertyChange("value", oldValue,
				reportTemplate.getData());
	}

	public void setName(String arg0) {
		String oldValue = reportTemplate.getName();
		reportTemplate.setName(arg0);
		propertyChangeSupport.firePropertyChange("name", oldValue,
				reportTemplate.getName());
	}

	public void setDescription(String arg0) {
		String oldValue = reportTemplate.getDescription();
		reportTemplate.setDescription(arg0);
		propertyChangeSupport.firePropertyChange("description", oldValue,
				reportTemplate.getDescription());
	}

	@Override
	public boolean isRequestPart() {
		return false;
	}

	@Override
	public SchemaType getSchemaType() {
		// getType returns null, so the builtin type system is queried with a null name.
		return XmlBeans.getBuiltinTypeSystem().findType(getType());
	}

}
