/*
 * Shows a month calendar of stored charge records along with monthly totals. onCreate wires the
 * views, creates the database manager and sets a DateSelectorAdapter for the month that is index
 * months away from today. The arrow buttons and the month label change that index, swap in a new
 * adapter and recount the totals. Each grid cell reads every ChargeHistory record, keeps the
 * records that started on its day in the shared chargelist, and marks the cell by getStatus.
 * Tapping a cell with records opens a dialog listing that day's records.
 */
package com.cyroria.batterysaver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.chargehistory.DateUtil;
import com.cyroria.batterysaver.dialog.ChargeHistoryDialog;
import com.cyroria.batterysaver.entity.ChargeHistory;
import com.cyroria.batterysaver.util.DateUtils;
import com.cyroria.batterysaver.util.DensityUtil;
import com.cyroria.batterysaver.view.ToastFull;
import com.cyroria.batterysaver.view.ToastNormal;
import com.cyroria.batterysaver.view.ToastOver;
import com.dbhelper.core.DbManager;
import com.dbhelper.core.exception.DbException;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ChargeHistoryActivity extends Activity implements View.OnClickListener {

	private LImageButton imv_left,imv_right;
	private LImageButton lb_back;
	private TextView tv_full,tv_normal,tv_overcharge,tv_date;
	private GridView gridView;
	/** 跳转的月份 */
	private int index = 0;
	private DateSelectorAdapter mAdapter;
	private LinearLayout ll_full_charge,ll_normal_charge,ll_over_charge;
	private ChargeHistoryDialog charge_history_dialog;
	/**
	 * Scratch list shared by getView calls: each call clears it and refills it with its own cell's
	 * records, so its contents hold only within the call that filled it.
	 */
	private List<ChargeHistory> chargelist = new ArrayList<ChargeHistory>();
	/**
	 * Every query here reads the whole ChargeHistory table and filters it in memory.
	 */
	private DbManager db;
	/**
	 * Page name passed to the analytics agent on resume and pause, so the start and end calls pair
	 * up.
	 */
	private String mPageName = "ChargeHistoryActivity";
	
	/**
	 * Returns the records that started on the given day, using the month numbering that
	 * DateUtils.getChangeDateFormat produces. A cell click passes those parsed values straight
	 * back. A database error is printed and yields an empty list.
	 */
	private List<ChargeHistory> getChargeCount(int year,int month,int day) {
		List<ChargeHistory> histories = new ArrayList<ChargeHistory>();
		// collect the charge records that started on the given day
		try {
			List<ChargeHistory> list = db.findAll(ChargeHistory.class);
			if (list != null && list.size() != 0) {
				
				for (int i = 0; i < list.size(); i++) {
					// The start time is stored as text and parsed to milliseconds for Date;
					// non-numeric text throws NumberFormatException, which is not caught here.
					long time = Long.valueOf(list.get(i).getStartTime());
                    String date = DateUtils.getChangeDateFormat(new Date(time));
					String[] s = date.split("-");
					int y = Integer.parseInt(s[0]);
					int m = Integer.parseInt(s[1]);
					int d = Integer.parseInt(s[2]);
					if (y == year && m == month && day == d) {				
						histories.add(list.get(i));
					}
				}
				
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return histories;
	}
	
	/**
	 * Sorts the month's records into three disjoint counts: overcharge when isMore9hours is set,
	 * full when isLow20 and isHeight95 are both set without isMore9hours, and normal otherwise.
	 * Records A (both flags), B (isMore9hours) and C (isLow20 only) give full 1, overcharge 1 and
	 * normal 1. Full and overcharge are written to their labels here; normal is returned.
	 */
	private int getChargeMonthCount(int year,int month) {
		int normal = 0,overcharge = 0,full = 0;
		try {
			List<ChargeHistory> list = db.findAll(ChargeHistory.class);
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					long time = Long.valueOf(list.get(i).getStartTime());
                    String date = DateUtils.getChangeDateFormat(new Date(time));
					String[] s = date.split("-");
					int y = Integer.parseInt(s[0]);
					int m = Integer.parseInt(s[1]);
					if (y == year && m == month) {
						if (!list.get(i).isMore9hours()) {
							// The empty branch keeps records with both flags out of normal,
							// because they are counted as full below.
							if (list.get(i).isLow20() && list.get(i).isHeight95()) {
								
							}else {
								normal++;
							}
						}
					}
					if (y == year && m == month) {
						if (list.get(i).isMore9hours()) {
							overcharge++;
						}
					}
					if (y == year && m == month) {
						if (list.get(i).isLow20() && list.get(i).isHeight95() && !list.get(i).isMore9hours()) {
							full++;
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// After a database error the counts stay zero, so the labels show 0.
		tv_full.setText(String.valueOf(full));
		
		tv_overcharge.setText(String.valueOf(overcharge));
		return normal;
		
	}
	/**
	 * Expects year then month separated by '-'. The month is compared directly with each record's
	 * parsed month, so both must use the same numbering.
	 */
	private void getTotalCount(String date) {
		String[] c = date.split("-");
		int normalCount = getChargeMonthCount(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
		tv_normal.setText(String.valueOf(normalCount));
	}
	
	/**
	 * Builds a new dialog on each call and keeps it in charge_history_dialog so the OK handler can
	 * dismiss it.
	 */
	private void showDayChargeDetail(List<ChargeHistory> chrgelist) {
		charge_history_dialog = new ChargeHistoryDialog(this, R.style.CustomDialog4, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_ok:
					charge_history_dialog.dismiss();
					break;

				default:
					break;
				}
			}
		},chrgelist);
		charge_history_dialog.show();
		
	}

	/**
	 * Reduces a day's records to one marker: 2 as soon as any record has isMore9hours, else 1 if
	 * any has both isLow20 and isHeight95, else 0. An empty list gives 0. For [both flags, plain]
	 * the result is 1; for [both flags, isMore9hours] the loop stops at the second record with 2.
	 */
	public int getStatus(List<ChargeHistory> list) {
		int i = 0;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).isLow20() && list.get(j).isHeight95()) {
				i = 1;
			}
			if (list.get(j).isMore9hours()) {
				i= 2;
				break;
			}
		}
		return i;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_charge_history_back:
			ChargeHistoryActivity.this.finish();
			break;
			
		case R.id.ll_full_charge:
			ToastFull.makeText(this, "", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_normal_charge:
			ToastNormal.makeText(this,"", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_over_charge:
			ToastOver.makeText(this,"", Toast.LENGTH_SHORT).show();
			break;

		case R.id.left_img:
			// Each move builds a fresh adapter for the new offset rather than updating mAdapter,
			// then recounts the totals for the same month.
			index--;
			tv_date.setText(DateUtil.getMonth(index));
			gridView.setAdapter(new DateSelectorAdapter(
					this.getApplicationContext(), index));
			getTotalCount(DateUtil.getMonth(index));
			break;

		case R.id.right_img:
			index++;
			tv_date.setText(DateUtil.getMonth(index));
			gridView.setAdapter(new DateSelectorAdapter(
					this.getApplicationContext(), index));
			getTotalCount(DateUtil.getMonth(index));
			break;

		case R.id.tv_month:
			// Returns to today's month, the only offset for which the adapter records today's date
			// for highlighting.
			index = 0;
			tv_date.setText(DateUtil.getMonth(index));
			gridView.setAdapter(new DateSelectorAdapter(
					this.getApplicationContext(),0));
			getTotalCount(DateUtil.getMonth(0));
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_history);
		imv_left = (LImageButton) findViewById(R.id.left_img);
		imv_right = (LImageButton) findViewById(R.id.right_img);
		imv_left.setOnClickListener(this);
		imv_right.setOnClickListener(this);
		tv_full = (TextView) findViewById(R.id.tv_full);
		tv_normal = (TextView) findViewById(R.id.tv_normal);
		tv_overcharge = (TextView) findViewById(R.id.tv_overcharge);
		gridView = (GridView) findViewById(R.id.gridview);
		tv_date = (TextView) findViewById(R.id.tv_month);
		tv_date.setOnClickListener(this);
		tv_date.setText(DateUtil.getMonth(index));
		
		lb_back = (LImageButton) findViewById(R.id.iv_charge_history_back);
		lb_back.setOnClickListener(this);
		
		ll_full_charge = (LinearLayout) findViewById(R.id.ll_full_charge);
		ll_normal_charge = (LinearLayout) findViewById(R.id.ll_normal_charge);
		ll_over_charge = (LinearLayout) findViewById(R.id.ll_over_charge);
		ll_full_charge.setOnClickListener(this);
		ll_normal_charge.setOnClickListener(this);
		ll_over_charge.setOnClickListener(this);
		mAdapter = new DateSelectorAdapter(this.getApplicationContext(),
				index);
		gridView.setAdapter(mAdapter);
		// getView reads db, so db must be assigned before the grid first lays out its cells;
		// layout happens after onCreate returns.
		db = DbManager.create(this);
		getTotalCount(DateUtil.getMonth(index));
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Sunday-first grid for one month, padded with days of the neighbouring months to fill whole
	 * weeks; getView hides those padding cells.
	 */
	class DateSelectorAdapter extends BaseAdapter {
		private Context context = null;
		private Resources resources;
		private String[] data;
		// displayed year
		private int year = 0;
		// displayed month, zero-based
		private int month = 0;
		// today's year
		private int currentyear = 0;
		// today's month, zero-based
		private int currentmonth = 0;
		// today's day of month
		private int currentday = 0;
		/**
		 * Sized by getContentLength before bindCalendar fills it; the adapter serves data, which
		 * is a copy of it.
		 */
		private String[] content;

		public DateSelectorAdapter(Context context, int month) {
			this.context = context;
			resources = context.getResources();
			// The month argument is an offset in months from today, not a month number.
			monthChanged(month);
		}

		/** Fills the cells with "year-month-day" strings, padded to whole weeks */
		private void bindCalendar() {
			GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
			// Steps back DAY_OF_WEEK - 1 days to the Sunday that starts the first week: a month
			// beginning on a Wednesday (4) starts the grid three days earlier.
			calendar.add(Calendar.DATE,
					(calendar.get(Calendar.DAY_OF_WEEK) - 1) * -1);
			int i = 0;
			// Comparing the year first lets the leading days of a previous year pass, and stops at
			// a following January when December is shown.
			while ((calendar.get(Calendar.YEAR) < year)
					|| ((calendar.get(Calendar.YEAR) == year) && calendar.get(Calendar.MONTH) <= month)) {
				content[i] = calendar.get(Calendar.YEAR) + "-"
						+ calendar.get(Calendar.MONTH) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
				calendar.add(Calendar.DATE, 1);
				i++;
			}
			int nextDay = calendar.get(Calendar.DAY_OF_WEEK);
			// Pads forward to the next Sunday. nextDay counts up in step with the calendar and
			// stops after SATURDAY, so nothing is added when the next month starts on a Sunday.
			while (nextDay != Calendar.SUNDAY && nextDay <= Calendar.SATURDAY) {
				content[i] = calendar.get(Calendar.YEAR) + "-"
						+ calendar.get(Calendar.MONTH) + "-"
						+ calendar.get(Calendar.DAY_OF_MONTH);
				calendar.add(Calendar.DATE, 1);
				nextDay++;
				i++;
			}
			data = new String[content.length];
			System.arraycopy(content, 0, data, 0, content.length);

		}

		/** Number of grid cells: days of the month plus padding before the first and after the last day */
		private int getContentLength() {
			GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
			int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			calendar.set(Calendar.DAY_OF_MONTH, maxDate);
			// lack counts the days from the last day up to Saturday. A 30-day month starting on a
			// Wednesday gives weekDay 3, a Thursday (5) as the last day, lack 2 and 35 in total.
			// bindCalendar writes exactly this many cells, so both methods must follow the same
			// Sunday-first rule.
			int lack = 7 - calendar.get(Calendar.DAY_OF_WEEK);
			return maxDate + weekDay + lack;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated for every position instead of reusing convertView, and every
			// call queries the whole table again.
			View cell = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);
			cell.setLayoutParams(
					new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40)));
			TextView tv_day = (TextView) cell.findViewById(R.id.grid_item_tv);
			TextView tv_tip = (TextView) cell.findViewById(R.id.grid_item_tip);
			
			TextView tv_tip_blue = (TextView) cell.findViewById(R.id.grid_item_tip_blue);

			TextView tv_tip_red = (TextView) cell.findViewById(R.id.grid_item_tip_red);
			tv_day.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.GONE);

			// cell text is "year-month-day" with a zero-based month
			final String[] s = data[position].split("-");
			if (s.length == 3) {
				final int intYear = Integer.parseInt(s[0]);
				final int intMonth = Integer.parseInt(s[1]);
				final int intDay = Integer.parseInt(s[2]);
				try {
					List<ChargeHistory> list = db.findAll(ChargeHistory.class);
					// Clears the shared list so that it holds only this cell's records.
					if (chargelist.size() != 0) {
						chargelist.removeAll(chargelist);
					}
					if (list != null && list.size() != 0) {
						for (int i = 0; i < list.size(); i++) {
							long time = Long.valueOf(list.get(i).getStartTime());
                            String date = DateUtils.getChangeDateFormat(new Date(time));
							String[] c = date.split("-");
							final int y = Integer.parseInt(c[0]);
							final int m = Integer.parseInt(c[1]);
							final int d = Integer.parseInt(c[2]);
							// Cell months are zero-based and record months are compared one
							// higher, so a cell ending in -0-15 matches a record parsed as month
							// 1, day 15.
							if (intYear == y && (intMonth + 1) == m && intDay == d) {
								chargelist.add(list.get(i));
								// A listener is set for each matching record, and the last one set
								// stays. Every listener queries the same day again, so the dialog
								// gets all of that day's records.
								cell.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										showDayChargeDetail(getChargeCount(y, m, d));
									}
								});
							}
						}
					}
					
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Cells from the previous or next month get text but are hidden.
				if (intYear < year || intYear == year && intMonth < month) {
					tv_day.setText(String.valueOf(intDay));
					tv_day.setTextColor(0xFF808080);
					tv_day.setClickable(false);
					tv_day.setVisibility(View.GONE);
					tv_tip.setVisibility(View.GONE);
				} else if (intYear > year || intYear == year && intMonth > month) {
					tv_day.setText(String.valueOf(intDay));
					tv_day.setTextColor(0xFF808080);
					tv_day.setClickable(false);
					tv_day.setVisibility(View.GONE);
					tv_tip.setVisibility(View.GONE);
				} else {
					// The fields for today's date are set only for offset 0 and stay 0 otherwise,
					// so other months never highlight a day.
					if (intYear == currentyear && intMonth == currentmonth && intDay == currentday) {
						tv_day.setText((String.valueOf(intDay)));
						tv_day.setTextColor(context.getResources().getColor(R.color.red));
					} else {
						tv_day.setText((String.valueOf(intDay)));
					}
					// The marker reflects the records collected above for this cell only.
					if (chargelist != null && chargelist.size() != 0) {
						int status = getStatus(chargelist);
						if (status == 0) {
							tv_tip.setVisibility(View.VISIBLE);
						}
						if (status == 1) {
							tv_tip_blue.setVisibility(View.VISIBLE);
						}
						if (status == 2) {
							tv_tip_red.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			return cell;
		}
        /**
         * Recomputes year and month from today's date plus byMonth, then resizes and refills the
         * cells.
         */
        public void monthChanged(int byMonth) {
            GregorianCalendar calendar = new GregorianCalendar();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            if (byMonth == 0) {
                currentyear = year;
                currentmonth = month;
                currentday = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // shift by the requested number of months, carrying into the year
            month = month + byMonth;
            if (month < 0) {
                // If today's month is 2 and byMonth is -5, month becomes -3; one pass adds 12 to
                // give 9 and steps the year back by one.
                while (month < 0) {
                    month = month + 12;
                    year--;
                }
            } else if (month >= 12) {
                while (month >= 12) {
                    month = month - 12;
                    year++;
                }
            }
            // The array length must equal the number of cells bindCalendar writes, or the fill
            // runs past the end or leaves null cells.
            content = new String[getContentLength()];
            bindCalendar();
        }
	}
}
