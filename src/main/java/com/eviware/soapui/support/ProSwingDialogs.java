/*
 * Swing dialogs with node path pickers: selectXPath and selectJsonPath both open
 * NodePathSelectDialog, differ only in the path language they pass, and return the dialog's
 * result.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.x.impl.swing.SwingDialogs;

import java.awt.Component;

public class ProSwingDialogs extends SwingDialogs {

    public ProSwingDialogs(Component parent) {
        super(parent);
    }

    public String selectXPath(String title, String message, String path, String initialValue) {
        return NodePathSelectDialog.selectNodePath(title, message, path, initialValue, PathLanguage.XPATH);
    }

    public String selectJsonPath(String title, String message, String path, String initialValue) {
        return NodePathSelectDialog.selectNodePath(title, message, path, initialValue, PathLanguage.JSONPATH);
    }
}
