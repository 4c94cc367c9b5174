package com.eviware.soapui.reporting.engine.jasper.view;

import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The window that shows a filled report; closing it only disposes the window.
 */
public class SoapUIProJasperViewer extends JasperViewer
{
	public SoapUIProJasperViewer( JasperPrint jasperPrint, boolean isExitOnClose )
	{
		super( jasperPrint, isExitOnClose );
		if( !isExitOnClose )
			setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
	}
}
