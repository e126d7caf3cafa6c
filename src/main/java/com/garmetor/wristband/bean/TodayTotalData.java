package com.garmetor.wristband.bean;

/**
 * Description: <TodayTotalData>
 * Note:        <今日总数据; 库内只传递它 (SyncDataHelper -> PerformerListener), 不读任何字段, 也无人填充>
 */
public class TodayTotalData {
}
