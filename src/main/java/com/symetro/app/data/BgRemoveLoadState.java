package com.symetro.app.data;

/**
 * Indication of how the loading of a related process is progressing.
 */
public enum BgRemoveLoadState {
    /**
     * Reordering these constants changes each value's ordinal().
     */
    DEFAULT, PROCESSING, SUCCESS, FAILURE, PREVIEW_TRY_ON, SAVE_OBJ, SHARE_OBJ
}
