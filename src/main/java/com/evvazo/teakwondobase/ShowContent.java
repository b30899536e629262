/*
 * Shows one titled entry of a chapter, read from the t_article table of a private SQLite database,
 * as a title, a text and an optional image, with buttons to step to the previous or next entry.
 * onCreate opens the database, reads the chapter number and starting title index from the intent,
 * counts the chapter's rows, and renders the entry through readImage and readTxt. Both buttons
 * change titleNo and then rerender through the same pair. All these methods share the open
 * database and the current titleNo, and onDestroy closes the database.
 */
package com.evvazo.teakwondobase;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

/**
 *该类为activity，显示章节中单个标题的图片和文字，可向上级返回。
 */

public class ShowContent extends Activity{
	private TextView tv;
	/**
	 * Number of rows in the chapter; the buttons keep titleNo within 0..count-1.
	 */
	private int count;
	private ImageView iv;
	private SQLiteDatabase db;
	private String chapterNo;
	private int titleNo;
	private ScrollView sv;
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {//启动活动激活
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showcontent);

		//激活返回按钮
		setTitle("返回");
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);	//设置返回按钮，可以向上返回父层活动
		
		//appdata.s3db文件打开
		db = openOrCreateDatabase("appdata.s3db", MODE_PRIVATE, null);
		
		//获取传递过来的数据,id
		Intent intent = getIntent();
		chapterNo = intent.getStringExtra("chapterNo");
		// Defaults to 0, the first entry, when the extra is absent.
		titleNo = intent.getIntExtra("titleNo", 0);
				
		tv = findViewById(R.id.txt);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());//设置长文本滚动
		tv.setTextColor(Color.BLACK);
		sv = findViewById(R.id.sv);
		//查询数量
		Cursor cursor = db.rawQuery("Select Count(*) From t_article Where chapterNo = ?", new String[]{chapterNo});
		// Count(*) returns one row, so the loop assigns once; if chapterNo matches nothing, count
		// stays 0 and the next button only ever shows the last-page toast.
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		
		//上一标题监听器
		Button btn_Pre = findViewById(R.id.btn_pre);
		btn_Pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//先撤消已显示的toast，避免重复排队显示
				if(toast != null){
					toast.cancel();
				}
				if(titleNo > 0){
					titleNo = titleNo - 1;//只是返回上一标题，不判断连续上一模块
					// Scrolling back to the top makes the newly shown entry start at its beginning
					// rather than at the old scroll offset.
					if(sv != null){
						sv.scrollTo(0, 0);							
					}
					readImage();
					try {
						readTxt();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					toast = Toast.makeText(getApplicationContext(), "已经是第一页", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		//下一标题监听器
		Button btn_next = findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(toast != null){
					toast.cancel();
				}
				// With count 5, titleNo 3 moves to 4; at 4 the test 4 < 4 fails and the last-page
				// toast shows instead.
				if(titleNo < count - 1){
					titleNo = titleNo + 1;//只是向下一标题，不判断连续下一模块
							
					if(sv != null){
						sv.scrollTo(0, 0);							
					}
					readImage();
					try {
						readTxt();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					toast = Toast.makeText(getApplicationContext(), "已经是最后一页", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		//显示内容
		readImage();
		try {
			readTxt();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here stops a queued toast from appearing after the user has left this screen.
		if(toast != null){
			toast.cancel();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	private void readImage(){
		String imageValue = "";
		// ifnull turns a NULL imageValue into an empty string, so the check below treats no image
		// and an empty name alike; if no row matches, imageValue stays empty.
		Cursor cursor = db.rawQuery("Select ifnull(imageValue, \"\") From t_article Where chapterNo = ? and titleNo = ?", new String[]{chapterNo, Integer.toString(titleNo)});
		while(cursor.moveToNext()){
			imageValue = cursor.getString(0);
		}
		cursor.close();
		
		iv = findViewById(R.id.iv);
		// The old image is cleared and the view hidden first, so an entry without an image never
		// shows the previous entry's picture.
		iv.setImageResource(-1);
		iv.setVisibility(View.GONE);
		if(!imageValue.equals("")){
			try {
				// The name is looked up as a static int field of R.raw by reflection and that int
				// is used as the resource id; if no field has that name, the NoSuchFieldException
				// is only printed.
				iv.setVisibility(View.VISIBLE);
				//按名称通过反射查找图片资源id
				iv.setImageResource(R.raw.class.getField(imageValue).getInt(new R.drawable()));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void readTxt() throws UnsupportedEncodingException{
		Cursor cursor = db.rawQuery("Select title, content From t_article Where chapterNo = ? and titleNo = ?", new String[]{chapterNo, Integer.toString(titleNo)});
		while(cursor.moveToNext()){
			
			// Title and content are stored as GBK-encoded bytes and decoded here; if no row
			// matches, the two text views keep whatever they showed before.
			byte[] b1=cursor.getBlob(cursor.getColumnIndex("title"));  
			String title = new String(b1, "GBK");
			byte[] b2=cursor.getBlob(cursor.getColumnIndex("content"));  
			String content = new String(b2, "GBK");
			
			TextView titleTextView = findViewById(R.id.txt_title);
			TextView contentTextView = findViewById(R.id.txt);
			
			titleTextView.setText(title);
			contentTextView.setText(content);
		}
		cursor.close();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()) {
		case android.R.id.home:
			finish();	//返回按钮返回上层活动
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
