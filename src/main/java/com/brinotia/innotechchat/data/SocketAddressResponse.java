package com.brinotia.innotechchat.data;

/**
 * Reply of the address call: the host:port of the socket server to connect to.
 */
public class SocketAddressResponse extends BaseResponse<Object> {
    /**
     * Host and port in one string, beside result rather than inside it.
     */
    private String addr;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
