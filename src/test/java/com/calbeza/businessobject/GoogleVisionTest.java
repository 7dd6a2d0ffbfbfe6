package com.calbeza.businessobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbeza.activity.AppHost;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.WebDetection;
import com.google.api.services.vision.v1.model.WebEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleVisionTest {

    static byte[] picture(String name) throws Exception {
        try (InputStream in = GoogleVisionTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static List<GogglesResult> recognise(byte[] picture) throws Exception {
        AppHost.install();
        List<GogglesResult> heard = new ArrayList<>();
        GoogleVision vision = new GoogleVision();
        vision.setVisionResultListener(heard::addAll);
        vision.execute(picture);
        AppHost.settle();
        return heard;
    }

    @Test
    public void pictureOfTextGivesATextResultToTheListener() throws Exception {
        List<GogglesResult> results = recognise(picture("/hello.png"));
        assertEquals(1, results.size());
        assertEquals("text", results.get(0).key);
        assertEquals("hello world,hello,world", results.get(0).value);
    }

    @Test
    public void pictureWithoutTextGivesNoResults() throws Exception {
        assertTrue(recognise(picture("/blank.png")).isEmpty());
    }

    private static EntityAnnotation annotation(String description) {
        return new EntityAnnotation().setDescription(description);
    }

    @Test
    public void everyBranchIsJoinedWithCommasAndTheLastOneFoundIsTheMessage() {
        List<WebEntity> entities = Arrays.asList(new WebEntity().setDescription("Bridge"),
                new WebEntity().setDescription("River"), new WebEntity().setDescription("City"));
        AnnotateImageResponse answer = new AnnotateImageResponse()
                .setWebDetection(new WebDetection().setWebEntities(entities))
                .setTextAnnotations(Arrays.asList(annotation("EXIT"), annotation("5")))
                .setLogoAnnotations(Collections.singletonList(annotation("Acme")))
                .setLabelAnnotations(Arrays.asList(annotation("sky"), annotation("water")))
                .setLandmarkAnnotations(Collections.singletonList(annotation("Golden Gate")));
        GoogleVision vision = new GoogleVision();
        String message = ReflectionHelpers.callInstanceMethod(vision, "convertResponseToString",
                ReflectionHelpers.ClassParameter.from(BatchAnnotateImagesResponse.class,
                        new BatchAnnotateImagesResponse().setResponses(Collections.singletonList(answer))));

        assertEquals("Golden Gate", message);
        String[][] expected = {{"text", "Bridge,River,City"}, {"text", "EXIT,5"}, {"logo", "Acme"},
                {"label", "sky,water"}, {"landmark", "Golden Gate"}};
        assertEquals(expected.length, vision.gogglesResults.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], vision.gogglesResults.get(i).key);
            assertEquals(expected[i][1], vision.gogglesResults.get(i).value);
        }
    }

    @Test
    public void nothingFoundGivesTheNoMatchMessage() {
        String message = ReflectionHelpers.callInstanceMethod(new GoogleVision(), "convertResponseToString",
                ReflectionHelpers.ClassParameter.from(BatchAnnotateImagesResponse.class,
                        new BatchAnnotateImagesResponse().setResponses(Collections.singletonList(new AnnotateImageResponse()))));
        assertEquals("No close image matches found", message);
    }
}
