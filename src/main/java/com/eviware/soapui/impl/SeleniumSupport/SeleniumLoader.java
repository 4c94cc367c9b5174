/*
 * Registers the classes found on the SoapUI extension class path as completion types, once per
 * JVM, and can supply a default proxy selector when none is set. loadTypes passes each jar to the
 * JarManager as a class file source and walks the jar's package tree through the recursive
 * addTypesFromMap, which registers each class with the completion provider. fixProxySelector and
 * unfixProxySelector share static fields, so unfixProxySelector only undoes a selector that
 * fixProxySelector installed.
 */
package com.eviware.soapui.impl.SeleniumSupport;

import com.eviware.fife.rsta.ac.java.JarManager;
import com.eviware.fife.rsta.ac.java.buildpath.JarLibraryInfo;
import com.eviware.fife.rsta.ac.js.SourceCompletionProvider;
import com.eviware.fife.rsta.ac.js.ast.type.TypeDeclaration;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUICore;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import sun.net.spi.DefaultProxySelector;

public class SeleniumLoader {

    /**
     * Set only after every URL and the JRE have been added, so a call that fails or finds no core
     * leaves it false and the next call tries again.
     */
    private static boolean typesLoaded = false;
    /**
     * True only while a selector installed by fixProxySelector is in place; originalProxySelector
     * holds the default seen when fixProxySelector last ran.
     */
    private static boolean proxyFixed = false;
    private static ProxySelector originalProxySelector;

    public static boolean loadTypes(JarManager jarManager, SourceCompletionProvider provider) {
        if (typesLoaded) {
            return true;
        }

        try {
            SoapUICore core = SoapUI.getSoapUICore();
            if (core == null) {
                return false;
            }
            URL[] urls;
            for (URL soapUIURL : urls = core.getExtensionClassLoader().getURLs()) {

                // The URL path is percent-decoded, so a space stored as %20 becomes a real space
                // before the path is handed to JarLibraryInfo.
                String path = URLDecoder.decode(soapUIURL.getFile(), "UTF-8");
                JarLibraryInfo info = new JarLibraryInfo(path);
                jarManager.addClassFileSource(info);

                TreeMap packageMap = info.createPackageMap();
                String packageName = "";
                // An empty starting prefix keeps top-level package names free of a leading dot.
                addTypesFromMap(packageName, packageMap, provider);
            }
            jarManager.addCurrentJreClassFileSource();
        } catch (IOException e) {
            // The error is printed and false returned without setting typesLoaded.
            e.printStackTrace();
            return false;
        }
        typesLoaded = true;
        return true;
    }

    public void fixProxySelector() {
        originalProxySelector = ProxySelector.getDefault();
        // Only an absent default is replaced; an existing selector is left in place and proxyFixed
        // stays false.
        if (originalProxySelector == null) {
            ProxySelector.setDefault(new DefaultProxySelector());
            proxyFixed = true;
        }
    }

    public void unfixProxySelector() {
        if (proxyFixed) {
            ProxySelector.setDefault(originalProxySelector);
            proxyFixed = false;
        }
    }

    /**
     * A package map maps a name either to a nested TreeMap for a subpackage or to null for a
     * class. For {com={foo={Bar=null}}} it recurses with "com", then "com.foo", and registers Bar
     * under the package "com.foo".
     */
    private static void addTypesFromMap(String packageName, TreeMap packageMap, SourceCompletionProvider provider) {
        for (Object o : packageMap.entrySet()) {
            StringBuilder nextPackage = new StringBuilder(packageName);

            String s = (String) ((Map.Entry<?, ?>) o).getKey();
            TreeMap nextMap = (TreeMap) ((Map.Entry<?, ?>) o).getValue();
            if (nextMap == null) {
                provider.getTypesFactory().addType(s, new TypeDeclaration(packageName, s, s, false, true));
            } else {
                if (nextPackage.length() > 0) {
                    nextPackage.append('.');
                }
                nextPackage.append(s);
                addTypesFromMap(nextPackage.toString(), nextMap, provider);
            }
        }
    }
}
