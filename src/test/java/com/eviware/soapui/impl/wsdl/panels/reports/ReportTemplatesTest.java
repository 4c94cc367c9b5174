package com.eviware.soapui.impl.wsdl.panels.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eviware.soapui.StartedProgram;
import com.eviware.soapui.SwingComponents;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectProFactory;
import com.eviware.soapui.impl.wsdl.panels.project.ProProjectReportingPanel;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;

/**
 * The template actions of the reporting panels, answered as a user would answer their dialogs.
 */
public class ReportTemplatesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SoapUIJasperReportManager manager = SoapUIJasperReportManager.getInstance();

	@Test
	public void reportTemplatesAreAddedClonedRenamedAndDeletedInTheManagersList() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		AvailableReportsPanel panel = new AvailableReportsPanel( project );

		click( panel, "Add Report Template", "Suite Summary" );
		assertTrue( names( manager.getReportsListForProject( project ) ).contains( "Suite Summary" ) );

		select( panel, "Suite Summary" );
		click( panel, "Clone Report Template", null );
		assertTrue( names( manager.getReportsListForProject( project ) ).contains( "Suite Summary.copy" ) );

		select( panel, "Suite Summary.copy" );
		click( panel, "Rename Report Template", "Weekly Summary" );
		List<String> names = names( manager.getReportsListForProject( project ) );
		assertTrue( names.contains( "Weekly Summary" ) );
		assertFalse( names.contains( "Suite Summary.copy" ) );

		select( panel, "Weekly Summary" );
		click( panel, "Delete Report or Template", null );
		assertFalse( names( manager.getReportsListForProject( project ) ).contains( "Weekly Summary" ) );
	}

	@Test
	public void subreportTemplatesAreAddedClonedRenamedAndDeletedInTheManagersList() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		SubreportPanel panel = new SubreportPanel( project );
		int before = manager.getSubReportsListForProject( project ).size();

		click( panel, "Add Subreport Template", "My Subreport" );
		assertTrue( names( manager.getSubReportsListForProject( project ) ).contains( "My Subreport" ) );

		select( panel, "My Subreport" );
		click( panel, "Clone Subreport Template", "Cloned Subreport" );
		assertTrue( names( manager.getSubReportsListForProject( project ) ).contains( "Cloned Subreport" ) );

		select( panel, "Cloned Subreport" );
		click( panel, "Rename Report Template", "Renamed Subreport" );
		assertTrue( names( manager.getSubReportsListForProject( project ) ).contains( "Renamed Subreport" ) );

		select( panel, "Renamed Subreport" );
		click( panel, "Delete Report or Template", null );
		select( panel, "My Subreport" );
		click( panel, "Delete Report or Template", null );
		assertEquals( before, manager.getSubReportsListForProject( project ).size() );
	}

	/**
	 * Before the details could bind a template, the add dialog stayed open on the selection's exception.
	 */
	@Test( timeout = 60000 )
	public void theReportingPanelShowsTheDetailsOfTheSelectedTemplate() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = new WsdlProjectPro();
		ProProjectReportingPanel reporting = new ProProjectReportingPanel( project );
		AvailableReportsPanel panel = find( reporting, AvailableReportsPanel.class );

		click( panel, "Add Report Template", "Daily Summary" );
		select( panel, "Daily Summary" );
		List<String> shown = new ArrayList<String>();
		for( JTextField field : SwingComponents.findAll( reporting, JTextField.class ) )
			shown.add( field.getText() );
		assertTrue( shown.toString(), shown.contains( "Daily Summary" ) );
	}

	/**
	 * The type of a composite project's template, changed in its details, moves the template to the folder of the new
	 * type; where it can't be written, the user is told.
	 */
	@Test( timeout = 60000 )
	public void aTemplateThatCanNotBeWrittenUnderItsNewTypeSaysSo() throws Exception
	{
		StartedProgram.start();
		WsdlProjectPro project = new WsdlProjectProFactory( null, null ).createNew();
		File dir = folder.newFolder( "Shop" );
		project.setPath( dir.getPath() );
		project.setComposite( true );
		project.saveIn( dir );
		ProProjectReportingPanel reporting = new ProProjectReportingPanel( project );
		AvailableReportsPanel panel = find( reporting, AvailableReportsPanel.class );
		click( panel, "Add Report Template", "Daily Summary" );
		select( panel, "Daily Summary" );
		File testSuites = new File( dir, "reports/reports/testsuite" );
		assertTrue( testSuites.delete() && testSuites.createNewFile() );

		JComboBox<?> type = SwingComponents.findAll( reporting, JComboBox.class ).stream()
				.filter( combo -> "Report Type".equals( combo.getToolTipText() ) ).findFirst().get();
		Set<Window> answered = run( () -> type.setSelectedItem( ReportTypeConfig.TESTSUITE ), null );
		assertTrue( answered.stream().anyMatch( window -> "Error".equals( ( ( JDialog )window ).getTitle() ) ) );
	}

	/**
	 * Extending a template needs a licence: the panel's own Extend action (made with new, as the panel makes it)
	 * refuses, so no dialog asks for the new report's name and nothing is added.
	 */
	@Test
	public void extendingATemplateIsRefusedWithoutALicence() throws Exception
	{
		WsdlProjectPro project = new WsdlProjectPro();
		AvailableReportsPanel panel = new AvailableReportsPanel( project );
		click( panel, "Add Report Template", "Daily Summary" );
		select( panel, "Daily Summary" );
		int before = manager.getReportsListForProject( project ).size();

		click( panel, "Extend Selected Report Template", "Extended Summary" );
		assertFalse( names( manager.getReportsListForProject( project ) ).contains( "Extended Summary" ) );
		assertEquals( before, manager.getReportsListForProject( project ).size() );
	}

	private static List<String> names( List<ReportTemplate> templates )
	{
		List<String> names = new ArrayList<String>();
		for( ReportTemplate template : templates )
			names.add( template.getName() );
		return names;
	}

	/**
	 * Selects the row of the named template in the panel's list, as a click on it would.
	 */
	private static void select( JPanel panel, String name ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			JTable table = find( panel, JTable.class );
			for( int row = 0; row < table.getRowCount(); row++ )
				if( name.equals( table.getValueAt( row, 0 ) ) )
					table.setRowSelectionInterval( row, row );
		} );
	}

	/**
	 * Clicks the toolbar button of the described action and answers every dialog it opens: the text (if any) goes in
	 * the dialog's text field, the last entry of each combo box is chosen (a custom data source, an empty template), the first entry of a list is chosen, and OK or Yes is pressed.
	 */
	private static void click( JPanel panel, String description, String text ) throws Exception
	{
		for( AbstractButton button : SwingComponents.findAll( panel, AbstractButton.class ) )
			if( button.getAction() != null && description.equals( button.getAction().getValue( Action.SHORT_DESCRIPTION ) ) )
			{
				assertTrue( description, button.isEnabled() );
				run( button::doClick, text );
				return;
			}
		throw new AssertionError( "no button " + description );
	}

	private static Set<Window> run( Runnable job, String text ) throws Exception
	{
		Set<Window> answered = new HashSet<Window>();
		Timer answerer = new Timer( 50, e -> {
			for( Window window : Window.getWindows() )
				if( window instanceof JDialog && window.isShowing() && answered.add( window ) )
				{
					JTextField field = find( window, JTextField.class );
					if( field != null && text != null )
						field.setText( text );
					for( JComboBox<?> combo : SwingComponents.findAll( window, JComboBox.class ) )
						if( combo.getItemCount() > 0 )
							combo.setSelectedIndex( combo.getItemCount() - 1 );
					JList<?> list = find( window, JList.class );
					if( list != null && list.getModel().getSize() > 0 )
						list.setSelectedIndex( 0 );
					for( AbstractButton button : SwingComponents.findAll( window, AbstractButton.class ) )
						if( "OK".equals( button.getText() ) || "Yes".equals( button.getText() ) )
						{
							// later: the dialogs that OK opens must be answered while this one waits for them
							SwingUtilities.invokeLater( button::doClick );
							break;
						}
				}
		} );
		answerer.start();
		try
		{
			SwingUtilities.invokeAndWait( job );
		}
		finally
		{
			answerer.stop();
		}
		return answered;
	}

	private static <T> T find( Container container, Class<T> type )
	{
		List<T> found = SwingComponents.findAll( container, type );
		return found.isEmpty() ? null : found.get( 0 );
	}
}
