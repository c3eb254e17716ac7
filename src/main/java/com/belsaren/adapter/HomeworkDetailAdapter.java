/*
 * Binds homework-detail rows held as JSONObjects, each with text fields and a children array of
 * attachments. getView builds a new row on each call, shows up to four image thumbnails that open
 * the picture viewer with that row's images, and turns an attachment whose URL ends in amr into a
 * voice button that plays the URL through the shared mMediaPlayer. The two download helpers fetch
 * a voice file by id into RECORD_PATH, add a suffix from its detected type, and store path and
 * duration in the row's RecordState, then either message myHandler or start playRecord. Playback
 * progress is posted to the main-thread handler, which refreshes the whole list.
 */
package com.belsaren.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvarex.schoolconnect.ShowPictureActivity;
import com.renvarex.schoolconnect.bean.Photo;
import com.belsaren.android.R;
import com.belsaren.config.ImageOptions;
import com.belsaren.util.FileType;
import com.belsaren.util.HttpUtil;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkDetailAdapter extends BaseAdapter {
    /**
     * Built from the external storage root when the class loads; downloads append the file id and
     * later a type suffix.
     */
    private static final String RECORD_PATH = Environment.getExternalStorageDirectory() + "/qingchun/record/";// 本地录制的语音文件存放位置
    private Context mcontext;
    private List<JSONObject> data;
    private LayoutInflater inflater;
    private Handler myHandler;
    /**
     * Shared by every row: a click on any voice button stops and drops the current player before
     * creating a new one.
     */
    public MediaPlayer mMediaPlayer;//全局的多媒体操作变量
    /**
     * Keyed by list position; the download callbacks and playRecord read the entry for their
     * position and throw NullPointerException if none is there.
     */
    private Map<Integer, RecordState> recordItem = new HashMap<Integer, RecordState>();//记录每一条录音的状态
    private boolean isdown = true;
    private int count = 0;
    /**
     * Written with the current playback second by the progress thread in playRecord.
     */
    private int time = 0;
    /**
     * Created on the thread that builds the adapter, so runnableUI posted to it runs there, not on
     * the playback thread.
     */
    private Handler handler = new Handler();//为了更新UI

    /**
     * The player made here is the one playRecord uses until a voice click or playback completion
     * replaces the field.
     */
    public HomeworkDetailAdapter(Context context, List<JSONObject> listdata) {
        mMediaPlayer = new MediaPlayer();
        mcontext = context;
        data = listdata;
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


    /** Adds a hidden voice button from item_sound_image to a row's file area and returns it. */
    static View addSoundButton(LayoutInflater inflater, LinearLayout showfile) {
        // showfile is passed only to supply layout params; the view is then added by hand after
        // the row's existing children and stays hidden until an amr attachment shows it.
        View sound = inflater.inflate(R.layout.item_sound_image, showfile, false);
        sound.setVisibility(View.GONE);
        showfile.addView(sound);
        ((ImageView) sound.findViewById(R.id.picture)).setImageResource(R.drawable.class_notice_history_01);
        return sound;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so nothing from an
        // earlier row carries over; the holder is only set as the tag at the end.
        View view = inflater.inflate(R.layout.item_bjkj, parent, false);
        final DataHolder holder = new DataHolder();
        holder.user_name = (TextView) view.findViewById(R.id.user_name);
        holder.subject_name = (TextView) view.findViewById(R.id.subject_name);
        holder.cre_time = (TextView) view.findViewById(R.id.showtime);
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.show_text = (LinearLayout) view.findViewById(R.id.showtext);
        holder.showfile = (LinearLayout) view.findViewById(R.id.showfile);
        holder.img1 = (ImageView) view.findViewById(R.id.disImg1);
        holder.img2 = (ImageView) view.findViewById(R.id.disImg2);
        holder.img3 = (ImageView) view.findViewById(R.id.disImg3);
        holder.img4 = (ImageView) view.findViewById(R.id.disImg4);
        // The row layout has no voice views, so the voice button comes from item_sound_image.
        View sound = addSoundButton(inflater, holder.showfile);
        holder.showrecord = sound;
        holder.playmedia = (ImageView) sound.findViewById(R.id.picture);
        holder.recordtime = (TextView) sound.findViewById(R.id.sound_time);
        // This row's images, in slot order, for the picture viewer.
        final ArrayList<Photo> listUrl = new ArrayList<Photo>();
        // With empty data the row is returned unbound; any exception in the block is caught and
        // the row keeps whatever was filled before it.
        if (data.size() > 0)
            try {
                Log.e("test", "data.get(position) = " + String.valueOf(data.get(position)));
                final JSONObject itemData = data.get(position);
                holder.cre_time.setText(itemData.getString("ctime"));
                holder.content.setText(Uri.decode(itemData.getString("ftxtcontents")));
                holder.subject_name.setText(itemData.getString("fnvrsubjectname"));
                holder.user_name.setText(itemData.getString("fnvrsubjectname"));
                // getJSONArray throws JSONException when children is missing, which jumps to the
                // catch before the image slots are hidden.
                JSONArray jsonArray = itemData.getJSONArray("children");
                if (itemData.has("children")) {
                    holder.showfile.setVisibility(View.VISIBLE);
                }
                // All four slots start hidden; only slots that receive an image are shown again.
                ImageView imgs[] = {holder.img1, holder.img2, holder.img3, holder.img4};
                for (int i = 0; i < imgs.length; i++) {
                    imgs[i].setVisibility(View.GONE);// 没添加图片之前图片控件隐藏
                }

                //遍历附件：语音设置播放，图片加载显示
                for (int i = 0;i < jsonArray.length();i++) {
                    final String url = Uri.decode(jsonArray.getJSONObject(i).getString("ftxtcontents"));
                    // The suffix is everything after the last dot, e.g. "x/y.amr" gives "amr"; a
                    // URL with no dot yields the whole string and is treated as an image.
                    String suffix=url.substring(url.lastIndexOf(".")+1);
                    final String len = jsonArray.getJSONObject(i).getString("filelen");
                    // Each amr attachment overwrites the duration text and the click listener, so
                    // with several the last one is played.
                    if(suffix.equals("amr")){
                        // filelen is shown as given with a double-prime mark appended, e.g. "5"
                        // shows as 5″.
                        holder.recordtime.setText(len + "″");
                        holder.showrecord.setVisibility(View.VISIBLE);

                        holder.playmedia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("test","被点击了");

                                // The old player is stopped and dropped first; prepare is
                                // synchronous, so the click handler waits until the source is
                                // ready.
                                if(mMediaPlayer != null){
                                    mMediaPlayer.stop();
                                    mMediaPlayer=null;
                                }
                                try {
                                    mMediaPlayer = new MediaPlayer();
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(url);
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }else {
                        //加入图片列表
                        Photo p = new Photo("", url, url, "", "");
                        // Every non-amr attachment is added, an empty URL included, so an empty
                        // entry still takes a slot index and later images shift one slot right.
                        listUrl.add(p);

                        if (!TextUtils.isEmpty(url)) {
                            // The slot index is the image's index in listUrl, so images past the
                            // fourth get no thumbnail.
                            int slot = listUrl.size() - 1;
                            if (imgs.length > slot) {
                                imgs[slot].setVisibility(View.VISIBLE);
                                //加载图片
                                ImageLoader.getInstance().displayImage(url, imgs[slot], ImageOptions.getOptions());
                                imgs[slot].setTag(url);// 绑定图片地址
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        //消息处理机制
        audioHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // audioHandler is static and replaced on each getView, so the handler from the row
                // bound last receives 0x401, which stops the shared player only if it is playing.
                if(msg.what==0x401){
                    if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
                        mMediaPlayer.stop();
                        Log.e("mMediaPlayer", "已暂停");
                    }
                }
            }
        };


        // The second argument is the 0-based slot number passed to the picture viewer as "count".
        setImageView(holder.img1, 0, listUrl);
       setImageView(holder.img2, 1, listUrl);
       setImageView(holder.img3, 2, listUrl);
       setImageView(holder.img4, 3, listUrl);
        view.setTag(holder);
        return view;
    }

    /**
     * Same download as fileDownload but without a progress dialog or playback: on success it
     * stores path and duration in the row's RecordState and sends what 0x3FE to myHandler.
     */
    private void filedowntime(final String id, final int position) {
        //资源服务器地址
        String url = "http://203.0.113.10:2518/commond/FileTools.ashx?action=tofile&fileid=" + id;
        //文件在sd卡中的存放地址
        final String path = RECORD_PATH + id;
        // The file is saved under the bare id; the suffix is added only after the download, from
        // FileType.getFileType on the saved content.
        final File file = new File(path);
        HttpUtil.getInstance().get(url, new FileAsyncHttpResponseHandler(file) {
            ProgressDialog progressDialog;

            @Override
            public void onSuccess(int arg0, Header[] arg1, File arg2) {
                Log.i("", "---path:" + path + "," + FileType.getFileHeader(path));
                String last = FileType.getFileType(path);
                // E.g. id 42 detected as amr becomes RECORD_PATH + "42.amr", and that name is
                // stored as the row's path.
                file.renameTo(new File(path + "." + last));//将下载的文件加上后缀名

                String ffilename = path + "." + last;
                int tolTime = 0;
                try {
                    // The duration is divided by 1000 and truncated, e.g. 3540 gives 3; on
                    // IOException tolTime stays 0.
                    tolTime = (int) (getAmrDuration(new File(ffilename)) / 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RecordState state = recordItem.get(position);
                state.path = ffilename;
                state.tolTime = tolTime;
                // Needs a RecordState already in recordItem for position, or the assignments above
                // throw inside the callback.
                Log.e("state.tolTime", String.valueOf(state.tolTime));
                Message msg = new Message();
                msg.what = 0x3FE;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                   File arg3) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseUtils.showToaskShort(mcontext, "加载失败！请检查网络，稍后尝试！");
            }
        });
    }

    // 文件下载
    private void fileDownload(final String id, final int position) {
        //资源服务器地址
        String url = "http://203.0.113.10:2518/commond/FileTools.ashx?action=tofile&fileid=" + id;
        //文件在sd卡中的存放地址
        final String path = RECORD_PATH + id;
        // Downloads the file for id, then on success names it by detected type, records path and
        // duration for the row and starts playRecord; a spinner covers the download and a failure
        // shows a toast.
        final File file = new File(path);
        HttpUtil.getInstance().get(url, new FileAsyncHttpResponseHandler(file) {
            ProgressDialog progressDialog;

            @Override
            public void onStart() {
                // The dialog cannot be cancelled, so it stays until onSuccess or onFailure
                // dismisses it.
                progressDialog = new ProgressDialog(mcontext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                super.onStart();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, File arg2) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.i("", "---path:" + path + "," + FileType.getFileHeader(path));
                String last = FileType.getFileType(path);
                file.renameTo(new File(path + "." + last));//将下载的文件加上后缀名

                String ffilename = path + "." + last;
                int tolTime = 0;
                try {
                    tolTime = (int) (getAmrDuration(new File(ffilename)) / 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RecordState state = recordItem.get(position);
                state.path = ffilename;
                state.tolTime = tolTime;
                // Playback starts only after path and tolTime are stored for the row.
                playRecord(position);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, File arg3) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseUtils.showToaskShort(mcontext, "加载失败！请检查网络，稍后尝试！");
            }
        });
    }

    /**
     * Posted from the progress thread, from completion and from stop, so every row is rebound with
     * the latest play state.
     */
    Runnable runnableUI = new Runnable() {

        public void run() {
            HomeworkDetailAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Sizes the view as a square of a quarter of the screen width less 20 pixels, e.g. 1080 gives
     * (1080 - 20) / 4 = 265; its layout params must be LinearLayout.LayoutParams or the cast
     * throws.
     */
    private void setImageView(final ImageView v, final int count, final ArrayList<Photo> listUrl) {
        DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();//获取屏幕大小
        int ivWidth = dm.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.width = (ivWidth - 20) / 4;
        layoutParams.height = (ivWidth - 20) / 4;
        v.setLayoutParams(layoutParams);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, ShowPictureActivity.class);
                Bundle extras = new Bundle();
                // The viewer receives this row's images only.
                extras.putSerializable("photoList", listUrl);
                extras.putInt("count", count);
                intent.putExtras(extras);
                mcontext.startActivity(intent);
            }
        });
    }

    //播放录音
    private boolean mPauseState = false;//是否麦克风暂停

    /**
     * Toggles playback for the row. When not playing, it plays RECORD_PATH + recordId + ".amr" on
     * the shared player and starts a thread that polls progress; when playing, it stops and keeps
     * the second reached. The file is chosen by recordId, not by state.path.
     */
    private void playRecord(int position) {
        final RecordState state = recordItem.get(position);
        if (!state.playState) {
            try {
                Log.i("", "---state.path:" + state.path);
                mMediaPlayer.setDataSource(RECORD_PATH + state.recordId + ".amr");
                System.out.println("录音文件的id" + state.recordId);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                state.playState = true;
                // The thread loops without sleeping while the player reports playing, storing the
                // position in whole seconds, e.g. 2750 ms gives 2, and posting runnableUI on every
                // pass.
                new Thread(new Runnable() {
                    public void run() {
                        while (mMediaPlayer.isPlaying()) {
                            state.playTime = mMediaPlayer.getCurrentPosition() / 1000;
                            time = state.playTime;
                            handler.post(runnableUI);
                        }
                    }
                }).start();
                // On completion the field is replaced by a new player, and the row is marked not
                // playing at second 0 before the list refreshes.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.pause();
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.reset();
                        try {
                            mMediaPlayer.prepare();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        state.playState = false;
                        state.playTime = 0;
                        handler.post(runnableUI);
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Stopping applies only while the player is playing; the second reached is read after
            // stop and shown on the next refresh.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                state.playState = false;
                mPauseState = true;
                mMediaPlayer.stop();
                state.playTime = mMediaPlayer.getCurrentPosition() / 1000;
                handler.post(runnableUI);
            }
        }
    }

    /**
     * Walks the file frame by frame from offset 6: the byte at pos gives index (b >> 3) & 0x0F
     * into packedSize, and pos moves by that entry plus one. E.g. byte 0x3C gives index 7 and
     * entry 31, so pos advances 32. The result adds frameCount * 20 to the starting value; callers
     * divide it by 1000.
     */
    private static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5,
                0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            // When pos equals length the read fails, and duration is set from the size as (length
            // - 6) / 650, e.g. 1306 bytes gives 2, before the frames are added.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // The mask keeps the index in 0..15, the table's size; entries 9 to 15 are 0, so
                // such a byte moves pos by one.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * Holds the view references of one row; getView sets it as the row's tag.
     */
    class DataHolder implements Parcelable {
        private TextView user_name;
        private ImageView user_image;

        private TextView subject_name;
        private TextView cre_time;
        private TextView content;
        private LinearLayout show_text;
        private LinearLayout showfile;//包括语音和图片
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView img4;//图片
        private TextView recordtime;//语音时长

        private View showrecord;
        private ImageView playmedia;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    /**
     * Voice state of one row in recordItem: recordId names the file played, path and tolTime are
     * set by the downloads, playState and playTime in seconds by playRecord.
     */
    class RecordState {
        String recordId = "";
        String path = "";
        int tolTime = 0;

        boolean playState = false;
        int playTime = 0;
    }

    /**
     * Static, so it outlives any one adapter; each getView replaces it with a handler bound to the
     * thread running getView.
     */
    public static Handler audioHandler;//读写audioHandler
}
