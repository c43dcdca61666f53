/*
 * Shows a help screen of fixed text and one button that replaces the content of frame_container
 * with Fragment_Submit_Number and sets the activity title. onResume colours the toolbar from the
 * stored "primary_color" string, and colours the status bar and the outlined button from
 * Accounts.primary_color.
 */
package com.rendatra.mntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.common.Constant;

public class Help extends Fragment {


   public static int primary_color;
    Button submit_no;
    SharedPreferences color;
    String primarary_col_val;
    String text_color_val;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.help, container, false);

        submit_no = (Button) rootView.findViewById(R.id.submit_no);

        String fontPath = Constant.FONT_ADOBE_CLEAN_LIGHT;
        Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        submit_no.setTypeface(tf, Typeface.BOLD);

        String fontPath1 = Constant.FONT_ADOBE_CLEAN_REGULAR;

        Typeface tf1= Typeface.createFromAsset(getActivity().getAssets(), fontPath1);

        TextView tv_text1=(TextView)rootView.findViewById(R.id.tv_help_text1);
        tv_text1.setTypeface(tf1);
        TextView tv_text2=(TextView)rootView.findViewById(R.id.tv_help_text2);
        tv_text2.setTypeface(tf1);
        TextView tv_text3=(TextView)rootView.findViewById(R.id.tv_help_text3);
        tv_text3.setTypeface(tf1);
        TextView tv_text4=(TextView)rootView.findViewById(R.id.tv_help_text4);
        tv_text4.setTypeface(tf1);
        TextView tv_text5=(TextView)rootView.findViewById(R.id.tv_help_text5);
        tv_text5.setTypeface(tf1);
        TextView tv_text6=(TextView)rootView.findViewById(R.id.tv_help_text6);
        tv_text6.setTypeface(tf1);

        submit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new fragment is created on each click, and replace() removes whatever fragment
                // is currently in frame_container, including this one.
                Fragment fragment = new Fragment_Submit_Number();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
                getActivity().setTitle("Submit A Number");


            }
        });



        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        color = getActivity().getSharedPreferences("theme_color", Context.MODE_PRIVATE);
        primarary_col_val = color.getString("primary_color", "");
        text_color_val = color.getString("text_color", "");

        // Color.parseColor throws IllegalArgumentException when the stored value is missing
        // (default "") or is not a colour string such as "#3F51B5".
        MaterialNavigationDrawer.toolbar.setBackgroundColor(Color.parseColor(primarary_col_val));
        // setStatusBarColor needs API 21 or higher, the first level above 20.
        if (Build.VERSION.SDK_INT > 20) {

            Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.setStatusBarColor(Accounts.primary_color);
        }
        submit_no.setTextColor(Accounts.primary_color);

        // A new drawable is built on each resume: a 10-pixel corner radius and a 6-pixel stroke in
        // the primary colour, with no fill set, so the button is outlined only.
        GradientDrawable d1 = new GradientDrawable();
        d1.setCornerRadius(10);
        d1.setStroke(6, Accounts.primary_color);
        submit_no.setBackgroundDrawable(d1);
    }


}
