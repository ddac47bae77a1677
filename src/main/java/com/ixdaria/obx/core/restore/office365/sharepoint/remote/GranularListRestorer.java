package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.cloudbacko.ListContext;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.cache.site.SiteListDepcyInfo;
import com.ids.share.SharePointList;

import java.util.ArrayList;

/**
 * Builds a list's dependencies into the shared cache and stores what the DEPCY restore uploads.
 */
public class GranularListRestorer extends ListRestorer
{
	public GranularListRestorer(RestoreContext restoreContext, boolean circularLookup,
		DependencyCache depcyCache)
	{
		super(restoreContext);
		this.keepParent = circularLookup;
		this.depcyCache = depcyCache;
	}
	
	/**
	 * Stores the chosen files instead of uploading them.
	 */
	@Override
	protected void restoreFiles(FileContext fileContext, ListContext listCtx, SharePointList listMeta,
		boolean incremental)
	{
		listCtx.depcyStore.put(listCtx.getListKey(), new SiteListDepcyInfo(listMeta,
			new ArrayList<FileKey>(listCtx.fileKeys.values())));
	}
}
