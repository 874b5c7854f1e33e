/*
 * Process-wide slots: MainGameAct3 parks pendingEvent while paused and consumes it after resume.
 */
package com.obdavex.ziyou;

import com.obdavex.data.entity.SourcePathPair;

public class PendingState {
    public static int pendingMode;
    // 暂存事件，页面不在前台时先保存，等待onResume时再触发
    public static SourcePathPair pendingEvent;
}
