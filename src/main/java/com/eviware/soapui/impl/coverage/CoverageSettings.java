/*
 * Setting keys for coverage; the two count keys repeat the strings in CoverageConfig, and only the
 * auto-prepare key is annotated as a boolean setting.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.settings.Setting;

public interface CoverageSettings
{
	public final static String COUNT_EMPTY_VALUES = "Count Empty Values";
	public final static String COUNT_GENERATED_VALUES = "Count ? Values";

	@Setting( name = "Auto prepare", description = "Automatically prepare coverage reports", type = Setting.SettingType.BOOLEAN )
	public final static String AUTO_INITIALIZE = "Auto prepare";
}
