/*
 * Builds the database-connection part of a data sink's Swing form and keeps the chosen connection
 * in step with the project. The form must be set before addConnectionCombo runs.
 * addConnectionCombo fills a combo with connection names, taken either from the project's
 * container or from the active environment's, and wires up the listeners. An environment switch
 * and each opening of the popup rebuild the list. A user's selection looks up the connection,
 * refreshes the subclass fields and button states, and saves the config. Removing the current
 * connection from the container also rebuilds the list. release detaches the container and project
 * listeners. Subclasses supply the field filling, the query wizard and the button-state hooks.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DBConnectionContainerListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractDatabaseDataSink extends AbstractDataSink {
    /**
     * Label of the combo row, and also the key passed to form.getComponentValue to read the
     * selection back.
     */
    public static final String DATA_CONNECTION_FIELD = "Connection";

    private static final MessageSupport messages = MessageSupport.getMessages( AbstractDatabaseDataSink.class );

    protected SimpleForm form;
    protected DefaultDatabaseConnectionContainer dbConnContainer;
    private InternalDBConnectionContainerListener containerListener;
    protected DatabaseConnection databaseConnection;
    /**
     * Set while repopulateConnectionCombo rebuilds the combo, so the item listener ignores the
     * selection events the rebuild fires.
     */
    protected boolean isRepopulating;
    protected JComboBox dbConnectionCombo;
    /**
     * Chosen connection name. The item listener and the rebuild store the combo text as it is,
     * while the no-name branch of addConnectionCombo stores it with the environment part removed.
     * Picking <None> sets it to null.
     */
    protected String dbConnectionName;
    protected ProjectListener projectListener;
    protected JButton reconfigureConnectionButton;
    /**
     * True while a real connection, not <None>, is chosen. Together with the environment mode, it
     * decides whether the Configure button is enabled.
     */
    protected boolean isProjectDbConnectionSelected;
    protected DBConnectionAndQueryWizard dbConnAndQueryWizard;
    protected JCheckBox storedProcedureCheckBox;
    protected JButton testConnectionButton;

    protected AbstractDatabaseDataSink( String type, String description ) {
        super( type, description );
    }

    protected void addConnectionCombo() {
        // getDatabaseConnectionContainer decides whether this is the project's container or the
        // active environment's.
        dbConnContainer = getDatabaseConnectionContainer();
        containerListener = new InternalDBConnectionContainerListener();
        dbConnContainer.addDataConnectionContainerListener( containerListener );

        final WsdlProjectPro project = getProject();
        final String activeEnvironmentName = getActiveEnvironmentName( project );

        String[] dbConnections = dbConnContainer.getDatabaseConnectionsNames(
                getActiveEnvironment( project ) );

        dbConnectionCombo = form.appendComboBox( DATA_CONNECTION_FIELD, dbConnections,
                messages.get( "AbstractDatabaseDataSink.Dialog.Basic.DbConnection" ) );

        if( project != null ) {
            projectListener = new ProjectListenerAdapter() {
                @Override
                public void environmentSwitched( Environment environment ) {
                    // The list is rebuilt first so the lookup runs against the new environment's
                    // names. The Configure button stays enabled when the environment has no
                    // project.
                    repopulateConnectionCombo();
                    databaseConnection = dbConnContainer
                            .getDatabaseConnectionByName( ( String )dbConnectionCombo.getSelectedItem() );
                    Project environmentProject = environment.getProject();
                    reconfigureConnectionButton.setEnabled(
                            environmentProject == null || shouldEnableReconfigureButton( ( WsdlProject )environmentProject ) );
                    populateTextFieldsForConnection();
                }
            };
            project.addProjectListener( projectListener );
        }

        // A name loaded from config selects that entry and looks the connection up with its
        // environment part removed. With no name, the combo shows <None> and the name is read back
        // from the form.
        if( StringUtils.hasContent( dbConnectionName ) ) {
            dbConnectionCombo.setSelectedItem( dbConnectionName );
            databaseConnection = dbConnContainer.getDatabaseConnectionByName(
                    DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName( dbConnectionName ) );
        } else {
            dbConnectionCombo.setSelectedItem( "<None>" );
            dbConnectionName = DefaultDatabaseConnectionContainer
                    .removeEnvironmentFromDatabaseName( form.getComponentValue( DATA_CONNECTION_FIELD ) );
        }

        // The project listener above uses this button, but it only runs on a later environment
        // switch, after the button has been created here.
        reconfigureConnectionButton = new JButton();
        reconfigureConnectionButton.setAction( new ConfigureDataConnectionAction() );
        reconfigureConnectionButton.setVisible( true );
        reconfigureConnectionButton.setEnabled( shouldEnableReconfigureButton( project ) );
        form.addLeftComponent( reconfigureConnectionButton );
        form.appendSeparator();

        // Rebuilding on every popup open means connections added or removed since the form was
        // built appear in the list.
        dbConnectionCombo.addPopupMenuListener( new PopupMenuListener() {
            public void popupMenuCanceled( PopupMenuEvent event ) {
            }

            public void popupMenuWillBecomeInvisible( PopupMenuEvent event ) {
            }

            public void popupMenuWillBecomeVisible( PopupMenuEvent event ) {
                repopulateConnectionCombo();
            }
        } );

        // Selects the name again in its environment-qualified form, built from the active
        // environment's name. That name falls back to 'Default environment' when there is no
        // project.
        if( StringUtils.hasContent( dbConnectionName ) ) {
            dbConnectionCombo.setSelectedItem( DefaultDatabaseConnectionContainer
                    .createEnvironmentDatabaseName( dbConnectionName, activeEnvironmentName ) );
            isProjectDbConnectionSelected = true;
        } else {
            dbConnectionCombo.setSelectedItem( "<None>" );
            isProjectDbConnectionSelected = false;
        }

        dbConnectionCombo.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                // DESELECTED events and events fired during a rebuild are skipped, so each pick by
                // the user is handled once.
                if( isRepopulating || ( e.getStateChange() == ItemEvent.DESELECTED ) ) {
                    return;
                }

                dbConnectionName = form.getComponentValue( DATA_CONNECTION_FIELD );
                // The prompt for <Create New> is deferred with invokeLater, so the dialog opens
                // after the combo has finished handling its own event.
                if( "<Create New>".equals( dbConnectionName ) ) {
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            createNewConnection();
                        }
                    } );
                } else if( !"<None>".equals( dbConnectionName ) ) {
                    databaseConnection = dbConnContainer
                            .getDatabaseConnectionByName(
                                    DefaultDatabaseConnectionContainer.removeEnvironmentFromDatabaseName( dbConnectionName ) );
                    populateTextFieldsForConnection();

                    isProjectDbConnectionSelected = true;
                    // The properties dialog is deferred in the same way, after the connection has
                    // been looked up and the fields filled.
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            confirmNewConnectionProperties();
                        }
                    } );
                } else {
                    dbConnectionName = null;
                    isProjectDbConnectionSelected = false;
                }
                testConnectionButton.setEnabled( canTestConnection() );
                setManualFieldButtonsState();
                reconfigureConnectionButton
                        .setEnabled( isProjectDbConnectionSelected && isNonEnvironmentDbConnection( project ) );
                // Each handled selection is written back to the config straight away.
                saveConfig();
            }
        } );
    }

    /**
     * Falls back to the literal 'Default environment' when the step has no project.
     */
    protected String getActiveEnvironmentName( WsdlProjectPro project ) {
        String activeEnvironmentName = "Default environment";
        if( project != null ) {
            activeEnvironmentName = project.getActiveEnvironmentName();
        }
        return activeEnvironmentName;
    }

    protected Environment getActiveEnvironment( WsdlProjectPro project ) {
        if( project != null ) {
            return project.getActiveEnvironment();
        }
        return DefaultEnvironment.getInstance();
    }

    /**
     * True only when there is a project and it is not in environment mode. With no project this
     * returns false, so the environment's container is used.
     */
    protected boolean isNonEnvironmentDbConnection( WsdlProject project ) {
        if( project != null ) {
            return !project.isEnvironmentMode();
        }
        return false;
    }

    protected boolean shouldEnableReconfigureButton( WsdlProject project ) {
        // Example: the name <None> gives false. A named connection in a project outside
        // environment mode gives true.
        return !isMissingDbConnection() && isNonEnvironmentDbConnection( project );
    }

    protected boolean canTestConnection() {
        // Example: <None> or <Create New> gives false. Any other value, including null, gives
        // true.
        return !isMissingDbConnection() && !"<Create New>".equals(
                dbConnectionName );
    }

    protected boolean isMissingDbConnection() {
        return "<None>".equals( dbConnectionName );
    }

    private void repopulateConnectionCombo() {
        // The flag stays set until the end, so the item listener ignores the events fired by
        // removeAllItems, addItem and setSelectedItem.
        isRepopulating = true;

        WsdlProjectPro project = getProject();
        dbConnContainer = getDatabaseConnectionContainer();

        String[] dbConnections = dbConnContainer.getDatabaseConnectionsNames( getActiveEnvironment( project ) );
        String activeEnvironmentName = getActiveEnvironmentName( project );

        // The current choice is taken without its environment part so it can be qualified again
        // for the environment that is now active.
        String selectedName = DefaultDatabaseConnectionContainer
                .removeEnvironmentFromDatabaseName( ( String )dbConnectionCombo.getSelectedItem() );

        dbConnectionCombo.removeAllItems();

        for( String name : dbConnections ) {
            dbConnectionCombo.addItem( name );
            // Example: with selection 'db1', each pass selects
            // createEnvironmentDatabaseName('db1', active name) and stores that as
            // dbConnectionName.
            if( !StringUtils.isNullOrEmpty( selectedName ) ) {
                String environmentName = DefaultDatabaseConnectionContainer
                        .createEnvironmentDatabaseName( selectedName, activeEnvironmentName );
                dbConnectionCombo.setSelectedItem( environmentName );
                dbConnectionName = environmentName;
            }
        }

        // A rebuild never leaves <Create New> selected. In that case it falls back to <None>.
        if( dbConnectionCombo.getSelectedItem().equals( "<Create New>" ) ) {
            dbConnectionCombo.setSelectedItem( "<None>" );
        }

        isRepopulating = false;
    }

    protected void createNewConnection() {
        String name = UISupport.prompt(
                messages.get( "AbstractDatabaseDataSink.Dialog.Basic.UniqueName" ),
                messages.get( "AbstractDatabaseDataSink.Dialog.Basic.NewConnection" ), "" );
        // A cancelled prompt returns null. That, or a null from addDatabaseConnection, resets the
        // combo to <None>.
        if( name != null ) {
            this.databaseConnection = dbConnContainer.addDatabaseConnection( name );
            if( databaseConnection != null ) {
                // The new connection is configured first, then added to the combo and selected.
                dbConnContainer.configureDatabaseConnection( databaseConnection );
                dbConnectionCombo.addItem( databaseConnection.getName() );
                dbConnectionCombo.setSelectedItem( databaseConnection.getName() );
                isProjectDbConnectionSelected = true;
            } else {
                selectNoConnection();
            }
        } else {
            selectNoConnection();
        }
    }

    private void selectNoConnection() {
        dbConnectionCombo.setSelectedItem( "<None>" );
        // Closes the popup so it does not stay open on <None> after the prompt.
        dbConnectionCombo.setPopupVisible( false );
        isProjectDbConnectionSelected = false;
    }

    private void confirmNewConnectionProperties() {
        String newConnectionProperties = messages
                .get( "AbstractDatabaseDataSink.Dialog.Basic.NewConnectionProperties" );
        if( UISupport.confirm( messages.get( "AbstractDatabaseDataSink.Dialog.Basic.PropertiesChanged" ),
                newConnectionProperties ) ) {
            // The wizard step runs only if the user confirms the dialog.
            doCreateStoredProcQuery();
        }
    }

    protected void doCreateStoredProcQuery() {
        makeQueryWizard();
        // makeQueryWizard must set dbConnAndQueryWizard. Its stored-procedure answer is copied
        // into the checkbox, then the wizard is released and the reference dropped.
        storedProcedureCheckBox.setSelected( dbConnAndQueryWizard.isStoredProcedure() );
        dbConnAndQueryWizard.release();
        dbConnAndQueryWizard = null;
    }

    @Override
    public void release() {
        super.release();
        // The null checks let release run even when addConnectionCombo was never called.
        if( dbConnContainer != null ) {
            dbConnContainer.removeDataConnectionContainerListener( containerListener );
        }
        if( projectListener != null ) {
            WsdlProjectPro project = getProject();
            if( project != null ) {
                project.removeProjectListener( projectListener );
            }
        }
    }

    protected abstract void populateTextFieldsForConnection();

    protected abstract void makeQueryWizard();

    protected abstract void setManualFieldButtonsState();

    private final class InternalDBConnectionContainerListener implements DBConnectionContainerListener {
        public void databaseConnectionAdded( DatabaseConnection connection ) {
        }

        public void databaseConnectionRemoved( DatabaseConnection connection ) {
            // Compared by identity, so only removing the connection object currently held triggers
            // a rebuild.
            if( connection == databaseConnection ) {
                repopulateConnectionCombo();
            }
        }

        public void databaseConnectionUpdated( DatabaseConnection connection ) {
        }
    }

    private class ConfigureDataConnectionAction extends AbstractAction {
        public ConfigureDataConnectionAction() {
            super( "Configure" );
            putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
            putValue( Action.SHORT_DESCRIPTION,
                    messages.get( "AbstractDatabaseDataSink.Dialog.Basic.ConfigureWizardConnection" ) );
            // Starts disabled. addConnectionCombo sets the real state right after creating the
            // button.
            setEnabled( false );
        }

        public void actionPerformed( ActionEvent e ) {
            dbConnContainer.configureDatabaseConnection( databaseConnection );
        }
    }

    protected DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        DefaultDatabaseConnectionContainer databaseConnectionContainer;
        WsdlProjectPro project = getProject();
        // A project outside environment mode uses its own container. Otherwise the active
        // environment's container is used, which requires that environment to be an
        // EnvironmentImpl.
        if( isNonEnvironmentDbConnection( project ) ) {
            databaseConnectionContainer = project.getDatabaseConnectionContainer();
        } else {
            databaseConnectionContainer = ( ( EnvironmentImpl )getActiveEnvironment( project ) ).getDatabaseConnectionContainer();
        }
        return databaseConnectionContainer;
    }

    protected WsdlProjectPro getProject() {
        // Resolved from the step on each call. The result can be null, and callers check for that.
        return ( WsdlProjectPro )ModelSupport.getModelItemProject( getDataSinkStep() );
    }
}
