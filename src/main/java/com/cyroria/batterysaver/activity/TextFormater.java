package com.cyroria.batterysaver.activity;

import java.text.DecimalFormat;

public class TextFormater {
	
	/**
	 * Each unit divides by its size with decimals kept: 1536 bytes gives "1.50KB". Sizes of 1 TB or
	 * more, and negative sizes, are never scaled.
	 */
	public static String dataSizeFormat(long size){ 
 		DecimalFormat df = new DecimalFormat("####.00"); 
		if (size < 1024) { 
			return size + "byte"; 
		} else if(size < 1048576 ) { 
			float temp = size / 1024f;
			return df.format(temp) + "KB"; 
		} else if(size < 1073741824) { 
			float temp = size / 1048576f; 
			return df.format(temp) + "MB"; 
		} else if( size < 1099511627776L) { 
			float temp = size / 1073741824f; 
			return df.format(temp) + "GB"; 
		}else {
			return "size : error"; 
		}
	}
	public static String getSizeFromKB(long size) {
		// Converts KB to bytes, for example 2048 KB becomes 2097152, which formats as "2.00MB".
		size = size << 10;
			return dataSizeFormat(size);
	}

}
