/*
 * Portrait variant of the classic platform page: onCreate requests sensor portrait orientation
 * before the base setup runs, and newAdapter supplies the portrait adapter for the platform list.
 */
package com.pririnix.app.cn.sharesdk.onekeyshare.themes.classic.port;

import com.pririnix.app.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.pririnix.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.pririnix.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		requestSensorPortraitOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformList) {
		return new PlatformPageAdapterPort(this, platformList);
	}

}
