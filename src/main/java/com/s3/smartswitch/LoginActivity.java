/*
 * Lets the user pick a paired Bluetooth device and log in through ClientSocketActivity. On an
 * accepted reply it stores the login and opens HomeActivity. onCreate restores saved settings and
 * then either asks for Bluetooth (request 1) or fills the device list. connect builds the login
 * frame and starts request 0, and onActivityResult routes each result: success opens HomeActivity
 * as request 1000, a first cancellation retries once, and a finished HomeActivity closes the whole
 * app. savedMac, autoLogin and firstAttempt carry state between these steps.
 */
package com.s3.smartswitch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LoginActivity extends Activity {
	/**
	 * MAC read from preferences, replaced by the MAC returned when a first connection attempt is
	 * cancelled.
	 */
	String savedMac;
	boolean autoLogin;
	SharedPreferences prefs;
	Spinner deviceSpinner;
	/**
	 * Allows exactly one automatic retry after a cancelled connection; it is reset to true on
	 * every Login click and in onCreate.
	 */
	boolean firstAttempt = true;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	public void OnBuyClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.vendor.example/shop")));
	}

	public void OnLoginClick(View v) {

		String name = ((EditText) findViewById(R.id.editText1)).getText()
				.toString();
		firstAttempt = true;
		// The user name "test" skips the Bluetooth check, because connect sends that name to the
		// demo HomeActivity without using any device.
		if (!bluetoothAdapter.isEnabled() && !name.equalsIgnoreCase("test"))
			enableBluetooth();
		else
			connect(false);
	}

	public void loadBondedDevices() {
		Set<BluetoothDevice> pairedDevices = BluetoothAdapter
				.getDefaultAdapter().getBondedDevices();
		deviceSpinner = findViewById(R.id.spinner);
		List<String> lst = new ArrayList<String>();
		int sel = 0;
		int i = 0;
		// i counts only devices that pass the class filter, so sel matches the saved device's
		// position within lst; if no device matches, the first entry stays selected.
		for (BluetoothDevice d : pairedDevices) {
			// Keeps only bonded devices whose device class divided by 100 equals 79; all others
			// are left out of the list.
			if (d.getBluetoothClass() != null
					&& d.getBluetoothClass().getDeviceClass() / 100 == 79) {
				lst.add(d.getName() + " (" + d.getAddress() + ")");
				if (d.getAddress().equalsIgnoreCase(savedMac))
					sel = i;
				i++;
			}
		}
		// The "Search ..." entry is always last; connect compares against this exact text and then
		// sends no MAC.
		lst.add("Search ...");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lst);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deviceSpinner.setAdapter(dataAdapter);
		deviceSpinner.setSelection(sel);
		// Starts BlueService every time the list is loaded.
		Intent serviceIntent = new Intent(this, BlueService.class);
		serviceIntent.putExtra("key", "LoginActivit Start");
		startService(serviceIntent);

	}

	/**
	 * predefinedDevice true sends savedMac; false takes the MAC from the spinner's selected text.
	 */
	public void connect(boolean predefinedDevice) {
		String name = ((EditText) findViewById(R.id.editText1)).getText()
				.toString();
		String pass = ((EditText) findViewById(R.id.editText2)).getText()
				.toString();
		if (name.equalsIgnoreCase("test")) {
			Intent intent = new Intent(getApplicationContext(),
					HomeActivity.class);
			intent.putExtra("DemoMode", true);
			startActivityForResult(intent, 1000);
		} else {
			Intent intent = new Intent(this, ClientSocketActivity.class);
			int rand_int = new SecureRandom().nextInt(1000000);
			if (rand_int < 0)
				rand_int = -1 * rand_int;
			// Login frame of random number, command 0, name and password; e.g. 4821, "user", "pw"
			// give "*4821*0*user*pw#".
			String str = "*" + rand_int + "*0*" + name + "*" + pass + "#";
			intent.putExtra("data", str.getBytes());
			if (predefinedDevice) {
				intent.putExtra("MAC", savedMac);
			} else {
				// Spinner text ends with "(MAC)" and a MAC has 17 characters, so for text length L
				// the substring from L-18 to L-1 drops the closing parenthesis and keeps only the
				// address, e.g. "Lock (00:11:22:33:44:55)" yields "00:11:22:33:44:55".
				if (!String.valueOf(deviceSpinner.getSelectedItem()).equals(
						"Search ..."))
					intent.putExtra("MAC", String
							.valueOf(deviceSpinner.getSelectedItem())
							.substring(
									String.valueOf(
											deviceSpinner.getSelectedItem())
											.length() - 18,
									String.valueOf(
											deviceSpinner.getSelectedItem())
											.length() - 1));
			}
			intent.putExtra("NeedReBound", true);
			startActivityForResult(intent, 0);
		}
	}

	public void enableBluetooth() {
		Intent enableBluetooth = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBluetooth, 1);
		bluetoothAdapter.enable();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 0 is the login connection, and the first byte of the returned array decides
		// success.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String mac = data.getStringExtra("MAC");
			String sname = data.getStringExtra("DEVICENAME");
			boolean auto = ((CheckBox) findViewById(R.id.checkBox3))
					.isChecked();
			boolean remember = ((CheckBox) findViewById(R.id.checkBox1))
					.isChecked();
			String name = ((EditText) findViewById(R.id.editText1)).getText()
					.toString();
			String pass = ((EditText) findViewById(R.id.editText2)).getText()
					.toString();
			byte receive[] = data.getByteArrayExtra("RetByteArray");
			byte packetLead = receive[0];
			byte keyV = receive[1];
			// A lead byte other than 0x41 or 0x55 means a rejected login: only a toast is shown
			// and nothing is saved. The message language depends on the API level.
			if (packetLead != 0x41 && packetLead != 0x55) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Toast.makeText(
									getApplicationContext(),
									"ورود غیر موفق\nاشتباه در نام کاربری یا رمز عبور !!!!",
									Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
									getApplicationContext(),
									"Login failed !!!\n The username or password you have entered is invalid",
									Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				// The password is stored only when "remember" is checked, otherwise an empty
				// string is saved; the stored auto flag is what lets onCreate connect later
				// without a click.
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putBoolean("auto", auto)
						.putBoolean("remember", remember)
						.putString("name", name).putString("pass", remember ? pass : "")
						.putString("MAC", mac).putString("SmartKeyName", sname)
						.commit();
				intent.putExtra("USERNAME", name);
				intent.putExtra("USERPASS", pass);
				intent.putExtra("DEVICEMAC", mac);
				intent.putExtra("RetByteArray", receive);
				startActivityForResult(intent, 1000);
			}
		} else if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			// On the first cancellation the MAC returned by ClientSocketActivity replaces savedMac
			// and connect runs once more; if none came back, it uses the spinner selection. A
			// second cancellation only shows an error.
			if (firstAttempt) {
				savedMac = data.getStringExtra("MAC");
				firstAttempt = false;
				if (savedMac != null)
					connect(true);
				else
					connect(false);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Toast.makeText(getApplicationContext(),
						"خطا در ارتباط !!!\n انتخاب دستگاه اشتباه",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
								getApplicationContext(),
								"Coneection failed !!!\n The Device you have selected is invalid",
								Toast.LENGTH_LONG).show();
			}
		}
		// Request 1 is the Bluetooth enable prompt; once accepted, the list is loaded and
		// auto-login may run, as in the else branch of onCreate.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadBondedDevices();
			if (autoLogin && savedMac != null)
				connect(true);
		}
		// HomeActivity returning RESULT_OK stops BlueService and ends the process.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			stopService(new Intent(this, BlueService.class));
			finish();
			System.exit(0);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		firstAttempt = true;
		autoLogin = prefs.getBoolean("auto", false);
		boolean remember = prefs.getBoolean("remember", false);
		savedMac = prefs.getString("MAC", null);
		String name = prefs.getString("name", "");
		((EditText) findViewById(R.id.editText1)).setText(name);
		// The password field and remember box are restored only when remember was saved; the name
		// is always restored.
		if (remember) {
			((CheckBox) findViewById(R.id.checkBox1)).setChecked(remember);
			String pass = prefs.getString("pass", "");
			((EditText) findViewById(R.id.editText2)).setText(pass);
		}
		if (autoLogin)
			((CheckBox) findViewById(R.id.checkBox3)).setChecked(true);
		// With Bluetooth off, the device list is not loaded here; it waits for the request 1
		// result in onActivityResult.
		if (!bluetoothAdapter.isEnabled())
			enableBluetooth();
		else {
			loadBondedDevices();
			if (autoLogin && savedMac != null)
				connect(true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

}
