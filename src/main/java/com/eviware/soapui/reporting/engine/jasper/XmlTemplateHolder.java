/*
 * Keeps a project's report templates in two views that must stay in step. An ordered list fixes
 * each template's position, and a name map keyed by the upper-cased name gives case-insensitive
 * lookup. Each template is also backed by an entry in an XmlTemplatesConfig whose order matches
 * the list. Adding, moving, removing and renaming update these together and then notify the
 * registered TestPropertyListeners. The holder registers itself as one of those listeners, and its
 * rename handler is what re-keys the map and renames the config entry. The Map methods are thin
 * views over these structures, and the collections they return are copies.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the xml report templates of a project and exposes them as test
 * properties and as a map keyed by template name.
 */
public class XmlTemplateHolder implements MutableTestPropertyHolder,
		TestPropertyListener, Map<String, com.eviware.soapui.model.testsuite.TestProperty> {


	private ModelItem modelItem;
	/**
	 * Defines property order for getPropertyAt, getPropertyNames and moveProperty; index i is
	 * expected to correspond to the i-th templates entry of templatesConfig.
	 */
	private List<XmlTemplate> templates = new ArrayList<XmlTemplate>();
	/**
	 * Keys are upper-cased names, so "Foo" and "FOO" find the same template; getProperties and
	 * entrySet rebuild keys from the actual names.
	 */
	private Map<String, XmlTemplate> templatesByName = new HashMap<String, XmlTemplate>();
	/**
	 * A set, so registering the same listener twice still notifies it only once.
	 */
	private Set<TestPropertyListener> listeners = new HashSet<TestPropertyListener>();
	private XmlTemplatesConfig templatesConfig;
	private String propertiesLabel = "Xml Templates";
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

	/**
	 * Loads the templates from the report manager's list for modelItem rather than from config. It
	 * then registers itself so that its own propertyRenamed keeps the map and config in step after
	 * renames.
	 */
	public XmlTemplateHolder(ModelItem modelItem, XmlTemplatesConfig config) {
		this.modelItem = modelItem;
		this.templatesConfig = config;
		populate();
		addTestPropertyListener(this);
	}

	public void populate() {
		List<XmlTemplatesTypeConfig> templateList = null;
		templateList = reportManager.getTemplateListForProject(modelItem);

		for (XmlTemplatesTypeConfig templateConfig : templateList) {
			addProperty(templateConfig, false);
		}
	}

	/**
	 * Leaves modelItem and templatesConfig null and does not register the holder as its own
	 * listener, so propertyRenamed does not run on renames made through such an instance.
	 */
	public XmlTemplateHolder() {
	}

	/**
	 * Wraps an existing config entry without adding it to templatesConfig; a caller creating a new
	 * template must add the entry itself, as addProperty(String) does. Events are suppressed
	 * during initial population.
	 */
	protected XmlTemplate addProperty(XmlTemplatesTypeConfig config,
			boolean fireEvent) {
		XmlTemplate property = new XmlTemplate(config);
		templates.add(property);
		templatesByName.put(property.getName().toUpperCase(), property);

		if (fireEvent)
			firePropertyAdded(property.getName());

		return property;
	}

	/**
	 * Each fire method notifies a snapshot array of the listeners, so a listener may add or remove
	 * listeners during its callback without disturbing the iteration.
	 */
	private void firePropertyAdded(String name) {
		TestPropertyListener[] copy = listeners
				.toArray(new TestPropertyListener[listeners.size()]);

		for (TestPropertyListener listener : copy)
			listener.propertyAdded(name);
	}

	private void firePropertyRemoved(String name) {
		TestPropertyListener[] copy = listeners
				.toArray(new TestPropertyListener[listeners.size()]);

		for (TestPropertyListener listener : copy)
			listener.propertyRemoved(name);
	}

	private void firePropertyMoved(String name, int oldIndex, int index) {
		TestPropertyListener[] copy = listeners
				.toArray(new TestPropertyListener[listeners.size()]);

		for (TestPropertyListener listener : copy)
			listener.propertyMoved(name, oldIndex, index);
	}

	private void firePropertyRenamed(String name, String oldName) {
		TestPropertyListener[] copy = listeners
				.toArray(new TestPropertyListener[listeners.size()]);

		for (TestPropertyListener listener : copy)
			listener.propertyRenamed(name, oldName);
	}

	private void firePropertyValueChanged(String name, String oldValue,
			String newValue) {
		TestPropertyListener[] copy = listeners
				.toArray(new TestPropertyListener[listeners.size()]);

		for (TestPropertyListener listener : copy)
			listener.propertyValueChanged(name, oldValue, newValue);
	}

	/**
	 * Creates a config entry with a property element carrying only the name, appends the wrapped
	 * template and fires propertyAdded. The value stays unset until setPropertyValue or put writes
	 * it.
	 */
	@Override
	public TestProperty addProperty(String name) {
		XmlTemplatesTypeConfig tempConfig = templatesConfig.addNewTemplates();
		tempConfig.addNewProperty();
		tempConfig.getProperty().setName(name);
		return addProperty(tempConfig, true);
	}

	/**
	 * Moves a template by deleting its config entry and creating a fresh one at the new position
	 * that carries over only name and value. Example with [A, B, C]: moving A to 1 gives [B, A,
	 * C]. Moving A to 5 appends it as [B, C, A], and listeners are told index 3. A negative index
	 * is treated as 0.
	 */
	public void moveProperty(String name, int index) {
		XmlTemplate property = getProperty(name);
		int oldIndex = templates.indexOf(property);
		if (oldIndex == index)
			return;

		if (index < 0)
			index = 0;

		String oldValue = property.getValue();
		// The config entry is removed by list position, which relies on the config order matching
		// the list order.
		templatesConfig.removeTemplates(oldIndex);

		XmlTemplatesTypeConfig newPropertyConfig = null;
		if (index < templates.size()) {
			// The remove argument is evaluated before add, so index applies to the shortened list;
			// an index equal to its new size appends.
			templates.add(index, templates.remove(oldIndex));
			newPropertyConfig = templatesConfig.insertNewTemplates(index);
		} else {
			templates.add(templates.remove(oldIndex));
			newPropertyConfig = templatesConfig.addNewTemplates();
		}

		newPropertyConfig.addNewProperty();
		newPropertyConfig.getProperty().setName(name);
		newPropertyConfig.getProperty().setValue(oldValue);

		// The recreated config entry is a new object, so every template is rebound to the config
		// at its list position; otherwise the moved template would keep its deleted entry.
		resetPropertiesConfig(templatesConfig);

		if (index > templates.size())
			index = templates.size();

		firePropertyMoved(name, oldIndex, index);
	}

	/**
	 * Returns null and fires nothing when no template matches the name ignoring case. Listeners
	 * are notified before the config entry is removed.
	 */
	@Override
	public com.eviware.soapui.model.testsuite.TestProperty removeProperty(String name) {
		XmlTemplate property = getProperty(name);
		if (property != null) {
			int oldIndex = templates.indexOf(property);
			templatesByName.remove(name.toUpperCase());
			templates.remove(oldIndex);
			firePropertyRemoved(name);

			// the config of a template is identified by its property name

			removeTemplateConfig(property);

			return property;
		}

		return null;
	}

	/**
	 * Removes only the first config entry whose property name equals the template's current name
	 * exactly, case included; it does nothing if none matches.
	 */
	private void removeTemplateConfig(
			com.eviware.soapui.model.testsuite.TestProperty testProperty) {
		for (int i = 0; i < templatesConfig.getTemplatesList().size(); i++) {
			if (testProperty.getName().equals(
					((XmlTemplatesTypeConfig) templatesConfig.getTemplatesList().get(i)).getProperty()
							.getName())) {
				templatesConfig.removeTemplates(i);
				break;
			}
		}
	}

	/**
	 * Fails when the new name is taken or the old one is missing. Because lookup ignores case,
	 * renaming "foo" to "FOO" returns false, since the lookup finds the template itself. The event
	 * passes the old name, then the new one.
	 */
	@Override
	public boolean renameProperty(String name, String newName) {
		if (getProperty(newName) != null)
			return false;

		XmlTemplate property = getProperty(name);
		if (property == null)
			return false;

		property.setName(newName);
		firePropertyRenamed(name, newName);

		return true;
	}

	@Override
	public void addTestPropertyListener(TestPropertyListener listener) {
		listeners.add(listener);
	}

	@Override
	public ModelItem getModelItem() {
		return modelItem;
	}

	/**
	 * Returns a fresh map keyed by each template's actual name rather than the upper-cased
	 * internal key; changes to it do not reach the holder.
	 */
	@Override
	public Map<String, com.eviware.soapui.model.testsuite.TestProperty> getProperties() {
		Map<String, com.eviware.soapui.model.testsuite.TestProperty> result = new HashMap<String, com.eviware.soapui.model.testsuite.TestProperty>();
		for (com.eviware.soapui.model.testsuite.TestProperty prop : templatesByName.values())
			result.put(prop.getName(), prop);

		return result;
	}

	@Override
	public String getPropertiesLabel() {
		return propertiesLabel;
	}

	@Override
	public XmlTemplate getProperty(String propertyName) {
		return templatesByName.get(propertyName.toUpperCase());
	}

	/**
	 * Index follows list order; an index outside 0..size-1 throws IndexOutOfBoundsException from
	 * the list.
	 */
	public com.eviware.soapui.model.testsuite.TestProperty getPropertyAt(int ix) {
		return templates.get(ix);
	}

	public int getPropertyCount() {
		return templates.size();
	}

	@Override
	public String[] getPropertyNames() {
		String[] result = new String[templates.size()];
		for (int c = 0; c < templates.size(); c++)
			result[c] = templates.get(c).getName();

		return result;
	}

	@Override
	public String getPropertyValue(String propertyName) {
		com.eviware.soapui.model.testsuite.TestProperty property = getProperty(propertyName);
		return property == null ? null : property.getValue();
	}

	@Override
	public boolean hasProperty(String name) {
		return templatesByName.containsKey(name.toUpperCase());
	}

	public void removeTestPropertyListener(TestPropertyListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Updates an existing template's value, or creates the template through addProperty(String),
	 * which fires propertyAdded, and then sets the value.
	 */
	@Override
	public void setPropertyValue(String name, String value) {
		XmlTemplate property = getProperty(name);
		if (property != null)
			property.setValue(value);
		else
			addProperty(name).setValue(value);
	}

	/**
	 * Removes from the front until empty, firing propertyRemoved and deleting the config entry for
	 * each template.
	 */
	@Override
	public void clear() {
		while (size() > 0)
			removeProperty(getPropertyAt(0).getName());
	}


	/**
	 * Casts the key to String, so a key of any other type throws ClassCastException; lookup
	 * ignores case, as in get.
	 */
	@Override
	public boolean containsKey(Object key) {
		return hasProperty((String) key);
	}

	/**
	 * Compares against the template objects held in the map, not their string values.
	 */
	@Override
	public boolean containsValue(Object value) {
		return templatesByName.containsValue(value);
	}

	/**
	 * Builds a snapshot of read-only entries keyed by actual names; calling setValue on one of
	 * them throws UnsupportedOperationException.
	 */
	@Override
	public Set<Entry<String, com.eviware.soapui.model.testsuite.TestProperty>> entrySet() {

		HashSet<Map.Entry<String, com.eviware.soapui.model.testsuite.TestProperty>> set = new HashSet<Map.Entry<String, com.eviware.soapui.model.testsuite.TestProperty>>();
		for (com.eviware.soapui.model.testsuite.TestProperty testProperty : templatesByName.values()) {
			set.add(new HashMapEntry<String, com.eviware.soapui.model.testsuite.TestProperty>(testProperty
					.getName(), testProperty));
		}
		return set;
	}

	@Override
	public com.eviware.soapui.model.testsuite.TestProperty get(Object key) {
		return getProperty((String) key);
	}

	@Override
	public boolean isEmpty() {
		return templatesByName.isEmpty();
	}

	/**
	 * A copied set of the actual-case names taken from the list; changes to it do not reach the
	 * holder.
	 */
	@Override
	public Set<String> keySet() {
		return new HashSet<String>(Arrays.asList(getPropertyNames()));
	}

	/**
	 * Copies only the value string of the given property into the template for key, creating that
	 * template if absent. The returned object is the holder's template, not the argument.
	 */
	@Override
	public com.eviware.soapui.model.testsuite.TestProperty put(String key, com.eviware.soapui.model.testsuite.TestProperty value) {
		com.eviware.soapui.model.testsuite.TestProperty existingProperty = hasProperty(key) ? getProperty(key) : addProperty(key);
		existingProperty.setValue(value.getValue());
		return existingProperty;
	}

	/**
	 * Uses each value's own name and ignores the map's keys, so an entry stored under a different
	 * key is written under its property's name.
	 */
	@Override
	public void putAll(Map<? extends String, ? extends com.eviware.soapui.model.testsuite.TestProperty> t) {
		for (com.eviware.soapui.model.testsuite.TestProperty p : t.values())
			setPropertyValue(p.getName(), p.getValue());
	}

	@Override
	public com.eviware.soapui.model.testsuite.TestProperty remove(Object key) {
		return removeProperty((String) key);
	}

	/**
	 * Counts the distinct upper-cased names held in the map.
	 */
	@Override
	public int size() {
		return templatesByName.size();
	}

	@Override
	public Collection<com.eviware.soapui.model.testsuite.TestProperty> values() {
		ArrayList<TestProperty> arrayList = new ArrayList<TestProperty>();
		arrayList.addAll(templatesByName.values());
		return arrayList;
	}

	/**
	 * Read-only entry returned by entrySet that holds the key and value given at construction.
	 */
	private static class HashMapEntry<K, V> implements Entry<K, V> {
		private K key;
		private V value;

		public HashMapEntry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public V setValue(V object) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Replaces the config and binds templates.get(c) to the c-th config entry; the list must be at
	 * least as long as the config array, or get throws.
	 */
	public void resetPropertiesConfig(XmlTemplatesConfig newConfig) {
		templatesConfig = newConfig;
		for (int c = 0; c < templatesConfig.sizeOfTemplatesArray(); c++)
			templates.get(c).setConfig(templatesConfig.getTemplatesArray(c));
	}

	/**
	 * Position in list order found with equals, or -1 when the template is not held.
	 */
	public int getIndex(XmlTemplateInterface xti) {
		return templates.indexOf(xti);
	}

	// from TestPropertyListener

	@Override
	public void propertyAdded(String name) {

	}

	/**
	 * Moves, removals and value changes need no bookkeeping here; only renames do, in
	 * propertyRenamed.
	 */
	@Override
	public void propertyMoved(String name, int oldIndex, int newIndex) {

	}

	@Override
	public void propertyRemoved(String name) {

	}

	/**
	 * Runs after the template's name has already changed, while the old upper-cased key still maps
	 * to it. It moves the template to the new key and renames every config entry whose property
	 * name equals the old name exactly.
	 */
	@Override
	public void propertyRenamed(String name, String newName) {

		/*
		 * re-register the template under the new key and update the name in
		 * the list of configs
		 */

		XmlTemplate template = getProperty(name);
		templatesByName.remove(name.toUpperCase());
		templatesByName.put(newName.toUpperCase(), template);

		for (XmlTemplatesTypeConfig config : (List<XmlTemplatesTypeConfig>) (List) templatesConfig.getTemplatesList()) {
			if (config.getProperty().getName().equals(name)) {
				config.getProperty().setName(newName);
			}
		}
	}

	@Override
	public void propertyValueChanged(String name, String oldValue,
			String newValue) {

	}

	/**
	 * A copy in list order, so callers may change it without affecting the holder.
	 */
	@Override
	public List<com.eviware.soapui.model.testsuite.TestProperty> getPropertyList() {
		List<com.eviware.soapui.model.testsuite.TestProperty> propertyList = new ArrayList<com.eviware.soapui.model.testsuite.TestProperty>();
		for (XmlTemplate template : templates) {
			propertyList.add(template);
		}
		return propertyList;
	}

}
