/*
 * View callbacks for a daily screen that receive card text as a string array and a history entity.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.HistoryEntity;

public interface DailyView extends BaseView {


    void showDailyCard(String[] str);


    void initHistoryEntity(HistoryEntity historyEntity);
}
