/*
 * Runs a one-shot switch command from the home-screen widget, using the name, password and MAC
 * saved by LoginActivity, then closes the app. onCreate checks those values and Bluetooth, and
 * sendCommand sends the login frame as request 0. An accepted reply yields a key byte that goes
 * into a command-1 frame sent as request 1; that result, like any login failure, ends the process.
 * Bluetooth enabling is request 2.
 */
package com.s3.smartswitch;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.a.ActionBarActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.security.SecureRandom;

public class widget_shortcut_switch extends ActionBarActivity {
	private String name;
	private String pass;
	private String mac; 
	private int key;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private void sendCommand(){
		Intent intent = new Intent(this, ClientSocketActivity.class);
		int rand_int = new SecureRandom().nextInt(1000000); 
 		if (rand_int < 0)
 			rand_int = -1 * rand_int;
		String str = "*"  + rand_int + "*0*" + name + "*" + pass + "#";
		intent.putExtra("data", str.getBytes());
		intent.putExtra("MAC", mac);
		// Passes NeedReBound false here, where LoginActivity passes true.
		intent.putExtra("NeedReBound", false);
		startActivityForResult(intent, 0);
	}
	
	
	//Show the message and then exit
	public void showErrorAndExit(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		stopService(new Intent(this, BlueService.class));
		finish();
		System.exit(0);
	}
	//Ask for enabling Bluetooth
	public void enableBluetooth() {
		Intent enableBluetooth = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBluetooth, 2);
		Log.d("EF-BTBee", "enabling bluetooth");
		bluetoothAdapter.enable();
	}
	//action to run when app should be closed after using it as a shortcut
	public void exitApp(){
		stopService(new Intent(this, BlueService.class));
		finish();
		System.exit(0);
	}
	//receive the output messages from other activities
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("EF-BTBee", "new result");
		Log.d("EF-BTBee","requestCode = " + requestCode  +" | resultCode = " + resultCode );
		byte receive[];
		byte packetLead;
		Log.d("EF-BTBee","BLUETOOTH ENABLE CODE = 2");
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Toast.makeText(this, "ورود موفق", Toast.LENGTH_SHORT).show();
			receive = data.getByteArrayExtra("RetByteArray");
			packetLead = receive[0];
			// The key is the second reply byte; Java bytes are signed, so adding 256 to negatives
			// maps it into 0..255, e.g. -56 becomes 200.
			key = receive[1];
			Log.d("EF-BTBee" , ">>Recived Key = "+ key);
			if (key < 0)
			{
				key = key + 256;
				Log.d("EF-BTBee" , ">>converted key = "+ key);
			}
			//a packet lead other than 'A' or 'U' means the login failed
			if (packetLead != 0x41 && packetLead != 0x55) {
				exitApp();
			} 
			else
			{
				//send the switch command after a 200 ms delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getApplicationContext(), ClientSocketActivity.class);
						// The key from the login reply replaces the random number and command 1
						// replaces 0, e.g. "*200*1*user*pw#".
						String str = "*" + key + "*1*"+  name + "*" + pass + "#";
						intent.putExtra("data", str.getBytes());
						intent.putExtra("MAC", mac);
						// Any result for request 1 leads to exitApp.
						startActivityForResult(intent, 1);	
					}
				}, 200);
				

			}
		} 
		else if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			//login failed so just exit
			exitApp();
		}
		else if (requestCode == 1) exitApp();
		// Only an accepted enable request with the adapter on sends the login; otherwise the
		// activity stays open without sending.
		if (requestCode == 2 && resultCode == RESULT_OK){
			Log.d("EF-BTBee","bluetooth result");
			if (bluetoothAdapter.isEnabled()){
				sendCommand();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_shortcut_switch);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        ProgressBar progressBar = findViewById(R.id.loading_progressBar);
        progressBar.setProgress(50); 
		progressBar.setMax(100);
		//load saved info of the lock
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		name = prefs.getString("name", "");
		pass = prefs.getString("pass", "");
		mac = prefs.getString("MAC", "");
		// LoginActivity saves an empty password unless "remember" was checked, so this shortcut
		// works only after such a login; otherwise it shows the message and exits.
		if (name.length() == 0 || pass.length() == 0 || mac.length() == 0) showErrorAndExit("لطفا برای اولین بار از برنامه استفاده کنید");
		else	{
			if (!bluetoothAdapter.isEnabled()){
				Log.d("EF-BTBee" , "bluetooth needs to be enabled");
				enableBluetooth();
			}
			else {
				sendCommand();
			}
		}
	}

}
