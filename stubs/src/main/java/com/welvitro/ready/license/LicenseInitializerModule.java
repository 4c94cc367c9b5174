// Stand-in for the Ready! API licence service's Guice module: it binds nothing; RequiresLicenseAspect, woven in at
// build time, refuses every method marked @RequiresLicense, also on the objects that the injector makes.
package com.welvitro.ready.license;

import com.google.inject.AbstractModule;

public class LicenseInitializerModule extends AbstractModule
{
	@Override
	protected void configure()
	{
	}
}
