/*
 * Callback contract that reports the end of speech playback with an error code.
 */
package app.speech;

public interface CompletionListener {
    /**
     * 语音是否播放完成
     */
    void onCompleted(int error);
}
