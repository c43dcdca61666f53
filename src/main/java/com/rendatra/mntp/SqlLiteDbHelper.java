package com.rendatra.mntp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's read-only data (countries and ISD codes, STD codes, mobile number prefixes), shipped
 * as a SQLite database in assets and copied to the app's database folder on first use.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mntp.db";
    private static final int DATABASE_VERSION = 1;
    private static final String COUNTRY_COLUMNS = "SELECT name, isd, alpha2, alpha3 FROM country";

    private final Context context;

    public SqlLiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void CopyDataBaseFromAsset() throws IOException {
        File target = context.getDatabasePath(DATABASE_NAME);
        if (target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DATABASE_NAME);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void openDataBase() throws SQLException {
        try {
            CopyDataBaseFromAsset();
        } catch (IOException e) {
            throw new SQLException("Cannot copy " + DATABASE_NAME + " from assets", e);
        }
        getReadableDatabase();
    }

    private Cursor query(String sql, String... args) {
        openDataBase();
        return getReadableDatabase().rawQuery(sql, args);
    }

    // Columns of the country queries: 0 name, 1 ISD code, 2 alpha-2, 3 alpha-3.
    public Cursor Get_ISD() {
        return query(COUNTRY_COLUMNS + " ORDER BY name");
    }

    public Cursor Get_Country() {
        return query(COUNTRY_COLUMNS + " ORDER BY name");
    }

    public Cursor Get_country_bygetsimcountry(String alpha2) {
        return query(COUNTRY_COLUMNS + " WHERE alpha2 = ? COLLATE NOCASE", alpha2 == null ? "" : alpha2);
    }

    public Cursor Get_val_bycountry(String name) {
        return query(COUNTRY_COLUMNS + " WHERE name = ? COLLATE NOCASE", name);
    }

    // 0 name, 1 ISD code, 2 alpha-2
    public Cursor Get_Isd_byname(String name) {
        return query("SELECT name, isd, alpha2 FROM country WHERE name = ? COLLATE NOCASE", name);
    }

    // 0 ISD code, 1 alpha-2, 2 alpha-3
    public Cursor Get_ISD(String name) {
        return query("SELECT isd, alpha2, alpha3 FROM country WHERE name = ? COLLATE NOCASE", name);
    }

    // Countries dialled with the code, with or without "+": 0 name, 1 alpha-2, 2 alpha-3
    public Cursor Get_Country_ISD(String isd) {
        return query("SELECT name, alpha2, alpha3 FROM country WHERE isd = ? ORDER BY name", isd.replace("+", "").trim());
    }

    // 0 city
    public Cursor Get_City() {
        return query("SELECT city FROM std ORDER BY city");
    }

    // 0 STD code (without the leading 0)
    public Cursor Get_STD(String city) {
        return query("SELECT std FROM std WHERE city = ? COLLATE NOCASE", city);
    }

    // Cities of an STD code typed with or without its leading 0: 0 city
    public Cursor Get_City_std(String std) {
        return query("SELECT city FROM std WHERE std = ltrim(?, '0') ORDER BY city", std.trim());
    }

    // 0 prefix, 1 operator, 2 state, 3 icon, 4 latitude, 5 longitude
    public Cursor Get_ContactDetails(String prefix) {
        return query("SELECT prefix, operator, state, icon, lat, lng FROM mobile_prefix WHERE prefix = ?", prefix);
    }
}
