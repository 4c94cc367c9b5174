// Stand-in for the SoapUI host core: the ids of the user interface settings.
package com.eviware.soapui.settings;

public interface UISettings
{
	public static final String NATIVE_LAF = UISettings.class.getSimpleName() + "@native-laf";

	public static final String ORDER_REST_RESOURCES = UISettings.class.getSimpleName() + "@order-rest-resources";

	public static final String DONTSHOW_DATASOURCE = UISettings.class.getSimpleName() + "@dontshow-datasource";

	public static final String CONFIGURE_DATASOURCE_VALUE = UISettings.class.getSimpleName() + "@configure-datasource";

	public static final String DESKTOP_TYPE = UISettings.class.getSimpleName() + "@desktop-type";

	public static final String SHOW_DESCRIPTIONS = UISettings.class.getSimpleName() + "@show_descriptions";

	public static final String SHOW_EDITOR = UISettings.class.getSimpleName() + "@show-editor";

	public static final String SHOW_REQUESTS_IN_SERIES_HINT = UISettings.class.getSimpleName() + "@show-requests-in-series-hint";

	public static final String SHOW_DIFFERENT_PARAMETERS_HINT = UISettings.class.getSimpleName() + "@show-different-parameters-hint";

	public static final String SHOW_STEP_ASSERTIONS_HINT = UISettings.class.getSimpleName() + "@show-step-assertions-hint";

	public static final String SHOW_CASE_ASSERTIONS_HINT = UISettings.class.getSimpleName() + "@show-case-assertions-hint";

	public static final String SHOW_REST_REQUEST_GUIDE = UISettings.class.getSimpleName() + "@show-rest-request-guide";

	public static final String SHOW_REST_TESTSTEP_GUIDE = UISettings.class.getSimpleName() + "@show-rest-teststep-guide";

	public static final String CREATE_BACKUP = UISettings.class.getSimpleName() + "@create_backup";

	public static final String LINEBREAK = UISettings.class.getSimpleName() + "@linebreak";

	public static final String DONT_SHOW_TEST_CASE_CREATION_OPTION = UISettings.class.getSimpleName()
			+ "@dont-show-test-case-creation-option";

	public static final String CREATE_TESTCASE_ON_REST_PROJECT_CREATION = UISettings.class.getSimpleName()
			+ "@create-testcase-on-rest-project-creation";

	public static final String DISABLE_ANALYTICS = UISettings.class.getSimpleName() + "@disableAnalytics";

	public static final String ANALYTICS_OPT_OUT_VERSION = UISettings.class.getSimpleName() + "@analyticsOptOutVersion";
}
