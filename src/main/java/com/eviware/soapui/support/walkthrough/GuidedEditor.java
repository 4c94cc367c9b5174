package com.eviware.soapui.support.walkthrough;

import java.util.List;

/**
 * An editor with a walkthrough guide: a checklist of the features it points out to a new user.
 */
public interface GuidedEditor extends GuidedComponent
{
	public List<WalkthroughFeature> getSlidesList();

	public void showGuideChecklist();

	public void setNeedShowGuide( boolean needShowGuide );

	public boolean getNeedShowGuide();
}
