package com.belbevio.ailight;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import brilarex.aimusiclighting.LeishiDmxController;

/**
 * The room's DMX bridge on loopback, for the lighting tests: it answers the controller's handshake
 * and takes the frames, at the ports the controller is pointed at. Also writes the venue's installed
 * light package.
 */
public class TestDmxBridge implements AutoCloseable {
    private final ServerSocket handshake;
    private final DatagramSocket frames;

    public TestDmxBridge() throws IOException {
        handshake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        frames = new DatagramSocket(null);
        frames.setReuseAddress(true);
        frames.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        frames.setSoTimeout(5000);
        LeishiDmxController.tcpPort = handshake.getLocalPort();
        LeishiDmxController.dmxPort = frames.getLocalPort();
        new Thread(this::answerHandshake).start();
    }

    private void answerHandshake() {
        try (Socket socket = handshake.accept()) {
            InputStream in = socket.getInputStream();
            byte[] request = new byte[22];
            int read = 0;
            while (read < request.length) {
                read += in.read(request, read, request.length - read);
            }
            OutputStream out = socket.getOutputStream();
            out.write(LeishiDmxController.hexToBytes("AABB000D0002A7B54F6B3A53746172744465627567"));
            out.flush();
        } catch (Exception ignored) {
        }
    }

    /** The channels of the frames taken, until one is the expected frame or five seconds pass; the last one. */
    public byte[] awaitFrame(byte[] expected) throws IOException {
        byte[] received = new byte[0];
        byte[] buffer = new byte[1024];
        long end = System.currentTimeMillis() + 5000;
        while (!Arrays.equals(received, expected) && System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            frames.receive(packet);
            // DMX start code, then the 512 channels.
            received = Arrays.copyOfRange(packet.getData(), 1, packet.getLength());
        }
        return received;
    }

    @Override
    public void close() throws IOException {
        frames.close();
        handshake.close();
    }

    /** The venue's installed light package (version code 3) under the engine's cache folder: its folder. */
    public static File installVenue(File cache) throws IOException {
        File venue = new File(cache, "lgodbs/venue");
        assertTrue(venue.mkdirs());
        write(new File(venue, "lgosys.json"),
                "{\"venueid\":\"aa_bb_cc_dd_ee_ff\",\"version\":\"1\",\"versioncode\":3}".getBytes(StandardCharsets.UTF_8));
        return venue;
    }

    public static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
