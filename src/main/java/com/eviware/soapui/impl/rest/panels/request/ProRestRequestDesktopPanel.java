/*
 * Extends the REST request editor panel with drag-and-drop of test properties into the header and
 * parameter tables, a form view that is rebuilt when test properties change, an environment-aware
 * endpoint box, a mock-response toolbar button and a walkthrough guide in the footer. The
 * superclass build hooks register listeners, and so does the constructor for trial-license hints.
 * release removes each of them before delegating upward. The footer's south slot is shared: the
 * guide checklist and the hint component swap places there, so at most one of them is attached at
 * a time.
 */
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintRequestListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.ready.ClassicModuleGui;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedEditor;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughGuide;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.SimpleReadyApiDisplayDispatcher;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;

public class ProRestRequestDesktopPanel extends RestRequestDesktopPanel implements GuidedEditor
{
	/**
	 * Text of the main toolbar entry that the refactoring slide is anchored to.
	 */
	private static final String REFACTORING_LABEL = "Refactoring";

	/**
	 * Registered on the project in buildEndpointComponent and kept so release can unregister it.
	 */
	private ProjectListener projectListener;
	private WsdlProjectPro project;
	/**
	 * Registered as a test property listener only when the editor has a form view, so it stays
	 * null otherwise.
	 */
	private FormViewRebuilder formViewRebuilder;
	private WalkthroughGuide walkthroughGuide;
	/**
	 * Shared with GuideHintComponent, which moves it in and out of footerPanel's south region.
	 */
	private JComponent guideComponent;
	private JButton mockResponseButton;
	private JPanel footerPanel;

	private ProFeatureHintRequestListener hintRequestListener;
	/**
	 * Non-null only when a trial license exists and at least one of the two test-case hints is
	 * enabled.
	 */
	private GuideHintComponent guideHintComponent;

	/**
	 * Feature slides the guide walks through; the guide stays visible until every one of them is
	 * checked.
	 */
	private static List<WalkthroughFeature> guideSlides = Arrays.asList( WalkthroughFeature.ADD_MORE_RESOURCES,
			WalkthroughFeature.REFACTORING, WalkthroughFeature.CREATE_TESTCASE );
	private static final MessageSupport messages = MessageSupport.getMessages( ProRestRequestDesktopPanel.class );
	private LicenseManagerServiceFactory licenseManagerFactory;

	public ProRestRequestDesktopPanel( RestRequest request, LicenseManagerServiceFactory licenseManagerFactory )
	{
		super( request );
		this.licenseManagerFactory = licenseManagerFactory;
		// walkthroughGuide is assigned only in buildFooter, so it is non-null here only if the
		// superclass constructor already built the footer. The license check needs
		// licenseManagerFactory, so it must come after the assignment above.
		if( walkthroughGuide != null && hasTrialLicense() )
		{
			walkthroughGuide.disableCloseButton();
		}
		// The hint listener watches submits and shows the hint component, which takes over the
		// footer slot from the guide.
		if( hasTrialLicense() && ( ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled()
				|| ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled() ) )
		{
			guideHintComponent = new GuideHintComponent( getModelItem() );
			hintRequestListener = new ProFeatureHintRequestListener( request, guideHintComponent );
			( ( RestRequestInterface )getRequest() ).addSubmitListener( hintRequestListener );
		}
	}

	private boolean hasTrialLicense()
	{
		// Asks the license service for the SoapUIPro module whether a trial license exists.
		return LicenseUtil.trialLicenseExists( licenseManagerFactory
				.getLicenseManagerServiceForModule( LicensedModule.SoapUIPro ) );
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor()
	{
		// Inspectors and views are looked up by display name and may be absent, hence the null
		// checks.
		ModelItemXmlEditor editor = super.buildRequestEditor();

		HttpHeadersInspector inspector = ( HttpHeadersInspector )editor.getInspector( "HTTP Headers" );
		if( inspector != null )
		{
			JTable headersTable = inspector.getHeadersTable();
			// Drops onto the headers table default to a reference action, letting test properties
			// be dragged in.
			new DropTarget( headersTable, new JTableTestPropertyDropTarget( getRequest(), headersTable ) )
					.setDefaultActions( DnDConstants.ACTION_REFERENCE );
		}

		RestRequestContentView contentView = ( RestRequestContentView )editor.getView( "HTTP Content" );
		if( contentView != null )
		{
			JTable paramsTable = contentView.getParamsTable().getParamsTable();
			new DropTarget( paramsTable, new JTableTestPropertyDropTarget( getRequest(), paramsTable ) )
					.setDefaultActions( DnDConstants.ACTION_REFERENCE );
		}

		EditorView editorView = editor.getView( "Form" );
		if( editorView instanceof FormEditorView )
		{
			FormEditorView formEditorView = ( FormEditorView )editorView;

			// The form view edits the same request document as the content view.
			formEditorView.setRequestDocument( ( AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument )( contentView.getDocument() ) );

			FormEditorModel editorModel = formEditorView.getEditorModel();
			// Makes the form's default action submit the request.
			if( editorModel instanceof ModelItemFormEditorModel )
			{
				( ( ModelItemFormEditorModel )editorModel ).setDefaultAction( getSubmitAction() );
			}

			// The rebuilder listens for test property changes so the form view can be rebuilt.
			formViewRebuilder = new FormViewRebuilder( formEditorView );

			( ( RestRequestInterface )getRequest() ).addTestPropertyListener( formViewRebuilder );
		}

		return editor;
	}

	@Override
	protected void init( RestRequestInterface rri )
	{
		super.init( rri );

	}

	@Override
	public void setEndpointsModel( RestRequestInterface rri )
	{
		// Installs the Pro model, which buildEndpointComponent later casts back to when it
		// refreshes the list.
		endpointsModel = new EndpointsComboBoxModelPro( ( AbstractHttpRequestInterface<?> )rri );
	}

	@Override
	protected JComponent buildEndpointComponent()
	{
		final JComboBox endpointCombo = ( JComboBox )super.buildEndpointComponent();

		// The project is reached through operation, interface and project, and is kept so release
		// can detach the listener.
		project = ( WsdlProjectPro )( ( RestRequestInterface )getRequest() ).getOperation().getInterface().getProject();
		enableEndpointCombo( endpointCombo, project );

		// On an environment switch, the endpoint list is reloaded and the combo's enabled state is
		// checked again.
		projectListener = new ProjectListenerAdapter()
		{
			@Override
			public void environmentSwitched( Environment environment )
			{
				( ( EndpointsComboBoxModelPro )endpointCombo.getModel() ).refresh();
				enableEndpointCombo( endpointCombo, project );
			}
		};

		project.addProjectListener( projectListener );

		return endpointCombo;
	}

	@Override
	protected JComponent buildFooter()
	{

		JComponent component = super.buildFooter();

		// Wraps the base footer so the guide, or the hint in its place, can sit below it.
		footerPanel = new JPanel( new BorderLayout() );
		footerPanel.add( component, BorderLayout.CENTER );

		walkthroughGuide = new WalkthroughGuide( this, messages.get( "ProRestRequestDesktopPanel.Guide.Info" ) );

		guideComponent = walkthroughGuide.getComponent();
		// Hidden from the start when the guide setting is off or every slide is already checked.
		guideComponent.setVisible( isGuideNeeded() );

		footerPanel.add( guideComponent, BorderLayout.SOUTH );

		JLabel label = UISupport.createLabelLink( "/structure/requests/rest/start",
				messages.get( "ProRestRequestDesktopPanel.Form.LearnAbout" ) );
		return UISupport.createPanelWithLearnAboutLink( footerPanel, label );
	}

	private boolean isGuideNeeded()
	{
		// Returns true only when the show-guide setting is on and at least one slide in
		// guideSlides is unchecked.
		if( getNeedShowGuide() && WalkthroughUtils.notAllFeaturesChecked( guideSlides ) )
		{
			return true;
		}
		return false;
	}

	@Override
	public List<WalkthroughFeature> getSlidesList()
	{
		return guideSlides;
	}

	@Override
	public void showGuideChecklist()
	{
		if( guideComponent != null )
		{
			// If a hint has replaced the guide in the footer, it is removed so the guide can take
			// back the south slot.
			if( guideHintComponent != null && guideComponent.getParent() != footerPanel )
			{
				footerPanel.remove( guideHintComponent.getComponent() );
				footerPanel.add( guideComponent, BorderLayout.SOUTH );
			}
			guideComponent.setVisible( true );
		}
	}

	@Override
	public void showFeatureSlide( WalkthroughFeature feature )
	{
		switch( feature )
		{
		case ADD_MORE_RESOURCES :
			// The slide is shown only when the active module's GUI is the classic one with a
			// navigator tree.
			ModuleGui gui = SimpleReadyApiDisplayDispatcher.getInstance().getActiveModule().getGui();
			if( gui instanceof ClassicModuleGui )
			{
				JTree mainTree = ( ( ClassicModuleGui )gui ).getComponent().getNavigator().getMainTree();
				// Climbs three levels above the selected tree node and takes that row's bounds.
				Rectangle pathBounds = mainTree.getPathBounds( mainTree.getSelectionPath().getParentPath().getParentPath()
						.getParentPath() );

				// Anchors the slide at the right edge and top of that row.
				FeatureSlide.showFeatureForComponent( feature, mainTree, ( int )pathBounds.getX() + ( int )pathBounds.getWidth(),
						( int )pathBounds.getY() );
			}

			break;
		case REFACTORING :
			WalkthroughUtils.showFeatureInMainToolbar( feature, getRootPane(), REFACTORING_LABEL );
			break;
		case CREATE_TESTCASE :
			// addToTestCaseButton is inherited from the superclass toolbar.
			FeatureSlide.showFeatureForComponent( feature, addToTestCaseButton );
			break;
		default :
			break;
		}
	}

	@Override
	public void setNeedShowGuide( boolean needShowGuide )
	{
		// Persisted in the global settings, so the choice applies to every REST request panel.
		SoapUIProCore.getInstance().getSettings().setBoolean( UISettings.SHOW_REST_REQUEST_GUIDE, needShowGuide );
	}

	@Override
	public boolean getNeedShowGuide()
	{
		// Defaults to true when the setting has never been stored.
		return SoapUIProCore.getInstance().getSettings().getBoolean( UISettings.SHOW_REST_REQUEST_GUIDE, true );
	}

	@Override
	protected boolean release()
	{

		if( project != null )
		{
			project.removeProjectListener( projectListener );
		}

		RestRequestInterface request = ( RestRequestInterface )getRequest();

		if( request != null && formViewRebuilder != null )
		{
			request.removeTestPropertyListener( formViewRebuilder );
		}

		if( hintRequestListener != null )
		{
			if( request != null )
			{
				request.removeSubmitListener( hintRequestListener );
			}
			// The listener is released even if the request is already gone.
			hintRequestListener.release();
		}

		return super.release();
	}

	@Override
	protected void insertButtons( JXToolBar toolbar )
	{
		super.insertButtons( toolbar );

		// The toolbar button delegates to the action that adds this request as a mock response
		// step.
		mockResponseButton = createActionButton( SwingActionDelegate.createDelegate( "AddRestRequestAsMockResponseStepAction",
				( RestRequestInterface )getRequest(), null, "/restMockResponse.gif" ), true );
		toolbar.add( mockResponseButton );

	}


	/**
	 * Swaps itself and the guide in footerPanel's south region, because a BorderLayout region
	 * holds only one component.
	 */
	private class GuideHintComponent extends RequestHintComponent
	{
		public GuideHintComponent( ModelItem item )
		{
			super( item );
		}

		@Override
		public void showHint( ProFeatureHint hint, AbstractHttpRequest... requests )
		{
			// The guide is hidden and detached before the hint is added in its place.
			guideComponent.setVisible( false );
			footerPanel.remove( guideComponent );
			footerPanel.add( getComponent(), BorderLayout.SOUTH );
			super.showHint( hint, requests );
		}

		@Override
		public void closeHint()
		{
			// After the hint closes, the guide returns to the slot but is shown only if it is
			// still needed.
			super.closeHint();
			footerPanel.remove( getComponent() );
			footerPanel.add( guideComponent, BorderLayout.SOUTH );
			guideComponent.setVisible( isGuideNeeded() );
		}
	}
}
