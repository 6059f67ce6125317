/*
 * Listener for a capture flow's start, general and quality responses, loading state and errors.
 */
package com.lorritor;

import com.lorritor.module.BaseResponse;
import com.lorritor.module.QualityResponse;

public interface CaptureCallback {

	void onStart();

	void onResponse(BaseResponse response);

	void onQualityResult(QualityResponse respond);
	void setLoading(boolean loading);

	void onError(BaseResponse error);

}
