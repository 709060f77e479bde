/*
 * Drives the daily screen, with two sources: disPlayDailyCard picks a card from the date alone,
 * with no network, and the today-in-history request goes through the base presenter's subscription
 * handling. Callers must call setMonth and setDay before startRequestByCode(REQUEST_HISTORY),
 * because those fields are read when the request is built. The first HistoryEntity of the answer
 * goes to DailyView, and finishRequest cancels the request by its code.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.http.request.HistoryRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.view.DailyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Daily card: today's card (the same all day) and the first of today in history (1001).
 */
public class DailyPresenter extends BasePresenter {

    public DailyView dailyView;
    public HistoryRequest historyRequest;
    public String month;
    public String day;

    public DailyPresenter(DailyView view) {
        super(view);
        dailyView = view;
        historyRequest = new HistoryRequest();
        // Only the history request; startRequestByCode registers its subscription under
        // requestCodes[0].
        requestCodes = new int[]{RequestCode.REQUEST_HISTORY};
    }

    /** {asset path of the card image, card name, "Y" if reversed}, drawn from today's date. */
    public String[] disPlayDailyCard() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_YEAR never exceeds 366, so year*1000 + day gives each day its own seed: day 45 of
        // year Y seeds Y*1000+45, and every call on that day repeats the same card and
        // orientation.
        Random random = new Random(c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR));
        ArrayList<ArcanaCards> cards = new ArrayList<>();
        // Flattens the groups in CardUtil order, so the drawn index depends on that order; with 78
        // cards this is nextInt(78).
        for (ArcanaCardGroup group : CardUtil.getCardsInfo()) {
            cards.addAll(group.getCards());
        }
        ArcanaCards card = cards.get(random.nextInt(cards.size()));
        // The orientation is the second draw from the seeded Random, after the card index;
        // changing the number or order of draws changes what each day shows.
        return new String[]{"imgs/" + card.getName_for_icon() + ".jpg", card.getName(), random.nextBoolean() ? "Y" : "N"};
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public void handleResponse(Response response) {
        // Raw cast: getInfos is taken to be an ArrayList of HistoryEntity; a null or empty list
        // leaves the view as it was.
        ArrayList list = (ArrayList) response.getInfos();
        if (list != null && list.size() > 0) {
            dailyView.initHistoryEntity((HistoryEntity) list.get(0));
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(RequestCode.REQUEST_HISTORY);
    }

    @Override
    public void startRequestByCode(int requestCode) {
        if (requestCode == RequestCode.REQUEST_HISTORY) {
            // month and day are read now, at subscribe time, not when they were set.
            addSubscription(requestCodes[0], historyRequest.getTodayInHistory(month, day)
                    .subscribe(new ResponseObserver(), errorHandler));
        }
    }
}
