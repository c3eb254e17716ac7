/*
 * Shows one of six web sections picked by the "index" extra. It first fetches a JSON list of
 * button names and URLs, and only when that arrives does it choose the title and URL for the index
 * and load the page. The chrome client lets the page upload a file. It stores the page's callback
 * in mUploadMessage and offers camera or gallery. onActivityResult then hands the resulting Uri
 * back and clears the callback. openCamera, chosePic and the after-result steps pass file
 * locations through the shared fields cameraUri, imagePaths and compressPath.
 */
package com.belsaren.main;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpConnectionUtils;
import com.belsaren.util.HttpHandler;
import com.zirco.CustomWebView;
import com.zirco.CustomWebViewClient;
import com.zirco.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNewActivity2  extends MyActivity{
	
	private UserSession app;
	private Button backButton;
	private Button rightButton;
	private TextView titleText;
	private CustomWebView webView;
	/**
	 * Holds the section number: 1 to 6 each pick a title and a button name, and any other value
	 * falls back to the first button name.
	 */
	private int index = 1;
	/**
	 * Stays null until the server response is parsed in httpHandler; initData reads it only after
	 * that.
	 */
	Map<String,String> buttonUrls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_new2);
		
		// A missing "index" key gives 0, which reaches the default branch of initData.
		index = getIntent().getExtras().getInt("index");
		System.out.println("@@@@@@@@@@@@@@@@@@"+index);
		app = (UserSession) getApplication();
		initView();
		// The request is asynchronous, so nothing is loaded here; the page appears only when the
		// handler's succeed calls initData.
		getButtonUrls();
		
	}
	private void initView(){
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.main_top_line);
		webView = (CustomWebView) findViewById(R.id.webView);
		webView.setWebViewClient(new CustomWebViewClient(this));
		webView.setWebChromeClient(new MyWebChromeClient());
	}
	
	/**
	 * For example, index 3 sets the title to main_study and loads the URL stored under "xuexifa"
	 * as it is.
	 */
	private void initData(){
		String buttonName = "";
		switch (index) {
		case 1:
			titleText.setText(R.string.main_top_line);
			buttonName ="xiaoyuanzixun";
			break;
		case 2:
			titleText.setText(R.string.main_community);
			buttonName ="hudongshequ";
			break;
		case 3:
			titleText.setText(R.string.main_study);
			buttonName ="xuexifa";
			break;
		case 4:
			titleText.setText(R.string.main_web);
			buttonName ="weiwangzhan";
			break;
		case 5:
			titleText.setText(R.string.main_search_child);
			buttonName ="xiaojingzhang";
			break;
		case 6:
			titleText.setText(R.string.education_online);
			buttonName ="zaixianjiaoyu";
			break;
		// The title is not set here, so it keeps main_top_line from initView.
		default:
			buttonName ="xiaoyuanzixun";
			break;
		}
		// A name absent from the server list gives a null url.
		String url = buttonUrls.get(buttonName);
		// Only the first section's URL gets the session's login name appended directly to its end.
		if(buttonName =="xiaoyuanzixun"){
			Log.i("test", "url = " + url);
			url = url + app.getFnvrloginname();
		}
		webView.loadUrl(url);
	}
	/**
	 * Rebuilds buttonUrls from the "data" array, where each object has "buttonname" and
	 * "buttonurl"; a repeated name keeps the last URL.
	 */
	private Handler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			Log.i("test", "jObject = " + jObject.toString());
			buttonUrls = new HashMap<String,String>();
			JSONArray data;
			try {
				data = jObject.getJSONArray("data");
				for(int i =  0;i<data.length();i++){
					buttonUrls.put(data.getJSONObject(i).getString("buttonname"), data.getJSONObject(i).getString("buttonurl"));
				}
				// Runs inside the try, so a malformed entry stops the page from loading at all.
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	private void getButtonUrls(){
		String url = "http://203.0.113.10:8613/serverapi/datainteraction?action=buttonurl";
		new HttpConnectionUtils(httpHandler).get(url);
	}
	
	public void backOnClick(View v){
		
		finish();
	}
	
	public void setHttpAuthUsernamePassword(String host,String realm,String username,String password) {
		webView.setHttpAuthUsernamePassword(host, realm, username, password);
	}
	
	/**
	 * The back key steps back through the page history first and closes the screen only when no
	 * history is left.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	/**
	 * Holds the page's pending upload callback; while it is non-null, further chooser requests are
	 * ignored, so each path must clear it.
	 */
	ValueCallback<Uri> mUploadMessage; 
    public static final int FILECHOOSER_RESULTCODE = 1; 
    private static final int REQ_CAMERA = 2;  
	private static final int REQ_CHOOSE = 3;
	Uri cameraUri;// 拍照输出的图像 Uri
    
	/**
	 * With no pending callback nothing is delivered. A camera result counts only with RESULT_OK,
	 * so a cancelled capture sends null. A gallery result goes through afterChosePic, which also
	 * returns null on cancel. The callback always receives a value, possibly null, and is then
	 * cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (null == mUploadMessage)  
	            return;  
	        Uri result =null;  
	        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {  
	        	afterOpenCamera();
	            result = cameraUri;  
	            
	        }else if (requestCode == REQ_CHOOSE) {  
	        	result = afterChosePic(data);
	        }  
	        mUploadMessage.onReceiveValue(result);  
	        mUploadMessage = null;  
	        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * All three openFileChooser overloads end in the two-argument one, which ignores acceptType
	 * and capture.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (mUploadMessage == null) {
            mUploadMessage = uploadMsg;
            selectImage();
			}
     }

     public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser( uploadMsg, "");
    }
     
     public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
     }  
     
 }  
	
	 protected final void selectImage()  
	    {  
	        // The choice dialog is shown only while external storage is mounted.
	        if (checkSDcard()) {
	        final String[] selectPicTypeStr = { "camera", "photo" };  
	        
	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {  
	  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	                switch (which) {  
	                case 0:// 相机  
	                	openCamera();
	                    
	                    break;  
	                case 1:// 图库  
	                    chosePic();
	                    
	                    break;  
	  
	                }  
	                // openCamera and chosePic have already run by this line, so chosePic's delete
	                // targets the compressPath from the previous selection. The new path is in
	                // place before either result returns.
	                compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";  
	                   File file = new File(compressPath);
			            file.mkdirs();
			            compressPath = compressPath + File.separator + "compress.jpg";
	            }

				
	        }; 
				
				  // Dismissing the dialog without a choice sends null to the page and frees the
				  // slot for the next request.
				  new AlertDialog.Builder(this).setItems(selectPicTypeStr, listener).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}).show(); 
	        }
	    } 
	 
	 public final boolean checkSDcard() {  
		  boolean flag = true;  
		  if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
		   Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show(); 
		   
		   flag = false;  
		  }  
		  return flag;  
		 } 
	 
	 String imagePaths;  
	  
	    private void openCamera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
            // The file name is the current time in milliseconds, so successive photos get distinct
            // files in the temp folder.
            imagePaths =Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";  
            // 确保文件夹路径存在，已有同名文件则删除
            File vFile = new File(imagePaths); 
            if (!vFile.exists()) {
				File vDirPath = vFile.getParentFile();
				vDirPath.mkdirs();
            }else{
            	if (vFile.exists()) {
            		vFile.delete();
            	}
            }
            
            // The camera writes straight to this Uri, and onActivityResult hands the same Uri to
            // the page.
            cameraUri = Uri.fromFile(vFile);  
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);  
            this.startActivityForResult(intent, REQ_CAMERA);  
			
		}
	    
	    //从相册选取 
	    String compressPath="";
	    private void chosePic() {
	    	FileUtils.delFile(compressPath);
	    	Intent innerIntent; 
                 innerIntent = new Intent("android.intent.action.GET_CONTENT");

      			final String IMAGE_UNSPECIFIED = "image/*";

      			innerIntent.setType(IMAGE_UNSPECIFIED);

      			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
      			
      			
      			startActivityForResult(wrapperIntent, REQ_CHOOSE);
         
	    }
	    
	    /**
	     * Registers the photo in the media store and writes a compressed copy to compressPath. The
	     * page still receives the uncompressed cameraUri.
	     */
	    private void afterOpenCamera()  
	    {  
	           
	        File f = new File(imagePaths);
	        addImageGallery(f);
	        FileUtils.compressFile(f.getPath(), compressPath);
	    } 
	    
	    // 将拍摄的照片登记到媒体库
	    private void addImageGallery(File file)  
	    {  
	        ContentValues values = new ContentValues();  
	        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());  
	        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
	        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
	                values);  
	    }  
	    
	    /**
	     * Looks up the file path in the DATA column for the chosen content Uri. It accepts only
	     * names ending in ".png", ".PNG", ".jpg" or ".JPG"; for example "a.JPG" passes and "a.Jpg"
	     * is rejected. It returns the Uri of the compressed copy at compressPath.
	     */
	    private Uri afterChosePic(Intent data)  
	    {  
	        // 取消选择时没有返回数据
	        if (data == null) {
	            return null;
	        }
	        String[] proj = { MediaStore.Images.Media.DATA };  
	        @SuppressWarnings("deprecation")  
	        Cursor cursor = managedQuery(data.getData(), proj, null, null, null);  
	        if (cursor == null) {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
				
				return null;
			}
	        int column_index = cursor  
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	        // The first row's DATA column gives the file path.
	        cursor.moveToFirst();
	        String picturePath = cursor.getString(column_index);
	        
	        
	        if (picturePath != null
					&& (picturePath.endsWith(".png") || picturePath.endsWith(".PNG")
							|| picturePath.endsWith(".jpg")
							|| picturePath.endsWith(".JPG"))) {
				 File newFile;
				newFile = FileUtils.compressFile(picturePath, compressPath);
				
				return Uri.fromFile(newFile);
			} else {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
						.show();
				
				return null;
			}
	    }   
	
	/**
	 * Reports resume and pause to the statistics service so screen time is tracked.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
