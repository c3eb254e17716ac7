/*
 * Adapter over friendinfo records with two row types. Position 0 is a fixed class header built
 * from the lvclass layout. Every later position is a friend row from lvfriend, bound to the record
 * at that same index. The record at index 0 is counted in getCount, but its data is never shown
 * because the header takes its slot.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvarex.schoolconnect.viewer.widget.RoundImageView;
import com.belsaren.android.R;
import com.belsaren.model.friendinfo;

import java.util.List;

public class InviteinfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<friendinfo> datafrind;   //数据源，包含多个friendinfo对象
	private Context context;  //上下文管理

	public InviteinfoAdapter(List<friendinfo> datafrind, Context context) {
		this.datafrind = datafrind;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datafrind.size();   //返回size，数组的长度
	}

	@Override
	public Object getItem(int position) {
		return datafrind.get(position);  //返回某个元素
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the record, so position 0 also reports the first record's id.
		return datafrind.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list hand a recycled header view back only for position 0, and
		// friend views only for the other positions.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0, 1, 2 give types 0, 1, 1; each value must lie from 0 to getViewTypeCount()
		// minus one.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 手动创建 item 视图
		if (position==0){        // 第一行，只有班级列名
			// The header's text and toggle image are set only when it is first inflated.
			if (convertView == null){
				mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.lvclass, null);  //解析布局文件
				ViewHoldelcl holdelcl = new ViewHoldelcl();
				holdelcl.tv_classname  = (TextView) convertView.findViewById(R.id.tv_classname); //得到班级列名的TextView对象
				holdelcl.iBtn_open = (ImageButton) convertView.findViewById(R.id.iBtn_open); //班级开关
				holdelcl.tv_classname.setText("\ufffd\ufffd\ufffd\uaf36\u04bb\ufffd\ufffd");
				holdelcl.iBtn_open.setBackgroundResource(R.drawable.toggle_on_handle);
			}else{
				ViewHoldelcl   holdrl = (ViewHoldelcl) convertView.getTag();
			}
		}else{
			ViewHoldel holdel;
			// Friend rows reuse the holder stored in the recycled view's tag. The four bindings
			// below overwrite every widget, so nothing from the row's previous position remains.
			if(convertView == null) {
				mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.lvfriend, null);
				holdel = new ViewHoldel();
				holdel.Rounding = (RoundImageView) convertView.findViewById(R.id.Rounding);
				holdel.tv_friendname = (TextView) convertView.findViewById(R.id.tv_friendname);
				holdel.tv_friendrelation = (TextView) convertView.findViewById(R.id.tv_friendrelation);
				holdel.ibtn_select = (ImageButton) convertView.findViewById(R.id.ibtn_select);
				convertView.setTag(holdel);
			}else{
				holdel = (ViewHoldel) convertView.getTag();
			}
			//获取 item数据
			holdel.Rounding.setImageResource(datafrind.get(position).getHeadimg());
			// The head image and the select button background come from the record as drawable
			// resource ids.
			holdel.tv_friendname.setText(datafrind.get(position).getName());
			holdel.tv_friendrelation.setText(datafrind.get(position).getRelation());
			holdel.ibtn_select.setBackgroundResource(datafrind.get(position).getIsselect());
		}
		return convertView;

	}


	public static class ViewHoldel {
		RoundImageView Rounding;
		TextView tv_friendname;
		TextView tv_friendrelation;
		ImageButton ibtn_select;
	}
	public static class ViewHoldelcl {
		TextView tv_classname;
		ImageButton iBtn_open;
	}
}
