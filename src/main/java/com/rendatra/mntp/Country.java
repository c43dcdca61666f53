/*
 * Pairs an ISD code string with a country name for CountryAdapter.
 */
package com.rendatra.mntp;

public class Country {
 
	String isd;
	String country;

	Country(String _isd, String _country) {
		isd = _isd;
		country = _country;
	}
}
