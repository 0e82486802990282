/*
 * Sends a UDP datagram and optionally waits for replies, each receive bounded by the given
 * timeout. Every sending method opens its own socket and closes it in finally; receive instead
 * reads from a caller-owned socket and leaves it open. Errors are printed, not thrown, and show up
 * as false, null, or the replies gathered so far.
 */
package com.minolio.base.utils;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UdpHelper {

    public final static String BROADCAST_IP = "255.255.255.255";

    /**
     * A longer datagram is cut to this size; a shorter one leaves the rest of the buffer zero.
     */
    private static final int RECEIVE_DATA_LENGTH = 4096;
    private static final String TAG = "UdpHelper";

    public static boolean send(int udpTimeout, String ip, int port, byte[] b) {
        DatagramSocket udpSocket = null;
        try {
            udpSocket = new DatagramSocket();
            udpSocket.setSoTimeout(udpTimeout);
            InetAddress destAddr = InetAddress.getByName(ip);
            DatagramPacket dp = new DatagramPacket(b, 0, b.length, destAddr, port);

            udpSocket.send(dp);
            // True means the datagram was handed to the socket, not that anyone received it.
            return true;
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }

        return false;
    }

    /**
     * 接收数据
     *
     * @return 接收到的数据，出错时为null
     */
    public static byte[] receive(DatagramSocket udpSocket) {
        if (udpSocket == null) {
            return null;
        }
        byte[] receiveBuffer = new byte[RECEIVE_DATA_LENGTH];
        DatagramPacket rec = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            // A timeout set on the socket by the caller applies here, and its expiry yields null.
            udpSocket.receive(rec);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The whole buffer is returned, zero-padded past the datagram; its real length is not
        // passed back.
        return receiveBuffer;
    }

    /**
     * 发送数据，并接收反馈的数据
     *
     * @param udpTimeout udp超时时间
     * @return 返回接收数据，或者超时为空
     */
    public static byte[] sendAndReceive(int udpTimeout, String ip, int port, byte[] b) {
        DatagramSocket udpSocket = null;
        try {
            udpSocket = new DatagramSocket();
            udpSocket.setSoTimeout(udpTimeout);
            InetAddress destAddr = InetAddress.getByName(ip);
            DatagramPacket dp = new DatagramPacket(b, 0, b.length, destAddr, port);
            //发送数据
            udpSocket.send(dp);
            /* 接收回复 */
            byte[] receiveBuffer = new byte[RECEIVE_DATA_LENGTH];
            DatagramPacket p = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            // Only the first reply is read; a timeout throws SocketTimeoutException, an
            // IOException, and yields null.
            udpSocket.receive(p);
            return receiveBuffer;
        } catch (SocketException e) {
            Log.d(TAG, "e:" + e.getMessage());
            e.printStackTrace();
        } catch (UnknownHostException e) {
            Log.d(TAG, "e:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "e:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }
        return null;
    }

    /**
     * 广播查询，多个查询结果以list返回
     *
     * @return 接收到的数据列表（直到超时或出错为止），发送前出错时为null
     */
    public static List<byte[]> sendBroadcastAndReceive(int udpTimeout, String ip, int broadCastPort, byte[] data) {
        List<byte[]> resultDatas = null;
        DatagramSocket udpSocket = null;
        try {
            udpSocket = new DatagramSocket();
            // Here the timeout also decides when collection ends, since the loop stops only once
            // no reply comes in time.
            udpSocket.setSoTimeout(udpTimeout);
            // ************************* 1 查询包
            InetAddress destAddr = InetAddress.getByName(ip);
            DatagramPacket dp = new DatagramPacket(data, 0, data.length, destAddr, broadCastPort);
            // 发送查询
            udpSocket.send(dp);
            // ************************* 接收回复
            resultDatas = new ArrayList<>();
            // Ends only when receive throws, normally on timeout; with a timeout of 0 the socket
            // waits without limit.
            while (true) {
                // A fresh buffer each round, since the list keeps the array itself and reuse would
                // overwrite earlier replies.
                byte[] receiveBuffer = new byte[RECEIVE_DATA_LENGTH];
                DatagramPacket p = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                // 接收查询结果
                udpSocket.receive(p);
                resultDatas.add(p.getData());
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (udpSocket != null) udpSocket.close();
        }
        return resultDatas;
    }

    //广播查询，拼接接收的数据直到收到结束标记"}]}"
    public static String sendBroadcastAndReceiveForWifi(int udpTimeout, String ip, int broadCastPort, byte[] data) {
        DatagramSocket udpSocket = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            udpSocket = new DatagramSocket();
            udpSocket.setSoTimeout(udpTimeout);
            InetAddress destAddr = InetAddress.getByName(ip);
            DatagramPacket dp = new DatagramPacket(data, 0, data.length, destAddr, broadCastPort);
            udpSocket.send(dp);
            while (true) {
                byte[] receiveBuffer = new byte[RECEIVE_DATA_LENGTH];
                DatagramPacket p = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                udpSocket.receive(p);
                // Decodes the whole buffer with the platform charset; trim drops the trailing zero
                // bytes along with surrounding whitespace.
                String receive = (new String(p.getData())).trim();
                Log.i(TAG, "sendBroadcastAndReceiveForWifi = " + receive);
                stringBuilder.append(receive);
                // The marker is checked per datagram, not on the joined text, so it must arrive
                // whole within one reply.
                if(receive != null && receive.contains("}]}")){
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }
        // On timeout or error the text so far is returned, possibly empty but never null.
        return stringBuilder.toString();
    }
}
