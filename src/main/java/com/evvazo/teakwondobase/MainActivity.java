/*
 * Chapter numbers are the distinct chapterNo values of t_article in ascending order. They are kept
 * in the chapters field in the same order as the list rows, so a tapped row's position indexes
 * that field directly. The one row added after them is the video entry.
 */
package com.evvazo.teakwondobase;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *启动活动：首次启动时复制自带的appdata.s3db，列出各章节，另有一项进入视频列表。
 */
public class MainActivity extends Activity{
	private List<String> chapters = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File dbFile = getDatabasePath("appdata.s3db");
		// The copy runs only when no file exists, so a database already copied, changed or not, is
		// never replaced by the asset.
		if(!dbFile.exists()){
			try {
				// FileOutputStream cannot create the file if its folder is missing, so the
				// databases folder is made first.
				dbFile.getParentFile().mkdirs();
				InputStream in = getAssets().open("appdata.s3db");
				OutputStream out = new FileOutputStream(dbFile);
				byte[] buffer = new byte[8192];
				int n;
				while((n = in.read(buffer)) != -1){
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		SQLiteDatabase db = openOrCreateDatabase("appdata.s3db", MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("Select Distinct chapterNo From t_article Order By chapterNo", null);
		List<String> entries = new ArrayList<String>();
		while(cursor.moveToNext()){
			chapters.add(cursor.getString(0));
			entries.add("第" + cursor.getString(0) + "章");
		}
		cursor.close();
		db.close();
		entries.add("视频");

		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions 0 to chapters.size()-1 are chapter rows; with three chapters, position
				// 3 is the video row and takes the else branch.
				if(position < chapters.size()){
					intent.putExtra("chapterNo", chapters.get(position));
					intent.setClass(MainActivity.this, ShowContent.class);
				}else{
					intent.setClass(MainActivity.this, VideoListActivity.class);
				}
				startActivity(intent);
			}
		});
		setContentView(lv);
	}
}
