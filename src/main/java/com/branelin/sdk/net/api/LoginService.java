/*
 * One post call under its ApiPath value: the parameters go in the FieldMap, a string goes in the
 * Body, and the result is an ApiCall of RequestResult.
 */
package com.branelin.sdk.net.api;

import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.annotation.ApiPath;
import com.branelin.sdk.net.http.annotation.Body;
import com.branelin.sdk.net.http.annotation.FieldMap;
import com.branelin.sdk.net.request.RequestResult;

import java.util.Map;

public interface LoginService {
	@ApiPath(value = "login")
	ApiCall<RequestResult> post(@FieldMap Map<String, String> params,
			@Body String body);
}
