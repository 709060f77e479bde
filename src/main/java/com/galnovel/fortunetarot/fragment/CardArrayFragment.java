/*
 * Shows a vertical list of spread entries from CardUtil.getDivinationItemEntity in a RecyclerView
 * through CardArrayAdapter. The fragment is shared through a static instance that newInstance
 * creates on first use and onDestroy clears, so the next newInstance after destruction builds a
 * fresh fragment.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CardArrayAdapter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;

public class CardArrayFragment extends BaseFragment{

    public RecyclerView recyclerView;
    public CardArrayAdapter adapter;
    /**
     * One shared instance kept in a static field until it is destroyed. Every newInstance call
     * returns the same fragment and its fields.
     */
    public static CardArrayFragment instance = null;

    public CardArrayFragment() {
        // Required empty public constructor
    }

    public static CardArrayFragment newInstance() {
        if (instance == null) {
            instance = new CardArrayFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only while it still points at this fragment, so destroying an
        // older instance does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; the base class receives null.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_array, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // A new adapter is built each time the view is created, so returning to this fragment
        // reloads the list from CardUtil.
        adapter = new CardArrayAdapter(getContext(),CardUtil.getDivinationItemEntity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }
}
