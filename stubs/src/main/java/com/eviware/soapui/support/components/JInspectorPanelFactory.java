// Stand-in for the SoapUI host core: builds the inspector panels of the class the core sets.
package com.eviware.soapui.support.components;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JInspectorPanelFactory
{
	/**
	 * The class of the inspector panels built; the core sets it when it starts.
	 */
	public static Class<? extends JInspectorPanel> inspectorPanelClass;

	public static JInspectorPanel build( JComponent contentComponent )
	{
		return create( new Class<?>[] { JComponent.class }, contentComponent );
	}

	public static JInspectorPanel build( JComponent contentComponent, int tabPosition )
	{
		return create( new Class<?>[] { JComponent.class, int.class }, contentComponent, tabPosition );
	}

	public static JInspectorPanel build( JComponent contentComponent, JLabel statusBar )
	{
		return create( new Class<?>[] { JComponent.class, JLabel.class }, contentComponent, statusBar );
	}

	private static JInspectorPanel create( Class<?>[] parameterTypes, Object... arguments )
	{
		if( inspectorPanelClass == null )
			throw new IllegalStateException( "No inspector panel class has been set" );

		try
		{
			return inspectorPanelClass.getConstructor( parameterTypes ).newInstance( arguments );
		}
		catch( InvocationTargetException e )
		{
			throw new IllegalStateException( e.getCause() );
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
