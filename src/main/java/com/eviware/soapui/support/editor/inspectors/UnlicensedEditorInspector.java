/*
 * Editor inspector whose whole content is one button bound to the shared EnterMissingLicenseAction
 * instance. The same label string is passed for every text argument of the superclass constructor.
 */
package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.ready.Unlicensed;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class UnlicensedEditorInspector extends AbstractXmlInspector implements Unlicensed {

    private JPanel componentPanel;

    public UnlicensedEditorInspector(String label) {
        super(label, label, true, label);
    }

    @Override
    public JComponent getComponent() {
        // The panel is built on the first call and then reused, so repeated calls return the same
        // component.
        if (componentPanel == null) {
            JButton button = new JButton(EnterMissingLicenseAction.getInstance());
            componentPanel = UISupport.createEmptyPanel(10, 10, 10, 10);
            componentPanel.add(button, BorderLayout.CENTER);
        }

        return componentPanel;
    }
}
