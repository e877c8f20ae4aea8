/*
 * Loads files bundled in the app's assets for the Gauss server, with "www" put in front of each
 * requested path, so "/index.html" opens the asset "www/index.html". getFileSize gives a size that
 * a caller can pass to readSource, which allocates exactly that many bytes and fills them from the
 * asset.
 */
package com.dalrito.gokturkceceviri.gauss.Utility;

import android.content.Context;

import com.dalrito.gokturkceceviri.gauss.GaussServer;

import java.io.IOException;
import java.io.InputStream;

public class FileUtility {

    public static int getFileSize(String localFile) {
        // Stays 0 when the asset cannot be opened, because the IOException is only printed.
        int size = 0;
        try {
            InputStream _file = GaussServer.get().appContext.getAssets().open("www" + localFile);
            size = _file.available();
            _file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    public static byte[] readSource(String localFile, int fileSize) throws IOException {
        Context _context = GaussServer.get().appContext;
        InputStream _file = null;
        byte[] _content = new byte[fileSize];
        try {
            _file = _context.getAssets().open("www" + localFile);
            _file.read(_content);
            _file.close();

        } finally {
            if (_file != null) {
                _file.close();
            }
        }
        return _content;
    }
}
