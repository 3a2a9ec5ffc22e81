/*
 * Reads text streams into trimmed, non-blank lines, writes strings or byte arrays to files, and
 * deletes files or whole directory trees. The string writer encodes with the charset named by
 * a[0], and readLines decodes with the same entry, so lines written by one come back through the
 * other. The byte writer first has StorageHelper create its external directories, so every call to
 * it touches external storage before writing.
 */
package cn.jpush.android.b;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileHelper {
    private static final String[] a;

    /**
     * Whitespace around each line is trimmed and blank lines are dropped, so the text "  x \n\n y"
     * yields [x, y]. Any exception, including an unknown charset name in a[0], returns the lines
     * gathered so far instead of throwing.
     */
    public static ArrayList<String> readLines(InputStream inputStream) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, a[0]);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 2048);
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    String trimmed = line.trim();
                    if (!"".equals(trimmed)) {
                        arrayList.add(trimmed);
                    }
                } else {
                    inputStreamReader.close();
                    bufferedReader.close();
                    return arrayList;
                }
            }
        } catch (Exception e) {
            e.getMessage();
            Logger.f();
            return arrayList;
        }
    }

    /**
     * Works depth-first: each child is emptied by the recursive call before it is deleted, and the
     * given path goes last. A missing path does nothing, and delete results are ignored.
     */
    public static void deleteRecursively(String str) {
        File file = new File(str);
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child.getAbsolutePath());
                    child.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * A null context throws before any other check, even though the context is not read
     * afterwards. Returns false for an empty path, empty content or an IOException. Any existing
     * content is replaced, because the stream is opened without append.
     */
    public static boolean writeFile(String path, String content, Context context) {
        if (context == null) {
            throw new IllegalArgumentException(a[3]);
        }
        new StringBuffer(a[2]).append(path).append(a[1]).append(content).toString();
        Logger.b();
        if (!TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(content.getBytes(a[0]));
                    fileOutputStream.flush();
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
                return true;
            } catch (IOException e) {
                Logger.h();
            }
        }
        return false;
    }

    /**
     * Unlike the string overload, IOException goes to the caller. The path is checked first, so an
     * empty path returns false before data.length is read.
     */
    public static boolean writeFile(String path, byte[] data, Context context) throws IOException {
        boolean written = false;
        // Runs before the argument checks, so directories are made even when nothing ends up
        // written.
        StorageHelper.makeExternalDirs(context);
        if (!(TextUtils.isEmpty(path) || data.length <= 0)) {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.flush();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            written = true;
        }
        return written;
    }

    public static String b(String str) {
        if (!Strings.isEmpty(str)) {
            int index = str.lastIndexOf("");
            int length = str.length();
            if (index > 0 && index + 1 != length) {
                return str.substring(index, str.length());
            }
        }
        return "";
    }

    public static String c(String str) {
        if (Strings.isEmpty(str)) {
            return "";
        }
        return str.substring(str.lastIndexOf("") + 1, str.length());
    }

    static {
        // Decodes the string table by XOR with a repeating five-value key.
        int[] keys = {19, 106, 10, 9, 17};
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (keys[pos % 5] ^ chars[pos]);
            }
            // Entries are read by index: a[0] is the charset for reading and writing, and a[1] to
            // a[3] feed the messages built in writeFile.
            decoded[index] = new String(chars).intern();
        }
        a = decoded;
    }
}
