/*
 * Embeds a JavaFX WebView in a Swing panel so that subclasses can show HTML they produce through
 * getHtmlContent. The constructor adds a JFXPanel and queues the creation of the WebView and its
 * Scene on the JavaFX application thread. loadContent and addJavaScriptEventHandler queue their
 * work on the same thread. Platform.runLater keeps submission order, so their work runs after the
 * view exists, provided they are called after construction.
 */
package com.eviware.soapui.ready;

import java.awt.BorderLayout;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.JPanel;

import netscape.javascript.JSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract base class for panels that need to show HTML.
 *
 */
public abstract class AbstractHtmlPanel extends JPanel
{
	Logger logger = LoggerFactory.getLogger(AbstractHtmlPanel.class);
	private final JFXPanel jfxPanel;
	private WebView webView;
	

	public AbstractHtmlPanel()
	{
		super( new BorderLayout() );
		jfxPanel = new JFXPanel();
		add( jfxPanel, BorderLayout.CENTER );

		Platform.runLater( new Runnable()
		{
			@Override
			public void run()
			{
				webView = new WebView();
				Group group = new Group();
				group.getChildren().add( webView );
				Scene scene = new Scene( group );
				// A Group does not resize its children, so binding the preferred size to the scene
				// keeps the view filling the panel as it is resized.
				webView.prefWidthProperty().bind( scene.widthProperty() );
				webView.prefHeightProperty().bind( scene.heightProperty() );
				jfxPanel.setScene( scene );
			}
		} );
	}

	protected void loadContent()
	{
		Platform.runLater( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// getHtmlContent runs on the JavaFX thread; an IOException is logged and the
					// view keeps its previous content.
					webView.getEngine().loadContent( getHtmlContent(), "text/html" );
				}
				catch( IOException e )
				{
					logger.error("Could not load html",e);
				}
			}
		} );
	}


	protected abstract String getHtmlContent() throws IOException;
	
	public void release()
	{
		// Detaching the scene leaves the panel empty; nothing in this class sets it again.
		jfxPanel.setScene( null );		
	}

	public void addJavaScriptEventHandler( final String name, final Object value )
	{

		Platform.runLater( new Runnable()
		{
			@Override
			public void run()
			{
				
				// The listener fires on every later state change, so the member is set again after
				// each successful load. A load that succeeded before the listener was added does
				// not trigger it, so register handlers before calling loadContent.
				webView.getEngine().getLoadWorker().stateProperty()
						.addListener( new ChangeListener<Worker.State>()
				{
					@Override
					public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState)
					{
						if (newState == Worker.State.SUCCEEDED)
						{
							JSObject window = (JSObject)webView.getEngine().executeScript("window");
							// Makes value reachable from page scripts as the global window
							// property called name.
							window.setMember( name, value );
						}
					}
				});
			}
		} );

	}
}
