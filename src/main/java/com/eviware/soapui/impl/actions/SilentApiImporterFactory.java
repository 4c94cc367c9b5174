/*
 * Plugin factory that creates a silent importer and names the format it handles.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.plugins.SoapUIFactory;

public interface SilentApiImporterFactory extends SoapUIFactory {
    SilentApiImporter createSilentImporter();

    String getFormatName();
}
