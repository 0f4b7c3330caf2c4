/*
 * Plain holder for the result of the user session API: an access token, the AsId, a numeric As
 * user id and an expiry stored as a long. Each field has a getter and a setter with no checks, and
 * toString passes the whole object to Util.toString.
 */
package jp.melvoza.game.common.foundation.api.gamecommonapi.bean;

import jp.melvoza.game.common.foundation.util.Util;

/**
 * ユーザーセッションAPI(GameCommonApi.getSessionData)の結果
 */
public class GetSessionApiResult {
	/** アクセストークン */
	private String accessToken;
	/** AsId */
	private String asId;
	/** AsユーザーID */
	private long asUserId;
	/** 有効期限 */
	private long expireDate;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAsId() {
		return asId;
	}

	public void setAsId(String asId) {
		this.asId = asId;
	}

	public long getAsUserId() {
		return asUserId;
	}

	public void setAsUserId(long asUserId) {
		this.asUserId = asUserId;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	@Override
	public String toString() {
		return Util.toString(this);
	}
}
