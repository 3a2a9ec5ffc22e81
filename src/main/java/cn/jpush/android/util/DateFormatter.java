/*
 * Returns the current local time as text, using a date pattern that the static initializer sets up
 * once from a masked string. A new SimpleDateFormat is built on each call, so callers on different
 * threads never share one formatter, which that class would not allow. The public currentTime
 * field is set in the same initializer and is not read anywhere in this class.
 */
package cn.jpush.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

        public static String formatNow() {
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                return sdf.format(new Date());
        }

        /**
         * Set once in the static block below and used as the SimpleDateFormat pattern on every
         * call to formatNow.
         */
        private static final String datePattern;

        static {
                datePattern = decode("");
                currentTime = decode("");
        }

        // Strings are stored XOR-masked with a five-value key
        private static String decode(String value) {
                // Each character at position k is XORed with the key picked by k mod 5, so the
                // five keys repeat along the string; for example, position 7 takes the case 2 key.
                // The result is interned, so equal decoded strings share one instance.
                char[] ac = value.toCharArray();
                int k = 0;
                do {
                        int key;
                        switch (k % 5) {
                                case 0:
                                        key = 116;
                                        break;
                                case 1:
                                        key = 117;
                                        break;
                                case 2:
                                        key = 41;
                                        break;
                                case 3:
                                        key = 122;
                                        break;
                                default:
                                        key = 59;
                                        break;
                        }
                        ac[k] = (char) (key ^ ac[k]);
                        k++;
                } while (k < ac.length);
                return new String(ac).intern();
        }

        public static String currentTime;

}
