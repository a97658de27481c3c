/*
 * Feeds a ListView with sign-in conversation rows, each drawn as either a left bubble (entries
 * flagged as sign pics) or a right bubble for the current user. Both kinds come from one inflated
 * layout, with only one side made visible. addData must run before loadData: addData installs the
 * list and jumps to its end, while loadData appends to it. Right-side avatars load through a
 * Volley ImageLoader backed by a small in-memory LruCache that all rows share.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.List;

public class SignPicsAdapter extends BaseAdapter {
	/*存储签到相关数据信息*/
	private List<SignPicsInfo> lists;
	private LayoutInflater inflater;
	private Context mContext;
	private DatabaseHelper mHelper;
	/**
	 * Count of row kinds. It must match the distinct values getItemViewType returns (TYPE_LEFT 0,
	 * TYPE_RIGHT 1), so that ListView recycles a row only into a row of the same kind.
	 */
	final int VIEW_TYPE=2;
	final int TYPE_LEFT=0;
	final int TYPE_RIGHT=1;
	private RequestQueue mQueue;
	 private ImageLoader imageLoader;  //Volley 加载图片对象
	 private LruCache<String, Bitmap> lruCache;
	 private ImageCache imageCache;	//Volley缓存对象；
	 private boolean scrollState=false;

	public SignPicsAdapter(Context context) {
		this.mContext=context;
		mHelper=DatabaseHelper.getInstance();
		mQueue=MucaoApplication.getContext().getPhotoRequestQueue();
		// With the default sizeOf each entry counts as 1, so this holds at most 20 bitmaps and
		// evicts the least recently used one when a 21st arrives.
		lruCache=new LruCache<String, Bitmap>(20);
		imageCache=new ImageCache(){

			@Override
			public Bitmap getBitmap(String url) {
				return lruCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lruCache.put(url, bitmap);
			}
			
		};
		
		// Volley checks imageCache before queuing a request on mQueue, and stores each fetched
		// bitmap back into it.
		imageLoader = new ImageLoader(mQueue, imageCache);
	}

	public void setScrollState(boolean scrollState){
		this.scrollState=scrollState;
	}
	/**
	 * 本地数据
	 */
	public void addData(List<SignPicsInfo> lists,ListView signPicsListView) {
		// Keeps the caller's list object itself, so later loadData calls append into that same
		// list.
		this.lists = lists;
		notifyDataSetChanged();
		if(lists.size()>0){
			// Selects position lists.size(), one past the last index, to bring the end of the list
			// into view.
			signPicsListView.setSelection(lists.size());
		}
		
	}

	public void loadData(List<SignPicsInfo> list){
		// Requires addData to have run first, since lists stays null until then.
		lists.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		int returnType=TYPE_LEFT;
		// Entries flagged as sign pics show on the left; all others show on the right.
		if(lists.get(position).getIsSignPics()){
			returnType=TYPE_LEFT;
		}else{
			returnType=TYPE_RIGHT;
		}
		return returnType;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		int count=0;
		if(lists!=null&&lists.size()>0){
			count=lists.size();
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		Object object=null;
		if(lists!=null&&lists.size()>0){
			object=lists.get(position);
		}
		return object;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLeft holderLeft=null;
		ViewHolderRight holderRight=null;
		int type=getItemViewType(position);
		// For a fresh row, both kinds inflate signpics_item and make only their own side visible.
		// The holder is stored as the tag so the row can be reused.
		if(convertView==null){
			switch (type) {
			case TYPE_LEFT:
			    
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.signpics_item, null);
				holderLeft=new ViewHolderLeft();
				holderLeft.leftLayout=(RelativeLayout) convertView.findViewById(R.id.leftLayout);
				holderLeft.leftLayout.setVisibility(View.VISIBLE);
				holderLeft.timeTv=(TextView) convertView.findViewById(R.id.timeTv);
				holderLeft.contentTv=(TextView) convertView.findViewById(R.id.contentTv);
				holderLeft.headImg=(CircleImageView) convertView.findViewById(R.id.headImg);
				convertView.setTag(holderLeft);
				break;
			case TYPE_RIGHT:
				
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.signpics_item, null);
				holderRight=new ViewHolderRight();
				holderRight.rightLayout=(RelativeLayout) convertView.findViewById(R.id.rightLayout);
				holderRight.rightLayout.setVisibility(View.VISIBLE);
				holderRight.timeTv=(TextView) convertView.findViewById(R.id.timeTv);
				holderRight.userContent=(TextView) convertView.findViewById(R.id.userContent);
				holderRight.userHeadImg=(CircleImageView) convertView.findViewById(R.id.userHeadImg);
				convertView.setTag(holderRight);
				break;
			default:
				break;
			}
		}else{
			// With getViewTypeCount returning 2, a recycled view comes from a row of the same
			// type, so the tag cast matches the type.
			switch (type) {
			case TYPE_LEFT:
				holderLeft=(ViewHolderLeft) convertView.getTag();
				
				break;
			case TYPE_RIGHT:
				holderRight=(ViewHolderRight) convertView.getTag();
				break;
			default:
				break;
			}
		}

		switch (type) {
		case TYPE_LEFT:
			if(lists!=null&&lists.size()>0){
				SignPicsInfo info=lists.get(position);
				// Rows without a time collapse the timestamp with GONE. Because a reused row may
				// have been hidden before, both branches set the visibility explicitly.
				if(lists.get(position).getTime()!=null){
					holderLeft.timeTv.setVisibility(View.VISIBLE);
					holderLeft.timeTv.setText(MethodsUtils.systemTime(info.getTime()));
				}else{
					holderLeft.timeTv.setText("");
					holderLeft.timeTv.setVisibility(View.GONE);
				}
				Log.e("signpics", position+"");
				holderLeft.contentTv.setText(info.getContent());
				// Left rows use the app logo as their avatar default.
				holderLeft.headImg.setDefaultImageResId(R.drawable.logo);
			}
			break;
		case TYPE_RIGHT:
			if(lists!=null&&lists.size()>0){
				SignPicsInfo info=lists.get(position);
				if(lists.get(position).getTime()!=null){
					holderRight.timeTv.setVisibility(View.VISIBLE);
					holderRight.timeTv.setText(MethodsUtils.systemTime(info.getTime()));
				}else{
					holderRight.timeTv.setText("");
					holderRight.timeTv.setVisibility(View.GONE);
				}
				holderRight.userContent.setText(info.getContent());
				// The third element of the stored user data serves as the avatar URL. An empty or
				// null value falls back to a default icon chosen from Variables.userPhoneNumber
				// and the flag returned by isMale("X").
				String[] userInfo=MethodsUtils.getUserData(mContext);
				if(!"".equals(userInfo[2])&&userInfo[2]!=null){
					String iconUrl=userInfo[2];
					holderRight.userHeadImg.setImageUrl(iconUrl, imageLoader);
				}else{
					boolean isMale=MethodsUtils.isMale("X");
					int id=MethodsUtils.getDefaultHeadIconId(Variables.userPhoneNumber,isMale);
					holderRight.userHeadImg.setDefaultImageResId(id);
				}
				
			}
			break;

		default:
			break;
		}
		
		return convertView;
	}
	class ViewHolderLeft{
		RelativeLayout leftLayout;
		TextView timeTv;
		TextView contentTv;
		CircleImageView headImg;
	}
	
	class ViewHolderRight{
		RelativeLayout rightLayout;
		TextView timeTv;
		TextView userContent;
		CircleImageView userHeadImg;
	}

}
