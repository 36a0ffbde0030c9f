package west.rate;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's folders and file helpers. Everything lives under the app folder "BigCamera" on
 * external storage: saved cut-outs in .cutout, downloaded templates and scenes unzipped under
 * .resource/template/<id> and .resource/scene/<id>, camera scratch files in .temp.
 */
public class FileUtils {
    private static final String APP_DIR_NAME = "BigCamera";

    public static String getAppDir() {
        return new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME).getPath();
    }

    /**
     * The path of a folder under the app folder, created if missing.
     */
    public static String getDirectoryPath(String name) {
        File dir = new File(getAppDir(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * The path of a resource under the app folder, not created.
     */
    public static String getResourcePath(String name) {
        return new File(getAppDir(), name).getPath();
    }

    /**
     * The zip a template is downloaded to; unzip puts its content in .resource/template/<name>.
     */
    public static File getTemplateFile(Context context, String name) {
        return new File(getDirectoryPath(".resource/template"), name + ".zip");
    }

    public static File getSceneFile(Context context, String name) {
        return new File(getDirectoryPath(".resource/scene"), name + ".zip");
    }

    /**
     * Extracts the zip into a folder beside it named like the zip without ".zip".
     */
    public static void unzip(String zipPath) throws IOException {
        File dir = new File(zipPath.endsWith(".zip") ? zipPath.substring(0, zipPath.length() - 4) : zipPath + "_files");
        dir.mkdirs();
        ZipFile zip = new ZipFile(zipPath);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                os.close();
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    /**
     * A new, not yet written PNG file for a saved cut-out.
     */
    public static File createImageFile(Context context) {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(getDirectoryPath(".cutout"), "cutout_" + name + ".png");
    }

    /**
     * A new, not yet written JPEG file in the given folder of external storage, e.g. "BigCamera".
     */
    public static File createPictureFile(Context context, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + name + ".jpg");
    }

    /**
     * The saved cut-outs, newest first.
     */
    public static ArrayList<String> loadSavedImages(Context context) {
        ArrayList<String> list = new ArrayList<>();
        File[] files = new File(getDirectoryPath(".cutout")).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (file.isFile() && isImageFile(file.getName(), false)) {
                    list.add(file.getPath());
                }
            }
        }
        return list;
    }

    public static String getParentDir(String path) {
        return new File(path).getParent();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * By extension: jpg, jpeg, png, webp, bmp, and gif only when withGif is set.
     */
    public static boolean isImageFile(String name, boolean withGif) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".bmp")
                || (withGif && lower.endsWith(".gif"));
    }
}
