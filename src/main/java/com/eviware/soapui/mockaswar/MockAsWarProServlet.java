/*
 * Serves mock services from a WAR, swapping in a Pro core and loading projects as WsdlProjectPro.
 * Before base initialization it builds a MockServletSoapUIProCore; when the "scripts" init
 * parameter has content it also sets soapui.home to the exploded WAR root, points the Script
 * Library setting at the resolved scripts directory and installs the core again. The inner core
 * creates its own Guice injector from three modules, acts as its own MockEngine, and forwards
 * dispatching, runner lookup and start and stop calls to a base-servlet MockServletSoapUICore
 * delegate.
 */
package com.eviware.soapui.mockaswar;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.google.inject.Guice;
import com.google.inject.Module;
import com.welvitro.ready.db.DbModule;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.recipe.parser.DummyRecipeModule;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlbeans.XmlException;

public class MockAsWarProServlet extends MockAsWarServlet {

    private static final long serialVersionUID = -2751042210717937620L;

    @Override
    protected String initMockServiceParameters() {

        // Built before the check; its constructor already calls SoapUI.setSoapUICore(this), so it
        // becomes the core even when no scripts parameter is given.
        MockServletSoapUIProCore mockServletSoapUIProCore = new MockServletSoapUIProCore(this.getServletContext());
        if (StringUtils.hasContent(getInitParameter("scripts"))) {
            logger.info("Init scripts");
            logger.info("To " + this.getServletContext().getRealPath(getInitParameter("scripts")));
            /*
			 * A few paths are derived from the soapui.home system property so
			 * we need set it to the path in the WAR exploded dir
			 * before initialising.  This so it doesn't get overwritten with a default setting.  
			 */
            System.setProperty("soapui.home", this.getServletContext().getRealPath("/"));
            // The scripts parameter is resolved against the servlet context to a real filesystem
            // path before it is stored.
            mockServletSoapUIProCore.getSettings().setString("Script Library",
                    this.getServletContext().getRealPath(getInitParameter("scripts")));
            logger.info("=====> Init MockServletSoapUIProCore " + mockServletSoapUIProCore.toString());
            SoapUI.setSoapUICore(mockServletSoapUIProCore, true);
        } else {
            logger.info("Scripts dir not set!");
        }
        // Base initialization runs afterwards in both branches.
        return super.initMockServiceParameters();
    }

    @Override
    protected void initProject(String filename) throws XmlException, IOException, SoapUIException {
        // Loads the Pro project type into the base class's project field.
        this.project = new WsdlProjectPro(filename);
        logger.info("=====> Init project " + this.project.toString());
    }

    class MockServletSoapUIProCore extends SoapUIProCore implements MockAsWarCoreInterface, MockEngine {

        /**
         * Target of every mock call this core receives.
         */
        MockAsWarServlet.MockServletSoapUICore delegate;

        public MockServletSoapUIProCore(ServletContext context, String realPath) {
            // The relative path is resolved through the servlet context for the super constructor,
            // while the delegate gets the unresolved path.
            super(Guice.createInjector(new Module[]{new LicenseInitializerModule(),
                    new DbModule(), new DummyRecipeModule()}), false, context.getRealPath(realPath));
            // Installs this core globally before the delegate is built.
            SoapUI.setSoapUICore(this);
            this.delegate = new MockServletSoapUICore(MockAsWarProServlet.this, context, realPath);
        }

        public MockServletSoapUIProCore(ServletContext context) {
            super(Guice.createInjector(new Module[]{new LicenseInitializerModule(),
                    new DbModule(), new DummyRecipeModule()}), false, null);
            SoapUI.setSoapUICore(this);
            this.delegate = new MockServletSoapUICore(MockAsWarProServlet.this, context);
        }

        @Override
        public void dispatchRequest(HttpServletRequest httpServletRequest,
                                    HttpServletResponse httpServletResponse)
                throws DispatchException, IOException {
            this.delegate.dispatchRequest(httpServletRequest, httpServletResponse);
        }

        @Override
        public void stop() {
            this.delegate.stop();
        }

        /**
         * Returning itself makes mock engine calls land on the forwarding methods below and so
         * reach the delegate.
         */
        @Override
        protected MockEngine buildMockEngine() {
            return this;
        }

        @Override
        public MockRunner[] getMockRunners() {

            return this.delegate.getMockRunners();
        }

        @Override
        public boolean hasRunningMock(MockService mockService) {

            return this.delegate.hasRunningMock(mockService);
        }

        @Override
        public void startMockService(MockRunner mockRunner) throws Exception {
            this.delegate.startMockService(mockRunner);
        }

        @Override
        public void stopMockService(MockRunner mockRunner) {
            this.delegate.stopMockService(mockRunner);
        }
    }
}
