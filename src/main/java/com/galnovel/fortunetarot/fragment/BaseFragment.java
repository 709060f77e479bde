/*
 * Gives the tarot fragments one presenter, made in onCreate before any view exists, and ends its
 * requests in onDestroy. It also offers a lazily made progress dialog shared by loadingDialog and
 * finishLoading. refresh and nofifyChanged are empty hooks for subclasses.
 */
package com.galnovel.fortunetarot.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.view.BaseView;

/**
 * Base of the tarot fragments: the presenter is made in onCreate, before the view.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    public BasePresenter basePresenter;
    public View rootView;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the presenter exists before onCreateView, subclasses can start requests in
        // onViewCreated.
        basePresenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        if (basePresenter != null) {
            basePresenter.finishRequest();
        }
        super.onDestroy();
    }

    public abstract BasePresenter createPresenter();

    /**
     * The cast is unchecked: asking for the wrong view type fails only where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Both hooks do nothing by default.
     */
    public void refresh() {
    }

    public void nofifyChanged(Intent intent) {
    }

    @Override
    public void loadingDialog() {
        // getActivity is used, so the dialog can only be made while the fragment is attached.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.show();
    }

    @Override
    public void finishLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
