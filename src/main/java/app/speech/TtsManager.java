/*
 * Process-wide singleton that puts Android TextToSpeech behind the Speaker interface. The
 * constructor starts engine creation. Its init callback sets the locale, pitch, rate and both
 * progress listeners. If data for the locale is missing or unsupported, ready is cleared and later
 * speak calls return without speaking. release stops and shuts down the engine and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package app.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

@SuppressLint("NewApi") public class TtsManager extends UtteranceProgressListener implements Speaker, TextToSpeech.OnUtteranceCompletedListener {

    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static TtsManager instance = null;
    private TextToSpeech tts;
    /**
     * Starts true, so speak calls made before engine init finishes are still passed to the engine.
     */
    private boolean ready = true;
    CompletionListener listener = null;
    private Context context;

    @SuppressWarnings("deprecation")
    private TtsManager(Context context){
        // The application context is kept so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        tts = new TextToSpeech(this.context,new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.CHINA);
                    tts.setPitch(1);
                    tts.setSpeechRate((float) 1.0);
                    tts.setOnUtteranceProgressListener(TtsManager.this);
                    tts.setOnUtteranceCompletedListener(TtsManager.this);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        ready = false;
                    }
                }
            }
        });
    }

    public static TtsManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both constructing it.
        if (instance == null) {
            synchronized (TtsManager.class) {
                if (instance == null) {
                    instance = new TtsManager(context);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void speak(String text) {
        if (!ready) return;
        if (tts != null) {
            // QUEUE_ADD appends the text after any utterance still playing instead of interrupting
            // it. No params or utterance id are passed.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null,null);
        }
    }

    @Override
    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUtteranceCompleted(String s) {
    }

    public void onStart(String utteranceId) {
    }

    public void onDone(String utteranceId) {
    }

    public void onError(String utteranceId) {
    }

    public void reset() {
    }

    public void release() {
        stop();
        if (tts != null) {
            tts.shutdown();
        }
        // Clearing the static field lets getInstance create a new engine after shutdown.
        instance = null;
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }

    public boolean isPlaying() {
        return tts.isSpeaking();
    }
}
