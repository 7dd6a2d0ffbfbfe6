package com.calbeza.businessobject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoogleGogglesTest {

    @Test
    public void pictureOfTextGivesTextResults() throws Exception {
        ArrayList<GogglesResult> results = new GoogleGoggles().getResponse(GoogleVisionTest.picture("/hello.png"));
        assertEquals(1, results.size());
        assertEquals("text", results.get(0).key);
        assertEquals("hello world", results.get(0).value);
    }

    @Test
    public void varintsUseSevenBitsAByteWithTheHighBitOnAllButTheLast() {
        assertArrayEquals(new byte[]{5}, GoogleGoggles.toVarint32(5));
        assertArrayEquals(new byte[]{(byte) 0xAC, 0x02}, GoogleGoggles.toVarint32(300));
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x80, 0x01}, GoogleGoggles.toVarint32(16384));
    }
}
