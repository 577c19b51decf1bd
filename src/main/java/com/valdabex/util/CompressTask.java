/*
 * Takes a CompressPack as its first argument, passes each of its paths through
 * AppUtil.compressImageFile on a background thread, and collects the paths it returns. When the
 * work ends, it hands that list to the pack's listener on the main thread. Paths that throw,
 * including on OutOfMemoryError, are skipped, so the result list can be shorter than the input and
 * positions may no longer match.
 */
package com.valdabex.util;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public class CompressTask extends AsyncTask<Object, Void, Void> {

    CompressPack compressPack;
    ArrayList<String> pics;
    @Override
    protected Void doInBackground(Object... objects) {
        // The argument must be a CompressPack, otherwise the cast throws ClassCastException; the
        // pack and the result list are kept in fields so onPostExecute can use them.
        compressPack = (CompressPack) objects[0];
        pics = new ArrayList<>();
        for (int i = 0; i < compressPack.getFiles().size(); i++) {

            try {
                String path = AppUtil.compressImageFile(new File(compressPack.getFiles().get(i)));
                pics.add(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns, so the listener can update the UI
        // directly.
        compressPack.getCompressCompleteListener().cnCompressComplete(pics);
    }
}
