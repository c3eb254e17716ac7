/*
 * Reads a photo list and a start index from the intent, clamps the index, and pages through the
 * photos in a ViewPager. The adapter creates one ImageView per page, and a counter label tracks
 * the selected page. Resume and pause are also reported to StatService.
 */
package com.renvarex.schoolconnect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belsaren.android.R;
import com.belsaren.config.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvarex.schoolconnect.bean.Photo;
import com.renvarex.schoolconnect.client.Client;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动翻看 photoList 里的图片，从第 count 张（0 起）开始；点图片关闭。
 * extras：photoList = ArrayList&lt;Photo&gt;（用 lshowimg，空时用 showimg），count = 起始下标。
 */
public class ShowPictureActivity extends Activity {

	/**
	 * Starts empty, so a missing list gives a pager with no pages and the label "0/0".
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private TextView tvPage;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_picture);

		Bundle b = getIntent().getExtras();
		int count = 0;
		if (b != null) {
			ArrayList<Photo> list = (ArrayList<Photo>) b.getSerializable("photoList");
			if (list != null) {
				photos = list;
			}
			count = b.getInt("count", 0);
		}
		// 下标越界时落到最近的一张
		if (count >= photos.size()) {
			// With 3 photos and count 5 this gives 2. With no photos it gives -1, which the next
			// check lifts to 0, so the order of the two checks matters.
			count = photos.size() - 1;
		}
		if (count < 0) {
			count = 0;
		}

		tvPage = (TextView) findViewById(R.id.tv_page);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_picture);
		pager.setAdapter(new PictureAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		pager.setCurrentItem(count);
		// setCurrentItem does not fire onPageSelected when the item is already current, as with
		// count 0, so the label is set directly.
		showPage(count);
	}

	/** 页码，如 2/5 */
	private void showPage(int position) {
		if (photos.isEmpty()) {
			tvPage.setText("0/0");
		} else {
			tvPage.setText((position + 1) + "/" + photos.size());
		}
	}

	/** 图片地址：优先大图；本地路径补 file://；写定的服务器地址按 Client.url 换主机 */
	private static String urlOf(Photo p) {
		String url = TextUtils.isEmpty(p.getLshowimg()) ? p.getShowimg() : p.getLshowimg();
		if (url == null) {
			return null;
		}
		if (url.startsWith("/")) {
			return "file://" + url;
		}
		return Client.url(url);
	}

	private class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ShowPictureActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(urlOf(photos.get(position)), iv,
					ImageOptions.getOptions());
			// Each page gets a fresh ImageView, which destroyItem removes when the pager drops
			// that page.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService calls follow the activity lifecycle: onResume here and onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
