package com.brinotia.innotechchat.data;

/**
 * Reply to command 37.
 */
public class DeleteThreadResponse extends BaseResponse<Object> {

    /**
     * result is an untyped Object; the outcome is in err and msg.
     */
    public DeleteThreadResponse() {
    }
}
