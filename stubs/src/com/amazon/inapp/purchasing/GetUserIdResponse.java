// Stand-in for Amazon's user id answer (com.amazon.inapp.purchasing.GetUserIdResponse).
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {

	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final GetUserIdRequestStatus status;
	private final String userId;

	GetUserIdResponse(GetUserIdRequestStatus status, String userId) {
		this.status = status;
		this.userId = userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}
}
