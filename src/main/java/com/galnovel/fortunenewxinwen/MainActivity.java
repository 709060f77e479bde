/*
 * Shows a news list filtered by a category picked from a horizontal strip. initViews starts the
 * list with leiBieId -1 and asks XinWenUtils for categories, which come back on handler as message
 * 3 and are merged into leiBies. A tap on the strip then changes leiBieId, refreshes the selection
 * flags and title, and reloads the list.
 */
package com.galnovel.fortunenewxinwen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.views.HorizontalListView;

import java.util.ArrayList;

public class MainActivity extends Activity implements Handler.Callback {

	public Handler handler = null;

	public XinWenListView listView;

	// currently selected category id
	public int leiBieId = -1;
	public HorizontalListView leiBieListView = null;

	public ArrayList<OneLeiBie> leiBies = null;
	public XinWenLeiBieAdapter adapter = null;

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 3 with status "1" merges categories; other messages and statuses are
		// dropped, and returning false lets no later handler step be skipped.
		if(msg.what==3){
			XinWenLeiBie xinWenLeiBie = (XinWenLeiBie)msg.obj;
			if("1".equals(xinWenLeiBie.getStatus())){
				addLeiBies(xinWenLeiBie);
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		XinWenUtils.doShouCangs(this);

		setContentView(R.layout.xw_main);

		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(listView!=null)
			listView.recycle();
	}
	
	/**
	 * Marks each entry selected exactly when its id equals leiBieId; with leiBieId 5 only the
	 * entry with id 5 is selected, while the starting -1 clears every flag.
	 */
	private void refreshSelection(){
		for(OneLeiBie ol:leiBies){
			ol.isSelected = (ol.leibieid==leiBieId);
		}
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	/**
	 * The first matching entry sets the title; when none matches, the title keeps its previous
	 * text.
	 */
	private void updateTitle(){
		TextView titleTextView = (TextView)findViewById(R.id.public_top_title);
		for(OneLeiBie ol:leiBies){
			if(ol.leibieid==leiBieId){
				titleTextView.setText(ol.name);
				break;
			}
		}
	}
	
	private void initViews() {

		AdUtils.initZyyAdView(MainActivity.class.getName(), this);

		handler = new Handler(this);

		TextView titleTextView = (TextView)findViewById(R.id.public_top_title);
		titleTextView.setText("");

		listView = (XinWenListView) findViewById(R.id.xinwenlistview);
		// The list starts loading with -1 before any category is known.
		listView.begainInit(leiBieId);

		XinWenUtils.loadLeiBies(this, handler);

		leiBies = new ArrayList<OneLeiBie>();

		leiBieListView = (HorizontalListView) findViewById(R.id.leibie_listview);
		adapter = new XinWenLeiBieAdapter(MainActivity.this, leiBies);
		leiBieListView.setAdapter(adapter);
		leiBieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int newLeiBieId = leiBies.get(position).leibieid;
				// Category -2 needs a logged-in user; when checkLogined fails the tap is ignored
				// and the selection stays as it was.
				if (newLeiBieId == -2)// this category needs a logged-in user
					if (!LoginUtils.checkLogined(MainActivity.this)) {
						return;
					}
				leiBieId = newLeiBieId;
				refreshSelection();
				listView.reLoad(leiBieId);
				System.out.println("@@@onItemClick-->>>" + position + ">>>" + id);
			}
		});

		ImageButton backButton = (ImageButton) findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		updateTitle();

	}

	private void addLeiBies(XinWenLeiBie xinWenLeiBie) {
		for (OneLeiBie ol : xinWenLeiBie.leibies) {
			// contains relies on OneLeiBie.equals, so a repeat delivery adds nothing and the first
			// arrival order is kept.
			if (!leiBies.contains(ol))
				leiBies.add(ol);
		}
		refreshSelection();
	}

}
