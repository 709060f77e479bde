/*
 * Builds and shows a vertical list of divination items for one type, chosen by the "type"
 * argument. setArguments stores the type and group name, onCreateView inflates a root view once
 * and reuses it, and onViewCreated loads the items before handing them to a new adapter. loadItems
 * reads a JSON list cached in SPUtil under a key per type. On a miss it parses the entries from
 * Config resource strings and writes the result back to the cache. refresh reaches the adapter
 * only after a view has been created.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.DivinationListAdapter;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.publicutils.SPUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DivinationListFragmentV2 extends BaseFragment {

    public IRecyclerView recyclerView;
    /**
     * Index into Config.divanationResources and suffix of the cache key; Bundle.getInt gives 0
     * when "type" is absent.
     */
    public int divinationType;

    public DivinationListAdapter adapter;
    public View rootView;
    public String groupName;

    /**
     * Loaded once per fragment object, so later view creations reuse the same list.
     */
    public ArrayList<DivinationItemEntity> items;

    /**
     * Arguments must be set before onViewCreated, because loadItems reads divinationType and
     * groupName from these fields.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            divinationType = args.getInt("type");
            groupName = args.getString("groupName");
        }
    }

    private void initViews(View view) {
        recyclerView = findView(view, R.id.iRecyclerView);
        // A new adapter is made on each view creation and given the shared items list, so
        // loadItems must run before this.
        adapter = new DivinationListAdapter(getActivity(), items, divinationType);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is reused, so it is inflated only once
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_divination_list_v2, container, false);
        }
        // A view can have only one parent, so a reused root that is still attached to an earlier
        // container is detached before it is returned.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (null != group) {
            //root的当前父容器
            group.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadItems();
        initViews(view);
    }

    private void loadItems() {
        if (items == null) {
            // Each type has its own cache entry, e.g. type 2 reads the key
            // divinationItemEntitiesV32; the default empty string means nothing is cached yet.
            String json = SPUtil.get(getActivity(), "divinationItemEntitiesV3" + divinationType, "").toString();
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<DivinationItemEntity>>() {
                }.getType();
                items = (ArrayList<DivinationItemEntity>) JsonUtils.jsonStringToEntity(json, type);

            } else {
                items = new ArrayList<>();
                String divinationStr = Config.divanationResources[divinationType];
                // Entries are split on "@", and each entry on "#" into a title and a number whose
                // part before the first dot is the info id, e.g. "Love#3.1" gives title Love and
                // infoId 3.
                String[] entitys = divinationStr.split("@");
                for (int i = 0; i < entitys.length; i++) {
                    DivinationItemEntity entity = new DivinationItemEntity();
                    String s = entitys[i];
                    // This local array shadows the field, which is why the list is reached through
                    // this.items below.
                    String[] items = s.split("#");
                    entity.setTitle(items[0]);
                    String nums = items[1];
                    String[] strings = nums.split("\\.");
                    String infoId = strings[0];
                    entity.setInfoId(infoId);
                    entity.setGroupName(groupName);

                    // infoId counts from 1, so id 3 reads cardRecources[2]; a non-numeric id makes
                    // Integer.parseInt throw NumberFormatException.
                    String s1 = Config.cardRecources[Integer.parseInt(infoId) - 1];
                    if (!TextUtils.isEmpty(s1)) {
                        // Only the first "@" segment of the card entry is used; its "#" fields 0
                        // and 2 give the picture id and the detail text.
                        String s2 = s1.split("@")[0];
                        String[] split = s2.split("#");
                        String picId = split[0];
                        entity.setPicId(picId);
                        String detailInfo = split[2];
                        entity.setDetailInfo(detailInfo);
                    }
                    this.items.add(entity);
                }

                // An empty result is not cached, so it is rebuilt on the next load; a cached list
                // keeps the group name of the fragment that built it.
                if (this.items.size() > 0) {
                    String s = JsonUtils.entityToJsonString(this.items);
                    SPUtil.put(getActivity(), "divinationItemEntitiesV3" + divinationType, s);
                }
            }
        }
    }


    @Override
    public void refresh() {
        System.out.println("@@@refresh-->" + adapter);
        // adapter stays null until the first onViewCreated, so an earlier refresh only prints the
        // log line.
        if (this.adapter != null) {
            adapter.enableAnimation();
        }

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
