/*
 * Keeps upload dependency groups in two parallel lists, and a group id is its position plus one.
 * Each add appends one entry to both lists, so they stay the same length. A list's root group is
 * made lazily and remembered by list key. Per-list group and item counts and the set of failed
 * lists are kept alongside.
 */
package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Upload dependency groups, ids in the order added: file ids and the groups each depends on.
 * Also the counts of each list, and the failed lists.
 */
public class DependencyCache
{
	private final List<List<Long>> groupFiles = new ArrayList<List<Long>>();
	private final List<List<Long>> groupParents = new ArrayList<List<Long>>();
	private final Map<String, Long> listGroupIds = new HashMap<String, Long>();
	private final Map<String, int[]> counts = new HashMap<String, int[]>();
	private final Set<String> failedLists = new HashSet<String>();
	
	/**
	 * The root group of a list, made on first call.
	 */
	public long getListGroupId(String listKey)
	{
		Long groupId = listGroupIds.get(listKey);
		
		if (groupId == null)
		{
			// The root group has no files and no parents.
			groupId = this.addGroupWithParents(new Long[0], new Long[0]);
			listGroupIds.put(listKey, groupId);
		}
		return groupId;
	}
	
	public long addItem(Long fileId, Long parentId)
	{
		return this.addGroupWithParents(new Long[]{fileId}, new Long[]{parentId});
	}
	
	public long addItemWithParents(Long fileId, Long[] parentIds)
	{
		return this.addGroupWithParents(new Long[]{fileId}, parentIds);
	}
	
	public long addGroup(Long[] fileIds, Long parentId)
	{
		return this.addGroupWithParents(fileIds, new Long[]{parentId});
	}
	
	/**
	 * Null ids are dropped.
	 */
	public long addGroupWithParents(Long[] fileIds, Long[] parentIds)
	{
		groupFiles.add(withoutNulls(fileIds));
		groupParents.add(withoutNulls(parentIds));
		// The id is the new size, so the first group gets 1, the second gets 2, and so on.
		return groupFiles.size();
	}
	
	public List<Long> getParents(long groupId)
	{
		// Ids start at 1, so group 4 is at index 3. An id of 0, or one above the group count,
		// throws IndexOutOfBoundsException.
		return groupParents.get((int)groupId - 1);
	}
	
	public void addCounts(String listKey, int groupCount, int itemCount)
	{
		// Adds into the stored array, or into a fresh zero pair that the put then stores. E.g.
		// adding 2 groups and 3 items twice gives {4, 6}.
		int[] listCounts = this.getCounts(listKey);
		listCounts[0] += groupCount;
		listCounts[1] += itemCount;
		counts.put(listKey, listCounts);
	}
	
	/**
	 * @return the group count and item count
	 */
	public int[] getCounts(String listKey)
	{
		int[] listCounts = counts.get(listKey);
		// An unknown list gets a new array each call, so writing into it changes nothing stored.
		return listCounts != null ? listCounts : new int[2];
	}
	
	public void markListFailed(String listKey)
	{
		failedLists.add(listKey);
	}
	
	public boolean isListFailed(String listKey)
	{
		return failedLists.contains(listKey);
	}
	
	private static List<Long> withoutNulls(Long[] ids)
	{
		List<Long> list = new ArrayList<Long>(Arrays.asList(ids));
		// removeAll with a singleton null drops every null, so addItem(id, null) makes a group
		// with no parents.
		list.removeAll(Collections.singleton(null));
		return list;
	}
}
