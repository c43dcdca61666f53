/*
 * onCreate sets up the toolbar and drawer toggle, lets the subclass add its account and sections
 * through init, then builds the section list and opens the first section. Choosing a section swaps
 * its fragment into frame_container, sets the title, marks the row selected and closes the drawer.
 * The static toolbar and view_nav_drawer let fragments restyle them; they always point at the most
 * recently created activity. A tap on the account header goes to the listener only when both the
 * listener and the account are set.
 */
package com.rendatra.mntp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An activity with a toolbar and a navigation drawer of sections. Subclasses add the account and
 * the sections in init(); a section's fragment is shown in frame_container under its title, the
 * first one at start.
 */
public abstract class MaterialNavigationDrawer extends AppCompatActivity implements MaterialSectionListener {

    /**
     * About and Home recolor this field in onResume; each onCreate replaces it with the newest
     * activity's toolbar.
     */
    public static Toolbar toolbar;
    public static View view_nav_drawer;

    private DrawerLayout drawerLayout;
    private NavDrawerListAdapter adapter;
    private final ArrayList<MaterialSection> sections = new ArrayList<MaterialSection>();
    private MaterialAccount account;
    private MaterialAccountListener accountListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        view_nav_drawer = findViewById(R.id.view_nav_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        findViewById(R.id.account_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListener != null && account != null) {
                    accountListener.onAccountOpening(account);
                }
            }
        });

        // init runs after the layout exists, so addAccount can fill the header views. It runs
        // before the adapter is built, so the sections it adds appear in the list.
        init(savedInstanceState);

        ListView list = (ListView) findViewById(R.id.section_list);
        adapter = new NavDrawerListAdapter(this, sections);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MaterialNavigationDrawer.this.onClick(sections.get(position));
            }
        });
        // With no sections, nothing is shown in the frame.
        if (!sections.isEmpty()) {
            onClick(sections.get(0));
        }
    }

    public abstract void init(Bundle savedInstanceState);

    /**
     * Must be called after setContentView, which in practice means from init, because it looks up
     * the header views.
     */
    public void addAccount(MaterialAccount account) {
        this.account = account;
        ((TextView) findViewById(R.id.account_title)).setText(account.getTitle());
        ((TextView) findViewById(R.id.account_subtitle)).setText(account.getSubTitle());
        ((ImageView) findViewById(R.id.account_photo)).setImageDrawable(account.getPhoto());
    }

    public void setAccountListener(MaterialAccountListener listener) {
        accountListener = listener;
    }

    /**
     * Only builds the section; it appears in the drawer after addSection.
     */
    public MaterialSection newSection(String title, int icon, Fragment target) {
        return new MaterialSection(title, icon, target);
    }

    public void addSection(MaterialSection section) {
        sections.add(section);
    }

    @Override
    public void onClick(MaterialSection section) {
        // replace removes whatever fragment the frame held; choosing a section again reuses the
        // same fragment object.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, section.getTargetFragment()).commit();
        setTitle(section.getTitle());
        // indexOf finds the section by equals; a section that was never added gives -1.
        adapter.setSelected(sections.indexOf(section));
        drawerLayout.closeDrawer(view_nav_drawer);
    }
}
