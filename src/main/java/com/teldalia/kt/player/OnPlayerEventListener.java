package com.teldalia.kt.player;

/**
 * Player events, delivered on the main thread.
 */
public interface OnPlayerEventListener {
    /** A new item has been handed to the player. */
    void onChange(Music music);

    void onPlayerStart();

    /** Paused, stopped, finished or failed. */
    void onPlayerPause();

    /** Current position in milliseconds, sent periodically while playing. */
    void onPublish(int progress);

    /** Buffered share of the stream, 0 to 100. */
    void onBufferingUpdate(int percent);
}
