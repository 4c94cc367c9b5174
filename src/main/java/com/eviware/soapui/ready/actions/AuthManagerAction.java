/*
 * Opens a modal dialog for a project with two tabs. The first tab manages stored auth profiles and
 * the second assigns those profiles to holders. perform keeps an optional AuthManagerActionParams
 * in a field, and buildComponent passes it to the new AuthManagerDialog. The dialog builds both
 * tabs and then applies the params to pick a tab, a profile and a holder. changeButtons reduces
 * the dialog's buttons to a single Close button, and getName adds the active environment's name to
 * the title.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.analytics.ReadyApiTrackedAction;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthManagerPanel;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JButtonBar;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.actions.toolbar.OpenProjectDependentModalDialogToolbarAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@ReadyApiTrackedAction( ReadyApiActions.AUTH_MANAGER_ACTION )
public class AuthManagerAction extends OpenProjectDependentModalDialogToolbarAction implements Releasable {

    /**
     * The tab indexes follow the order in which initTabs adds the tabs. MAX_TAB_IDX is the upper
     * bound checked by openTab.
     */
    public static final int TAB_IDX_AUTH_REPOSITORY = 0;
    public static final int TAB_IDX_AUTH_MANAGER = 1;
    private static final int MAX_TAB_IDX = 1;

    private static final String AUTH_MANAGER_TITLE = "Auth Manager";
    private static final String AUTH_MANAGER_DESCRIPTION = "Configures Project Authorization Settings within active environment";

    /**
     * Only the project constructor sets this field. When it is null, getName reads the environment
     * from the target model item instead.
     */
    private WsdlProjectPro project;

    /**
     * perform sets this field and buildComponent reads it. If a later perform passes params of
     * another type, the previous value stays and is reused.
     */
    private AuthManagerActionParams params;

    public AuthManagerAction() {
        super( AUTH_MANAGER_TITLE, AUTH_MANAGER_DESCRIPTION );
    }

    public AuthManagerAction( WsdlProjectPro project ) {
        super( AUTH_MANAGER_TITLE, AUTH_MANAGER_DESCRIPTION );
        this.project = project;
    }

    private JButtonBar findButtonBar( Container container ) {
        for( Component child : container.getComponents() ) {
            if( child instanceof JButtonBar )
                return ( JButtonBar )child;

            if( child instanceof Container ) {
                JButtonBar button_bar = findButtonBar( ( Container )child );
                if( button_bar != null )
                    return button_bar;
            }
        }

        return null;
    }


    /**
     * An explicit project takes precedence over the target model item. For example, if the active
     * environment is named Default, this returns "Auth Manager - Default". Without any project it
     * falls back to the inherited name.
     */
    @Override
    public String getName() {
        EnvironmentSpecController environmentSpecController = null;

        if (project == null) {
            WsdlProjectPro wsdlProjectPro = getTargetModelItem();
            if (wsdlProjectPro != null){
                environmentSpecController = wsdlProjectPro.getEnvironmentSpecController();
            }
        } else {
            environmentSpecController = project.getEnvironmentSpecController();
        }

        if (environmentSpecController != null){
            String activeEnvironmentName = environmentSpecController.getActiveEnvironmentName();
            return String.format( "%s - %s", AUTH_MANAGER_TITLE, activeEnvironmentName );
        }

        return super.getName();
    }

    /**
     * params may be null. In that case applyParams does nothing, and the tabbed pane shows its
     * first tab, the repository.
     */
    @Override
    protected Component buildComponent( WsdlProjectPro targetModelItem ) {
        return new AuthManagerDialog( targetModelItem, params );
    }

    /**
     * Button text is matched exactly and with case, so only buttons labelled "OK" or "Cancel"
     * change. Components that are not buttons, and buttons without text, are skipped.
     */
    @Override
    protected void changeButtons( JButtonBar buttonBar ) {
        if( buttonBar == null )
            return;

        for( Component child : buttonBar.getComponents() ) {
            if( !( child instanceof JButton ) )
                continue;

            JButton button = ( JButton )child;
            String button_text = button.getText();
            if( button_text == null )
                continue;

                if( button_text.equals( "OK" ) ) {
                    button.setText( "Close" );
                } else if( button_text.equals( "Cancel" ) ) {
                    button.setVisible( false );
                }

        }
    }

    /**
     * The params field is set before super.perform, so the dialog built during this call sees the
     * new params.
     */
    @Override
    public void perform( WsdlProjectPro target, Object params ) {
        if( params instanceof AuthManagerActionParams )
            this.params = ( AuthManagerActionParams )params;

        setHelpUrl( "/features/auth/manager/introduction" );
        super.perform( target, params );
    }

    /**
     * Every field is optional. A null or empty name skips that selection, and the tab defaults to
     * the repository.
     */
    public static class AuthManagerActionParams {

        private String profileNameToSelect = null;
        private String holderNameToSelect = null;
        private int tabIdxToOpen = TAB_IDX_AUTH_REPOSITORY;

        public String getProfileNameToSelect() {
            return profileNameToSelect;
        }

        public void setProfileNameToSelect( String profileNameToSelect ) {
            this.profileNameToSelect = profileNameToSelect;
        }

        public String getHolderNameToSelect() {
            return holderNameToSelect;
        }

        public void setHolderNameToSelect( String holderNameToSelect ) {
            this.holderNameToSelect = holderNameToSelect;
        }

        public int getTabIdxToOpen() {
            return tabIdxToOpen;
        }

        public void setTabIdxToOpen( int tabIdxToOpen ) {
            this.tabIdxToOpen = tabIdxToOpen;
        }
    }

    /**
     * Also acts as the manager panel's listener, so a profile discovered there is selected in the
     * repository tab.
     */
    public class AuthManagerDialog extends JPanel implements AuthManagerPanel.AuthManagerPanelEventListener {

        private WsdlProjectPro project;
        private AuthRepository authRepository;
        private JTabbedPane tabbedPane;
        private AuthRepositoryPanel authRepositoryPanel;
        private AuthManagerPanel authManagerPanel;

        public AuthManagerDialog( WsdlProjectPro project, AuthManagerActionParams params ) {
            super( new BorderLayout() );
            this.project = project;

            // initTabs must run first, because applyParams uses tabbedPane and the panel fields it
            // creates.
            initTabs();
            applyParams( params );
        }

        private void initTabs() {
            tabbedPane = new JTabbedPane();
            add( UISupport.createTabPanel( tabbedPane, false ), BorderLayout.CENTER );

            tabbedPane.addTab( "Auth Repository", buildAuthRepositoryTab() );
            tabbedPane.addTab( "Auth Manager", buildAuthManagerTab() );
        }

        /**
         * Switches the tab first, then selects the profile, then the holder. Each step skips on
         * its own when its value is missing.
         */
        private void applyParams( AuthManagerActionParams params ) {
            if( params == null )
                return;

            openTab( params.getTabIdxToOpen() );
            selectAuthProfile( params.getProfileNameToSelect() );
            selectAuthProfileHolder( params.getHolderNameToSelect() );
        }

        /**
         * Without a valid license the tab holds a button that runs the enter-license action. If
         * building fails it holds an error label instead. In both cases authRepository and
         * authRepositoryPanel stay null, which makes selectAuthProfile a no-op.
         */
        private Component buildAuthRepositoryTab() {
            Component result = null;
            if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() ) {
                try {
                    authRepository = this.project.getAuthRepository();
                    authRepositoryPanel = new AuthRepositoryPanel( authRepository );
                    result = authRepositoryPanel;
                } catch( Exception ex ) {
                    ex.printStackTrace();
                    result = new JLabel( "Error: Could not build an auth repository panel" );
                }
            } else
                result = new JButton( EnterMissingLicenseAction.getInstance() );


            return result;
        }

        /**
         * Reads the repository from the project again and registers this dialog as the panel's
         * event listener. It falls back to the same license button or error label as the
         * repository tab.
         */
        private Component buildAuthManagerTab() {
            Component result = null;
            if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() ) {
                try {
                    authManagerPanel = new AuthManagerPanel( this.project.getAuthRepository(), this );
                    result = authManagerPanel;
                } catch( Exception ex ) {
                    ex.printStackTrace();
                    result = new JLabel( "Error: Could not build an auth manager panel" );
                }
            } else
                result = new JButton( EnterMissingLicenseAction.getInstance() );

            return result;
        }

        /**
         * Selects only when the name is non-empty, the repository tab was built, and the
         * repository has an entry with that name. An unknown name is ignored silently.
         */
        public void selectAuthProfile( String profileName ) {
            if( StringUtils.isNullOrEmpty( profileName ) )
                return;

            if( authRepository == null || authRepositoryPanel == null || authRepository.getEntry( profileName ) == null )
                return;

            authRepositoryPanel.selectProfile( profileName );
        }

        /**
         * Passes true to selectHolder on every call.
         */
        public void selectAuthProfileHolder( String profileHolderName ) {
            if( StringUtils.isNullOrEmpty( profileHolderName ) || authManagerPanel == null )
                return;

            authManagerPanel.selectHolder( profileHolderName, true );
        }

        /**
         * The assertion only runs when assertions are enabled. Without it, an index such as 2
         * reaches setSelectedIndex, which throws IndexOutOfBoundsException because there are only
         * two tabs.
         */
        public void openTab( int index ) {
            assert ( index >= TAB_IDX_AUTH_REPOSITORY && index <= MAX_TAB_IDX );
            tabbedPane.setSelectedIndex( index );
        }

        @Override
        public void onDiscoverProfile( String profileName ) {
            selectAuthProfile( profileName );
        }
    }

    /**
     * Unregisters this action from the core event bus.
     */
    @Override
    public void release() {
        ReadyApiCoreModule.getEventBus().unregister( this );
    }

}
