/*
 * Reads and writes big-endian integers, strings and zlib-compressed strings at given offsets
 * inside byte arrays. Each read copies the requested slice into a fresh buffer from newZeroBytes
 * and then converts it. String decoding in inflate and readString shares charsetName, which the
 * static initializer sets once at class load. Read failures log and return an empty string, while
 * write failures return null instead of the target array.
 */
package cn.jpush.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ByteUtil
{
	/**
	 * Charset used to turn bytes into text in inflate and readString; writeString does not use it.
	 */
	private static final String charsetName;

	static {
		// XOR-decode the charset name with a repeating five-value key
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			// The key repeats every five characters, so position 7 uses the same key as position
			// 2.
			switch (index % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 36;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
			index++;
		} while (index < chars.length);
		charsetName = new String(chars).intern();
	}

	/**
	 * Returns an empty string for null or empty input and for any decompression or decoding
	 * failure, so callers cannot tell bad data from empty data.
	 */
	private static String inflate(byte[] compressed)
	{
		String str;
		if ((compressed == null) || (compressed.length == 0)) {
			str = "";
			return str;
		}
		Inflater inflater = new Inflater();
		inflater.reset();
		inflater.setInput(compressed);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// A zero count while the inflater still wants input or a preset dictionary means
				// the data is truncated; without this throw, finished() would stay false and the
				// loop would never end.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new DataFormatException();
				output.write(buffer, 0, count);
			}
			byte[] data = output.toByteArray();
			str = new String(data, charsetName);
		} catch (Exception e) {
			Logger.logError();
			str = "";
		} finally {
			// Runs on every path so the native zlib memory held by the Inflater is released.
			inflater.end();
			try {
				output.close();
			} catch (IOException e) {
				Logger.logError();
				str = "";
			}
		}
		return str;
	}

	/**
	 * The copy is outside any try, so a slice running past the end of source throws here instead
	 * of returning an empty string.
	 */
	public static String readInflatedString(byte[] source, int offset, int length) {
		byte[] buffer = newZeroBytes(length);
		System.arraycopy(source, offset, buffer, 0, buffer.length);
		return inflate(buffer);
	}

	/**
	 * Big-endian: 0x01020304 becomes {1, 2, 3, 4}, because i = 0 shifts right by 24.
	 */
	private static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = ((byte) (value >>> (bytes.length - 1 - i) * 8 & 0xFF));
		}
		return bytes;
	}

	/**
	 * Keeps the two low-order bytes, so 0x12345 gives {0x23, 0x45}; the second argument is never
	 * read.
	 */
	public static byte[] intToShortBytes(int value, int unused) {
		byte[] fullBytes = intToBytes(value);
		byte[] result = new byte[2];
		int srcPos = fullBytes.length - 2;
		int destPos;
		int count;
		if (2 > fullBytes.length) {
			int padding = 2 - fullBytes.length;
			count = fullBytes.length;
			destPos = padding;
			srcPos = 0;
			System.arraycopy(fullBytes, srcPos, result, destPos, count);
			return result;
		}
		destPos = 0;
		count = 2;
		System.arraycopy(fullBytes, srcPos, result, destPos, count);
		return result;
	}

	/**
	 * Encodes with the platform default charset rather than charsetName; a null value or a write
	 * past the end returns null without logging.
	 */
	public static byte[] writeString(byte[] target, String value, int offset) {
		try {
			byte[] bytes = value.getBytes();
			System.arraycopy(bytes, 0, target, offset, bytes.length);
		} catch (Exception e) {
			target = null;
		}
		return target;
	}

	/**
	 * The value is read big-endian and then cast to int, so slices longer than four bytes keep
	 * only the low 32 bits; length 0 makes bytesToLong index position -1 and throw.
	 */
	public static int readInt(byte[] source, int offset, int length) {
		byte[] buffer = newZeroBytes(length);
		System.arraycopy(source, offset, buffer, 0, buffer.length);
		return (int) bytesToLong(buffer);
	}

	/**
	 * Reads big-endian, so {0x01, 0x02} gives (1 << 8) + 2 = 258.
	 */
	private static final long bytesToLong(byte[] bytes) {
		long l = 0L;
		for (int i = 0; i < bytes.length - 1; ++i) {
			l += (bytes[i] & 0xFFL) << (bytes.length - 1 - i) * 8;
		}
		return (l + (bytes[(bytes.length - 1)] & 0xFFL));
	}

	private static byte[] newZeroBytes(int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = 0;
		}
		return bytes;
	}

	/**
	 * Same as readInt but without the int cast, so up to eight bytes are kept.
	 */
	public static long readLong(byte[] source, int offset, int length) {
		byte[] buffer = newZeroBytes(length);
		System.arraycopy(source, offset, buffer, 0, buffer.length);
		return bytesToLong(buffer);
	}

	/**
	 * Unlike readInt, the copy is inside the try, so an out-of-range slice is logged and gives an
	 * empty string.
	 */
	public static String readString(byte[] source, int offset, int length) {
		String str;
		try {
			byte[] buffer = newZeroBytes(length);
			System.arraycopy(source, offset, buffer, 0, buffer.length);
			str = new String(buffer, charsetName);
		} catch (Exception e) {
			Logger.logError();
			str = "";
		}
		return str;
	}

	/**
	 * Writes exactly four big-endian bytes into target in place; on failure it logs and returns
	 * null.
	 */
	public static byte[] writeInt(byte[] target, int value, int offset) {
		try {
			byte[] bytes = intToBytes(value);
			System.arraycopy(bytes, 0, target, offset, 4);
		} catch (Exception e) {
			Logger.logError();
			target = null;
		}
		return target;
	}
}
