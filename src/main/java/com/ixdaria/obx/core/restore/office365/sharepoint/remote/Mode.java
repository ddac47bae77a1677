package com.ixdaria.obx.core.restore.office365.sharepoint.remote;

/**
 * How a list is restored.
 */
public enum Mode
{
	BASIC, COMPLETE, GRANULAR_BUILD_ITEM_DEPCY, GRANULAR_BUILD_ITEM_DEPCY_CIRCULAR_LOOKUP, DEPCY
}
