/*
 * Callback that receives the list of path strings once a compression job ends.
 */
package com.valdabex.interfaces;

import java.util.ArrayList;

public interface CompressCompleteListener {
    void cnCompressComplete(ArrayList<String> files);
}
