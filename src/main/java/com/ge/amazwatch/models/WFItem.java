/*
 * Immutable holder pairing a watchface file with its display name and preview bitmap, all fixed at
 * construction and read through getters.
 */
package com.ge.amazwatch.models;

import android.graphics.Bitmap;

import java.io.File;

public class WFItem {
    private final File wfFile;
    private final String wfName;
    private final Bitmap wfImage;

    public WFItem(File wfFile, String wfName, Bitmap wfImage) {
        this.wfFile = wfFile;
        this.wfName = wfName;
        this.wfImage = wfImage;
    }

    public File getFile() {
        return wfFile;
    }

    public String getName() {
        return wfName;
    }

    public Bitmap getImage() {
        return wfImage;
    }
}
