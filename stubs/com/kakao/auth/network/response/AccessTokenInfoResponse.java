// Stand-in for the Kakao SDK v1 token-info reply (no Kakao service here); the app reads nothing
// from it (the token itself comes from Session.getTokenInfo()).
package com.kakao.auth.network.response;

public class AccessTokenInfoResponse {
}
