package com.king.simplephotochoose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.king.simplephotochoose.fragment.Fragment_PhotoChooser;
import com.king.simplephotochoose.fragment.Fragment_PhotoFolder_ViaMediaProvider;
import com.lidroid.xutils.util.LogUtils;
import com.belsaren.android.R;

import java.util.ArrayList;

public class PhotoFolderAndChooserActivity extends SherlockFragmentActivity {
	ImageButton back;
	RelativeLayout choose_layout;
	Button choose_ok;
	TextView choose_count;
	ArrayList<String> addList=new ArrayList<String>();
	/**
	 * How many more images may be picked; onCreate sets it from the caller's extra.
	 */
	public int count=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);
		// The caller passes how many images it already has, so a passed value of 1 leaves room for
		// 3.
		count=4-getIntent().getExtras().getInt("count");
		back=(ImageButton)findViewById(R.id.back);
		choose_layout=(RelativeLayout)findViewById(R.id.choose_layout);
		choose_ok=(Button)findViewById(R.id.choose_ok);
		choose_count=(TextView)findViewById(R.id.choose_count);
		addFragment(new Fragment_PhotoFolder_ViaMediaProvider(),"folder");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				// If a chooser fragment is showing, back removes it to reveal the folder list
				// underneath rather than leaving the activity.
				Fragment f = fm.findFragmentByTag("second");
				if (f == null) {
					finish();
				} else {
					FragmentTransaction ft = fm.beginTransaction();
					if (f instanceof Fragment_PhotoChooser) {
						ft.remove(f);
						ft.commitAllowingStateLoss();
					}
				}
			}
		});
		choose_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("选择的图像集合:"+addList.toString());
				Intent intent=new Intent();
				// The whole selection list goes back as a serializable extra.
				intent.putExtra("addList", addList);
				PhotoFolderAndChooserActivity.this.setResult(RESULT_OK, intent);
				LogUtils.i("返回了");
				PhotoFolderAndChooserActivity.this.finish();
			}
		});
		// Hides the confirm bar at start, because the list is still empty.
		showStatusAndCount();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Handles back the same way as the on-screen button and consumes the key, so the default
		// finish never runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FragmentManager fm = getSupportFragmentManager();
			Fragment f = fm.findFragmentByTag("second");
			if (f == null) {
				finish();
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				if (f instanceof Fragment_PhotoChooser) {
					ft.remove(f);
					ft.commitAllowingStateLoss();
				}
			}
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Returns the live list, not a copy; adapters read its size to enforce the limit.
	 */
	public ArrayList<String> getAllList(){
		return addList;
	}
	
	public void addItemAction(String item){
		// The prefix must match the one in removeItemAction, or later removals find nothing.
		addList.add("file://"+item);
		showStatusAndCount();
	}
	
	public void removeItemAction(String item){
		addList.remove("file://"+item);
		showStatusAndCount();
	}
	
	/**
	 * Shows the confirm bar with the current count only while at least one image is selected.
	 */
	public void showStatusAndCount(){
		choose_count.setText(addList.size()+"");
		if (addList.size() == 0) {
			choose_layout.setVisibility(View.GONE);
		}else{
			choose_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void addFragment(Fragment newFrag) {
		addFragment(newFrag, null);
	}

	public void addFragment(Fragment newFrag, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();// 开始一个Fragment事务
		ft.add(R.id.photo_chooser_container, newFrag, tag);// 把Fragment加入到指定的区域
		ft.commitAllowingStateLoss();// 提交Fragment事务。
	}

	/**
	 * Replaces whatever the container holds instead of stacking a new fragment on top.
	 */
	public void transFragment(Fragment newFrag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();// 开始一个Fragment事务
		ft.replace(R.id.photo_chooser_container, newFrag);// 替换指定区域中的Fragment
		ft.commitAllowingStateLoss();// 提交Fragment事务。
	}
}
