/*
 * Feeds a chat ListView from a list of ChatMsgEntity and picks a left or right row layout by
 * whether the sender equals fnvrLoginname. getView inflates or reuses a row, decides whether to
 * show a time header by comparing each message with the one before it, fills the name and status
 * widgets, and draws the avatar as a rounded bitmap through createFramedPhoto. getItemViewType and
 * getViewTypeCount split rows into two pools, so a recycled row always carries the layout that
 * matches its sender.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ChatMsgEntity;
import com.renvarex.schoolconnect.bean.ContactUser;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.belsaren.android.R;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	private Context context;
	private List<ChatMsgEntity> data;
	private LayoutInflater mInflater;
	private String fnvrLoginname;
	/**
	 * Avatar index passed to BaseUtils.getHeadResId for the user's own messages; other senders get
	 * the avatar stored on their ContactUser.
	 */
	private int headId;
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data, String fnvrLoginname, int headId) {
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.fnvrLoginname = fnvrLoginname;
		this.headId = headId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 这个方法返回的值是 IMsgViewType 里面的常量
	public int getItemViewType(int position) {
		// The sender must be non-null, since equals is called on it; messages from fnvrLoginname
		// get type 0 and all others type 1, the same split getView uses to pick a layout.
		ChatMsgEntity entity = data.get(position);
		if (entity.getSender().equals(fnvrLoginname)) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ChatMsgEntity entity = data.get(position);
		boolean isComMsg = true;
		// isComMsg is true for messages from anyone other than fnvrLoginname; these get the left
		// layout, and the user's own messages get the right one.
		if (entity.getSender().equals(fnvrLoginname)) {
			isComMsg = false;
		}

		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.item_chat_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_chat_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.timeText);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.messageText);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.failImage = (ImageView) convertView.findViewById(R.id.failImage);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			viewHolder.isComMsg = isComMsg;

			// The holder is stored on the row so later binds can skip findViewById; ListView only
			// hands back a row of the same view type, so the cached layout fits.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The first row always shows its time. A later row shows it only when calTwoChatTime on
		// the previous and this message exceeds 180 (3 * 60): a gap of 200 shows the header, and
		// 120 hides it. Visibility is set on every path because a recycled row may carry the
		// previous item's state.
		if (position == 0) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(entity.getDate());
		} else {
			ChatMsgEntity oldEntity = data.get(position - 1);
			if (BaseUtils.calTwoChatTime(oldEntity.getDate(), entity.getDate()) > 3 * 60) {
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(entity.getDate());
			} else {
				viewHolder.tvSendTime.setVisibility(View.GONE);
			}
		}
		viewHolder.tvContent.setText(entity.getMsgContent());

		int resId = -1;
		String account = entity.getSender();
		resId = BaseUtils.getHeadResId(resId);
		// Other senders are named by the contact's remark, then fnvrUsername, then friendac, with
		// empty strings counting as missing. An account that yields no ContactUser shows the raw
		// sender and the avatar from getHeadResId(-1).
		if (isComMsg) {
			ContactUser user = ChatUtils.getUserDependAccount(account);
			if (user != null) {
				if (user.getRemark() != null && !user.getRemark().equals("")) {
					viewHolder.nameText.setText(user.getRemark());
				} else if (user.getFnvrUsername() != null && !user.getFnvrUsername().equals("")) {
					viewHolder.nameText.setText(user.getFnvrUsername());
				} else {
					viewHolder.nameText.setText(user.getFriendac());
				}
				resId = BaseUtils.getHeadResId(user.getHeadIconId());
			} else {
				viewHolder.nameText.setText(account);
				resId = BaseUtils.getHeadResId(-1);
			}
		} else {
			viewHolder.nameText.setText("自己");
			resId = BaseUtils.getHeadResId(headId);
			// Status 1 shows the progress bar, status 3 shows the failure image, and any other
			// value hides both; each branch sets both widgets so a recycled row loses stale
			// indicators.
			if (entity.getMsgStatus() == 1) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.failImage.setVisibility(View.GONE);
			} else if (entity.getMsgStatus() == 3) {
				viewHolder.failImage.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
			} else {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.failImage.setVisibility(View.GONE);
			}
		}

		Bitmap photo = BitmapFactory.decodeResource(context.getResources(), resId);
		Bitmap imageHeader = createFramedPhoto(100, 100, photo, 50.0f);
		viewHolder.imageView.setImageBitmap(imageHeader);
		return convertView;
	}

	/**
	 * 创建带边框头像
	 * 
	 * @param x
	 * @param y
	 * @param image
	 * @param outerRadiusRat
	 *            弧度
	 */
	public Bitmap createFramedPhoto(int x, int y, Bitmap image, float outerRadiusRat) {
		// Crops image into a new x by y ARGB_8888 bitmap. A red rounded rectangle is drawn first
		// as a mask, and the image is then drawn into a layer saved with a SRC_IN paint, so on
		// restore only pixels over the mask survive. With the 100 x 100 size and radius 50 that
		// getView passes, the rounded rectangle becomes a full circle. The image is stretched to
		// the whole x by y bounds.
		Drawable imageDrawable = new BitmapDrawable(image);
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		RectF outerRect = new RectF(0, 0, x, y);

		// 画边框区域
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);

		canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);

		// 计算头像区域
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		imageDrawable.setBounds(0, 0, x, y);

		// The mask must be drawn before saveLayer and the image after it, since the paint's SRC_IN
		// mode is applied when restore composites this layer onto the mask.
		canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);

		imageDrawable.draw(canvas);

		canvas.restore();

		return output;
	}

	public class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public TextView tvUserName;
		public ImageView imageView;
		public ImageView failImage;
		public TextView nameText;
		public ProgressBar progressBar;
		public boolean isComMsg = true;
	}

}
