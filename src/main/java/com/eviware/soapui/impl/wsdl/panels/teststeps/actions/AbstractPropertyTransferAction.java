/*
 * Base for actions that create a property transfer from the node selected in an outline editor.
 * actionPerformed and the public createTransfer both look up the selected node and do nothing when
 * there is none; the public variant returns false in that case. Otherwise they delegate to the
 * abstract createTransfer, and actionPerformed passes null for the name and source path. The
 * dialog and the path-language fields are state that subclasses fill and SelectSourcePathAction
 * updates.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.x.form.XFormDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractPropertyTransferAction extends AbstractAction {
	/**
	 * Labels and value keys for the transfer form, e.g. SOURCE_PATH is used to read and write the
	 * source path field of dialog.
	 */
	protected static final String TRANSFER_STEP = "Property Transfer";
	protected static final String SOURCE_PATH = "Source Path";
	protected static final String TARGET_PATH = "Target Path";
	protected static final String OPEN_EDITOR = "Open Editor";

	protected static final String TRANSFER_NAME = "Transfer Name";

	protected XmlOutlineEditorView outlineEditor;
	/**
	 * Must refer to the open form before SelectSourcePathAction runs, since it reads and writes
	 * SOURCE_PATH on it.
	 */
	protected XFormDialog dialog;
	protected PathLanguage sourcePathLanguage;
	protected PathLanguage targetPathLanguage;

	protected AbstractPropertyTransferAction(XmlOutlineEditorView outlineEditor) {
		super("Property...");
		this.outlineEditor = outlineEditor;
	}

	public void actionPerformed(ActionEvent event) {
		OutlineTreeNode node = getSelectedNode();

		if (node == null) {
			return;
		}

		createTransfer(node, null, null);
	}

	public boolean createTransfer(String transferName, String sourcePath) {
		OutlineTreeNode selectedNode = getSelectedNode();
		if (selectedNode == null) {
			return false;
		}
		return createTransfer(selectedNode, transferName, sourcePath);
	}

	protected abstract boolean createTransfer(OutlineTreeNode selectedNode, String transferName, String sourcePath);

	public OutlineTreeNode getSelectedNode() {
		return outlineEditor.getSelectedTreeNode();
	}

	private class SelectSourcePathAction extends AbstractAction {
		public SelectSourcePathAction() {
			putValue(SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
			putValue(SHORT_DESCRIPTION, "Select the source path (e.g. XPath) to transfer from");
		}

		public void actionPerformed(ActionEvent e) {
			EditorDocument document = outlineEditor.getDocument();
			String content = document.getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
			PathLanguage language = PathLanguage.forContent(content);
			// When no path language is detected for the raw content, the action does nothing.
			if (language != null) {
				String title = "Select Source " + language;
				String message = "Select the source " + language + " to transfer from";

				// The dialog is seeded with the path already in the form so the user can refine
				// it.
				String path = NodePathSelectDialog.selectNodePath(title, message, content, dialog
						.getValue(SOURCE_PATH), language);

				// A null result means no path was chosen, so the form value and sourcePathLanguage
				// stay unchanged.
				if (path != null) {
					dialog.setValue(SOURCE_PATH, path);
					sourcePathLanguage = language;
				}
			}
		}
	}
}
