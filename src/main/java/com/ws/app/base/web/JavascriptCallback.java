/*
 * Marker interface without members; CreditWebViewCallback implements it.
 */
package com.ws.app.base.web;

public interface JavascriptCallback {

}
