/*
 * Lists the phone numbers saved in the blocked_user_list preferences, or shows an empty-state
 * panel or a panel linking to the app's system settings. All three permissions in permissions must
 * be granted; if any is missing, onCreateView asks for them through the activity. setLayout
 * chooses which of the three panels is visible and is re-run from onResume and
 * RequestPermissionCallBack, so the list reflects entries added on the CallBlockAddUser screen.
 * The options menu adds the button that opens that screen.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatra.adapter.BlockContactAdapter;
import com.rendatra.common.Constant;
import com.rendatra.objects.BlockedContact;

import java.util.ArrayList;
import java.util.Map;

public class Fragment_Call_Block extends Fragment {

    public Fragment_Call_Block() {
    }

    public static Fragment_Call_Block newInstance() {
        Fragment_Call_Block fragment = new Fragment_Call_Block();
        return fragment;
    }

    private SharedPreferences color;
    private String primarary_col_val, text_color_val;
    public static final String TAG = Fragment_Call_Block.class.getSimpleName();
    private LinearLayout ll_no_record, ll_go_to_setting;
    private ListView lv_block_contact;
    /**
     * A single denied permission is enough to make hasPermissions fail, which hides the list and
     * shows the settings panel.
     */
    String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS};
    private int PERMISSION_REQUEST_CODE_CALL_BLOCK = 101;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_call_block, container, false);
        TextView tv_go_to_setting, tv_setting1, tv_call_block_no_record;

        try {
            tv_go_to_setting = (TextView) rootView.findViewById(R.id.tv_call_block_setting2);
            tv_setting1 = (TextView) rootView.findViewById(R.id.tv_call_block_setting1);
            tv_call_block_no_record = (TextView) rootView.findViewById(R.id.tv_call_block_no_record);

            ll_no_record = (LinearLayout) rootView.findViewById(R.id.ll_call_block_no_records);
            ll_go_to_setting = (LinearLayout) rootView.findViewById(R.id.ll_call_block_setting);
            lv_block_contact = (ListView) rootView.findViewById(R.id.lv_block_contact);
            final String fontPath_regular = Constant.FONT_ADOBE_CLEAN_REGULAR;

            Typeface tf_regular = Typeface.createFromAsset(getActivity().getAssets(), fontPath_regular);

            tv_go_to_setting.setTypeface(tf_regular);
            tv_setting1.setTypeface(tf_regular);
            tv_call_block_no_record.setTypeface(tf_regular);

            // Opens the system details page for this app's package, where the user can grant the
            // permissions by hand after denying them.
            tv_go_to_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    i.setData(uri);
                    startActivity(i);
                }
            });

            // The request goes through the activity, so the result arrives in the activity's
            // onRequestPermissionsResult and not in this fragment. Until setLayout runs, the
            // panels keep their layout defaults.
            if (!hasPermissions(getActivity().getApplicationContext(), permissions)) {
                ActivityCompat.requestPermissions(getActivity()
                        , permissions, PERMISSION_REQUEST_CODE_CALL_BLOCK);
            } else {
                setLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would never be called
        // for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Shows exactly one of three panels: the settings prompt when permissions are missing, the
     * list when the preferences file has at least one entry, and the no-record panel otherwise. A
     * new adapter is built on each call, so repeated calls reload the full list.
     */
    private void setLayout() {
        try {
            if (!hasPermissions(getActivity().getApplicationContext(), permissions)) {
                ll_no_record.setVisibility(View.GONE);
                ll_go_to_setting.setVisibility(View.VISIBLE);
                lv_block_contact.setVisibility(View.GONE);
            } else {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("blocked_user_list", Context.MODE_PRIVATE);
                if (sharedPreferences != null && sharedPreferences.getAll().size() > 0) {
                    Map<String, ?> allEntries = sharedPreferences.getAll();
                    ll_no_record.setVisibility(View.GONE);
                    ll_go_to_setting.setVisibility(View.GONE);
                    lv_block_contact.setVisibility(View.VISIBLE);
                    ArrayList<BlockedContact> list = new ArrayList<>();
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

                        // Each preference key becomes the first constructor argument and its value
                        // the second. toString makes this work whatever type the value was stored
                        // with.
                        list.add(new BlockedContact(entry.getKey(), entry.getValue().toString()));
                    }
                    // The adapter gets the no-record panel and the list view as well, so that it
                    // can switch them itself when entries are removed.
                    lv_block_contact.setAdapter(new BlockContactAdapter(getActivity(), list, ll_no_record, lv_block_contact));
                } else {
                    ll_no_record.setVisibility(View.VISIBLE);
                    lv_block_contact.setVisibility(View.GONE);
                    ll_go_to_setting.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a toast saying whether all permissions are now granted, then redraws the panels either
     * way, so a denial switches the screen to the settings prompt.
     */
    public void RequestPermissionCallBack() {

        try {
            if (!hasPermissions(getActivity().getApplicationContext(), permissions)) {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_LONG).show();
            }
            setLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.add, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            // After CallBlockAddUser closes, onResume calls setLayout again, so any newly added
            // number appears in the list.
            startActivity(new Intent(getActivity(), CallBlockAddUser.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // Forces the add item to show as an icon in the toolbar. The try/catch covers the case
            // where the add item cannot be found in the menu.
            menu.findItem(R.id.add).setIcon(R.drawable.ic_action_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            primarary_col_val = color.getString("primary_color", "");
            text_color_val = color.getString("text_color", "");
            MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
            Window window = getActivity().getWindow();
            // The window flags change on every API level, but only the status bar color call is
            // limited to API 21 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT > 20) {
                window.setStatusBarColor(Accounts.primary_color);
            }
            setLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23 (M), or when context
     * or the permission array is null, it returns true without checking anything; for example,
     * CALL_PHONE and READ_PHONE_STATE granted but READ_CONTACTS denied gives false on the third
     * check.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
