/*
 * Lets the user pick an hour and a minute on two wheels and returns both as two-digit strings.
 * onCreate fills hours with 00 to 23 and minutes with 00 to 59, then starts each wheel at the
 * position of selectedHour and selectedMinute. These default to 23 and 00 and only change the
 * start if setSelectedTime is called before the dialog is first shown. Each wheel's change
 * listener updates its own selection and resizes its texts. Confirm passes both strings to
 * OnTimeSelectedListener and dismisses, while cancel only dismisses.
 */
package vn.brilazo.obs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.yaohao.wheelview.WheelView;

import java.util.ArrayList;

public class TimeDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button btnSure, btnCancel;
	private WheelView hours_wheel;
	private WheelView mins_wheel;
	private ArrayList<String> hours = new ArrayList<String>();
	private ArrayList<String> minutes = new ArrayList<String>();
	
	private TimeWheelAdapter hoursAdapter;
	private TimeWheelAdapter minsAdapter;

	/**
	 * Values must match list entries exactly. For example, setSelectedTime("7", "5") matches
	 * nothing, so the wheels open at 23 and 00 and those become the stored values.
	 */
	private String selectedHour = "23";
	private String selectedMinute = "00";
	private OnTimeSelectedListener listener;


	public TimeDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;

	}

	private void setupWheels() {
		btnSure = (Button) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (Button) findViewById(R.id.btn_myinfo_cancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		hours_wheel = (WheelView) findViewById(R.id.wv_hours);
		mins_wheel = (WheelView) findViewById(R.id.wv_mins);
		
		// hourIndex may reset selectedHour, so the second lookup below sees the corrected value
		// and returns the same position.
		hoursAdapter = new TimeWheelAdapter(context, hours, hourIndex(selectedHour), 24, 14);
		hours_wheel.setVisibleItems(3);
		hours_wheel.setViewAdapter(hoursAdapter);
		hours_wheel.setCurrentItem(hourIndex(selectedHour));
		
		minsAdapter = new TimeWheelAdapter(context, minutes, minuteIndex(selectedMinute), 24, 14);
		mins_wheel.setVisibleItems(3);
		mins_wheel.setViewAdapter(minsAdapter);
		mins_wheel.setCurrentItem(minuteIndex(selectedMinute));
		// The changing listener keeps selectedHour current on each step; the scroll-finished
		// listener below only re-applies the highlight.
		hours_wheel.addChangingListener(new com.yaohao.wheelview.OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The cast holds because getItemText builds a String by concatenation.
				String currentText = (String) hoursAdapter.getItemText(wheel
						.getCurrentItem());
				selectedHour = currentText;
				highlightItem(currentText, hoursAdapter);
			}
		});
		hours_wheel.addScrollingListener(new com.yaohao.wheelview.OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hoursAdapter.getItemText(wheel
						.getCurrentItem());
				highlightItem(currentText, hoursAdapter);
			}
		});
		// Same pattern as the hour wheel, but it writes selectedMinute and resizes only the minute
		// adapter's views.
		mins_wheel.addChangingListener(new com.yaohao.wheelview.OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) minsAdapter.getItemText(wheel
						.getCurrentItem());
				selectedMinute = currentText;
				highlightItem(currentText, minsAdapter);
			}
		});
		mins_wheel.addScrollingListener(new com.yaohao.wheelview.OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) minsAdapter.getItemText(wheel
						.getCurrentItem());
				highlightItem(currentText, minsAdapter);
			}
		});
	}

	private void populateLists() {
		
		// Entries are zero-padded, and each entry's position equals its numeric value, so "23"
		// sits at index 23.
		hours.add("00");
		hours.add("01");
		hours.add("02");	
		hours.add("03");
		hours.add("04");
		hours.add("05");
		hours.add("06");
		hours.add("07");
		hours.add("08");
		hours.add("09");
		hours.add("10");
		hours.add("11");
		hours.add("12");
		hours.add("13");
		hours.add("14");
		hours.add("15");
		hours.add("16");
		hours.add("17");
		hours.add("18");
		hours.add("19");
		hours.add("20");
		hours.add("21");
		hours.add("22");
		hours.add("23");
		
		// 60 entries, "00" to "59", where position 0 is "00".
		minutes.add("00");
		minutes.add("01");
		minutes.add("02");
		minutes.add("03");
		minutes.add("04");
		minutes.add("05");
		minutes.add("06");
		minutes.add("07");
		minutes.add("08");
		minutes.add("09");
		minutes.add("10");
		minutes.add("11");
		minutes.add("12");
		minutes.add("13");
		minutes.add("14");
		minutes.add("15");
		minutes.add("16");
		minutes.add("17");
		minutes.add("18");
		minutes.add("19");
		minutes.add("20");
		minutes.add("21");
		minutes.add("22");
		minutes.add("23");
		minutes.add("24");
		minutes.add("25");
		minutes.add("26");
		minutes.add("27");
		minutes.add("28");
		minutes.add("29");
		minutes.add("30");
		minutes.add("31");
		minutes.add("32");
		minutes.add("33");
		minutes.add("34");
		minutes.add("35");
		minutes.add("36");
		minutes.add("37");
		minutes.add("38");
		minutes.add("39");
		minutes.add("40");
		minutes.add("41");
		minutes.add("42");
		minutes.add("43");
		minutes.add("44");
		minutes.add("45");
		minutes.add("46");
		minutes.add("47");
		minutes.add("48");
		minutes.add("49");
		minutes.add("50");
		minutes.add("51");
		minutes.add("52");
		minutes.add("53");
		minutes.add("54");
		minutes.add("55");
		minutes.add("56");
		minutes.add("57");
		minutes.add("58");
		minutes.add("59");

	}

	/**
	 * Returns the hour's position, or 23 when it is missing, resetting selectedHour to the same
	 * "23" so the wheel and the stored value agree.
	 */
	public int hourIndex(String key) {
		int i = 0;
		int msize = hours.size();
		while (i < msize) {
			if (key.equals(hours.get(i))) {
				return i;
			}
			i++;
		}
		selectedHour = "23";
		return 23;
	}

	/**
	 * Null or empty arguments leave that part unchanged.
	 */
	public void setSelectedTime(String hour, String minute) {
		if (hour != null && hour.length() > 0) {
			selectedHour = hour;
		}
		if (minute!=null && minute.length() > 0) {
			selectedMinute = minute;
		}
	}
	
	/* This method is a hack which allows us to dynamically change the size of
	 * the current item.
	 */
	public void highlightItem(String itemText, TimeWheelAdapter adapter){
		
	    // Sets the created item whose text equals itemText to 24sp and all others to 14sp. Hour
	    // and minute texts overlap, so each wheel passes its own adapter and only its own views
	    // are resized.
	    ArrayList<View> arrayList = adapter.getTextViews();
	    int size =         arrayList.size();
	    TextView currentItem;
	    for (int i = 0; i < size; i++) {
	      currentItem = (TextView) arrayList.get(i);
	      if (itemText.equals(currentItem.getText().toString())) {
	         currentItem.setTextSize(24);
	      } else {
	           currentItem.setTextSize(14);
	      }
	    }
	} 
	
	/**
	 * Listener
	 */
	public interface OnTimeSelectedListener {
		/**
		 * Gets the zero-padded hour and minute strings as they stood when confirm was pressed.
		 */
		void onClick(String selectedHour, String selectedMinute);

	}
	
	public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
		this.listener = listener;
	}

	// =========================================================
	// Wheel adapter
	// =========================================================
	private class TimeWheelAdapter extends com.yaohao.wheelview.adapters.AbstractWheelTextAdapter {

		ArrayList<String> list;

		protected TimeWheelAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			// Uses the same item_birth_year layout and tempValue text view as the profile wheel's
			// adapter.
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view =  super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Backed by the hours or minutes list given at construction.
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
	}

	/**
	 * Returns the position of key in minutes. When key is missing, it returns 0 and resets
	 * selectedMinute to "00" so the stored value matches the wheel; for example, "05" returns 5
	 * while "5" falls back to 0.
	 */
	public int minuteIndex(String key) {
		int i = 0;
		int msize = minutes.size();
		while (i < msize) {
			if (key.equals(minutes.get(i))) {
				return i;
			}
			i++;
		}
		selectedMinute = "00";
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_myinfo_cancel:

			dismiss();
			break;
		case R.id.btn_myinfo_sure:
			// When no listener is set, confirm acts the same as cancel.
			if (listener != null)
				listener.onClick(selectedHour, selectedMinute);

			dismiss();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time);
		// The lists must be filled before setupWheels, because the index lookups and adapters read
		// them.
		populateLists();
		setupWheels();

	}
}
