package com.teldalia.kt.loc.presenter;

/**
 * Lifecycle hooks shared by presenters. Each presenter overrides only the ones it needs, so every
 * hook has an empty default.
 */
public interface BasePresenter {
    default void init() {
    }

    default void onCreate() {
    }

    default void start() {
    }

    default void onStart() {
    }

    default void resume() {
    }

    default void onResume() {
    }

    default void pause() {
    }

    default void onPause() {
    }

    default void requestStatus() {
    }

    default void initReceiver() {
    }

    default void registerReceiver() {
    }

    default void unregisterReceiver() {
    }

    default void release() {
    }

    default void onDestroy() {
    }
}
