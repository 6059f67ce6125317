/*
 * Single-method hook that receives the target platform together with its share parameters.
 */
package com.pririnix.app.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 快捷分享时不同平台的分享内容定制的回调事件 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
