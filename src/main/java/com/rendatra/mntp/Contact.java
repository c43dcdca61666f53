/*
 * Holds one record of a mobile number, operator name, state name, icon value and two location
 * strings, which callers read and write through plain getters and setters.
 */
package com.rendatra.mntp;

public class Contact {
	public int sectionPosition;
	public int listPosition;

	/**
	 * ITEM and SECTION are the constants 0 and 1; nothing in this class reads them or the two
	 * position fields above.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	int _mobilenumber;
	String _operatorname;
	String _statename;
	int _iconval;
	String _lat;
	public Contact() {

	}

	/**
	 * Fills every record field; sectionPosition and listPosition stay at their default of 0.
	 */
	public Contact(int mobilenumber, String operatorname, String statename,
			int iconval, String lat,String lang) {
		_mobilenumber = mobilenumber;
		_operatorname = operatorname;
		_statename = statename;
		_iconval = iconval;
		_lat = lat;
		_lang = lang;
	}
 
	/**
	 * Sets only the state name and icon value, so the number stays 0 and the other string fields
	 * stay null.
	 */
	public Contact(String _statename, int _iconvalue) {
		this._statename = _statename;
		this._iconval = _iconvalue;
	}
	public int getIconVal() {
		return _iconval;
	}

	public String getLang() {
		return _lang;
	}

	public String getLat() {
		return _lat;
	}

	public int getMobilenumber() {
		return _mobilenumber;
	}

	public String getOperatorname() {
		return _operatorname;
	}

	public String getStatename() {
		return _statename;
	}

	public void setIconVal(int iconval) {
		this._iconval = iconval;
	}

	public void setLang(String lang) {
		this._lang = lang;
	}

	public void setLat(String lat) {
		this._lat = lat;
	}

	public void setMobilenumber(int mobilenumber) {
		this._mobilenumber = mobilenumber;
	}

	public void setOperatorname(String operatorname) {
		this._operatorname = operatorname;
	}

	public void setStatename(String statename) {
		this._statename = statename;
	}

/**
 * Backs getLang and setLang and is set by the six-argument constructor like the other fields.
 */
String _lang;
 

}
