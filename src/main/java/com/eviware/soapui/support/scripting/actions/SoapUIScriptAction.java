/*
 * Runs a model-item action whose class is named in the parameter string, loading that class
 * through the shared Groovy script class loader and reusing the instance between calls. The text
 * before the first comma is the class name, and anything after the comma is passed to the action
 * as its argument string.
 */
package com.eviware.soapui.support.scripting.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;

import java.net.URL;
import java.net.URLClassLoader;

public class SoapUIScriptAction extends AbstractSoapUIAction<ModelItem> {
    /**
     * Sync time of the shared loader when the cached action was created; it is compared with the
     * loader's current sync time on each call.
     */
    private long lastSyncTime;
    private SoapUIAction action;

    public SoapUIScriptAction() {
        super( "Ready! API Script Action", "" );
    }

    public void perform( ModelItem target, Object param ) {
        try {
            String desc = param.toString();
            String args = null;

            // For "a.b.MyAction,x=1", desc becomes "a.b.MyAction" and args "x=1". For
            // "a.b.MyAction," the comma is the last character, so args stays null.
            int ix = desc.indexOf( ',' );
            if( ix == -1 ) {
                args = null;
            }
            else {
                if( ix < desc.length() - 1 ) {
                    args = desc.substring( ix + 1 );
                }

                desc = desc.substring( 0, ix );
            }

            // reload?
            SoapUIGroovyClassLoader classLoader = SoapUIProCore.getSoapUIGroovyClassLoader();
            // A new instance is built when none is cached, when the loader has scanned its scripts
            // since the last load, or when a different class name is requested. Each load goes
            // through a fresh empty URLClassLoader whose parent is the Groovy loader, so the
            // lookup is delegated to it again.
            if( action == null || classLoader.getSyncTime() > lastSyncTime || !action.getClass().getName().equals( desc ) ) {
                Class<?> clazz = Class.forName( desc, true, new URLClassLoader( new URL[0], classLoader ) );
                action = ( SoapUIAction )clazz.newInstance();

                lastSyncTime = classLoader.getSyncTime();
            }

            action.perform( target, args );
        }
        catch( Exception e ) {
            // Parse, load, cast and action failures are all logged here and never reach the
            // caller. A failed load leaves the previous action and lastSyncTime unchanged.
            SoapUI.logError( e );
        }
    }
}
