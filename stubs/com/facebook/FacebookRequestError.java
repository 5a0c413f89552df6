// Stand-in for the Facebook SDK 3.x FacebookRequestError: the error of a local Graph request.
package com.facebook;

public final class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
