package com.valdabex.api.response;

/**
 * Response of logout; only status and message.
 */
public class LogoutResponse extends BaseResponse {
}
