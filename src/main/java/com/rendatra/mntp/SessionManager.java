/*
 * Keeps the login session in the private "Android" preferences file: a logged-in flag, the email,
 * the user type and a salted hash of the password. createLoginSession writes all four in one
 * commit; isLoggedIn and getUserDetails read them back. checkLogin sends the user to splash when
 * no session exists, and logoutUser does so after erasing it. One editor, created in the
 * constructor, serves every write.
 */
package com.rendatra.mntp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

@SuppressWarnings("deprecation")
public class SessionManager {
	
	SharedPreferences pref;
	
	SharedPreferences.Editor editor;
	
	Context _context;
	
	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	int PRIVATE_MODE = 0;
	
	private static final String PREF_NAME = "Android";
	
	private static final String IS_LOGIN = "IsLoggedIn";
	
	public static final String KEY_EMAIL = "email_Id";
	
	public static final String KEY_PASS = "password";
	
	public static final String TYPE_USER = "usertype";

	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	
    public void createLoginSession(String email_Id, String password, String usertype){

        editor.putBoolean(IS_LOGIN, true);

        editor.putString(KEY_EMAIL, email_Id);

        editor.putString(KEY_PASS, hashPassword(password));

        editor.putString(TYPE_USER, usertype);

        // commit writes synchronously, so the session is stored before this method returns.
        editor.commit();
    }
	
	public void checkLogin(){
		if(!this.isLoggedIn()){
            @SuppressWarnings("rawtypes")
			Intent i = new Intent(_context, splash.class);
           
            // CLEAR_TOP drops any activities above an existing splash; NEW_TASK is needed when
            // _context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            _context.startActivity(i);

        }
	}
	
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		// Each value is null when never stored; the password entry is the "salt:hash" string,
		// never the typed password.
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

		user.put(KEY_PASS, pref.getString(KEY_PASS, null));

	    user.put(TYPE_USER, pref.getString(TYPE_USER, null));
	    
	    return user;
	}
	
	public void logoutUser(){
		// Clears every key in this preferences file, not only the four session keys.
		editor.clear();
		editor.commit();
		@SuppressWarnings("rawtypes")
		Intent i = new Intent(_context, splash.class);
  
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		_context.startActivity(i);
	}
	
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * The password is never stored as typed: only a salted PBKDF2 hash, as "salt:hash" in Base64.
     */
    private static String hashPassword(String password) {
        // A fresh 16-byte salt per call means the same password gives a different stored string
        // each time, so checking a password means splitting at ':', decoding the salt and
        // re-deriving with 10000 iterations and a 256-bit key. A missing algorithm is rethrown
        // unchecked.
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
    
}
