// Stand-in for the SoapUI plugins API: orders listener classes, by class name.
package com.eviware.soapui.plugins;

import java.util.Comparator;

public class ListenerClassComparator implements Comparator<Class<?>>
{
	public int compare( Class<?> class1, Class<?> class2 )
	{
		return class1.getName().compareTo( class2.getName() );
	}
}
