/*
 * Lists the members of a discussion group from DiscussGroupUser entries, drawing an entry flagged
 * by isIsinvite as an invite button instead of a member. getView reuses rows through a ViewHolder
 * kept in the row tag. MyOnTouchListener gives a view a small press offset on touch down and
 * animates it back on release or cancel.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.DiscussGroupUser;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.android.R;

import java.util.List;

public class DiscussGroupUserListAdapter extends BaseAdapter {

	private static final String TAG = "ArticleAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private List<DiscussGroupUser> mlist;
	/**
	 * Holds only the holder of the most recent getView call; each call reassigns it before use, so
	 * it carries nothing across rows.
	 */
	private ViewHolder holder;

	public DiscussGroupUserListAdapter(Context context, List<DiscussGroupUser> mlist) {
		this.mlist = mlist;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscussGroupUser user = mlist.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_discuss_user_list, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.header_image = (ImageView) convertView.findViewById(R.id.header_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Invite entries use a fixed icon, string and invite color. Members show fnvrNokename,
		// falling back to account when it is null or empty, with their avatar taken from fintHead.
		// Text color is set in both branches because a recycled row may keep the other branch's
		// color.
		if(user.isIsinvite()){
			holder.header_image.setImageResource(R.drawable.discuss_group_add);
			holder.nameText.setText(R.string.title_discuss_group_invite);
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.discuss_group_invite));
		}else{
			if(user.getFnvrNokename()!=null&&!user.getFnvrNokename().equals("")){
				holder.nameText.setText(user.getFnvrNokename());
			}else{
				holder.nameText.setText(user.getAccount());
			}
			holder.nameText.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.header_image.setImageResource(BaseUtils.getHeadResId(user.getFintHead()));
		}
		return convertView;
	}

	class MyOnTouchListener implements View.OnTouchListener {
		private View view;

		public MyOnTouchListener(View view) {
			this.view = view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TranslateAnimation trans;
			AnimationSet animationSet;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 手指接触屏幕
				System.out.println("ACTION_DOWN");

				// Shifts the view by 1% of its own width and height over 200 ms; fillAfter on the
				// set holds that offset until the up or cancel animation moves it from 1% back to
				// 0.
				animationSet = new AnimationSet(true);

				trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.01f,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.01f);

				trans.setDuration(200);
				animationSet.setFillAfter(true);

				animationSet.addAnimation(trans);

				view.startAnimation(animationSet);
				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("ACTION_MOVE");
				break;
			case MotionEvent.ACTION_CANCEL:
				// 触摸被取消
				System.out.println("ACTION_CANCEL");

				animationSet = new AnimationSet(true);

				trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, 0f);

				trans.setDuration(200);
				animationSet.setFillAfter(true);

				animationSet.addAnimation(trans);

				view.startAnimation(animationSet);
				break;
			// Release runs the same return animation as cancel, so the view ends at its original
			// position either way.
			case MotionEvent.ACTION_UP:
				// 手指离开屏幕
				System.out.println("ACTION_UP");

				animationSet = new AnimationSet(true);

				trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0.01f, Animation.RELATIVE_TO_SELF, 0f);

				trans.setDuration(200);
				animationSet.setFillAfter(true);

				animationSet.addAnimation(trans);

				view.startAnimation(animationSet);
				break;
			}
			// Returning true consumes every event, so while this listener is attached the view's
			// own touch handling, including any click listener, does not run.
			return true;
		}
	}

	class ViewHolder {
		TextView nameText;
		ImageView header_image;
	}

}
