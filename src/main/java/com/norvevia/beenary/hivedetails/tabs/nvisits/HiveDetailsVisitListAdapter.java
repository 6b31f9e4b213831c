/*
 * This adapter renders a hive's visits as list rows, one row per element of hive.visits in list
 * order. Each row shows how many days ago the visit was, its weekday, its date and one line per
 * recorded operation.
 */
package com.norvevia.beenary.hivedetails.tabs.nvisits;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevia.beenary.R;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HiveDetailsVisitListAdapter extends BaseAdapter {
	
	/**
	 * This formatter is static, so every adapter instance shares it. It formats day, month and
	 * four-digit year separated by " - ", in the default time zone.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd - MM - yyyy");

	private Activity activity;
	private Hive hive;

	public HiveDetailsVisitListAdapter(Activity activity, Hive hive) {
		this.activity = activity;
		this.hive = hive;
	}

	/**
	 * A null visit list is shown as an empty list rather than failing.
	 */
	public int getCount() {
		if (hive.visits == null) {
			return 0;
		}
		return hive.visits.size();
	}

	public Object getItem(int position) {
		return hive.visits.get(position);
	}

	/**
	 * The visit timestamp doubles as the row id, so two visits at the same millisecond would share
	 * an id.
	 */
	public long getItemId(int position) {
		return hive.visits.get(position).date.getTime();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. This keeps operation
		// lines from a recycled row from piling up in the description layout.
		View view = activity.getLayoutInflater().inflate(R.layout.nvisit_item, parent, false);

		TextView txtVisitWeekDay = view.findViewById(R.id.txtVisitWeekDay);
		TextView txtVisitDaysBefore = view.findViewById(R.id.txtVisitDaysBefore);
		TextView txtVisitDate = view.findViewById(R.id.txtVisitDate);
		LinearLayout layoutVisitDescription = view.findViewById(R.id.layoutListActivitiesDescription);

		// Operations are appended in list order, each prefixed with "- ".
		for (HiveVisitOperation operation : hive.visits.get(position).operations) {
			TextView text = new TextView(activity);
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setText("- " + HiveVisitOperationsUtil.getDisplayNameWithQuantity(operation, activity));
			layoutVisitDescription.addView(text);
		}

		// This item corresponds to a visit
		populateVisitItem(txtVisitWeekDay, txtVisitDaysBefore, txtVisitDate, hive.visits.get(position));

		return view;
	}

	public void populateVisitItem(TextView txtVisitWeekDay, TextView txtVisitDaysBefore, TextView txtVisitDate, HiveVisit visit) {
		// Both calendars are cut to local midnight, so the difference counts calendar days rather
		// than elapsed hours.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);

		Calendar visitTime = Calendar.getInstance();
		visitTime.setTime(visit.date);
		visitTime.set(Calendar.HOUR_OF_DAY, 0);
		visitTime.set(Calendar.MINUTE, 0);
		visitTime.set(Calendar.SECOND, 0);
		visitTime.set(Calendar.MILLISECOND, 0);

		// For example, a visit at 23:50 yesterday viewed at 00:10 today gives two midnights 24
		// hours apart, so differenceInDays is 1 and the row reads "yesterday".
		long differenceInTime = now.getTimeInMillis() - visitTime.getTimeInMillis();
		// rounded so that days of 23 or 25 hours (daylight saving changes) still count as one day
		int differenceInDays = (int) Math.round(differenceInTime / (1000.0 * 24 * 3600));

		// A visit dated in the future gives a negative count and falls to the default branch, for
		// example "-3" followed by the days_ago text.
		switch (differenceInDays) {
		case 0:
			txtVisitDaysBefore.setText(activity.getResources().getString(R.string.today));
			break;
		case 1:
			txtVisitDaysBefore.setText(activity.getResources().getString(R.string.yesterday));
			break;
		case 2:
			txtVisitDaysBefore.setText(activity.getResources().getString(R.string.the_day_before_yesterday));
			break;
		default:
			txtVisitDaysBefore.setText(differenceInDays + " " + activity.getResources().getString(R.string.days_ago));
			break;
		}

		//set week day
		switch (visitTime.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_su));
			break;
		case Calendar.MONDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_mo));
			break;
		case Calendar.TUESDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_tu));
			break;
		case Calendar.WEDNESDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_we));
			break;
		case Calendar.THURSDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_th));
			break;
		case Calendar.FRIDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_fr));
			break;
		case Calendar.SATURDAY:
			txtVisitWeekDay.setText(activity.getResources().getText(R.string.day_of_week_sa));
			break;
		}
		//set visitDate
		txtVisitDate.setText(dateFormat.format(visit.date));
	}
}
