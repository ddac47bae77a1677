package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.obx.core.restore.file.RestoreContext;

/**
 * Restores a list's files with their history versions, oldest first, then the current file.
 */
public class CompleteListRestorer extends ListRestorer
{
	public CompleteListRestorer(RestoreContext restoreContext)
	{
		super(restoreContext);
		this.saveVersion = true;
	}
}
