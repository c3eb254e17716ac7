/*
 * Builds the folder list synchronously in onCreateView. It queries MediaStore for image file
 * paths, groups them by parent directory, and binds the result to a ListView through
 * FolderAdapter. A click passes the chosen folder's name and paths to a Fragment_PhotoChooser,
 * added through the host PhotoFolderAndChooserActivity.
 */
package com.king.simplephotochoose.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.BitmapUtils;
import com.belsaren.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表: 从系统媒体库(MediaStore)读出所有图片, 按所在文件夹分组, 每个文件夹一行
 * (封面、名称、张数)。点击一个文件夹, 在它上面打开该文件夹的图片网格 {@link Fragment_PhotoChooser}
 * (tag 为 "second", 返回键会把它移除)。
 */
public class Fragment_PhotoFolder_ViaMediaProvider extends Fragment {

	/**
	 * Shared by the adapter and the click listener, so a list position means the same folder in
	 * both.
	 */
	private List<PhotoFolder> folders = new ArrayList<PhotoFolder>();
	private BitmapUtils bitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_folder, container, false);
		ListView listView = (ListView) view.findViewById(R.id.photo_folder_list);
		// The empty view shows when no images were found, because the adapter then reports zero
		// rows.
		listView.setEmptyView(view.findViewById(R.id.photo_folder_empty));
		bitmapUtils = new BitmapUtils(getActivity());
		loadFolders();
		listView.setAdapter(new FolderAdapter(inflater));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openFolder(folders.get(position));
			}
		});
		return view;
	}

	/**
	 * 查询媒体库中的图片(新的在前), 按父目录分组
	 */
	private void loadFolders() {
		// Cleared first so a recreated view does not list the folders twice.
		folders.clear();
		// LinkedHashMap keeps first-seen order. Because rows arrive newest first, folders are
		// ordered by their newest image, and each folder's first path is its newest.
		Map<String, PhotoFolder> map = new LinkedHashMap<String, PhotoFolder>();
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows without a file path are skipped, so they never create an empty folder.
					if (path == null || path.length() == 0) {
						continue;
					}
					File dir = new File(path).getParentFile();
					// For example, "/sdcard/DCIM/Camera/a.jpg" groups under "/sdcard/DCIM/Camera"
					// with the name "Camera". A file directly under "/" gets an empty directory
					// name, so the path "/" serves as its name.
					String dirPath = dir == null ? "/" : dir.getAbsolutePath();
					PhotoFolder folder = map.get(dirPath);
					if (folder == null) {
						folder = new PhotoFolder();
						folder.name = dir == null || dir.getName().length() == 0 ? dirPath : dir.getName();
						map.put(dirPath, folder);
					}
					folder.paths.add(path);
				}
			}
		} catch (Exception e) {
			// If the query fails partway, the folders gathered so far are still kept, since the
			// map is copied after the finally block.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		folders.addAll(map.values());
	}

	/**
	 * 打开文件夹的图片网格
	 */
	private void openFolder(PhotoFolder folder) {
		Fragment_PhotoChooser chooser = new Fragment_PhotoChooser();
		Bundle args = new Bundle();
		args.putString(Fragment_PhotoChooser.ARG_NAME, folder.name);
		args.putStringArrayList(Fragment_PhotoChooser.ARG_PATHS, folder.paths);
		chooser.setArguments(args);
		((PhotoFolderAndChooserActivity) getActivity()).addFragment(chooser, "second");
	}

	/** 一个图片文件夹 */
	static class PhotoFolder {
		String name;
		/**
		 * Never empty once a folder is in the list, because a folder is created just before its
		 * first path is added.
		 */
		ArrayList<String> paths = new ArrayList<String>();
	}

	class FolderAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		FolderAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is rebound field by field, so no text or cover from an older folder
			// remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_photo_folder, parent, false);
			}
			PhotoFolder folder = folders.get(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.photo_folder_cover);
			TextView name = (TextView) convertView.findViewById(R.id.photo_folder_name);
			TextView count = (TextView) convertView.findViewById(R.id.photo_folder_count);
			name.setText(folder.name);
			count.setText(folder.paths.size() + "张");
			// The cover is the first, newest path; get(0) relies on every folder holding at least
			// one path.
			bitmapUtils.display(cover, folder.paths.get(0));
			return convertView;
		}
	}
}
