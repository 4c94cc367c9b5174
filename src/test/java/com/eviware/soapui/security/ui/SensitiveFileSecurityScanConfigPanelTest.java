package com.eviware.soapui.security.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.security.ScanRequestReportData;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.support.components.JXToolBar;

/**
 * The sensitive-file scan's configuration panel: an edited or removed file goes to the scan.
 */
public class SensitiveFileSecurityScanConfigPanelTest
{
	private static <T> T find( Container container, Class<T> type )
	{
		for( Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				return type.cast( component );
			if( component instanceof Container )
			{
				T found = find( ( Container )component, type );
				if( found != null )
					return found;
			}
		}
		return null;
	}

	@Test
	public void thePanelEditsTheFilesOfItsScan()
	{
		// the host's scan; only its files matter here
		SensitiveFileSecurityScan scan = new SensitiveFileSecurityScan()
		{
			public String getName()
			{
				return "Sensitive Files Exposure";
			}

			public String getId()
			{
				return "scan";
			}

			public ImageIcon getIcon()
			{
				return null;
			}

			public Settings getSettings()
			{
				return null;
			}

			public ModelItem getParent()
			{
				return null;
			}

			public TestStep getTestStep()
			{
				return null;
			}

			public ScanRequestReportData buildRequestMetaData( SecurityScanRequestResult result )
			{
				return null;
			}

			public String getReportDescription()
			{
				return null;
			}
		};
		scan.setSensitiveFiles( new ArrayList<String>( Arrays.asList( "/etc/passwd|Unix password file", "/.git/config" ) ) );

		SensitiveFileSecurityScanConfigPanel panel = new SensitiveFileSecurityScanConfigPanel( scan );
		JXTable table = find( panel, JXTable.class );
		assertEquals( 2, table.getRowCount() );
		assertEquals( "Unix password file", table.getValueAt( 0, 1 ) );

		table.setValueAt( "Users and their shells", 0, 1 );
		assertEquals( Arrays.asList( "/etc/passwd|Users and their shells", "/.git/config" ), scan.getSensitiveFiles() );

		table.setRowSelectionInterval( 0, 0 );
		( ( AbstractButton )find( panel, JXToolBar.class ).getComponent( 1 ) ).doClick();
		assertEquals( Arrays.asList( "/.git/config" ), scan.getSensitiveFiles() );
		assertTrue( table.getRowCount() == 1 );
	}
}
