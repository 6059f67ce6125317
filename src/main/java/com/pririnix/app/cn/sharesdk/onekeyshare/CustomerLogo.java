package com.pririnix.app.cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义图标 */
public class CustomerLogo {
	/** logo图标 */
	public Bitmap logo;
	/** 名称标签 */
	public String label;
	/** 点击回调监听 */
	public View.OnClickListener listener;
}
