/*
 * Writes a one-button survey page where the survey screen looks for it, starts the screen, and
 * checks that it loads that file and finishes when the page's close call runs.
 */
package com.ixtazo.lib.ersdk.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.SurveyJsBridge;

/**
 * The survey screen on a survey page in filesDir/sdk/survey/, as its host starts it; it prints
 * what it shows. Run: `mvn -B test -Dtest=SurveyActivityTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @Test
    public void theSurveyPageLoadsAndItsCloseCallFinishesTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File page = new File(context.getFilesDir(), "sdk/survey/index.html");
        // Creates sdk/survey under filesDir so the page can be written there.
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("<html><body><h1>How do you like the e-paper?</h1>"
                + "<button onclick=\"SurveyNative.close()\">Send</button></body></html>").getBytes(StandardCharsets.UTF_8));

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        String loaded = shadowOf(survey.webView).getLastLoadedUrl();
        System.out.println("survey screen shows " + loaded);
        assertEquals("file:///" + page.getAbsolutePath(), loaded);
        assertFalse(survey.isFinishing());

        // what the page's button does
        ((SurveyJsBridge) shadowOf(survey.webView).getJavascriptInterface("SurveyNative")).close();
        // Idling runs any work close() posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after SurveyNative.close(): finishing " + survey.isFinishing());
        assertTrue(survey.isFinishing());
    }
}
