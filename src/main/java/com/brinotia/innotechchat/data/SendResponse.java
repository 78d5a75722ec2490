package com.brinotia.innotechchat.data;

/**
 * Reply to command 4: the stored message, or the error.
 */
public class SendResponse extends BaseResponse<SendResult> {

    public SendResponse() {
    }

    /**
     * Passes all three values on to BaseResponse.
     */
    public SendResponse(int err, String msg, SendResult result) {
        super(err, msg, result);
    }
}
