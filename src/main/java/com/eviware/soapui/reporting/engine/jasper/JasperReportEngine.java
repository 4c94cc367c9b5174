/*
 * Lists the report templates that apply to a model item's report and builds, for each template, a
 * Swing form from its interactive JasperReports parameters. getGeneratableReports filters the
 * project's templates and wraps each match. The wrapper's configuration component reads each
 * parameter's default, lets a system property override it, and writes the result into the shared
 * Settings. It then attaches a listener that copies later user edits into the same Settings under
 * the parameter name. Parameters carrying a depends property are enabled only when the named
 * subreports report data.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.HasDataSubReport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JasperDesign;

public class JasperReportEngine implements ReportEngine
{
	private static final String DEPENDS_PROPERTY = "depends";
	private static final String OPTIONS_PROPERTY = "options";
	private static final String INTERACTIVE_PROPERTY = "interactive";
	private static final MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );

	/**
	 * Keeps only main-level templates whose type matches the report's level or is the common type;
	 * e.g. a common-type template is offered at every report level, while subreport-level
	 * templates are never listed.
	 */
	@Override
	public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport<?> report )
	{
		List<GeneratableReport> result = new ArrayList<GeneratableReport>();

		// The templates come from the owning project, cast to the pro project type the template
		// manager takes.
		WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( report.getModelItem() );
		List<ReportTemplate> iteratedReports = SoapUIJasperReportManager.getInstance().getReportsListForProject( project );

		for( ReportTemplate rt : iteratedReports )
		{
			// Filter for reports can be generated for current report subtype
			if( ReportLevelTypesConfig.MAINREPORT.equals( rt.getReportLevel() ) )
			{
				if( rt.getReportType().equals( report.getLevel() )
						|| ( rt.getReportType().equals( ReportTypeConfig.COMMON ) ) )
				{
					result.add( new GeneratableJasperReport( rt, report ) );
				}
			}

		}

		return result;
	}

	/**
	 * One listener class serves combo boxes, check boxes and text fields; each event writes the
	 * widget's value into settings under the parameter's own name, not its display label.
	 */
	private static class SetReportSettings extends KeyAdapter implements ActionListener, ItemListener
	{
		private Settings settings;
		private JRDesignParameter parameter;

		public SetReportSettings( Settings settings, JRDesignParameter parameter )
		{
			this.settings = settings;
			this.parameter = parameter;
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			this.settings.setString( parameter.getName(),
					( ( JComboBox )e.getSource() ).getSelectedItem().toString() );

		}

		@Override
		public void itemStateChanged( ItemEvent ie )
		{
			this.settings.setBoolean( parameter.getName(), ( ( JCheckBox )ie.getSource() ).isSelected() );
		}

		/**
		 * Runs before the typed character reaches the field, so the stored value is predicted with
		 * resultingText rather than read back. For Integer parameters the predicted text must
		 * parse as a long; otherwise an error is shown and the key is consumed so the character
		 * never appears.
		 */
		@Override
		public void keyTyped( KeyEvent key )
		{
			JTextField textField = ( JTextField )key.getSource();
			if( parameter.getValueClassName().equals( Integer.class.getName() ) )
			{
				try
				{
					Long number = new Long( resultingText( textField, key.getKeyChar() ) );
					this.settings.setLong( parameter.getName(), number );
				}
				catch( NumberFormatException e )
				{
					UISupport.showErrorMessage( "Numbers only" );
					key.consume();
				}
			}
			else
			{
				this.settings.setString(
						parameter.getName(),
						resultingText( textField, key.getKeyChar() ) );
			}
		}

		/**
		 * Control characters such as backspace leave the text unchanged; any other character
		 * replaces the selection, or is inserted at the caret when nothing is selected. E.g. text
		 * abc with b selected (1 to 2) and X typed gives aXc.
		 */
		private static String resultingText( JTextField textField, char c )
		{
			String text = String.valueOf( textField.getText() );
			if( Character.isISOControl( c ) )
			{
				return text;
			}
			return new StringBuilder( text ).replace( textField.getSelectionStart(), textField.getSelectionEnd(),
					String.valueOf( c ) ).toString();
		}

	}

	/**
	 * Wraps one template and the report it is generated for; after release both references are
	 * null for any later call.
	 */
	private static class GeneratableJasperReport implements GeneratableReport
	{
		private ReportTemplate template;
		private ModelItemReport<?> report;

		public GeneratableJasperReport( ReportTemplate template, ModelItemReport<?> report )
		{
			this.template = template;
			this.report = report;
		}

		@Override
		public String toString()
		{
			return template.getName();
		}

		@Override
		public String generate( Settings settings ) throws Exception
		{
			return GenerateJasperReport.generateJasperReport( report, template );

		}

		/**
		 * Produces one output per requested format, in the order given, all with the same base
		 * file name, so the returned array lines up with formats index by index.
		 */
		@Override
		public String[] generate( Settings settings, String[] formats, String baseFileName ) throws Exception
		{

			StringList s = new StringList();
			for( String f : formats )
			{
				s.add( GenerateJasperReport.generateJasperReport( report, template, f, baseFileName ) );
			}

			return s.toStringArray();
		}

		@Override
		public String getName()
		{
			return template.getName();
		}

		@Override
		public void release()
		{
			report = null;
			template = null;
		}

		/**
		 * Adds a row for each parameter carrying the interactive property, titled by its label
		 * property when present; the value class picks the widget, and other classes than Boolean,
		 * Integer or String get no row. The placeholder appears only when the design is missing or
		 * has no parameters, so all-non-interactive parameters yield an empty form.
		 */
		@Override
		public JComponent getConfigurationComponent( Settings settings )
		{
			SimpleForm form = new SimpleForm();

			JasperDesign jasperDesign = GenerateJasperReport.getJasperReport( template );
			if( jasperDesign != null && jasperDesign.getParametersList().size() > 0 )
			{
				for( Object paramObj : jasperDesign.getParametersList() )
				{
					JRDesignParameter parameter = ( JRDesignParameter )paramObj;

					if( parameter.getPropertiesMap().containsProperty( INTERACTIVE_PROPERTY ) )
					{
						String paramName = parameter.getName();
						if( parameter.getPropertiesMap().containsProperty( "label" ) )
						{
							paramName = parameter.getPropertiesMap().getProperty( "label" );
						}
						if( parameter.getValueClassName().equals( Boolean.class.getName() ) )
						{
							addBooleanSetting( settings, form, parameter, paramName );
						}
						if( parameter.getValueClassName().equals( Integer.class.getName() ) )
						{
							addLongSetting( settings, form, parameter, paramName );
						}
						if( parameter.getValueClassName().equals( String.class.getName() ) )
						{
							addStringSetting( settings, form, parameter, paramName );
						}
					}
				}
			}
			else
			{
				form.append( "- no configuration -", new JPanel() );
			}

			JLabel link = UISupport.createLabelLink( "/readyapi/reporting/print/start",
					String.format( messages.get( "GeneratableReport.Form.LearnAbout" ), this.getName() ) );

			return UISupport.createPanelWithLearnAboutLink( form.getPanel(), link );
		}

		/**
		 * Resolves the start value in order: template default expression, then a system property
		 * named by a fixed prefix plus the label lowercased with spaces removed (label Report
		 * Title gives a name ending in reporttitle); each value found overwrites the stored
		 * setting.
		 */
		private void addStringSetting( Settings settings, SimpleForm form, JRDesignParameter parameter, String name )
		{
			String defaultValue = null;
			String propertyName = new StringBuilder( "soapui.report." ).append( name.toLowerCase().replace( " ", "" ) )
					.toString();
			if( parameter.getDefaultValueExpression() != null
					&& parameter.getDefaultValueExpression().getText() != null )
			{
				defaultValue = parameter.getDefaultValueExpression().getText().trim();

				// Strips one pair of surrounding quotes from the literal, so "Summary" becomes
				// Summary.
				if( defaultValue.endsWith( "\"" ) && defaultValue.startsWith( "\"" ) )
				{
					defaultValue = defaultValue.substring( 1, defaultValue.length() - 1 );
				}

				settings.setString( parameter.getName(), defaultValue );
			}
			if( System.getProperties().containsKey( propertyName ) )
			{
				defaultValue = System.getProperty( propertyName );
				settings.setString( parameter.getName(), defaultValue );

			}

			// A comma-separated options property turns the field into a combo box; options are not
			// trimmed here.
			if( parameter.getPropertiesMap().containsProperty( OPTIONS_PROPERTY ) )
			{
				String[] optionsArray = parameter.getPropertiesMap().getProperty( OPTIONS_PROPERTY ).split( "," );

				addComboSetting( settings, form, parameter, name, optionsArray );
			}
			else
			{
				JTextField textField = form.appendTextField( name, parameter.getDescription() );
				textField.setText( defaultValue );
				SetReportSettings changeAction = new SetReportSettings( settings, parameter );
				textField.addKeyListener( changeAction );
				textField.setEnabled( checkDependencies( parameter, report ) );
			}

		}

		/**
		 * Selects the value already stored under the parameter name when non-empty, then stores
		 * whatever the combo shows; a stored value not among the options leaves the first entry
		 * selected, and that entry is what gets stored.
		 */
		private void addComboSetting( Settings settings, SimpleForm form, JRDesignParameter parameter, String name,
				Object[] optionsArray )
		{
			JComboBox comboBox = form.appendComboBox( name, optionsArray, parameter.getDescription() );
			if( !"".equals( settings.getString( parameter.getName(), "" ) ) )
			{
				comboBox.setSelectedItem( settings.getString( parameter.getName(), "" ) );
			}
			settings.setString( parameter.getName(), comboBox.getSelectedItem().toString() );
			SetReportSettings changeAction = new SetReportSettings( settings, parameter );
			comboBox.addActionListener( changeAction );
			comboBox.setEnabled( checkDependencies( parameter, report ) );
		}

		/**
		 * Mirrors the String case but keeps values as longs: the default text and the system
		 * property are each parsed with Long.valueOf, and the text field starts empty when neither
		 * exists.
		 */
		private void addLongSetting( Settings settings, SimpleForm form, JRDesignParameter parameter, String name )
		{
			Long defaultValue = null;
			String propertyName = new StringBuilder( "soapui.report." ).append( name.toLowerCase().replace( " ", "" ) )
					.toString();
			if( parameter.getDefaultValueExpression() != null
					&& parameter.getDefaultValueExpression().getText() != null )
			{
				defaultValue = Long.valueOf( parameter.getDefaultValueExpression().getText() );
				settings.setLong( parameter.getName(), defaultValue );
			}
			if( System.getProperties().containsKey( propertyName ) )
			{
				defaultValue = Long.valueOf( System.getProperty( propertyName ) );
				settings.setLong( parameter.getName(), defaultValue );
			}

			if( parameter.getPropertiesMap().containsProperty( OPTIONS_PROPERTY ) )
			{
				String[] stringArray = parameter.getPropertiesMap().getProperty( OPTIONS_PROPERTY ).split( "," );

				Object[] optionsArray = parseLongOptions( stringArray );

				addComboSetting( settings, form, parameter, name, optionsArray );
			}
			else
			{
				JTextField textField = form.appendTextField( name, parameter.getDescription() );
				textField.setText( defaultValue == null ? "" : defaultValue.toString() );
				SetReportSettings changeAction = new SetReportSettings( settings, parameter );
				textField.addKeyListener( changeAction );
				textField.setEnabled( checkDependencies( parameter, report ) );
			}
		}

		/**
		 * Trims and parses each option, so options 1, 5, 10 become the longs 1, 5 and 10; a
		 * non-numeric entry throws NumberFormatException.
		 */
		private Long[] parseLongOptions( String[] stringArray )
		{
			Long longArray[] = new Long[stringArray.length];

			for( int x = 0; x < stringArray.length; x++ )
			{
				longArray[x] = new Long( stringArray[x].trim() );
			}
			return longArray;
		}

		/**
		 * Starts from false, then applies the template default and the system property;
		 * Boolean.valueOf yields true only for the text true, ignoring case.
		 */
		private void addBooleanSetting( Settings settings, SimpleForm form, JRDesignParameter parameter, String name )
		{
			Boolean defaultValue = false;
			String propertyName = new StringBuilder( "soapui.report." ).append( name.toLowerCase().replace( " ", "" ) )
					.toString();
			if( parameter.getDefaultValueExpression() != null
					&& parameter.getDefaultValueExpression().getText() != null )
			{
				defaultValue = Boolean.valueOf( parameter.getDefaultValueExpression().getText() );
				settings.setBoolean( parameter.getName(), defaultValue );
			}
			if( System.getProperties().containsKey( propertyName ) )
			{
				defaultValue = Boolean.valueOf( System.getProperty( propertyName ) );
				settings.setBoolean( parameter.getName(), defaultValue );
			}

			boolean dependencyCheck = checkDependencies( parameter, report );
			// The box is ticked only when the value is true and dependencies are met, yet the
			// stored setting keeps the resolved value even when the box shows unticked.
			JCheckBox box = form.appendCheckBox( name, "", ( defaultValue && dependencyCheck) );
			box.setToolTipText( parameter.getDescription() );
			box.addItemListener( new SetReportSettings( settings, parameter ) );
			box.setEnabled( dependencyCheck );

		}

	}

	/**
	 * Returns true when there is no depends property. Otherwise each subreport whose name in
	 * report matches a comma-separated entry exactly, untrimmed, must expose a data source that
	 * has data; a matched subreport whose source lacks hasData gives false at once. E.g. depends
	 * A,B with A holding data and B empty gives false; unmatched names are ignored.
	 */
	public static boolean checkDependencies( JRParameter parameter, ModelItemReport<?> report )
	{
		boolean dependEnabled = true;
		List<String> depends;

		if( parameter.getPropertiesMap().containsProperty( DEPENDS_PROPERTY ) )
		{
			String[] dependsArray = parameter.getPropertiesMap().getProperty( DEPENDS_PROPERTY ).split( "," );
			depends = Arrays.asList( dependsArray );

			for( SubReport item : report.getSubReports() )
			{
				if( depends.contains( item.getNameInReport() ) )
				{
					if( ( ( JasperSubReport )item ).getJRDataSource() instanceof HasDataSubReport )
					{
						dependEnabled = ( dependEnabled && ( ( HasDataSubReport )( ( JasperSubReport )item )
								.getJRDataSource() ).hasData() );
					}
					else
					{
						return false;
					}
				}
			}

			return dependEnabled;

		}
		return dependEnabled;

	}

}
