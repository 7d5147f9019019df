/*
 * Abstraction for speaking text, querying playback and registering a completion listener.
 */
package app.speech;

public interface Speaker {
    /**
     * 播放语音
     */
    void speak(String text);

    boolean isPlaying();

    /**
     * 设置播放完成监听
     */
    void setListener(CompletionListener listener);
}
