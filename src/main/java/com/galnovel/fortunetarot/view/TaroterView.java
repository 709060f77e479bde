/*
 * View callbacks, each called when one request finishes. They deliver a single info entity, a
 * record, an order, or a list of TaroterDaAnEntity items, each through its own method.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;

import java.util.ArrayList;

public interface TaroterView extends BaseView {

    void finishTaroterInfos(TaroterInfoEntity date);

    void finishTaroterRecord(RecordEntity date);

    void finishOrder(OrderEntity date);

    void finishTaroterDaAns(ArrayList<TaroterDaAnEntity> date);
}
