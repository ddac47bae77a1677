// Stand-in for the maker's backup client library.
package com.ixdaria.cloudbacko;

import com.ixdaria.afc.cloud.office365.sharepoint.Constant.MetaDataType;
import com.ixdaria.obx.core.restore.file.FileContext;
import com.ixdaria.obx.core.restore.office365.sharepoint.SharePointRestoreLog;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.RestoreHelper;
import com.ixdaria.obx.core.restore.office365.sharepoint.remote.log.RestoreItemLogger;
import com.ids.share.SharePointSite;

import java.io.IOException;
import java.util.Objects;
import java.util.Properties;

public class SiteRestoreUtils
{
	public static SharePointSite deserializeSite(SharePointRestoreLog restoreLog, FileContext fileContext,
		String path)
	{
		Properties props = fileContext.getMeta(RestoreHelper.getMetaFilePath(path, MetaDataType.SITE));
		return props != null ? new SharePointSite(props.getProperty("id"), props) : null;
	}
	
	/**
	 * Drops the id, which the service assigns to a new site.
	 */
	public static void prepareForCreate(SharePointSite site)
	{
		site.props.remove("id");
	}
	
	public static SharePointSite createSite(SiteRestoreContext ctx, SharePointSite orgSite, String name,
		String title, SiteCreationContext creationCtx) throws IOException
	{
		return save(ctx, ctx.parentUrl + name, orgSite, title);
	}
	
	public static void verifyTargetSite(SharePointSite orgSite, SharePointSite tgtSite, String targetPath)
		throws Exception
	{
		if (!Objects.equals(orgSite.getTemplate(), tgtSite.getTemplate()))
		{
			throw new Exception("Template '" + tgtSite.getTemplate() + "' of the target site differs from '" +
				orgSite.getTemplate() + "' - '" + targetPath + "'");
		}
	}
	
	/**
	 * The target keeps its name.
	 */
	public static SharePointSite updateSite(SiteRestoreContext ctx, SharePointSite orgSite,
		SharePointSite tgtSite, RestoreItemLogger itemLogger) throws IOException
	{
		return save(ctx, tgtSite.getId(), orgSite, tgtSite.getName());
	}
	
	private static SharePointSite save(SiteRestoreContext ctx, String url, SharePointSite orgSite, String name)
		throws IOException
	{
		Properties props = new Properties();
		props.putAll(orgSite.props);
		
		if (name != null)
		{
			props.setProperty("name", name);
		}
		ctx.siteService.write(url, ".site", props);
		return ctx.siteService.getSite(url, null, ctx.requestOptions);
	}
}
