/*
 * Shows contact groups as rows with a name and an action icon, and deletes a group on the server
 * after the user confirms. getView binds each row and attaches MyImageOnClickListener to the icon
 * area and MyOnClickListener to the whole row. A confirmed delete opens a busy dialog and sends
 * DeleteGroupRequest with uiHandler. The handler's success reply removes the group through
 * ChatUtils, drops the matching entry from the shared list and refreshes. Its finally block closes
 * the busy dialog for each message it handles.
 */
package com.renvarex.schoolconnect.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ContactGroup;
import com.renvarex.schoolconnect.request.impl.DeleteGroupRequest;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.belsaren.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupManagerListAdapter extends BaseAdapter {
	protected Context mContaxt;
	/**
	 * The same List object the caller passed in: the success branch of uiHandler removes entries
	 * from it, so the caller's list shrinks as well.
	 */
	protected List<ContactGroup> list;
	int faceSize = 30;
	public GroupManagerListAdapter(Context context, List<ContactGroup> list) {
		this.mContaxt = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactGroup getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View chatItemView, ViewGroup parent) {
		final ContactGroup group = getItem(position);

		ViewHolder holder = null;
		// Views are inflated and looked up only for a fresh row; a recycled row brings its
		// ViewHolder back through getTag, so the binding below must reset each widget it touches.
		if (chatItemView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(mContaxt);
			chatItemView = mInflater.inflate(
					R.layout.item_group_manager, null);
			holder.textView = (TextView) chatItemView
					.findViewById(R.id.textView);
			holder.imageView = (ImageView) chatItemView
					.findViewById(R.id.imageView);
			holder.imageLayout = (RelativeLayout) chatItemView
					.findViewById(R.id.iamgeLayout);
			chatItemView.setTag(holder);
		} else {
			holder = (ViewHolder) chatItemView.getTag();
		}

		holder.textView.setText(group.getFnvrGroupname());
		// Add-item rows show the invite icon; all other rows show the delete icon.
		if(group.isAddItem()){
			holder.imageView.setBackgroundResource(R.drawable.contacts_friend_invite_ic);
		}else{
			holder.imageView.setBackgroundResource(R.drawable.del);
		}
		// A group id of -1 hides the action icon, and its imageLayout gets no click listener below.
		if(group.getGroupId() == -1){
			holder.imageView.setVisibility(View.INVISIBLE);
		}else{
			holder.imageView.setVisibility(View.VISIBLE);
		}
		// The listener is set to null rather than skipped, so a recycled row cannot keep a
		// listener from the group it showed before.
		holder.imageLayout.setOnClickListener(group.getGroupId() == -1 ? null : new MyImageOnClickListener(group));
		// A new listener is made on each bind so that it captures this position's group.
		chatItemView.setOnClickListener(new MyOnClickListener(group));
		return chatItemView;
	}

	private void editGroup(ContactGroup group) {
	}

	/**
	 * A null group is ignored. The busy dialog opened here is closed by uiHandler's finally block
	 * once the request posts its result to uiHandler.
	 */
	private void deleteGroup(ContactGroup group) {
		if (group != null) {
			BaseUtils.openBusyDialog(R.string.msg_loading, mContaxt);
			new DeleteGroupRequest(uiHandler, group.getGroupId(), mContaxt).sendHttpRequest();
		}
	}

	public class ViewHolder {
		TextView textView;
		ImageView imageView;
		RelativeLayout imageLayout;
	}

	    /**
	     * Turns milliseconds since the epoch into text with the default locale and time zone; a
	     * new formatter is built on each call, so callers never share one.
	     */
	    public static String getDateTimeString(long t) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(t));
    }
	
	class MyImageOnClickListener implements View.OnClickListener{

		private ContactGroup group;
		public MyImageOnClickListener(ContactGroup group){
			this.group = group;
		}
		@Override
		public void onClick(View v) {
			// Id -1002 takes the edit path; any other id first asks for confirmation and deletes
			// only on the positive button.
			if(group.getGroupId() == -1002){
				editGroup(group);
			}else{
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContaxt);
					// With cancelable off, the back key and touches outside do not dismiss the
					// dialog; only its two buttons close it.
					dialog.setCancelable(false);
					dialog.setTitle(R.string.title_point)
					      .setIcon(android.R.drawable.ic_dialog_info)
					      .setMessage(R.string.group_manager_text_delete_group)
					      .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteGroup(group);
								}
						})
						.setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
							}
						})
						.create()
						.show();
			}
		}
		
	}

	class MyOnClickListener implements View.OnClickListener {

		private ContactGroup group;

		public MyOnClickListener(ContactGroup group) {
			this.group = group;
		}

		@Override
		public void onClick(View v) {
			System.out.println(group.getFnvrGroupname());
			editGroup(group);
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * list changes and notifyDataSetChanged below run on that thread.
	 */
	private Handler uiHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MyConstant.HANDLER_ID_FAIL:
					// On failure msg.obj carries the error text shown in the toast.
					String failMessage = (String) msg.obj;
					BaseUtils.showToaskShort(mContaxt,failMessage);
					break;
				case MyConstant.HANDLER_ID_SUCCESS:
					// On success msg.obj carries the deleted group id as an Integer. Only the
					// first match is removed: ids [3, 7, 9] with groupID 7 give index 1 and leave
					// [3, 9]. With no match, index stays -1, the list is unchanged and the view
					// still refreshes.
					int groupID = (Integer)msg.obj;
					ChatUtils.deleteGroup(groupID);
					int index = -1;
					for(int i = 0; i < list.size();i ++ ){
						ContactGroup g = list.get(i);
						if(g.getGroupId() == groupID){
							index = i;
							break;
						}
					}
					if(index != -1){
						list.remove(index);
					}
					notifyDataSetChanged();
					break;
				case MyConstant.HANDLER_ID_NETWORK_ERROR:
					BaseUtils.showToaskShort(mContaxt,R.string.msg_chat_server_response_fail);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			} finally {
				// Runs even if a cast above throws, so the busy dialog is closed for every
				// message, including unknown what codes.
				BaseUtils.closeBusyDialog();
			}
		}
	};

}
