/*
 * Wraps another track selector and adds adaptive audio tracks first. If at least one audio
 * adaptation set in the period has more than one representation, every audio set gets an adaptive
 * track. The same builder is then handed to the wrapped selector, so these tracks come before any
 * it adds.
 */
package com.brightcove.player.render;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.dash.a.g_2;
import com.google.android.exoplayer.dash.a.i_2;
import com.google.android.exoplayer.dash.c_2;
import com.google.android.exoplayer.util.C;

import java.util.Iterator;

/**
 * Custom {@link c_2} that supports audio tracks.
 */
@Deprecated
public class DashAudioTrackSelector implements c_2 {

    /**
     * Receives every selectTracks call after the audio pass, whether or not audio tracks were
     * added.
     */
    private c_2 dashTrackSelector;

    public DashAudioTrackSelector(c_2 dashTrackSelector) {
        this.dashTrackSelector = dashTrackSelector;
    }

    private boolean isTypeAudio(com.google.android.exoplayer.dash.a.a_2 adaptationSet) {
        // 1 is the audio adaptation set type
        return adaptationSet.b == 1;
    }

    @Override
    public void selectTracks(g_2 docs, int periodIndex, c_2.a_2 builder)
            throws MediaCodecUtil.DecoderQueryException {
        i_2 period = docs.a(periodIndex);
        boolean createAudioTrack = false;
        for (com.google.android.exoplayer.dash.a.a_2 adaptationSet : period.c) {
            if (isTypeAudio(adaptationSet) && adaptationSet.d.size() > 1) {
                // An audio adaptation set with several representations gets adaptive tracks
                createAudioTrack = true;
                break;
            }
        }
        // Example: audio sets with 1 and 3 representations set the flag, so both sets get tracks,
        // including the one with a single representation. If every audio set has one
        // representation, nothing is added here.
        if (createAudioTrack) {
            for (int adaptationSetIndex = 0; adaptationSetIndex < period.c.size(); adaptationSetIndex++) {
                com.google.android.exoplayer.dash.a.a_2 adaptationSet = period.c.get(adaptationSetIndex);
                if (isTypeAudio(adaptationSet)) {
                    // The index counts all adaptation sets in the period, not just audio ones, so
                    // it matches the set's position in period.c.
                    builder.adaptiveTrack(docs, periodIndex, adaptationSetIndex, C.a(adaptationSet.d.size()));
                }
            }
        }
        dashTrackSelector.selectTracks(docs, periodIndex, builder);
    }

}
