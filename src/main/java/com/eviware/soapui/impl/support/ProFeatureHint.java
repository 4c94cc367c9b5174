/*
 * Pairs each hint kind with a message key and a settings key. Listeners call isEnabled before
 * showing a hint. The hint component reads the message to display and the setting id it uses to
 * store the user's opt-out.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;

public enum ProFeatureHint
{
	TEST_CASE_WHEN_SERIES_OF_REQUESTS("ProFeatureHint.RequestSeries", UISettings.SHOW_REQUESTS_IN_SERIES_HINT),

	TEST_CASE_WHEN_DIFFERENT_PARAMETERS("ProFeatureHint.DifferentParameters", UISettings.SHOW_DIFFERENT_PARAMETERS_HINT),

	ASSERTIONS_FOR_TEST_STEP("ProFeatureHint.StepAssertions", UISettings.SHOW_STEP_ASSERTIONS_HINT),

	ASSERTIONS_FOR_TEST_CASE("ProFeatureHint.CaseAssertions", UISettings.SHOW_CASE_ASSERTIONS_HINT);

	private static final MessageSupport messages = MessageSupport.getMessages( ProFeatureHint.class );
	private final String messageKey;
	private final String settingId;

	ProFeatureHint( String messageKey, String settingId )
	{
		this.messageKey = messageKey;
		this.settingId = settingId;
	}

	public String getMessage()
	{
		return messages.get( messageKey );
	}

	public String getSettingId()
	{
		return settingId;
	}

	public boolean isEnabled()
	{
		 // Reads the stored flag for this hint and treats an absent setting as true, so every hint
		 // is on until switched off.
		 return SoapUIProCore.getInstance().getSettings().getBoolean( settingId, true );
	}
}
