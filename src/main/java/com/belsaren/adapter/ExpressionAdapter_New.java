/*
 * Binds ExpressionInfo beans to rows inflated from activity_expression_item. Each getView call
 * builds a new row, ignoring convertView, and fills avatar, name, time, rating and content from
 * the bean at that position.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ExpressionInfo;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.util.PhotoUtil;

import java.util.ArrayList;

/**
 * 表情集合适配器
 */
public class ExpressionAdapter_New extends BaseAdapter {

	private LayoutInflater myInflater = null;
	private Context context;
	ArrayList<ExpressionInfo> list;
	private UserSession app;
	
	/**
	 * The list is kept by reference, so getCount and getView see the caller's later changes to it.
	 */
	public ExpressionAdapter_New(Context context, ArrayList<ExpressionInfo> list){
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);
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
        // The application context must be a UserSession, or this cast throws ClassCastException.
        app = (UserSession) context.getApplicationContext();
        View view = myInflater.inflate(R.layout.activity_expression_item, null);

        ImageView iv_head = (ImageView) view.findViewById(R.id.head);
        TextView tv_name = (TextView) view.findViewById(R.id.name);
        TextView tv_time = (TextView) view.findViewById(R.id.time);
        RatingBar rb_stars = (RatingBar) view.findViewById(R.id.rb_stars);
        TextView tv_content = (TextView) view.findViewById(R.id.content);

        ExpressionInfo ei = list.get(position);
        // The head code picks a resource through BaseUtils.getHeadResId, and the decoded bitmap is
        // cropped round.
        Bitmap photo = BitmapFactory.decodeResource(view.getResources(),
                BaseUtils.getHeadResId(ei.getFinthead()));
        iv_head.setImageBitmap(PhotoUtil.toRoundBitmap(photo));
        tv_name.setText(ei.getFnvrrealname());
        tv_time.setText(ei.getFdtmdatetime());
        rb_stars.setRating(ei.getFintlevel());
        // Content is percent-decoded, so "a%20b" shows as "a b".
        tv_content.setText(Uri.decode(ei.getFnvrcontent()));
        return view;
    }
}
