/*
 * Renders the chat session list. For each MsgSession, getView loads the session's message from Dao
 * by its mid, then picks the name, avatar, preview and time by session type. Single chats resolve
 * the peer's contact, discussion sessions resolve the group, and type 3 reads an OtherMsgEntity
 * instead. Avatars are decoded from resources and clipped into rounded 100 by 100 bitmaps by
 * createFramedPhoto.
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
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ChatMsgEntity;
import com.renvarex.schoolconnect.bean.ContactUser;
import com.renvarex.schoolconnect.bean.DiscussGroup;
import com.renvarex.schoolconnect.bean.MsgSession;
import com.renvarex.schoolconnect.bean.OtherMsgEntity;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.belsaren.android.R;

import java.util.List;

public class SessionListAdapter extends BaseAdapter {
	protected Context mContaxt;
	protected List<MsgSession> list;
	private Dao dao;
	/**
	 * The signed-in account, compared with each single-chat message's sender to find the peer.
	 */
	private String fnvrLoginname;

	public SessionListAdapter(Context context, List<MsgSession> list, Dao dao,
			String fnvrLoginname) {
		this.mContaxt = context;
		this.list = list;
		this.dao = dao;
		this.fnvrLoginname = fnvrLoginname;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MsgSession getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View chatItemView, ViewGroup parent) {
		final MsgSession session = getItem(position);

		ViewHolder holder = null;
		if (chatItemView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(mContaxt);
			chatItemView = mInflater.inflate(R.layout.item_chat_session, null);
			holder.unReadNumberText = (TextView) chatItemView
					.findViewById(R.id.unReadNumberText);
			holder.head = (ImageView) chatItemView.findViewById(R.id.head);
			holder.name = (TextView) chatItemView.findViewById(R.id.name);
			holder.contant = (TextView) chatItemView.findViewById(R.id.contant);
			holder.time = (TextView) chatItemView.findViewById(R.id.time);
			chatItemView.setTag(holder);
		} else {
			holder = (ViewHolder) chatItemView.getTag();
		}

		// The badge shows the count only when it is positive, e.g. 5 shows "5"; INVISIBLE hides it
		// but keeps its layout space.
		if (session.getUnReadMessage() > 0) {
			holder.unReadNumberText.setVisibility(View.VISIBLE);
			holder.unReadNumberText.setText(session.getUnReadMessage() + "");
		} else {
			holder.unReadNumberText.setVisibility(View.INVISIBLE);
		}

		// 1: single chat, 2: discussion group, 3: other message
		if (session.getType() == 1
				|| session.getType() == 2) {
			// Runs a Dao lookup on every bind, on the thread that calls getView.
			ChatMsgEntity msg = dao.getMessage(session.getMid());
			if (session.getType() == 1) {
				String myAccount = fnvrLoginname;
				String friendAccount;
				// The peer is whichever side is not this account: sender "me" and receiver "bob"
				// with fnvrLoginname "me" give "bob"; otherwise the sender is the peer.
				if (msg.getSender().equals(myAccount)) {
					friendAccount = msg.getReceiver();
				} else {
					friendAccount = msg.getSender();
				}

				ContactUser user = ChatUtils
						.getUserDependAccount(friendAccount);
				if (user != null) {

					// Name order: a non-empty remark first, then a non-empty username, then
					// friendac.
					if (user.getRemark() != null
							&& !user.getRemark().equals("")) {
						holder.name.setText(user.getRemark());
					} else if (user.getFnvrUsername() != null
							&& !user.getFnvrUsername().equals("")) {
						holder.name.setText(user.getFnvrUsername());
					} else {
						holder.name.setText(user.getFriendac());
					}

					Bitmap photo = BitmapFactory
							.decodeResource(mContaxt.getResources(), BaseUtils
									.getHeadResId(user.getHeadIconId()));
					Bitmap imageHeader = createFramedPhoto(100, 100, photo,
							50.0f);
					holder.head.setImageBitmap(imageHeader);

				} else {
					// A contact that is not found falls back to the raw account and the head
					// resource for id -1.
					holder.name.setText(friendAccount);
					Bitmap photo = BitmapFactory.decodeResource(mContaxt
							.getResources(), BaseUtils.getHeadResId(-1));
					Bitmap imageHeader = createFramedPhoto(100, 100, photo,
							50.0f);
					holder.head.setImageBitmap(imageHeader);
				}

			} else if (session.getType() == 2) {
				// For discussion sessions the receiver field holds the numeric group id; a
				// non-numeric value makes parseInt throw NumberFormatException.
				int discussId = Integer.parseInt(msg.getReceiver());
				DiscussGroup group = ChatUtils.getDiscussGroupDependID(
						discussId);
				if (group != null) {
					holder.name.setText(group.getGroupName());
				} else {
					// A group that is not found is shown by its id as text.
					holder.name.setText(discussId + "");
				}

				Bitmap photo = BitmapFactory.decodeResource(mContaxt
						.getResources(), BaseUtils.getGroupHeadId());
				Bitmap imageHeader = createFramedPhoto(100, 100, photo, 50.0f);
				holder.head.setImageBitmap(imageHeader);
			}

			// Content type 1 shows the text itself; types 2, 3 and 4 show fixed labels for
			// picture, voice and file; any other type shows an unknown-object label.
			if (msg.getContentType() == 1) {
				holder.contant
						.setText("" + msg.getMsgContent());
			} else if (msg.getContentType() == 2) {
				holder.contant.setText("图片");
			} else if (msg.getContentType() == 3) {
				holder.contant.setText("语音");
			} else if (msg.getContentType() == 4) {
				holder.contant.setText("文件");
			} else {
				holder.contant.setText("未知对象");
			}
			holder.time.setText(BaseUtils.getSessionTime(msg.getDate()));
		} else if (session.getType() == 3) {
			if (session.getUnReadMessage() > 0) {
				// For type 3 sessions the badge reads "1" whenever anything is unread, replacing
				// the count set above.
				holder.unReadNumberText.setText("1");
			}
			Bitmap photo = BitmapFactory.decodeResource(mContaxt
					.getResources(), R.drawable.list_school_ic);
			Bitmap imageHeader = createFramedPhoto(100, 100, photo, 50.0f);
			holder.head.setImageBitmap(imageHeader);
			OtherMsgEntity msg = dao.getOtherMessage(session.getMid());
			// Type 3 rows use the message title as the name and its own datetime for the time.
			holder.name.setText(msg.getTitle());
			holder.contant.setText(msg.getContent());
			holder.time.setText(BaseUtils.getSessionTime(msg.getDatetime()));
		}
		return chatItemView;
	}

	
	/**
	 * Returns a new x by y ARGB_8888 bitmap that holds the image stretched to fit and clipped to a
	 * rounded rectangle with corner radius outerRadiusRat. With 100, 100 and 50 the corners meet,
	 * so the avatar comes out as a circle.
	 */
	public Bitmap createFramedPhoto(int x, int y, Bitmap image, float outerRadiusRat) 
    {
        //根据源文件新建一个darwable对象
        Drawable imageDrawable = new BitmapDrawable(image);
 
        //新建一个新的输出图片
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
 
        //新建一个矩形
        RectF outerRect = new RectF(0, 0, x, y);
 
        //产生一个红色的圆角矩形
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);        
        // This rectangle serves only as the mask; its red never shows, because SRC_IN keeps the
        // image's colours wherever the mask is opaque.
        canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);
 
        //将源图片绘制到这个圆角矩形上
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imageDrawable.setBounds(0, 0, x, y);
        // The image is drawn into a separate layer that restore composites back with the paint's
        // SRC_IN mode, so only pixels inside the rounded rectangle survive.
        canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);
        imageDrawable.draw(canvas);
        canvas.restore();
 
        return output;
    }	

	public class ViewHolder {
		TextView unReadNumberText;
		ImageView head;
		TextView name;
		TextView contant;
		TextView time;
	}

}
