/*
 * Acts as the main menu after login: it builds up to eight feature buttons for the user level,
 * turns taps into text commands for the device and handles the replies. Each command has the form
 * *deviceId*op*username*password[*args]#. It is sent by starting ClientSocketActivity with the
 * bytes, the device MAC and, when a reply of fixed length is expected, RespLen. Device replies and
 * the results of the F2, F3, F4 and F5 screens all come back through onActivityResult, where the
 * request code picks the handler and several handlers chain into the next request. deviceId is
 * refreshed from each device reply and reused in the next command. In demo mode the device buttons
 * only show a description and every result only shows a toast.
 */
package com.s3.smartswitch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

public class HomeActivity extends BaseActivity {

    /**
     * Holds the password chosen in F2Activity between the request-10 result and the request-20
     * reply, which adopts it only when the device answers 0x4F.
     */
    String newPassword;
    public String username ="";
    public String password ="";
    public String macAddress ="";
    /**
     * The device id as an unsigned value from 0 to 255. It starts at 0 and is replaced from the
     * login response in onCreate and from later replies.
     */
    private int deviceId = 0;
    /**
     * 65 ('A' in ASCII) selects the admin layout and admin-only features; 85 ('U') selects the
     * user layout.
     */
    private byte userLevel = 0;
    private boolean demoMode = false;
    public String fontFile = "BZar.ttf";

    /**
     * buttonImages, buttonTitles and buttonFrames are parallel arrays indexed by button position.
     * onCreate tags each button with position + 1 for onClickFeature.
     */
    private Integer[] buttonImages = {
            R.drawable.home_button1, R.drawable.home_button2, R.drawable.home_button3, R.drawable.home_button4,
            R.drawable.home_button5, R.drawable.home_button6, R.drawable.home_button7, R.drawable.home_button8
    };
    private Integer[] buttonTitles = {
            R.string.title_feature1, R.string.title_feature2, R.string.title_feature3, R.string.title_feature4,
            R.string.title_feature5, R.string.title_feature6, R.string.title_feature7, R.string.title_feature8
    };
    private Integer[] buttonFrames = {
            R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4,
            R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8
    };

    /**
     * Installed only for admins. A long press on the logo requests the version (op V) with RespLen
     * 6 under request code 50. It returns false, so the long press is not marked as consumed.
     */
    public void setupLongClick() {
        ImageView mImage = findViewById(R.id.imageLogoButton);

        mImage.setOnLongClickListener(
                new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        // get Version
                        Intent serverIntent = new Intent(HomeActivity.this, ClientSocketActivity.class);
                        serverIntent.putExtra("data",("*" +
                                deviceId + "*V*" + username + "*" + password + "#").getBytes());
                        serverIntent.putExtra("MAC", macAddress);
                        serverIntent.putExtra("RespLen", 6);
                        startActivityForResult(serverIntent, 50);
                        return false;
                    }
                }
        );
    }

    /**
     * Shows the localized notice on ICE_CREAM_SANDWICH and later and the English one on older
     * releases. In demo mode every result goes through here.
     */
    public void showDemoToast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Toast.makeText(getApplicationContext(), "صرفا جهت تست برنامه", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Only for test", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickFeature(View view) {
        // The tag is the 1-based button position set in onCreate; views without a tag do nothing.
        Integer value = (Integer) view.getTag();
        if (value != null) {
            switch (value) {
                //button1: Change output state
                case 1:
                    // Op 1 toggles the output, and the reply comes back under request code 1
                    // without a RespLen extra.
                    if (!demoMode) {
                        Intent serverIntent0 = new Intent(this, ClientSocketActivity.class);
                        serverIntent0.putExtra("data", ("*" + deviceId + "*1*" + username + "*" + password + "#").getBytes());
                        serverIntent0.putExtra("MAC", macAddress);
                        startActivityForResult(serverIntent0, 1);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Toast.makeText(getApplicationContext(), "تغییر وضعیت خروجی", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Change ouput state", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                //button2: Change user password
                case 2:
                    // Start Activity F2
                    Intent serverIntent2 = new Intent(getApplicationContext(), F2Activity.class);
                    // The new password returns under request code 10 and is then sent to the
                    // device.
                    startActivityForResult(serverIntent2, 10);
                    break;
                //button3: Register new user
                case 3:
                    // Only admins may register users; the new name and password return under
                    // request code 11.
                    if (userLevel == 65) {
                        // Start Activity F3
                        Intent serverIntent3 = new Intent(getApplicationContext(), F3Activity.class);
                        startActivityForResult(serverIntent3, 11);
                    } else {
                        Toast.makeText(getApplicationContext(), "Not Avaliable for Users", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //button4: Remove user
                case 4:
                    if (!demoMode) {
                        if (userLevel == 65) {
                            Intent serverIntent4 = new Intent(this, ClientSocketActivity.class);
                            serverIntent4.putExtra("data", ("*" + deviceId + "*N*" + username + "*" + password + "#").getBytes());
                            serverIntent4.putExtra("MAC", macAddress);
                            // F4Activity reads four 10-byte names from bytes 10 to 49 of this
                            // 51-byte reply, and onActivityResult takes byte 50 as the device id.
                            serverIntent4.putExtra("RespLen", 51);
                            startActivityForResult(serverIntent4, 30);
                        } else {
                            Toast.makeText(getApplicationContext(), "Not Avaliable for Users", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Toast.makeText(getApplicationContext(), "حذف کاربر از لیست کاربران تعریف شده", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Remove User from list", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                //button5: Settings
                case 5:
                    Intent serverIntent5 = new Intent(getApplicationContext(), F5Activity.class);
                    // The 'A' or 'U' extra decides which settings F5Activity enables; its command
                    // returns under request code 14.
                    if (userLevel == 65) {
                        serverIntent5.putExtra("User_Type", 'A');
                    } else {
                        serverIntent5.putExtra("User_Type", 'U');
                    }
                    startActivityForResult(serverIntent5, 14);
                    break;
                //button6: View output changes log
                case 6:
                    if (!demoMode) {
                        if (userLevel == 65) {
                            Intent serverIntent6a = new Intent(this, ClientSocketActivity.class);
                            serverIntent6a.putExtra("data", ("*" + deviceId + "*L*" + username + "*" + password + "#").getBytes());
                            serverIntent6a.putExtra("MAC", macAddress);
                            // Admins get 241 bytes (15 log records of 16 bytes plus the device id
                            // byte) and users get 81 bytes (5 records plus that byte). F6Activity
                            // picks the record count from the array length. Any other user level
                            // sends nothing.
                            serverIntent6a.putExtra("RespLen", 241);
                            startActivityForResult(serverIntent6a, 13);
                        } else if (userLevel == 85) {
                            Intent serverIntent6u = new Intent(this, ClientSocketActivity.class);
                            serverIntent6u.putExtra("data", ("*" + deviceId + "*L*" + username + "*" + password + "#").getBytes());
                            serverIntent6u.putExtra("MAC", macAddress);
                            serverIntent6u.putExtra("RespLen", 81);
                            startActivityForResult(serverIntent6u, 13);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Toast.makeText(getApplicationContext(), "گزارش تغییرات خروجی", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Log of output changes", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                //button7: Help
                case 7:
                    Intent helpIntent = new Intent(this, HelpActivity.class);
                    startActivity(helpIntent);
                    break;
                //button8: Exit
                case 8:
                    // Exit reports RESULT_OK to whatever started this screen, then closes it.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    //callback after run Intent
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In demo mode every result, including those from F2, F3 and F5, ends in the demo toast,
        // and no follow-up command is sent.
        if (demoMode) {
            showDemoToast();
        } else {
            //change output state
            if ((requestCode == 1 || requestCode == 20) && resultCode == RESULT_OK) {
                // Request 20 is the reply to a password change, so it passes through here for the
                // toast and device id, and also through the save step further down.
                byte[] RetByteArray = data.getByteArrayExtra("RetByteArray");
                // 0x4F and 0x45 are the ASCII letters O and E. Any other first byte shows no
                // toast, but byte 1 is still taken as the device id.
                if (RetByteArray[0] == (byte) 0x4F) {
                    Toast.makeText(getApplicationContext(), "Operation Successful", Toast.LENGTH_SHORT).show();
                } else if (RetByteArray[0] == (byte) 0x45) {
                    Toast.makeText(getApplicationContext(), "Operation Error", Toast.LENGTH_SHORT).show();
                }

                deviceId = RetByteArray[1];
                // Java bytes are signed, so ids above 127 arrive negative. For example, byte 0xC8
                // reads as -56 and becomes 256 - 56 = 200.
                if (deviceId < 0) {
                    deviceId = 256 + deviceId;
                }
            }
            //receives Send logs and display them.
            if (requestCode == 13 && resultCode == RESULT_OK) {
                byte[] RetByteArray = data.getByteArrayExtra("RetByteArray");
                // For the log, version and user-list replies, the device id is the last byte
                // rather than byte 1.
                deviceId = RetByteArray[RetByteArray.length - 1];
                if (deviceId < 0) {
                    deviceId = 256 + deviceId;
                }
                // Shows the log screen with the whole reply; that screen returns no result.
                Intent intent = new Intent(getApplicationContext(), F6Activity.class);
                intent.putExtra("RetByteArray", RetByteArray);
                intent.putExtra("UserType", userLevel);
                startActivity(intent);
            }

            //Receive software version
            if (requestCode == 50 && resultCode == RESULT_OK) {
                byte[] RetByteArray = data.getByteArrayExtra("RetByteArray");
                deviceId = RetByteArray[RetByteArray.length - 1];
                if (deviceId < 0) {
                    deviceId = 256 + deviceId;
                }
                try {
                    String version = new String(RetByteArray, "UTF-8");
                    // With RespLen 6, the first five bytes are shown as the version and the sixth
                    // is the device id read above.
                    version = version.substring(0, 5);
                    Toast.makeText(getApplicationContext(), "Version = " + version, Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Receive list of users
            if (requestCode == 30 && resultCode == RESULT_OK) {
                byte[] RetByteArray = data.getByteArrayExtra("RetByteArray");
                deviceId = RetByteArray[RetByteArray.length - 1];
                if (deviceId < 0) {
                    deviceId = 256 + deviceId;
                }

                // F4Activity offers the names for selection and returns the chosen one under
                // request code 12.
                Intent intentF4 = new Intent(getApplicationContext(), F4Activity.class);
                intentF4.putExtra("RetByteArray", RetByteArray);
                startActivityForResult(intentF4, 12);
            }

            //Receive new password and send it to server
            if (requestCode == 10 && resultCode == RESULT_OK) {
                // Kept in the field so the request-20 handler can adopt it once the device
                // confirms.
                newPassword = data.getStringExtra("newPass");
                Intent serverIntent10 = new Intent(this, ClientSocketActivity.class);
                serverIntent10.putExtra("data",("*" +
                        deviceId + "*2*" + username + "*" + password + "*" + newPassword + "#").getBytes());
                serverIntent10.putExtra("MAC", macAddress);
                // The reply comes back under code 20, which both the status handler above and the
                // save step below act on.
                startActivityForResult(serverIntent10, 20);
            }
            //Save new password in shared preferences and record
            if (requestCode == 20 && resultCode == RESULT_OK
                    && data.getByteArrayExtra("RetByteArray")[0] == (byte) 0x4F) {
                // Saved under "pass" in the default shared preferences when the login is remembered.
                password = newPassword;
                SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);
                if (sharePref.getBoolean("remember", false))
                    sharePref.edit().putString("pass", password).commit();
            }

            //Receive data for register new user and send it to server
            if (requestCode == 11 && resultCode == RESULT_OK) {
                // Op 3 carries the new name and password after the session credentials, and its
                // reply is handled as request code 1.
                String user = data.getStringExtra("newName");
                String pass = data.getStringExtra("newPass");
                Intent serverIntent11 = new Intent(this, ClientSocketActivity.class);
                serverIntent11.putExtra("data",("*" +
                        deviceId + "*3*" + username + "*" + password + "*" + user + "*" + pass + "#").getBytes());
                serverIntent11.putExtra("MAC", macAddress);
                startActivityForResult(serverIntent11, 1);
            }

            //Receive username for remove and send it to server
            if (requestCode == 12 && resultCode == RESULT_OK) {
                // Op 4 removes the chosen name, and its reply is also handled as request code 1.
                String user = data.getStringExtra("remName");
                Intent serverIntent12 = new Intent(this, ClientSocketActivity.class);
                serverIntent12.putExtra("data",("*" +
                        deviceId + "*4*" + username + "*" + password + "*" + user + "#").getBytes());
                serverIntent12.putExtra("MAC", macAddress);
                startActivityForResult(serverIntent12, 1);
            }

            //Receive command for sending to server
            if (requestCode == 14 && resultCode == RESULT_OK) {
                String cmd = data.getStringExtra("command");
                Intent serverIntent14 = new Intent(this, ClientSocketActivity.class);
                // A missing command string sends nothing.
                if (cmd != null) {
                    byte[] cmdBytes = data.getByteArrayExtra("bytes");
                    byte[] msgB;
                    // Text commands such as ANAME=name go out as plain text. The clock command T
                    // carries raw bytes, which are appended after the text so they never pass
                    // through string encoding.
                    if (cmdBytes == null) {
                        msgB = ("*" + deviceId + "*C*" + username + "*" + password + "*" + cmd + "#").getBytes();
                    } else {
                        // message text, then the raw command bytes, then the '#' terminator
                        byte[] msg1B = ("*" + deviceId + "*C*" + username + "*" + password + "*" + cmd).getBytes();
                        // The size is the text, the raw bytes and one terminator byte. For
                        // example, "*7*C*u*p*T" is 10 bytes, plus 6 clock bytes, plus '#' gives
                        // 17.
                        msgB = new byte[msg1B.length + cmdBytes.length + 1];
                        System.arraycopy(msg1B, 0, msgB, 0, msg1B.length);
                        System.arraycopy(cmdBytes, 0, msgB, msg1B.length, cmdBytes.length);
                        msgB[msgB.length - 1] = (byte) 0x23;
                    }
                    serverIntent14.putExtra("data", msgB);
                    serverIntent14.putExtra("MAC", macAddress);
                    startActivityForResult(serverIntent14, 1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Demo mode runs as an admin with fixed test credentials and no MAC, so all admin buttons
        // appear.
        demoMode = bundle.getBoolean("DemoMode", false);
        if (demoMode) {
            userLevel = 65;
            username = "test";
            password = "test";
        } else {
            username = bundle.getString("USERNAME");
            password = bundle.getString("USERPASS");
            macAddress = bundle.getString("DEVICEMAC");

            // The login response carries the user level in byte 0 and the device id in byte 1.
            byte[] RetByteArray = bundle.getByteArray("RetByteArray");
            userLevel = RetByteArray[0];
            deviceId = RetByteArray[1];
            if (deviceId < 0) {
                deviceId = 256 + deviceId;
            }
        }

        // The layout must be set before the findViewById calls below: 65 loads the admin layout
        // and 85 the user layout.
        if (userLevel == 65) {
            setContentView(R.layout.activity_home_admin);
        } else if (userLevel == 85) {
            setContentView(R.layout.activity_home);
        }
        // Change Title
        TextView txtTitle = findViewById(R.id.title_text);
        txtTitle.setText("Hi, " + username);

        LayoutInflater mInflater = getLayoutInflater();

        for (int i = 0; i < 8; i++) {
            // User-level accounts skip positions 2 and 3, the register and remove buttons, so
            // those frames stay empty.
            if (!((userLevel == 85) && ((i == 2) || (i == 3)))) {
                int frame = buttonFrames[i];
                int title = buttonTitles[i];
                int res = buttonImages[i];

                // Inflated without a parent, so the explicit FrameLayout params below set its
                // size.
                View v = mInflater.inflate(R.layout.activity_home_button, null);

                ImageView img = v.findViewById(R.id.home_btn_image);
                if (img != null) {
                    img.setImageResource(res);
                    img.setTag(i + 1);
                }

                TextView lbl = v.findViewById(R.id.home_btn_label);
                if (lbl != null) {
                    lbl.setText(title);
                }

                // A frame missing from the loaded layout returns null, and that button is then
                // dropped.
                FrameLayout btn_frame = findViewById(frame);
                if (btn_frame != null) {
                    btn_frame.addView(v, new FrameLayout.LayoutParams
                            (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }
            }
        }

        // Only admins get the version long press.
        if (userLevel == 65) {
            setupLongClick();
        }
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
