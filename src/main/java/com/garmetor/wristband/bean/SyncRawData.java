package com.garmetor.wristband.bean;

/**
 * Description: <SyncRawData>
 * Note:        <同步的原始记录; 库内只成列表传递 (SyncDataHelper -> PerformerListener), 不读任何字段, 也无人填充>
 */
public class SyncRawData {
}
