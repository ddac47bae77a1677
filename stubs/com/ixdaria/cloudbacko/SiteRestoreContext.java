// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.afc.cloud.office365.sharepoint.SharePointSession;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;

import java.util.Properties;

public class SiteRestoreContext
{
	/**
	 * Ends with '/'.
	 */
	public final String parentUrl;
	public final SharePointSession siteService;
	public final Properties requestOptions = new Properties();
	public final SharePointRestoreLog restoreLog;
	
	public SiteRestoreContext(SharePointSession session, String url, SharePointRestoreLog restoreLog,
		DependencyStore depcyStore)
	{
		this.parentUrl = url.substring(0, url.lastIndexOf('/') + 1);
		this.siteService = session;
		this.restoreLog = restoreLog;
	}
}
