/*
 * Groovy class loader that puts a script library folder on its classpath and clears its
 * compiled-class cache when a .groovy file under that folder is added or changed. The constructor
 * resolves the folder and, unless auto-sync is off, starts a thread that calls syncExternalClasses
 * every five seconds. syncTime records the last completed scan and lastUpdateTime the last cache
 * reset. Other components compare these values with times they stored earlier to decide whether to
 * reload. Subclasses can change the folder through getScriptsFolder and stop the polling through
 * isRunning.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringList;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyResourceLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoapUIGroovyClassLoader extends GroovyClassLoader implements Runnable {
    /**
     * Maps each .groovy file's absolute path to the modification time seen at the previous scan.
     * Entries are never removed, so a deleted file keeps its last entry.
     */
    private Map<String, Long> fileModifiedTimes = new HashMap<String, Long>();
    private long lastUpdateTime;
    /**
     * Stays zero until the first scan completes. While it is zero, changed files only set
     * baselines and do not reset the cache unless the sync is forced.
     */
    private long syncTime = 0;

    public SoapUIGroovyClassLoader( ClassLoader classLoader, boolean noAutoSync ) {
        super( classLoader );
        // Asks GroovyClassLoader to recompile a source whose file is newer than the class loaded
        // from it.
        setShouldRecompile( true );

        File scriptsFolder = getScriptsFolder();
        // Only an existing directory goes on the classpath. A missing folder is just logged, and a
        // later sync adds it once it appears and contains changed scripts.
        if( scriptsFolder != null && scriptsFolder.exists() && scriptsFolder.isDirectory() ) {
            addClasspath( scriptsFolder.getAbsolutePath() );
            setResourceLoader( new SoapUIGroovyResourceLoader( scriptsFolder ) );
            SoapUIProGroovyScriptEngineFactory.log.debug(
                    "Setting Script Library to [" + scriptsFolder.getAbsolutePath() + "]" );
        } else if( scriptsFolder != null ) {
            SoapUIProGroovyScriptEngineFactory.log.warn( "Missing scripts folder [" + scriptsFolder.getAbsolutePath() + "]" );
        }

        // With noAutoSync there is no polling thread, so scans happen only through explicit
        // syncExternalClasses calls.
        if( !noAutoSync ) {
            Thread thread = new Thread( this, "SoapUIGroovyClassLoader" );
            thread.start();
        }
    }

    protected File getScriptsFolder() {
        // The system property takes precedence over the "Script Library" setting. The value is
        // property-expanded, and null or empty falls back to the relative path "scripts", so this
        // never returns null.
        String scriptsPath = System.getProperty( "soapui.scripting.library",
                SoapUI.getSettings().getString( "Script Library", null ) );
        scriptsPath = PropertyExpander.expandProperties( scriptsPath );
        if (StringUtils.isNullOrEmpty(scriptsPath))
        {
        	scriptsPath = "scripts";
        }
        return new File( scriptsPath );
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void run() {
        try {
            // The first scan runs about ten seconds after start: one initial sleep plus one loop
            // sleep. The loop ends when isRunning turns false, or when any Throwable is logged
            // here, which stops polling for good.
            Thread.sleep( 5000 );

            while( isRunning() ) {
                Thread.sleep( 5000 );
                syncExternalClasses( false );
            }
        }
        catch( Throwable e ) {
            SoapUI.logError( e );
        }
    }

    public boolean isRunning() {
        // The base loader always reports running, so its polling thread lives as long as the
        // process.
        return true;
    }

    /**
     * Synchronized so that the polling thread and explicit callers never update fileModifiedTimes
     * and the cache at the same time.
     */
    public synchronized void syncExternalClasses( boolean force ) {
        try {
            File scriptsFolder = getScriptsFolder();
            StringList reload = new StringList();

            if( scriptsFolder != null && scriptsFolder.exists() && scriptsFolder.isDirectory() ) {
                for( File f : listGroovyFiles( scriptsFolder ) ) {
                    try {
                        String name = f.getAbsolutePath();
                        long lastModified = f.lastModified();

                        Long lastSyncTime = fileModifiedTimes.get( name );
                        // A file counts as changed when it is new to the map or its modification
                        // time is later than the recorded one.
                        if( lastSyncTime == null || lastSyncTime < lastModified ) {
                            reload.add( f.getAbsolutePath() );
                            if( syncTime > 0 ) {
                                SoapUIProGroovyScriptEngineFactory.log.info( name + " is new or has changed, reloading..." );
                            }
                        }

                        // The new time is recorded even when no reset follows, so the baseline
                        // advances on the first scan as well.
                        fileModifiedTimes.put( name, lastModified );
                    }
                    catch( Exception e ) {
                        SoapUI.logError( e );
                    }
                }

                // Example: on the first unforced scan three files are seen with syncTime 0, so
                // nothing is reset. After one file is edited, a later scan finds one change with
                // syncTime > 0, logs "1 modified file" and clears the cache.
                if( reload.size() > 0 && ( force || syncTime > 0 ) ) {
                    // Locks GroovyClassLoader's class cache so that no class is cached while the
                    // folder is added and the cache is cleared.
                    synchronized( classCache ) {
                        SoapUIProGroovyScriptEngineFactory.log.info( "Resetting groovy class cache due to " + reload.size()
                                + " modified file" + ( reload.size() == 1 ? "" : "s" ) );

                        // The folder may have been missing or different when the loader was built,
                        // so it is added to the classpath now if its URL is not yet present.
                        if( !Arrays.asList( getURLs() ).contains( scriptsFolder.toURI().toURL() ) ) {
                            addClasspath( scriptsFolder.getAbsolutePath() );
                            setResourceLoader( new SoapUIGroovyResourceLoader( scriptsFolder ) );
                            SoapUIProGroovyScriptEngineFactory.log.info(
                                    "Adding Script Library at [" + scriptsFolder.getAbsolutePath() + "]" );
                        }

                        // Clearing the cache makes the next load recompile from source.
                        // lastUpdateTime tells the script engines that they must reset.
                        clearCache();
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }

            // Reached only when the scan did not throw, and also when the folder is missing. After
            // the first successful call, later changes therefore trigger resets.
            syncTime = System.currentTimeMillis();
        }
        catch( Exception e ) {
            SoapUI.logError( e );
        }
    }

    public long getLastUpdateTime(){
      return lastUpdateTime;
    }

    /**
     * Recursively collects .groovy files. listFiles returns null for an unreadable directory,
     * which contributes no files.
     */
    private File[] listGroovyFiles( File root ) {
        List<File> list = new ArrayList<File>();
        File[] files = root.listFiles();

        if(files == null)
            return new File[0];

        for( File f : files ) {
            if( f.isDirectory() ) {
                list.addAll( Arrays.asList( listGroovyFiles( f ) ) );
            } else {
                if( f.getAbsolutePath().endsWith( ".groovy" ) )
                    list.add( f );
            }
        }

        return list.toArray( new File[list.size()] );
    }

    private final class SoapUIGroovyResourceLoader implements GroovyResourceLoader {
        private final File scriptsFolder;

        private SoapUIGroovyResourceLoader(File scriptsFolder) {
            this.scriptsFolder = scriptsFolder;
        }

        /**
         * Maps a class name such as "util.Helper" to <folder>/util/Helper.groovy and returns null
         * when that file does not exist.
         */
        public URL loadGroovySource( String filename ) throws MalformedURLException {
            // check for class
            File file = new File( scriptsFolder, filename.replace( '.', File.separatorChar ) + ".groovy" );
            return file.exists() ? file.toURI().toURL() : null;
        }
    }
}
