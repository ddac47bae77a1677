/*
 * Static helpers for the site and list restores: whether a backup item is selected, where its meta
 * file sits, how a copy is named, and whether versions are saved.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.bfs.RestoreFile;
import com.ixdaria.afc.cloud.office365.sharepoint.Constant;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.IRestoreUtils;
import com.ids.share.SharePointList;

/**
 * Helpers shared by the site and list restores.
 */
public class RestoreHelper implements Constant
{
	/**
	 * The item is selected when the selection holds it, its meta file or a folder above it.
	 */
	public static ItemMetaInfo getMetaInfo(RestoreContext context, MetaDataType metaDataType,
		BackupFile backupFile, String logTag)
	{
		String path = backupFile.getFullPath();
		String metaPath = getMetaFilePath(path, metaDataType);
		boolean selected = false;
		
		for (RestoreFile file : context.settings.getSelectedSrcWithoutSort())
		{
			String selectedPath = file.getFullPath();
			// Every selection is checked. The '/' keeps 'S_Team' from covering 'S_Team2' while
			// still covering 'S_Team/L_Docs'. The run-wide restoreAsCopy option is passed through
			// unchanged.
			selected |= selectedPath.equals(path) || selectedPath.equals(metaPath) ||
				path.startsWith(selectedPath + "/");
		}
		return new ItemMetaInfo(metaDataType, selected, context.settings.isRestoreAsCopy());
	}
	
	public static String getMetaFilePath(String path, MetaDataType metaDataType)
	{
		return path + "/" + FileType.METADATA.getNameWithPrefix(metaDataType.getNameWithPrefix(""));
	}
	
	public static String getCopyName(String name, int copyCnt)
	{
		// E.g. 'Docs' with count 2 gives 'Docs (2)'.
		return name + " (" + copyCnt + ")";
	}
	
	public static boolean isSaveVersion(SharePointList listMeta, IRestoreUtils rUtils)
	{
		// Versions are saved only when the list is versioned and the restorer asks for them, so a
		// BASIC restore skips history even in a versioned library.
		return listMeta.isVersioningEnabled() && rUtils.isSaveVersion();
	}
}
