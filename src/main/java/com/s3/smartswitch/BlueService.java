/*
 * A bound service that keeps one RFCOMM connection to a Bluetooth device chosen by MAC address and
 * exchanges request and reply bytes with it. onBind takes the address from the "MAC" extra and
 * connects. The client then reaches the service through LocalBinder and calls transceive.
 * transceive reconnects when the address changes or the link is down, writes the request byte by
 * byte, sleeps, and reads a reply of fixed size. The socket, streams, device, address and the
 * connected flag are shared by every method. connected decides both whether connectSocket opens a
 * new socket and whether transceive reads.
 */
package com.s3.smartswitch;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;

public class BlueService extends Service {
    private InputStream inputStream;

    private BluetoothSocket socket = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private String macAddress;
    private BluetoothDevice device;
    private OutputStream outputStream;
    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    /**
     * Becomes true only after connectSocket gets both streams. disconnect and every IOException
     * path clear it, and transceive returns null while it is false.
     */
    private boolean connected = false;

    public BlueService() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Lets a client bound in the same process get the service instance itself and call its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        BlueService getService() {
            return BlueService.this;
        }
    }


    /**
     * Opens a new socket only when there is none or the last attempt left connected false.
     * Otherwise it reuses the socket and refreshes its streams. device must already be set. On
     * IOException connected stays false and the socket is closed.
     */
    protected void connectSocket() {
        try {
            if (socket == null || (socket != null && !connected)) {
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                socket.connect();
                Log.d("EF-BTBee", ">>Client connectted");
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            connected = true;
        } catch (IOException e) {
            connected = false;
            Log.e("EF-BTBee", "Socket Error", e);
            if (socket != null)
                try {
                    socket.close();
                } catch (IOException e2) {
                }
        } finally {
            // Runs after both success and failure, so the input stream is fetched again even when
            // the catch has just closed the socket. A failure here clears connected again.
            if (socket != null)
                try {
                    inputStream = socket.getInputStream();
                    Log.d("EF-BTBee", "Sockets was Created");
                } catch (IOException e) {
                    connected = false;
                    Log.e("EF-BTBee", "No Sockets Created", e);
                }
        }
    }

    public byte[] transceive(final String macAddress, final int bytesCount, int respLen, final byte[] data) {
        // A different address, compared ignoring case, or a dropped link forces a fresh
        // connection. A null address keeps whatever device and state are current. For example, an
        // address that differs only in letter case while connected causes no reconnect.
        if (macAddress != null && (!macAddress.equalsIgnoreCase(this.macAddress) || !connected)) {
            disconnect();
            this.macAddress = macAddress;
            this.device = bluetoothAdapter.getRemoteDevice(this.macAddress);
            this.connectSocket();
        }

        if (socket == null) {
            Log.d("EF-BTBee", "socket ==== null");
        }

        // A bytesCount of zero or less returns null before anything is written.
        if (bytesCount <= 0 || socket == null || !connected) {
            Log.e("EF-BTBee", "isConnected=false");
            return null;
        }
        Log.d("EF-BTBee", "writing data on bluetooth");
        try {
            // Sends the first bytesCount bytes of data with a 10 ms pause after each, so an 8-byte
            // request takes at least 80 ms.
            for (int i = 0; i < bytesCount; i++) {
                outputStream.write(data[i]);
                Thread.sleep(10);
            }
        } catch (IOException e) {
            Log.e("EF-BTBee", "write IOException");
            e.printStackTrace();
            // disconnect clears connected, so the finally block skips the read and the method ends
            // with null.
            disconnect();
        } catch (InterruptedException e) {
            Log.e("EF-BTBee", "write InterruptedException");
        } finally {
            // Unless writing failed, wait and read the reply
            if (socket != null && connected) {
                try {
                    inputStream = socket.getInputStream();
                    // Waits 500 ms when respLen is below 3, otherwise 1000 ms. It then reads at
                    // most respLen bytes, and unread positions stay zero.
                    if (respLen < 3) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                        }
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                        }
                    }
                    // A respLen of 0 yields an empty array, and a negative respLen makes the array
                    // allocation throw.
                    byte[] buffer = new byte[respLen];
                    inputStream.read(buffer);
                    Log.d("EF-BTBee", "New  Data is Ready");
                    // This return is in finally, so it also applies after an interrupted write.
                    return buffer;
                } catch (IOException e) {
                    disconnect();
                    Log.e("EF-BTBee", "No data ee", e);
                }
            }
        }
        return null;
    }

    public void disconnect() {
        // A socket whose connect failed was already closed in connectSocket, so only a live link
        // is closed here.
        if (socket != null && connected) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        connected = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binding intent must carry extras. Without a "MAC" string no connection is made until
        // transceive is given an address.
        macAddress = intent.getExtras().getString("MAC");
        if (macAddress != null) {
            device = bluetoothAdapter.getRemoteDevice(macAddress);
            connectSocket();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d("EF-BTBee", "The new Service was Created");
    }

    @Override
    public void onDestroy() {
        disconnect();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("EF-BTBee", " Service Started");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("EF-BTBee", "UNBIND tue");
        // Returning true makes the system call onRebind, not onBind, for later binds while the
        // service lives.
        return true;

    }

}
