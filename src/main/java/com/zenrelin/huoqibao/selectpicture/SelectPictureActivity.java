/*
 * Lets the user pick one image, either by taking a new photo or by tapping one from the device's
 * image store grouped by folder. onCreate builds the views and loads every image path into folder
 * groups. The folder list and the grid both read the shared dirs and currentDir fields, and grid
 * cell 0 is kept for the camera. A picked path goes through handleSelected, which returns it at
 * once or sends it to the clipping screen first, depending on the type extra. The final path goes
 * back as the intent_selected_picture extra and the screen closes.
 */
package com.zenrelin.huoqibao.selectpicture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;
import com.zenrelin.huoqibao.selectpicture.clip.ClipImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择图片
 * 可以2种方式进行选择
 * 一是直接拍照，然后返回图片的本地地址，
 * 二是查询图片内容提供者，获取图片的本地地址字符串并返回
 */
public class SelectPictureActivity extends BaseActivity {
	Button selectButton;
	private GridView gridView;
	ListView dirListView;
	ImageDir currentDir;
	PictureAdapter pictureAdapter;
	ArrayList<ImageDir> dirs = new ArrayList<ImageDir>();
	ArrayList<String> selected = new ArrayList<String>();
	/**
	 * 1 returns the picked path as is, 2 sends it through ClipImageActivity first; it is read from
	 * the type extra after the views are built.
	 */
	private int type = 1; 	//剪切类型
	private Context context;
	private ContentResolver resolver;
	/**
	 * Maps a folder path to that folder's index in dirs; it is used only while loadImages groups
	 * the images, and loadImages sets it to null when done.
	 */
	private HashMap dirIndexMap = new HashMap();
	private ImageLoader imageLoader;                                    //通用图片加载
	private DisplayImageOptions displayOptions;
	private DirAdapter dirAdapter;
	/**
	 * Pseudo-folder holding every image, kept at index 0 of dirs so it is the first row of the
	 * folder list and the starting folder.
	 */
	private ImageDir allDir;
	/**
	 * Absolute path of the file the camera was told to write; it is set before the camera starts
	 * and read when the result comes back.
	 */
	private String cameraPath = null;
	/**
	 * Static, so it is shared by every instance, and each onCreate overwrites it from the intent.
	 */
	private static int maxNum=1;   //最大的选择数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_picture);
		//获取最大张数
		maxNum=getIntent().getIntExtra("intent_max_num",1);
		// Restores the photo path when the screen was recreated while the camera app was in front.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("camera_path");
		}

		context = this;
		resolver = getContentResolver();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		initViews();

		Intent intent=getIntent();
		if (intent!=null){
			type=intent.getIntExtra("type", 1);
		}
	}

	/**
	 * 切换目录列表
	 */
	public void select(View v) {
		//如果 dirListView是可见的
		if (dirListView.getVisibility() == View.VISIBLE) {
			hideDirList();
		} else {
			// Made visible before the slide-in starts, since an invisible view does not draw the
			// animation.
			dirListView.setVisibility(View.VISIBLE);
			showDirList();                                 //显示
			dirAdapter.notifyDataSetChanged(); 			   //重新设置数据源
		}
	}
	/**
	 * 显示
	 */
	public void showDirList(){
		//Y轴的方向平移动画 ， 从 100%-0% 的平移
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);			                               //设置持续的时间
		dirListView.startAnimation(animation);
	}

	/**
	 * 关闭
	 */
	public void hideDirList(){
		//Y轴的方向平移动画 ， 从 0%-100% 的平移
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(200);	
		dirListView.startAnimation(animation);
		//当平移动画完成后，设置隐藏
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list stays VISIBLE while it slides out, so a select call during these 200 ms
				// still sees it as visible and starts another hide.
				dirListView.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * 初始化所有的控件
	 */
	private void initViews() {
		allDir = new ImageDir();
		allDir.setDirPath("/所有图片");
		currentDir = allDir; 				              //设置当前目录
		dirs.add(allDir); 						          //添加到集合中
		selectButton = (Button) findViewById(R.id.btn_select);
		gridView = (GridView) findViewById(R.id.gridview);
		pictureAdapter = new PictureAdapter();
		gridView.setAdapter(pictureAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		dirListView = (ListView) findViewById(R.id.listview);
		dirAdapter = new DirAdapter();
		dirListView.setAdapter(dirAdapter);
		dirListView.setOnItemClickListener(new DirItemClickListener(this));
		loadImages();
	}

	protected void openCamera() {
		// With the default maximum of 1 and nothing selected, 0+1>1 is false and the camera opens.
		if(selected.size()+1>maxNum){
			Toast.makeText(context, "最多选择"+maxNum+"张", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full image to this file instead of putting a thumbnail in the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraUri());
		// Request code 1 is matched in onActivityResult, which reads cameraPath instead of the
		// result intent.
		startActivityForResult(intent, 1);
	}

	/**
	 * 创建拍照保存图片的Uri
	 */
	protected Uri createCameraUri() {
		File path = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		// Returns null when the Pictures/Night folder is missing and cannot be created.
		if (!path.exists() && !path.mkdirs()) {
			return null;
		}
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name has one-second resolution, so two shots in the same second get the same file
		// name.
		String name = "IMG_" + time + ".jpg";

		File file = new File(path.getPath() + File.separator + name);
		// Stored before the camera starts, because the camera's result intent carries no path.
		cameraPath = file.getAbsolutePath();
		return Uri.fromFile(file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Any result other than RESULT_OK, such as a cancelled shot or crop, is ignored and
			// the screen stays open.
			switch (requestCode) {
			case 1: {
				if (cameraPath != null) {
					selected.add(cameraPath);
					if (selected.size() != 0) {
						handleSelected(selected.get(0));
					}
				}
				break;
			}
			case 2: {
				// Code 2 is the clipping screen started by handleSelected; its crop_image extra
				// holds the clipped image's path.
				returnResult(data.getStringExtra("crop_image"));
				break;
			}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
	}


	/**
	 * 返回操作
     */
	public void back(View view) {
		onBackPressed();
	}

	class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count includes the all-images pseudo-folder at row 0.
			return dirs.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DirViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_dir_item, null);
				holder = new DirViewHolder();
				holder.coverView = (ImageView) convertView
						.findViewById(R.id.id_dir_item_image);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.id_dir_item_name);
				holder.countView = (TextView) convertView
						.findViewById(R.id.id_dir_item_count);
				holder.checkView = (ImageView) convertView
						.findViewById(R.id.choose);
				convertView.setTag(holder);
			} else {
				holder = (DirViewHolder) convertView.getTag();
			}
			ImageDir dir = dirs.get(position);
			imageLoader.displayImage("file://" + dir.getCover(),
					holder.coverView, displayOptions);
			holder.countView.setText(dir.pictures.size()
					+ "张");
			holder.nameView.setText(dir.getName());
			// Only the row whose folder object is currentDir, compared by identity, shows the
			// check mark.
			holder.checkView
					.setVisibility(currentDir == dir ? View.VISIBLE
							: View.GONE);
			return convertView;
		}
	}

	class PictureAdapter extends BaseAdapter {
		final SelectPictureActivity activity = SelectPictureActivity.this;

		@Override
		public int getCount() {
			// One extra cell holds the camera at position 0, so picture i of the folder sits at
			// cell i+1; an empty folder still shows the camera cell.
			return currentDir.pictures.size() + 1;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.grid_item_picture, null);
				holder = new PictureViewHolder();
				holder.imageView = (ImageView) convertView
						 .findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}
			if (position == 0) {
				holder.imageView
						.setImageResource(R.drawable.pickphotos_to_camera_normal);
				// A recycled picture cell keeps its picture listener; without it the tap reaches
				// the grid, which opens the camera.
				holder.imageView.setOnClickListener(null);
				holder.imageView.setClickable(false);
			} else {        //加载图片资源
				// Shift by one to skip the camera cell.
				ImageItem picture = (ImageItem) currentDir.pictures.get(position - 1);
				imageLoader.displayImage(
						"file://" + picture.path, holder.imageView,
						displayOptions);
				//给图片添加监听
				holder.imageView.setOnClickListener(new PictureClickListener(this, picture));
			}
			return convertView;
		}
	}
	class DirViewHolder {
		ImageView coverView;
		TextView nameView;
		TextView countView;
		ImageView checkView;
	}

	class PictureViewHolder {
		ImageView imageView;
	}


	class ImageDir {
		private String dirPath;  		//目录的路径
		private String cover;			//目录下的封面图片路径
		private String name;			//文件夹的名称
		/**
		 * Holds ImageItem objects; the all-images folder and each real folder share the same
		 * ImageItem instances.
		 */
		public List pictures = new ArrayList();            //目录下所有的图片集合
		
		public void setDirPath(String dir) {
			this.dirPath = dir;
			int lastIndex = this.dirPath.lastIndexOf("/");
			// The name keeps the leading slash: /sdcard/DCIM/Camera gives /Camera.
			this.name = this.dirPath.substring(lastIndex);
		}
		public String getCover() {
			return cover;
		}
		public void setCover(String cover) {
			this.cover = cover;
		}
		public String getName(){
		  return name;
		}
	}

	class ImageItem {
		String path;
		public ImageItem(String path) {
			this.path = path;
		}
	}
	private void loadImages() {
		// 定义查询的字段
		String[] columns = { MediaStore.Images.Media.DATA };
		// 添加查询的条件： 根据添加的时间降序排列
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "",
				null, MediaStore.Images.Media.DATE_ADDED+" DESC");
		if (cursor.moveToFirst()) {
			int pathIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				String path = cursor.getString(pathIndex);                 //获取当前图片的路径下
				ImageItem picture = new ImageItem(path);               //实例化
				allDir.pictures.add(picture);
				File parentFile = new File(path).getParentFile();          //获取到父目录
				// A path with no parent folder is listed only in the all-images folder.
				if (parentFile == null) {
					continue;
				}
				String dirFullPath = parentFile.getAbsolutePath();         //上级目录的全路径
				ImageDir dir = null;

				//到循环的集合中取到该图片所在目录，如果能取到，直接获取，否则就创建一个新的目录对象
				if (!dirIndexMap.containsKey(dirFullPath)) {	

					dir = new ImageDir();
					dir.setDirPath(dirFullPath);
					dir.setCover(path);
					dirs.add(dir);
					// dir was just appended, so its index is dirs.size()-1; with allDir at index
					// 0, real folders start at 1.
					dirIndexMap.put(dirFullPath, dirs.indexOf(dir));             //记录目录在集合中的位置
				}else {
					dir = dirs.get((Integer) dirIndexMap.get(dirFullPath));
				}
				dir.pictures.add(picture);                                        //循环的设置文件夹的内容
			} while (cursor.moveToNext());
		}
		cursor.close();
		for (int i = 0; i < dirs.size(); i++) {	
			if (dirs.get(i) == null
					|| dirs.get(i).pictures == null
					|| dirs.get(i).pictures.size() <= 0) {
				continue;
			}
		}
		dirIndexMap = null;
	}

	/**
	 * 处理所有的选择
     */
	final void handleSelected(String path) {
		//需要剪切的操作
		if(type==2){
			// The picked path goes to the clipping screen, and the final path comes back through
			// onActivityResult case 2.
			ClipImageActivity.startForResult(this, path, 2);
		}
		//不需要剪切的操作
		if (type==1){
			returnResult(path);
		}
		// Runs for every type, so selected is empty again once a pick has been handed on; for a
		// type other than 1 or 2 this is all that happens.
		selected.clear();               //清除之前选中的
	}

	/**
	 * 结果
     */
	private void returnResult(String path){
		Intent i = new Intent();
		// The caller reads the chosen file path under this key.
		i.putExtra("intent_selected_picture", path);
		setResult(RESULT_OK, i);
		finish();
	}


}
