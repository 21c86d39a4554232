/*
 * Wraps another track selector so that only fixed tracks whose representation files exist on disk
 * reach the caller's output. selectTracks first scans the adaptation sets whose b field equals the
 * configured type, picks one representation per set, and records it if its file exists. It then
 * delegates to the wrapped selector through an intercepting output that forwards a fixed track
 * only when its representation was recorded, and drops adaptive selections.
 */
package com.brightcove.player.dash;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.dash.a.a_2;
import com.google.android.exoplayer.dash.a.g_2;
import com.google.android.exoplayer.dash.a.i_2;
import com.google.android.exoplayer.dash.a.l;
import com.google.android.exoplayer.dash.c_2;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A track selector that only resolves tracks for representations that have been downloaded for
 * offline playback.
 */
@Deprecated
public class OfflineDashTrackSelector implements c_2 {

    private static final String TAG = "OfflineDashTrackSelector";
    /**
     * Never cleared, so representations recorded by earlier selectTracks calls still admit
     * matching tracks later; membership uses the representations' own equality.
     */
    private final Set<l> highestRenditionSet = new HashSet<>();

    private Context context;
    private final c_2 dashTrackSelector;
    /**
     * Compared with each adaptation set's b field; the values 0 and 2 also change how a
     * representation is picked and how its file path is built.
     */
    private final int adaptationSetType;

    public OfflineDashTrackSelector(Context context, c_2 dashTrackSelector, int type) {
        this.context = context;
        this.dashTrackSelector = dashTrackSelector;
        this.adaptationSetType = type;
    }

    @Override
    public void selectTracks(g_2 manifest, int period, c_2.a_2 output)
            throws MediaCodecUtil.DecoderQueryException {

        if (manifest != null) {
            i_2 currentPeriod = manifest.a(period);
            if (currentPeriod != null) {
                List<a_2> adaptationSets = currentPeriod.c;
                for (a_2 adaptationSet : adaptationSets) {
                    if (adaptationSet.b == adaptationSetType) {
                        l representation;
                        // Type 0 uses the first downloaded representation, others the highest one.
                        if (adaptationSetType == 0) {
                            representation = findOfflineRepresentation(adaptationSet, adaptationSetType);
                        } else {
                            representation = DashUtil.getHighestRepresentation(adaptationSet);
                        }

                        // The chosen representation can be null when no downloaded one exists; the
                        // check then returns false and nothing is recorded.
                        if (isRepresentationOffline(representation, adaptationSetType)) {
                            highestRenditionSet.add(representation);
                        }
                    }
                }
            }
        }

        // Delegation runs even when the scan found nothing, in which case only representations
        // recorded by earlier calls can pass.
        dashTrackSelector.selectTracks(manifest, period, new c_2.a_2() {
            @Override
            public void fixedTrack(g_2 manifest, int period,
                                   int adaptationSet, int trackIndex) {

                if (manifest != null) {
                    i_2 currentPeriod = manifest.a(period);
                    if (currentPeriod != null) {
                        List<a_2> adaptationSets = currentPeriod.c;
                        // Maps the reported indices back to the representation object for the set
                        // lookup; indices outside either list throw.
                        l representation = adaptationSets.get(adaptationSet).d.get(trackIndex);
                        if (highestRenditionSet.contains(representation)) {
                            output.fixedTrack(manifest, period, adaptationSet, trackIndex);
                        }
                    }
                }
            }

            @Override
            public void adaptiveTrack(g_2 manifest, int period,
                                      int adaptationSet, int[] trackIndices) {
                // Adaptive tracks are not selected.
            }

        });
    }

    /**
     * Returns the first representation in list order whose file exists, or null when the set is
     * null or none exists.
     */
    private l findOfflineRepresentation(a_2 adaptationSet, int type) {
        if (adaptationSet != null) {
            List<l> representations = adaptationSet.d;
            for (l representation : representations) {
                if (isRepresentationOffline(representation, type)) {
                    return representation;
                }
            }
        }

        return null;
    }

    /**
     * The only test is whether the file exists; a null representation yields false.
     */
    private boolean isRepresentationOffline(l representation, int adaptationSetType) {
        if (representation != null) {
            File file = null;
            // Type 2 stores its file path directly on the representation.
            if (adaptationSetType == 2) {
                file = new File(representation.e);
            } else {
                file = new File(DashUtil.getRepresentationAbsolutePath(representation));
            }

            if (file.exists()) {
                return true;
            }
        }

        return false;
    }
}
