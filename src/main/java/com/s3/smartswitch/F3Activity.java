/*
 * Lets the user enter a new username and a password typed twice. OK validates them and returns
 * both as the "newName" and "newPass" extras with RESULT_OK. Cancel returns RESULT_CANCELED with
 * no data.
 */
package com.s3.smartswitch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class F3Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f3);
        setupTitle(R.id.title_text);
    }

    public void OnOKClick(View v) {
        TextView t1 = (TextView) findViewById(R.id.editTextNewName);
        String newName = t1.getText().toString();
        // t1 is reused for three fields in turn: name, password, then confirmation, which is still
        // held in t1 for the comparison below.
        t1 = (TextView) findViewById(R.id.editTextNewPass);
        String newPass = t1.getText().toString();
        t1 = (TextView) findViewById(R.id.editTextNewPass2);
        // Checks run in order: password match, then name length, then password length. Only the
        // first failure is shown. With name "ab" and differing passwords, the user sees the
        // mismatch toast only.
        if (newPass.compareTo(t1.getText().toString()) != 0)
            Toast.makeText(getApplicationContext(), "two password isn't same as", Toast.LENGTH_SHORT).show();
        else if (newName.length() < 4 || newName.length() > 8)
            Toast.makeText(getApplicationContext(), "username must be between 4 and 8 character", Toast.LENGTH_SHORT).show();
        else if (newPass.length() < 4 || newPass.length() > 8)
            Toast.makeText(getApplicationContext(), "password must be between 4 and 8 character", Toast.LENGTH_SHORT).show();
        else {
            // Both extras are set only after all three checks pass.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("newName", newName);
            returnIntent.putExtra("newPass", newPass);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    public void OnCancelClick(View v) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

}
