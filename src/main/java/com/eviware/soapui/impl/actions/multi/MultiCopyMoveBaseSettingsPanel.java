package com.eviware.soapui.impl.actions.multi;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The settings part of a multi copy/move dialog: one row per setting, a caption and its component.
 */
public class MultiCopyMoveBaseSettingsPanel
{
	private JPanel rootPanel;

	public JPanel getSettingsPanel()
	{
		if( rootPanel == null )
		{
			rootPanel = new JPanel();
			rootPanel.setLayout( new BoxLayout( rootPanel, BoxLayout.Y_AXIS ) );
			rootPanel.setBorder( BorderFactory.createTitledBorder( "Settings" ) );
		}
		return rootPanel;
	}

	public void addNewSettingPanel( JPanel settingPanel )
	{
		getSettingsPanel().add( settingPanel );
	}

	public JPanel initSettingRow( String caption, JComponent component )
	{
		JPanel row = new JPanel( new BorderLayout( 5, 0 ) );
		row.add( new JLabel( caption ), BorderLayout.WEST );
		row.add( component, BorderLayout.CENTER );
		return row;
	}
}
