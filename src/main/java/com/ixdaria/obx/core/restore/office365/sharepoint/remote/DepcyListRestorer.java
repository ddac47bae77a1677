/*
 * Second pass of a granular restore: uploads the files that the build stored for a list, in their
 * stored order, without building again.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.cloudbacko.ListContext;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.cache.site.SiteListDepcyInfo;
import com.ids.share.SharePointList;

import java.io.IOException;

/**
 * Uploads the files that the granular build stored for a list.
 */
public class DepcyListRestorer extends ListRestorer
{
	public DepcyListRestorer(RestoreContext restoreContext)
	{
		super(restoreContext);
	}
	
	public void restore(FileContext fileContext, ListContext listCtx, SharePointList listMeta,
		SiteListDepcyInfo depcyInfo) throws IOException
	{
		// Incremental is always on here, so a file whose target already holds the same bytes is
		// skipped.
		this.upload(fileContext, listCtx, depcyInfo.fileKeys, true);
	}
}
