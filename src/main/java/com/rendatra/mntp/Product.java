/*
 * Holds the cno and cname strings plus an image URI; the two-argument constructor leaves image_uri
 * null.
 */
package com.rendatra.mntp;

//product information holder 
public class Product {

	String cno, cname;
	String image_uri;
	Product(String _cno, String _cname, String _image) {
		cno = _cno;
		cname = _cname;
		image_uri = _image;
	}
	Product(String _cno, String _cname) {
		cno = _cno;
		cname = _cname;
	}

}
