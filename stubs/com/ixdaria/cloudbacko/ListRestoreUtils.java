// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.afc.cloud.office365.sharepoint.Constant.MetaDataType;
import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.RestoreHelper;
import com.ids.share.SharePointList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public class ListRestoreUtils
{
	/**
	 * @return null when the list meta file is missing.
	 */
	public static SharePointList deserializeList(FileContext fileContext, SharePointRestoreLog restoreLog,
		String listId)
	{
		Properties props = fileContext.getMeta(RestoreHelper.getMetaFilePath(listId, MetaDataType.LIST));
		return props != null ? new SharePointList(props.getProperty("id"), props) : null;
	}
	
	/**
	 * By path: history files, oldest first, before the raw file.
	 */
	public static void sortFileKeys(List<FileKey> keys)
	{
		Collections.sort(keys, new Comparator<FileKey>()
		{
			@Override
			public int compare(FileKey k1, FileKey k2)
			{
				return k1.getPath().compareTo(k2.getPath());
			}
		});
	}
}
