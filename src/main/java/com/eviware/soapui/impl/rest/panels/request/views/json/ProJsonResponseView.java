/*
 * Extends the JSON response view's context menu with validate, format, clear, find/replace,
 * go-to-line, line-number and save actions, and each one runs a license check before doing
 * anything. buildPopup drives the setup in a fixed order. The parent builds its menu, the actions
 * are created, separators and any item labelled "Clear" are stripped, the new items are inserted,
 * shortcuts are bound on the text area, and a listener updates the clear action each time the menu
 * opens. The action fields are shared between these steps, so createActions must run before
 * populateMenu and registerKeyBindings.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.actions.EnableLineNumbersAction;
import com.eviware.soapui.support.xml.actions.FindAndReplaceAction;
import com.eviware.soapui.support.xml.actions.GoToLineAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.groovy.JsonSlurper;

import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class ProJsonResponseView extends JsonResponseView {
    /**
     * Message bundle for this class; checkLicense reads its error text from here.
     */
    public static final MessageSupport messages = MessageSupport.getMessages(ProJsonResponseView.class);

    /**
     * This label matches the parent's existing clear item so it can be removed, and it also names
     * the replacement action, so both must keep the same text.
     */
    public static final String CLEAR_ACTION_NAME = "Clear";

    /**
     * These are rebuilt on each buildPopup call and shared by the menu and the key bindings, so a
     * menu click and its shortcut fire the same action instance.
     */
    private ValidateJsonAction validateAction;
    private FindAndReplaceAction findReplaceAction;
    private SaveJsonTextAreaAction saveAction;
    private FormatJsonAction formatAction;
    private GoToLineAction goToLineAction;
    private EnableLineNumbersAction lineNumbersAction;
    private JsonClearAction clearAction;

    public ProJsonResponseView(AbstractHttpXmlRequestDesktopPanel.HttpResponseMessageEditor httpResponseMessageEditor, HttpRequestInterface<?> httpRequestInterface) {
        super(httpResponseMessageEditor, httpRequestInterface);
    }

    @Override
    protected void buildPopup(JPopupMenu result, RSyntaxTextArea textArea) {
        // The parent's items must exist first, because the removal and the insert positions below
        // operate on them.
        super.buildPopup(result, textArea);
        createActions(textArea);
        // Removal runs before populating, so the separators added later and the new clear item are
        // not swept away.
        removeSeparatorsAndClearItems(result);
        populateMenu(result);
        registerKeyBindings(textArea);
        // The listener re-reads editability each time the menu opens, so the clear action follows
        // the text area's current state rather than its state at build time.
        result.addPopupMenuListener(new InternalPopupMenuListener(textArea));
    }

    private void createActions(RSyntaxTextArea textArea) {
        validateAction = new ValidateJsonAction(textArea, "Validate");
        // These library actions are subclassed only to run the license check first; when the check
        // fails it shows its error and the action does nothing.
        findReplaceAction = new FindAndReplaceAction(textArea, false, "Find / Replace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (checkLicense()) return;
                super.actionPerformed(e);
            }
        };
        saveAction = new SaveJsonTextAreaAction(textArea, "Save");
        formatAction = new FormatJsonAction(textArea, "Format JSON");
        lineNumbersAction = new EnableLineNumbersAction(getScrollPane(), "Toggle Line Numbers") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (checkLicense()) return;
                super.actionPerformed(e);
            }
        };
        goToLineAction = new GoToLineAction(textArea, "Go To Line") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (checkLicense()) return;
                super.actionPerformed(e);
            }
        };
        clearAction = new JsonClearAction();
    }

    private void removeSeparatorsAndClearItems(JPopupMenu result) {
        // Iterating from the end lets items be removed without shifting indexes still to be
        // visited; for example, removing index 3 of 5 leaves indexes 0 to 2 in place.
        for (int i = result.getComponentCount() - 1; i >= 0; i--) {
            final Component component = result.getComponent(i);
            if ((component instanceof JSeparator) || isClearItem(component)) {
                result.remove(component);
            }
        }
    }

    private boolean isClearItem(Component component) {
        // This matches any button, such as a menu item, whose text is exactly "Clear", with the
        // same case and no extra whitespace.
        if ((component instanceof AbstractButton) && (CLEAR_ACTION_NAME.equals(((AbstractButton) component).getText()))) {
            return true;
        }
        return false;
    }

    private void populateMenu(JPopupMenu result) {
        // Validate and format go to the top, and clear goes just before the last item; with 6
        // items at that point it lands at index 5, ahead of the former last item.
        result.insert(validateAction, 0);
        result.insert(formatAction, 1);
        result.insert(clearAction, result.getComponentCount() - 1);
        // The remaining actions are appended after the parent's items in three groups, separated
        // by separators.
        result.addSeparator();
        result.add(findReplaceAction);
        result.addSeparator();
        result.add(goToLineAction);
        result.add(lineNumbersAction);
        result.addSeparator();
        result.add(saveAction);
    }

    private void registerKeyBindings(RSyntaxTextArea textArea) {
        // Putting these in the text area's input map makes the keys fire the actions whenever the
        // text area has focus, whether or not the menu is open.
        if (UISupport.isMac()) {
            textArea.getInputMap().put(KeyStroke.getKeyStroke("shift meta V"), validateAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("meta F"), findReplaceAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("meta S"), saveAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control L"), lineNumbersAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control G"), goToLineAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("shift meta F"), formatAction);
        } else {
            textArea.getInputMap().put(KeyStroke.getKeyStroke("alt V"), validateAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl F"), findReplaceAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("ctrl S"), saveAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("alt L"), lineNumbersAction);
            // Go To Line is bound to control G on both platforms.
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control G"), goToLineAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("alt F"), formatAction);
        }
    }

    // Shows an error and returns true when the user has no license for this feature.
    private static boolean checkLicense() {
        // Every action calls this first, so the license is checked on each use rather than once
        // when the menu is built.
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(messages.get("ProJsonResponseView.NoLicenseError"));
            return true;
        }
        return false;
    }

    /**
     * Parses the whole text and reports either success or the parser's error in a dialog; it never
     * changes the text.
     */
    private final class ValidateJsonAction extends AbstractAction {
        private final RSyntaxTextArea textArea;

        public ValidateJsonAction(RSyntaxTextArea textArea, String actionCommand) {
            super(actionCommand);
            this.textArea = textArea;

            if (UISupport.isMac()) {
                putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("shift meta V"));
            } else {
                putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("alt V"));
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (checkLicense()) return;
            try {
                // Input that parses to nothing or to a JSON null is reported as incorrect rather
                // than valid.
                JSON json = (JSON) new JsonSlurper().parseText(textArea.getText());
                if (null == json || (json instanceof JSONNull)) {
                    UISupport.showErrorMessage("Incorrect JSON string");
                    return;
                }
                UISupport.showInfoMessage("Validation OK");
            } catch (JSONException jsonException) {
                String msg = jsonException.getMessage();

                // Long parser messages are cut so the dialog stays readable; a 250-character
                // message becomes its first 196 characters plus "...", 199 in all, while the full
                // exception still goes to the log.
                if (msg.length() > 200) {
                    msg = msg.substring(0, 196) + "...";
                }

                UISupport.showErrorMessage(msg);
                SoapUI.logError(jsonException);
            }
        }
    }

    /**
     * Writes the text area's contents to a file the user picks; the menu label is always "Save
     * as...", and the constructor's argument becomes the suggested file name.
     */
    private final class SaveJsonTextAreaAction extends AbstractAction {
        private final RSyntaxTextArea textArea;
        private String defaultName;
        private final Logger logger = Logger.getLogger(SaveJsonTextAreaAction.class);

        public SaveJsonTextAreaAction(RSyntaxTextArea textArea, String actionCommand) {
            super("Save as...");
            this.textArea = textArea;
            defaultName = actionCommand;

            if (UISupport.isMac()) {
                putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("menu S"));
            } else {
                putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("ctrl S"));
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (checkLicense()) return;
            File file = UISupport.getFileDialogs().saveAs(this, defaultName, ".json", "JSON Files (*.json)", null);
            // If no file is chosen, nothing is written.
            if (file == null) {
                return;
            }

            FileWriter fileWriter = null;
            try {
                // FileWriter uses the platform default charset and overwrites any existing content
                // in the file.
                fileWriter = new FileWriter(file);
                fileWriter.write(textArea.getText());
                fileWriter.close();
                logger.info("JSON written to [" + file.getAbsolutePath() + "]");
            } catch (IOException e1) {
                // I/O failures are shown to the user rather than thrown, so they do not propagate
                // out of the action.
                UISupport.showErrorMessage("Error saving json to file: " + e1.getMessage());
            } finally {
                // The writer is closed here even when writing fails; an error from this close is
                // only logged.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        SoapUI.logError(e1);
                    }
                }
            }
        }
    }

    /**
     * Replaces the text with a pretty-printed form indented 3 spaces per level, then moves the
     * caret to the start.
     */
    private final class FormatJsonAction extends AbstractAction {
        private final Logger logger = Logger.getLogger(FormatJsonAction.class);
        private final RSyntaxTextArea textArea;

        public FormatJsonAction(RSyntaxTextArea textArea, String actionCommand) {
            super(actionCommand);
            this.textArea = textArea;
            putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon("/format_json.png"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Pretty-prints the json");

            if (UISupport.isMac()) {
                putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("shift meta F"));
            } else {
                putValue(AbstractAction.ACCELERATOR_KEY, UISupport.getKeyStroke("alt F"));
            }
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            if (checkLicense()) return;
            try {
                JSON json = new JsonUtil().parseTrimmedText(textArea.getText());
                textArea.setText(json.toString(3));
                textArea.setCaretPosition(0);
            } catch (Exception ex) {
                logger.error(ex.getMessage());
            }
        }
    }

    /**
     * Replaces the parent's clear item; after the license check it empties the content editor, and
     * InternalPopupMenuListener sets its enabled state.
     */
    private final class JsonClearAction extends AbstractAction {

        public JsonClearAction() {
            super(CLEAR_ACTION_NAME);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (checkLicense()) return;
            getContentEditor().setText("");
        }
    }

    private class InternalPopupMenuListener implements PopupMenuListener {
        private final RSyntaxTextArea textArea;

        public InternalPopupMenuListener(RSyntaxTextArea textArea) {
            this.textArea = textArea;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // On a read-only text area, clear is disabled so the menu does not offer an edit the
            // area would not allow.
            clearAction.setEnabled(textArea.isEditable());
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {

        }
    }

}
