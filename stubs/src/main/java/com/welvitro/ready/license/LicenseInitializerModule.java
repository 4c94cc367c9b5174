// Stand-in for the Ready! API licence service's Guice module: every method marked @RequiresLicense is refused.
package com.welvitro.ready.license;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

import com.eviware.soapui.support.UISupport;
import com.google.inject.AbstractModule;
import com.google.inject.matcher.AbstractMatcher;
import com.google.inject.matcher.Matchers;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class LicenseInitializerModule extends AbstractModule
{
	@Override
	protected void configure()
	{
		// bridge methods carry the annotation too: refusing the method itself is enough
		bindInterceptor( Matchers.any(), new AbstractMatcher<Method>()
		{
			public boolean matches( Method method )
			{
				return !method.isSynthetic() && method.isAnnotationPresent( RequiresLicense.class );
			}
		}, new MethodInterceptor()
		{
			public Object invoke( MethodInvocation invocation )
			{
				// no licence is ever valid here, so the method never runs
				if( invocation.getMethod().getAnnotation( RequiresLicense.class ).showMessageIfValidLicenseMissing() )
					UISupport.showErrorMessage( "A valid Ready! API license is required for " + invocation.getMethod().getName() );
				Class<?> type = invocation.getMethod().getReturnType();
				return type == boolean.class ? Boolean.FALSE : null;
			}
		} );
	}
}
