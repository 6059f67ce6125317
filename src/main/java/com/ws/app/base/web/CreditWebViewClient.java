/*
 * WebViewClient that ties page loading to a WebBaseActivity. It shows a loading dialog when a page
 * starts and stops it on navigation, finish or error. It sends every navigated URL to
 * Global.parseUrl, copies the page title to the activity and reports I/O and connection errors. On
 * finish it injects a script that turns large images into links, so a tapped image reaches
 * Global.parseUrl as a credCmd URL through this same navigation path.
 */
package com.ws.app.base.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ws.app.base.config.Global;
import com.ws.app.utils.StringUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.lang.ref.WeakReference;

public class CreditWebViewClient extends WebViewClient {

    private static final String TAG = "TalkWebViewClient";
    /**
     * Weak so the client does not keep a finished activity alive.
     */
    private final WeakReference<WebBaseActivity> mActivity;
    public CreditWebViewClient(Context context) {
        mActivity = new WeakReference<WebBaseActivity>((WebBaseActivity) context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	 DialogUtil.stopDialog();
        return Global.parseUrl(url, view, mActivity.get());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        
        if(mActivity!=null&&mActivity.get()!=null)mActivity.get().onPageStarted();
        // The dialog opened here is closed by stopDialog in shouldOverrideUrlLoading,
        // onPageFinished and onReceivedError.
        DialogUtil.showLoadingDialog(mActivity.get());
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	DialogUtil.stopDialog();
        String titile = view.getTitle();
        if (mActivity.get() != null && !StringUtils.isEmpty(titile)) mActivity.get().setTitle(titile);

        // Makes larger images clickable so they open in the image viewer
        view.loadUrl("javascript:" + "(function(window){" +
                " if(window['_set_can_not_view_img_']!= undefined && window['_set_can_not_view_img_'] == true) return ;" +
                " var objs = document.getElementsByTagName(\"img\"); " +
                " var t =  new Array(); " +
                " var s='';" +
                "for(var i=0;i<objs.length;i++) " +
                " { " + 
                "  if( " +
                " objs[i].width<80 || objs[i].height<80) {continue;}" +
                "   if(objs[i].src.indexOf('?')>0 && !(objs[i].src.indexOf('ata:')>0) " +
                " ){ " +
                "   t.push(encodeURI(objs[i].src.substr(0,objs[i].src.indexOf('?') )));" +
                " }else if( !(objs[i].src.indexOf('ata:')>0)){ " +
                "  t.push(encodeURI(objs[i].src));" +
                "   }"+
                "} s=t.join('-_-'); for(var j=0;j<objs.length;j++) " +
                " { " +
                " " +
                " "+
                "  if(objs[j].src.indexOf('ata:')>0 || objs[j].width<80 || objs[j].height<80) {continue;}" +
                " " +
                " " +
                "  \t   objs[j].pos=j;" +
                " " +
                 "  var hasonclick=false;  "+
                "  if(objs[j].onclick !=null) { hasonclick=true;  } "+
                " "+
                " "+
                "  var tmp = objs[j].parentNode; "+
                "  while (tmp!=null && tmp.nodeName!='body'  "+
                "  && tmp.nodeName!='BODY' && hasonclick ==false){ "+
                 "  if(tmp.nodeName=='a' || tmp.nodeName=='A'   ){hasonclick=true;break;}"+
                 "  tmp = tmp.parentNode;  " +
                 "  } " +
                " "
                +" "+
                " if(hasonclick == false){ "+ 
                "  objs[j].onclick=function()" +
                "      {           " +
              "  \twindow.location.href='credCmd://?_a=view.ViewImgsActivity&all='+s+'@@'+this.pos+'&title='+encodeURIComponent(document.title);" +
                "   "+
                "      }           " +
                " } " +
                " } " +
                "})(window)");
        
        
        mActivity.get().onPageFinished(url);

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Only ERROR_IO and ERROR_CONNECT reach the activity's onWebError; every error code still
        // stops the loading dialog.
        switch (errorCode) {
            case ERROR_IO:
                showErrorDialog(description);
                break;

            case ERROR_CONNECT:
                showErrorDialog(description);
                break;

            default:
                
                break;
        }
     
        DialogUtil.stopDialog();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Forwards the description only while the activity is still reachable.
     */
    private void showErrorDialog(String desc) {

        if (mActivity != null && mActivity.get() != null) mActivity.get().onWebError(desc);
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
