/*
 * Unchecked exception for rejected URLs. Its five constructors each pass their arguments straight
 * to RuntimeException, so callers need not declare or catch it.
 */
package com.norvarel.qu.open.mdownload.exceptions;

public class InvalidUrlException extends RuntimeException{
	public InvalidUrlException() {
		super();
	}

	public InvalidUrlException(String message) {
		super(message);
	}

	public InvalidUrlException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidUrlException(Throwable cause) {
		super(cause);
	}

	public InvalidUrlException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
