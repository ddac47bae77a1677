// Stand-in for the maker's backup client library: state that the SharePoint service keeps across
// site creations; a target folder needs none.
package com.ixdaria.cloudbacko;

public class SiteCreationContext
{
}
