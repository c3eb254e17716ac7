/*
 * Binds a list of maps to expression rows from parallel from/to arrays: from[i] is a map key and
 * to[i] the id of the view it fills. getView reuses convertView, then dispatches on each view's
 * id: time, name and content get text through setViewText, head gets a round avatar chosen by an
 * int code, and rb_stars gets a float rating.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.util.PhotoUtil;

import java.util.List;
import java.util.Map;

/**
 * 表情集合适配器
 */
public class ExpressionAdapter extends BaseAdapter {

	private Context context;
	private List<? extends Map<String,?>> data;
	private int resID;
	private LayoutInflater inflater;
	private String[] from;
	private int[] to;
	
	/**
	 * from and to are read by the same index, so from needs at least to.length entries.
	 */
	public ExpressionAdapter(Context context, List<? extends Map<String,?>> data, int resID, String[] from, int[] to){
		this.context = context;
		this.resID = resID;
		this.data = data;
		this.from = from;
		this.to = to;
		inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row is rebound in place below.
		if(convertView==null)
			convertView = inflater.inflate(resID, parent,false);
		
		for(int i=0;i<to.length;i++){
			View v = convertView.findViewById(to[i]);
			// An id missing from the layout gives null and is skipped; time, name and content must
			// be TextViews, head an ImageView and rb_stars a RatingBar, or the casts throw.
			Object ob = data.get(position).get(from[i]);
			if(v!=null){
				if(v.getId() == R.id.time)		//时间
					this.setViewText((TextView)v, ob);
				if(v.getId() == R.id.head) {     //头像
                    // A missing or empty head value falls back to "0". Any other text must parse as
                    // an int, or parseInt throws NumberFormatException.
                    if (ob == null || TextUtils.isEmpty(ob.toString())) {
                        ob = "0";
					}
					Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
                            BaseUtils.getHeadResId(Integer.parseInt(ob.toString())));
					((ImageView) v).setImageBitmap(PhotoUtil.toRoundBitmap(photo));
				}
				if(v.getId() == R.id.name)		//姓名
					this.setViewText((TextView)v, ob);
				// The value must be non-null text that parses as a float, e.g. "3.5".
				if(v.getId() == R.id.rb_stars)	//评星
					((RatingBar)v).setRating(Float.parseFloat(ob.toString()));
				if(v.getId() == R.id.content)	//内容
					this.setViewText((TextView)v, ob);							
			}
		}
			
		return convertView;
	}
	
	/**
	 * Null and empty values both show as empty text and switch the background to
	 * rounded_rect_bg_white.
	 */
	public void setViewText(TextView v, Object value){
		String s = "";
		if(value==null)
			s = "";
		else
			s = value.toString();
		if("".equals(s)){
			v.setBackgroundResource(R.drawable.rounded_rect_bg_white);
		}
		v.setText(s);
	}
	
	/**
	 * A String is tried as a resource id first, e.g. "123", and text that parseInt rejects is
	 * parsed as a URI; an Integer is a resource id; other types leave the view unchanged.
	 */
	public void setViewImage(ImageView v, Object value){
		if(value==null)value="";
		if(value instanceof String){
			try{
				v.setImageResource(Integer.parseInt(value.toString()));
			}catch(NumberFormatException e){
				v.setImageURI(Uri.parse(value.toString()));
			}
		}else if(value instanceof Integer){
			v.setImageResource(Integer.parseInt(value.toString()));
		}
	}

}
