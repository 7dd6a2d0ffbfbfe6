/*
 * Receives the list of recognition results once a picture has been analysed.
 */
package com.calbeza.listeners;

import com.calbeza.businessobject.GogglesResult;

import java.util.ArrayList;

public interface VisionResultListener {
    void onVisionResult(ArrayList<GogglesResult> results);
}
