/*
 * Builds and shows the OnekeyShare share dialog. The overload chain fills each missing argument
 * from the DEFAULT_ constants and ends in the five-argument form, which sets every share field.
 * The Handler overload instead asks a server for the share content for a type and url and fills
 * the fields from its reply. It shows the error text as a toast when the request fails.
 */
package com.pririnix.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.pririnix.app.cn.sharesdk.onekeyshare.OnekeyShare;
import com.ws.app.http.GetHtmlRunnable;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;

public class ShareUtils {
	public static final String DEFAULT_URL = "www.app.example";
	public static final String DEFAULT_NAME = "示例应用";
	public static final String DEFAULT_TITLE = "示例应用";
	public static final String DEFAULT_IMG = "http://www.app-static.example/Public/qyzx/zxbaogao/fenxiang.png";
	public static final String IMAGE_PATH = "/sdcard/test.jpg";
	public static final String SITE_URL = "http://sharesdk.cn";
	public static final String WEB_SITE = "ShareSDK";
					
	public static void fenxiang(Activity act) {
		fenxiang(act, DEFAULT_TITLE);
	}
	
	public static void fenxiang(Activity act,String title) {
		fenxiang(act, title, DEFAULT_URL);
	}
	
	public static void fenxiang(Activity act,String title,String url) {
		fenxiang(act, title, url, DEFAULT_NAME);
	}
	
	public static void fenxiang(Activity act,String title,String url,String name) {
		fenxiang(act, title, url,name,DEFAULT_IMG);
	}
	
	/**
	 * 分享
	 *
	 */
	public static void fenxiang(Activity act,String title,String turl,String name,String img) {
		// turl serves as both the title link and the shared link, name is the body text, and title
		// is reused as the comment.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		// title标题
		oks.setTitle(title);	
		// titleUrl是标题的网络链接
		oks.setTitleUrl(turl);	
		// text是分享文本
		oks.setText(name);	
		oks.setImageUrl(img);//分享图
		// imagePath是图片的本地路径
		oks.setImagePath(IMAGE_PATH);
		// 分享链接
		oks.setUrl(turl);
		// comment是对这条分享的评论
		oks.setComment(title);
		// site是分享此内容的网站名称
		oks.setSite(WEB_SITE);	
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(SITE_URL);
		// 启动分享GUI
		oks.show(act);
	}
	
	/**
	 * 分享
	 *
	 */
	public static void fenxiang(final Activity act,Handler handler,String type,String url) {
		String[] keys = new String[]{"mod","action","t","url"};
		String[] values = new String[]{"sp_share","index",type,url};
		// Keys and values pair by index, giving mod=sp_share, action=index, t=type and url=url.
		// act is final so the callbacks below can use it.
		ThreadPoolUtils.getStrFromServer("https://sp.app-static.example/api.php?_v=1", keys, values, handler, new GetHtmlRunnable.CallBack(){

			@Override
			public void loadSuccess(Httpbackdata httpbackdata) {
				// The reply keys title, url, msg and thumbUrl fill the fields. Unlike the
				// five-argument form, no local image path is set.
				OnekeyShare oks = new OnekeyShare();
				//关闭sso授权
				oks.disableSSOWhenAuthorize(); 
				
				// title标题
				oks.setTitle(httpbackdata.getDataMapValueByKey("title"));	
				// titleUrl是标题的网络链接
				oks.setTitleUrl(httpbackdata.getDataMapValueByKey("url"));	
				// text是分享文本
				oks.setText(httpbackdata.getDataMapValueByKey("msg"));	
				oks.setImageUrl(httpbackdata.getDataMapValueByKey("thumbUrl"));//分享图
				// 分享链接
				oks.setUrl(httpbackdata.getDataMapValueByKey("url"));
				// comment是对这条分享的评论
				oks.setComment(httpbackdata.getDataMapValueByKey("title"));
				// site是分享此内容的网站名称
				oks.setSite(WEB_SITE);	
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(SITE_URL);
				// 启动分享GUI
				oks.show(act);
			}

			@Override
			public void loadError(String error) {
				Toast.makeText(act, error, Toast.LENGTH_SHORT).show();
			}});
	}
}
