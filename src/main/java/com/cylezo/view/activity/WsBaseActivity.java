/*
 * Installs a base frame on create, wraps it in a WsWiewDelegate, and sends setContentView through
 * that delegate so subclass layouts sit inside the frame. IInitDatas is a hook that runs once at
 * creation. It runs again on resume when this page's simple class name appears in a
 * comma-separated string kept in SharePreferenceUserUtil. Matching entries are removed and the
 * rest are written back. The first onResume after creation skips this check.
 */
package com.cylezo.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.widget.LinearLayout;

import com.cylezo.view.WsViewTools;
import com.cylezo.view.delegate.WsWiewDelegate;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.base.config.SharePreferenceUserUtil;
import com.ws.app.http.Logger;

/**
 * @Description:activity父类
 **/
public abstract class WsBaseActivity extends CommonActivity implements WsWiewDelegate.IReLoadContent{

    WsWiewDelegate wsWiewDelegate;
    LinearLayout baseall;
    /**
     * Obtained when the instance is constructed, before onCreate runs.
     */
    private SharePreferenceUserUtil sp=Global.changeUserUtil();
    /**
     * True until the first onResume, so the pending-page check starts with the second resume.
     */
    private boolean IsNoStrat=true;
    /**
     * Buffer reused on each resume to collect the entries that are kept.
     */
    StringBuffer sb=new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is used because this class's override would dereference the
        // delegate, which is still null at this point.
        super.setContentView(WsViewTools.getResource(this, "wsview_activity_ws_base", "layout"));
        wsWiewDelegate=new WsWiewDelegate(this,findViewById(WsViewTools.getResource(this, "base_root", "id")));
        baseall=(LinearLayout)findViewById(WsViewTools.getResource(this, "neirong", "id"));
        // Subclass data loading runs after the delegate and content container exist.
        IInitDatas();

    }

    public void IInitDatas(){

    }
    public void IsRefer(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 首次显示时不处理；之后若已记录的待刷新页面名中包含本页面，则重新加载数据并将其从记录中移除
         */
        if(IsNoStrat) {
            Logger.e("zhangsanggggg","什么都不干");
            IsNoStrat=false;
        }else {
            // Cleared first so entries from an earlier resume are not stored again.
            sb.setLength(0);
            String activitys =sp.getactivityname();
            // Example: the stored value A,B,A on page A loads data twice and stores B. An empty
            // stored string splits into one empty entry that is kept, so an empty string is
            // written back.
            String[] str = activitys.split(",");
            Logger.e("zhangsanggggg","数组"+str.toString());
            for(int i =0;i<str.length;i++){
                if(str[i].equals(this.getClass().getSimpleName())){

                    Logger.e("zhangsanggggg","要刷新的页面"+str[i]);
                    IInitDatas();
                }else{
                    sb.append(str[i]).append(",");
                }
            }
            if(sb.length()>0){
                // Removes the trailing comma left by the last kept entry.
                sb.deleteCharAt(sb.length() - 1);
            }
            Logger.e("zhangsanggggg","剩下的页面"+sb);
            // Keeps every other entry whole, so a name that contains this page's name keeps its
            // flag.
            sp.setactivityname(sb.toString());

        }

    }

    public WsWiewDelegate getWsWiewDelegate(){
        return wsWiewDelegate;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Relies on onCreate having created the delegate.
        wsWiewDelegate.setContentView(layoutResID);
    }

    public void set_background(int back) {
        baseall.setBackgroundResource(back);

    }

    public void set_background(String back) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading # for hex.
        baseall.setBackgroundColor(Color.parseColor(back));
    }
}
