/*
 * Shows a list of image URLs in a swipeable pager, starting at a given index, and finishes if no
 * URLs were passed. Each page change updates the "n/total" title and cindex. The popup menu acts
 * on the image at cindex. Its share item posts the current URL to the server, tagged TAG_SHARE.
 * Its save item writes the current page's bitmap as a PNG into the image cache directory.
 */
package com.ws.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.Httpbackdata;
import com.ws.app.notarization.R;
import com.ws.app.http.DdleInteger;
import com.ws.app.utils.dialog.DialogUtil;
import com.ws.app.utils.imgutil.ImageFileCache;
import com.ws.app.view.GalleryWidget.BasePagerAdapter;
import com.ws.app.view.GalleryWidget.GalleryViewPager;
import com.ws.app.view.GalleryWidget.UrlPagerAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewImgsActivity extends CommonActivity {
	private GalleryViewPager mViewPager;
	private UrlPagerAdapter pagerAdapter;
	private String[] urls;
	private TextView title_tv;
	private int cindex;
	private int num;
	private String title;
	private PopupWindow popupWindow;

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no extras there is nothing to show, and return stops the rest of setup.
		if (intent.getExtras() == null) {
			finish();
			return;
		}
		
		if(getIntent().hasExtra("title"))
		{
			title=URLDecoder.decode(getIntent().getStringExtra("title"));
		}else{
			title="";
		}

		if (intent.getExtras().getString("all") != null) {
			// Example: "a-_-b@@1" splits into ["a-_-b", "1"], giving the URLs ["a", "b"] with each
			// one URL-decoded, and a start index of 1.
			String[] arr = intent.getExtras().getString("all").split("@@");
			urls = arr[0].split("-_-");
			for(int i=0;i<urls.length;i++){
				urls[i]=URLDecoder.decode(urls[i]);
			}
			// Without "@@" and an index arr[1] is absent, so the first image is shown, as with
			// the "urls" form.
			if (arr.length > 1)
				cindex = DdleInteger.parseInt(arr[1]);
			else
				cindex = 0;
		} else if (intent.getExtras().getStringArray("urls") != null) {
			// URLs in this form are used as given, without URL decoding.
			urls = intent.getExtras().getStringArray("urls");
			cindex = intent.getExtras().getInt("index", 0);
		} else {
			finish();
			return;
		}
		// The total in the title is fixed here, from the number of URLs at launch.
		num = urls.length;
		setContentView(R.layout.viewimgs);
		
		// Only the presence of "color" matters, not its value, and only this branch recolours the
		// divider.
		if (getIntent().hasExtra("color")) {
			findViewById(R.id.view_bg).setBackgroundColor(getResources().getColor(R.color.c_1f2b44));
			findViewById(R.id.divider_line).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
		}
		else {
		findViewById(R.id.view_bg).setBackgroundColor(getResources().getColor(R.color.c_FF3C06));
		}
		List<String> items = new ArrayList<String>();

		Collections.addAll(items, urls);
		pagerAdapter = new UrlPagerAdapter(ViewImgsActivity.this, items);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
					@Override
					public void onItemChange(int currentPosition) {
						// The position is 0-based, so page 2 of 5 shows "3/5" followed by the
						// title.
						title_tv.setText(currentPosition + 1 + "/" + num + title);
						cindex = currentPosition;
					}

				});
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(cindex);

		findViewById(R.id.wangy_guangb_gengduogn).setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.wangy_guangb_name);

	}

	/**
	 * Tags the share request so onLoadStrSuccess can tell its reply apart.
	 */
	private static final int TAG_SHARE = 10;

	private void showMeunWindow(int anchorId) {

		// The popup is inflated once and reused on later taps.
		if (popupWindow == null) {
			View view_menu = getLayoutInflater().inflate(
					R.layout.image_handler, null);
			popupWindow = new PopupWindow(view_menu,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// With a background drawable set, touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
		}
		popupWindow.showAsDropDown(
				findViewById(R.id.wangy_guangb_gengduogn), 40, 0);
	}

	/**
	 * Dismisses the popup before acting. The popup is not null here because its items can only be
	 * tapped after showMeunWindow has created it.
	 */
	public void onClickMenu(View v) {
		popupWindow.dismiss();
		int id = v.getId();
		if (id == R.id.neiye_wy_xuanx_fasonggpy) {
			String fx_lt[] = { "mod", "action", "imgs", "u_token", "txt" };
			// Shares the URL of the page that onItemChange last reported.
			String fx_ltv[] = { "dong", "add", urls[cindex],
					Global.getSpUserUtil().getDdleAc(), "分享了一个图片" };
			getHtmlFromServer("https://shop.example/apiv7.php/", fx_lt, fx_ltv,
					TAG_SHARE);
			DialogUtil.showLoadingDialogOnActivity(this);
		} else if (id == R.id.neiye_wy_xuanx_sc) {
			// The current time in milliseconds makes the file name unique per save.
			File f = new File(ImageFileCache.getDirectory()
					+ "/"
					+ System.currentTimeMillis()
					+ ".png");
			try {
				f.createNewFile();
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The bitmap is null while the current page has not loaded, and that case reports
				// failure.
				Bitmap mBitmap = mViewPager.mCurrentView.bitmapimg;
				if (mBitmap != null) {
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					try {
						fOut.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					showLong("成功保存到" + f.getPath());
				} else
					showLong("保存失败");
			} catch (IOException e1) {
				e1.printStackTrace();
				showLong("保存失败");
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wangy_guangb_btn) {
			finish();
		} else if (id == R.id.wangy_guangb_gengduogn) {
			showMeunWindow(R.id.wangy_guangb_gengduogn);
		}
	}

	@Override
	protected void onLoadStrSuccess(Httpbackdata desc, int tag) {
		DialogUtil.stopDialog();
		// Only the share request shows a message. Both callbacks first close the loading dialog
		// opened with the request.
		if (tag == TAG_SHARE) {
			showLong("分享");
		}
	}

	@Override
	protected void onLoadStrError(String desc, int tag) {
		DialogUtil.stopDialog();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
