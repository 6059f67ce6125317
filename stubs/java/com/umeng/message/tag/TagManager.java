// Stand-in for the umeng push SDK's tag manager: no push service here, it accepts the tags.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void add(TCallBack callBack, String... tags) {
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void reset(TCallBack callBack) {
        callBack.onMessage(true, new ITagManager.Result());
    }
}
