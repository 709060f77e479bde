/*
 * Lists every dream title of the local database's jiemeng table and, on a tap, runs
 * JieMengTaskForList for that title. The task's result comes back through updateContent, which
 * swaps the list for the meaning text. Back then swaps them again instead of closing the screen.
 */
package com.galnovel.fortune;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.tasks.JieMengTaskForList;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * The dreams of the local database as a list; a tap reads that dream's meaning (JieMengTaskForList).
 */
public class JieMengActivity extends FatherActivity implements OriginalActivity {
	public ListView listView = null;
	public TextView contentText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_jiemeng);
		listView = (ListView) findViewById(R.id.listview);
		contentText = (TextView) findViewById(R.id.contenttextview);
		Utils.changeWordSize(contentText);
		final ArrayList<String> titles = new ArrayList<String>();
		// The titles are read at once in onCreate, ordered by id, and the database is closed
		// before the list is shown.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
		Cursor cursor = db.rawQuery("select neirong from jiemeng order by id", null);
		while (cursor.moveToNext()) {
			// When Utils.YUYAN is 0, titles are shown after Utils.toLong.
			titles.add(Utils.YUYAN == 0 ? Utils.toLong(cursor.getString(0)) : cursor.getString(0));
		}
		cursor.close();
		db.close();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped title goes through Utils.toSimple before the lookup, so the task gets
				// it in that form whatever the display setting.
				new JieMengTaskForList(JieMengActivity.this, R.string.jiemenging, R.string.jiemengfail)
						.execute(Utils.toSimple(titles.get(position)));
			}
		});
	}

	@Override
	public void updateContent(OriginalBean bean) {
		contentText.setText(bean.produceContent());
		contentText.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// A hidden list means a meaning is on screen. Back returns to the list, and only a second
		// back leaves the screen.
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
