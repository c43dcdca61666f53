/*
 * Adapts call-log entries for a sticky-header list. The given list supplies only the item count;
 * each row and header reads the static lists of Fragment1 (cname, cno, ctime, ctype, ctype1,
 * cdate) at the same position, so those lists must be filled and index-aligned before the adapter
 * is built. The constructor groups runs of equal date labels into sections once, and the
 * SectionIndexer methods answer from those precomputed arrays. The remaining helpers query the
 * contacts provider for a photo, a photo URI or a contact id, and do not depend on the list.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rendatra.common.Constant;

import java.io.InputStream;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sectioned call log list adapter with sticky date headers.
 */
public class CallAdapter extends BaseAdapter  implements StickyListHeadersAdapter, SectionIndexer   {
 /**
  * mInflater inflates headers. The static inflater inflates rows and is overwritten by every new
  * adapter.
  */
 private LayoutInflater mInflater;
 Activity activity1;
 ArrayList<String> arr;
 private static LayoutInflater inflater=null;
 private Character[] mSectionLetters;
 private int[] mSectionIndices;

 public CallAdapter(Activity a,ArrayList<String> m) {
 activity1 = a;
 arr=m;
 mInflater = LayoutInflater.from(a);
 inflater = (LayoutInflater)activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 Log.d("above","msg"+arr);
 // An empty cdate makes get(0) throw; the exception is logged and both section arrays stay null.
 // Indices are built first because getSectionLetters reads them.
 try {
	mSectionIndices = getSectionIndices();
	mSectionLetters = getSectionLetters();
} catch (Exception e) {
	e.printStackTrace();
}
 }
 
 /**
  * Returns the contact's photo decoded from the provider's stream, or null when the contact has no
  * photo.
  */
 static public Bitmap loadContactPhoto(ContentResolver cr, long  id) {
     Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
     InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
     if (input == null) {
         return null;
     }
     return BitmapFactory.decodeStream(input);
}


 /**
  * Only arr sets the count, so each Fragment1 list must be at least this long.
  */
 public int getCount() {
 return arr.size();
 }
 
 Long coid;

 public Object getItem(int position) {
 return arr.get(position);
 }

 public long getItemId(int position) {
 return position;
 }

 /**
  * Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only when a row is
  * first inflated.
  */
 public View getView(int position, View convertView, ViewGroup parent) {
	 
	 try{
	 ViewHolder holder;
	 
		 if(convertView==null){
			 convertView = inflater.inflate(R.layout.call_details_adapter, null);
			 holder=new ViewHolder(convertView);
			 convertView.setTag(holder);
		 }else{
			 holder=(ViewHolder)convertView.getTag();
		 }
 
         // Both typefaces are loaded from assets again on every bind.
         Typeface tf1 = Typeface.createFromAsset(activity1.getAssets(), Constant.FONT_ADOBE_CLEAN_LIGHT);
         
         holder.no.setTypeface(tf1);
         holder.date.setTypeface(tf1);
         
         Typeface tf2 = Typeface.createFromAsset(activity1.getAssets(),Constant.FONT_ADOBE_CLEAN_REGULAR);
         
         holder.name.setTypeface(tf2);
         
         // Both branches set colours because a recycled row may still be red from an earlier
         // missed call.
         if(Fragment1.ctype1.get(position).equals("MISSED")){
        	 holder.name.setTextColor(Color.RED);
        	 holder.no.setTextColor(Color.RED);
        	 holder.date.setTextColor(Color.RED);
         }else{
        	 holder.name.setTextColor(Color.BLACK);
        	 holder.no.setTextColor(Color.BLACK);
        	 holder.date.setTextColor(Color.BLACK);
         }
         
         // String concatenation makes a null entry show as the text null instead of throwing.
         holder.name.setText(""+Fragment1.cname.get(position));
         holder.no.setText(""+Fragment1.cno.get(position));
         holder.date.setText(""+Fragment1.ctime.get(position));
         // ctype holds ready drawables, while ctype1 holds the type labels tested above.
         holder.calltype.setImageDrawable((Fragment1.ctype.get(position)));
		 
	 }catch(Exception e){
		 e.printStackTrace();
	 }
 return convertView;
 }
 
 private class ViewHolder {
		TextView name,no,date;
		ImageView calltype;
		 
	 
	 private ViewHolder(View vi){
		 
		    name=(TextView)vi.findViewById(R.id.name);
			no=(TextView)vi.findViewById(R.id.no);
			date=(TextView)vi.findViewById(R.id.date1);
			calltype=(ImageView)vi.findViewById(R.id.calltype);	 
	 }
	 
	 
 }

 /**
  * Two queries are made: the first reads PHOTO_ID from the contact, and the second loads the photo
  * blob from the Data row with that id. The result is null if either lookup finds nothing.
  */
 public Bitmap getPhoto(Uri contactUri) {
     Bitmap photo = null;

     String[] param = new String[] { ContactsContract.Contacts.PHOTO_ID };

     Cursor cc = activity1.getContentResolver().query(contactUri, param, null, null, null);

     if (cc.moveToFirst()) {

         String photo_id = cc.getString(cc.getColumnIndex(ContactsContract.Data.PHOTO_ID));
         if (photo_id != null) {

             Cursor cursor = activity1.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
            		 new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.Data._ID + "=?", new String[] {photo_id },
                             null);

             if(cursor.moveToFirst()) {
            	     byte[] photo_data = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            	     photo = BitmapFactory.decodeByteArray(photo_data, 0, photo_data.length);
         }

             cursor.close();

        }

    }

     cc.close();

     return photo;
 }
 
 /**
  * Every matching row is walked, and each overwrites the result. With several contacts sharing the
  * number, the id of the last row is returned; with none, the result is "".
  */
 public String fetchContactIdFromPhoneNumber(String phoneNumber) {
     Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
             Uri.encode(phoneNumber));
     Cursor cursor = activity1.getContentResolver().query(uri,
             new String[] { ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts._ID},
             null, null, null);

     String contactId = "";
     if (cursor.moveToFirst()) {
         do {
             contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
         } while (cursor.moveToNext());
     }

     cursor.close();
     return contactId;
}
 
 /**
  * Convert contact ID to it's PHOTO_URI
  * 
  * @param contactId
  *            the id of the desired contact.
  * @return contact's PHOTO_URI
  */
 public Uri getPhotoUri(long contactId)
 {   ContentResolver contentResolver=activity1.getContentResolver();
 // contactId is a long, so the concatenated selection holds only digits. A URI is returned only
 // when a Photo-type Data row exists for the contact; the blob itself is not checked.
 try
 {
 Cursor cursor = contentResolver
 .query(ContactsContract.Data.CONTENT_URI,
 null,
 ContactsContract.Data.CONTACT_ID
 + "="
 + contactId
 + " AND "
 + ContactsContract.Data.MIMETYPE
 + "='"
 + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
 + "'", null, null);

 if (cursor == null)
 {
 return null;
 }
 if (cursor.moveToFirst())
 {
 cursor.close();
 Uri person = ContentUris.withAppendedId(
 ContactsContract.Contacts.CONTENT_URI, contactId);
 return Uri.withAppendedPath(person,
 ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
 }
 else
 {
 cursor.close();
 return null;
 }
 } catch(Exception e){
	 e.printStackTrace();
     return null;
 }

 }
 
	private class HeaderViewHolder {
		TextView text;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.text.setText(Fragment1.cdate.get(position));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// One header per date label, so "4th Mar" and "5th Mar" get headers of their own.
		return Fragment1.cdate.get(position).hashCode();
	}
	
	
	/**
	 * Takes the second character of each section's first label. For the sections [0, 2, 3] of the
	 * example below, the letters are 'o', 't' and 't'. A label shorter than two characters throws.
	 */
	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = Fragment1.cdate.get(mSectionIndices[i]).charAt(1);
		}
		return letters;
	}

	/**
	 * Records the first position of each run of equal date labels, as the headers group them. For
	 * labels Today, Today, 4th Mar, 5th Mar, 5th Mar the result is [0, 2, 3].
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String lastDate = Fragment1.cdate.get(0);
		sectionIndices.add(0);
		// The bound is arr.size(), so cdate must be at least as long as arr.
		for (int i = 1; i < arr.size(); i++) {
			if (!Fragment1.cdate.get(i).equals(lastDate)) {
				lastDate = Fragment1.cdate.get(i);
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. With indices [0, 2, 3], section 5 maps to position 3,
		// and section -1 maps to position 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}

		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section just before the first start that lies past the position. With [0, 2,
		// 3], position 0 gives 0, position 2 gives 1, and position 4 runs past the loop and gives
		// 2.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}



}
