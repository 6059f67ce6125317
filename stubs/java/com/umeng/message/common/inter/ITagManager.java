// Stand-in for the umeng push SDK's ITagManager: only the Result type the callbacks receive.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public String status = "ok";
    }
}
