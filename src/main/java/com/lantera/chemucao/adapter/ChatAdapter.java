/*
 * Feeds a ListView chat thread from a list of IM messages, picking one of eight row layouts by
 * message kind (text, image, audio, location) and by whether the sender matches the current user.
 * getView first calls getItemViewType, which caches the message and its typed form in fields that
 * the binding switch then reads, so the two must run in that order for the same position. Rows
 * reuse views through per-layout holder objects stored as view tags. Location rows start an
 * asynchronous reverse geocode whose answer is written back only while the view still belongs to
 * the same point, and voice rows build a looping frame animation and pass it to a listener with
 * the audio URL. Callers supply the list with addData, prepend older messages with addMessageList,
 * and register click listeners for images, audio and locations.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.lantera.chemucao.MucaoApplication;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.utils.ImageLoaderUtil;
import com.lantera.chemucao.utils.MethodsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implementing the geocoder listener means every reverse lookup answer, from any row, also passes
 * through onGetReverseGeoCodeResult below.
 */
public class ChatAdapter extends BaseAdapter implements OnGetGeoCoderResultListener {

	private Context mContext;
	/**
	 * Held by reference: addData stores the caller's own list, and clearData empties that same
	 * list before dropping it. It is null until addData is called.
	 */
	private List<AVIMMessage> list;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	/**
	 * Scratch value shared by both text cases; it holds the text of whichever text row was bound
	 * last.
	 */
	private String content;
	LayoutInflater mInflater;
	/**
	 * Must equal the number of TYPE_ constants, because ListView expects every type returned by
	 * getItemViewType to be below getViewTypeCount; the eight values 0 to 7 fit.
	 */
	final int VIEW_TYPE = 8;

	final int TYPE_TEXT_LEFT = 0;
	final int TYPE_TEXT_RIGHT = 1;
	final int TYPE_IMG_LEFT = 2;
	final int TYPE_IMG_RIGHT = 3;
	final int TYPE_VOICE_LEFT = 4;
	final int TYPE_VOICE_RIGHT = 5;
	final int TYPE_ADDRESS_LEFT = 6;
	final int TYPE_ADDRESS_RIGHT = 7;

	/**
	 * Set by getItemViewType for the position being asked about; getView relies on it holding that
	 * same row's message while binding.
	 */
	private AVIMMessage data;
	/**
	 * Cast form of data, also set in getItemViewType; it is reassigned only when the message is
	 * typed.
	 */
	AVIMTypedMessage typedMessage = null;

	/**位置解析*/
	private String mAddress;
	/**
	 * Coordinates of the location row bound most recently; each location case overwrites them,
	 * which is why the click listeners capture their own final copies.
	 */
	private double latitude;
	private double longitude;

	private OnVoiceClickListener voiceListener;
	private OnImageClickListener imageListener;

	private OnLocationClickListener locationListener;

	/**
	 * Receives the audio URL, the animation now playing on the bubble icon, the icon view, and
	 * false for received or true for sent audio.
	 */
	public interface OnVoiceClickListener {
		public abstract void OnVoiceClick(String fileName,
				AnimationDrawable ad, ImageView imageView, boolean clicked);

	}

	public interface OnImageClickListener {
		public abstract void onImageClick(String imgUrl);
	}

	public interface OnLocationClickListener {
		public abstract void onLocationClick(double latitude, double longitude);
	}

	/**
	 * Starts as an empty animation so it is not null before any tap; initLeft and initRight
	 * replace it with a new three-frame animation on each voice click.
	 */
	private AnimationDrawable ad;

	public ChatAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		queue = MucaoApplication.getContext().getPhotoRequestQueue();
		// LruCache counts entries here because sizeOf is not overridden, so at most 20 bitmaps are
		// kept and the least recently used is dropped first.
		LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		// Adapts the LruCache to Volley's ImageCache contract so the ImageLoader can look up and
		// store bitmaps by URL.
		ImageCache imageCache = new ImageCache() {
			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lruCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return lruCache.get(url);
			}
		};

		imageLoader = new ImageLoader(queue, imageCache);
		ad = new AnimationDrawable();
	}

	/**
	 * Returns IGNORE_ITEM_VIEW_TYPE for a null entry, a message that is not typed, or a typed kind
	 * outside the four handled here. A matched kind gets the right-side type when the sender
	 * equals Variables.userPhoneNumber and the left-side type otherwise; for example an image from
	 * another user yields TYPE_IMG_LEFT, 2.
	 */
	@Override
	public int getItemViewType(int position) {

		// Side effect: caches the message in data, which getView reads after this call.
		data = list.get(position);
		int returnType = IGNORE_ITEM_VIEW_TYPE;
		if (data == null)
			return returnType;

		if (data instanceof AVIMTypedMessage) {
			typedMessage = ((AVIMTypedMessage) data);
			/** 接受文本 */
			if (typedMessage.getMessageType() == AVIMReservedMessageType.TextMessageType
					.getType()) {
				if (data.getFrom().equals(Variables.userPhoneNumber)) {
					returnType = TYPE_TEXT_RIGHT;
				} else {
					returnType = TYPE_TEXT_LEFT;
				}
			}
			/** 接受图片 */
			if (typedMessage.getMessageType() == AVIMReservedMessageType.ImageMessageType
					.getType()) {
				if (data.getFrom().equals(Variables.userPhoneNumber)) {
					returnType = TYPE_IMG_RIGHT;
				} else {
					returnType = TYPE_IMG_LEFT;
				}
			}
			/** 接受语音 */
			if (typedMessage.getMessageType() == AVIMReservedMessageType.AudioMessageType
					.getType()) {
				if (data.getFrom().equals(Variables.userPhoneNumber)) {
					returnType = TYPE_VOICE_RIGHT;
				} else {
					returnType = TYPE_VOICE_LEFT;
				}
			}
			/** 接受位置 */
			if (typedMessage.getMessageType() == AVIMReservedMessageType.LocationMessageType
					.getType()) {
				if (data.getFrom().equals(Variables.userPhoneNumber)) {
					returnType = TYPE_ADDRESS_RIGHT;
				} else {
					returnType = TYPE_ADDRESS_LEFT;
				}

			}
		}
		return returnType;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Inserts before the existing messages, so older history lands above the current thread. It
	 * adds into the list set by addData, so addData must come first, and it does not refresh the
	 * view itself.
	 */
	public void addMessageList(List<AVIMMessage> list) {
		this.list.addAll(0, list);
	}

	/**
	 * Returns the entry at index 0, or null when no list is held or it is empty.
	 */
	public AVIMMessage getFirstMessage() {
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	public void setOnVoiceClickListener(OnVoiceClickListener listener2) {
		this.voiceListener = listener2;
	}

	public void setOnImageClickListener(OnImageClickListener imageListener) {
		this.imageListener = imageListener;
	}

	public void setOnLocationClickListener(OnLocationClickListener listener) {
		this.locationListener = listener;
	}

	/**
	 * Empties the shared list before dropping the reference, then refreshes so getCount reports 0.
	 */
	public void clearData() {
		if (list != null && list.size() > 0) {
			list.clear();
		}

		list = null;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the held list with the caller's instance, without copying, and redraws.
	 */
	public void addData(List<AVIMMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Guards the null list left by clearData or present before addData.
		return (list != null && list.size() > 0) ? list.size() : 0;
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

		// Only the holder matching this row's type gets filled; the others stay null.
		ViewHolderTextLeft holderTextLeft = null;
		ViewHolderTextRight holderTextRight = null;
		ViewHolderImgLeft holderImgLeft = null;
		ViewHolderImgRight holderImgRight = null;
		ViewHolderVoiceLeft holderVoiceLeft = null;
		ViewHolderVoiceRight holderVoiceRight = null;
		ViewHolderAddressLeft holderAddressLeft = null;
		ViewHolderAddressRight holderAddressRight = null;

		// Must run first: it sets data and typedMessage, which the binding switch below casts and
		// reads.
		final int type = getItemViewType(position);
		// A fresh view is inflated and its holder stored as the tag; a recycled view already
		// carries the holder for this type, since ListView hands back only views of the same type.
		if (convertView == null) {
			switch (type) {
			/** 接收文本 */
			case TYPE_TEXT_LEFT:
				// Left and right text rows share this layout and differ only in which views they
				// look up and bind.
				convertView = mInflater.inflate(R.layout.chat_item_text, null);

				holderTextLeft = new ViewHolderTextLeft();
				holderTextLeft.timeLeftTv = (TextView) convertView
						.findViewById(R.id.timeLeftTv);
				holderTextLeft.receiveTv = (TextView) convertView
						.findViewById(R.id.receiveTv);
				convertView.setTag(holderTextLeft);
				break;
			/** 发送文本 */
			case TYPE_TEXT_RIGHT:
				convertView = mInflater.inflate(R.layout.chat_item_text, null);

				holderTextRight = new ViewHolderTextRight();
				holderTextRight.timeRightTv = (TextView) convertView
						.findViewById(R.id.timeRightTv);
				holderTextRight.sendTv = (TextView) convertView
						.findViewById(R.id.sendTv);
				convertView.setTag(holderTextRight);
				break;
			/** 接收图片 */
			case TYPE_IMG_LEFT:
				convertView = mInflater.inflate(R.layout.chat_item_img, null);

				holderImgLeft = new ViewHolderImgLeft();
				holderImgLeft.leftImg = (ImageView) convertView
						.findViewById(R.id.leftImg);
				holderImgLeft.leftLayout = (LinearLayout) convertView
						.findViewById(R.id.leftLayout);
				convertView.setTag(holderImgLeft);
				break;
			/** 发送图片 */
			case TYPE_IMG_RIGHT:
				convertView = mInflater.inflate(R.layout.chat_item_img, null);

				holderImgRight = new ViewHolderImgRight();
				holderImgRight.rightImg = (ImageView) convertView
						.findViewById(R.id.rightImg);
				holderImgRight.rightLayout = (LinearLayout) convertView
						.findViewById(R.id.rightLayout);
				convertView.setTag(holderImgRight);
				break;
			/** 接收语音 */
			case TYPE_VOICE_LEFT:
				convertView = mInflater.inflate(R.layout.chat_item_voice, null);

				holderVoiceLeft = new ViewHolderVoiceLeft();
				holderVoiceLeft.leftLayout = (RelativeLayout) convertView
						.findViewById(R.id.leftLayout);
				holderVoiceLeft.leftVoiceImg = (ImageView) convertView
						.findViewById(R.id.leftVoiceImg);
				holderVoiceLeft.left_voice_duration = (TextView) convertView
						.findViewById(R.id.left_voice_duration);
				convertView.setTag(holderVoiceLeft);
				break;
			/** 发送语音 */
			case TYPE_VOICE_RIGHT:
				convertView = mInflater.inflate(R.layout.chat_item_voice, null);

				holderVoiceRight = new ViewHolderVoiceRight();
				holderVoiceRight.rightLayout = (RelativeLayout) convertView
						.findViewById(R.id.rightLayout);
				holderVoiceRight.rightVoiceImg = (ImageView) convertView
						.findViewById(R.id.rightVoiceImg);
				holderVoiceRight.right_voice_duration = (TextView) convertView
						.findViewById(R.id.right_voice_duration);
				convertView.setTag(holderVoiceRight);
				break;
			/** 接收位置 */
			case TYPE_ADDRESS_LEFT:
				convertView = mInflater.inflate(R.layout.chat_item_address,
						null);

				holderAddressLeft = new ViewHolderAddressLeft();
				holderAddressLeft.addressLeftTv = (TextView) convertView
						.findViewById(R.id.addressLeftTv);
				convertView.setTag(holderAddressLeft);
				break;
			/** 发送位置 */
			case TYPE_ADDRESS_RIGHT:
				convertView = mInflater.inflate(R.layout.chat_item_address,
						null);

				holderAddressRight = new ViewHolderAddressRight();
				holderAddressRight.addressRightTv = (TextView) convertView
						.findViewById(R.id.addressRightTv);

				convertView.setTag(holderAddressRight);
				break;
			default:
				// A row of IGNORE_ITEM_VIEW_TYPE gets a blank view with no holder, and the binding
				// switch below has no case for it.
				convertView = new View(mContext);
				break;

			}
		} else {

			switch (type) {
			case TYPE_TEXT_LEFT:
				holderTextLeft = (ViewHolderTextLeft) convertView.getTag();
				break;
			case TYPE_TEXT_RIGHT:
				holderTextRight = (ViewHolderTextRight) convertView.getTag();
				break;
			case TYPE_IMG_LEFT:
				holderImgLeft = (ViewHolderImgLeft) convertView.getTag();
				break;
			case TYPE_IMG_RIGHT:
				holderImgRight = (ViewHolderImgRight) convertView.getTag();
				break;
			case TYPE_VOICE_LEFT:
				holderVoiceLeft = (ViewHolderVoiceLeft) convertView.getTag();
				break;
			case TYPE_VOICE_RIGHT:
				holderVoiceRight = (ViewHolderVoiceRight) convertView.getTag();
				break;
			case TYPE_ADDRESS_LEFT:
				holderAddressLeft = (ViewHolderAddressLeft) convertView.getTag();
				break;
			case TYPE_ADDRESS_RIGHT:
				holderAddressRight = (ViewHolderAddressRight) convertView
						.getTag();
			}
		}
		// Binding runs for both fresh and recycled views, so every case resets visibility and text
		// rather than trusting the view's earlier state.
		switch (type) {
		/** 接收文本 */
		case TYPE_TEXT_LEFT:
			String str = ((AVIMTextMessage) typedMessage).getText();
			// The text is split at its first colon and what follows it is shown. For example "a:hi"
			// shows "hi", "a:b:c" shows "b:c", and text with no colon shows an empty string.
			String[] strs = str.split(":", 2);
			for (int i = 0; i < strs.length; i++) {
				if(strs.length >= 2){
					content = strs[1];
				}else{
					content = "";
				}
			}
			holderTextLeft.receiveTv.setVisibility(View.VISIBLE);
			holderTextLeft.receiveTv.setText(content);

			// A time header shows for the first row and whenever this message is more than 2 * 60
			// * 1000 = 120000 ms after the previous one; for example 10:00:00 then 10:02:30 is
			// 150000 ms, so the header shows, while 10:01:00 would hide it.
			Date date = new Date(data.getTimestamp());
			// Month and day with Chinese unit characters plus 24-hour time, such as 03月07日 14:05.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
			if (position == 0) {
				holderTextLeft.timeLeftTv.setVisibility(View.VISIBLE);
				holderTextLeft.timeLeftTv.setText(sdf.format(date));
			} else if (position > 0) {
				long time = list.get(position).getTimestamp()
						- list.get(position - 1).getTimestamp();
				if (time > 2 * 60 * 1000) {
					holderTextLeft.timeLeftTv.setVisibility(View.VISIBLE);
					holderTextLeft.timeLeftTv.setText(sdf.format(date));
				} else {
					// GONE is set explicitly because a recycled row may still show the header of
					// its earlier message.
					holderTextLeft.timeLeftTv.setVisibility(View.GONE);
				}
			}
			break;
		/** 发送文本 */
		case TYPE_TEXT_RIGHT:
			
			// Same first-colon split as the received text case.
			String strR = ((AVIMTextMessage) typedMessage).getText();
			String[] strsR = strR.split(":", 2);
			for (int i = 0; i < strsR.length; i++) {
				if(strsR.length >= 2){
					content = strsR[1];
				}else{
					content = "";
				}
			}
			
			holderTextRight.sendTv.setVisibility(View.VISIBLE);
			holderTextRight.sendTv.setText(content);

			Date dateR = new Date(data.getTimestamp());
			SimpleDateFormat sdfR = new SimpleDateFormat("MM月dd日 HH:mm");
			if (position == 0) {
				holderTextRight.timeRightTv.setVisibility(View.VISIBLE);
				holderTextRight.timeRightTv.setText(sdfR.format(dateR));
			} else if (position > 0) {
				long time = list.get(position).getTimestamp()
						- list.get(position - 1).getTimestamp();

				if (time > 2 * 60 * 1000) {
					holderTextRight.timeRightTv.setVisibility(View.VISIBLE);
					holderTextRight.timeRightTv.setText(sdfR.format(dateR));
				} else {
					holderTextRight.timeRightTv.setVisibility(View.GONE);
				}
			}
			break;
		/** 接收图片 */
		case TYPE_IMG_LEFT:
			final AVIMImageMessage avimImageMessageL = ((AVIMImageMessage) typedMessage);
			holderImgLeft.leftImg.setVisibility(View.VISIBLE);
			holderImgLeft.leftLayout.setVisibility(View.VISIBLE);

			// The image load and its click handler are set only when the message has a file URL.
			if (avimImageMessageL.getFileUrl() != null) {
				final String imgUrl = avimImageMessageL.getFileUrl();

				ImageLoaderUtil.loadCachImageLeanCloud(imgUrl,
						holderImgLeft.leftImg);
				holderImgLeft.leftImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports a statistics event before forwarding; with no listener
						// registered, a tap only records the event.
						StatService.onEvent(mContext, "61", "pass", 1);
						if (imageListener != null) {
							imageListener.onImageClick(imgUrl);
						}
					}
				});
			}
			break;
		/** 发送图片 */
		case TYPE_IMG_RIGHT:
			final AVIMImageMessage avimImageMessageR = ((AVIMImageMessage) typedMessage);

			holderImgRight.rightImg.setVisibility(View.VISIBLE);
			holderImgRight.rightLayout.setVisibility(View.VISIBLE);

			if (avimImageMessageR.getFileUrl() != null) {
				final String imgUrl = avimImageMessageR.getFileUrl();

				ImageLoaderUtil.loadCachImageLeanCloud(imgUrl,
						holderImgRight.rightImg);
				holderImgRight.rightImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StatService.onEvent(mContext, "61", "pass", 1);
						if (imageListener != null) {
							imageListener.onImageClick(imgUrl);
						}
					}
				});
			}
			break;
		/** 接收语音 */
		case TYPE_VOICE_LEFT:
			new AVIMAudioMessage();
			final AVIMAudioMessage avimAudioMessageL = ((AVIMAudioMessage) typedMessage);
			// Duration is rounded down to whole seconds, so 3.7 shows as 3″.
			double longTimeL = avimAudioMessageL.getDuration();
			int durationL = (int) Math.floor(longTimeL);
			final String fileNameL = avimAudioMessageL.getFileUrl();

			holderVoiceLeft.leftLayout.setVisibility(View.VISIBLE);
			holderVoiceLeft.left_voice_duration.setText(durationL + "″");

			final ViewHolderVoiceLeft finalHolderVoice2 = holderVoiceLeft;
			final ViewHolderVoiceLeft finalHolderVoice3 = holderVoiceLeft;
			// On tap, initLeft builds and starts a new animation before the listener call is
			// evaluated, so the ad passed along is that new animation rather than the earlier one.
			holderVoiceLeft.leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatService.onEvent(mContext, "101", "pass", 1);
					if (voiceListener != null) {
						initLeft(finalHolderVoice2);
						// false marks received audio; the sent-side call passes true.
						voiceListener.OnVoiceClick(fileNameL, ad, finalHolderVoice3.leftVoiceImg, false);
					}
				}
			});
			break;
		/** 发送语音 */
		case TYPE_VOICE_RIGHT:
			new AVIMAudioMessage();
			final AVIMAudioMessage avimAudioMessageR = ((AVIMAudioMessage) typedMessage);
			double longTimeR = avimAudioMessageR.getDuration();
			int durationR = (int) Math.floor(longTimeR);
			final String fileNameR = avimAudioMessageR.getFileUrl();

			holderVoiceRight.rightLayout.setVisibility(View.VISIBLE);
			holderVoiceRight.right_voice_duration.setText(durationR + "″");
			final ViewHolderVoiceRight finalHolderVoice = holderVoiceRight;
			final ViewHolderVoiceRight finalHolderVoice1 = holderVoiceRight;
			holderVoiceRight.rightLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flow as the received side, using the right icon and the right-side
					// frames.
					StatService.onEvent(mContext, "101", "pass", 1);
					if (voiceListener != null) {
						initRight(finalHolderVoice);
						voiceListener.OnVoiceClick(fileNameR, ad, finalHolderVoice1.rightVoiceImg, true);
					}
				}
			});
			break;
		/** 接收地址 */
		case TYPE_ADDRESS_LEFT:
			new AVIMLocationMessage();
			AVIMLocationMessage avimLocationMessageL = ((AVIMLocationMessage) typedMessage);
			latitude = avimLocationMessageL.getLocation().getLatitude();
			longitude = avimLocationMessageL.getLocation().getLongitude();
			// Final copies keep this row's coordinates for its click listener, since the fields
			// are overwritten when the next location row binds.
			final double itemLatitudeL = latitude;
			final double itemLongitudeL = longitude;

			// The reverse lookup answers into this row's own text view (reverseGeoCodeInto), and
			// through onGetReverseGeoCodeResult on this adapter, which stores the address in mAddress.
			LatLng ptCenter = new LatLng(latitude, longitude);
			// 反Geo搜索
			ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
					.location(ptCenter);
			holderAddressLeft.addressLeftTv.setVisibility(View.VISIBLE);
			// Cleared first so a recycled view does not show another row's address while the
			// lookup is pending.
			holderAddressLeft.addressLeftTv.setText("");
			reverseGeoCodeInto(holderAddressLeft.addressLeftTv, ptCenter, reverseGeoCodeOption);

			holderAddressLeft.addressLeftTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatService.onEvent(mContext, "60", "pass", 1);
					if (locationListener != null) {
						locationListener.onLocationClick(itemLatitudeL, itemLongitudeL);
					}
				}
			});
			break;
		/** 发送地址 */
		case TYPE_ADDRESS_RIGHT:
			new AVIMLocationMessage();
			AVIMLocationMessage avimLocationMessageR = ((AVIMLocationMessage) typedMessage);
			latitude = avimLocationMessageR.getLocation().getLatitude();
			longitude = avimLocationMessageR.getLocation().getLongitude();
			final double itemLatitudeR = latitude;
			final double itemLongitudeR = longitude;

			LatLng ptCenterR = new LatLng(latitude, longitude);

			ReverseGeoCodeOption reverseGeoCodeOptionR = new ReverseGeoCodeOption()
					.location(ptCenterR);
			holderAddressRight.addressRightTv.setVisibility(View.VISIBLE);
			// Cleared for the same reason as on the received side, before the lookup fills it.
			holderAddressRight.addressRightTv.setText("");

			// res is only the value reverseGeoCode returned on sending the request, not the
			// address.
			Boolean res = reverseGeoCodeInto(holderAddressRight.addressRightTv, ptCenterR, reverseGeoCodeOptionR);
			Log.i("yaolin", res + "");
			
			holderAddressRight.addressRightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatService.onEvent(mContext, "60", "pass", 1);
					if (locationListener != null) {
						locationListener.onLocationClick(itemLatitudeR, itemLongitudeR);
					}
				}
			});
			break;
		}

		return convertView;
	}

	class ViewHolderTextLeft {

		TextView timeLeftTv;
		TextView receiveTv;
	}

	class ViewHolderTextRight {
		TextView timeRightTv;
		TextView sendTv;
	}

	class ViewHolderImgLeft {
		LinearLayout leftLayout;
		ImageView leftImg;
	}

	class ViewHolderImgRight {
		LinearLayout rightLayout;
		ImageView rightImg;
	}

	class ViewHolderVoiceLeft {
		RelativeLayout leftLayout;
		ImageView leftVoiceImg;
		TextView left_voice_duration;
	}

	class ViewHolderVoiceRight {
		RelativeLayout rightLayout;
		ImageView rightVoiceImg;
		TextView right_voice_duration;
	}

	class ViewHolderAddressLeft {
		TextView addressLeftTv;
	}

	class ViewHolderAddressRight {
		TextView addressRightTv;
	}

	/**
	 * Forward geocoding is never requested here, so this callback has nothing to do.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * Receives every reverse lookup answer through reverseGeoCodeInto. A success overwrites
	 * mAddress, so it holds whichever lookup answered last; a null or failed answer shows a toast,
	 * once for each row whose lookup fails.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			mAddress = result.getAddress();
			Log.i("yaolin", mAddress);
		} else {
			MethodsUtils.showToast("没有找到检索结果 ", true);
		}

	}

	/**
	 * Starts one asynchronous reverse geocode per call with its own GeoCoder, which is destroyed
	 * inside its callback once it answers. The point is stored as the view's tag, and the address
	 * is written only if the tag is still that same LatLng object; if the view was recycled for
	 * another location row meanwhile, that bind replaced the tag and the stale answer is dropped.
	 * Returns the boolean reverseGeoCode returns.
	 */
	private boolean reverseGeoCodeInto(final TextView textView, final LatLng point,
			ReverseGeoCodeOption option) {
		final GeoCoder coder = GeoCoder.newInstance();
		textView.setTag(point);
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				ChatAdapter.this.onGetReverseGeoCodeResult(result);
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
						&& textView.getTag() == point) {
					textView.setText(result.getAddress());
				}
				coder.destroy();
			}
		});
		return coder.reverseGeoCode(option);
	}

	/**
	 * Builds a looping animation from drawables voice_left_1 to voice_left_3, resolved by name at
	 * run time, each shown 100 ms for a 300 ms cycle, then sets it as the icon background and
	 * starts it. It replaces the shared ad field, so the animation object held before is no longer
	 * referenced here.
	 */
	public void initLeft(ViewHolderVoiceLeft finalHolderVoice2) {
		ad = new AnimationDrawable();
		for (int i = 1; i < 4; i++) {
			int id = mContext.getResources().getIdentifier("voice_left_" + i,
					"drawable", mContext.getPackageName());
			Drawable item = mContext.getResources().getDrawable(id);
			ad.addFrame(item, 100);
		}
		ad.setOneShot(false);
		finalHolderVoice2.leftVoiceImg.setBackgroundDrawable(ad);
		ad.start();
	}

	/**
	 * Mirror of initLeft using the voice_right_ drawables for sent audio rows.
	 */
	public void initRight(ViewHolderVoiceRight finalHolderVoice) {
		ad = new AnimationDrawable();
		for (int i = 1; i < 4; i++) {
			int id = mContext.getResources().getIdentifier("voice_right_" + i,
					"drawable", mContext.getPackageName());
			Drawable item = mContext.getResources().getDrawable(id);
			ad.addFrame(item, 100);
		}
		ad.setOneShot(false);
		finalHolderVoice.rightVoiceImg.setBackgroundDrawable(ad);
		ad.start();
	}

}
