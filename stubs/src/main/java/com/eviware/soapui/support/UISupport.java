// Stand-in for the SoapUI host core: UI helpers; dialogs are logged instead of shown when headless.
package com.eviware.soapui.support;

import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.core.module.SimpleReadyApiDisplayDispatcher;

import javax.swing.JScrollPane;
import com.eviware.soapui.support.components.PreviewCorner;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;

public class UISupport
{
	public static final ImageIcon OPTIONS_ICON = createImageIcon( "/preferences.png" );
	public static final ImageIcon TOOL_ICON = createImageIcon( "/applications-system.png" );

	private static Navigator navigator;

	private static Frame mainFrame;
	private static final XFileDialogs fileDialogs = new SwingFileDialogs();
	private static XDialogs dialogs = new SwingDialogs();
	private static Component cursorComponent;

	public static boolean isHeadless()
	{
		return GraphicsEnvironment.isHeadless();
	}

	public static Frame getMainFrame()
	{
		return mainFrame;
	}

	/**
	 * The frame the component is in, else the main frame.
	 */
	public static Frame getParentFrame( java.awt.Component component )
	{
		Frame frame = component == null ? null : ( Frame )javax.swing.SwingUtilities.getAncestorOfClass( Frame.class,
				component );
		return frame == null ? mainFrame : frame;
	}

	public static void setMainFrame( Frame frame )
	{
		mainFrame = frame;
	}

	public static boolean isWindows()
	{
		return System.getProperty( "os.name" ).toLowerCase().startsWith( "windows" );
	}

	public static boolean isMac()
	{
		return System.getProperty( "os.name" ).toLowerCase().startsWith( "mac" );
	}

	/**
	 * The key stroke of a description such as "ctrl S"; "menu" stands for the platform's menu key.
	 */
	public static KeyStroke getKeyStroke( String keyStroke )
	{
		return KeyStroke.getKeyStroke( keyStroke.replace( "menu", isMac() ? "meta" : "ctrl" ) );
	}

	/**
	 * The monospaced font of the editors
	 */
	public static Font getEditorFont()
	{
		return new Font( Font.MONOSPACED, Font.PLAIN, getTextFieldFont() == null ? 12 : getTextFieldFont().getSize() );
	}

	/**
	 * Puts a corner button on the scroll pane that shows a scaled-down preview of its view
	 */
	public static PreviewCorner addPreviewCorner( JScrollPane scrollPane, boolean forceScrollbars )
	{
		PreviewCorner corner = new PreviewCorner( scrollPane );
		if( forceScrollbars )
		{
			scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		}
		scrollPane.setCorner( JScrollPane.LOWER_RIGHT_CORNER, corner );
		return corner;
	}

	public static Font getTextFieldFont()
	{
		return UIManager.getFont( "TextField.font" );
	}

	/**
	 * Centers and shows the dialog; headless, it is only logged.
	 */
	public static void showDialog( JDialog dialog )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( "Dialog [" + dialog.getTitle() + "] not shown: no display" );
			return;
		}
		centerDialog( dialog );
		dialog.setVisible( true );
	}

	/**
	 * Makes the button the dialog's default, Escape close it and F1 run the help action.
	 */
	public static void initDialogActions( final JDialog dialog, Action helpAction, JButton defaultButton )
	{
		if( defaultButton != null )
			dialog.getRootPane().setDefaultButton( defaultButton );

		JComponent root = dialog.getRootPane();
		root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
				"ESCAPE" );
		root.getActionMap().put( "ESCAPE", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				dialog.setVisible( false );
			}
		} );

		if( helpAction != null )
		{
			root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), "HELP" );
			root.getActionMap().put( "HELP", helpAction );
		}
	}

	/**
	 * A button bar of the actions, whose default action becomes the dialog's default button.
	 */
	public static JButtonBar initDialogActions( ActionList actions, JDialog dialog )
	{
		JButtonBar buttonBar = new JButtonBar();
		buttonBar.addActions( actions );
		JButton defaultButton = null;
		if( actions.getDefaultAction() != null )
			for( java.awt.Component comp : buttonBar.getComponents() )
				if( comp instanceof JButton && ( ( JButton )comp ).getAction() == actions.getDefaultAction() )
					defaultButton = ( JButton )comp;
		initDialogActions( dialog, null, defaultButton );
		return buttonBar;
	}

	private static volatile boolean errorDialogsSuppressed;

	/**
	 * Until {@link #restoreDialogs()}, error messages are logged instead of shown.
	 */
	public static void suppressErrorDialogs()
	{
		errorDialogsSuppressed = true;
	}

	public static void restoreDialogs()
	{
		errorDialogsSuppressed = false;
	}

	public static void showErrorMessage( String message )
	{
		if( isHeadless() || errorDialogsSuppressed )
			SoapUI.log.error( message );
		else
			JOptionPane.showMessageDialog( mainFrame, message, "Error", JOptionPane.ERROR_MESSAGE );
	}

	public static void showErrorMessage( Throwable e )
	{
		SoapUI.logError( e );
		showErrorMessage( e.getMessage() == null ? e.toString() : e.getMessage() );
	}

	public static void showInfoMessage( String message )
	{
		showInfoMessage( message, "Information" );
	}

	public static void showInfoMessage( String message, String title )
	{
		if( isHeadless() )
			SoapUI.log.info( title + ": " + message );
		else
			JOptionPane.showMessageDialog( mainFrame, message, title, JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Asks a yes/no question; headless, the answer is the default (yes).
	 */
	public static boolean confirm( String question, String title )
	{
		return confirm( question, title, true );
	}

	public static boolean confirm( String question, String title, boolean defaultValue )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( title + ": " + question + " -> " + defaultValue );
			return defaultValue;
		}
		return JOptionPane.showConfirmDialog( mainFrame, question, title, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
	}

	/**
	 * Shows a longer message in a scrolling text area of the given size.
	 */
	public static void showExtendedInfo( String title, String description, String message, Dimension size )
	{
		if( isHeadless() )
			SoapUI.log.info( title + ": " + description + "\n" + message );
		else
			JOptionPane.showMessageDialog( mainFrame, extendedInfoPane( description, message, size ), title,
					JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Asks a yes/no question shown with a longer message; headless, the answer is yes.
	 */
	public static boolean confirmExtendedInfo( String title, String description, String message, Dimension size )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( title + ": " + description + "\n" + message + " -> true" );
			return true;
		}
		return JOptionPane.showConfirmDialog( mainFrame, extendedInfoPane( description, message, size ), title,
				JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
	}

	private static Object[] extendedInfoPane( String description, String message, Dimension size )
	{
		javax.swing.JTextArea text = new javax.swing.JTextArea( message );
		text.setEditable( false );
		javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane( text );
		scrollPane.setPreferredSize( size );
		return new Object[] { description, scrollPane };
	}

	/**
	 * Ends the table's cell editing, keeping the edited value.
	 */
	public static void stopCellEditing( javax.swing.JTable table )
	{
		if( table.isEditing() && table.getCellEditor() != null )
			table.getCellEditor().stopCellEditing();
	}

	/**
	 * Asks a yes/no question with a "don't ask again" box; null when the dialog is closed. Headless, the answer is
	 * yes, asking again.
	 */
	public static XDialogs.ConfirmDontAskResult confirmDontAsk( String question, String title )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( title + ": " + question + " -> true" );
			return new XDialogs.ConfirmDontAskResult( true, false );
		}
		javax.swing.JCheckBox dontAsk = new javax.swing.JCheckBox( "Don't ask again" );
		int answer = JOptionPane.showConfirmDialog( mainFrame, new Object[] { question, dontAsk }, title,
				JOptionPane.YES_NO_OPTION );
		if( answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION )
			return null;
		return new XDialogs.ConfirmDontAskResult( answer == JOptionPane.YES_OPTION, dontAsk.isSelected() );
	}

	/**
	 * Asks for a value; headless, the answer is the default value.
	 */
	public static String prompt( String question, String title, String defaultValue )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( title + ": " + question + " -> " + defaultValue );
			return defaultValue;
		}
		Object result = JOptionPane.showInputDialog( mainFrame, question, title, JOptionPane.QUESTION_MESSAGE, null,
				null, defaultValue );
		return result == null ? null : result.toString();
	}

	/**
	 * Asks for a value in a text field of the given font; headless, the answer is the default value.
	 */
	public static String prompt( String question, String title, String defaultValue, Font font )
	{
		if( isHeadless() )
			return prompt( question, title, defaultValue );
		JTextField field = new JTextField( defaultValue, 30 );
		field.setFont( font );
		int option = JOptionPane.showConfirmDialog( mainFrame, new Object[] { question, field }, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE );
		return option == JOptionPane.OK_OPTION ? field.getText() : null;
	}

	/**
	 * Asks to pick one of the values, none picked beforehand.
	 */
	public static Object prompt( String question, String title, Object[] values )
	{
		return prompt( question, title, values, null );
	}

	/**
	 * Asks to pick one of the values; headless, the answer is the default value.
	 */
	public static Object prompt( String question, String title, Object[] values, String defaultValue )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( title + ": " + question + " -> " + defaultValue );
			return defaultValue;
		}
		return JOptionPane.showInputDialog( mainFrame, question, title, JOptionPane.QUESTION_MESSAGE, null, values,
				defaultValue );
	}

	/**
	 * The icon at the class path location, or a blank 16x16 icon if there is none.
	 */
	public static ImageIcon createImageIcon( String path )
	{
		URL url = path == null ? null : UISupport.class.getResource( path );
		ImageIcon icon = url != null ? new ImageIcon( url ) : new ImageIcon( new BufferedImage( 16, 16,
				BufferedImage.TYPE_INT_ARGB ) );
		icon.setDescription( path );
		return icon;
	}

	/**
	 * The class path location of an image, or null if there is none.
	 */
	public static URL getImageResourcePath( String path )
	{
		return path == null ? null : UISupport.class.getResource( path );
	}

	/**
	 * The path that the icon was created from by {@link #createImageIcon(String)}.
	 */
	public static String getIconPath( ImageIcon icon )
	{
		return icon == null ? null : icon.getDescription();
	}

	public static void setHourglassCursor()
	{
		if( mainFrame != null )
		{
			cursorComponent = mainFrame;
			mainFrame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		}
	}

	public static void resetCursor()
	{
		if( cursorComponent != null )
			cursorComponent.setCursor( Cursor.getDefaultCursor() );
		cursorComponent = null;
	}

	public static void centerDialog( Window dialog )
	{
		dialog.setLocationRelativeTo( mainFrame );
	}

	/**
	 * A panel with the given border holding the component in its center.
	 */
	public static JPanel wrapInEmptyPanel( JComponent component, Border border )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( component, BorderLayout.CENTER );
		panel.setBorder( border );
		return panel;
	}

	public static JPanel createEmptyPanel( int top, int left, int bottom, int right )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.setBorder( BorderFactory.createEmptyBorder( top, left, bottom, right ) );
		return panel;
	}

	public static JPanel buildDescription( String title, String description, ImageIcon icon )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		panel.add( new JLabel( "<html><b>" + title + "</b></html>" ), BorderLayout.NORTH );
		if( description != null )
			panel.add( new JLabel( "<html>" + description + "</html>" ), BorderLayout.CENTER );
		if( icon != null )
			panel.add( new JLabel( icon ), BorderLayout.EAST );
		return panel;
	}

	/**
	 * A button of a form (e.g. the help button of a panel)
	 */
	public static JButton createFormButton( Action action )
	{
		JButton button = new JButton( action );
		if( action.getValue( Action.SMALL_ICON ) != null )
			button.setText( null );
		return button;
	}

	public static JButton createToolbarButton( Action action )
	{
		JButton button = new JButton( action );
		if( action.getValue( Action.SMALL_ICON ) != null )
			button.setText( null );
		button.setPreferredSize( new Dimension( 24, 22 ) );
		return button;
	}

	public static JButton createToolbarButton( Action action, boolean enabled )
	{
		JButton button = createToolbarButton( action );
		button.setEnabled( enabled );
		return button;
	}

	public static <T extends JComponent> T addTitledBorder( T component, String title )
	{
		component.setBorder( BorderFactory.createTitledBorder( title ) );
		return component;
	}

	/**
	 * Runs the runnable on the event dispatch thread and waits for it.
	 */
	public static void invokeAndWaitIfNotInEDT( Runnable runnable )
	{
		if( javax.swing.SwingUtilities.isEventDispatchThread() )
			runnable.run();
		else
		{
			try
			{
				javax.swing.SwingUtilities.invokeAndWait( runnable );
			}
			catch( Exception e )
			{
				SoapUI.logError( e );
			}
		}
	}

	public static void setDialogs( XDialogs xDialogs )
	{
		dialogs = xDialogs;
	}

	/**
	 * Asks a yes/no/cancel question: true for yes, false for no, null for cancel (headless: the answer is no).
	 */
	public static Boolean confirmOrCancel( String question, String title )
	{
		if( isHeadless() )
		{
			SoapUI.log.info( title + ": " + question + " -> false" );
			return Boolean.FALSE;
		}
		int answer = JOptionPane.showConfirmDialog( mainFrame, question, title, JOptionPane.YES_NO_CANCEL_OPTION );
		return answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION ? null : answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Tells the navigator that the item's panel is being displayed, so that the item is selected in the tree.
	 */
	public static void itemDisplayed( ModelItem modelItem )
	{
		if( navigator != null )
			navigator.selectModelItem( modelItem );
	}

	public static JSplitPane createHorizontalSplit()
	{
		return createHorizontalSplit( null, null );
	}

	public static XDialogs getDialogs()
	{
		return dialogs;
	}

	/**
	 * A split pane with the first component above the second.
	 */
	public static JSplitPane createVerticalSplit( Component top, Component bottom )
	{
		// the divider is the pane's first component, the two sides follow
		JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		splitPane.setTopComponent( top );
		splitPane.setBottomComponent( bottom );
		splitPane.setBorder( null );
		return splitPane;
	}

	public static JSplitPane createHorizontalSplit( Component left, Component right )
	{
		JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		splitPane.setLeftComponent( left );
		splitPane.setRightComponent( right );
		splitPane.setBorder( null );
		return splitPane;
	}

	/**
	 * A panel holding the tabbed pane, with a thin border if asked.
	 */
	public static JPanel createTabPanel( JTabbedPane tabbedPane, boolean addBorder )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		if( addBorder )
			panel.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
		panel.add( tabbedPane, BorderLayout.CENTER );
		return panel;
	}

	public static void invokeLater( Runnable runnable )
	{
		SwingUtilities.invokeLater( runnable );
	}

	/**
	 * The navigator that {@link #forceSelect(ModelItem)} selects in: the last one built.
	 */
	public static void setNavigator( Navigator navigator )
	{
		UISupport.navigator = navigator;
	}

	/**
	 * The last navigator built, or null.
	 */
	public static Navigator getNavigator()
	{
		return navigator;
	}

	/**
	 * Selects the item in the navigator.
	 */
	public static void forceSelect( ModelItem modelItem )
	{
		if( navigator != null )
			navigator.selectModelItem( modelItem );
	}

	/**
	 * Selects the item in the navigator.
	 */
	public static void select( ModelItem modelItem )
	{
		forceSelect( modelItem );
	}

	/**
	 * The id of the module the main window shows; null before one is shown.
	 */
	public static String getActiveModuleId()
	{
		ReadyApiModule module = SimpleReadyApiDisplayDispatcher.getInstance().getActiveModule();
		return module == null ? null : module.getId();
	}

	/**
	 * Selects the item in the navigator and opens its panel; null when there is no desktop.
	 */
	public static DesktopPanel selectAndShow( ModelItem modelItem )
	{
		select( modelItem );
		return showDesktopPanel( modelItem );
	}

	/**
	 * Selects the item and opens its panel; the stand-in main window shows every module on its one desktop.
	 */
	public static DesktopPanel selectAndShow( ModelItem modelItem, String moduleId )
	{
		select( modelItem );
		return showDesktopPanel( modelItem );
	}

	/**
	 * Opens the item's panel on the desktop; null when there is no desktop.
	 */
	public static DesktopPanel showDesktopPanel( DesktopPanel desktopPanel )
	{
		SoapUIDesktop desktop = SoapUI.getDesktop();
		return desktop == null ? null : desktop.showDesktopPanel( desktopPanel );
	}

	public static DesktopPanel showDesktopPanel( ModelItem modelItem )
	{
		SoapUIDesktop desktop = SoapUI.getDesktop();
		return desktop == null ? null : desktop.showDesktopPanel( modelItem );
	}

	public static XFileDialogs getFileDialogs()
	{
		return fileDialogs;
	}

	/**
	 * Asks for a JSONPath into the JSON value, starting from the current path.
	 */
	public static String selectJsonPath( String title, String message, String json, String currentPath )
	{
		return prompt( message, title, currentPath );
	}

	/**
	 * A label with the text in bold.
	 */
	public static JLabel buildBoldLabel( String text )
	{
		JLabel label = new JLabel( text );
		label.setFont( label.getFont().deriveFont( java.awt.Font.BOLD ) );
		return label;
	}

	/**
	 * A label that reads like a link and opens the help page when clicked.
	 */
	public static JLabel createLabelLink( final String helpUrl, String text )
	{
		JLabel label = new JLabel( "<html><u>" + text + "</u></html>" );
		label.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		label.addMouseListener( new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseClicked( java.awt.event.MouseEvent e )
			{
				new com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction( helpUrl ).actionPerformed( null );
			}
		} );
		return label;
	}

	/**
	 * The component with the "learn about" link below it.
	 */
	public static JPanel createPanelWithLearnAboutLink( JComponent component, JLabel learnAboutLink )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( component, BorderLayout.CENTER );
		panel.add( learnAboutLink, BorderLayout.SOUTH );
		return panel;
	}

	public static JXToolBar createSmallToolbar()
	{
		JXToolBar toolbar = new JXToolBar();
		toolbar.setFloatable( false );
		return toolbar;
	}

	public static JXToolBar createToolbar()
	{
		return createSmallToolbar();
	}

	/**
	 * Gives the component the size as its preferred, minimum and maximum size.
	 */
	public static <T extends JComponent> T setFixedSize( T component, int width, int height )
	{
		Dimension size = new Dimension( width, height );
		component.setPreferredSize( size );
		component.setMinimumSize( size );
		component.setMaximumSize( size );
		return component;
	}

	/**
	 * The icon at the path with its colours brightened by the factor (e.g. 1.3 for the lighter look of a disabled icon).
	 */
	public static ImageIcon createImageIcon( String path, double brightness )
	{
		ImageIcon icon = createImageIcon( path );
		BufferedImage image = new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB );
		java.awt.Graphics g = image.getGraphics();
		g.drawImage( icon.getImage(), 0, 0, null );
		g.dispose();
		float factor = ( float )brightness;
		new java.awt.image.RescaleOp( new float[] { factor, factor, factor, 1f }, new float[4], null ).filter( image, image );
		ImageIcon brightened = new ImageIcon( image );
		brightened.setDescription( path );
		return brightened;
	}

	/**
	 * The size of a toolbar button.
	 */
	public static java.awt.Dimension getPreferredButtonSize()
	{
		return new java.awt.Dimension( 24, 24 );
	}

	/**
	 * A panel holding the progress bar, which shows its string; the bar starts at the value.
	 */
	public static javax.swing.JPanel createProgressBarPanel( javax.swing.JProgressBar progressBar, int value,
			boolean indeterminate )
	{
		progressBar.setValue( value );
		progressBar.setStringPainted( true );
		progressBar.setString( "" );
		progressBar.setIndeterminate( indeterminate );
		javax.swing.JPanel panel = new javax.swing.JPanel( new java.awt.BorderLayout() );
		panel.add( progressBar, java.awt.BorderLayout.CENTER );
		return panel;
	}
}
