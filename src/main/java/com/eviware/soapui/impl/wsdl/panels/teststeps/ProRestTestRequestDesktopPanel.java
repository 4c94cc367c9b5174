/*
 * Extends the REST test request editor with an endpoint combo that follows the project's
 * environment switches, drag-and-drop linking of test properties onto the header and parameter
 * tables, and a form view that is rebuilt when request properties change or steps in the same test
 * case are moved. It also adds a hidden response hint for trial licenses, an assertion cloning
 * button, and a walkthrough guide in the footer whose visibility comes from a global setting.
 * Listeners attached to the project, request, test suite and response editor in the build methods
 * are detached in release.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintStepListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.TestRequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuideOrientation;
import com.eviware.soapui.support.walkthrough.GuidedEditor;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughGuide;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ProRestTestRequestDesktopPanel extends RestTestRequestDesktopPanel implements GuidedEditor
{
   private ProjectListener projectListener;
   /**
    * Assigned while the endpoint component is built and later used to detach projectListener in
    * release.
    */
   WsdlProjectPro project;
   private JComboBox endpointCombo;
   private FormEditorView formEditorView;
   private FormViewRebuilder formViewRebuilder;
   private TestSuiteListenerFormViewRebuilder suiteListenerRebuilder;
   private static final MessageSupport messages = MessageSupport.getMessages( ProRestTestRequestDesktopPanel.class );
   private WalkthroughGuide walkthroughGuide;
   private JComponent guideComponent;
   private ProFeatureHintStepListener hintStepListener;
   private RequestHintComponent hintComponent;
   /**
    * Static list of the four walkthrough features shown in the guide, shared by every panel
    * instance.
    */
   private static List<WalkthroughFeature> walkthroughSlides = Arrays.asList( new WalkthroughFeature[]{WalkthroughFeature.RESPONSE_VALIDATION, WalkthroughFeature.AUTHORIZATION, WalkthroughFeature.GET_DATA, WalkthroughFeature.REQUEST_VIEWS} );
   private LicenseManagerServiceFactory licenseManagerFactory;

   /**
    * endpointCombo, walkthroughGuide and hintComponent are only assigned in the build methods, so
    * each block here acts only if those have already run. The trial checks come after the factory
    * is stored, because hasTrialLicense needs it.
    */
   public ProRestTestRequestDesktopPanel( RestTestRequestStep restMethodTestRequestStep, LicenseManagerServiceFactory licenseManagerServiceFactory )
   {
      super( restMethodTestRequestStep );
      this.licenseManagerFactory = licenseManagerServiceFactory;

      if( endpointCombo != null )
      {
         enableEndpointCombo( endpointCombo, project );
      }

      if( walkthroughGuide != null )
      {
         // On a trial license the guide's close button is disabled.
         if( hasTrialLicense() )
         {
            walkthroughGuide.disableCloseButton();
         }
      }

      // The hint listener is attached only for a trial license; it follows both request submits
      // and response tab changes, and release detaches it from both.
      if (hintComponent != null) {
         if(hasTrialLicense()) {
            hintStepListener = new ProFeatureHintStepListener((SamplerTestStep) getModelItem(), hintComponent);
            restMethodTestRequestStep.getTestRequest().addSubmitListener(hintStepListener);
            getResponseEditor().addTabsChangeListener(hintStepListener);
         }
      }
   }

   private boolean hasTrialLicense()
   {
      return LicenseUtil.trialLicenseExists( licenseManagerFactory.getLicenseManagerServiceForModule( LicensedModule.SoapUIPro ) );
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildRequestEditor()
   {
      // Each table extra is added only when the base editor supplies that inspector or view,
      // looked up by its display name.
      ModelItemXmlEditor<?, ?> requestEditor = super.buildRequestEditor();

      HttpHeadersInspector httpHeadersInspector = ( HttpHeadersInspector )requestEditor.getInspector( "HTTP Headers" );
      if( httpHeadersInspector != null )
      {
         JTable headersTable = httpHeadersInspector.getHeadersTable();
         DropTarget dropTarget = new DropTarget( headersTable, new JTableTestPropertyDropTarget( getRequest(), headersTable ) );
         // Drops onto the headers table are link actions, so a dragged test property is linked
         // into the table rather than copied or moved.
         dropTarget.setDefaultActions( DnDConstants.ACTION_LINK );
      }

      RestRequestContentView contentView = ( RestRequestContentView )requestEditor.getView( "HTTP Content" );
      if( contentView != null )
      {
         JTable paramsTable = contentView.getParamsTable().getParamsTable();
         DropTarget dropTarget = new DropTarget( paramsTable, new JTableTestPropertyDropTarget( getRequest(), paramsTable ) );
         dropTarget.setDefaultActions( DnDConstants.ACTION_LINK );
      }

      // The form view shares the content view's request document, so form edits and the content
      // view work on the same document.
      EditorView<?> formViewCandidate = requestEditor.getView( "Form" );
      if( formViewCandidate instanceof FormEditorView )
      {
         formEditorView = ( FormEditorView )formViewCandidate;
         formEditorView.setRequestDocument( ( AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument )contentView.getDocument() );

         FormEditorModel formEditorModel = formEditorView.getEditorModel();
         if( formEditorModel instanceof ModelItemFormEditorModel )
         {
            ( ( ModelItemFormEditorModel )formEditorModel ).setDefaultAction( getSubmitAction() );
         }

         // The form is rebuilt on request property changes and, through the suite listener, on
         // step moves within the same test case.
         formViewRebuilder = new FormViewRebuilder( formEditorView );
         ( ( RestTestRequest )getRequest() ).addTestPropertyListener( formViewRebuilder );
         suiteListenerRebuilder = new TestSuiteListenerFormViewRebuilder();
         ( ( RestTestRequest )getRequest() ).getTestStep().getTestCase().getTestSuite().addTestSuiteListener( suiteListenerRebuilder );
      }

      return requestEditor;
   }

   @Override
   protected ModelItemXmlEditor<?, ?> buildResponseEditor()
   {
      ModelItemXmlEditor<?, ?> responseEditor = super.buildResponseEditor();

      // The hint indicator starts hidden and is added only when the assertions hint feature is
      // enabled; hintComponent stays null otherwise, which the constructor checks.
      if( ProFeatureHint.ASSERTIONS_FOR_TEST_STEP.isEnabled() )
      {
         hintComponent = new TestRequestHintComponent( getRequest() );
         JComponent hintIndicator = hintComponent.getComponent();
         hintIndicator.setVisible( false );
         responseEditor.addHintComponent( hintIndicator );
      }

      return responseEditor;
   }

   protected AssertionsPanel buildAssertionsPanel()
   {
      return new AssertionsPanel( ( Assertable )getRequest() )
      {
         // Choosing an assertion error only focuses the response editor.
         protected void selectError( com.eviware.soapui.model.testsuite.AssertionError error )
         {
            getResponseEditor().requestFocus();
         }

         @Override
         protected void addToolbarButtons( JXToolBar toolbar )
         {
            super.addToolbarButtons( toolbar );

            toolbar.addRelatedGap();
            // Adds a clone-assertions button that delegates to the named action for this step.
            toolbar.addFixed( UISupport.createToolbarButton( SwingActionDelegate.createDelegate( "CloneAssertionsAction",
               ( RestTestRequestStep )ProRestTestRequestDesktopPanel.this.getModelItem(), null, "/clone.png" ) ) );
         }
      };
   }

   @Override
   protected void init( RestTestRequest wsdlRequest )
   {
      // The cast picks the base init overload that takes the generic HTTP request type.
      super.init( ( AbstractHttpRequestInterface<?> )wsdlRequest );
   }

   @Override
   public void setEndpointsModel( RestTestRequest request )
   {
      // Replaced by the extended model so the environment listener below can call refresh on it.
      endpointsModel = new EndpointsComboBoxModelPro( ( AbstractHttpRequestInterface )request );
   }

   @Override
   protected JComponent buildEndpointComponent()
   {
      endpointCombo = ( JComboBox )super.buildEndpointComponent();

      project = ( WsdlProjectPro )( ( RestTestRequest )getRequest() ).getOperation().getInterface().getProject();

      // Applied once now and again after every environment switch.
      enableEndpointCombo( endpointCombo, project );

      projectListener = new ProjectListenerAdapter()
      {
         // After an environment switch the endpoint list is reloaded first, then the combo's
         // enabled state is reapplied for the new environment.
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
      JComponent footer = super.buildFooter();
      JLabel learnAboutLink;
      // Links to JMS help when the panel component is a JMS REST panel, otherwise to the general
      // REST request help.
      if( getComponent() instanceof JMSTestStepRestDesktopPanel )
      {
         learnAboutLink = UISupport.createLabelLink( "/structure/steps/request/jms/rest", messages.get( "ProRestTestRequestDesktopPanel.Form.JMSLearnAbout" ) );
      }
      else
      {
         learnAboutLink = UISupport.createLabelLink( "/structure/steps/request/rest/start", messages.get( "ProRestTestRequestDesktopPanel.Form.LearnAbout" ) );
      }

      List<WalkthroughFeature> features = getSlidesList();
      // getSlidesList returns the non-empty static list here, so the plain footer is used only if
      // an override returns null or an empty list.
      if( features != null && !features.isEmpty() )
      {
         JPanel panelWithGuide = new JPanel( new BorderLayout() );
         panelWithGuide.add( footer, BorderLayout.CENTER );
         walkthroughGuide = new WalkthroughGuide( this, messages.get( "ProRestTestRequestDesktopPanel.Guide.Info" ) );
         guideComponent = walkthroughGuide.getComponent();
         // The guide is shown only when the setting allows it and not every feature in the
         // walkthrough list has been checked off.
         boolean needShowGuide = getNeedShowGuide() && WalkthroughUtils.notAllFeaturesChecked( walkthroughSlides );
         guideComponent.setVisible( needShowGuide );
         panelWithGuide.add( guideComponent, BorderLayout.SOUTH );
         return UISupport.createPanelWithLearnAboutLink( panelWithGuide, learnAboutLink );
      }
      else
      {
         return UISupport.createPanelWithLearnAboutLink( footer, learnAboutLink );
      }
   }

   @Override
   protected boolean release()
   {
      // Detaches listeners registered during the build; each removal is guarded because the
      // matching build step may not have run.
      if( project != null )
      {
         project.removeProjectListener( projectListener );
      }

      // The property and suite listeners exist only when a form view was found, so
      // formViewRebuilder guards their removal.
      if( getRequest() != null && formViewRebuilder != null )
      {
         ( ( RestTestRequest )getRequest() ).removeTestPropertyListener( formViewRebuilder );
         ( ( RestTestRequest )getRequest() ).getTestStep().getTestCase().getTestSuite().removeTestSuiteListener( suiteListenerRebuilder );
         if (hintStepListener != null) {
            ( ( RestTestRequest )getRequest() ).removeSubmitListener(hintStepListener);
         }
      }

      Editor<?> responseEditor = getResponseEditor();
      // Removed separately from the submit listener because the tabs listener is on the response
      // editor, not the request.
      if (hintStepListener != null && responseEditor != null ) {
         responseEditor.removeTabsChangeListener(hintStepListener);
      }

      return super.release();
   }

   private class TestSuiteListenerFormViewRebuilder extends TestSuiteListenerAdapter
   {
      @Override
      public void testStepMoved( TestStep testStep, int index, int offset )
      {
         // Compared by identity: only moves inside this request's own test case trigger a form
         // rebuild.
         if( ( ( RestTestRequest )getRequest() ).getTestStep().getTestCase() == testStep.getTestCase() )
         {
            formEditorView.rebuildEditor();
         }
      }
   }

   @Override
   public List<WalkthroughFeature> getSlidesList()
   {
      return walkthroughSlides;
   }

   @Override
   public void showGuideChecklist()
   {
      if( guideComponent != null )
      {
         guideComponent.setVisible( true );
      }
   }

   @Override
   public void showFeatureSlide( WalkthroughFeature feature )
   {
      switch( feature )
      {
         case RESPONSE_VALIDATION :
            // The slide is anchored at the bottom edge of the inspector panel, raised by 20 pixels
            // for bottom-oriented guides; for example a panel at y 400 with height 100 gives 500,
            // or 480 for a bottom guide.
            JComponent component = inspectorPanel.getComponent();
            int yPosition = component.getY() + component.getHeight();
            if( feature.getGuideOrientation() == GuideOrientation.BOTTOM )
            {
               yPosition = yPosition - 20;
            }
            FeatureSlide.showFeatureForComponent( feature, component, component.getX(), yPosition );

            break;
         case AUTHORIZATION:
         // These features are shown by the request editor after any open inspector is closed;
         // PARAMETERIZATION is handled here although it is not in the slide list.
         case PARAMETERIZATION:
         case GET_DATA:
         case REQUEST_VIEWS:
            deactivateInspector();
            this.getRequestEditor().showFeatureSlide( feature );
            break;
      }
   }

   private void deactivateInspector()
   {
      // Deactivates only when an inspector is actually open.
      if( this.inspectorPanel.getCurrentInspector() != null )
      {
         this.inspectorPanel.deactivate();
      }
   }

   @Override
   public void setNeedShowGuide( boolean value )
   {
      SoapUIProCore.getInstance().getSettings().setBoolean( UISettings.SHOW_REST_TESTSTEP_GUIDE, value );
   }

   @Override
   public boolean getNeedShowGuide()
   {
      // Defaults to true, so the guide shows until the setting is explicitly turned off.
      return SoapUIProCore.getInstance().getSettings().getBoolean( UISettings.SHOW_REST_TESTSTEP_GUIDE, true );

   }


}
