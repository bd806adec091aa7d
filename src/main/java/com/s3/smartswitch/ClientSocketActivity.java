/*
 * Runs as a short-lived screen around one request. onCreate either connects at once with the given
 * address or starts discovery and waits for a pick. connect binds BlueService, and
 * onServiceConnected starts transceive, whose dismissed progress dialog finishes the activity. The
 * result is set in steps, so leaving at any point reports what is known: canceled with no data,
 * then canceled with the address, then OK with the reply. onDestroy undoes discovery and the
 * binding only when they were started.
 */
package com.s3.smartswitch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one message to the device through BlueService and hands the reply back to the caller.
 * Extras: "data" (the message bytes), "MAC" (the device; without it the user picks one that
 * discovery finds), "RespLen" (the reply's length, 2 when absent) and "NeedReBound" (drop the
 * service's link first, so a login opens a fresh one). A reply comes back with RESULT_OK in
 * "RetByteArray", with "MAC" and "DEVICENAME"; no reply gives RESULT_CANCELED, with "MAC" when an
 * address was tried.
 */
public class ClientSocketActivity extends Activity {
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler();
    private BlueService blueService;
    /**
     * True only when bindService accepted the request; onDestroy unbinds only then.
     */
    private boolean bound = false;
    private String macAddress;
    /**
     * Set from the transfer and read when the progress dialog is dismissed; null means no reply.
     */
    private byte[] reply;
    /**
     * Stays null unless search ran, so onDestroy uses it to tell whether discovery and the
     * receiver need undoing.
     */
    private ArrayAdapter<String> foundDevices;
    /**
     * Runs parallel to foundDevices: each position holds the address of the row shown at that
     * position.
     */
    private final List<String> foundAddresses = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            blueService = ((BlueService.LocalBinder) service).getService();
            // The transfer starts only once the service is bound, so connect never calls it
            // directly.
            transceive();
        }

        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so onDestroy still unbinds.
            blueService = null;
        }
    };

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Discovery can report a device more than once; skipping known addresses keeps each
            // row and its address at the same position.
            if (device != null && !foundAddresses.contains(device.getAddress())) {
                foundAddresses.add(device.getAddress());
                foundDevices.add(device.getName() + " (" + device.getAddress() + ")");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving before a reply cancels, always with a data intent.
        setResult(RESULT_CANCELED, new Intent());
        // A given address skips discovery entirely, and no content view is set on that path.
        macAddress = getIntent().getStringExtra("MAC");
        if (macAddress != null) {
            connect();
        } else {
            search();
        }
    }

    /**
     * Lists each device that discovery finds; the one picked is the address used.
     */
    private void search() {
        setContentView(R.layout.activity_client_socket);
        foundDevices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.found_devices);
        listView.setAdapter(foundDevices);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Discovery is stopped before connecting; the row position indexes foundAddresses.
                bluetoothAdapter.cancelDiscovery();
                macAddress = foundAddresses.get(pos);
                connect();
            }
        });
        // Registered before discovery starts; onDestroy unregisters it.
        registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        bluetoothAdapter.startDiscovery();
    }

    private void connect() {
        // Once an address is known, a cancel also returns it, so the caller can tell which device
        // failed.
        setResult(RESULT_CANCELED, new Intent().putExtra("MAC", macAddress));
        Intent service = new Intent(this, BlueService.class);
        service.putExtra("MAC", macAddress);
        // Binding creates the service if needed; the transfer waits for onServiceConnected.
        bound = bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    private void transceive() {
        if (getIntent().getBooleanExtra("NeedReBound", false)) {
            blueService.disconnect();
        }
        final byte[] data = getIntent().getByteArrayExtra("data");
        final int respLen = getIntent().getIntExtra("RespLen", 2);
        ProgressRunner.runWithProgress(this, handler, "Connecting to " + macAddress, new Runnable() {
            public void run() {
                // A null return leaves reply null, so the result stays canceled.
                reply = blueService.transceive(macAddress, data.length, respLen, data);
            }
        }, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (reply != null) {
                    setResult(RESULT_OK, new Intent().putExtra("RetByteArray", reply)
                            .putExtra("MAC", macAddress)
                            .putExtra("DEVICENAME", bluetoothAdapter.getRemoteDevice(macAddress).getName()));
                }
                // Finishes whether or not a reply came, so the caller always gets one of the two
                // results.
                finish();
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        if (foundDevices != null) {
            // Stops a discovery the user left without picking, before the receiver is removed.
            bluetoothAdapter.cancelDiscovery();
            unregisterReceiver(discoveryReceiver);
        }
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
