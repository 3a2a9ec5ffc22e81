/*
 * Prefixes the input with a fixed string, decoded once at class load, and hands the result to the
 * inherited convert with an empty second argument.
 */
package cn.jpush.android.util;

public final class StringEncoder extends BaseCodec {
	/**
	 * Set once in the static block and then shared by every encode call.
	 */
	private static final String prefix;

	static {
		// XOR-decode the prefix with a repeating five-value key
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 50;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
			index++;
		} while (index < chars.length);
		prefix = new String(chars).intern();
	}

	/**
	 * Null input is concatenated as the text "null".
	 */
	public static String encode(String value) {
		return convert(prefix + value, "");
	}
}
