package com.teldalia.kt.loc.inf;

/**
 * The More menu screen.
 */
public interface IGetMoreView {
    void notifyShowQueryDialog();

    void notifyAdapterUpdate();
}
