/*
 * Shows a list of named, timestamped entries decoded from the device reply passed in as
 * RetByteArray. loadItems cuts the array into 16-byte records. Each record holds up to ten
 * printable ASCII name bytes, then second, minute, hour, day, month and two-digit year, in the
 * same order F5Activity packs its clock bytes. ItemAdapter loads these once when onCreate builds
 * it and fills each row from them. Tapping a row toasts that entry's name.
 */
package com.s3.smartswitch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class F6Activity extends BaseActivity {
    /**
     * Built in onCreate; the row click listener reads entries back through it.
     */
    ItemAdapter adapter;

    public class Item {
        String date;
        String name;
        String time;
    }

    public class ItemAdapter extends BaseAdapter {
        /**
         * Filled by a field initializer that reads the activity's intent extras, so the adapter
         * can only be built once the activity has its intent, as onCreate does.
         */
        List<Item> items = loadItems();

        public ItemAdapter() {
        }

        public Item getItemInfo(int position) {
            return items.get(position);
        }

        public Item getEntry(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return getEntry(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textName;

            // Inflates the row layout only when no recycled view is offered. Otherwise the
            // recycled row's three text views are overwritten with this position's item.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                )).inflate(R.layout.listitem, parent, false);
            }
            TextView textTime = convertView.findViewById(R.id.textView1);
            TextView textDate = convertView.findViewById(R.id.textView2);
            textName = convertView.findViewById(R.id.textView3);
            Item item = items.get(position);
            textTime.setText(item.time);
            textDate.setText(item.date);
            textName.setText(item.name);
            return convertView;
        }
    }

    public List<Item> loadItems() {
        int counter;
        List<Item> items = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        byte[] RespBytes = bundle.getByteArray("RetByteArray");
        char userType = bundle.getChar("UserType");
        int maxItem;
        // HomeActivity asks for 241 bytes for admins (15×16 record bytes plus a trailing device id
        // byte) and 81 bytes for users (5×16 + 1). Anything over 100 bytes is read as 15 records,
        // anything else as 5.
        if (RespBytes.length > 100) {
            maxItem = 15;
        } else {
            maxItem = 5;
        }

        for (counter = 0; counter < maxItem; counter++) {
            // Extract time and date and name of change
            Item item = new Item();

            // Parse Name
            byte[] TitleBytes = new byte[10];
            int index = 0;
            boolean EnoughReadable = true;

            // copy the leading printable ASCII characters of the 16-byte record
            while ((index < 10) && EnoughReadable) {
                EnoughReadable = ((RespBytes[(counter * 16) + index] >= (byte) 0x20) &&
                        (RespBytes[(counter * 16) + index] <= (byte) 0x7E));
                if (EnoughReadable) {
                    TitleBytes[index] = RespBytes[(counter * 16) + index];
                    index++;
                }
            }
            // A record whose name has fewer than three printable bytes is skipped entirely, so the
            // list can hold fewer than maxItem entries.
            if (index >= 3) {
                try {
                    item.name = new String(TitleBytes, 0, index, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Parse time
                item.time = String.format("%02d", RespBytes[12 + counter * 16]) + ":" +
                        String.format("%02d", RespBytes[11 + counter * 16]) + ":" +
                        String.format("%02d", RespBytes[10 + counter * 16]);

                // Parse date
                item.date = "20" + String.format("%02d", RespBytes[15 + counter * 16]) + "/" +
                        String.format("%02d", RespBytes[14 + counter * 16]) + "/" +
                        String.format("%02d", RespBytes[13 + counter * 16]);

                // Time reads hours:minutes:seconds from record bytes 12, 11 and 10. Date reads
                // "20" plus byte 15, then bytes 14 and 13, giving year/month/day. Each part is
                // zero-padded to two digits.
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f6);
        adapter = new ItemAdapter();
        ListView listView = findViewById(R.id.listView1);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            public void onItemClick (AdapterView <?> parent, View v, int pos, long id){
                Item item = adapter.getItemInfo(pos);

                Toast.makeText(F6Activity.this,
                        item.name,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returning false keeps this screen from showing an options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}
