package com.eviware.soapui;

public class ReadyAPISoapUICoreModule extends SoapUICoreModule {

	@Override
	protected void bindSoapUIProCore() {
		bind(SoapUICore.class).to(SoapUIUserInterfaceProCore.class).asEagerSingleton();
	}
}
