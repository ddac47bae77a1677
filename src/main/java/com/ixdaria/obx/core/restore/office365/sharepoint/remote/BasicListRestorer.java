package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.obx.core.restore.file.RestoreContext;

/**
 * Restores a list's current files, without history versions.
 */
public class BasicListRestorer extends ListRestorer
{
	public BasicListRestorer(RestoreContext restoreContext)
	{
		super(restoreContext);
	}
}
