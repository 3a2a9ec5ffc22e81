/*
 * Builds and creates the app's storage directories. While external storage is writable, most paths
 * sit under the external root inside a sub directory that getOrCreateSubDir picks once and saves
 * in the default SharedPreferences, so later calls reuse the same location. makeExternalDirs
 * creates the whole set, and b and c return two of its folders, calling it again when theirs is
 * missing. When external storage is not writable, getSubDir falls back to the base directory a
 * under the files dir and trims that directory as it grows. deleteMatchingFiles removes files-dir
 * entries whose names fully match the pattern b[0].
 */
package cn.jpush.android.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

public final class StorageHelper {
    public static final String a;
    private static final String[] b;

    /**
     * Uses mkdir, not mkdirs, so only the last level is created. That is enough only when str
     * names a single level below the files dir.
     */
    public static String getFilesSubDir(Context context, String str) {
        String path = new StringBuffer().append(context.getFilesDir()).append("").append(str).toString();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return new StringBuffer().append(path).append("").toString();
    }

    /**
     * Appends a separator whenever the last separator is not at index 0. For example
     * "/storage/emulated/0" becomes "/storage/emulated/0/", while "/sdcard", whose only separator
     * is at index 0, comes back unchanged.
     */
    private static String withSeparator(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.lastIndexOf(File.separator) != 0) {
            return new StringBuffer().append(str).append(File.separator).toString();
        }
        return str;
    }

    /**
     * Creates the saved sub directory, its b[1] and b[2] folders and a folder named after the
     * package. Each is made only when no directory is there yet, and mkdirs adds any missing
     * parents. The parts are joined as they are, without withSeparator.
     */
    public static void makeExternalDirs(Context context) {
        if (ExternalStorage.isWritable()) {
            String subDir = getOrCreateSubDir(context);
            File file = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(subDir).toString());
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            file = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(subDir).append(b[1]).toString());
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            file = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(subDir).append(b[2]).toString());
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            StringBuffer packagePath = new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(subDir).append(File.separator);
            file = new File(packagePath.append(context.getPackageName()).toString());
            if (!file.isDirectory()) {
                file.mkdirs();
                return;
            }
            return;
        }
        // Reached only when external storage is not writable, so nothing is created.
        Logger.f();
    }

    /**
     * The result reflects only the deletion of the given file itself, because results for children
     * are ignored. A missing file gives false. An exception in the loop, for example when list()
     * returns null, also gives false.
     */
    private static boolean deleteRecursively(File file) {
        boolean deleted = false;
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    deleted = file.delete();
                } else {
                    for (String childName : file.list()) {
                        File child = new File(file, childName);
                        if (child.isDirectory()) {
                            deleteRecursively(child);
                        } else {
                            child.delete();
                        }
                    }
                    deleted = file.delete();
                }
            }
        } catch (Exception e) {
            Logger.f();
            return deleted;
        }
        return deleted;
    }

    /**
     * Gives "" when external storage is not writable. Otherwise returns root, saved sub directory
     * and b[1], with a trailing separator. If the directory is missing, it recreates the full set
     * first.
     */
    public static String b(Context context) {
        if (!ExternalStorage.isWritable()) {
            return "";
        }
        String root = withSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        String dir = new StringBuffer().append(root).append(getOrCreateSubDir(context)).append(b[1]).toString();
        if (!new File(dir).isDirectory()) {
            makeExternalDirs(context);
        }
        return new StringBuffer().append(dir).append(File.separator).toString();
    }

    public static String getSubDir(Context context, String str) {
        String dir;
        if (ExternalStorage.isWritable()) {
            // Joins b[3] directly and does not use the saved sub directory.
            dir = new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(b[3]).append(context.getPackageName()).append(File.separator).append(str).append(File.separator).toString();
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            File baseDirFile = new File(new StringBuffer().append(context.getFilesDir()).append(a).toString());
            if (baseDirFile.exists() && baseDirFile.isDirectory()) {
                File[] listFiles = baseDirFile.listFiles();
                // Keeps the number of entries bounded by removing the last one after sorting.
                if (listFiles.length > 10) {
                    // Only one entry is removed per call, so a directory with 13 entries drops to
                    // 12. The count is taken before the new directory is made.
                    Arrays.sort(listFiles, new FileAgeComparator());
                    deleteRecursively(listFiles[listFiles.length - 1]);
                }
            }
            String path = new StringBuffer().append(context.getFilesDir()).append(a).append(str).toString();
            baseDirFile = new File(path);
            if (!baseDirFile.exists()) {
                baseDirFile.mkdirs();
            }
            dir = new StringBuffer().append(path).append("").toString();
        }
        return dir;
    }

    /**
     * Same as b(Context) but for the b[2] folder, and the result gets no trailing separator.
     */
    public static String c(Context context) {
        if (!ExternalStorage.isWritable()) {
            return "";
        }
        String root = withSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
        String dir = new StringBuffer().append(root).append(getOrCreateSubDir(context)).append(b[2]).toString();
        if (!new File(dir).isDirectory()) {
            makeExternalDirs(context);
        }
        return new StringBuffer().append(dir).append("").toString();
    }

    /**
     * The pattern is compiled again for each entry. Entries with empty names are skipped, and
     * FileHelper.deleteRecursively removes a match whether it is a file or a directory.
     */
    public static void deleteMatchingFiles(Context context) {
        File[] listFiles = context.getFilesDir().listFiles();
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            File file = listFiles[i];
            String name = file.getName();
            if ((TextUtils.isEmpty(name) ? false : Pattern.compile(b[0]).matcher(name).matches())) {
                FileHelper.deleteRecursively(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the sub directory stored in the default preferences, choosing and storing one
     * when none is saved yet.
     */
    private static String getOrCreateSubDir(Context context) {
        StringBuffer stringBuffer;
        String subDir;
        String str = "";
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String saved = defaultSharedPreferences.getString(b[5], str);
        if (TextUtils.isEmpty(saved)) {
            // Picks the directory under external root plus b[3]. If it already holds directories,
            // the middle one in listFiles order at size/2 is reused: 5 gives index 2, and 4 also
            // gives index 2.
            File file = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(b[3]).toString());
            if (file.exists()) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (File child : file.listFiles()) {
                    if (child.isDirectory()) {
                        arrayList.add(child.getName());
                        new StringBuffer(b[4]).append(child.getName()).toString();
                        Logger.b();
                    }
                }
                int size = arrayList.size();
                if (size > 0) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(b[3]);
                    stringBuffer.append(arrayList.get(size / 2));
                    subDir = stringBuffer.toString();
                } else {
                    // With no directories to reuse, the name becomes b[3] plus the first five
                    // characters of a random UUID, which are always hex digits.
                    subDir = new StringBuffer().append(b[3]).append(UUID.randomUUID().toString().substring(0, 5)).toString();
                }
            } else {
                file.mkdirs();
                subDir = new StringBuffer().append(b[3]).append(UUID.randomUUID().toString().substring(0, 5)).toString();
            }
            new StringBuffer(b[6]).append(subDir).toString();
            Logger.d();
            // commit writes synchronously, so the next call reads the saved value and returns the
            // same directory.
            defaultSharedPreferences.edit().putString(b[5], subDir).commit();
            str = subDir;
        } else {
            str = saved;
        }
        return str;
    }

    static {
        // Decodes the string table by XOR with a repeating five-value key; the last entry
        // is placed between separators to form the base directory.
        int[] keys = {111, 79, 93, 61, 105};
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (keys[pos % 5] ^ chars[pos]);
            }
            decoded[index] = new String(chars).intern();
        }
        // b keeps entries 0 to 6, and entry 7 is used only to build a.
        b = Arrays.copyOf(decoded, 7);
        a = new StringBuffer().append(File.separator).append(decoded[7]).append(File.separator).toString();
    }
}
