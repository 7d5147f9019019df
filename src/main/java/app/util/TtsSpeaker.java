package app.util;

import app.speech.TtsManager;

import com.ly.domestic.driver.DomesticApplication;

/**
 * Voice prompts of the app, spoken through its TtsManager (the framework TextToSpeech) in the order given.
 */
public class TtsSpeaker {

    private static final TtsSpeaker instance = new TtsSpeaker();

    public static TtsSpeaker getInstance() {
        return instance;
    }

    public void speakText(String text) {
        engine().speak(text);
    }

    /**
     * "END" while nothing is being spoken, "SPEAKING" otherwise.
     */
    public String getState() {
        return engine().isPlaying() ? "SPEAKING" : "END";
    }

    private TtsManager engine() {
        return TtsManager.getInstance(DomesticApplication.getInstance());
    }
}
