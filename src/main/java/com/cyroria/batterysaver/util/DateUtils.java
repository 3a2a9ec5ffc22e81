/*
 * Formats dates and epoch milliseconds into fixed-pattern strings with a new SimpleDateFormat per
 * call, using the default locale and time zone, and maps a date to an English weekday name.
 */
package com.cyroria.batterysaver.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * 返回时间（时:分）
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getChangeTimeFormat(Date date){
		// Because each call builds its own formatter, concurrent callers share no formatter state.
		SimpleDateFormat  sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getDateString(){
		SimpleDateFormat local_sdf = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

		long system_cur_time = System.currentTimeMillis();
		// format accepts the long as a Number and reads it as milliseconds since the epoch.
		return  local_sdf.format(system_cur_time);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateString(long date){
		SimpleDateFormat local_sdf = new SimpleDateFormat("yyyy MM dd HH:mm");
		return  local_sdf.format(date);
	}

	/**
	 * 返回时间（时:分:秒 ）
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(){
		SimpleDateFormat local_sdf = new SimpleDateFormat("HH:mm:ss");
		long system_cur_time = System.currentTimeMillis();
		return local_sdf.format(system_cur_time);

	}
	

	/**
	 * 返回月 (yyyy-MM)
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getMonthFormat(Date date){
		// A null date returns null instead of reaching the formatter.
		if(date != null && !"".equals(date)){
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM");
			return sdf.format(date);
		}else {
			return null;
		}
		
	}
	
	/**
	 * 返回 天（yyyy-MM-dd）
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getChangeDateFormat(Date date){
		if(date != null && !"".equals(date)){
			SimpleDateFormat adf=new SimpleDateFormat("yyyy-MM-dd");  
			return adf.format(date);
		}else {
			return null;
		}
		
	}
	
	/**
	 * 传递日期返回星期几
	 */
	public static String getChangeWeekFormat(Date date){
		// There is no null guard here, unlike the month and day formatters.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int d = calendar.get(Calendar.DAY_OF_WEEK);
		String result = "";
		// Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, so a value of 4 yields
		// "Wednesday", and any other value leaves the empty string.
		switch (d) {
			case 1:
				result = "Sunday";
		        break;
			case 2:
				result = "Monday";
			break;
			case 3:
				result = "Tuesday";
			break;
			
			case 4:
				result = "Wednesday";
			break;
			
			case 5:
				result = "Thursday";
			break;
			
			case 6:
				result = "Friday";
			break;
			
			case 7:
				result = "Saturday";
			break;
			default:
			break;
	    }
		return result;
	}

}
