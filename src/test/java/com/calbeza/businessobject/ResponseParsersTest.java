package com.calbeza.businessobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsersTest {

    /** Each part is a byte field key followed by a length-prefixed string. */
    private static byte[] proto(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i += 2) {
            byte[] value = ((String) parts[i + 1]).getBytes();
            out.write((Integer) parts[i]);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    private static ArrayList<GogglesResult> parse(byte[] bytes) {
        return new ProtoBufferParser().parseProto(bytes, bytes.length);
    }

    private static String values(ArrayList<GogglesResult> results) {
        StringBuilder b = new StringBuilder();
        for (GogglesResult r : results) {
            b.append(r.key).append('=').append(r.value).append(';');
        }
        return b.toString();
    }

    @Test
    public void goggleEntriesAreKeptOnlyWithAnAcceptedKeyAndAReadableName() {
        byte[] bytes = proto(0x3A, "Eiffel Tower!", 0x4A, "LANDMARK",
                0x3A, "Acme", 0x4A, "url",
                0x3A, "A-B", 0x4A, "text",
                0x3A, "Tour", 0x42, "xx", 0x4A, "logo");
        assertEquals("LANDMARK=Eiffel Tower;logo=Tour;", values(parse(bytes)));
    }

    @Test
    public void anSeoFieldNamesTheResultUnlessItIsASimilarImagesOrLinkEntry() {
        assertEquals("name=Big Ben;", values(parse(proto(0x3A, "Big Ben", 0x62, "seo"))));
        assertEquals("", values(parse(proto(0x3A, "Similar Images", 0x62, "seo"))));
        assertEquals("", values(parse(proto(0x3A, "http://x", 0x62, "seo"))));
    }

    @Test
    public void aSlashOrACutOffEntryEndsWhatIsRead() {
        assertEquals("", values(parse(proto(0x3A, "/path", 0x4A, "text"))));
        byte[] whole = proto(0x3A, "Hello", 0x4A, "text", 0x3A, "World", 0x4A, "text");
        byte[] cut = java.util.Arrays.copyOf(whole, whole.length - 3);
        assertEquals("text=Hello;", values(parse(cut)));
    }

    private static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void translationResponsesAreReadIntoOneString() {
        ObjectConstructor constructor = new ObjectConstructor();
        assertEquals("hola", constructor.GoogleData(stream("{\"data\":\n{\"translations\":[{\"translatedText\":\"hola\"}]}}")));
        assertNull(constructor.GoogleData(stream("{\"error\":{\"code\":400}}")));
        assertNull(constructor.GoogleData(stream("Service Unavailable")));
        assertNull(constructor.GoogleData(stream("")));
        assertNull(constructor.GoogleData(stream("{\"data\":{}}")));
        assertEquals("hola", constructor.BingData(stream("<string>hola</string>")));
        assertEquals("salam", constructor.UruduData(stream("[\"salam\"]")));
    }
}
