/*
 * Imports an API definition from a URL without user interaction by trying every importer the
 * registered factories provide. Importers that say they accept the URL are tried first and the
 * rest after them, each group in registry order; the first import that does not throw wins. Error
 * dialogs are suppressed for the whole attempt and restored afterwards.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.actions.SilentApiImporter;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.UnsupportedDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SilentApiImporterFacade {
    public static final Logger log = LoggerFactory.getLogger(SilentApiImporterFacade.class);

    public static Collection<Interface> importApis(URL url, WsdlProject project) {
        ImporterCollection factories = createImporterCollection(url);
        // Restored in the finally block, so dialogs come back whether an import returns or both
        // loops run out.
        UISupport.suppressErrorDialogs();
        try {
            for (SilentApiImporter importer : factories.acceptingImporters) {
                try {
                    return importer.importApi(url, project);
                } catch (Exception e) {
                    log.debug("Import method {} accepted URL {} but couldn't parse its contents - proceeding", importer,
                            url);
                }
            }
            // Importers that rejected the URL are still tried, so a definition can import even
            // when no importer claims its URL.
            for (SilentApiImporter importer : factories.rejectingImporters) {
                try {
                    return importer.importApi(url, project);
                } catch (Exception e) {
                    log.debug("Import method {} couldn't parse definition at {} - proceeding", importer, url);
                }
            }
        } finally {
            UISupport.restoreDialogs();
        }
        // Reached only when every importer threw, or when no factory is registered.
        throw new UnsupportedDefinitionException("Couldn't parse the format of the definition at " + url);
    }

    /**
     * Lists one format name per registered factory, in registry order.
     */
    public static List<String> getSupportedFormatNames() {
        List<String> formats = new ArrayList<>();
        for (SilentApiImporterFactory factory : loadFactories()) {
            formats.add(factory.getFormatName());
        }
        return formats;
    }

    private static ImporterCollection createImporterCollection(URL url) {
        List<SilentApiImporterFactory> factories = loadFactories();

        List<SilentApiImporter> accepting = new ArrayList<>();
        List<SilentApiImporter> rejecting = new ArrayList<>();
        for (SilentApiImporterFactory factory : factories) {
            // Each call creates fresh importers, one per factory, and splits them by acceptsURL.
            SilentApiImporter importer = factory.createSilentImporter();
            if (importer.acceptsURL(url)) {
                accepting.add(importer);
            } else {
                rejecting.add(importer);
            }
        }
        return new ImporterCollection(accepting, rejecting);
    }

    private static List<SilentApiImporterFactory> loadFactories() {
        return SoapUI.getSoapUICore().getFactoryRegistry()
                .getFactories(SilentApiImporterFactory.class);
    }

    /**
     * Holds the two lists built by createImporterCollection for one URL.
     */
    private static class ImporterCollection {
        private final List<SilentApiImporter> acceptingImporters;
        private final List<SilentApiImporter> rejectingImporters;

        public ImporterCollection(List<SilentApiImporter> acceptingImporters,
                                  List<SilentApiImporter> rejectingImporters) {
            this.acceptingImporters = acceptingImporters;
            this.rejectingImporters = rejectingImporters;
        }
    }
}
