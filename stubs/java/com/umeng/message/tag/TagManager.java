// Stand-in for the umeng push SDK's tag manager: keeps the tags in memory.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    private final Set<String> tags = new LinkedHashSet<String>();

    public Set<String> getTags() {
        return tags;
    }

    public void add(TCallBack callBack, String... add) {
        tags.addAll(Arrays.asList(add));
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void reset(TCallBack callBack) {
        tags.clear();
        callBack.onMessage(true, new ITagManager.Result());
    }
}
