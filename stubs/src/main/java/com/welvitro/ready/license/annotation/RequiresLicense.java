// Stand-in for the Ready! API licence service: marks what needs a valid licence.
package com.welvitro.ready.license.annotation;

import com.welvitro.ready.license.LicenseType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.METHOD, ElementType.TYPE } )
public @interface RequiresLicense
{
	LicenseType licenseType() default LicenseType.PROFESSIONAL;

	boolean showMessageIfValidLicenseMissing() default false;

	boolean promptForValidLicense() default false;
}
