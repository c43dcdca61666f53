/*
 * Lets the user choose the app's text color from ten preset circles and ten custom slots, refuses
 * a color whose red, green and blue all lie within about 100 of Accounts.primary_color, and
 * applies an accepted one to the toolbar title and to Theme_TabFragment.theme_t1. onCreateView
 * reads the "theme_color" and "In_app_purchase" preferences, hides img_color2 to img_color9 and
 * fl_customcolor unless full_combo or theme_unlimited is "yes", redraws the saved custom slots and
 * routes every tap through popupConfirmation to on_click. createcircleimg paints the preset
 * bitmaps into the icolor fields. draw_after_select reuses those bitmaps to reset every unselected
 * preset, puts a ring marker on the chosen circle, redraws the custom slots through custom_color
 * and saves the choice. Because draw_after_select reads the view fields and the cached bitmaps,
 * onCreateView and then createcircleimg have to run before it does for every circle to show its
 * final image.
 */
package com.rendatra.mntp;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

import com.color.colorpicker.ColorPickerDialog;

/**
 * All view fields are assigned only in onCreateView, so createcircleimg, draw_after_select,
 * custom_color and setvisible depend on a view having been created first; onResume calls
 * createcircleimg and relies on that order.
 */
public class Fragment_TextColor extends Fragment {
    /**
     * img_color to img_color9 show the presets in the same order as the c_code array in
     * createcircleimg, and img_color10 to img_color19 are the custom slots; the field name as a
     * string, such as "img_color12", is the key that draw_after_select, custom_color and the
     * preferences use to pick a view.
     */
    ImageView img_color, img_color1, img_color2, img_color3, img_color4, img_color5, img_color6, img_color7, img_color8, img_color9, img_color10, img_color11, img_color12, img_color13, img_color14, img_color15, img_color16, img_color17, img_color18, img_color19;
    /**
     * Whole 0 to 255 channels of the color the picker returned, kept only long enough to format
     * the hex string.
     */
    int pri_red1, pri_green1, pri_blue1;
    /**
     * count holds the saved "countert" value. count_customcolor is the number of the last custom
     * slot filled, and the add button raises it by one before use, so its starting value of 9
     * sends the first custom color to img_color10.
     */
    int count,count_customcolor = 9;
    /**
     * Channels of Accounts.primary_color taken out by on_click; they are whole numbers from 0 to
     * 255 stored as floats, and the comparison in on_click works on them directly.
     */
    float primaryRed, primaryGreen, primaryBlue;
    /**
     * icolor to icolor9 keep the plain preset circles made by createcircleimg, and
     * draw_after_select puts them back on every preset that is not chosen; icolor10 to icolor19
     * are filled by custom_color. dest1 and dest2 hold only the latest marker and custom bitmaps,
     * and each call allocates a new bitmap, so views drawn earlier keep their own images.
     */
    Bitmap icolor, icolor1, icolor2,icolor3,icolor4,icolor5,icolor6,icolor7,icolor8,icolor9,icolor10,icolor11,icolor12,icolor13,icolor14,icolor15,icolor16,icolor17,icolor18,icolor19,dest1,dest,dest2;
    /**
     * Channels of the candidate color in on_click, compared one by one with the primary channels
     * above.
     */
    float selectedRed, selectedGreen, selectedBlue;
    public Menu menu;
    /**
     * Container whose visibility is turned to INVISIBLE when neither purchase flag is "yes".
     */
    FrameLayout fl_customcolor;
    /**
     * color is the "theme_color" preference file; onResume and on_click assign it again, always
     * with that same file name. In_app_purchase is read only in onCreateView.
     */
    SharedPreferences color,In_app_purchase;
    /**
     * color10 to color19 hold the hex string of each custom slot. They are loaded in onCreateView,
     * and draw_after_select replaces the matching one whenever a custom slot is drawn, so taps and
     * later redraws see the new value. full_combo_enable and theme_unlimited_enable unlock custom
     * colors only when equal to "yes".
     */
    String color10,color11,color12,color13,color14,color15,color16,color17,color18,color19,full_combo_enable,ad_unlimited_enable,theme_unlimited_enable,unlimited_query_enable;
    public static String current_primary_color;
    /**
     * Last color from the picker as "#rrggbb" with lowercase hex digits, built in the picker
     * callback.
     */
    String hex;
    /**
     * Static, so each new view of this fragment replaces the button held here with its own.
     */
    public static Button add_custom;
    public static final String TAG = Fragment_TextColor.class.getSimpleName();
    /**
     * Set only by the one-argument constructor.
     */
    String mTag = "";
    private Context context;
    String primarary_col_val, text_color_val;
    String imageview_name;
    /**
     * The system recreates fragments through this no-argument constructor, so it has to stay
     * public and empty.
     */
    public Fragment_TextColor() {
    }

    /**
     * A tag passed here is not put into the arguments bundle, so a fragment rebuilt by the system
     * gets the empty default instead.
     */
    public Fragment_TextColor(String mTag) {
        this.mTag = mTag;
    }

    /**
     * Builds an instance with the empty mTag through the no-argument constructor.
     */
    public static Fragment_TextColor newInstance() {
        return new Fragment_TextColor();
    }

    /**
     * Inflates the layout, loads saved color state and purchase flags, restores the custom slots,
     * tints the add button, draws the presets and sets a listener on every circle. Restoring the
     * custom slots comes before createcircleimg because createcircleimg ends by redrawing the
     * saved selection over everything, so its result is the one left on screen.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_textcolor, container, false);
        try {
            // Tells the host activity that this fragment takes part in building the options menu.
            setHasOptionsMenu(true);
            // Kept from the inflated view rather than from getActivity().
            context = v.getContext();
            // "theme_color" holds the selection keys "imageviewt" and
            // "imagecolort", the custom slot colors "imagecolor10t" to "imagecolor19t", the slot
            // counter "countert" and the applied "text_color".
            color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            // Only kept in fields; the contrast check in on_click reads Accounts.primary_color,
            // not this stored string.
            primarary_col_val = color.getString("primary_color", "");
            text_color_val = color.getString("text_color", "");
            // Nonzero only after a custom slot has been drawn, since this class writes "countert"
            // only in the custom branches of draw_after_select, with values from 10 to 19.
            count = color.getInt("countert",0);
            Log.d("counter","counter"+count);
            // With nothing saved, the default "img_color" makes the first preset count as
            // selected.
            imageview_name = color.getString("imageviewt","img_color");
            // Mode 0 is Context.MODE_PRIVATE, the same mode the "theme_color" file is opened with.
            In_app_purchase = getActivity().getSharedPreferences("In_app_purchase", 0);
            // Both flags default to "no" when unset, so the equals("yes") checks below treat
            // missing keys as locked.
            full_combo_enable = In_app_purchase.getString("full_combo", "no");
            ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "");
            theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "no");
            // getString throws ClassCastException when a key holds a value of another type; the
            // catch then leaves that colorN field and every later one null.
            try {
                color10 = color.getString("imagecolor10t", "");
                color11 = color.getString("imagecolor11t", "");
                color12 = color.getString("imagecolor12t", "");
                color13 = color.getString("imagecolor13t", "");
                color14 = color.getString("imagecolor14t", "");
                color15 = color.getString("imagecolor15t", "");
                color16 = color.getString("imagecolor16t", "");
                color17 = color.getString("imagecolor17t", "");
                color18 = color.getString("imagecolor18t", "");
                color19 = color.getString("imagecolor19t", "");
            }catch (Exception e){
                e.printStackTrace();
            }
            // A saved counter of 0 means no custom color yet, and the next one goes to slot 10.
            // Otherwise the next one goes to the slot after the saved counter, wrapping to slot 10
            // after slot 19.
            if(count!=0){
                // For example, a saved 12 gives 12 here, and the next add raises it to 13 and
                // fills img_color13. After a wrap, "countert" stays at 19 because of the Math.max
                // writes, so each new view starts again at img_color10.
                count_customcolor=count==19 ? 9 : count;
            }
            //making of circular color array image
            img_color = (ImageView) v.findViewById(R.id.img_color);
            img_color1 = (ImageView) v.findViewById(R.id.img_color1);
            img_color2 = (ImageView) v.findViewById(R.id.img_color2);
            img_color3 = (ImageView) v.findViewById(R.id.img_color3);
            img_color4 = (ImageView) v.findViewById(R.id.img_color4);
            img_color5 = (ImageView) v.findViewById(R.id.img_color5);
            img_color6 = (ImageView) v.findViewById(R.id.img_color6);
            img_color7 = (ImageView) v.findViewById(R.id.img_color7);
            img_color8 = (ImageView) v.findViewById(R.id.img_color8);
            img_color9 = (ImageView) v.findViewById(R.id.img_color9);
            img_color10 = (ImageView) v.findViewById(R.id.img_color10);
            img_color11 = (ImageView) v.findViewById(R.id.img_color11);
            img_color12 = (ImageView) v.findViewById(R.id.img_color12);
            img_color13 = (ImageView) v.findViewById(R.id.img_color13);
            img_color14 = (ImageView) v.findViewById(R.id.img_color14);
            img_color15 = (ImageView) v.findViewById(R.id.img_color15);
            img_color16 = (ImageView) v.findViewById(R.id.img_color16);
            img_color17 = (ImageView) v.findViewById(R.id.img_color17);
            img_color18 = (ImageView) v.findViewById(R.id.img_color18);
            img_color19 = (ImageView) v.findViewById(R.id.img_color19);
            // findViewById returns null for an id that is not in fragment_textcolor, and the calls
            // that follow would then throw NullPointerException, which the catch at the end of
            // this method does not handle.
            fl_customcolor = (FrameLayout) v.findViewById(R.id.fl_customcolor);
            add_custom = (Button) v.findViewById(R.id.add_custom);
            // Custom slots are restored only when at least one purchase flag is exactly "yes".
            if (full_combo_enable.equals("yes") || theme_unlimited_enable.equals("yes")) {
                try {
                    // Above 9 means at least one custom slot has been saved; slots numbered above
                    // count are left as the layout defines them.
                    if (count >9){
                        // For a saved count of 12 this visits img_color10, img_color11 and
                        // img_color12.
                        for (int i = 10; i <= count; i++){
                            // The saved selected slot is drawn with the ring marker from
                            // "imagecolort" instead of as a plain circle from its colorN field.
                            if (imageview_name.equals("img_color"+i)){
                                // draw_after_select also redraws all other custom slots and sets
                                // the preset views from icolor fields that are still null at this
                                // point; createcircleimg later repaints the presets.
                                draw_after_select(color.getString("imagecolort","#FFFFFF"),"img_color"+i);
                            }//when manually onclick/changed
                            else {
                                // Each branch is the same as custom_color("img_color"+i, colorN)
                                // for the matching field, so the chain has to grow if more slots
                                // are added.
                                if (("img_color"+i).equals("img_color10")){
                                    custom_color("img_color10",color10);
                                }
                                else  if (("img_color"+i).equals("img_color11")){
                                    custom_color("img_color11",color11);
                                }else  if (("img_color"+i).equals("img_color12")){
                                    custom_color("img_color12",color12);
                                }else  if (("img_color"+i).equals("img_color13")){
                                    custom_color("img_color13",color13);
                                }else  if (("img_color"+i).equals("img_color14")){
                                    custom_color("img_color14",color14);
                                }else  if (("img_color"+i).equals("img_color15")){
                                    custom_color("img_color15",color15);
                                }else  if (("img_color"+i).equals("img_color16")){
                                    custom_color("img_color16",color16);
                                }else  if (("img_color"+i).equals("img_color17")){
                                    custom_color("img_color17",color17);
                                }else  if (("img_color"+i).equals("img_color18")){
                                    custom_color("img_color18",color18);
                                }else  if (("img_color"+i).equals("img_color19")){
                                    custom_color("img_color19",color19);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any failure ends the loop, so slots after the failing one stay undrawn until
                    // createcircleimg redraws the selection.
                    e.printStackTrace();
                }
            } else {
//              make invisible all the custom color fragment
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
            // SRC_ATOP keeps the shape and alpha of round_button and replaces its color with
            // Accounts.primary_color.
            Drawable textviewShape = getResources().getDrawable(R.drawable.round_button);
            textviewShape.setColorFilter(Accounts.primary_color, PorterDuff.Mode.SRC_ATOP);
            add_custom.setBackgroundDrawable(textviewShape);//primary color set for add_custom button
            // Paints the presets and then reapplies the saved selection, so the selection marker
            // drawn here is the final one.
            createcircleimg();//make circle image
            //click of color circular image view
            img_color.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Each preset listener passes the same hex literal that createcircleimg
                        // uses for that view, and the view name that draw_after_select matches;
                        // the listeners for img_color to img_color4 drop any exception without
                        // logging it.
                        popupConfirmation("#FFFFFF", "img_color");
                    } catch (Exception e) {
                    }
                }
            });
            img_color1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#000000", "img_color1");
                    } catch (Exception e) {
                    }
                }
            });
            img_color2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#E64A19", "img_color2");
                    } catch (Exception e) {
                    }
                }
            });

            img_color3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#FFC107", "img_color3");
                    } catch (Exception e) {
                    }
                }
            });
            img_color4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#CDDC39", "img_color4");
                    } catch (Exception e) {
                    }
                }
            });
            img_color5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#7C4DFF", "img_color5");
                    } catch (Exception e) {
                        // From img_color5 on, listeners print the stack trace; popupConfirmation
                        // already catches errors from on_click, so these catches rarely run.
                        e.printStackTrace();
                    }
                }
            });
            img_color6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#303F9F", "img_color6");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#E91E63", "img_color7");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color8.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#9C27B0", "img_color8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation("#009600", "img_color9");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            img_color10.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The field color10 is read when the tap happens, not when the listener is
                        // set, so a color stored later by draw_after_select is the one applied.
                        popupConfirmation(color10, "img_color10");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color11.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Same pattern for each custom slot: the current colorN value and the slot
                        // name go to on_click, which checks contrast before drawing.
                        popupConfirmation(color11, "img_color11");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color12.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color12, "img_color12");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color13.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color13, "img_color13");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color14.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color14, "img_color14");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color15.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color15, "img_color15");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color16.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color16, "img_color16");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color17.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color17, "img_color17");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color18.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        popupConfirmation(color18, "img_color18");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            img_color19.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // img_color19 is the last slot; drawing it through on_click resets
                        // count_customcolor to 9 inside draw_after_select.
                        popupConfirmation(color19, "img_color19");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //button to add custom color
            add_custom.setOnClickListener(new View.OnClickListener() {
                // Unlocked users get a color picker whose result fills the next custom slot;
                // locked users are sent to the In_App_purchase fragment instead.
                public void onClick(View v) {
                    if (full_combo_enable.equals("yes") || theme_unlimited_enable.equals("yes")) {
                        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                        // The picker opens on Color.WHITE, and the listener runs only when the
                        // user confirms a color.
                        ColorPickerDialog colorPicker = new ColorPickerDialog(getActivity(), Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                String selectedColorRgb = "R: " + Color.red(selectedColor) + " B: " + Color.blue(selectedColor) + " G: " + Color.green(selectedColor);
                                pri_red1 = Color.red(selectedColor);
                                pri_green1 = Color.green(selectedColor);
                                pri_blue1 = Color.blue(selectedColor);
                                // For red 255, green 128 and blue 0 this gives "#ff8000";
                                // Color.parseColor reads lowercase digits, so the string can be
                                // passed straight to draw_after_select and on_click.
                                hex = String.format("#%02x%02x%02x", pri_red1, pri_green1, pri_blue1);
                                // Starting from 9 the first pick fills img_color10; after
                                // img_color19 is drawn, draw_after_select resets the counter to 9,
                                // so the next pick goes back to img_color10 and overwrites it.
                                count_customcolor++;
                                String slot_name="img_color"+count_customcolor;
                                try {
                                    Log.d("in method",""+slot_name);
                                    // draw_after_select stores the slot color, "countert" and the
                                    // selection before on_click checks contrast, so a color that
                                    // on_click rejects still occupies the slot and stays the saved
                                    // selection.
                                    draw_after_select(hex,slot_name);//calling a function to draw button after every selection

                                    // On success on_click draws the same slot a second time and
                                    // then applies the text color.
                                    on_click(hex,slot_name);
                                }//calling a function for onclick function of button
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        colorPicker.show();
                    }
                    else {
                        // The transaction is not added to the back stack, so Back does not return
                        // to this fragment.
                        Fragment fragment = new In_App_purchase();
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.frame_container, fragment);
                        ft.commit();
                        // The title is set directly on the activity after the commit is scheduled.
                        getActivity().setTitle("Premium");
                    }

                }
            });
        }catch (Resources.NotFoundException e){
            // Only a missing resource is caught here; any other exception leaves onCreateView.
            e.printStackTrace();
        }
        // The view is returned even after a caught exception, in which case some listeners may not
        // have been set.
        return v;
    }

    /**
     * Re-reads the stored strings, recolors the toolbar and status bar with Accounts.primary_color
     * and redraws all circles, so a primary color changed elsewhere shows when the fragment comes
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val = color.getString("primary_color", "");
        text_color_val = color.getString("text_color", "");
//      setting color to toolbar
        MaterialNavigationDrawer.toolbar.setBackgroundColor(Accounts.primary_color);
        // Window.setStatusBarColor exists from API level 21, which is why the check is above 20.
        if (Build.VERSION.SDK_INT > 20) {
            Window window = getActivity().getWindow();
            // The status bar color takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and FLAG_TRANSLUCENT_STATUS cleared, so both flag calls come before
            // setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Accounts.primary_color);
        }
        //Making circular cOlor image view
        createcircleimg();
    }

    /**
     * Draws a plain filled circle for each preset color, stores it both on its view and in the
     * matching icolor field, and then redraws the saved selection with its marker.
     */
    public void createcircleimg() {
        // Index j of this array matches view img_color plus j, with j 0 meaning img_color; the
        // preset listeners in onCreateView use the same strings.
        String[] c_code = {"#FFFFFF", "#000000", "#E64A19", "#FFC107", "#CDDC39", "#7C4DFF", "#303F9F", "#E91E63", "#9C27B0", "#009600"};
        for (int j = 0; j < c_code.length; j++) {
            // An 80 by 80 bitmap with a circle of radius 30 centred at (40, 40) leaves a 10 pixel
            // margin on each side.
            Bitmap dest = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            Canvas cs = new Canvas(dest);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.parseColor(c_code[j]));
            p.setStyle(Paint.Style.FILL);
            Paint tPaint = new Paint();
            tPaint.setTextSize(40);
            tPaint.setColor(Color.WHITE);
            tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            tPaint.setFakeBoldText(true);
            tPaint.setTextAlign(Paint.Align.CENTER);
            cs.drawCircle(40, 40, 30, p);
            float width = tPaint.measureText("yY");
            int xPos = (cs.getWidth() / 2);
            int yPos = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));
            // These == checks match because the array entries and the compared strings are the
            // same compile-time literals, which Java interns; strings built at run time would not
            // match here.
            if (c_code[j] == "#FFFFFF") {
                img_color.setImageBitmap(dest);
                icolor = dest;
            } else if (c_code[j] == "#000000") {
                img_color1.setImageBitmap(dest);
                icolor1 = dest;
            } else if (c_code[j] == "#E64A19") {
                img_color2.setImageBitmap(dest);
                icolor2 = dest;
            } else if (c_code[j] == "#FFC107") {
                img_color3.setImageBitmap(dest);
                icolor3 = dest;
            } else if (c_code[j] == "#CDDC39") {
                img_color4.setImageBitmap(dest);
                icolor4 = dest;
            } else if (c_code[j] == "#7C4DFF") {
                img_color5.setImageBitmap(dest);
                icolor5 = dest;
            } else if (c_code[j] == "#303F9F") {
                img_color6.setImageBitmap(dest);
                icolor6 = dest;
            } else if (c_code[j] == "#E91E63") {
                img_color7.setImageBitmap(dest);
                icolor7 = dest;
            } else if (c_code[j] == "#9C27B0") {
                img_color8.setImageBitmap(dest);
                icolor8 = dest;
            } else if (c_code[j] == "#009600") {
                img_color9.setImageBitmap(dest);
                icolor9 = dest;
            }
        }
        // Reapplies the saved selection; with nothing saved it marks img_color with "#FFFFFF", and
        // any exception is dropped without a log.
        try {
            SharedPreferences c = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            draw_after_select(c.getString("imagecolort",
                    "#FFFFFF"),c.getString("imageviewt","img_color"));
        }catch (Exception e){
        }
    }

    /**
     * Draws the chosen circle as a filled dot inside a ring of the same color, puts it on the view
     * named by imageview, resets every other circle to its plain image and saves the name and
     * color as the current selection. For a custom slot it also stores the color in that slot's
     * field and preference and raises "countert". It is called from restore, from createcircleimg,
     * from the add button and from on_click.
     */
    public void draw_after_select(String color, final String imageview) {
        // setvisible runs before the name is checked, so img_color10 to img_color19 become visible
        // whenever any circle is drawn as selected.
        setvisible();
        dest1 = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(dest1);
        Paint p = new Paint();
        p.setAntiAlias(true);//selectedbox color
        p.setColor(Color.parseColor(color));//color send here
        p.setStyle(Paint.Style.FILL);
        Paint tPaint = new Paint();
        tPaint.setColor(Color.WHITE);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The inner dot has radius 22, leaving a gap inside the outer ring.
        cs.drawCircle(40, 40, 22, p);
        float width = tPaint.measureText("yY");
        int xPos = (cs.getWidth() / 2);
        int yPos = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));
        // cs1 draws on the same dest1 bitmap, so the dot and the ring end up in one image.
        Canvas cs1 = new Canvas(dest1);
        Paint p1 = new Paint();
        p1.setAntiAlias(true);//selectedbox color outer circle
        // The same paint p is switched to stroke; a stroke 5 wide on radius 30 covers radii 27.5
        // to 32.5, which stays inside the 40 pixel half-width.
        p.setColor(Color.parseColor(color));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        Paint tPaint1 = new Paint();
        tPaint1.setColor(Color.WHITE);
        tPaint1.setStyle(Paint.Style.STROKE);
        cs1.drawCircle(40, 40, 30, p);
        float width1 = tPaint.measureText("yY");
        int xPos1 = (cs.getWidth() / 2);
        int yPos1 = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));
        //when manually click/change
        if (imageview.equals("img_color")) {
            // Each preset branch follows the same steps: the marker on the named view, the other
            // nine presets restored from their icolor fields, all ten custom slots redrawn, and
            // then "imageviewt" and "imagecolort" saved. A name that matches no branch saves
            // nothing and shows no marker.
            img_color.setImageBitmap(dest1);
            // The icolor fields are null until createcircleimg has run, which blanks these views
            // when called earlier.
            img_color1.setImageBitmap(icolor1);
            img_color2.setImageBitmap(icolor2);
            img_color3.setImageBitmap(icolor3);
            img_color4.setImageBitmap(icolor4);
            img_color5.setImageBitmap(icolor5);
            img_color6.setImageBitmap(icolor6);
            img_color7.setImageBitmap(icolor7);
            img_color8.setImageBitmap(icolor8);
            img_color9.setImageBitmap(icolor9);
            // All ten redraws sit in one try, so an exception in one slot skips every slot after
            // it.
            try {
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            // commit writes synchronously, so createcircleimg and onCreateView read the new
            // selection right away.
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt",imageview);
            ed1.putString("imagecolort",color);
            ed1.commit();
        }
        else if (imageview.equals("img_color1")) {
            // Same steps as the img_color branch, with img_color1 marked and img_color restored
            // from icolor.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt",imageview);
            ed1.putString("imagecolort", color);
            ed1.commit();
        }
        else if (imageview.equals("img_color2")) {
            // img_color2 is marked here; only the chosen preset skips the reset to its icolor
            // bitmap.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.commit();
        } else if (imageview.equals("img_color3")) {
            // img_color3 is marked here; the custom slots keep their stored colors through
            // custom_color.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);

            ed1.commit();
        }
        else if (imageview.equals("img_color4")) {
            // img_color4 is marked here, and the remaining presets get their cached plain circles
            // back.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort", color);
            ed1.commit();
        }
        else if (imageview.equals("img_color5")) {
            // img_color5 is marked here; the saved "imagecolort" becomes this preset's hex string.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort", color);
            ed1.commit();
        }
        else if (imageview.equals("img_color6")) {
            // img_color6 is marked here, following the same order of reset, redraw and save.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort", color);
            ed1.commit();
        }
        else if (imageview.equals("img_color7")) {
            // img_color7 is marked here, and all ten custom slots are redrawn unmarked.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort", color);
            ed1.commit();
        }
        else if (imageview.equals("img_color8")) {
            // img_color8 is marked here, and the other presets are reset from their icolor fields.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort", color);
            ed1.commit();
        }
        else if (imageview.equals("img_color9")) {
            // img_color9, the last preset, is marked here; the preset branches never change
            // "countert" or any colorN field.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt",   imageview);
            ed1.putString("imagecolort",   color);
            ed1.commit();
        } else if (imageview.equals("img_color10")) {

            // Each custom branch assigns its colorN field before the redraws, marks its own slot,
            // redraws the other nine custom slots and then saves the slot color, the selection and
            // the raised counter.
            setvisible();
            Log.d("10",""+"10"+  color);

            // Updating the field first makes later redraws and the img_color10 listener use this
            // color.
            color10 =  color;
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

                // img_color10 is left out of these redraws so the marker just placed on it is not
                // covered by a plain circle.
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            // Saved under the slot's own key, which onCreateView reads back into color10.
            ed1.putString("imagecolor10t",color10);
            // "countert" keeps the highest slot filled, so drawing an earlier slot does not lower it.
            ed1.putInt("countert",Math.max(10,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color11")) {
            setvisible();

            // Slot 11 follows the same steps as slot 10 with its own field and key.
            color11 =  color;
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
                custom_color("img_color10",color10);

                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor11t",color11);
            // For example, with "countert" saved as 14, drawing slot 11 writes max(11, 14), so 14
            // is kept.
            ed1.putInt("countert",Math.max(11,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color12")) {

            setvisible();
            // color12 changes before the redraws; slot 12 itself is skipped in the list below.
            color12 =  color;
            Log.d("12",""+"12"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);

                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor12t",color12);
            ed1.putInt("countert",Math.max(12,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color13")) {
            setvisible();
            // Slot 13 is stored in color13 and "imagecolor13t", and the counter rises to at least
            // 13.
            color13 =  color;
            Log.d("13",""+"13"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);

                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor13t",color13);
            ed1.putInt("countert",Math.max(13,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color14")) {
            setvisible();
            // Slot 14 is stored in color14 and "imagecolor14t", and the counter rises to at least
            // 14.
            color14 =  color;
            Log.d("14",""+"14"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor14t",color14);
            ed1.putInt("countert",Math.max(14,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color15")) {
            setvisible();
            // Slot 15 is stored in color15 and "imagecolor15t", and the counter rises to at least
            // 15.
            color15 =  color;
            Log.d("15",""+"15"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);

                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor15t",color15);
            ed1.putInt("countert",Math.max(15,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color16")) {
            setvisible();
            // Slot 16 is stored in color16 and "imagecolor16t", and the counter rises to at least
            // 16.
            color16 =  color;
            Log.d("16",""+"16"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);

                custom_color("img_color17",color17);
                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor16t",color16);
            ed1.putInt("countert",Math.max(16,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color17")) {
            setvisible();
            // Slot 17 is stored in color17 and "imagecolor17t", and the counter rises to at least
            // 17.
            color17 =  color;
            Log.d("17",""+"17"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);

                custom_color("img_color18",color18);
                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color",                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor17t",color17);
            ed1.putInt("countert",Math.max(17,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color18")) {
            setvisible();
            // Slot 18 is stored in color18 and "imagecolor18t", and the counter rises to at least
            // 18.
            color18 =  color;
            Log.d("18",""+"18"+  color);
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);

                custom_color("img_color19",color19);
            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor18t",color18);
            ed1.putInt("countert",Math.max(18,c.getInt("countert",0)));
            ed1.commit();
        }
        else if (imageview.equals("img_color19")) {
            setvisible();
            // Slot 19 is stored in color19 and "imagecolor19t".
            color19 =  color;
            Log.d("19",""+"19"+  color);
            // Resetting to 9 on every draw of slot 19, whether it comes from the add button, a tap
            // or a restore, sends the next added custom color to img_color10.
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
                custom_color("img_color10",color10);
                custom_color("img_color11",color11);
                custom_color("img_color12",color12);
                custom_color("img_color13",color13);
                custom_color("img_color14",color14);
                custom_color("img_color15",color15);
                custom_color("img_color16",color16);
                custom_color("img_color17",color17);
                custom_color("img_color18",color18);

            }catch (Exception e){
                e.printStackTrace();
            }
            //setting color to share preference variable
            SharedPreferences c = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = c.edit();
            ed1.putString("imageviewt", imageview);
            ed1.putString("imagecolort",color);
            ed1.putString("imagecolor19t",color19);
            // The counter reaches 19 here and no later Math.max write lowers it, so onCreateView
            // maps it back to 9 from then on.
            ed1.putInt("countert",Math.max(19,c.getInt("countert",0)));
            ed1.commit();
        }

    }
    /**
     * Only ever turns the ten custom slots visible and never hides them; the invisible state comes
     * only from the layout or from the locked branch in onCreateView.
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
     * Draws the same plain circle as the presets, radius 30, for one custom slot and caches it in
     * the matching icolor field; a name outside img_color10 to img_color19 draws a bitmap but
     * assigns it nowhere. Only one of the if blocks can match, since the names differ.
     */
    public void custom_color(String imageview,String color){
        dest2 = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(dest2);
        Paint p = new Paint();
        p.setAntiAlias(true);//selectedbox color
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; the
        // exception leaves this method before any view is changed and reaches the caller's try.
        p.setColor(Color.parseColor(color));
        p.setStyle(Paint.Style.FILL);
        Paint tPaint = new Paint();
        tPaint.setColor(Color.WHITE);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cs.drawCircle(40, 40, 30, p);
        float width = tPaint.measureText("yY");
        int xPos = (cs.getWidth() / 2);
        int yPos = (int) ((cs.getHeight() / 2) - ((tPaint.descent() + tPaint.ascent()) / 2));
        if (imageview.equals("img_color10")){
            img_color10.setImageBitmap(dest2);
            icolor10 = dest2;
            Log.d("icolor10img","icolor10img"+dest2);
        }if (imageview.equals("img_color11")){
            img_color11.setImageBitmap(dest2);
            icolor11 = dest2;
        }if (imageview.equals("img_color12")){
            img_color12.setImageBitmap(dest2);
            icolor12 = dest2;
        }if (imageview.equals("img_color13")){
            img_color13.setImageBitmap(dest2);
            icolor13 = dest2;
        }if (imageview.equals("img_color14")){
            img_color14.setImageBitmap(dest2);
            icolor14 = dest2;
        }if (imageview.equals("img_color15")){
            img_color15.setImageBitmap(dest2);
            icolor15 = dest2;
        }if (imageview.equals("img_color16")){
            img_color16.setImageBitmap(dest2);
            icolor16 = dest2;
        }if (imageview.equals("img_color17")){
            img_color17.setImageBitmap(dest2);
            icolor17 = dest2;
        }if (imageview.equals("img_color18")){
            img_color18.setImageBitmap(dest2);
            icolor18 = dest2;
        }if (imageview.equals("img_color19")){
            img_color19.setImageBitmap(dest2);
            icolor19 = dest2;
        }
    }
    /**
     * Checks the candidate color against Accounts.primary_color and, when it differs enough, draws
     * it as selected, applies it as the text color and saves it as "text_color"; otherwise only a
     * toast is shown and nothing is applied.
     */
    public void on_click(String c_color,String c_imageview) {
        int primary_color = Accounts.primary_color;
        // Shifting and masking take out 8-bit channels; for 0xFF3366CC this gives red 51, green
        // 102 and blue 204, and the alpha byte is dropped.
        primaryRed = (primary_color >> 16) & 0xFF;
        primaryGreen = (primary_color >> 8) & 0xFF;
        primaryBlue = (primary_color >> 0) & 0xFF;
        int selected_color = Color.parseColor(c_color);//new color
        selectedRed = (selected_color >> 16) & 0xFF;
        selectedGreen = (selected_color >> 8) & 0xFF;
        selectedBlue = (selected_color >> 0) & 0xFF;
        // A color is refused when it equals the primary color or when each primary channel P lies
        // in (S - 100, S + 100] around the candidate channel S. For example, primary (60, 80, 180)
        // against (100, 100, 200) is refused, while against white (255, 255, 255) the red check 60
        // > 155 fails, so white is accepted.
        if (Accounts.primary_color == Color.parseColor(c_color) || ((primaryRed > (selectedRed - 100 ) && primaryRed <= (selectedRed + 100 )) && (primaryGreen > (selectedGreen - 100 ) && primaryGreen <= (selectedGreen + 100 )) && (primaryBlue > (selectedBlue - 100 ) && primaryBlue <= (selectedBlue + 100 ))) ) {
            Toast.makeText(getActivity(), "select other shade", Toast.LENGTH_LONG).show();
        }
        else {
            // Accounts.text_color is set before draw_after_select runs.
            Accounts.text_color = Color.parseColor(c_color);

            draw_after_select(c_color,c_imageview);
            Accounts.text_color = Color.parseColor(c_color);

            // The toolbar title takes the new color at once; MaterialNavigationDrawer.toolbar is
            // read as a static field.
            MaterialNavigationDrawer.toolbar.setTitleTextColor(Accounts.text_color);
            // parseColor gives the same int for "#FFFFFF" and the picker's "#ffffff", so white
            // from either source switches the tab label to black.
            if (Accounts.text_color==Color.parseColor("#FFFFFF")){
                Theme_TabFragment.theme_t1.setTextColor(Color.parseColor("#000000"));
            }
            else {
                Theme_TabFragment.theme_t1.setTextColor(Accounts.text_color);
            }

            Log.d("navDrawerItems1","navDrawerItems1"+NavDrawerListAdapter.navDrawerItems1);
            // The application context opens the same "theme_color" file, and the color field now
            // points at it.
            color = getActivity().getApplicationContext().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed1 = color.edit();
            // Saved as the original string, which onCreateView and onResume read back into
            // text_color_val.
            ed1.putString("text_color", c_color);
            ed1.commit();
        }
    }
    /**
     * Calls on_click directly, with no dialog, and prints and drops any exception so that a bad
     * color string cannot escape the click listener.
     */
    private void popupConfirmation(final String colorcode, String var_name){
        try {
            on_click(colorcode,var_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
