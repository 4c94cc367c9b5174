/*
 * Extends the HTTP test request panel so that test properties can be dropped as links onto the
 * request's header table and its content parameter table. It also adds a clone-assertions button
 * to the assertions toolbar.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStepInterface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JTable;

public class ProHttpTestRequestDesktopPanel extends HttpTestRequestDesktopPanel {
    public ProHttpTestRequestDesktopPanel(HttpTestRequestStep modelItem) {
        super(modelItem);
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor editor = super.buildRequestEditor();

        // The inspector and the view are looked up by name, and each drop target is only set up
        // when the lookup returns something.
        HttpHeadersInspector headersInspector = (HttpHeadersInspector) editor.getInspector("HTTP Headers");
        if (headersInspector != null) {
            JTable headersTable = headersInspector.getHeadersTable();
            // The AWT DropTarget constructor registers itself on the table, so no reference has to
            // be kept; drops default to the link action.
            new DropTarget(headersTable, new JTableTestPropertyDropTarget(getRequest(), headersTable))
                    .setDefaultActions(DnDConstants.ACTION_LINK);
        }

        HttpRequestContentView contentView = (HttpRequestContentView) editor.getView("HTTP Content");
        if (contentView != null) {
            // Here headersTable holds the parameter table of the content view.
            JTable headersTable = contentView.getParamsTable().getParamsTable();
            new DropTarget(headersTable, new JTableTestPropertyDropTarget(getRequest(), headersTable))
                    .setDefaultActions(DnDConstants.ACTION_LINK);
        }

        return editor;
    }

    protected AssertionsPanel buildAssertionsPanel() {
        return new AssertionsPanel((Assertable) getRequest()) {
            @Override
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                // Selecting an assertion error only moves focus to the response editor.
                getResponseEditor().requestFocus();
            }

            @Override
            protected void addToolbarButtons(JXToolBar toolbar) {
                super.addToolbarButtons(toolbar);

                toolbar.addRelatedGap();
                // The button delegates to the action registered as "CloneAssertionsAction", with
                // this panel's step as its target.
                toolbar.addFixed(UISupport.createToolbarButton(SwingActionDelegate.createDelegate(
                        "CloneAssertionsAction",
                        (HttpTestRequestStepInterface) ProHttpTestRequestDesktopPanel.this.getModelItem(), null,
                        "/clone.png")));
            }
        };

    }
}
