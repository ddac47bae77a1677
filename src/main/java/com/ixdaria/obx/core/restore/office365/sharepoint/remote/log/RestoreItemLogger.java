package com.ixdaria.obx.core.restore.office365.sharepoint.remote.log;

import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;

/**
 * Logs what happens to one item: its name and where it goes.
 */
public class RestoreItemLogger
{
	private final SharePointRestoreLog restoreLog;
	private String item;
	
	public RestoreItemLogger(SharePointRestoreLog restoreLog)
	{
		this.restoreLog = restoreLog;
	}
	
	public void setItem(String name, String parentUrl, String fileName)
	{
		this.item = "'" + name + "' (" + parentUrl + fileName + ")";
	}
	
	/**
	 * @param debugOnly log only when debug is on
	 */
	public void log(LogType type, String detail, boolean debugOnly)
	{
		if (!debugOnly || restoreLog.isDebugEnabled())
		{
			restoreLog.logMessage(this.item + " " + type.text + (detail != null ? ": " + detail : ""));
		}
	}
	
	public void log(LogType type, boolean debugOnly)
	{
		this.log(type, null, debugOnly);
	}
	
	public void log(LogType type, String detail)
	{
		this.log(type, detail, false);
	}
	
	public void logProgress(LogType type)
	{
		this.log(type, null, false);
	}
}
