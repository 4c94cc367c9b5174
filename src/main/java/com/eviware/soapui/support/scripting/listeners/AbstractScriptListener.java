/*
 * Base for listeners that pass each event to an instance of the class named by the "groovyClass"
 * attribute of their configuration, loaded through the shared Groovy loader. init must run before
 * the first syncClass call, because the class name is read from the stored config.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.config.SoapUIListenerConfig;
import com.eviware.soapui.support.listener.InitializableListener;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;

import java.net.URL;
import java.net.URLClassLoader;

import org.w3c.dom.Element;

public abstract class AbstractScriptListener<T> implements InitializableListener {
   private long lastSyncTime;
   private T listener;
   private SoapUIListenerConfig config;

   protected T syncClass() throws Throwable
   {
      SoapUIGroovyClassLoader classLoader = SoapUIProCore.getSoapUIGroovyClassLoader();
      // Reloads when the loader has scanned since the last load. While the loader has never
      // scanned (sync time 0), every call builds a new instance.
      if( classLoader.getSyncTime() > lastSyncTime || classLoader.getSyncTime() == 0 )
      {
         String className = ((Element)config.getDomNode()).getAttribute( "groovyClass" ); 
         Class<?> clazz = Class.forName( className, true,
               new URLClassLoader( new URL[0], classLoader ) );
         
         // Each reload creates a new delegate instance, so any state the previous instance held is
         // not carried over.
         listener = (T) clazz.newInstance();
         // The loaded class gets this listener's configuration if it is itself initializable.
         if ( listener instanceof InitializableListener )
         {
            ( ( InitializableListener )listener ).init( config );
         }
         lastSyncTime = classLoader.getSyncTime();
      }
      return( T )listener;
   }
   
   public void init( SoapUIListenerConfig config )
   {
      this.config = config;
   }
}
