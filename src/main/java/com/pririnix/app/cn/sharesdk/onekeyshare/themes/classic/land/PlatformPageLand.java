/*
 * Landscape variant of the classic platform page: onCreate requests sensor landscape orientation
 * before the base setup runs, and newAdapter supplies the landscape adapter for the platform list.
 */
package com.pririnix.app.cn.sharesdk.onekeyshare.themes.classic.land;

import com.pririnix.app.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.pririnix.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.pririnix.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		requestSensorLandscapeOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformList) {
		return new PlatformPageAdapterLand(this, platformList);
	}

}
