package com.garmetor.wristband;

import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandVersion;

import java.util.List;

/**
 * History sync of a BandPerformer. Nothing in the library starts a sync, so the helper only keeps
 * the band's version (its capability flags), which the connector's config brings.
 */
class SyncDataHelper {

    private BandPerformer performer;

    private SyncCallback callback;

    private WristbandVersion version;

    /**
     * Both stay fixed for the helper's lifetime; nothing here replaces them.
     */
    SyncDataHelper(BandPerformer performer, SyncCallback callback) {
        this.performer = performer;
        this.callback = callback;
    }

    /**
     * The last version given wins; until the connector's config brings one it stays null.
     */
    void setVersion(WristbandVersion version) {
        this.version = version;
    }

    /**
     * Results of a sync, reported to the performer as they arrive.
     */
    interface SyncCallback {
        void onTodayTotalData(TodayTotalData data);

        void onSyncRawData(List<SyncRawData> data);

        void onSyncEnableChanged(boolean enable);

        void onSyncCancelled(boolean cancelled);
    }
}
