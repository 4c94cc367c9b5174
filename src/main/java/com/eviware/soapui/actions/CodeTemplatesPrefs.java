/*
 * Shows a preferences page for editing the code templates held by RSyntaxTextArea's shared
 * template manager, with a template list on the left and a text editor on the right. setFormValues
 * fills the list straight from the manager, so selecting a template loads its text into the
 * editor, and each edit is written back into that same template object. Add and Delete change both
 * the list and the manager, and Restore resets the manager and reloads the list. getFormValues
 * then turns every static template in the manager into one XML map under the CodeTemplates
 * setting. getForm must run before setFormValues, since it creates the list and the editor.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

public class CodeTemplatesPrefs implements Prefs {
    private static final MessageSupport messages = MessageSupport.getMessages(CodeTemplatesPrefs.class);
    /**
     * Shows the selected template as one text, with a '|' marking where it splits into
     * before-caret and after-caret parts.
     */
    private JUndoableTextArea templateEditor;
    private JList templateList;
    /**
     * Enabled only while a template is selected; the list's selection listener switches it on and
     * off.
     */
    private JButton deleteButton;

    public SimpleForm getForm() {
        SimpleForm form = new SimpleForm();
        form.addComponent(createContentPanel());
        return form;
    }

    private JComponent createContentPanel() {
        JSplitPane splitPane = UISupport.createHorizontalSplit(createListPanel(), createEditorPanel());
        // Gives the list about 30% of the width and the editor the rest.
        splitPane.setDividerLocation(0.3);
        splitPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        splitPane.setPreferredSize(new Dimension(300, 350));
        return splitPane;
    }

    private Component createListPanel() {
        JPanel listPanel = new JPanel(new BorderLayout());
        templateList = new JList();
        templateList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                component.setText(new String(((CodeTemplate) value).getID()));
                return component;
            }

        });

        templateList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object value = templateList.getSelectedValue();
                // The cast assumes every listed template is a StaticCodeTemplate; a null selection
                // clears and disables the editor instead.
                StaticCodeTemplate staticCodeTemplate = (StaticCodeTemplate) value;
                if (staticCodeTemplate == null) {
                    templateEditor.setText("");
                    templateEditor.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    // The '|' marker is only added when there is text after the caret: for
                    // example, before "for (" and after ") {}" show as "for (|) {}", while a
                    // template holding only "println" shows as "println".
                    if (StringUtils.hasContent(staticCodeTemplate.getAfterCaretText())) {
                        templateEditor.setText(staticCodeTemplate.getBeforeCaretText() + "|"
                                + staticCodeTemplate.getAfterCaretText());
                    } else {
                        templateEditor.setText(staticCodeTemplate.getBeforeCaretText());
                    }

                    templateEditor.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            }
        });

        listPanel.add(createToolbar(), BorderLayout.NORTH);
        listPanel.add(new JScrollPane(templateList));
        return listPanel;
    }

    private JXToolBar createToolbar() {
        JXToolBar importToolBar = UISupport.createToolbar();
        importToolBar.addFixed(new JButton(new AddTemplateAction()));
        deleteButton = new JButton(new DeleteTemplateAction());
        deleteButton.setEnabled(false);
        importToolBar.addFixed(deleteButton);
        importToolBar.addFixed(new JButton(new RestoreTemplatesAction()));
        return importToolBar;
    }

    private Component createEditorPanel() {
        templateEditor = new JUndoableTextArea();
        templateEditor.setEnabled(false);
        // Every change to the editor text is parsed back into the selected template, so edits need
        // no separate save step.
        templateEditor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document doc) {
                StaticCodeTemplate source = (StaticCodeTemplate) templateList.getSelectedValue();
                if (source != null) {
                    String content = getText(doc);
                    // Only the first '|' splits the text; any later '|' stays part of the
                    // after-caret text.
                    int caretPos = content.indexOf('|');
                    if (caretPos == -1) {
                        source.setBeforeCaretText(content);
                        source.setAfterCaretText("");
                    } else {
                        source.setBeforeCaretText(content.substring(0, caretPos));
                        // A trailing marker, as in "abc|" where caretPos is 3 and the length is 4,
                        // leaves nothing after it, so the after-caret text is set empty instead of
                        // taking a substring.
                        if (caretPos < content.length() - 1) {
                            source.setAfterCaretText(content.substring(caretPos + 1));
                        } else {
                            source.setAfterCaretText("");
                        }
                    }

                }
            }
        });
        return UISupport.addTitledBorder(new JScrollPane(templateEditor), "Template code");
    }

    public void getFormValues(Settings settings) {
        StringToStringMap map = new StringToStringMap();
        // Reads from the manager rather than the list, which works because the list holds the
        // manager's own template objects and Add and Delete keep the two in step.
        CodeTemplate[] ctt = RSyntaxTextArea.getCodeTemplateManager().getTemplates();
        for (CodeTemplate template : ctt) {
            if (template instanceof StaticCodeTemplate) {
                StaticCodeTemplate staticTemplate = (StaticCodeTemplate) template;
                // The marker is written even when the after-caret text is empty, so a stored value
                // such as "abc|" keeps the same split format the editor uses.
                String code = staticTemplate.getBeforeCaretText() + "|" + staticTemplate.getAfterCaretText();
                // Each newline becomes a literal backslash followed by n, keeping the template on
                // one line in the stored map; the doubled escaping is needed because the
                // replacement string treats a backslash as special.
                code = code.replaceAll("\n", "\\\\n");
                map.put(new String(staticTemplate.getID()), code);
            }
        }

        settings.setString("CodeTemplates", map.toXml());
    }

    public String getTitle() {
        return messages.get("CodeTemplatesPrefs.Preferences.CodeTemplatesSetting");
    }

    public StringToStringMap getValues(Settings settings) {
        return null;
    }

    public void setFormValues(Settings settings) {
        DefaultListModel model = new DefaultListModel();
        // A fresh model is built on each call, which clears the current list selection.
        CodeTemplate[] ctt = RSyntaxTextArea.getCodeTemplateManager().getTemplates();
        for (CodeTemplate codeTemplate : ctt) {
            model.addElement(codeTemplate);
        }

        templateList.setModel(model);
    }

    public void storeValues(StringToStringMap values, Settings settings) {
    }

    private class AddTemplateAction extends AbstractAction {
        private AddTemplateAction() {
            super("Add");
        }

        public void actionPerformed(ActionEvent e) {
            String templateID = UISupport.prompt("Specify identifier of template", "Add Template", "");
            // Only a cancelled prompt, which returns null, stops here; any other text, including
            // an empty one, becomes a new template with no code.
            if (templateID == null) {
                return;
            }

            CodeTemplate template = new StaticCodeTemplate(templateID, "", "");
            // The template is added to both the manager and the list model, so getFormValues and
            // the list stay consistent.
            RSyntaxTextArea.getCodeTemplateManager().addTemplate(template);
            ((DefaultListModel) templateList.getModel()).addElement(template);
            // Selecting the new template loads it into the editor and enables editing and
            // deletion.
            templateList.setSelectedValue(template, true);
        }
    }

    private class RestoreTemplatesAction extends AbstractAction {
        private RestoreTemplatesAction() {
            super("Restore");

        }

        public void actionPerformed(ActionEvent e) {
            // With no templates there is nothing to remove, so FALSE is used without asking;
            // otherwise a null answer from the dialog is treated as cancel.
            Boolean removeExisting = RSyntaxTextArea.getCodeTemplateManager().getTemplates().length == 0 ? Boolean.FALSE
                    : UISupport.confirmOrCancel("Remove existing templates?", "Restore Code Templates");
            if (removeExisting == null) {
                return;
            }

            SoapUIProCore.getInstance().resetCodeTemplates(SoapUI.getSettings(), removeExisting, true);
            // Reloads the list so it shows the template objects the manager now holds.
            setFormValues(SoapUI.getSettings());
        }
    }

    private class DeleteTemplateAction extends AbstractAction {
        private DeleteTemplateAction() {
            super("Delete");
        }

        public void actionPerformed(ActionEvent e) {
            CodeTemplate selectedTemplate = (CodeTemplate) templateList.getSelectedValue();
            // Nothing happens without a selection or when the user declines.
            if (selectedTemplate != null && UISupport.confirm("Remove selected Template", "Remove Template")) {
                DefaultListModel listModel = (DefaultListModel) templateList.getModel();
                listModel.removeElement(selectedTemplate);

                // update manager
                CodeTemplate[] templates = new CodeTemplate[listModel.getSize()];
                // The manager's templates are replaced with whatever is left in the list, so the
                // list decides the new set.
                listModel.copyInto(templates);
                RSyntaxTextArea.getCodeTemplateManager().replaceTemplates(templates);
            }
        }
    }
}
