// Stand-in for the com.gzh.base SDK's ad-wall event (com.gzh.base.ywall.ybean.YWallMsg), which no
// registry here serves. The ad side is not rebuilt, so nothing posts it; MainActivity subscribes to it.
package com.gzh.base.ywall.ybean;

public class YWallMsg {
}
