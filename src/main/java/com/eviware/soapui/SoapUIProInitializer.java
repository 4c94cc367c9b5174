package com.eviware.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectPanelBuilder;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapUIProInitializer {
    private static Logger LOGGER = LoggerFactory.getLogger(SoapUIProInitializer.class);
    @Inject
    ProWsdlProjectPanelBuilder panelBuilder;

    @Inject
    PanelBuilderRegistry panelBuilderRegistry;

    @Inject
    public void initialize() {
        PanelBuilderRegistry.register(WsdlProjectPro.class, panelBuilder);
    }

    @Inject
    public void prepareSoapUIProUI(SoapUICore soapUICore) {
        ((SoapUIProCore) soapUICore).prepareUI();
    }
}
