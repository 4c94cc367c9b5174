/*
 * Creates Groovy script engines whose class loader depends on the model item's project. A
 * WsdlProjectPro project gets its own loader, cached per project and chained to one shared core
 * loader, while any other item uses the core loader directly. Before each run an engine resets
 * itself if either the core loader or its own loader has cleared its cache since the engine's last
 * reset. A workspace listener, registered on first use, releases a project's loader when the
 * project closes, which also ends that loader's polling.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

public class SoapUIProGroovyScriptEngineFactory extends GroovyScriptEngineFactory {
	
    final static Logger log = Logger.getLogger( SoapUIProGroovyScriptEngineFactory.class );

    private SoapUIGroovyClassLoader coreClassLoader;
    /**
     * Weak keys let the entry for a project go away once nothing else references the project.
     */
    private Map<WsdlProjectPro, SoapUIProProjectGroovyClassLoader> projectClassLoaders = new WeakHashMap<WsdlProjectPro, SoapUIProProjectGroovyClassLoader>();
    private final boolean noAutoSync;
    private InternalWorkspaceListener workspaceListener;

    public SoapUIProGroovyScriptEngineFactory( boolean noAutoSync ) {
        this.noAutoSync = noAutoSync;
        coreClassLoader = new SoapUIGroovyClassLoader( SoapUI.getSoapUICore().getExtensionClassLoader(), noAutoSync );
    }

    @Override
    public SoapUIScriptEngine createScriptEngine( ModelItem modelItem ) {
        WsdlProject project = ( WsdlProject )ModelSupport.getModelItemProject( modelItem );

        if( project instanceof WsdlProjectPro ) {
            WsdlProjectPro projectPro = ( WsdlProjectPro )project;

            // Only one listener is ever registered: on the workspace of the first Pro project seen
            // that has a workspace.
            if( workspaceListener == null && projectPro.getWorkspace() != null ) {
                workspaceListener = new InternalWorkspaceListener();
                projectPro.getWorkspace().addWorkspaceListener( workspaceListener );
            }

            if( !projectClassLoaders.containsKey( project ) ) {
                SoapUIProProjectGroovyClassLoader projectClassLoader = new SoapUIProProjectGroovyClassLoader(
                        projectPro,
                        coreClassLoader, noAutoSync );
                projectClassLoaders.put( projectPro, projectClassLoader );
            }

            // A new engine is created on every call, while the loader is shared by all engines of
            // the same project.
            return new SoapUIProGroovyScriptEngine( projectClassLoaders.get( project ) );
        } else {
            return new SoapUIProGroovyScriptEngine( coreClassLoader );
        }
    }

    public void removeProjectClassLoader( WsdlProjectPro project ) {
        // Removes only the map entry; release is not called here, unlike on project close.
        projectClassLoaders.remove( project );
    }

    class SoapUIProGroovyScriptEngine extends SoapUIGroovyScriptEngine {
        private final SoapUIGroovyClassLoader classLoader;
        private long lastResetTime = 0;

        public SoapUIProGroovyScriptEngine( SoapUIGroovyClassLoader classLoader ) {
            // The engine loads through an empty URLClassLoader child of the project or core
            // loader, so class lookups are delegated to that loader.
            super( new URLClassLoader( new URL[0], classLoader ) );
            this.classLoader = classLoader;

            // Starting from the loader's sync time means cache resets that happened before the
            // engine existed do not force a reset on its first run.
            lastResetTime = classLoader.getSyncTime();
        }

        @Override
        public Object run() throws Exception {
            // Example: an engine created with lastResetTime 1000 runs after the core loader
            // cleared its cache at 2000. Since 2000 > 1000 it resets and stores the current time,
            // so the next run does not reset again.
            if( coreClassLoader.getLastUpdateTime() > lastResetTime || classLoader.getLastUpdateTime() > lastResetTime ) {
                reset();

                lastResetTime = System.currentTimeMillis();
            }

            return super.run();
        }
    }

    public SoapUIGroovyClassLoader getCoreClassLoader() {
        return coreClassLoader;
    }

    /**
     * Per-project loader that reads the project's own script library when one is set, and
     * otherwise the global one.
     */
    private class SoapUIProProjectGroovyClassLoader extends SoapUIGroovyClassLoader {
        private WsdlProjectPro project;

        public SoapUIProProjectGroovyClassLoader( WsdlProjectPro project, ClassLoader classLoader, boolean noAutoSync ) {
            // While the super constructor runs, project is still null, so getScriptsFolder returns
            // the global folder. A polling thread started there sleeps five seconds before its
            // first isRunning check.
            super( classLoader, noAutoSync );

            this.project = project;
            // The forced sync puts the project's library on the classpath and records its files
            // immediately, instead of waiting for a poll.
            if( StringUtils.hasContent( project.getScriptLibrary() ) )
                syncExternalClasses( true );
        }

        @Override
        protected File getScriptsFolder() {
            if( project != null ) {
                String scriptLibrary = project.getScriptLibrary();
                if( StringUtils.hasContent( scriptLibrary ) ) {
                    return new File( PropertyExpander.expandProperties( project, scriptLibrary ) );
                }
            }

            return super.getScriptsFolder();
        }

        public void release() {
            // Clearing project makes isRunning false, so this loader's polling thread exits after
            // its current sleep. getScriptsFolder then falls back to the global folder.
            clearCache();
            project = null;
        }

        @Override
        public boolean isRunning() {
            return project != null;
        }
    }

    private class InternalWorkspaceListener extends WorkspaceListenerAdapter {

        @Override
        public void projectClosed( Project project ) {
            // remove returns the loader it dropped, which is then released.
            if( projectClassLoaders.containsKey( project ) )
                projectClassLoaders.remove( project ).release();
        }
    }
}
