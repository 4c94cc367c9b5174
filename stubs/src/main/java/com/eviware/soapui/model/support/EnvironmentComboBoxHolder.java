// Stand-in for the SoapUI host core: a component holding a combo box of the project's environments.
package com.eviware.soapui.model.support;

import javax.swing.JComboBox;

public interface EnvironmentComboBoxHolder
{
	public JComboBox getComboBox();

	public void updateComboBox();

	public void updateComboBox( String selectedEnvironmentName );
}
