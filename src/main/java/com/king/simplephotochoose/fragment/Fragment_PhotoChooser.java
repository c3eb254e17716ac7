/*
 * Reads the folder name and image paths from its arguments and shows them in a grid through
 * PhotoChooserGridViewAdapter. It seeds the adapter's selection from the host activity's chosen
 * list so that earlier picks stay marked.
 */
package com.king.simplephotochoose.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.king.simplephotochoose.bean.PhotoChooserGridViewAdapter;
import com.belsaren.android.R;

import java.util.ArrayList;

/**
 * 一个文件夹的图片网格。点击图片选中或取消, 选中的图片经
 * {@link PhotoFolderAndChooserActivity#addItemAction(String)} 记入活动的已选列表(最多 count 张,
 * 由网格适配器检查); 已经选过的图片再次打开时仍显示为选中。
 */
public class Fragment_PhotoChooser extends Fragment {

	/** 参数: 文件夹名 */
	public static final String ARG_NAME = "name";
	/** 参数: 文件夹中图片的路径(ArrayList<String>) */
	public static final String ARG_PATHS = "paths";

	private PhotoChooserGridViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_chooser, container, false);
		ArrayList<String> paths = null;
		String name = null;
		// Missing arguments give an empty grid and a blank title instead of a crash.
		if (getArguments() != null) {
			paths = getArguments().getStringArrayList(ARG_PATHS);
			name = getArguments().getString(ARG_NAME);
		}
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		TextView nameText = (TextView) view.findViewById(R.id.photo_chooser_folder_name);
		nameText.setText(name == null ? "" : name);

		// The cast requires a PhotoFolderAndChooserActivity host; any other host throws
		// ClassCastException here.
		PhotoFolderAndChooserActivity activity = (PhotoFolderAndChooserActivity) getActivity();
		adapter = new PhotoChooserGridViewAdapter(activity, paths);
		// 已选列表里是 "file://" + 路径, 去掉前缀后再标记选中状态
		ArrayList<String> chosen = new ArrayList<String>();
		for (String item : activity.getAllList()) {
			chosen.add(item.startsWith("file://") ? item.substring("file://".length()) : item);
		}
		adapter.initStatusMap(chosen);
		GridView grid = (GridView) view.findViewById(R.id.photo_chooser_grid);
		grid.setAdapter(adapter);
		return view;
	}
}
