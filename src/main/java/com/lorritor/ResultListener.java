/*
 * Callbacks for a boolean state change and BaseResponse results: front, back and overall.
 */
package com.lorritor;

import com.lorritor.module.BaseResponse;

public interface ResultListener {

    void onStateChanged(boolean state);

    void onFrontResult(BaseResponse response);

    void onBackResult(BaseResponse response);

    void onResult(BaseResponse response);
}
