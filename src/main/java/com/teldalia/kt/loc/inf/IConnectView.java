package com.teldalia.kt.loc.inf;

/**
 * Video-call connecting screen.
 */
public interface IConnectView {
    void notifyGo2CallActivity();

    void notifyShowKat(String msg);

    void notifyGo2LoginActivity();
}
