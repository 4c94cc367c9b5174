package com.eviware.soapui.ui.support;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;

/**
 * A tab-view desktop panel that renames its model item on F2 and clones it on Ctrl+D, and that can show the item's
 * setup and teardown scripts as inspectors.
 */
public abstract class KeySensitiveModelItemTabViewDesktopPanel<T extends ModelItem> extends ModelItemTabViewDesktopPanel<T>
{
	protected GroovyEditorComponent setupGroovyEditor;
	protected GroovyEditorComponent tearDownGroovyEditor;

	protected KeySensitiveModelItemTabViewDesktopPanel( T modelItem )
	{
		super( modelItem );
		getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "F2" ), "rename" );
		getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "control D" ), "clone" );
		getActionMap().put( "rename", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				renameModelItem();
			}
		} );
		getActionMap().put( "clone", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				cloneModelItem();
			}
		} );
	}

	protected abstract void renameModelItem();

	protected abstract void cloneModelItem();

	/**
	 * Adds the setup and teardown script editors of the item, named after it (e.g. "TestSuite"), to the inspectors.
	 */
	protected void addInspectors( JInspectorPanel inspectorPanel, String name, GroovyEditorModel setupScriptEditorModel,
			String setupScriptHelpUrl, GroovyEditorModel teardownScriptEditorModel, String tearDownScriptHelpUrl )
	{
		setupGroovyEditor = new GroovyEditorComponent( setupScriptEditorModel, setupScriptHelpUrl );
		tearDownGroovyEditor = new GroovyEditorComponent( teardownScriptEditorModel, tearDownScriptHelpUrl );
		inspectorPanel.addInspector( new GroovyEditorInspector( setupGroovyEditor, "Setup Script", "Script to run before running the "
				+ name ) );
		inspectorPanel.addInspector( new GroovyEditorInspector( tearDownGroovyEditor, "TearDown Script",
				"Script to run after running the " + name ) );
	}
}
