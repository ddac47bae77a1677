/*
 * Records restore dependencies for list items in the shared DependencyCache, tying each file item
 * to the group of its enclosing folder item. When listMeta has versioning enabled, buildDependency
 * chains the item's raw and history files. Otherwise it groups the item with its version metadata
 * files and attaches its raw files to the end of that chain. Folder items store their group ID by
 * folder path in a temporary SQLite-backed table, and later items look that path up. A folder item
 * must therefore be processed before the items inside it, and cleanup must be called to close the
 * table.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import com.ixdaria.afc.bfs.BackupFile;
import com.ixdaria.afc.bfs.cloud.CloudFileException;
import com.ixdaria.afc.cloud.office365.sharepoint.Constant;
import com.ixdaria.afc.cloud.office365.sharepoint.element.FileKey;
import com.ixdaria.afc.cloud.office365.sharepoint.element.ListFolderItemElement;
import com.ixdaria.afc.db.tmp.TemporaryDatabase;
import com.ixdaria.afc.db.tmp.TemporaryTable;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloudbacko.ItemMetaInfo;
import com.ixdaria.cloudbacko.ListContext;
import com.ixdaria.cloudbacko.ListRestoreUtils;
import com.ixdaria.obx.core.restore.file.RestoreContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.IRestoreUtils;
import com.ids.share.ListItem;
import com.ids.share.SharePointList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Build dependency of folder and the file item upload. The dependency of a file item is the
 * group of its parent folder.
 */
public class ListItemFileDependencyBuilder extends ListItemDependencyBase
{
	/**
	 * Shared dependency store that receives the items, groups and per-list counts recorded here.
	 */
	private final DependencyCache depcyCache;
	/**
	 * Supplies the list key, and its fileKeys map is filled with file ID to FileKey for each file
	 * attached to a dependency.
	 */
	private final ListContext itemCache;
	private final SharePointList sourceListMeta;
	private final SharePointList listMeta;
	/**
	 * In the non-versioned layout, true gives the item its own group under its folder before
	 * anything else is chained to it.
	 */
	private final boolean keepParent;
	private final String listKey;
	/**
	 * Group ID of the list itself, looked up once by list key; it is the first parent of each
	 * chained entry.
	 */
	private final long rootId;
	/**
	 * Maps a folder group path to a folder group ID; addFolderGroup writes it and
	 * findFolderGroupId reads it.
	 */
	private final TemporaryTable<ListFolderItemFileGroupID> groupTable;
	
	/**
	 * Matched inside a full path to tell that a raw file sits under a list folder item element.
	 */
	private static final String folderPathSuffix = "/" + ListFolderItemElement.buildName("");
	/**
	 * Name prefix of version metadata files; the rest of such a name is the key used to pair a
	 * history file with its version file.
	 */
	private static final String versionFilePrefix = Constant.FileType.METADATA
		.getNameWithPrefix(Constant.MetaDataType.LIST_FILE_ITEM_VERSION.getNameWithPrefix(""));
	
	protected ListItemFileDependencyBuilder(RestoreContext restoreContext, DependencyCache depcyCache,
		ListContext itemCache, SharePointList sourceListMeta, SharePointList listMeta, boolean keepParent)
	{
		super(restoreContext);
		this.depcyCache = depcyCache;
		this.itemCache = itemCache;
		this.sourceListMeta = sourceListMeta;
		this.listMeta = listMeta;
		this.keepParent = keepParent;
		this.listKey = itemCache.getListKey();
		this.rootId = this.depcyCache.getListGroupId(listKey);
		// The table lives in a fixed-name file under the restore temp working dir, and any failure
		// to open it aborts construction as an unchecked exception.
		try
		{
			this.groupTable = TemporaryDatabase.open(new File(
				restoreContext.settings.getRestoreTempWorkingDir(),
				"ListItemFileDependencyBuilder-sqlite.tmp")).getTable(
				ListFolderItemFileGroupID.class);
		}
		catch (Exception e)
		{
			throw new RuntimeException("[ListItemFileDependencyBuilder] Failed to create " +
				"temporary store. Reason=" + e, e);
		}
	}
	
	@Override
	protected String getLogTag()
	{
		return "ListItemFileDependencyBuilder";
	}

	@Override
	public void buildDependency(IRestoreUtils rUtils, BackupFile item,
		ItemMetaInfo itemMetaFile, ListItem meta, Map<FileKey, BackupFile> files)
		throws CloudFileException
	{
		// The layout depends on listMeta's versioning flag; sourceListMeta is not consulted here.
		if (this.listMeta.isVersioningEnabled())
		{
			this.buildWithHistory(rUtils, item, itemMetaFile, files);
		}
		else
		{
			this.buildReversed(rUtils, item, itemMetaFile, files);
		}
	}

	private void buildWithHistory(IRestoreUtils rUtils, BackupFile item,
		ItemMetaInfo itemMeta, Map<FileKey, BackupFile> files)
		throws CloudFileException
	{
		boolean isFolder = MetaDataType.LIST_FOLDER_ITEM == itemMeta.getMetaDataType();
		
		String itemFullPath = item.getFullPath();
		// For a folder this resolves its parent folder's group, and for a file its enclosing
		// folder's group. The result is null when no folder item encloses it.
		Long groupId = this.findFolderGroupId(itemFullPath, isFolder);
		
		if (isFolder)
		{
			// The folder's own group is created under its parent group and then stored by path, so
			// items inside the folder resolve to it later.
			long folderGroupId = this.depcyCache.addItem(item.getFileID(), groupId);
			this.addFolderGroup(itemFullPath, folderGroupId);
			this.depcyCache.addItemWithParents(item.getFileID(), new Long[]{this.rootId, folderGroupId});
			this.depcyCache.addCounts(this.listKey, 1, 1);
		}
		else
		{
			boolean saveVersion = RestoreHelper.isSaveVersion(listMeta, rUtils);
			List<FileKey> sortedHistKeys 
				= new ArrayList<FileKey>(files.keySet());
			
			ListRestoreUtils.sortFileKeys(sortedHistKeys);
			
			// Maps each version metadata file's name, minus versionFilePrefix, to its file ID, so
			// a history file can find its matching version file by its unprefixed name.
			Map<String, Long> histIdMap = new HashMap<String, Long>();
			
			for (BackupFile f : files.values())
			{
				String fname = f.getName();
				
				if (fname.startsWith(versionFilePrefix))
				{
					histIdMap.put(fname.substring(versionFilePrefix.length()), f.getFileID());
				}
			}
			
			long lastPK = -1;
			long mainPK = -1;
			int grpCnt = 0;
			int itemCnt = 0;
			
			for (FileKey key : sortedHistKeys)
			{
				BackupFile file = files.get(key);
				FileType fileType = FileType.parseFileTypeByFileName(file.getName());
						
				// Files of other types are neither linked nor counted.
				if (fileType == FileType.RAW_FILE || fileType == FileType.HISTORY_FILE)
				{
					Long histFileId = null;
					
					if (fileType == FileType.HISTORY_FILE)
					{
						if (saveVersion == false)
						{
							rUtils.skipFile(file);
							continue;
						}
						
						// An empty map means no version files are present, so history files are
						// kept with a null version ID. Once any version file exists, a history
						// file without a match is skipped.
						if (!histIdMap.isEmpty())
						{
							histFileId = histIdMap.get(FileType.removePrefix(file.getName()));
								
							if (histFileId == null)
							{
								// No corresponding version file for the history file, skip this
								// from dependency building
								rUtils.skipFile(file);
								continue;
							}
						}
					}
				
					// The first kept file creates two groups: main holds the item and the file
					// under the folder group, and the next holds the file and its version file
					// with root and main as parents. Later files chain to the previous group. For
					// files A, B, C in sorted order this gives main{item,A}, g{A,hA} under main,
					// g{B,hB} under that, then g{C,hC}.
					if (mainPK == -1)
					{
						mainPK = this.depcyCache.addGroup(new Long[]{item.getFileID(),
							file.getFileID()}, groupId);
						lastPK = this.depcyCache.addGroupWithParents(new Long[]{file.getFileID(), histFileId},
							new Long[]{this.rootId, mainPK});
						grpCnt += 2;
					}
					else
					{
						lastPK = this.depcyCache.addGroup(new Long[]{file.getFileID(), histFileId},
							lastPK);
					}
					
					// Counts the file, plus its version file when one was matched.
					itemCnt++;
					
					if (histFileId != null)
					{
						itemCnt++;
					}
					this.itemCache.fileKeys.put(file.getFileID(), key);
				}
			}
			
			this.depcyCache.addCounts(this.listKey, grpCnt, itemCnt);
		}
	}
	
	private void buildReversed(IRestoreUtils rUtils, BackupFile item,
		ItemMetaInfo itemMeta, Map<FileKey, BackupFile> files)
		throws CloudFileException
	{
		boolean isFolder = MetaDataType.LIST_FOLDER_ITEM == itemMeta.getMetaDataType();
		List<FileKey> sortedHistKeys 
			= new ArrayList<FileKey>(files.keySet());
		
		ListRestoreUtils.sortFileKeys(sortedHistKeys);
		
		boolean saveVersion = RestoreHelper.isSaveVersion(listMeta, rUtils);
		// Collects version file IDs in sorted-key order: the list is walked backwards and each ID
		// is added at the front.
		LinkedList<Long> histFileIds = new LinkedList<Long>();
		
		// Remove version files from item file map. Explicitly add to history file dependency.
		for (ListIterator<FileKey> i = 
			sortedHistKeys.listIterator(sortedHistKeys.size()); i.hasPrevious();)
		{
			FileKey key = i.previous();
			String fileName = FileUtil.getName(key.getPath());
					
			if (fileName.startsWith(versionFilePrefix) == false)
			{
				continue;
			}
			
			if (saveVersion == true)
			{
				BackupFile histFile = files.get(key);
				histFileIds.addFirst(histFile.getFileID());
			}
			
			// Version files leave sortedHistKeys even when saveVersion is false, so they are never
			// attached as raw files in the loop below.
			i.remove();
		}
		
		String itemFullPath = item.getFullPath();
		// Looked up after the version files are removed; the item's own path decides the folder
		// group.
		Long groupId = this.findFolderGroupId(itemFullPath, isFolder);
		int grpCnt = 0;
		Long lastPK = null;
		
		// With no version files the item becomes one entry under root, and under either its own
		// group (keepParent) or the folder group. A folder item then stores whichever of those
		// groups holds it.
		if (histFileIds.isEmpty())
		{
			grpCnt = 1;
			
			Long folderGroupId = null;
			
			if (keepParent == true)
			{
				folderGroupId = this.depcyCache.addItem(item.getFileID(), groupId);
			}
			
			lastPK = this.depcyCache.addItemWithParents(item.getFileID(), new Long[]{this.rootId, folderGroupId 
				!= null ? folderGroupId : groupId});
			
			if (isFolder == true)
			{
				this.addFolderGroup(itemFullPath, folderGroupId != null ? folderGroupId : lastPK);
			}
		}
		else
		{
			// The item is grouped with the first version file under the folder group, and each
			// remaining version file is chained as an item whose parents are root and the previous
			// entry. With versions V1, V2, V3 and keepParent false this gives group{item,V1} then
			// V2 then V3. With keepParent true, V1 is also chained before V2.
			grpCnt = histFileIds.size();
			lastPK = this.depcyCache.addGroup(new Long[]{item.getFileID(), histFileIds.peek(
				)}, groupId);
			
			if (keepParent == false)
			{
				histFileIds.removeFirst();
			}
			
			while (histFileIds.isEmpty() == false)
			{
				lastPK = this.depcyCache.addItemWithParents(histFileIds.removeFirst(),
					new Long[]{this.rootId, lastPK});
			}
		}

		// Starts at the number of item or version entries created above and grows by one per raw
		// file attached.
		int itemCnt = grpCnt;
		
		for (FileKey key : sortedHistKeys)
		{
			BackupFile file = files.get(key);
			String itemPath = file.getFullPath();
			
			// Only raw files inside a list folder item element are attached, each directly to the
			// last entry of the chain built above.
			if (FileType.parseFileTypeByFileName(file.getName()) == FileType.RAW_FILE &&
					itemPath.contains(folderPathSuffix))
			{
				this.depcyCache.addItem(file.getFileID(), lastPK);
				itemCnt++;
				this.itemCache.fileKeys.put(file.getFileID(), key);
			}
		}
		
		this.depcyCache.addCounts(this.listKey, 1, itemCnt);
	}

	/**
	 * Add a record to store the group ID.
	 * This is for resolving the dependency for file item.
	 * 
	 * @param folderItemPath The folder item path of the current file belongs to.
	 * @param folderId The group ID of the current folder item.
	 */
	private void addFolderGroup(String folderItemPath, long folderId)
	{
		// isFolderItem false keys the row by the folder's own path, which is the same form
		// findFolderGroupId computes for items inside the folder. Paths with no folder item
		// section are not stored.
		String folderGroupPath = extractGroupPath(folderItemPath, false);
		
		if (folderGroupPath != null)
		{
			this.groupTable.insert(new ListFolderItemFileGroupID(
				folderGroupPath, folderId));
		}
	}
		
	/**
	 * Find the folder group ID for file dependency resolution.
	 * 
	 * @param folderItemPath The folder item path of the current file belongs to.
	 * @param isFolder If this is folder.
	 * 
	 * @return the folder group id if found, otherwise null.
	 */
	private Long findFolderGroupId(String folderItemPath, boolean isFolder)
	{
		String folderGroupPath = extractGroupPath(folderItemPath, isFolder);
		
		if (folderGroupPath == null)
		{
			return null;
		}
		
		ListFolderItemFileGroupID result = this.groupTable.find(
			new ListFolderItemFileGroupID(folderGroupPath, -1));
		
		return result != null ? result.getGroupId() : null;
	}
	
	/**
	 * Scans sections from the end, stopping at a List section, and returns the prefix ending at
	 * the nearest list folder item section, or null. With isFolderItem true, the first such
	 * section (the folder itself) is passed over. Example: for sections L/F1/F2 where F1 and F2
	 * are folder item sections, a file path gives the prefix ending at F2, while folder F2's own
	 * path gives the prefix ending at F1.
	 */
	private String extractGroupPath(String path, boolean isFolderItem)
	{
		String[] pathSecs = StringUtil.split(path, "/");
		int extractPoint = -1;
				
		for (int i = pathSecs.length - 1; i >= 0; i--)
		{
			FolderType folderType = FolderType.parseFolderTypeByFolderName(
				pathSecs[i]);
					
			if (folderType == FolderType.LIST)
			{
				break; // Going to much, we've passed out of the List Folder Item.
			}
			else if (folderType == FolderType.LIST_FOLDER_ITEM)
			{
				if (isFolderItem == false)
				{
					extractPoint = i;
					break; // Found
				}
				else
				{
					isFolderItem = false;
				}
			}
		}
		
		if (extractPoint == -1)
		{
			return null;
		}
		
		return StringUtil.merge(pathSecs, "/", extractPoint + 1);
	}	

	/**
	 * Close the folder group table used for resolving the dependency of files.
	 */
	@Override
	public void cleanup()
	{
		this.groupTable.close();
	}

	@Override
	public IRestoreUtils.GetDeserializeInfoMode getDeserializeInfoMode()
	{
		// Only dependency info needs deserializing for this builder.
		return IRestoreUtils.GetDeserializeInfoMode.DEPCY_INFO_ONLY;
	}
}
