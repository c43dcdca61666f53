/*
 * Shows a grid of primary-colour swatches, ten fixed presets and ten custom slots filled from a
 * colour picker, and applies the chosen colour to the toolbar, drawer, tabs, status bar and add
 * buttons. onCreateView loads saved slot colours, the selected slot and purchase flags from two
 * SharedPreferences files, hides the locked swatches, and wires each swatch to a confirmation
 * dialog whose OK path runs on_click. on_click checks the colour against the current text colour,
 * saves it as primary_color and calls draw_after_select, which paints the chosen slot as a ring
 * around a smaller disc, repaints the other slots and saves the selection. createcircleimg needs
 * the views already looked up; it builds the cached preset bitmaps and restores the saved
 * selection. The methods share state through fields and the "theme_color" file, under the keys
 * imageview, imagecolor, imagecolor10 to imagecolor19 and counter.
 */
package com.rendatra.mntp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.color.colorpicker.ColorPickerDialog;
import com.rendatra.common.Constant;

public class Fragment_PrimaryColor extends Fragment {
    public static final String TAG = Fragment_PrimaryColor.class.getSimpleName();
    String mTag = "",hex;
    /**
     * img_color to img_color9 are the ten fixed preset swatches, whose colour codes are hard-coded
     * in createcircleimg and in their click handlers. img_color10 to img_color19 are the ten
     * custom slots, whose colours come from the picker and the stored imagecolorN keys.
     * draw_after_select and custom_color pick a view by comparing strings against these exact
     * field names, so renaming a view means changing those string literals too.
     */
    ImageView img_color,img_color1,img_color2,img_color3,img_color4,img_color5,img_color6,img_color7,img_color8,img_color9,plus,img_color10,img_color11,img_color12,img_color13,img_color14,img_color15,img_color16,img_color17,img_color18,img_color19;
    Button btn_add;
    /**
     * Channels of the colour the picker returned. They are overwritten on every pick and used only
     * to build the hex string.
     */
    int pri_red1, pri_blue1, pri_green1;
    /**
     * r1, g1, b1 hold the channels of the current text colour and r2, g2, b2 those of the
     * candidate colour. Both the picker callback and on_click overwrite them before each contrast
     * check, so they carry no meaning between calls.
     */
    float r1,g1,b1,r2,g2,b2;
    /**
     * Hex codes of custom slots 10 to 19, loaded from the keys imagecolor10 to imagecolor19 and
     * updated by draw_after_select when a slot is drawn. A slot that was never filled keeps "",
     * and Color.parseColor throws on that value in custom_color and on_click.
     */
    String color10 ="",color11="",color12="",color13="",color14="",color15="",color16="",color17="",color18="",color19="";
    /**
     * Name of the selected view as saved under "imageview", for example "img_color12".
     * onCreateView compares it with each custom slot name so that it can draw the selected slot
     * with a ring.
     */
    String imageview_name;
    /**
     * Static field, so each new instance overwrites it with its own button. on_click tints it,
     * together with Fragment_TextColor.add_custom, in the new primary colour.
     */
    public static  Button add_custom;
    /**
     * current_primary_color is set by on_click to the hex string it accepted.
     */
    public static String one,two,current_primary_color;
    LinearLayout main;
    FrameLayout fl_customcolor;
    View rootView;
    Context context;
    /**
     * color is the "theme_color" file that holds the selection and the custom slot colours.
     * In_app_purchase holds the purchase flags that decide whether presets 2 to 9 and the custom
     * slots are usable.
     */
    SharedPreferences color,In_app_purchase;
    String val,primarary_col_val,text_color_val;
    /**
     * count is the stored "counter", the highest custom slot number that has been drawn.
     * count_customcolor is the number of the last slot the picker filled: the picker adds one
     * before drawing, so the starting value 9 sends the first colour to slot 10, and the
     * img_color19 branch of draw_after_select sets it back to 9.
     */
    int count,count_customcolor=9;
    /**
     * dest, dest1 and dest2 are scratch bitmaps for createcircleimg, draw_after_select and
     * custom_color. icolor to icolor9 cache the plain preset discs, so that draw_after_select can
     * restore the unselected presets without drawing them again. Until createcircleimg has run
     * they are null, and setImageBitmap(null) clears the view.
     */
    Bitmap dest,dest1,dest2,icolor,icolor1,icolor2,icolor3,icolor4,icolor5,icolor6,icolor7,icolor8,icolor9,icolor10,icolor11,icolor12,icolor13,icolor14,icolor15,icolor16,icolor17,icolor18,icolor19;
    Intent intent;
    /**
     * Flag values read from In_app_purchase. Only the exact string "yes" in full_combo or
     * theme_unlimited unlocks the extra swatches and the picker.
     */
    String full_combo_enable,ad_unlimited_enable,theme_unlimited_enable;

    /**
     * Factory that uses the no-argument constructor, so the fragment can be re-created by the
     * system.
     */
    public static Fragment_PrimaryColor newInstance() {
        return new Fragment_PrimaryColor();
    }

    public Fragment_PrimaryColor() {
    }
    /**
     * mTag is set only through this constructor. When the system re-creates a fragment it calls
     * the no-argument constructor, so after that mTag keeps its initial value.
     */
    public Fragment_PrimaryColor(String text) {
        mTag = text;
    }
    public Menu menu;

    /**
     * Builds the screen in a fixed order: read prefs, find views, apply the purchase lock, restore
     * the custom slots, tint the add button, draw the presets and restore the selection, then
     * attach click handlers. Every draw helper touches the ImageView fields, so the view lookups
     * have to come before any drawing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_primarycolor, container, false);
        setHasOptionsMenu(true);
        // The context is kept for the Intent built in popupConfirmation's OK handler.
        context=rootView.getContext();
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val=color.getString("primary_color","");
        text_color_val=color.getString("text_color","");
        count=color.getInt("counter",0);
        Log.d("counter","counter"+count);
        // The default "img_color" makes the first preset count as selected when no selection has
        // been stored.
        imageview_name=color.getString("imageview","img_color");

        // A missing flag reads as "no" or "", which the checks below treat as locked.
        In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", Context.MODE_PRIVATE);
        full_combo_enable=In_app_purchase.getString("full_combo","no");
        ad_unlimited_enable=In_app_purchase.getString("ad_unlimited","");
        theme_unlimited_enable=In_app_purchase.getString("theme_unlimited","no");

        // SharedPreferences.getString throws ClassCastException when a key holds a non-string
        // value. The exception ends this block, so the slots not yet read keep "".
        try{
            color10=color.getString("imagecolor10","");
            color11=color.getString("imagecolor11","");
            color12=color.getString("imagecolor12","");
            color13=color.getString("imagecolor13","");
            color14=color.getString("imagecolor14","");
            color15=color.getString("imagecolor15","");
            color16=color.getString("imagecolor16","");
            color17=color.getString("imagecolor17","");
            color18=color.getString("imagecolor18","");
            color19=color.getString("imagecolor19","");

        }
        catch(Exception e1)
        {

        }


        // A stored counter of 0 means no custom slot was drawn yet; keeping 9 sends the first
        // added colour to slot 10. Otherwise adding continues after the stored slot, e.g. counter
        // 13 sends the next colour to img_color14, and after slot 19 it wraps to img_color10.
        if(count!=0)
        {
            count_customcolor=count==19 ? 9 : count;
        }

        // Each findViewById result is stored in a field. Every later method, including onResume,
        // reaches the views through these fields.
        img_color=(ImageView)rootView.findViewById(R.id.img_color);
        img_color1=(ImageView)rootView.findViewById(R.id.img_color1);
        img_color2=(ImageView)rootView.findViewById(R.id.img_color2);
        img_color3=(ImageView)rootView.findViewById(R.id.img_color3);
        img_color4=(ImageView)rootView.findViewById(R.id.img_color4);
        img_color5=(ImageView)rootView.findViewById(R.id.img_color5);
        img_color6=(ImageView)rootView.findViewById(R.id.img_color6);
        img_color7=(ImageView)rootView.findViewById(R.id.img_color7);
        img_color8=(ImageView)rootView.findViewById(R.id.img_color8);
        img_color9=(ImageView)rootView.findViewById(R.id.img_color9);
        img_color10=(ImageView)rootView.findViewById(R.id.img_color10);
        img_color11=(ImageView)rootView.findViewById(R.id.img_color11);
        img_color12=(ImageView)rootView.findViewById(R.id.img_color12);
        img_color13=(ImageView)rootView.findViewById(R.id.img_color13);
        img_color14=(ImageView)rootView.findViewById(R.id.img_color14);
        img_color15=(ImageView)rootView.findViewById(R.id.img_color15);
        img_color16=(ImageView)rootView.findViewById(R.id.img_color16);
        img_color17=(ImageView)rootView.findViewById(R.id.img_color17);
        img_color18=(ImageView)rootView.findViewById(R.id.img_color18);
        img_color19=(ImageView)rootView.findViewById(R.id.img_color19);
        fl_customcolor=(FrameLayout)rootView.findViewById(R.id.fl_customcolor);
        add_custom=(Button)rootView.findViewById(R.id.add_custom);

        // Locked state: only img_color and img_color1 stay usable. INVISIBLE, unlike GONE, keeps
        // the layout space of the hidden presets and of the custom-colour frame.
        if (!full_combo_enable.equals("yes") && !theme_unlimited_enable.equals("yes"))
        {
            img_color2.setVisibility(View.INVISIBLE);
            img_color3.setVisibility(View.INVISIBLE);
            img_color4.setVisibility(View.INVISIBLE);
            img_color5.setVisibility(View.INVISIBLE);
            img_color6.setVisibility(View.INVISIBLE);
            img_color7.setVisibility(View.INVISIBLE);
            img_color8.setVisibility(View.INVISIBLE);
            img_color9.setVisibility(View.INVISIBLE);
            fl_customcolor.setVisibility(View.INVISIBLE);
        }
        else
        {
            //custom_color start
            try {
                // Custom slots are only redrawn when the stored counter shows that at least slot
                // 10 has been filled. The loop then goes from 10 up to that counter. Example:
                // counter 12 redraws slots 10, 11 and 12, and slots 13 to 19 keep whatever the
                // layout gives them.
                if (count>9){

                    for (int i = 10; i <= count; i++) {
                        Log.d("counttt",""+count);
                        // The saved selection is a custom slot, so it gets the ring look from
                        // draw_after_select. That call also repaints every other custom slot and
                        // writes the selection and counter back to prefs.
                        if (imageview_name.equals("img_color"+i)) {

                            // The fallback code is the same as the first preset's, which matches
                            // the "img_color" default used for imageview.
                            draw_after_select(color.getString("imagecolor","#28AFC5"), "img_color" + i);
                        } else {
                            // The chain maps the slot number to its colour field. The counter
                            // values written by draw_after_select never go above 19, so every i in
                            // the loop matches one branch.
                            if(("img_color" + i).equals("img_color10")) {
                                custom_color("img_color10", color10);
                            }
                            else if(("img_color" + i).equals("img_color11")) {
                                custom_color("img_color11", color11);
                            }
                            else if(("img_color" + i).equals("img_color12")) {

                                custom_color("img_color12", color12);
                            }
                            else if(("img_color" + i).equals("img_color13")) {
                                custom_color("img_color13", color13);
                            }
                            else if(("img_color" + i).equals("img_color14")) {
                                custom_color("img_color14", color14);
                            }
                            else if(("img_color" + i).equals("img_color15")) {
                                custom_color("img_color15", color15);
                            }
                            else if(("img_color" + i).equals("img_color16")) {
                                custom_color("img_color16", color16);
                            }
                            else if(("img_color" + i).equals("img_color17")) {

                                custom_color("img_color17", color17);
                            }
                            else if(("img_color" + i).equals("img_color18")) {
                                custom_color("img_color18", color18);
                            }
                            else if(("img_color" + i).equals("img_color19")) {
                                custom_color("img_color19", color19);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            //end
        }

    //add custom color button set start
        Drawable drawable = getResources().getDrawable(R.drawable.round_button);
        drawable.setColorFilter(Accounts.primary_color, PorterDuff.Mode.SRC_ATOP);

        add_custom.setBackgroundDrawable(drawable);

        //end



        createcircleimg();

        // Each preset handler passes a fixed code and its own view name. The code has to match the
        // same entry in createcircleimg's array, or the ring drawn on selection would differ from
        // the plain disc.
        img_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    popupConfirmation("#28AFC5","img_color");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popupConfirmation("#03A9F4","img_color1");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popupConfirmation("#E64A19","img_color2");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        });
        img_color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation("#FFC107","img_color3");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation("#CDDC39","img_color4");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation("#7C4DFF","img_color5");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation("#303F9F","img_color6");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation("#E91E63","img_color7");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation("#9C27B0","img_color8");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popupConfirmation("#000000","img_color9");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        // color10 is read when the click happens, not when the listener is built, so it reflects
        // the latest colour draw_after_select stored for the slot. If the slot was never filled it
        // is "", and Color.parseColor throws inside on_click, where the OK handler catches it.
        img_color10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popupConfirmation(color10,"img_color10");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        img_color11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color11,"img_color11");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color12,"img_color12");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color13,"img_color13");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color14,"img_color14");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color15,"img_color15");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color16,"img_color16");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color17,"img_color17");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color18,"img_color18");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_color19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    popupConfirmation(color19,"img_color19");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        // Locked users are sent to the purchase screen. Unlocked users get the colour picker,
        // which fills the next custom slot in turn.
        add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!full_combo_enable.equals("yes") && !theme_unlimited_enable.equals("yes"))
                {
                    // Replaces the activity's frame_container content with the purchase fragment
                    // and sets the activity title. This fragment is replaced, not kept on the back
                    // stack.
                    Fragment fr=new In_App_purchase();
                    getFragmentManager();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fr);
                    fragmentTransaction.commit();
                    getActivity().setTitle("Premium");
                }
                else {

                    ActionBar.LayoutParams p;
                    p = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT);


                    // The picker opens on white. Its callback validates the colour, chooses the
                    // next slot, draws it, and applies it through on_click.
                    ColorPickerDialog cp = new ColorPickerDialog(getActivity(), Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {

                            String rgb1 = "R: " + Color.red(color) + " B: "
                                    + Color.blue(color) + " G: " + Color.green(color);

                            pri_red1 = Color.red(color);
                            pri_green1 = Color.green(color);
                            pri_blue1 = Color.blue(color);
                            // Only red, green and blue are formatted, so any alpha from the picker
                            // is dropped and the colour parses as opaque. Example: red 18, green
                            // 52, blue 86 give "#123456".
                            hex = String.format("#%02x%02x%02x", pri_red1, pri_green1, pri_blue1);


                            int text_color = Accounts.text_color;
                            // Shifting and masking take the red, green and blue bytes of a packed
                            // ARGB int. The same steps follow for the picked colour after a round
                            // trip through hex.
                            r1 = (text_color >> 16) & 0xFF;
                            g1 = (text_color >> 8) & 0xFF;
                            b1 = (text_color >> 0) & 0xFF;

                            int select_primarycolor = Color.parseColor(hex);
                            r2 = (select_primarycolor >> 16) & 0xFF;
                            g2 = (select_primarycolor >> 8) & 0xFF;
                            b2 = (select_primarycolor >> 0) & 0xFF;


                            // The colour is accepted when it differs from the text colour and at
                            // least one channel of the text colour lies 100 or more below the
                            // picked value, or more than 100 above it. Example: text (255,255,255)
                            // against pick (200,200,200) is within range on every channel, so it
                            // is rejected. Pick (100,200,200) passes because 255 is above 100 +
                            // 100.
                            if (Accounts.text_color != Color.parseColor(hex) && ((!(r1 > r2 - 100)) || !(r1 <= r2 + 100) || !(g1 > g2 - 100) || !(g1 <= g2 + 100) || !(b1 > b2 - 100) || !(b1 <= b2 + 100))) {
                                // The slot number rises before it is used, so the value stored in
                                // the field is always the slot last filled. Example: after slot 13
                                // the next pick goes to img_color14. When slot 19 is drawn,
                                // draw_after_select sets the value back to 9, so the pick after
                                // that fills slot 10 again.
                                count_customcolor++;
                                Log.d("count_customcolor","count_customcolor"+count_customcolor);

                                String slot_name="img_color"+count_customcolor;

                                // The slot is drawn and saved first. on_click then repeats the
                                // same contrast check, which passes with the same values, saves
                                // primary_color and draws the slot again. An exception from either
                                // call is swallowed.
                                try {
                                    draw_after_select(hex, slot_name);
                                    on_click(hex, slot_name);
                                } catch (Exception e) {

                                }

                            } else {
                                // Shown when the pick is too close to the text colour. The slot
                                // counter is left unchanged in that case.
                                Toast.makeText(getActivity(), "select other shade", Toast.LENGTH_LONG).show();
                            }


                        }

                    });
                    // show() returns at once. The slot is filled later, when the picker's callback
                    // runs.
                    cp.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Runs each time the fragment returns to the foreground. It repaints the toolbar in the
     * current primary colour and rebuilds the swatches, so a colour applied elsewhere shows here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reopens the prefs file and rereads the stored primary and text colour strings into their
        // fields.
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val=color.getString("primary_color","");
        text_color_val=color.getString("text_color","");

        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        createcircleimg();

        Log.d("onResume","onResume");



    }

    /**
     * Draws the ten preset discs, caches them in icolor to icolor9, then restores the saved
     * selection through draw_after_select. Because of that call, running this method also writes
     * imageview and imagecolor back to prefs again.
     */
    public void createcircleimg(){

        // The order does not matter for the mapping below, which goes by the code string. Each
        // code must still be unique and the same as the one in its preset's click handler.
        String[] c_code = {"#28AFC5","#03A9F4","#E64A19","#FFC107","#CDDC39","#7C4DFF","#303F9F","#E91E63","#9C27B0","#000000"};

        for (int j = 0; j < c_code.length; j++) {
            // Each swatch is 80 by 80 pixels with a filled circle of radius 30 around (40,40).
            // That leaves a 10-pixel margin, where draw_after_select's stroked ring can reach.
            dest = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            Canvas cs = new Canvas(dest);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.parseColor(c_code[j]));
            p.setStyle(Paint.Style.FILL);
            Paint tPaint = new Paint();
            tPaint.setColor(Color.WHITE);
            tPaint.setStyle(Paint.Style.FILL_AND_STROKE);


            cs.drawCircle(40, 40, 30, p);
            float textHeight = tPaint.measureText("yY");
            int centerX = (cs.getWidth() / 2);
            int centerY = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));


            // Chooses the view and cache field by colour code, not by index. A code added to the
            // array without a branch here is drawn but never shown.
            if (c_code[j].equals("#28AFC5")) {
                img_color.setImageBitmap(dest);
                icolor=dest;

            } else if (c_code[j].equals("#03A9F4")) {
                img_color1.setImageBitmap(dest);
                icolor1=dest;

            } else if (c_code[j].equals("#E64A19")) {

                img_color2.setImageBitmap(dest);
                icolor2=dest;
            } else if (c_code[j].equals("#FFC107")) {
                img_color3.setImageBitmap(dest);
                icolor3=dest;

            } else if (c_code[j].equals("#CDDC39")) {

                img_color4.setImageBitmap(dest);
                icolor4=dest;
            } else if (c_code[j].equals("#7C4DFF")) {
                img_color5.setImageBitmap(dest);
                icolor5=dest;

            } else if (c_code[j].equals("#303F9F")) {

                img_color6.setImageBitmap(dest);
                icolor6=dest;
            } else if (c_code[j].equals("#E91E63")) {

                img_color7.setImageBitmap(dest);
                icolor7=dest;
            } else if (c_code[j].equals("#9C27B0")) {

                img_color8.setImageBitmap(dest);
                icolor8=dest;
            } else if (c_code[j].equals("#000000")) {

                img_color9.setImageBitmap(dest);
                icolor9=dest;
            }

        }

        // Reads the selection from the file on each call rather than from fields, so the view
        // reflects what was last committed. The defaults are the first preset and its code.
        try {
            SharedPreferences c = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            Log.d("text_color","text_color->"+c.getString("imagecolor",""));
            Log.d("imageview","imageview->"+c.getString("imageview",""));

            // Any exception while restoring the selection, such as an unparsable stored code, is
            // swallowed, and the plain preset discs stay as drawn above.
            draw_after_select(c.getString("imagecolor","#28AFC5"), c.getString("imageview","img_color"));
        }catch (Exception e){

        }
    }
    /**
     * Draws color as a selected swatch on the view whose field name equals imageview, resets every
     * other swatch to its plain look, and commits the selection to prefs. For custom slots it also
     * stores the slot's colour and raises the counter. An imageview that matches no branch draws
     * nothing and saves nothing.
     */
    public void draw_after_select(String color,String imageview)
    {
        // Makes all ten custom slots visible on every call, whatever the purchase flags are. This
        // includes the call createcircleimg makes while restoring the selection.
        setvisible();
        dest1 = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(dest1);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Color.parseColor throws here on an empty or unparsable code, before any view or pref
        // changes, so the caller's catch decides what happens next.
        p.setColor(Color.parseColor(color));
        p.setStyle(Paint.Style.FILL);
        Paint tPaint = new Paint();
        tPaint.setColor(Color.WHITE);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        // The selected look starts with a disc of radius 22, smaller than the plain swatch's 30.
        // That leaves room for the ring drawn next.
        cs.drawCircle(40, 40, 22, p);
        float textHeight = tPaint.measureText("yY");
        int centerX = (cs.getWidth() / 2);
        int centerY = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));

        Canvas cs1 = new Canvas(dest1);
        Paint p1 = new Paint();
        p1.setAntiAlias(true);
        // The ring reuses paint p, switched to STROKE with width 5, and draws on the same bitmap
        // at radius 30. A stroke is centred on its path, so the ring spans radii 27.5 to 32.5,
        // leaving a transparent gap between 22 and 27.5.
        p.setColor(Color.parseColor(color));
        p.setStyle(Paint.Style.STROKE);

        p.setStrokeWidth(5);
        Paint tPaint1 = new Paint();
        tPaint1.setColor(Color.WHITE);
        tPaint1.setStyle(Paint.Style.STROKE);


        cs1.drawCircle(40, 40, 30, p);
        float textHeight1 = tPaint.measureText("yY");
        int centerX1 = (cs.getWidth() / 2);
        int centerY1 = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));

        // Each branch shows dest1 on the chosen view and puts back the cached plain bitmaps on the
        // nine other presets. Adding a preset means editing every branch.
        if (imageview.equals("img_color")) {
            img_color.setImageBitmap(dest1);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            // The custom slots are repainted from their hex fields in order. The first empty or
            // bad code throws and the catch ends the sequence, so later slots keep their current
            // image.
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }

            // Application-context prefs with the same name open the same "theme_color" file.
            // commit() writes synchronously, so onCreateView and createcircleimg read this
            // selection on their next run.
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();


        } else if (imageview.equals("img_color1")) {
            val=  "img_color1";
            img_color1.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();

        } else if (imageview.equals("img_color2")) {
            val= "img_color2";
            img_color2.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();




        } else if (imageview.equals("img_color3")) {
            val= "img_color3";
            img_color3.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();


        } else if (imageview.equals("img_color4")) {
            val= "img_color4";
            img_color4.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }

            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();


        } else if (imageview.equals("img_color5")) {
            val= "img_color5";
            img_color5.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();

        } else if (imageview.equals("img_color6")) {
            val="img_color6";

            img_color6.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }

            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();
        } else if (imageview.equals("img_color7")) {
            val= "img_color7";
            img_color7.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();


        } else if (imageview.equals("img_color8")) {
            val= "img_color8";
            img_color8.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();


        } else if (imageview.equals("img_color9")) {
            // The last preset branch. The custom-slot branches that follow also update the slot's
            // colour field and the counter.
            img_color9.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.commit();

        } else if (imageview.equals("img_color10")) {
            setvisible();

            Log.d("10", "10"+color);
            // Updating the field makes the slot's click handler and later repaints use the new
            // colour, even before the fragment reads prefs again.
            color10 = color;
            img_color10.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            // Saves the slot's own colour under its own key, separate from "imagecolor", so that
            // it survives when another swatch becomes selected.
            ed1.putString("imagecolor10", color10);
            // "counter" keeps the highest slot filled, so drawing an earlier slot does not lower
            // it. On the next onCreateView slots 10..counter are redrawn in the loop, and the next
            // added colour goes to counter + 1.
            ed1.putInt("counter",Math.max(10,c.getInt("counter",0)));
            ed1.commit();



        } else if (imageview.equals("img_color11")) {
            setvisible();
            color11 = color;
            img_color11.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor11", color11);
            // Same rule as slot 10: the counter only grows, here to at least 11.
            ed1.putInt("counter",Math.max(11,c.getInt("counter",0)));
            ed1.commit();

        }else if (imageview.equals("img_color12")) {
            setvisible();

            color12 = color;
            Log.d("12", "12"+color);
            img_color12.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor12", color12);
            ed1.putInt("counter",Math.max(12,c.getInt("counter",0)));
            ed1.commit();


        }else if (imageview.equals("img_color13")) {
            setvisible();

            color13 = color;
            Log.d("13", "13"+color);
            img_color13.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor13", color13);
            ed1.putInt("counter",Math.max(13,c.getInt("counter",0)));
            ed1.commit();

        }else if (imageview.equals("img_color14")) {
            setvisible();

            color14 = color;
            Log.d("14", "14"+color);
            img_color14.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor14", color14);
            ed1.putInt("counter",Math.max(14,c.getInt("counter",0)));
            ed1.commit();


        }else if (imageview.equals("img_color15")) {
            setvisible();

            color15 = color;
            Log.d("15", "15"+color);
            val= "img_color12";
            img_color15.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor15", color15);
            ed1.putInt("counter",Math.max(15,c.getInt("counter",0)));
            ed1.commit();

        }
        else if (imageview.equals("img_color16")) {
            setvisible();

            color16 = color;
            Log.d("16", "16"+color);
            img_color16.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor16", color16);
            ed1.putInt("counter",Math.max(16,c.getInt("counter",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color17")) {
            setvisible();

            color17 = color;
            Log.d("17", "17"+color);
            img_color17.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color18", color18);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor17", color17);
            ed1.putInt("counter",Math.max(17,c.getInt("counter",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color18")) {
            setvisible();

            color18 = color;
            Log.d("18", "18"+color);
            img_color18.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color19", color19);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor18", color18);
            ed1.putInt("counter",Math.max(18,c.getInt("counter",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color19")) {
            setvisible();

            color19 = color;
            Log.d("19", "19"+color);
            // Resetting to 9 wraps the picker. The next add goes to slot 10 and overwrites that
            // slot's colour.
            count_customcolor=9;
            img_color19.setImageBitmap(dest1);
            img_color.setImageBitmap(icolor);
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            try {
                custom_color("img_color10", color10);
                custom_color("img_color11", color11);
                custom_color("img_color12", color12);
                custom_color("img_color13", color13);
                custom_color("img_color14", color14);
                custom_color("img_color15", color15);
                custom_color("img_color16", color16);
                custom_color("img_color17", color17);
                custom_color("img_color18", color18);
            }catch (Exception e){

            }
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();

            ed1.putString("imageview", imageview);
            ed1.putString("imagecolor", color);
            ed1.putString("imagecolor19", color19);
            // Stores 19 here. onCreateView maps a counter of 19 back to 9 for the next add, but
            // its restore loop still covers slots 10 to 19.
            ed1.putInt("counter",Math.max(19,c.getInt("counter",0)));
            ed1.commit();
        }
    }


    /**
     * Applies c_color as the app's primary colour if it contrasts enough with the text colour, and
     * otherwise shows a toast. The order matters: the pref is saved, the swatch drawn, the shared
     * colour updated, and then the other screens recoloured. An exception in the recolouring steps
     * propagates after the earlier steps have already taken effect.
     */
    @SuppressLint("NewApi")
    public void on_click(String c_color,String c_imageview)
    {
        // Same channel extraction and the same plus-or-minus 100 rule as in the picker callback. A
        // colour the picker accepted therefore passes here too.
        int text_color = Accounts.text_color;
        r1 = (text_color >> 16) & 0xFF;
        g1 = (text_color >> 8) & 0xFF;
        b1 = (text_color >> 0) & 0xFF;

        int select_primarycolor = Color.parseColor(c_color);
        r2 = (select_primarycolor >> 16) & 0xFF;
        g2 = (select_primarycolor >> 8) & 0xFF;
        b2 = (select_primarycolor >> 0) & 0xFF;

        if (Accounts.text_color != Color.parseColor(c_color) && ((!(r1 > r2 - 100)) || !(r1 <= r2 + 100) || !(g1 > g2 - 100) || !(g1 <= g2 + 100) || !(b1 > b2 - 100) || !(b1 <= b2 + 100))) {

            // Reassigns the field to the same "theme_color" file, opened through the application
            // context, and saves primary_color before drawing.
            color = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = color.edit();
            ed1.putString("primary_color", c_color);
            ed1.commit();
            draw_after_select(c_color, c_imageview);
            // Updated only after draw_after_select, so anything drawn during that call still sees
            // the previous primary colour. The dialogs and the add-button tint read the new value
            // afterwards.
            Accounts.primary_color = Color.parseColor(c_color);
            current_primary_color = c_color;
            try {
                // The status bar colour changes only on SDK levels at or above KITKAT_WATCH.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and FLAG_TRANSLUCENT_STATUS
                // cleared, or setStatusBarColor has no visible effect. Exceptions here are
                // swallowed so that the remaining recolouring still runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    Window window = getActivity().getWindow();

                    // clear FLAG_TRANSLUCENT_STATUS flag:
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    // finally change the color
                    window.setStatusBarColor(Color.parseColor(c_color));


                }
            }catch (Exception e)
            {

            }



            // These static views belong to other screens and must already exist. A null one throws
            // here, after the pref, the swatch and Accounts.primary_color have been updated.
            MaterialNavigationDrawer.view_nav_drawer.setBackgroundColor(Color.parseColor(c_color));
            MaterialNavigationDrawer.toolbar.setBackgroundColor(Color.parseColor(c_color));

            Theme_TabFragment.TabWidget_theme.setBackgroundColor(Color.parseColor(c_color));
            Theme_TabFragment.mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor(c_color));
            Theme_TabFragment.mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor(c_color));
            // Runs after the loop over children 0 and 1, so the current tab ends up in the fixed
            // light shade while the other tab keeps the primary colour. Only two tab children are
            // coloured.
            Theme_TabFragment.mTabHost.getTabWidget().getChildAt(Theme_TabFragment.mTabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#EFEFEF"));

            // One tinted drawable is set on both add buttons, this screen's and the text-colour
            // screen's, so both show the new primary colour.
            Drawable drawable = getResources().getDrawable(R.drawable.round_button);
            drawable.setColorFilter(Accounts.primary_color, PorterDuff.Mode.SRC_ATOP);

            Fragment_TextColor.add_custom.setBackgroundDrawable(drawable);
            add_custom.setBackgroundDrawable(drawable);


        } else {
            // Rejected colour: prefs, the swatches and the screen colours stay unchanged.
            Toast.makeText(getActivity(), "select other shade", Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Draws color as a plain 80 by 80 disc of radius 30 on the custom slot named by imageview and
     * caches the bitmap in the matching icolor field. Color.parseColor throws on an empty code
     * before any view changes, which is why every caller wraps it in a try.
     */
    public void custom_color(String imageview,String color)
    {

        dest2 = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(dest2);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.parseColor(color));
        p.setStyle(Paint.Style.FILL);
        Paint tPaint = new Paint();
        tPaint.setColor(Color.WHITE);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        cs.drawCircle(40, 40, 30, p);
        float textHeight = tPaint.measureText("yY");
        int centerX = (cs.getWidth() / 2);
        int centerY = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));


        // Separate if statements rather than else-if, but the names are distinct, so at most one
        // view is updated. A name outside img_color10 to img_color19 changes nothing.
        if (imageview.equals("img_color10")) {
            img_color10.setImageBitmap(dest2);
            icolor10 = dest2;
            Log.d("icolor10img","icolor10img"+dest2);
        }if (imageview.equals("img_color11")) {
            img_color11.setImageBitmap(dest2);
            icolor11 = dest2;
        }if (imageview.equals("img_color12")) {
            img_color12.setImageBitmap(dest2);
            icolor12 = dest2;
        }if (imageview.equals("img_color13")) {
            img_color13.setImageBitmap(dest2);
            icolor13 = dest2;
        }if (imageview.equals("img_color14")) {
            img_color14.setImageBitmap(dest2);
            icolor14 = dest2;
        }
        if (imageview.equals("img_color15")) {
            img_color15.setImageBitmap(dest2);
            icolor15 = dest2;
        }if (imageview.equals("img_color16")) {
            img_color16.setImageBitmap(dest2);
            icolor16 = dest2;
        }if (imageview.equals("img_color17")) {
            img_color17.setImageBitmap(dest2);
            icolor17 = dest2;
        }if (imageview.equals("img_color18")) {
            img_color18.setImageBitmap(dest2);
            icolor18 = dest2;

        }if (imageview.equals("img_color19")) {
            img_color19.setImageBitmap(dest2);
            icolor19 = dest2;
        }



    }


    /**
     * Shows all ten custom slots. draw_after_select calls it first, so any selection, even one
     * restored in the locked state, makes the slots visible.
     */
    public void setvisible(){
        img_color10.setVisibility(View.VISIBLE);
        img_color11.setVisibility(View.VISIBLE);
        img_color12.setVisibility(View.VISIBLE);
        img_color13.setVisibility(View.VISIBLE);
        img_color14.setVisibility(View.VISIBLE);
        img_color15.setVisibility(View.VISIBLE);
        img_color16.setVisibility(View.VISIBLE);
        img_color17.setVisibility(View.VISIBLE);
        img_color18.setVisibility(View.VISIBLE);
        img_color19.setVisibility(View.VISIBLE);

    }

    /**
     * Asks the user to confirm before a swatch is applied. On OK it starts the splash activity and
     * then runs on_click with the swatch's code and view name. Any setup failure, such as a
     * missing font asset or an unexpected background type, is caught, and the dialog is not shown.
     */
    private void popupConfirmation(final String colorcode,final String var_name) {
        try {
            final Dialog dialog1 = new Dialog(getActivity());
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog1.setContentView(R.layout.popup_common);

            TextView tv_text = (TextView) dialog1.findViewById(R.id.tv_text);
            Button btn_cancel = (Button) dialog1.findViewById(R.id.btn_cancel);
            Button btn_ok = (Button) dialog1.findViewById(R.id.btn_ok);

            String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;

            // Typeface.createFromAsset throws when the asset path from Constant cannot be loaded.
            // The outer catch then skips the dialog.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

            tv_text.setTypeface(tf);
            tv_text.setText("Apply new theme?");


            btn_cancel.setBackgroundResource(R.drawable.rounded_corner4);
            // The cast relies on rounded_corner4 inflating to a GradientDrawable. Its fill is then
            // set to the current primary colour, and the text uses the current text colour.
            GradientDrawable d = (GradientDrawable)btn_cancel.getBackground();
            d.setColor(Accounts.primary_color);
            btn_cancel.setTextColor(Accounts.text_color);
            btn_cancel.setTypeface(tf);

            btn_ok.setBackgroundResource(R.drawable.rounded_corner4);
            GradientDrawable d1 = (GradientDrawable)btn_ok.getBackground();
            d1.setColor(Accounts.primary_color);
            btn_ok.setTextColor(Accounts.text_color);
            btn_ok.setText("OK");
            btn_ok.setTypeface(tf);

            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(8, Accounts.primary_color);

            // Order within this handler: dismiss the dialog, launch the splash activity, then
            // apply the colour. startActivity returns before the new activity is created, so
            // on_click still runs on this fragment and commits its writes before the splash screen
            // starts.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog1.dismiss();
                        Intent intent = new Intent(context, splash.class);
                        startActivity(intent);

                        // Failures in on_click, such as an empty custom-slot colour or a missing
                        // screen view, are caught here and only printed.
                        on_click(colorcode, var_name);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Cancel closes the dialog without changing any colour or pref.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            // Shown only when every setup step above has succeeded.
            dialog1.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



}
