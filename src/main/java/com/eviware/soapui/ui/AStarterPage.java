/*
 * Builds a StarterPage. withTitleAndUrl creates the builder, and the other with methods set
 * optional values and return the same builder for chaining. build hands the collected values to
 * StarterPage. Each builder starts with the three default JavaScript handlers, so the order of
 * withoutStandardJavaScriptHandlers and withJavaScriptHandlers calls decides which handlers
 * remain.
 */
package com.eviware.soapui.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AStarterPage {
    /**
     * Filled once when the class loads and copied into every builder, so one page's changes to its
     * map don't touch the defaults, though all pages share these handler instances.
     */
    private static final Map<String, Object> defaultJavaScriptHandlers = new HashMap<>();

    static {
        defaultJavaScriptHandlers.put("templateProjectCreator", new TemplateProjectCreator());
        defaultJavaScriptHandlers.put("newProjectCreator", new NewProjectCreator());
        defaultJavaScriptHandlers.put("sampleProjectImporter", new DefaultSampleProjectImporter());
    }

    private String title;
    private String description;
    private URL url;
    private Map<String, Object> javaScriptHandlers = new HashMap<>();
    private String moduleId;
    private URL backupUrl;

    private AStarterPage() {
        javaScriptHandlers.putAll(defaultJavaScriptHandlers);
    }

    public static AStarterPage withTitleAndUrl(String title, URL url) {
        AStarterPage builder = new AStarterPage();
        builder.title = title;
        builder.url = url;
        return builder;
    }

    public AStarterPage withDescription(String description) {
        this.description = description;
        return this;
    }

    public AStarterPage withModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public AStarterPage withoutStandardJavaScriptHandlers() {
        // Removal is by key, so a custom handler added earlier under a default name is removed
        // too, while handlers added after this call are kept.
        Set<String> defaultKeys = defaultJavaScriptHandlers.keySet();
        for (String key : defaultKeys) {
            javaScriptHandlers.remove(key);
        }
        return this;
    }

    public AStarterPage withJavaScriptHandlers(Map<String, Object> handlers) {
        javaScriptHandlers.putAll(handlers);
        return this;
    }

    public AStarterPage withBackupUrl(URL backupUrl) {
        this.backupUrl = backupUrl;
        return this;
    }

    public StarterPage build() {
        return new StarterPage(title, description, url, moduleId, javaScriptHandlers, backupUrl);
    }
}
