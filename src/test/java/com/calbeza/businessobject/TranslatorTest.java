package com.calbeza.businessobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    @Test
    public void translatesLowercasedEnglishAndGivesNullForALanguageWithoutAPair() throws Exception {
        Translator translator = new Translator();
        assertEquals("hola Mundo", translator.getResponse("Hello World", "es"));
        assertNull(translator.getResponse("hello world", "ja"));
    }

    @Test
    public void speechIsAStreamOfAudio() throws Exception {
        try (InputStream speech = new Translator().getResponseSpeech("hola mundo", "es")) {
            byte[] audio = speech.readAllBytes();
            assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        }
    }
}
