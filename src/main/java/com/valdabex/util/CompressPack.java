/*
 * Bundles the list of image paths to compress with the listener that should receive the results;
 * CompressTask takes it as its first argument and reads both fields. Both references are set only
 * in the constructor, and the list is stored without copying, so changes the caller makes to it
 * while the task runs are seen by the task.
 */
package com.valdabex.util;

import com.valdabex.interfaces.CompressCompleteListener;

import java.util.ArrayList;

public class CompressPack {

    private ArrayList<String> files;
    private CompressCompleteListener compressCompleteListener;

    public CompressPack(ArrayList<String> files, CompressCompleteListener compressCompleteListener) {
        this.files = files;
        this.compressCompleteListener = compressCompleteListener;
    }

    public ArrayList<String> getFiles() {
        return files;
    }


    public CompressCompleteListener getCompressCompleteListener() {
        return compressCompleteListener;
    }

    @Override
    public String toString() {
        return "CompressPack{" +
                "files=" + files +
                ", compressCompleteListener=" + compressCompleteListener +
                '}';
    }
}
