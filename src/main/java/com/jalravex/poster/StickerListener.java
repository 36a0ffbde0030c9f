/*
 * Callbacks StickerItem fires on activation and highlight changes.
 */
package com.jalravex.poster;

public interface StickerListener {

    void onSelected(StickerItem layer);

    void onDeselected(StickerItem layer);

    void onHighlighted(StickerItem layer);

    void onUnhighlighted(StickerItem layer);
}
