/*
 * Receives a taken picture's bytes and each preview frame from the camera view.
 */
package com.calbeza.listeners;

import android.hardware.Camera;

public interface DataListeners {
    void onPictureTaken(byte[] data);

    void onPreviewFrame(byte[] data, Camera camera);
}
