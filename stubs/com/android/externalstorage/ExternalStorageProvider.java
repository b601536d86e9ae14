// Stand-in for the system's storage documents provider (authority com.android.externalstorage.documents),
// which is part of Android's host and missing from Robolectric: a documents provider over one folder
// standing for the shared storage, Environment.getExternalStorageDirectory(), whose document ids are
// "primary:" and the path below that folder. A run registers it under AUTHORITY, and gives the
// system picker's answer (a tree Uri with its grant) itself. It answers the documents protocol as a
// plain ContentProvider, because Robolectric's resolver queries providers in the pre-Android-O form,
// which DocumentsProvider refuses.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    /** The document the Uri names, which must lie within the tree the Uri was granted on. */
    private static String documentId(Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (DocumentsContract.isTreeUri(uri) && !file(documentId).toPath().normalize()
                .startsWith(file(DocumentsContract.getTreeDocumentId(uri)).toPath().normalize())) {
            throw new SecurityException("Document " + documentId + " is not in the tree " + uri);
        }
        return documentId;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = documentId(uri);
        File file = file(documentId);
        if (!file.exists()) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID});
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        return cursor;
    }

    /** DocumentsContract.createDocument: makes the folder or file and gives its Uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String parentId = documentId(parent).replaceAll("/+$", "");
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        File file = new File(file(parentId), name);
        try {
            if (!(Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? file.mkdir() : file.createNewFile())) {
                throw new IllegalStateException("Failed to create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent,
                parentId.endsWith(":") ? parentId + name : parentId + "/" + name));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return file(documentId(uri)).isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
