package com.s3.smartswitch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the admin pick one of the user names read from the device reply. The name is returned as
 * "remName", which HomeActivity sends as the removal request.
 */
public class F4Activity extends BaseActivity {

    // Button OK
    public void OnOKClick(View view) {
        // get selected username
        Spinner UserName = findViewById(R.id.editTextRemName);
        // getSelectedItem() returns null on an empty spinner, so the count is checked first.
        if (UserName.getCount() > 0) {
            String SelUser = UserName.getSelectedItem().toString();
            // Set return value and close dialog
            Intent intent = new Intent().putExtra("remName", SelUser);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "No User is selected", Toast.LENGTH_SHORT).show();
        }
    }

    // Button Cancel
    public void OnCancelClick(View view) {
        // Close dialog
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        List<String> UserList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f4);
        setupTitle(R.id.title_text);

        // Spinner filled with the user names received from the device
        Spinner UserName = findViewById(R.id.editTextRemName);

        Bundle bundle = getIntent().getExtras();
        // The reply holds 10-byte name slots. Only slots 1 to 4 are read, so bytes 10 to 49 must
        // exist; HomeActivity requests 51 bytes for this reply. Slot 0 is never read.
        byte[] RespBytes = bundle.getByteArray("RetByteArray");
        // Parse User Names
        for (int counter = 1; counter < 5; counter++) {
            byte[] UserBytes = new byte[10];
            int index = 0;
            boolean EnoughReadable = true;

            // copy the leading printable ASCII characters of the 10-byte slot
            while ((index < 10) && EnoughReadable) {
                // The comparison is on signed bytes, so any value of 0x80 or above is negative and
                // ends the copy like a control byte.
                EnoughReadable = ((RespBytes[(counter * 10) + index] >= (byte) 0x20) &&
                        (RespBytes[(counter * 10) + index] <= (byte) 0x7E));
                if (EnoughReadable) {
                    UserBytes[index] = RespBytes[(counter * 10) + index];
                    index++;
                }
            }
            // A slot with fewer than 3 readable leading characters counts as empty and is left out
            // of the list.
            if (index >= 3) {
                try {
                    UserList.add(new String(UserBytes, 0, index, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, UserList);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        UserName.setAdapter(adapter);
    }
}
