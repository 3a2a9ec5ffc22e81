/*
 * Lets the user pick one profile name from a scrolling wheel and hands the choice to a listener.
 * onCreate loads the name of each Profile record into modeNames, then builds the wheel with its
 * start position taken from selectedMode. For setSelectedMode to affect that position, it has to
 * be called before the dialog is first shown. Wheel movement overwrites selectedMode and resizes
 * the item texts. The confirm button passes selectedMode to OnBirthSelectedListener and dismisses,
 * while cancel only dismisses.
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
import java.util.List;

import vn.brilazo.obs.android.provider.Profile;

public class BirthDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button btnSure, btnCancel;
	private WheelView mode_wheel;
	private ArrayList<String> modeNames = new ArrayList<String>();
	private BirthWheelAdapter modeAdapter;
	/**
	 * Sentinel selection; modeIndex resets to it when the current name is not in the list.
	 */
	private String selectedMode = "mode_name_long";
	private List<Profile> records;
	private OnBirthSelectedListener listener;

	public BirthDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;

	}

	private void setupWheel() {
		btnSure = (Button) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (Button) findViewById(R.id.btn_myinfo_cancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mode_wheel = (WheelView) findViewById(R.id.wv_low);
		// The selection index is computed before the adapter is built, so populateModes must
		// already have run.
		modeAdapter = new BirthWheelAdapter(context, modeNames, modeIndex(selectedMode), 24, 14);
		mode_wheel.setVisibleItems(5);
		mode_wheel.setViewAdapter(modeAdapter);
		mode_wheel.setCurrentItem(modeIndex(selectedMode));
		// Fires on each position step, so selectedMode follows the centred item even while the
		// wheel is still scrolling.
		mode_wheel.addChangingListener(new com.yaohao.wheelview.OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The cast holds because getItemText builds a String by concatenation.
				String currentText = (String) modeAdapter.getItemText(wheel
						.getCurrentItem());
				selectedMode = currentText;
				highlightItem(currentText, modeAdapter);
			}
		});
		mode_wheel.addScrollingListener(new com.yaohao.wheelview.OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			// Re-applies the highlight once a fling settles; the selection itself was already
			// updated by the changing listener.
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) modeAdapter.getItemText(wheel
						.getCurrentItem());
				highlightItem(currentText, modeAdapter);
			}
		});
		
	}

	private void populateModes() {
		// Each call appends to modeNames without clearing it, so a second onCreate would duplicate
		// entries.
		records = Profile.queryAll(context.getContentResolver(), null, new String[]{});
		for (int i = 0; i < records.size(); i++) {
			modeNames.add(records.get(i).name);
		}
		
	}

	public void setSelectedMode(String mode) {
		// Null or empty input is ignored, keeping the previous or default selection.
		if (mode != null && mode.length() > 0) {
			selectedMode = mode;
		}
	}
	
	/* This method is a hack which allows us to dynamically change the size of
	 * the current item.
	 */
	public void highlightItem(String itemText, BirthWheelAdapter adapter){
		
	    // Walks the text views the adapter has created and sets the one whose text equals itemText
	    // to 24sp and the rest to 14sp, the same sizes passed to the adapter. If two profiles
	    // share a name, both are enlarged.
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
	public interface OnBirthSelectedListener {
		/**
		 * Receives the profile name that was selected when the confirm button was pressed.
		 */
		void onClick(String selectedMode);

	}
	
	public void setOnBirthSelectedListener(OnBirthSelectedListener listener) {
		this.listener = listener;
	}

	// =========================================================
	// Wheel adapter
	// =========================================================
	private class BirthWheelAdapter extends com.yaohao.wheelview.adapters.AbstractWheelTextAdapter {

		ArrayList<String> list;

		protected BirthWheelAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.list = list;
			// Tells the adapter which view inside item_birth_year receives each name.
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view =  super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Reads the shared modeNames list, so the count reflects everything populateModes has
			// added.
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenation turns a null entry into the text null instead of throwing.
			return list.get(index) + "";
		}
	}

	/**
	 * Returns the position of key; when it is not found, selectedMode falls back to
	 * "mode_name_long" and the wheel to that mode's position, so both show the same mode.
	 */
	public int modeIndex(String key) {
		int i = 0;
		int msize = modeNames.size();
		while (i < msize) {
			if (key.equals(modeNames.get(i))) {
				return i;
			}
			i++;
		}
		selectedMode = "mode_name_long";
		return modeNames.indexOf(selectedMode);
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
				listener.onClick(selectedMode);

			dismiss();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before setupWheel looks up the buttons and the wheel by id.
		setContentView(R.layout.dialog_myinfo_changebirth);
		populateModes();
		setupWheel();

	}
}
