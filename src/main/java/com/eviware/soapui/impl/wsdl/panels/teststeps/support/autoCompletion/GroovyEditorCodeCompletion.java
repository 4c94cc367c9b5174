/*
 * Adds JavaScript-style code completion to an RSyntaxTextArea, using a chosen global class whose
 * static fields become predefined script variables. A constructor picks that class, either given
 * directly or matched against a GroovyEditorModel. configure then makes it the provider's self
 * type, registers its fields and a com root as system variables, and installs on the editor.
 * update repeats the matching and registration for a new model without reinstalling, and release
 * uninstalls.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion;

import com.eviware.fife.rsta.ac.js.JavaScriptCompletionProvider;
import com.eviware.fife.rsta.ac.js.JavaScriptLanguageSupport;
import com.eviware.fife.rsta.ac.js.JsErrorParser;
import com.eviware.fife.rsta.ac.js.SourceCompletionProvider;
import com.eviware.fife.rsta.ac.js.ast.JavaScriptVariableDeclaration;
import com.eviware.fife.rsta.ac.js.ast.jsType.JavaScriptType;
import com.eviware.fife.rsta.ac.js.ast.type.TypeDeclaration;
import com.eviware.fife.rsta.ac.js.completion.JSCompletion;
import com.eviware.soapui.impl.SeleniumSupport.SeleniumLoader;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.Releasable;

import java.util.Iterator;
import java.util.Map;

import javax.swing.KeyStroke;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GroovyEditorCodeCompletion extends JavaScriptLanguageSupport implements Releasable {

    private RSyntaxTextArea editor;
    private KeyStroke triggerKey;
    /**
     * Set only in createJavaScriptCompletionProvider and read by every other method, so it must
     * exist before getGlobalClass or configure runs.
     */
    public JavaScriptCompletionProvider completionProvider;

    public GroovyEditorCodeCompletion(RSyntaxTextArea editor, Class globalClass, KeyStroke triggerKey) {
        setErrorParser(JsErrorParser.JSHINT);
        setECMAVersion(SoapUITypeDeclarations.class.getName(), getJarManager());
        configure(editor, globalClass, triggerKey);
    }

    public GroovyEditorCodeCompletion(RSyntaxTextArea editor, GroovyEditorModel model, KeyStroke triggerKey) {
        setErrorParser(JsErrorParser.JSHINT);
        setECMAVersion(SoapUITypeDeclarations.class.getName(), getJarManager());
        configure(editor, getGlobalClass(model), triggerKey);
    }

    /**
     * Picks the first entry of SoapUITypeDeclarations.globalClasses whose completion map matches
     * the model's keywords; a null model, or no match, yields SoapUIGlobal_Default.
     */
    public Class getGlobalClass(GroovyEditorModel model) {
        if (model == null)
            return SoapUIGlobal_Default.class;
        for (Class globalClass : SoapUITypeDeclarations.globalClasses) {
            SourceCompletionProvider provider = completionProvider.getProvider();
            TypeDeclaration globalType = provider.getTypesFactory().getTypeDeclaration(globalClass.getSimpleName());
            JavaScriptType type = provider.getJavaScriptTypesFactory().getCachedType(globalType, getJarManager(), provider, "");
            if (type == null)
                continue;
            Map<String, JSCompletion> completions = type.getMethodFieldCompletions();
            String[] keywords = model.getKeywords();
            // Requiring equal counts rejects supersets: three keywords never match a type with
            // four completions, even if all three are among them.
            boolean ok = completions.size() == keywords.length;
            if (ok) {
                for (String key : keywords) {
                    JSCompletion completion = completions.get(key);

                    if (completion == null) {
                        ok = false;
                        break;
                    }
                    // Checking the type as well as the name tells apart globals with the same
                    // field names, such as the JMS editor globals, which differ only in the type
                    // of message.
                    if (!completion.getType(true).equalsIgnoreCase(model.getKeywordType(key))) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                return globalClass;
            }
        }
        return SoapUIGlobal_Default.class;
    }

    /**
     * triggerKey is stored before install(editor), and GrovyAutoCompletion.getDefaultTriggerKey
     * reads it from this field.
     */
    private void configure(RSyntaxTextArea editor, Class globalClass, KeyStroke triggerKey) {
        this.editor = editor;
        this.triggerKey = triggerKey;

        String self = globalClass.getSimpleName();

        completionProvider.getProvider().setSelf(self);

        setupVariables(self);

        setShowDescWindow(false);

        install(editor);
    }

    @Override
    public void release() {
        // The null check and the reset make repeated release calls do nothing.
        if (editor != null) {
            uninstall(editor);
            editor = null;
        }
    }

    /**
     * Reuses the installed editor and trigger key; only the self type and the system variables
     * change.
     */
    public void update(GroovyEditorModel model) {
        String self = getGlobalClass(model).getSimpleName();

        completionProvider.getProvider().setSelf(self);

        setupVariables(self);
    }

    private void setupVariables(String globalTypeName) {
        SourceCompletionProvider provider = completionProvider.getProvider();

        // Resetting first keeps the variables of a previously chosen global from surviving an
        // update.
        provider.getVariableResolver().resetSystemVariables();
        addSystemVariables(globalTypeName);

        // Adds com of type Com, so completion can follow com.eviware.soapui through the Com,
        // Eviware and Soap fields.
        addSystemVariable("com", "Com");
        SeleniumLoader.loadTypes(getJarManager(), provider);
    }

    /**
     * Registers every method or field completion of the named type as a system variable of that
     * completion's type, so a static field log declared as Logger becomes a script variable log.
     */
    public void addSystemVariables(String globalTypeName) {
        SourceCompletionProvider provider = completionProvider.getProvider();

        TypeDeclaration globalType = provider.getTypesFactory().getTypeDeclaration(globalTypeName);
        JavaScriptType type = provider.getJavaScriptTypesFactory().getCachedType(globalType, getJarManager(), provider, "");

        Map<String, JSCompletion> completions = type.getMethodFieldCompletions();

        Iterator<String> it = completions.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();
            JSCompletion completion = completions.get(name);

            addSystemVariable(name, completion.getType(true));
        }
    }

    public void addSystemVariable(String name, String type) {
        SourceCompletionProvider provider = completionProvider.getProvider();
        JavaScriptVariableDeclaration dec = new JavaScriptVariableDeclaration(name, Integer.MAX_VALUE, completionProvider.getProvider(), null);
        dec.setTypeDeclaration(provider.getTypesFactory().getTypeDeclaration(type));
        provider.getVariableResolver().addSystemVariable(dec);
    }

    @Override
    protected JavaScriptCompletionProvider createJavaScriptCompletionProvider() {
        // Keeps the provider so the rest of the class can reach its SourceCompletionProvider, and
        // turns on bean properties in its types factory.
        completionProvider = super.createJavaScriptCompletionProvider();
        completionProvider.getProvider().getJavaScriptTypesFactory().setUseBeanProperties(true);
        return completionProvider;
    }

    @Override
    public JavaScriptAutoCompletion createAutoCompletion(JavaScriptCompletionProvider provider, RSyntaxTextArea editor) {
        return new GrovyAutoCompletion(provider, editor);
    }

    /**
     * Completion popup that does not insert a single choice automatically and uses the trigger key
     * given to the enclosing constructor.
     */
    public class GrovyAutoCompletion extends JavaScriptAutoCompletion {
        public GrovyAutoCompletion(JavaScriptCompletionProvider provider, RSyntaxTextArea textArea) {
            super(provider, textArea);
            setAutoCompleteSingleChoices(false);
        }

        @Override
        public KeyStroke getDefaultTriggerKey() {
            return triggerKey;
        }
    }
}
