/*
 * Lists the push messages kept on the device. It creates the mypushlist table in LoginDBAdapter's
 * database if needed, reads every row newest first into maps, and binds them to the list through a
 * SimpleAdapter. The empty view appears when there are no rows.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPushList extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();

	/** 푸시 메시지 테이블 생성용 쿼리 (로그인 DB 안에 둔다) */
	public static final String CREATE_PUSHLIST_TABLE_QUERY =
		"CREATE TABLE IF NOT EXISTS mypushlist (l_id INTEGER PRIMARY KEY AUTOINCREMENT, l_title TEXT, l_message TEXT, l_date TEXT);";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		// 앱 종료 시 함께 종료할 액티비티 목록에 등록
		Main.actList.add(this);
		LC.actLists = Main.actList;

		findViewById(R.id.homeBtn).setOnClickListener(this);

		// 단말에 보관된 푸시 메시지 (최신순)
		LoginDBAdapter dbHelper = new LoginDBAdapter(this);
		// Does nothing when the table already exists, so running it on every open keeps stored
		// rows.
		dbHelper.db.execSQL(CREATE_PUSHLIST_TABLE_QUERY);
		ArrayList<HashMap<String, String>> pushList = new ArrayList<HashMap<String, String>>();
		// l_id autoincrements, so descending order puts the newest first; ids 1, 2, 3 come back as
		// 3, 2, 1.
		Cursor c = dbHelper.db.rawQuery("select l_id, l_title, l_message, l_date from mypushlist order by l_id desc", null);
		while (c.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			// The INTEGER id is read as text so every map value is a String for the adapter.
			item.put("l_id", c.getString(0));
			item.put("l_title", c.getString(1));
			item.put("l_message", c.getString(2));
			item.put("l_date", c.getString(3));
			pushList.add(item);
		}
		c.close();

		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setEmptyView(findViewById(R.id.txtPushMsg)); // 메시지가 없을 때 안내
		listview.setAdapter(new SimpleAdapter(this, pushList, R.layout.pushmsglistview,
				new String[] { "l_id", "l_title", "l_message", "l_date" },
				new int[] { R.id.text_pushid, R.id.text_pushtitle, R.id.text_pushmessage, R.id.text_pushDate }));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			finish();
			break;
		}
	}
}
