/*
 * Downloads one archive per intent on the IntentService worker thread, saves it under a file
 * chosen by "type" and "cateName", unzips it, then deletes the archive. Progress goes to the
 * caller's ResultReceiver as code 8344 with int "progress". The value is 0–99 while bytes arrive,
 * -1 on a timeout, I/O error or unzip failure, and 100 after success. An unsafe name or a type
 * other than scene or template ends the work with no message sent.
 */
package make.ptoes;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import west.rate.FileUtils;

/**
 * 资源下载
 */
public class ResourceDownloadService extends IntentService {

    public ResourceDownloadService() {
        super("StoreResourceDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            ResultReceiver resultReceiver = intent.getParcelableExtra("receiver");
            String unzipName = intent.getStringExtra("cateName");
            String type = intent.getStringExtra("type");
            File zipFile = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Only the connect phase gets a 5000 ms limit. A SocketTimeoutException from it is
                // caught by the first catch below.
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.connect();
                // Returns -1 when the server sends no length. That makes the progress value stay 0
                // throughout the download.
                int fileSize = connection.getContentLength();

                inputStream = new BufferedInputStream(connection.getInputStream());
                // A name that fails this check leaves zipFile null and returns below. This keeps
                // the output file inside the directory that FileUtils picks.
                if (!isSingleFileName(unzipName)) {
                    zipFile = null;
                } else if (type.equalsIgnoreCase("scene")) {
                    zipFile = FileUtils.getSceneFile(getApplicationContext(), unzipName);
                } else if (type.equalsIgnoreCase("template")) {
                    zipFile = FileUtils.getTemplateFile(getApplicationContext(), unzipName);
                }
                if (zipFile == null) {
                    inputStream.close();
                    return;
                }
                outputStream = new FileOutputStream(zipFile);
                // Reads 1 KB at a time and sends one progress message per chunk read. A 2048-byte
                // file therefore sends two messages: 50, then 99.
                byte[] data = new byte[1024];
                int readLength;
                long total = 0;
                while ((readLength = inputStream.read(data)) != -1) {
                    total += readLength;
                    // Example: 512 of 2048 bytes gives 25. The cap at 99 keeps 100 reserved for
                    // after the unzip. Without a known size (no or zero Content-Length) it stays 0.
                    int percent = fileSize > 0 ? (int) ((total * 100) / fileSize) : 0;
                    if (percent >= 100) {
                        percent = 99;
                    }
                    // The same Bundle is reused and overwritten for every message.
                    bundle.putInt("progress", percent);
                    resultReceiver.send(8344, bundle);
                    outputStream.write(data, 0, readLength);
                }
                // Both streams are closed before unzip, so the archive is complete on disk when it
                // is read.
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                try {
                    FileUtils.unzip(zipFile.getPath());
                } catch (Exception e) {
                    bundle.putInt("progress", -1);
                    if (resultReceiver != null) {
                        resultReceiver.send(8344, bundle);
                    }
                    if (zipFile != null) {
                        zipFile.delete();
                    }
                    return;
                }
            } catch (SocketTimeoutException e) {
                bundle.putInt("progress", -1);
                if (resultReceiver != null) {
                    resultReceiver.send(8344, bundle);
                }
                if (zipFile != null) {
                    zipFile.delete();
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
                bundle.putInt("progress", -1);
                if (resultReceiver != null) {
                    resultReceiver.send(8344, bundle);
                }
                if (zipFile != null) {
                    zipFile.delete();
                }
                return;
            } finally {
                // Closed here too, so a read or write that fails midway leaves no stream open;
                // closing the input stream also releases the connection.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignore) {
                }
            }
            // Reached only when download and unzip both succeeded. The archive is removed, and
            // then the final 100 is sent.
            if (zipFile != null) {
                zipFile.delete();
            }
            bundle.putInt("progress", 100);
            resultReceiver.send(8344, bundle);
        }
    }

    /**
     * Accepts a bare file name only. It rejects null, empty, ".", "..", anything containing '/' or
     * '\\', and anything File.getName would shorten. For example, "forest" passes, while "a/b" and
     * ".." fail.
     */
    private static boolean isSingleFileName(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

}
