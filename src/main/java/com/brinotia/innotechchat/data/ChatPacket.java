/*
 * Builds one binary frame for the chat socket in the constructor: a 4-byte big-endian length, an
 * 8-byte random nonce, a 4-byte command id, then the message text bytes. The frame is assembled
 * once and toBytes hands back that same array. The packet also carries an optional callback and a
 * queue of Boolean results that other code can fill and wait on for this packet.
 */
package com.brinotia.innotechchat.data;

import android.text.TextUtils;

import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.utils.CommonUtils;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class ChatPacket {

    /**
     * Blocking queue where a result for this packet can be posted; a caller can block on take()
     * until it arrives.
     */
    private LinkedBlockingQueue<Boolean> resultQueue = new LinkedBlockingQueue<Boolean>();

    private byte[] lengthBytes;
    private byte[] nonce;
    private byte[] command;
    private byte[] payloadBytes;
    private byte[] packetBytes;
    private TCallback callback;
    private String content;

    /**
     * The length field counts nonce, command and payload but not its own 4 bytes, so the 12 is
     * nonce plus command; for "hi" totalLen is 12 + 2 = 14.
     */
    public ChatPacket(Integer commandId, String msgContent) {
        //包长度 nonce command+body的总长度之和
        int totalLen = 4 + 8;

        if (!TextUtils.isEmpty(msgContent)) {
            // Both this count and payloadBytes use the same getBytes() encoding, so the length
            // field always matches the payload written below; an empty string adds 0 here and
            // gives an empty payload below.
            totalLen += msgContent.getBytes().length;
        }

        lengthBytes = CommonUtils.big_intToByte(totalLen, 4);
        nonce = generateNonce();
        command = CommonUtils.big_intToByte(commandId, 4);
        // A null msgContent gives an empty payload.
        payloadBytes = msgContent == null ? new byte[0] : msgContent.getBytes();

        // Frame size is 4 + 8 + 4 + payload, so "hi" yields an 18-byte array.
        packetBytes = new byte[lengthBytes.length + nonce.length + command.length + payloadBytes.length];
        this.content = msgContent;

        // Sections go at offsets 0, 4, 12 and 16, in the same order as the fields are declared.
        System.arraycopy(lengthBytes, 0, packetBytes, 0, lengthBytes.length);
        System.arraycopy(nonce, 0, packetBytes, lengthBytes.length, nonce.length);
        System.arraycopy(command, 0, packetBytes, lengthBytes.length + nonce.length, command.length);
        System.arraycopy(payloadBytes, 0, packetBytes, lengthBytes.length + nonce.length + command.length, payloadBytes.length);
    }

    public ChatPacket(Integer commandId, String msgContent, TCallback callback) {
        this(commandId, msgContent);
        this.callback = callback;
    }

    //nonce
    private byte[] generateNonce() {
        Random rand = new Random();
        byte[] bytes = new byte[8];
        rand.nextBytes(bytes);
        // Setting the low bit of the last byte makes that byte odd, so the nonce can never be all
        // zeros.
        bytes[7] |= 0x01;
        return bytes;
    }

    public LinkedBlockingQueue<Boolean> getResultQueue() {
        return resultQueue;
    }

    public byte[] toBytes() {
        return packetBytes;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public int getCommand() {
        // Decodes the 4 command bytes back to the id passed to the constructor.
        return CommonUtils.big_bytesToInt(command);
    }

    public String getContent() {
        return this.content;
    }

    public TCallback getCallback() {
        return callback;
    }
}
