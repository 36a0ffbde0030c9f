package com.jalravex.poster;

/**
 * Told when a tap selects a sticker and when a touch deselects it.
 */
public interface LayerSelectListener {

    void onLayerSelected(StickerItem layer);

    void onLayerDeselected(StickerItem layer);
}
