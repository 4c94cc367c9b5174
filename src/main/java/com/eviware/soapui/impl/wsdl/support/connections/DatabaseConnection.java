/*
 * Wraps one stored JDBC connection entry. Its name, driver, connection string and password are
 * read from and written to a DatabaseConnectionConfig, and changes to the driver, connection
 * string and password are announced as java.beans property change events.
 * configureConnectionDetalis opens a DatabaseConnectionWizard seeded with the current values and
 * copies the results back through the setters, so listeners see each change. The instance also
 * holds a back reference to its owning container and two flags the container reads: one records a
 * canceled wizard run, the other marks a new entry not yet configured.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DatabaseConnectionConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.support.StringUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DatabaseConnection implements PropertyExpansionContainer {
    /**
     * Marker text that isNeededPassword looks for inside a script.
     */
    public static final String PASS_TEMPLATE = "PASS_VALUE";
    /**
     * Display text for the no-connection choice; the container adds it to every name list and
     * never gives it an environment suffix.
     */
    public static final String NULL_CONNECTION = "<None>";
    private DatabaseConnectionConfig config;
    private DefaultDatabaseConnectionContainer container;
    private DatabaseConnectionWizard wizard;
    private ModelItem modelItem;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );
    /**
     * Set when a wizard run reports cancellation; isCreateNewWizardCanceled combines it with the
     * current driver and connection string.
     */
    private boolean wizardCanceled;
    /**
     * True for an entry created through the container's create-new flow until its first
     * configuration update; fireDatabaseConnectionUpdated clears it after notifying listeners.
     */
    private boolean projectConnNotYetConfigured = false;

    public DatabaseConnection( ModelItem modelItem, DatabaseConnectionConfig config,
                               DefaultDatabaseConnectionContainer container ) {
        this.modelItem = modelItem;
        this.config = config;
        this.container = container;
    }

    public String getName() {
        return config.getName();
    }

    public void setName( String name ) {
        config.setName( name );
    }

    public DatabaseConnectionConfig getConfig() {
        return config;
    }

    /**
     * Replaces the backing config without firing any property change, so listeners are not told
     * that values may now differ.
     */
    public void updateConfig( DatabaseConnectionConfig config ) {
        this.config = config;
    }

    public boolean isProjectConnAndNotYetConfigured() {
        return projectConnNotYetConfigured;
    }

    public void setProjectConnAndNotYetConfigured( boolean projectConnNotYetConfigured ) {
        this.projectConnNotYetConfigured = projectConnNotYetConfigured;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Only the driver and connection string values are scanned for expansions; the password is
        // not.
        PropertyExpansionsResult result = new PropertyExpansionsResult( modelItem, this );
        result.extractAndAddAll( "driver" );
        result.extractAndAddAll( "connectionString" );
        return result.toArray();
    }

    public DefaultDatabaseConnectionContainer getContainer() {
        return container;
    }

    public void setContainer( DefaultDatabaseConnectionContainer container ) {
        this.container = container;
    }

    public String getDriver() {
        return config.getDriver();
    }

    public void setDriver( String driver ) {
        // The old value is read before writing so the event carries both; PropertyChangeSupport
        // fires nothing when old and new are equal and non-null.
        String oldDriver = getDriver();
        config.setDriver( driver );
        propertyChangeSupport.firePropertyChange( "driver", oldDriver, driver );
    }

    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    public void removeAllPropertyChangeListeners() {
        // getPropertyChangeListeners returns an array, so removing entries inside the loop does
        // not disturb the iteration.
        for( PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners() ) {
            propertyChangeSupport.removePropertyChangeListener( listener );
        }

    }

    public String getPassword() {
        // A missing password comes back as an empty string, so the wizard is never seeded with
        // null and setPassword reports an old value of "" rather than null.
        return config.getPassword() == null ? "" : config.getPassword();
    }

    public void setPassword( String password ) {
        String oldPassword = getPassword();
        config.setPassword( password );
        propertyChangeSupport.firePropertyChange( "password", oldPassword, password );
    }

    public String getConnectionString() {
        return config.getConnectionString();
    }

    public void setConnectionString( String connectionString ) {
        String oldConnectionString = getConnectionString();
        config.setConnectionString( connectionString );
        propertyChangeSupport.firePropertyChange( "connectionString", oldConnectionString, connectionString );
    }

    public void configureConnectionDetalis() {

        wizard = new DatabaseConnectionWizard( modelItem, getDriver(), getConnectionString(), getPassword() );
        wizard.configure();
        // Cancellation is only recorded here; the wizard's driver, connection string and password
        // are still copied back below.
        if( wizard.isWizardCanceled() ) {
            this.wizardCanceled = true;
        }

        // Going through the setters rather than the config fires a property change for each field
        // that differs.
        setDriver( wizard.getDriver() );
        setConnectionString( wizard.getConnectionString() );
        setPassword( wizard.getPassword() );
    }

    /**
     * Example: a script containing PASS_VALUE yields true; a null or empty script yields false
     * without calling contains.
     */
    public static boolean isNeededPassword( String script ) {
        if( !StringUtils.isNullOrEmpty( script ) ) {
            return script.contains( PASS_TEMPLATE );
        }
        return false;
    }

    public boolean isCreateNewWizardCanceled() {
        // A canceled wizard means the new entry was abandoned only while driver or connection
        // string is still null or empty; a canceled edit of a complete entry returns false.
        if( wizardCanceled && ( StringUtils.isNullOrEmpty( getDriver() ) ||
                StringUtils.isNullOrEmpty( getConnectionString() ) ) ) {
            return true;
        }
        return false;
    }
}
