/*
 * Wraps each load target, in list order, and exposes the wrappers as a bean data source with the
 * fixed data name "loadTargets" and row name "loadTarget".
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUILoadTargetData;

import java.util.ArrayList;
import java.util.List;

public class LoadUILoadTargetsWrapper
{
	private ExportableJRBeanCollectionDataSource loadTargets;

	public LoadUILoadTargetsWrapper( List<LoadUILoadTargetData> targets )
	{
		// This local list shares the field's name, so the field is set only through
		// this.loadTargets at the end.
		List<LoadUILoadTargetWrapper> loadTargets = new ArrayList<LoadUILoadTargetWrapper>();
		for( LoadUILoadTargetData loadTarget : targets )
		{
			LoadUILoadTargetWrapper targetWrapper = new LoadUILoadTargetWrapper( loadTarget );
			loadTargets.add( targetWrapper );
		}

		this.loadTargets = new ExportableJRBeanCollectionDataSource( loadTargets, LoadUILoadTargetWrapper.class,
				"loadTargets", "loadTarget" );
	}

	public ExportableJRBeanCollectionDataSource getLoadTargets()
	{
		return loadTargets;
	}
}
