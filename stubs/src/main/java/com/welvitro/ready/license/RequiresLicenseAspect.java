// Stand-in for the Ready! API licence check: every method marked @RequiresLicense is refused, woven in at build time.
package com.welvitro.ready.license;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.annotation.RequiresLicense;

@Aspect
public class RequiresLicenseAspect
{
	/**
	 * Runs in place of the method, whether its object came from the injector or from new; bridge methods are no join
	 * points, so a call through one is refused once, by the method itself.
	 */
	@Around( "execution(* *(..)) && @annotation(license)" )
	public Object refuse( ProceedingJoinPoint joinPoint, RequiresLicense license )
	{
		// no licence is ever valid here, so the method never runs
		MethodSignature method = ( MethodSignature )joinPoint.getSignature();
		if( license.showMessageIfValidLicenseMissing() )
			UISupport.showErrorMessage( "A valid Ready! API license is required for " + method.getName() );
		return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
	}
}
