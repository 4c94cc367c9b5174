/*
 * Adds a shared global style template to JasperReports designs. The path of the styles file under
 * the home reports directory is resolved once at class load and turned into a quoted string
 * literal. On each call addGlobalStyleTemplate checks that the file exists, then attaches a
 * template whose source expression evaluates to that literal, reusing one lazily created
 * expression for every design. When the file is absent it logs a warning and leaves the design
 * unchanged.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.SoapUI;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;

import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.design.JRDesignReportTemplate;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * The class provides helpful methods
 */
public class JasperTools {

	private static String stylesPath = ReadyApiPaths.absolutePath(ReadyApiPaths.relativeToReadyApiHomeDir("reports","styles.jrtx")) ;
	private static StyleTemplateExpression styleTemplateExpression;
	private static String quotedStylesPath;


	static {
		// quote the styles path and escape backslashes of windows style paths, e.g: C:\Program Files\xxx\yyy
		StringBuffer quotedPath = new StringBuffer();

		// E.g. C:\r\styles.jrtx becomes "C:\\r\\styles.jrtx" with the quotes, which JasperReports
		// reads as a string literal naming that path.
		quotedPath.append( '\"' );
		for( int i = 0; i < stylesPath.length(); i++ )
		{
			char ch = stylesPath.charAt( i );
			if( ch == '\\' )
			{
				// JR interprets '\' as escape char, insert a second slash
				quotedPath.append( ch );
			}
			quotedPath.append( ch );
		}

		quotedPath.append( '\"' );
		quotedStylesPath = quotedPath.toString();
		SoapUI.log.info( new StringBuilder("Loading global styles from [").append( stylesPath ).append( "]").toString());
	}
	
	// add template styles
	public static void addGlobalStyleTemplate( JasperDesign jd )
	{
		if(new File( stylesPath ).exists())
		{
			JRDesignReportTemplate styleTemplateReport = new JRDesignReportTemplate();
			if(styleTemplateExpression == null){
				styleTemplateExpression = new StyleTemplateExpression();
			}
			styleTemplateReport.setSourceExpression( styleTemplateExpression );
			jd.addTemplate( styleTemplateReport );
		}
		else
		{
			SoapUI.log.warn(new StringBuilder("Missing global styles [").append( stylesPath ).append("]").toString());
		}
	}
	
	/**
	 * Expression that supplies the quoted absolute path of the global styles template,
	 * which depends on the installation directory.
	 */
	private static final class StyleTemplateExpression implements JRExpression {

		/**
		 * The single text chunk carries the quoted path, so the expression's whole source is that
		 * literal.
		 */
		public JRExpressionChunk[] getChunks() {
			return new JRExpressionChunk[] { stylePathExpression };
		}
		
		public int getId() {
			return 2;
		}
		
		@Override
		public String getText() {
			return quotedStylesPath;
		}

		public Class<?> getValueClass() {
			return String.class;
		}

		public String getValueClassName() {
			return String.class.getName();
		}
		/**
		 * Returns itself rather than a copy; the expression holds no mutable state of its own, and
		 * the same instance is attached to every design.
		 */
		@Override
		public Object clone() {
			return this;
		}

		private StylePathJRExpression stylePathExpression = new StylePathJRExpression();

		private final class StylePathJRExpression implements JRExpressionChunk {
			public String getText() {
				return StyleTemplateExpression.this.getText();
			}

			@Override
			public Object clone() {
				return this;
			}

			public byte getType() {
				return JRExpressionChunk.TYPE_TEXT;
			}
		};
	}
}
