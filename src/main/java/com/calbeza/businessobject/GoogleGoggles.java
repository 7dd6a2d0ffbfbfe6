/*
 * Sends an image to a remote search endpoint as a hand-built length-prefixed POST body and parses
 * the binary reply into GogglesResult entries with ProtoBufferParser. getResponse wraps the image
 * in three nested fields whose lengths toVarint32 encodes. It then appends a fixed trailing byte
 * block, buffers the whole response and hands it to the parser. Any failure is logged, and the
 * list as it stood is returned.
 */
package com.calbeza.businessobject;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GoogleGoggles {

    private static byte[] cssidPostBody = new byte[]{34, 0, 98, 60, 10, 19, 34, 2, 101, 110, -70, -45, -16, 59, 10, 8, 1, 16, 1, 40, 1, 48, 0, 56, 1, 18, 29, 10, 9, 105, 80, 104, 111, 110, 101, 32, 79, 83, 18, 3, 52, 46, 49, 26, 0, 34, 9, 105, 80, 104, 111, 110, 101, 51, 71, 83, 26, 2, 8, 2, 34, 2, 8, 1};
    /**
     * Written unchanged after the image bytes in every request.
     */
    private static byte[] trailingBytes = new byte[]{16, 1, -6, -72, -64, 76, 2, 8, 1, 18, 21, 10, 19, 13, -84, -12, 5, -67, 21, 4, -118, 75, -62, 29, 10, 21, -64, 64, 34, 2, 8, 1, 48, 2, 82, 21, 8, 3, 34, 2, 101, 110, 40, 0, 50, 2, 85, 83, -70, -45, -16, 59, 4, 8, 1, 56, 1, -110, -20, -12, 59, 41, 56, -40, -26, -6, -56, -126, 40, 74, 26, 10, 7, 65, 110, 100, 114, 111, 105, 100, 18, 5, 50, 46, 51, 46, 54, 34, 8, 71, 84, 45, 73, 57, 48, 55, 48, 82, 4, 8, 1, 24, 100};

    /**
     * Replaced with a new empty list at the start of each call and only overwritten once parsing
     * returns, so an exception anywhere yields an empty list.
     */
    ArrayList<GogglesResult> results;

    ProtoBufferParser parser = new ProtoBufferParser();

    public ArrayList<GogglesResult> getResponse(byte[] imgfile) {
        int length;
        byte[] buffer;
        results = new ArrayList<>();
        try {
            String url = "http://www.google.com/goggles/a/singleshot_search_proto?";
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-protobuffer");
            connection.setRequestProperty("Pragma", "no-cache");
            length = imgfile.length;
            // Each field is tag byte 10 followed by a varint length. The innermost length is the
            // image size, the middle adds 6 and the outer adds 17. For a 1000-byte image that is
            // 1000 as [0xE8, 0x07], then 1006 and 1017.
            byte[] totallen = toVarint32(length);
            byte[] len1 = toVarint32(length + 17);
            byte[] len2 = toVarint32(length + 6);
            OutputStream outputPost = connection.getOutputStream();
            // The write order must be kept: tag, outer length, tag, middle length, tag, image
            // length, image, then the trailer.
            outputPost.write(new byte[]{10});
            outputPost.write(len1);
            outputPost.write(new byte[]{10});
            outputPost.write(len2);
            outputPost.write(new byte[]{10});
            outputPost.write(totallen);
            outputPost.write(imgfile);
            outputPost.write(trailingBytes);
            outputPost.close();
            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
            int count;
            buffer = new byte[1024];
            // Reads in 1 KB chunks until the stream ends; the whole body is held in memory before
            // parsing starts.
            while ((count = connection.getInputStream().read(buffer)) != -1) {
                responseStream.write(buffer, 0, count);
            }
            responseStream.flush();
            responseStream.close();
            byte[] responseArray = responseStream.toByteArray();
            results = parser.parseProto(responseArray, responseArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("problems", "problems" + e.toString());
        }
        return results;
    }

    // Protobuf base-128 varint: 7 bits per byte, high bit set on all but the last byte.
    public static byte[] toVarint32(int value) {
        // For 300, the first loop shifts once (300 to 2), giving len 2. The second loop writes
        // (300 & 127) | 128 = 0xAC and then 2, giving [0xAC, 0x02].
        int i = 0;
        int len = 1;
        int v = value;
        // Counts one byte per 7 significant bits; the unsigned shift makes any negative value take
        // 5 bytes.
        while ((v & -128) != 0) {
            v >>>= 7;
            len++;
        }
        byte[] varbuffer = new byte[len];
        int v1 = value;
        while ((v1 & -128) != 0) {
            varbuffer[i++] = (byte) ((v1 & 127) | 128);
            v1 >>>= 7;
        }
        varbuffer[i] = (byte) v1;
        return varbuffer;
    }

    /**
     * Sizes the array from file.length() and reads until full; if the stream ends early, the
     * remaining bytes stay zero.
     */
    private static byte[] getFileBytes(File file) throws FileNotFoundException, IOException {
        int len = (int) file.length();
        byte[] sendBuf = new byte[len];
        DataInputStream in = new DataInputStream(new FileInputStream(file));

        for (int n = 0; n < len; ) {
            int count = in.read(sendBuf, n, len - n);
            if (count < 0) {
                break;
            }

            n += count;
        }

        return sendBuf;
    }

}
