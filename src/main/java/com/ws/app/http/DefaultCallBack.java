package com.ws.app.http;

/**
 * Both methods do nothing, so any result that is not overridden is dropped.
 */
public abstract class DefaultCallBack implements GetHtmlRunnable.CallBack {

    @Override
    public void loadSuccess(Httpbackdata data) {
    }

    @Override
    public void loadError(String error) {
    }
}
