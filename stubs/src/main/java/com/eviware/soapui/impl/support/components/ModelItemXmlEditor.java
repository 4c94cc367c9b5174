// Stand-in for the SoapUI host core: an XML editor of a model item's message.
package com.eviware.soapui.impl.support.components;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.InspectorFactory;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;

public class ModelItemXmlEditor<T extends ModelItem, T2 extends XmlDocument> extends XmlEditor<T2>
{
	private final T modelItem;
	private JInspectorPanel inspectorPanel;

	public ModelItemXmlEditor( T2 document, T modelItem )
	{
		super( document );
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
	}

	/**
	 * The panel of the editor's inspectors, built on first use: it takes the place of the views' tabs and shows them
	 * above its inspector tabs.
	 */
	public JInspectorPanel getInspectorPanel()
	{
		if( inspectorPanel == null )
		{
			JComponent views = ( JComponent )( ( BorderLayout )getLayout() ).getLayoutComponent( BorderLayout.CENTER );
			inspectorPanel = JInspectorPanelFactory.build( views );
			add( inspectorPanel.getComponent(), BorderLayout.CENTER );
		}
		return inspectorPanel;
	}

	/**
	 * Adds the inspector of each registered factory that the editor doesn't hold yet (see createInspector), and puts
	 * in the inspector panel each inspector of the editor that it doesn't hold yet.
	 */
	@SuppressWarnings( "unchecked" )
	protected void createMissingInspectors()
	{
		for( InspectorFactory factory : InspectorRegistry.getInstance().getFactoriesOfType( InspectorFactory.class ) )
		{
			EditorInspector<?> inspector = getInspector( factory.getInspectorId() ) == null ? createInspector( factory )
					: null;
			if( inspector != null )
				addInspector( ( EditorInspector<T2> )inspector );
		}
		for( final EditorInspector<T2> inspector : getInspectors() )
		{
			if( getInspectorPanel().getInspector( inspector.getInspectorId() ) != null )
				continue;
			inspectorPanel.addInspector( new JComponentInspector<JComponent>( inspector.getComponent(), inspector.getTitle(),
					inspector.getDescription(), inspector.isEnabled() )
			{
				@Override
				public String getInspectorId()
				{
					return inspector.getInspectorId();
				}

				@Override
				public void release()
				{
					inspector.release();
				}
			} );
		}
	}

	/**
	 * The factory's inspector for this editor, or null: the request and response editors ask the factories of their
	 * kind.
	 */
	protected EditorInspector<?> createInspector( InspectorFactory factory )
	{
		return null;
	}

	/**
	 * Shows the hint component above the editor's views.
	 */
	public void addHintComponent( JComponent hintComponent )
	{
		add( hintComponent, BorderLayout.NORTH );
		revalidate();
	}

	/**
	 * Shows the slide of the feature next to the editor.
	 */
	public void showFeatureSlide( WalkthroughFeature feature )
	{
		FeatureSlide.showFeatureForComponent( feature, this );
	}
}
