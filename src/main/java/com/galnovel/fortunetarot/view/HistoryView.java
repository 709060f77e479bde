/*
 * View callback that receives the full list of history entities to display.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.HistoryEntity;

import java.util.ArrayList;

public interface HistoryView extends BaseView{

    void showHistorys(ArrayList<HistoryEntity> date);
}
