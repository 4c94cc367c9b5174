// Stand-in for the SoapUI host core: a panel showing a content component and a row of inspector tabs.
package com.eviware.soapui.support.components;

import java.util.List;

import javax.swing.JComponent;

public interface JInspectorPanel
{
	public <T extends Inspector> T addInspector( T inspector );

	public Inspector getInspector( String inspectorId );

	public List<Inspector> getInspectors();

	public Inspector getCurrentInspector();

	public void activate( Inspector inspector );

	public void deactivate();

	public void setCurrentInspector( String inspectorId );

	public void removeInspector( Inspector inspector );

	public void setInspectorsVisible( boolean visible );

	public void setDefaultDividerLocation( float location );

	/**
	 * How much of extra space the content gets (0 to 1): the panel keeps its divider at that share.
	 */
	public default void setResizeWeight( double weight )
	{
		setDefaultDividerLocation( ( float )weight );
	}

	public void setDividerLocation( int location );

	public void setResetDividerLocation();

	public JComponent getComponent();

	public void release();
}
