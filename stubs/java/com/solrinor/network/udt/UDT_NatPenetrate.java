package com.solrinor.network.udt;

import android.os.Handler;

import com.bubble2.cam.R;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;

/**
 * Stands in for the native UDT library's NAT punching (libudt), plainly: sends the punch request
 * to the penetration host from the UDT socket, then tells the link to wait for the camera there.
 */
public class UDT_NatPenetrate {
    private final Handler handler;
    private final UDTServerSocket udtServerSocket;

    public UDT_NatPenetrate(Handler handler, UDTServerSocket udtServerSocket, Object videoWallBean) {
        this.handler = handler;
        this.udtServerSocket = udtServerSocket;
    }

    public void sendPacket(String key, MyUDTPacket packet, boolean waitPeer) throws Exception {
        udtServerSocket.socket.send(new DatagramPacket(packet.data, packet.data.length,
                new InetSocketAddress(packet.ip, packet.port)));
        if (waitPeer) {
            handler.sendEmptyMessage(R.id.net_penetrate_start);
        }
    }

    /** The punching is over once the camera is accepted. */
    public void stop_udp_util() {
    }

    public void stop_udp() {
        udtServerSocket.close();
    }
}
