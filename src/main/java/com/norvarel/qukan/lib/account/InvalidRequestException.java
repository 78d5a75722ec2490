/*
 * An IllegalStateException subtype, carrying only a message, that marks an invalid account
 * request.
 */
package com.norvarel.qukan.lib.account;

public class InvalidRequestException extends IllegalStateException {
    public InvalidRequestException(String s) {
        super(s);
    }
}
