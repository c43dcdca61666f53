/*
 * A one-screen form that stores a blocked number in the blocked_user_list preferences, keyed by
 * the number with the name as its value, and then closes.
 */
package com.rendatra.mntp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Adds a number (with a name) to the blocked list, blocked_user_list.
 */
public class CallBlockAddUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_block_add_user);
        final EditText number = (EditText) findViewById(R.id.block_add_number);
        final EditText name = (EditText) findViewById(R.id.block_add_name);
        findViewById(R.id.block_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String blocked = number.getText().toString().trim();
                // Empty or whitespace-only input keeps the screen open and shows a hint.
                if (blocked.isEmpty()) {
                    Toast.makeText(CallBlockAddUser.this, "Enter a number to block", Toast.LENGTH_SHORT).show();
                    return;
                }
                String label = name.getText().toString().trim();
                // The number is the key, so saving an existing number replaces its name; an empty
                // name is stored as "Unknown".
                getSharedPreferences("blocked_user_list", MODE_PRIVATE).edit()
                        .putString(blocked, label.isEmpty() ? "Unknown" : label).commit();
                finish();
            }
        });
    }
}
