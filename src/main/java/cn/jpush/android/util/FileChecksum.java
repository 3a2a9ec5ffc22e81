/*
 * Checks a file against an expected hex digest. isValid calls digestHex, which calls computeDigest
 * to stream the file through a MessageDigest using the algorithm named by strings[4], then turns
 * the bytes into lowercase hex for an exact string comparison. A missing checksum counts as a
 * pass, while a missing or empty file, or a digest that could not be computed, counts as a fail.
 */
package cn.jpush.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/** 
 * 文件校验的工具类
 *
 */
public final class FileChecksum {
	/**
	 * Within this class, only strings[4], the MessageDigest algorithm name, is read.
	 */
	private static final String[] strings;

        static {
                strings = new String[] {
                        decode(""),
                        decode(""),
                        decode(""),
                        decode(""),
                        decode("")
                };
        }

        // Strings are stored XOR-masked with a five-value key
        private static String decode(String value) {
                char[] ac = value.toCharArray();
                int l = 0;
                do {
                        int key;
                        switch (l % 5) {
                                case 0:
                                        key = 21;
                                        break;
                                case 1:
                                        key = 14;
                                        break;
                                case 2:
                                        key = 119;
                                        break;
                                case 3:
                                        key = 18;
                                        break;
                                default:
                                        key = 10;
                                        break;
                        }
                        ac[l] = (char) (key ^ ac[l]);
                        l++;
                } while (l < ac.length);
                return new String(ac).intern();
        }

	/**
	 * 验证文件
	 * @param checksum 文件校验值
	 * @param file 文件
	 * @return 验证结果: true / false, 未提供校验值时为 true
	 */
	public static boolean isValid(String checksum, File file) {
        	boolean isValid = false;

        	Logger.debug();

        	// With no expected value, the file is not read at all and the check passes.
        	if (checksum == null || "".equals(checksum)) {
        		Logger.debug();
        		return true;
        	}

        	// Checked before hashing, so an absent or zero-length file fails without opening a
        	// stream.
        	if(!file.exists() || file.length() == 0) {
        		return isValid;
        	}

        	String hex = digestHex(file);

        	Logger.debug();

        	// digestHex returns an empty string when computeDigest returned null, so this is where
        	// read or close failures turn into a failed check.
        	if( hex == null || "".equals(hex) ) {
        		Logger.debug();
        		return isValid;
        	}

        	// The comparison is case-sensitive, and digestHex always produces lowercase, so an
        	// uppercase checksum never matches.
        	if (hex.equals(checksum)) {
        		isValid = true;
        		Logger.debug();
        	} else {
        		Logger.debug();
        	}

        	return isValid;
        }
        
        /**
         * Reads the file in 1024-byte chunks until read returns −1, feeding only the bytes
         * actually read into the digest. Any exception while opening, reading or looking up the
         * algorithm yields null, and a failure to close the stream also throws away a digest that
         * was already computed.
         */
        private static byte[] computeDigest(File file) {
        	FileInputStream fis = null;
        	byte[] result = null;
        	
        	try {
        		fis = new FileInputStream(file);
        		byte[] buffer = new byte[1024]; 
                MessageDigest digest = MessageDigest.getInstance(strings[4]);  
                //把文件信息读入  
                int hasRead;  
                do {  
                        hasRead = fis.read(buffer);  
                        if (hasRead > 0) {  
                                digest.update(buffer,0,hasRead);  
                        }  
                } while (hasRead != -1);
                
                result = digest.digest();
        	} catch (Exception ignore) {
        		Logger.warn();
        	} finally {
        	    	if (fis != null) {
        	    		try {
        	    			fis.close();
        				} catch (IOException e) {
        					Logger.warn();
        					result = null;
        				}
        	    	}
        	}
        	
        	return result;
        }
        
        private static String digestHex(File file) {
                byte[] bt = computeDigest(file);
        	// Stays empty when the digest is null or has no bytes, which isValid treats as a
        	// failure.
        	String ret = "";
        	if ( bt != null && bt.length > 0) {
        		for(int i = 0; i < bt.length; i++) {
        			// Adding 0x100 forces three hex digits, and substring(1) keeps the last two,
        			// giving a leading zero. For example, byte 0x0a gives 266 → "10a" → "0a", and
        			// byte −1 becomes 255 after & 0xff, then 511 → "1ff" → "ff".
        			ret += Integer.toString( ( bt[i] & 0xff ) + 0x100, 16).substring(1); 
        		}
        	}
        	
        	return ret;
        }
}
