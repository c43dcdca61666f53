/*
 * Feeds a list view with one text row per country, showing a plus sign, the ISD code and the
 * country name. The constructor points both isdcountry, the shown list, and product_backup, the
 * full list, at the same list. The filter's performFiltering builds a new list of countries whose
 * ISD code contains the query, ignoring case, or returns the full list for an empty query.
 * publishResults then swaps that list into isdcountry and refreshes the view, so getCount, getItem
 * and getView follow the current filter.
 */
package com.rendatra.mntp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater mInflater;
	/**
	 * Shows a filterable list of countries with their ISD codes.
	 */
	ArrayList<Country> isdcountry;
	Country currentProduct;
	/**
	 * performFiltering replaces this with a new list on each non-empty query; getView reads from
	 * it while isFilter is true.
	 */
	ArrayList<Country> FilteredList =  new ArrayList<Country>();

	/**
	 * Every query is matched against this full list, not the shown one, so widening a query brings
	 * back earlier matches.
	 */
	public ArrayList<Country> product_backup;

	/**
	 * performFiltering sets this to true after a non-empty query and to false after an empty or
	 * null one.
	 */
	boolean isFilter = false;

	Activity activity1;
	Country detail;
	private static LayoutInflater inflater = null;

	CountryAdapter(Activity activity, ArrayList<Country> _country) {
		activity1 = activity;
		this.isdcountry = _country;
		this.product_backup = _country;
		mInflater = LayoutInflater.from(activity);
		inflater = (LayoutInflater) activity1
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d("size", "msg" + isdcountry.size());

	}

	@Override
	public int getCount() {
		return isdcountry.size();
	}

	@Override
	public Country getItem(int position) {
		return isdcountry.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// currentProduct is looked up only when a new row view is inflated; recycled views skip
		// that lookup.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.text, null);
			try {
				currentProduct = getProduct(position);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		if (isFilter) {
			try {
				detail = FilteredList.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			detail = isdcountry.get(position);
		}

		if (detail != null)
			try {
				// detail only decides whether the text is set; the text comes from isdcountry at
				// the same position, so isd 91 with country India reads "+91 India".
				TextView iscount = (TextView) vi.findViewById(R.id.iscount);
				iscount.setText("+"+isdcountry.get(position).isd + " "
						+ isdcountry.get(position).country);

			} catch (Exception e) {
				e.printStackTrace();

			}

		return vi;
	}

	Country getProduct(int position) {
		return (isdcountry.get(position));
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Runs on the main thread after filtering; swapping the reference and then calling
				// notifyDataSetChanged makes the list redraw from the new contents.
				isdcountry = (ArrayList<Country>) results.values;
				notifyDataSetChanged();

			}

			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				if (constraint == null || constraint.length() == 0) {

					results.values = product_backup;
					results.count = product_backup.size();

					isFilter = false;

				} else {

					// Each non-empty query fills a new FilteredList, so the list the adapter shows
					// is never changed off the main thread. After publishResults, isdcountry
					// refers to it.
					FilteredList = new ArrayList<Country>();

					isFilter = true;

					// Match the query against the ISD code only
					for (int i = 0; i < product_backup.size(); i++) {

						Country data1 = product_backup.get(i);

						// Matches substrings of the code only, so the query 9 keeps codes 91 and
						// 49 but never matches a country name.
						if (data1.isd.toString().toLowerCase()
								.contains(constraint.toString().toLowerCase())

						) {

							FilteredList.add(data1);

						}

					}

					results.values = FilteredList;
					results.count = FilteredList.size();

				}

				return results;

			}
		};

		return filter;

	}

}
