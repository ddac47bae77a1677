// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.afc.cloud.office365.sharepoint.SharePointSession;
import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class ListContext
{
	public final SharePointSession session;
	public final String url;
	public final SharePointRestoreLog restoreLog;
	public final DependencyStore depcyStore;
	private final String listId;
	/**
	 * The files chosen for upload, by file id, in order.
	 */
	public final Map<Long, FileKey> fileKeys = new LinkedHashMap<Long, FileKey>();
	
	public ListContext(SharePointSession session, String url, SharePointRestoreLog restoreLog,
		String template, DependencyStore depcyStore, String listId)
	{
		this.session = session;
		this.url = url;
		this.restoreLog = restoreLog;
		this.depcyStore = depcyStore;
		this.listId = listId;
	}
	
	public String getListKey()
	{
		return listId;
	}
}
