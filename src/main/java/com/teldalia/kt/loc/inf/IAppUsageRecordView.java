package com.teldalia.kt.loc.inf;

import java.util.List;

/**
 * Seven-day app-usage chart: minutes per day and the matching date labels.
 */
public interface IAppUsageRecordView {
    void notifyInfo(List<Integer> minutes, List<String> dates);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
