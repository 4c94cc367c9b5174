/*
 * Swing action that links a Ctrl shortcut to Groovy code completion in an RSyntaxTextArea:
 * Ctrl+Period on Mac, Ctrl+Space elsewhere. initialize must run before update or actionPerformed.
 * It stores the text area and builds the GroovyEditorCodeCompletion with an equal keystroke.
 * actionPerformed then passes the event on to the area's "AutoComplete" action.
 */
package com.eviware.soapui.support.actions;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.autoCompletion.GroovyEditorCodeCompletion;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class CodeCompletionAction extends AbstractCodeCompletionAction {

    private RSyntaxTextArea textArea = null;

    private GroovyEditorCodeCompletion codeCompletion;

    public CodeCompletionAction() {
        putValue(NAME, "Code Completion");
        putValue(SHORT_DESCRIPTION, "Code Completion");
        putValue(ACCELERATOR_KEY, createAcceleratorKey());
    }

    private KeyStroke createAcceleratorKey() {
        int cc1;
        if (UISupport.isMac()) {
            cc1 = KeyEvent.VK_PERIOD;
            return KeyStroke.getKeyStroke(cc1, KeyEvent.CTRL_DOWN_MASK);
        } else {
            cc1 = KeyEvent.VK_SPACE;
            return KeyStroke.getKeyStroke(cc1, KeyEvent.CTRL_DOWN_MASK);
        }
    }

    public void initialize(RSyntaxTextArea textArea, GroovyEditorModel model) {
        this.textArea = textArea;
        codeCompletion = new GroovyEditorCodeCompletion(textArea, model, createAcceleratorKey());
    }

    /**
     * Throws NullPointerException if initialize has not run, since codeCompletion is only created
     * there; release, by contrast, checks for null first.
     */
    public void update(GroovyEditorModel model) {
        codeCompletion.update(model);
    }

    public void release() {
        if (codeCompletion != null) {
            codeCompletion.release();
        }
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        // When the text area's action map has no "AutoComplete" entry the event is silently
        // dropped.
        Action action = textArea.getActionMap().get("AutoComplete");
        if (action != null) {
            action.actionPerformed(e);
        }
    }
}
