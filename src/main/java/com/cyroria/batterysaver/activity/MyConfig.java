/*
 * Rate-limits a large ad through static state shared by every caller.
 */
package com.cyroria.batterysaver.activity;

public class MyConfig {

	public static int big_ad_interval = 45000; //interval in millisecond
	public static long last_time_show_big_ad = 0 ;
	
	public static Boolean to_show_big_ad()
	{
		Boolean show_ad = false;
		if (last_time_show_big_ad == 0)
		{
			// The first call backdates by half the interval, so with 45000 the first true comes
			// after 22.5 seconds.
			last_time_show_big_ad = System.currentTimeMillis()-(big_ad_interval/2);
		}
		// A zero or negative interval keeps it from ever returning true.
		if (big_ad_interval > 0 && System.currentTimeMillis() - last_time_show_big_ad > big_ad_interval )
		{
			show_ad = true;
			last_time_show_big_ad = System.currentTimeMillis();
		}
				
		return show_ad;
	}
}
