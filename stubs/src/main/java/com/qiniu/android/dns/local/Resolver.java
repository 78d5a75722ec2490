package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for qiniu happy-dns (not served by a registry): asks one DNS server over UDP (port 53)
 * for the host's A records.
 */
public final class Resolver implements IResolver {
    private static final int TIMEOUT_MS = 10000;

    private final InetAddress server;

    public Resolver(InetAddress server) {
        this.server = server;
    }

    @Override
    public String[] resolve(String host, NetworkInfo info) throws IOException {
        int id = new Random().nextInt(0xffff);
        byte[] query = buildQuery(id, host);
        byte[] buffer = new byte[1500];
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(query, query.length, server, 53));
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            return parseAnswer(id, buffer, answer.getLength());
        }
    }

    private static byte[] buildQuery(int id, String host) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id >> 8);
        out.write(id);
        out.write(0x01); // recursion desired
        out.write(0x00);
        out.write(new byte[]{0, 1, 0, 0, 0, 0, 0, 0}); // one question
        for (String label : host.split("\\.")) {
            byte[] bytes = label.getBytes("US-ASCII");
            out.write(bytes.length);
            out.write(bytes);
        }
        out.write(0);
        out.write(new byte[]{0, 1, 0, 1}); // type A, class IN
        return out.toByteArray();
    }

    private static String[] parseAnswer(int id, byte[] data, int length) throws IOException {
        if (length < 12 || u16(data, 0) != id) {
            throw new IOException("bad dns response");
        }
        if ((data[3] & 0x0f) != 0) {
            throw new IOException("dns error code " + (data[3] & 0x0f));
        }
        int questions = u16(data, 4);
        int answers = u16(data, 6);
        int pos = 12;
        for (int i = 0; i < questions; i++) {
            pos = skipName(data, pos) + 4;
        }
        List<String> ips = new ArrayList<>();
        for (int i = 0; i < answers && pos < length; i++) {
            pos = skipName(data, pos);
            int type = u16(data, pos);
            int rdLength = u16(data, pos + 8);
            pos += 10;
            if (type == 1 && rdLength == 4) {
                ips.add((data[pos] & 0xff) + "." + (data[pos + 1] & 0xff) + "." + (data[pos + 2] & 0xff) + "." + (data[pos + 3] & 0xff));
            }
            pos += rdLength;
        }
        return ips.toArray(new String[0]);
    }

    private static int skipName(byte[] data, int pos) {
        while (true) {
            int len = data[pos] & 0xff;
            if (len == 0) {
                return pos + 1;
            }
            if ((len & 0xc0) == 0xc0) {
                return pos + 2;
            }
            pos += len + 1;
        }
    }

    private static int u16(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }
}
