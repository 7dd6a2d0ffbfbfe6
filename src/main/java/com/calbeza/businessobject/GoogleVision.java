/*
 * Runs a Cloud Vision annotate request on the AsyncTask worker thread for one image passed as raw
 * bytes in the first execute argument, asking for six detection types. The response is flattened
 * into GogglesResult entries keyed "text", "logo", "label" or "landmark" in gogglesResults, and
 * doInBackground also returns a summary string. onPostExecute hands gogglesResults, not that
 * string, to the listener if one was set. When the request fails, the list keeps what it held,
 * which is empty for a new task.
 */
package com.calbeza.businessobject;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.WebDetection;
import com.google.api.services.vision.v1.model.WebEntity;
import com.calbeza.listeners.VisionResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleVision extends AsyncTask<Object, Void, String> {
    /**
     * Attached to every request through VisionRequestInitializer.
     */
    private static final String CLOUD_VISION_API_KEY = "YOUR_CLOUD_VISION_API_KEY";
    String TAG = "GoogleVision";
    /**
     * Filled on the worker thread by convertResponseToString and read in onPostExecute on the main
     * thread; AsyncTask runs those two in that order.
     */
    ArrayList<GogglesResult> gogglesResults = new ArrayList<GogglesResult>();
    VisionResultListener visionResultListener;

    @Override
    protected String doInBackground(final Object... params) {
        try {
            HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

            VisionRequestInitializer initializer = new VisionRequestInitializer(CLOUD_VISION_API_KEY);
            // The null third argument means no extra HTTP request initializer is applied beyond
            // the Vision initializer set next.
            Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
            builder.setVisionRequestInitializer(initializer);
            Vision vision = builder.build();

            BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                    new BatchAnnotateImagesRequest();

            // The double-brace lists build a batch with exactly one image request, which is why
            // the response is read at index 0 only.
            batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
                AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                // Add the image
                Image base64EncodedImage = new Image();

                // Base64 encode the image bytes
                base64EncodedImage.encodeContent((byte[]) params[0]);
                annotateImageRequest.setImage(base64EncodedImage);

                // add the features we want
                annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                    Feature textDetection = new Feature();
                    textDetection.setType("TEXT_DETECTION");
                    textDetection.setMaxResults(3);
                    add(textDetection);

                    Feature label = new Feature();
                    label.setType("LABEL_DETECTION");
                    label.setMaxResults(3);
                    add(label);

                    Feature landmark = new Feature();
                    landmark.setType("LANDMARK_DETECTION");
                    landmark.setMaxResults(1);
                    add(landmark);

                    Feature logo = new Feature();
                    logo.setType("LOGO_DETECTION");
                    logo.setMaxResults(1);
                    add(logo);

                    Feature obj = new Feature();
                    obj.setType("OBJECT_LOCALIZATION");
                    obj.setMaxResults(1);
                    add(obj);

                    Feature webDetection = new Feature();
                    webDetection.setType("WEB_DETECTION");
                    webDetection.setMaxResults(1);
                    add(webDetection);
                }});

                // Add the list of one thing to the request
                add(annotateImageRequest);
            }});

            Vision.Images.Annotate annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
            annotateRequest.setDisableGZipContent(true);
            Log.d(TAG, "created Cloud Vision request object, sending request");

            // Blocks until the service answers, which is acceptable only because this runs off the
            // main thread.
            BatchAnnotateImagesResponse response = annotateRequest.execute();
            return convertResponseToString(response);

        } catch (GoogleJsonResponseException e) {
            Log.d(TAG, "failed to make API request because " + e.getContent());

        } catch (IOException e) {
            Log.d(TAG, "failed to make API request because of other IOException " +
                    e.getMessage());
        }
        // This string never reaches the listener, because onPostExecute ignores it.
        return "Cloud Vision API request failed. Check logs for details.";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Without a listener the results are dropped.
        if(visionResultListener != null) {
            visionResultListener.onVisionResult(gogglesResults);
        }
    }

    /**
     * Adds entries in the order web, text, logo, label, landmark. Each later non-null kind
     * overwrites message, so the return value comes from the last kind present. For example, text
     * plus labels returns the joined labels. If no kind is present, or the final value is empty,
     * the fixed "No close image matches found" string is returned.
     */
    private String convertResponseToString(BatchAnnotateImagesResponse response) {


        // Starts from an empty list so entries from an earlier response are not kept.
        gogglesResults.clear();
        String message = "";
            List<EntityAnnotation> texts = response.getResponses().get(0).getTextAnnotations();
            List<EntityAnnotation> logos = response.getResponses().get(0).getLogoAnnotations();
            List<EntityAnnotation> label = response.getResponses().get(0).getLabelAnnotations();
            List<EntityAnnotation> landmark = response.getResponses().get(0).getLandmarkAnnotations();
            WebDetection webDetection = response.getResponses().get(0).getWebDetection();

            // Web entity descriptions are joined with commas and stored under the "text" key, the
            // same key as OCR text, so the list can hold two "text" entries. Entities without a
            // description are skipped.
            if (webDetection != null && webDetection.getWebEntities() != null) {
                int i = 0;

                for (WebEntity entity : webDetection.getWebEntities()) {
                    if(entity.getDescription() != null) {
                        message += String.format("%s", entity.getDescription());
                        if (i < webDetection.getWebEntities().size() - 1)
                            message += ",";
                        i++;
                    }
                }

                GogglesResult result = new GogglesResult();
                result.setResult("text", message);
                gogglesResults.add(result);
            }
            if (texts != null) {
                int k = 0;
                String text = "";
                for (EntityAnnotation entityAnnotation : texts) {
                    // Joins every annotation's description with commas, so "Hi" and "there" become
                    // "Hi,there"; a null description formats as "null".
                    text += String.format("%s", entityAnnotation.getDescription());
                    if (k < texts.size() - 1)
                        text += ",";
                    k++;
                }
                GogglesResult result = new GogglesResult();
                result.setResult("text", text);
                gogglesResults.add(result);
                message = text;
            }

            if (logos != null) {
                // Only the first logo is used, matching the maxResults of 1 requested for logos.
                String logo = (String.format("%s", logos.get(0).getDescription()));
                GogglesResult result = new GogglesResult();
                result.setResult("logo", logo);
                gogglesResults.add(result);
                message = logo;
            }
            if (label != null) {
                int j = 0;
                String labelResult = "";
                for (EntityAnnotation entityAnnotation : label) {
                    labelResult += String.format("%s", entityAnnotation.getDescription());
                    if (j < label.size() - 1)
                        labelResult += ",";
                    j++;
                }
                GogglesResult result = new GogglesResult();
                result.setResult("label", labelResult);
                gogglesResults.add(result);
                message = labelResult;
            }
            if (landmark != null) {
                // Only the first landmark is used, matching the maxResults of 1 requested for
                // landmarks.
                String landMarkName = String.format("%s", landmark.get(0).getDescription());
                GogglesResult result = new GogglesResult();
                result.setResult("landmark", landMarkName);
                gogglesResults.add(result);
                message = landMarkName;
            }
            // Also catches the case where the last branch produced an empty string.
            if (TextUtils.isEmpty(message)) {
                message = "No close image matches found";
            }

        return message;
    }

    /**
     * Must be called before execute for onPostExecute to see the listener.
     */
    public void setVisionResultListener(VisionResultListener visionResultListener) {
        this.visionResultListener = visionResultListener;
    }
}
