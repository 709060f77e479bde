/*
 * Loads card groups from CardUtil.getCardsInfo on an IO thread and hands them to a
 * HeaderAndFooterWrapper shown in a three-column grid. onViewCreated sets up the grid and adapter,
 * then starts initData. The result arrives on the main thread and is passed to formatData only if
 * the adapter still exists. onDestroyView nulls the view and adapter, which is the case that check
 * guards against, and context is held only between onAttach and onDetach.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.HeaderAndFooterWrapper;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.fortunetarot.widget.GridSpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardMeaningFragment extends BaseFragment{

    public RecyclerView recyclerView;
    public HeaderAndFooterWrapper adapter;
    public Context context;
    /**
     * Shared instance returned by newInstance. This class never sets it back to null, so the same
     * fragment object is reused.
     */
    public static CardMeaningFragment instance = null;
    /**
     * Used only to stamp the log lines written when loading starts and when data is delivered.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CardMeaningFragment() {
        // Required empty public constructor
    }

    /**
     * Static accessor that the span lookup and the load callback use to read the current adapter,
     * which is null after onDestroyView.
     */
    public static HeaderAndFooterWrapper getAdapter(CardMeaningFragment fragment) {
        return fragment.adapter;
    }

    public static CardMeaningFragment newInstance() {
        if (instance == null) {
            instance = new CardMeaningFragment();
        }
        return instance;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_meaning, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(view,R.id.list_card_meaning);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // context comes from onAttach, which the fragment lifecycle runs before onViewCreated, so
        // it is set at this point.
        adapter = new HeaderAndFooterWrapper(context);
        // With three spans, three type-2 items share one row, while any other item takes a whole
        // row of its own.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is read through getAdapter at layout time rather than captured here,
                // so the lookup always queries the fragment's current wrapper.
                int type = getAdapter(CardMeaningFragment.this).getItemViewType(position);
                // items of view type 2 take a single column, all others the full row
                return type == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(8);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so delivered data has a wrapper to
        // fill unless the view is destroyed first.
        initData();
    }

    private void initData() {
        Observable.create(new Observable.OnSubscribe<ArrayList<ArcanaCardGroup>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ArcanaCardGroup>> subscriber) {
                Logger.e("times",dateFormat.format(new Date()));
                // getCardsInfo runs on the IO scheduler chosen below, which keeps the work off the
                // main thread.
                subscriber.onNext(CardUtil.getCardsInfo());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ArcanaCardGroup>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is only logged; the grid keeps whatever it already showed.
                        Logger.e("CardMeaningFragment", "load card groups failed: " + e);
                    }

                    @Override
                    public void onNext(ArrayList<ArcanaCardGroup> arcanaCardGroups) {
                        Logger.e("times1",dateFormat.format(new Date()));
                        HeaderAndFooterWrapper wrapper = getAdapter(CardMeaningFragment.this);
                        // If the view was destroyed while loading, the adapter is null and the
                        // result is dropped.
                        if (wrapper != null) {
                            wrapper.formatData(arcanaCardGroups);
                        }
                    }
                });
    }

}
