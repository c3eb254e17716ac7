/*
 * Binds a list of ParentInfoBean to contact rows showing nickname, appellation and head image,
 * with taps that open a RongIM private chat or place a phone call. getView inflates a fresh row on
 * every call and ignores convertView. Each listener captures the row's bean as a final local, so a
 * tap acts on that row's bean.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.bean.ParentInfoBean;
import com.belsaren.android.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class ParentInfoAdapter extends BaseAdapter {

	private Context context;
	ArrayList<ParentInfoBean> list;
	/**
	 * Bundled avatars picked by the bean's local head index: index 0 gives icon00 and index 22
	 * gives icon22, so valid indices run from 0 to 22.
	 */
	private Integer[] imgs = { R.drawable.icon00, R.drawable.icon01,
			R.drawable.icon02, R.drawable.icon03, R.drawable.icon04,
			R.drawable.icon05, R.drawable.icon06, R.drawable.icon07,
			R.drawable.icon08, R.drawable.icon09, R.drawable.icon10,
			R.drawable.icon11, R.drawable.icon12, R.drawable.icon13,
			R.drawable.icon14, R.drawable.icon15, R.drawable.icon16,
			R.drawable.icon17, R.drawable.icon18, R.drawable.icon19,
			R.drawable.icon20, R.drawable.icon21, R.drawable.icon22 };
	private LayoutInflater myInflater = null;

	public ParentInfoAdapter(Context context, ArrayList<ParentInfoBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
	}
	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged before the list
	 * redraws with the new data.
	 */
	public void setList(ArrayList<ParentInfoBean> list){
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_im_parentinfo, null);
		 final ParentInfoBean pib = list.get(position);

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(pib.getFnvrnokename());

		TextView relationship = (TextView) view.findViewById(R.id.contant);
		relationship.setText(pib.getFnvrappellation());

		ImageView ivHead = (ImageView) view.findViewById(R.id.head);

		// Both the remote address and the local index are percent-decoded with Uri.decode before
		// they are checked.
		String imagehead = pib.getFnvrheadimg().toString();// 用户头像地址
		imagehead = Uri.decode(imagehead);
		String localhead = pib.getFinthead().toString();// 本地头像对应的本地索引
		localhead = Uri.decode(localhead);

		if (null != imagehead && !imagehead.equals("")) {
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(ivHead, imagehead);
		}

		// A non-empty local index wins over the remote image: it is parsed as an int and replaces
		// whatever the remote load shows, e.g. "3" shows icon03. A non-numeric index throws
		// NumberFormatException, and one outside 0 to 22 throws ArrayIndexOutOfBoundsException.
		if (null != localhead && !localhead.equals("")) {
			int p = Integer.parseInt(localhead);
			ivHead.setImageResource(imgs[p]);
		} else {
			if (null != imagehead && !imagehead.equals("")) {
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(ivHead, imagehead);
			}
		}

		ImageButton sendmessage_button =(ImageButton) view.findViewById(R.id.sendmessage_button);
		LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
		// The info area and the message button both open the same chat, with the login name as the
		// chat target id and the nickname as the chat title.
		llInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String userId = pib.getFnvrloginname(); // 发送用户信息时的loginname
				String title = pib.getFnvrnokename(); // 聊天界面标题name
				RongIM.getInstance().startPrivateChat(context, userId, title);
			}
		});
		sendmessage_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String userId = pib.getFnvrloginname(); // 发送用户信息时的loginname
				String title = pib.getFnvrnokename(); // 聊天界面标题name
				RongIM.getInstance().startPrivateChat(context, userId, title);
			}
		});

		ImageButton takephone_button =(ImageButton) view.findViewById(R.id.takephone_button);

		takephone_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once instead of opening the dialer, and needs the
				// CALL_PHONE permission. A null or empty number shows a short toast instead.
				if (pib.getFnvrtelphone() != null
						&& !pib.getFnvrtelphone().isEmpty()) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + pib.getFnvrtelphone()));
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "此用户未登记电话！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return view;
	}
}
