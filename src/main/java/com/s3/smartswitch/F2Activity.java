/*
 * Lets the user type a new password twice. OK checks the two entries and the length, then returns
 * the password as the "newPass" extra with RESULT_OK to the activity that started this one. Cancel
 * returns RESULT_CANCELED with no data.
 */
package com.s3.smartswitch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class F2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2);
        setupTitle(R.id.title_text);
    }

    public void OnOKClick(View v) {
        TextView passField = findViewById(R.id.editTextChPass);
        String newPass = passField.getText().toString();
        TextView againField = findViewById(R.id.editTextChPass2);
        // The comparison is exact and case-sensitive, and it runs before the length check. A
        // mismatch is reported even when both entries are too short. Lengths 4 to 8 pass, so
        // "abcd" is accepted and "abc" is not. Invalid input keeps the screen open.
        if (newPass.compareTo(againField.getText().toString()) != 0)
            Toast.makeText(getApplicationContext(), "two password isn't same as", Toast.LENGTH_SHORT).show();
        else if (newPass.length() < 4 || newPass.length() > 8)
            Toast.makeText(getApplicationContext(), "password must be between 4 and 8 character", Toast.LENGTH_SHORT).show();
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("newPass", newPass);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    public void OnCancelClick(View v) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Left empty, so any result coming back to this screen is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


}
