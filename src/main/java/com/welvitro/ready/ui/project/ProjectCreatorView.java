package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.actions.Labeled;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Class that declares behavior for project creating View
 *
 */

public abstract class ProjectCreatorView implements Labeled {


    /**
     * Delivers the events sent through firePropertyChange to the listeners added here.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Name to use when announcing a change of armed. The field is public and assigning it directly
     * notifies no listeners.
     */
    protected static final String ARMED_PROPERTY = "armed";
    public boolean armed;

    /**
     * Adds property change listener
     * @param listener listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes property change listener
     * @param listener listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Fires property change
     * @param propertyName property name
     * @param oldValue old value
     * @param newValue new value
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        // PropertyChangeSupport sends nothing when oldValue equals newValue.
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }


    /**
     * Returns main panel
     * @return panel
     */
    public abstract Component getPanel();

    /**
     * Creates project
     * @return created or not
     */
    public abstract boolean createProject();

    /**
     * Stores view state
     */

    public abstract void storeState();
    /**
     * Load and initialize view state
     */

    public abstract void loadState();

}
