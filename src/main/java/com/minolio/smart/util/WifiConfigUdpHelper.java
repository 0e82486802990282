/*
 * Talks to a device on the local network over UDP port 10002. StartListen binds that port and
 * holds a Wi-Fi multicast lock while it logs each datagram it receives, until IsThreadDisable is
 * set or an I/O error ends the loop. send fires one JSON command at the LAN address from
 * AppServerUtil and does not wait for a reply. sendAndReceive sends a shorter command to a given
 * address and waits up to eight seconds for one reply. The lock is static and is created by the
 * constructor, so an instance must exist before StartListen runs.
 */
package com.minolio.smart.util;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.minolio.smart.App;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WifiConfigUdpHelper {

    private static final String TAG = "UdpHelper";
    /**
     * Because the field is static, each new instance replaces the lock that every instance's
     * StartListen will use.
     */
    private static WifiManager.MulticastLock lock;
    InetAddress mInetAddress;
    /**
     * Checked only between receives. Setting it does not interrupt a receive that is already
     * blocked, so the loop stops only after the next datagram arrives.
     */
    public Boolean IsThreadDisable = false;


    @SuppressWarnings("deprecation")
    public WifiConfigUdpHelper(WifiManager manager) {
        // The multicast lock makes the Wi-Fi interface pass broadcast and multicast packets it
        // would otherwise filter out, which the listener needs.
        lock=  manager.createMulticastLock("UDPwifi");
        Log.i(TAG, "111111111");
    }



    public void StartListen() {
        Log.i(TAG, "44444444444444");
        // UDP服务器监听的端口
        Integer port = 10002;
                // 数据缓冲区
                byte[] buffer = new byte[4096];
                DatagramSocket ds = null;
                try {
                    // 建立Socket连接
                    ds = new DatagramSocket(port);
                    ds.setBroadcast(true);
                    DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                    // Copying the static lock into a local makes the finally block release the
                    // same lock it acquired, even if a new instance replaces the field in the
                    // meantime.
                    WifiManager.MulticastLock heldLock = lock;
                    heldLock.acquire();
                    try {
                        // 准备接收数据
                        while (!IsThreadDisable) {
                            Log.i(TAG, "555555555555");
                            Log.i(TAG, "66666666666666");
                            // receive shrinks the packet length to the size of the last datagram,
                            // so resetting it stops the next, longer datagram from being cut
                            // short.
                            dp.setLength(buffer.length);
                            ds.receive(dp);
                            Log.i(TAG, "77777777777");
                            // Decodes only the received bytes with the platform charset.
                            String strMsg = new String(dp.getData(), dp.getOffset(), dp.getLength()).trim();
                            Log.i(TAG, "........strMsg...."+strMsg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block releases the lock on every way out of the loop,
                        // including an IOException from receive.
                        heldLock.release();
                    }
                } catch (SocketException e1) {
                    e1.printStackTrace();
                } finally {
                    if (ds != null)
                        ds.close();
                }
    }


    public static void send() {
        Log.i(TAG, "222222222222");
        DatagramSocket ds = null;
        try {

            Log.i(TAG, "222233333333333");
            ds = new DatagramSocket();
            ds.setSoTimeout(8000);
            Log.i(TAG, "aaaaaaaaaaa");

        } catch (SocketException e) {
            e.printStackTrace();
        }
        // 获得UDP服务器端的IP数据类型
        InetAddress serverAddr = null;
        try {
            // *********设置目标服务端的IP
            String ip=AppServerUtil.getLanAddress(App.sInstance);
            serverAddr = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The JSON body is built by hand, with a '"' character around each key and value, and ends
        // with a newline.
        String string = "{"+'"'+"command"+'"'+":"+'"'+"comm0"+'"'+","+'"'+"deviceid"+'"'+":"+'"'+"6001943c5c1d"+'"'+","
                +'"'+"password"+'"'+":"+'"'+"1234"+'"'+","+'"'+"phoneid"+'"'+":"+'"'+"b0e23533e0eb"+'"'+","+'"'+"userid"+'"'+":"+'"'+'"'+"}\n";
        //构建数据报,发送信息到UDP服务端端指定的IP，端口（即UDP服务端所在机器的IP，监听的端口）
        byte data[] = string.getBytes();
        // getBytes uses the platform charset, but the payload is plain ASCII, so the byte count
        // equals the character count.
        DatagramPacket p = new DatagramPacket(data, 0, data.length, serverAddr, 10002);
        try {
            // If the socket failed to open, the method returns without sending, and the finally
            // block has nothing to close.
            if(ds==null)  {
                Log.i(TAG, "ssssssssssn..........null");
                return;
            }
            ds.send(p);
            // Closing here and again in finally does no harm, because DatagramSocket.close does
            // nothing on an already closed socket.
            ds.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ds != null)
                ds.close();
        }
        Log.i(TAG, "33333333333");
    }




    /**
     * Sends a request to ip:10002 from an ephemeral local port and blocks for a single reply. It
     * returns the whole 4096-byte buffer, not just the received bytes, so the caller must find the
     * end of the reply itself. It returns null on an unknown host, a socket error or an I/O error.
     */
    public byte[] sendAndReceive(String ip) {

        DatagramSocket ds = null;
        try {

            Log.i(TAG, "111111111111");
            ds = new DatagramSocket();
            ds.setSoTimeout(8000);
            String string = "{"+'"'+"command"+'"'+":"+'"'+"comm0"+'"'+","+'"'+"phoneid"+'"'+":"+'"'+"123321123321"+'"'+"}";
            InetAddress serverAddr = InetAddress.getByName(ip);
            byte data[] = string.getBytes();
            DatagramPacket p = new DatagramPacket(data, 0, data.length, serverAddr, 10002);
            ds.send(p);
            byte[] buffer = new byte[4096];
            DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
            // With no reply within eight seconds, receive throws SocketTimeoutException, which the
            // IOException handler catches, so the method returns null.
            ds.receive(dp);
            Log.i(TAG, "22222222");
            ds.close();
            // Decodes the full buffer, unused zero bytes included. trim removes the trailing zeros
            // because they sort below the space character.
            Log.i(TAG, "33333333333....." + new String(dp.getData()).trim());
            return buffer;
        } catch (SocketException e) {
            e.printStackTrace();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (ds != null)
               ds.close();

        }
        return null;

    }


}
