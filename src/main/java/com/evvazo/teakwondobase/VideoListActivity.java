/*
 * Fetches the videos of one fixed playlist from a web API on a background thread, shows them as a
 * list of titles with thumbnails, and opens PlayVideoActivity for the tapped video. onCreate
 * builds the adapter and calls getData, whose worker thread fills jsonResult and lists and then
 * posts ID_GET or ID_ERR to the handler. The handler runs on the main thread: it either attaches
 * the adapter and click listener or shows the error panel, and it switches which of the loading,
 * list and result layouts is visible. The worker writes lists before posting ID_GET, and the
 * adapter is attached only on ID_GET.
 */
package com.evvazo.teakwondobase;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvazo.Utils.AllUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *该类实现了视频列表功能，适用于有id的优酷视频播放清单
 */
public class VideoListActivity extends Activity{
	private JSONObject jo;
	/**
	 * One JSON object per video from the response's videos array, in response order; null until a
	 * parse succeeds.
	 */
	private List<JSONObject> lists;
	private MyCustomAdapter mAdapter;
	
	/**
	 * Raw response body, or null when the request returned nothing; the handler reads it to tell a
	 * failed request from a failed parse.
	 */
	private String jsonResult;
	
	private ListView lv;
	private LinearLayout ll_loading;
	private RelativeLayout ll_main;
	private LinearLayout ll_result;
	private TextView tv_result;
	
	private Toast toast;

	/**
	 * Message codes the worker thread posts to handler.
	 */
	private final int ID_ERR = 0;
	private final int ID_GET = 1;

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage may safely update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {// 信息处理
			switch(msg.what) {
			case ID_GET:
				// 显示Title
				lv.setAdapter(mAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						try {
							// The video's id becomes the vid extra; if the item has no id, the
							// exception is printed and the activity still starts without that
							// extra.
							intent.putExtra("vid", lists.get(position).get("id").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.setClass(VideoListActivity.this, PlayVideoActivity.class);
						startActivity(intent);
					}
				});
				
				ll_loading.setVisibility(View.GONE);
				ll_main.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.GONE);
				break;
			case ID_ERR:
				if(toast != null){
					toast.cancel();
				}
				// A null body means the request itself failed, so only then is the network toast
				// shown; a body that failed to parse shows only the no-data message.
				if(jsonResult == null)
				{
					toast = Toast.makeText(getApplicationContext(), "网速不给力哦！", Toast.LENGTH_SHORT);
					toast.show();
				}
				ll_loading.setVisibility(View.GONE);
				ll_main.setVisibility(View.GONE);
				ll_result.setVisibility(View.VISIBLE);
				tv_result.setText("查询不到相关数据！");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 *  自定义内部类MyCustomAdapter作为BaseAdapter的子类实现，即自定义实现了适配器
	 */
	private class MyCustomAdapter extends BaseAdapter {
		private LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private AsyncImageLoader imageLoader = new AsyncImageLoader(VideoListActivity.this);
		
		public MyCustomAdapter() {
		}
		
		@Override
		public int getCount() {
			// lists is non-null here because the adapter is set on the list only after ID_GET,
			// which is posted after lists is filled.
			return lists.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 具体加载getView
			ViewHolder holder = null;
			
			// Rows are recycled: a view is inflated and its children cached in a ViewHolder only
			// when convertView is null, otherwise the holder stored in its tag is reused.
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.video_item, null);
				holder = new ViewHolder();

				holder.tv_title = convertView.findViewById(R.id.tv_title);
				holder.iv = convertView.findViewById(R.id.iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try
			{
				holder.tv_title.setText(lists.get(position).getString("title"));
				String imgUrl = lists.get(position).getString("thumbnail");
				// The url is stored on the ImageView and the placeholder set before loading, so a
				// recycled row never keeps the previous video's thumbnail; a non-null bitmap
				// returned at once replaces the placeholder.
				holder.iv.setTag(imgUrl);
				holder.iv.setImageResource(R.drawable.loadingfont);
				if (!TextUtils.isEmpty(imgUrl)) {
					//获取图像
					Bitmap bitmap = imageLoader.loadImage(holder.iv, imgUrl);
					holder.iv.setVisibility(View.VISIBLE);
					if (bitmap != null) {
						holder.iv.setImageBitmap(bitmap);
					}
				}else{
					// Rows with no thumbnail url hide the image view entirely.
					holder.iv.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	public static class ViewHolder {
		public TextView tv_title;
		public ImageView iv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist);

		//激活返回按钮
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("返回");
		actionBar.setDisplayHomeAsUpEnabled(true);	//设置返回按钮，可以向上返回父层活动
		
		lv = findViewById(R.id.lv);
		ll_loading = findViewById(R.id.ll_loading);
		ll_main = findViewById(R.id.ll_main);
		ll_result = findViewById(R.id.ll_result);
		tv_result = findViewById(R.id.tv_result);
		
		// getData makes the loading panel visible right after this and also hides the result
		// panel.
		ll_loading.setVisibility(View.GONE);
		ll_main.setVisibility(View.GONE);
		
		mAdapter = new MyCustomAdapter();
		getData();
	}
	/**
	 * 从网络读取视频列表数据
	 */
	private void getData()
	{
		
		ll_loading.setVisibility(View.VISIBLE);
		ll_main.setVisibility(View.GONE);
		ll_result.setVisibility(View.GONE);
		//这里启动一个新线程获取数据，不阻塞UI主线程，运行中显示加载进度框
		new Thread(new Runnable() { // 读取数据用到了网络连接，不能在主线程中执行

			@Override
			public void run() {
				
				//获取播放清单中的视频
				String httpUrl = System.getProperty("youku.openapi", "https://openapi.youku.com") + "/v2/playlists/videos.json";
				String httpArg = "client_id="+ MyConstants.CLIENTID + "&"
						+ "playlist_id=27235135&"
						+ "page=1&count=20";
				jsonResult = AllUtils.request(httpUrl, httpArg);
				
				// A null response, malformed text or a missing videos array each end in ID_ERR
				// instead of ID_GET.
				if (jsonResult != null) {
					try {
						jo = new JSONObject(jsonResult);
						lists = new ArrayList<JSONObject>();
						JSONArray jsonObjs = jo.getJSONArray("videos");
				        for (int i = 0; i < jsonObjs.length(); i++) {
				           JSONObject jsonobj = jsonObjs.getJSONObject(i);
				           lists.add(jsonobj);
				        }
						
						//给自己发线程执行代码
						Message msg = new Message();
						msg.what = ID_GET;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ID_ERR;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = ID_ERR;
					handler.sendMessage(msg);
				}
			}
		}).start();// 说明：执行线程---注意 不用run方法，用来线程启动的是start方法
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { //使用item获取按钮名称  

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
