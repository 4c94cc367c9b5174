// Stand-in for the SoapUI host core: the desktop panel of a project: an overview tab (properties, toolbar, load/save scripts) and a TestSuites tab.
package com.eviware.soapui.impl.wsdl.panels.project;

import java.awt.BorderLayout;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlProjectDesktopPanel<T extends WsdlProject> extends ModelItemDesktopPanel<T>
{
	private JInspectorPanel overviewInspectorPanel;

	public WsdlProjectDesktopPanel( T modelItem )
	{
		super( modelItem );
		JTabbedPane tabs = new JTabbedPane();
		addTabs( tabs );
		add( tabs, BorderLayout.CENTER );
	}

	protected void addTabs( JTabbedPane tabs )
	{
		tabs.addTab( "Overview", null, buildOverviewTab(), "Project Overview" );
		tabs.addTab( "TestSuites", null, buildTestSuitesTab(), "The project's TestSuites" );
	}

	private JComponent buildOverviewTab()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		JXToolBar toolbar = buildOverviewToolbar();
		if( toolbar != null )
			panel.add( toolbar, BorderLayout.NORTH );

		JPropertiesTable<T> properties = new JPropertiesTable<T>( "Project Properties", getModelItem() );
		properties.addProperty( "Name", "name", true );
		properties.addProperty( "Description", "description", true );
		overviewInspectorPanel = JInspectorPanelFactory.build( properties );
		addOverviewInspectors( overviewInspectorPanel );
		panel.add( overviewInspectorPanel.getComponent(), BorderLayout.CENTER );
		return panel;
	}

	private JComponent buildTestSuitesTab()
	{
		return new JScrollPane( new JList<String>( new AbstractListModel<String>()
		{
			public int getSize()
			{
				return getModelItem().getTestSuiteCount();
			}

			public String getElementAt( int index )
			{
				return getModelItem().getTestSuiteAt( index ).getName();
			}
		} ) );
	}

	protected JXToolBar buildOverviewToolbar()
	{
		return UISupport.createSmallToolbar();
	}

	protected void addOverviewInspectors( JInspectorPanel inspectorPanel )
	{
		inspectorPanel.addInspector( new GroovyEditorInspector( buildLoadScriptPanel(), "Load Script",
				"Script to run after loading the project" ) );
		inspectorPanel.addInspector( new GroovyEditorInspector( buildSaveScriptPanel(), "Save Script",
				"Script to run before saving the project" ) );
	}

	protected GroovyEditorComponent buildLoadScriptPanel()
	{
		return new GroovyEditorComponent( new AbstractGroovyEditorModel<T>( getModelItem(), "Load" )
		{
			public String getScript()
			{
				return getModelItem().getAfterLoadScript();
			}

			public void setScript( String script )
			{
				getModelItem().setAfterLoadScript( script );
			}
		}, "/structure/projects/scripts/load" );
	}

	protected GroovyEditorComponent buildSaveScriptPanel()
	{
		return new GroovyEditorComponent( new AbstractGroovyEditorModel<T>( getModelItem(), "Save" )
		{
			public String getScript()
			{
				return getModelItem().getBeforeSaveScript();
			}

			public void setScript( String script )
			{
				getModelItem().setBeforeSaveScript( script );
			}
		}, "/structure/projects/scripts/save" );
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		if( overviewInspectorPanel != null )
			overviewInspectorPanel.release();
		return super.onClose( canCancel );
	}
}
