/*
 * Byte-array helpers: an offset comparison, and reading one named entry out of a zip archive held
 * in memory, which getAppType uses to pull the appType string from the app object in app.json.
 * getFileFromZip walks the entries in order and hands the first match to readAllBytes, which
 * drains only that entry. Read and parse failures are logged and come back as null, while equals
 * throws on bad arguments.
 */
package com.ge.amazwatch;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ArrayUtils {
    public static boolean startsWith(byte[] array, byte[] second) {
        return equals(array, second, 0);
    }

    public static boolean equals(byte[] array, byte[] second, int startIndex) {

        if (array == null) {
            throw new IllegalArgumentException("first must not be null");
        }
        if (second == null) {
            throw new IllegalArgumentException("second must not be null");
        }
        if (startIndex < 0) {
            throw new IllegalArgumentException("startIndex must be >= 0");
        }

        // Checked before the loop so indexing stays in range: array length 4, second length 3,
        // startIndex 2 gives 3+2 > 4, so false. An empty second matches whenever startIndex is at
        // most array.length.
        if (second.length + startIndex > array.length) {
            return false;
        }

        for (int i = 0; i < second.length; i++) {
            if (array[startIndex + i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    public static String getAppType(byte[] buffer) {
        byte[] app = getFileFromZip(buffer, "app.json");
        if (app == null) {
            Log.e("getAppType", "Failed to get app.json from zip");
            return null;
        }
        //从app.json里获取apptype字段
        try {
            // Strips any byte order mark so the parser sees the opening brace first; a missing app
            // object or appType key throws and falls through to null.
            String json = new String(app, StandardCharsets.UTF_8).replace("\uFEFF", "");
            JSONObject object = new JSONObject(json);
            JSONObject appObj = object.getJSONObject("app");
            return appObj.getString("appType");
        } catch (Exception e) {
            Log.e("Failed to parse", e.toString());
        }
        return null;
    }

    public static byte[] getFileFromZip(byte[] buffer, String fileName) {

        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(buffer))) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Names are compared exactly, directory prefix included, so an app.json inside a
                // folder does not match.
                if (zipEntry.getName().equals(fileName)) {
                    return readAllBytes(zipInputStream);
                }
            }

            Log.e("{} not found in zip", fileName);
        } catch (IOException e) {
            Log.e("getFileFromZip", String.format("Failed to read %s from zip", fileName));
        }
        return null;
    }


    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 16];

        int bytesRead;
        // On a ZipInputStream, read returns -1 at the end of the current entry, so only that entry
        // is copied, 16 KB at a time.
        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
    }

}
