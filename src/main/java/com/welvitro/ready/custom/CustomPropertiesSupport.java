/*
 * Keeps the fields of a bindable object in two-way sync with properties of a test property holder,
 * keyed as the object's simple class name, a dot and the field name. The constructor registers
 * converters and subscribes to the holder. populateAndWatchBindableObject must then be called to
 * copy holder values, or converter defaults, into each field and to attach a
 * PropertyChangeListener so that later field changes are written back. Holder events carrying the
 * class prefix are converted and pushed into the object, while renames and moves are ignored.
 */
package com.welvitro.ready.custom;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.welvitro.ready.utils.ReflectionUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bindable properties support. Uses test property holder to look for matching properties.
 */
public class CustomPropertiesSupport<P> implements TestPropertyListener {
    /**
     * Keyed by exact field type; boxed and primitive types share one converter instance, so the
     * six default converters cover eleven keys.
     */
    private final Map<Class<?>, TypeConverter> converters = new HashMap<>(5);
    private final TestPropertyHolder holder;
    private final P bindableObject;
    /**
     * Key prefix for this object, e.g. a class named Config gives "Config.", used by stripPrefix
     * to recognise holder events that belong to it.
     */
    final String propertyKeyPrefix;

    static final Logger logger = LoggerFactory.getLogger(CustomPropertiesSupport.class);

    public CustomPropertiesSupport(TestPropertyHolder holder, P bindableObject) {
        this.holder = holder;
        this.bindableObject = bindableObject;
        propertyKeyPrefix = propertyKey(bindableObject.getClass(), "");
        registerDefaultConverters();
        // The listener is attached during construction, so holder events can arrive before
        // populateAndWatchBindableObject has run.
        addListener();
    }

    private void addListener() {
        holder.addTestPropertyListener(this);
    }

    private void registerDefaultConverters() {
        TypeConverter<String> stringTypeConverter = new TypeConverter<String>() {
            @Override
            public String convert(String strVal) {
                return strVal;
            }

            @Override
            public String defaultValue() {
                return "";
            }
        };

        addTypeConverter(String.class, stringTypeConverter);

        TypeConverter<Boolean> booleanTypeConverter = new TypeConverter<Boolean>() {
            @Override
            public Boolean convert(String strVal) {
                // Any text other than a case-insensitive "true", including null, gives false.
                return Boolean.valueOf(strVal);
            }

            @Override
            public Boolean defaultValue() {
                return false;
            }
        };

        addTypeConverter(Boolean.class, booleanTypeConverter);
        addTypeConverter(boolean.class, booleanTypeConverter);

        TypeConverter<Integer> integerTypeConverter = new TypeConverter<Integer>() {
            @Override
            public Integer convert(String strVal) {
                // Non-numeric text throws NumberFormatException; the holder listeners catch it and
                // log a warning, while populateProperties lets it propagate.
                return Integer.valueOf(strVal);
            }

            @Override
            public Integer defaultValue() {
                return 0;
            }
        };

        addTypeConverter(Integer.class, integerTypeConverter);
        addTypeConverter(int.class, integerTypeConverter);

        TypeConverter<Float> floatTypeConverter = new TypeConverter<Float>() {
            @Override
            public Float convert(String strVal) {
                return Float.valueOf(strVal);
            }

            @Override
            public Float defaultValue() {
                return 0.0f;
            }
        };

        addTypeConverter(Float.class, floatTypeConverter);
        addTypeConverter(float.class, floatTypeConverter);

        TypeConverter<Double> doubleTypeConverter = new TypeConverter<Double>() {
            @Override
            public Double convert(String strVal) {
                return Double.valueOf(strVal);
            }

            @Override
            public Double defaultValue() {
                return 0d;
            }
        };

        addTypeConverter(Double.class, doubleTypeConverter);
        addTypeConverter(double.class, doubleTypeConverter);

        TypeConverter<Long> longTypeConverter = new TypeConverter<Long>() {
            @Override
            public Long convert(String strVal) {
                return Long.valueOf(strVal);
            }

            @Override
            public Long defaultValue() {
                return 0L;
            }
        };

        addTypeConverter(Long.class, longTypeConverter);
        addTypeConverter(long.class, longTypeConverter);
    }

    public <T> void addTypeConverter(Class<T> clazz, TypeConverter<T> converter) {
        // Replaces any converter already registered for the same class, so defaults can be
        // overridden; register before populateAndWatchBindableObject for the change to affect
        // population.
        converters.put(clazz, converter);
    }

    public <T> TypeConverter<T> getConverter(Class<T> clazz) {
        // Returns null when no converter is registered for that exact class; supertypes are not
        // considered.
        return converters.get(clazz);
    }

    public void populateAndWatchBindableObject() {
        // populate existing properties
        populateProperties();
        // Population runs before the watcher is attached, so the initial field writes are not
        // routed through the watcher a second time.
        watchBindableObject();
    }

    private void populateProperties() {
        // lookup all fields which are at the moment of the call are accessible
        Field[] fields = bindableObject.getClass().getDeclaredFields();

        // loop through fields and populate value (using converters)
        for (Field field : fields) {
            // Only fields declared directly on the object's class are visited; inherited fields
            // are not bound.
            String fieldName = field.getName();
            if (fieldName.startsWith("_") || fieldName.startsWith("$") || fieldName.startsWith("this$")) {
                // skip synthetic and internal fields that can't be safely set/get
                continue;
            }

            // Fields whose names begin with meta, such as a Groovy metaClass field, are left
            // unbound.
            if (fieldName.startsWith("meta")) {
                continue;
            }

            Class<?> type = field.getType();
            TypeConverter converter = converters.get(type);
            // Every remaining field needs a converter; one unsupported type, e.g. a List field,
            // aborts population with an exception after earlier fields were already set.
            if (converter == null) {
                throw new RuntimeException("No TypeConverter exists for type: " + type.getName() + ", required for property " + fieldName);
            }

            // do we have an existing value for it?
            TestProperty prop = holder.getProperty(propertyKey(bindableObject.getClass(), field.getName()));

            // A missing holder property yields the converter default, e.g. 0 for an int field,
            // while an existing one is converted from its text, e.g. "42" to 42. Either way
            // setBindableProperty writes the value back, so afterwards the holder has a property
            // for every bound field.
            Object val = prop == null ? converter.defaultValue() : converter.convert(prop.getValue());
            setBindableProperty(field.getName(), val, converter.asString(val));
        }
    }

    /**
     * Register bindable object watcher using PropertyChangeListener
     *
     * <p>
     * Whenever value changes we will set this as an internal test property value to the TestPropertyHolder.
     */
    private void watchBindableObject() {
        try {
            // Called reflectively because P has no bound type; any object exposing an
            // addPropertyChangeListener method can be watched.
            ReflectionUtils.callMethod(bindableObject, "addPropertyChangeListener", new Object[]{new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    Class classOfProperty = ReflectionUtils.getClassOfProperty(bindableObject, event.getPropertyName());
                    // The changed property's class picks the converter; properties of a type with
                    // no converter are not mirrored to the holder.
                    TypeConverter converter = converters.get(classOfProperty);
                    if (converter != null) {
                        try {
                            // Exceptions are swallowed here so they never propagate back into the
                            // code that changed the field.
                            setBindableProperty(event.getPropertyName(), event.getNewValue(), converter.asString(event.getNewValue()));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }});
        } catch (Exception e) {
            throw new RuntimeException("Unable to add PropertyChangeListener to Bindable Object" +
                    " - make sure the Object is a Groovy Object with the @Bindable annotation or manually add PropertyChangeSupport to it", e);
        }
    }

    public static String propertyKey(Class c) {
        return propertyKey(c, "");
    }

    /**
     * Builds the holder key, e.g. class Config and name timeout give "Config.timeout"; the simple
     * name ignores the package, so same-named classes in different packages produce the same keys.
     */
    public static String propertyKey(Class c, String name) {
        return c.getSimpleName() + "." + name;
    }

    /**
     * Returns the field part of a holder key, or null when the key belongs to another class; with
     * prefix "Config.", "Config.timeout" gives "timeout" and "Other.x" gives null.
     */
    private String stripPrefix(String name) {
        if (name.startsWith(propertyKeyPrefix)) {
            return name.substring(propertyKeyPrefix.length());
        }

        return null;
    }

    private void setBindableProperty(String propertyName, Object value, String valueAsString) {
        // The field is set first and the text is mirrored into the holder only on success. If the
        // holder reports that write as a value change, propertyValueChanged finds the field
        // already equal and does not set it again.
        if (ReflectionUtils.safeSetProperty(bindableObject, propertyName, value)) {
            holder.setPropertyValue(propertyKey(bindableObject.getClass(), propertyName), valueAsString);
        } else {
            throw new RuntimeException("Could not set property '" + propertyName + "' on object: " + bindableObject);
        }
    }

    @Override
    public void propertyAdded(String name) {
        logger.debug("Property added: {}", name);

        name = stripPrefix(name);
        if (name != null) {
            Class classOfProperty = ReflectionUtils.getClassOfProperty(bindableObject, name);
            if (classOfProperty != null) {
                // The value is read from the holder by key because the event carries only the
                // name; invalid numeric text leaves the field at its current value.
                String value = holder.getProperty(propertyKey(bindableObject.getClass(), name)).getValue();
                try {
                    ReflectionUtils.safeSetProperty(bindableObject, name, converters.get(classOfProperty).convert(value));
                } catch (NumberFormatException e) {
                    logger.warn("Invalid value '{}' for property [{}]", value, name);
                }
            }
        }
    }

    @Override
    public void propertyRemoved(String name) {
        logger.debug("Property removed: {}", name);

        name = stripPrefix(name);
        if (name != null) {
            Class classOfProperty = ReflectionUtils.getClassOfProperty(bindableObject, name);
            if (classOfProperty != null) {
                // Removing a holder property resets the matching field to its converter default,
                // e.g. 0 for an int or "" for a String.
                ReflectionUtils.safeSetProperty(bindableObject, name, converters.get(classOfProperty).defaultValue());
            }
        }
    }

    /**
     * Renames are ignored, so a field keeps its value even when its key is renamed away from the
     * class prefix.
     */
    @Override
    public void propertyRenamed(String oldName, String newName) {
        // skip
    }

    @Override
    public void propertyValueChanged(String name, String oldValue, String newValue) {
        logger.debug("Property [{}] changed from '{}' to '{}'", name, oldValue, newValue);

        name = stripPrefix(name);
        if (name != null) {
            Class classOfProperty = ReflectionUtils.getClassOfProperty(bindableObject, name);
            if (classOfProperty != null) {
                Object newVal;
                try {
                    newVal = converters.get(classOfProperty).convert(newValue);
                } catch (NumberFormatException e) {
                    logger.warn("Invalid value '{}' for property [{}]", newValue, name);
                    // Invalid numeric text leaves the field unchanged.
                    return;
                }
                Object oldVal = ReflectionUtils.safeGetProperty(bindableObject, name);

                // The field is set only when the converted value differs, e.g. "5" arriving for a
                // field already holding 5 is skipped.
                if (!Objects.equals(newVal, oldVal)) {
                    ReflectionUtils.safeSetProperty(bindableObject, name, newVal);
                }
            }
        }
    }

    /**
     * Reordering holder properties has no effect on binding.
     */
    @Override
    public void propertyMoved(String name, int index, int diff) {
        // skip
    }

    /**
     * Turns holder text into a field type; asString gives the text stored back in the holder, and
     * defaultValue gives the value used when no holder property exists or one is removed.
     */
    public abstract static class TypeConverter<T> {
        public abstract T convert(String strVal);

        public String asString(T val) {
            // Null stays null instead of becoming the text "null".
            return val == null ? null : val.toString();
        }

        public T defaultValue() {
            // The default converters override this so that primitive fields get 0 or false rather
            // than null.
            return null;
        }
    }
}
