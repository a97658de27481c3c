/*
 * Runs a chat screen over an AVIM conversation whose id arrives in the launching Intent. It opens
 * the client, loads the newest ten messages into a list that backs the ChatAdapter, and pages
 * older ones on pull-to-refresh. Text, location, image and recorded voice messages are each sent
 * through the same conversation. On success each is appended to that list, or, if the list was
 * never filled, the history is reloaded instead. Incoming messages reach the list through a
 * default handler registered in onCreate. dbOperate, called from onPause, the back key and
 * setLeftView, turns the newest message into a one-line preview in the local chat database,
 * replacing any earlier row for the same contact phone.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.ChatAdapter;
import com.lantera.chemucao.chat.AmplifyImageActivity;
import com.lantera.chemucao.chat.ChatMapActivity;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.RefreshableView;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.KeyboardUtils;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 聊天界面
 * */
public class ChatActivity extends NewBaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, ChatAdapter.OnVoiceClickListener, ChatAdapter.OnImageClickListener, ChatAdapter.OnLocationClickListener {

    private EditText mChatContentEt;
    private Button mSpeakBtn;
    private Button mSendBtn;

    private AVIMConversation conv;
    /**
     * Messages shown on screen. It stays null until getChatRecord's first history query succeeds,
     * and the send paths and CustomMsgHandler append to it and rebind the whole list to the
     * adapter. Older pages from getHistoryRecord go only to the adapter, not into this list.
     */
    private List<AVIMMessage> mLists;
    private String mConversationId;
    /**
     * Client keyed by the user's phone number. getChatRecord opens it before each history query,
     * so sends made after that reuse the opened client.
     */
    private AVIMClient mClient;

    private ChatAdapter mAdapter;
    private ListView mChatListView;
    private ImageView mVoiceImg;

    private MediaRecorder mMediaRecorder;
    private RefreshableView mRefreshableView;
    private ProgressDialog progressDialog;

    /**
     * True while a send's progress dialog is meant to be up. showProgressDialog sets it, and the
     * dialog's cancel listener and most dismiss paths clear it.
     */
    private boolean progressDialogShow;
    private ImageView mKeyboardImg;
    private ImageView mAddImg;
    private LinearLayout mPictureLayout;

    /**
     * Counts taps on the add icon: odd counts open the extra-actions panel and even counts close
     * it. The panel follows this parity, and other paths that hide the panel leave the count
     * unchanged.
     */
    private int mCount = 0;
    private LinearLayout mMoreLayout;

    /**
     * The two request codes tell onActivityResult whether a result came from the gallery picker or
     * the camera.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private LinearLayout mLocationLayout;
    private LinearLayout mCameraLayout;
    /**
     * The one voice clip player alive at a time, with the completion listener that resets that
     * clip's bubble. Both are kept so that starting another clip can finish this one first.
     */
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mOnPlayed;

    /**
     * Shared DatabaseHelper instance holding the per-contact latest-message previews written by
     * dbOperate and judgeDataBase.
     */
    private static DatabaseHelper mHelper;
    private Date date;
    private SimpleDateFormat sdf;
    /**
     * Index of the last element of mLists. getFormatTime sets it and dbOperate reads it.
     */
    private int size;
    private InputMethodManager inputMethodManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The client is keyed by Variables.userPhoneNumber, so that value must be set before this
        // screen starts.
        mClient = AVIMClient.getInstance(Variables.userPhoneNumber);

        mHelper = DatabaseHelper.getInstance();

        // Views and the adapter must exist before getChatRecord, whose callback fills the adapter
        // and moves the list's selection.
        inItView();
        requestData();
        // Must come after requestData, because the conversation is looked up by the id it reads
        // from the Intent. getChatRecord and every send then go through this conv.
        conv = mClient.getConversation(mConversationId);
        getChatRecord();

        // The default handler receives messages for every conversation. CustomMsgHandler drops
        // those whose id differs from mConversationId.
        AVIMMessageManager.registerDefaultMessageHandler(new CustomMsgHandler());
    }

    private void inItView() {
        mRefreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        mChatListView = (ListView) findViewById(R.id.chatListView);
        mAdapter = new ChatAdapter(this);
        mAdapter.setOnVoiceClickListener(this);
        mAdapter.setOnImageClickListener(this);
        mAdapter.setOnLocationClickListener(this);
        mChatListView.setAdapter(mAdapter);
        // Pull-to-refresh waits one second. It then pages older messages only once the initial
        // history has loaded, because getHistoryRecord anchors its query on the adapter's first
        // message.
        mRefreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    Thread.sleep(1000);
                    if (mLists != null && mLists.size() > 0) {
                        getHistoryRecord();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This runs as soon as the asynchronous query is issued, not when its results
                // arrive, and also after an interrupted sleep.
                mRefreshableView.finishRefreshing();
            }
        }, 0);
        mChatContentEt = (EditText) findViewById(R.id.chatContent);
        mChatContentEt.addTextChangedListener(this);
        // On gaining focus, the extra panel is hidden and the send button comes back if text is
        // present. onPause and the voice toggle can hide the send button while text remains.
        mChatContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (mChatContentEt.getText().toString().length() > 0) {
                        mSendBtn.setVisibility(View.VISIBLE);
                    }
                    LogUtils.i("chat_debug", "获得焦点");
                    mMoreLayout.setVisibility(View.GONE);
                } else {
                    LogUtils.i("chat_debug", "失去焦点");
                }
            }
        });

        mVoiceImg = (ImageView) findViewById(R.id.voiceImg);
        mVoiceImg.setOnClickListener(this);
        mKeyboardImg = (ImageView) findViewById(R.id.keyboardImg);
        mKeyboardImg.setOnClickListener(this);
        mSpeakBtn = (Button) findViewById(R.id.speakBtn);
        mSpeakBtn.setOnTouchListener(this);
        mAddImg = (ImageView) findViewById(R.id.addImg);
        mAddImg.setOnClickListener(this);
        mSendBtn = (Button) findViewById(R.id.sendBtn);
        mSendBtn.setOnClickListener(this);
        mMoreLayout = (LinearLayout) findViewById(R.id.moreLayout);
        mLocationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        mLocationLayout.setOnClickListener(this);
        mPictureLayout = (LinearLayout) findViewById(R.id.pictureLayoutRl);
        mPictureLayout.setOnClickListener(this);
        mCameraLayout = (LinearLayout) findViewById(R.id.cameraLayout);
        mCameraLayout.setOnClickListener(this);
    }


    @Override
    public void OnVoiceClick(String name, AnimationDrawable ad, ImageView img, boolean isMe) {
        startPlaying(name, ad, img, isMe);
    }

    /**
     * Prepares the clip synchronously, so prepare() blocks until the source named by name is
     * ready. Only one MediaPlayer is kept, and the completion listener stored alongside it
     * restores the earlier bubble's still image.
     */
    private void startPlaying(String name, final AnimationDrawable ad, final ImageView img, final boolean isMe) {
        try {
            if (mPlayer != null) {
                // Stops the voice still playing and its bubble, as its completion would.
                mOnPlayed.onCompletion(mPlayer);
            }
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(name);
            mPlayer.prepare();
            mPlayer.start();
            // Built after start so it captures this clip's animation, image and side. Both the
            // natural end of playback and the next startPlaying call use it.
            mOnPlayed = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying(ad, img, isMe);
                }
            };
            mPlayer.setOnCompletionListener(mOnPlayed);
        } catch (IOException e) {
            // Frees the half-built player and clears the field, so the next startPlaying does not
            // treat it as a clip still playing.
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Does nothing once mPlayer is null, so the bubble is only reset for a clip that is still
     * held. Otherwise it stops and frees the player, stops the animation, and sets the still
     * frame: right-hand art for own messages, left-hand art otherwise.
     */
    private void stopPlaying(AnimationDrawable ad, ImageView img, boolean isMe) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            ad.stop();
            if (isMe) {
                img.setBackgroundDrawable(getResources().getDrawable(R.drawable.voice_right_3));
            } else {
                img.setBackgroundDrawable(getResources().getDrawable(R.drawable.voice_left_3));
            }
        }

    }

    @Override
    public void onImageClick(String name) {
        // Opens the full-size image viewer for the tapped image message.
        AmplifyImageActivity.show(this, name);
    }

    @Override
    public void onLocationClick(double latitude, double longitude) {
        // Opens the map screen centred on the tapped location message's coordinates.
        ChatMapActivity.show(this, latitude, longitude);
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(getApplicationContext());
    }

    /**
     * Puts the input bar back to showing the add icon, closes the keyboard, and saves the newest
     * message's preview. Leaving the screen in any way that pauses it therefore updates the chat
     * list entry.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(getApplicationContext());

        if (mSendBtn.getVisibility() == View.VISIBLE) {
            mSendBtn.setVisibility(View.GONE);
            mAddImg.setVisibility(View.VISIBLE);
        }
        KeyboardUtils.closeKeyboard(this);
        dbOperate();
    }


    @Override
    protected void onDestroy() {
        // Frees a recorder still held when the screen closes, for example if it closes while the
        // speak button is held. stopRecording otherwise clears this field.
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        super.onDestroy();
    }

    //从上一个Activity获取数据
    private void requestData() {
        // The key must match the one the two static show methods put into the Intent.
        mConversationId = getIntent().getStringExtra("ConversationId");
    }

    /**
     * Asks for up to ten messages older than the adapter's oldest one, using that message's id and
     * timestamp as the anchor, and hands them to addMessageList. A null or empty result, including
     * a failed query, shows a no-more-messages toast.
     */
    private void getHistoryRecord() {
        final AVIMMessage message = mAdapter.getFirstMessage();
        conv.queryMessages(message.getMessageId(), message.getTimestamp(), 10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
                if (list != null && list.size() > 0) {
                    mAdapter.addMessageList(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    MethodsUtils.showToast("没有更多消息", true);
                }
            }
        });
    }

    //发送文字内容
    public void sendMsg() {
        final AVIMTextMessage msg = new AVIMTextMessage();
        LogUtils.i("chat_debug", "objectId:" + mConversationId);
        final String text = Variables.curName + Variables.myName + ":" + mChatContentEt.getText().toString();
        msg.setText(text);
        LogUtils.i("chat_debug", "文字发送的内容:" + text);
        conv.sendMessage(msg, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    LogUtils.i("chat_debug", "文字发送成功");
                    if (mLists == null || mLists.size() == 0) {
                        getChatRecord();
                    } else {
                        mLists.add(msg);
                        mAdapter.addData(mLists);
                        mChatListView.setSelection(mLists.size());
                        LogUtils.i("chat_debug", "发送文字往lists里添加数据");
                        // The keyboard is hidden only on the append path, not after a reload.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                } else {
                    MethodsUtils.showToast("消息发送失败,请重新发送", true);
                }
            }
        });
    }

    //加载历史消息记录
    private void getChatRecord() {
        mClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    int limit = 10;
                    conv.queryMessages(limit, new AVIMMessagesQueryCallback() {
                        @Override
                        public void done(List<AVIMMessage> list, AVIMException e) {
                            if (e == null) {
                                mAdapter.addData(list);
                                mChatListView.setSelection(list.size());
                                mLists = list;
                                LogUtils.i("chat_debug", "成功获取消息记录");
                            } else {
                                MethodsUtils.showToast("聊天内容加载失败,请稍后尝试", true);

                            }
                        }
                    });
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * Swaps the add icon and the send button depending on whether the box is empty, and hides the
     * extra panel while the user types.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            mAddImg.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mAddImg.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
            mMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to hold-to-talk mode. The send button is hidden because the text box it
            // belongs to is hidden too.
            case R.id.voiceImg:
                if (mSendBtn.getVisibility() == View.VISIBLE) {
                    mSendBtn.setVisibility(View.GONE);
                }
                // Each tracked action reports a StatService event under its own fixed id.
                StatService.onEvent(getApplicationContext(), "55", "pass", 1);
                mVoiceImg.setVisibility(View.GONE);
                mChatContentEt.setVisibility(View.GONE);
                mKeyboardImg.setVisibility(View.VISIBLE);
                mSpeakBtn.setVisibility(View.VISIBLE);
                break;
            // Returns to text mode. The send button is not restored here; the focus listener or
            // the next text change brings it back.
            case R.id.keyboardImg:
                mVoiceImg.setVisibility(View.VISIBLE);
                mChatContentEt.setVisibility(View.VISIBLE);
                mKeyboardImg.setVisibility(View.GONE);
                mSpeakBtn.setVisibility(View.GONE);
                break;
            case R.id.addImg:
                StatService.onEvent(getApplicationContext(), "56", "pass", 1);
                mCount++;
                if ((mCount % 2) == 1) {

                    mMoreLayout.setVisibility(View.VISIBLE);
                    // Hides the keyboard and clears focus so the panel is not covered. The next
                    // tap into the box then fires the focus listener, which hides the panel again.
                    inputMethodManager.hideSoftInputFromWindow(mAddImg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mChatContentEt.clearFocus();

                } else {
                    mMoreLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.sendBtn:
                // The bar is reset before the check, so it shows the add icon whether or not
                // anything is sent.
                mSendBtn.setVisibility(View.GONE);
                mAddImg.setVisibility(View.VISIBLE);
                //发送消息
                String str = mChatContentEt.getText().toString().trim();
                // Only the trimmed text decides whether to send, but sendMsg sends the raw text.
                // For example, "  hi " is sent with its spaces, while "   " is cleared and
                // rejected.
                if (!"".equals(str)) {
                    sendMsg();
                    mChatContentEt.setText("");
                } else {
                    MethodsUtils.showToast("内容不能为空", false);
                    KeyboardUtils.closeKeyboard(this);
                    mChatContentEt.setText("");
                }
                break;
            case R.id.pictureLayoutRl:
                StatService.onEvent(getApplicationContext(), "57", "pass", 1);
                // Each panel action starts first and then closes the panel. Picture results come
                // back later through onActivityResult.
                selectPicFromLocal();
                mMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.cameraLayout:
                StatService.onEvent(getApplicationContext(), "58", "pass", 1);
                selectPicFromCamera();
                mMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.locationLayout:
                StatService.onEvent(getApplicationContext(), "59", "pass", 1);
                sendLocation();
                mMoreLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //发送位置
    private void sendLocation() {
        final AVIMLocationMessage locationMessage = new AVIMLocationMessage();
        locationMessage.setLocation(new AVGeoPoint(Variables.myLatitude, Variables.myLongitude));
        locationMessage.setText(Variables.curName + Variables.myName);
        LogUtils.i("chat_debug", "发送地理位置:" + Variables.myName + Variables.curName);
        conv.sendMessage(locationMessage, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    LogUtils.i("chat_debug", "定位发送成功");
                    if (mLists == null || mLists.size() == 0) {
                        getChatRecord();
                    } else {
                        mLists.add(locationMessage);
                        mAdapter.addData(mLists);
                        mChatListView.setSelection(mLists.size());
                        LogUtils.i("chat_debug", "发送定位绑定list");
                    }
                } else {
                    e.printStackTrace();
                    MethodsUtils.showToast("位置获取失败,请稍后尝试", true);
                }
            }
        });
    }

    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    //从相机选择图片
    private void selectPicFromCamera() {

        // The camera writes to external storage, so nothing starts unless storage is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MethodsUtils.showToast("请确认已经插入SD卡", true);
            return;
        }

        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera saves the full image to this file instead of returning it in the result
        // Intent. onActivityResult rebuilds the path with the same createFile arguments to find
        // it.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(FileUtils.createFile("mucao", "chat_picture", ".png")));
        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures fall through and do nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendPicByUri(uri);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                // The camera result Intent is not read here. The image is taken from the file
                // named in EXTRA_OUTPUT.
                File file = FileUtils.createFile("mucao", "chat_picture", ".png");
                Uri uri = Uri.fromFile(file);
                sendPicByUri(uri);
            }
        }
    }

    private void getBitmap() {
        // Sends the picture at a fixed path under the external storage root, the same
        // mucao/chat_picture.png name the camera flow uses.
        String pic = Environment.getExternalStorageDirectory() + "/mucao/chat_picture.png";
        File file = new File(pic);
        Uri uri = Uri.fromFile(file);
        Log.i("chat_debug", uri + "");
        Log.i("chat_debug", "拍照发送成功");
        sendPicByUri(uri);
    }


    /**
     * Turns a URI into a file path in one of two ways. When the content query returns a cursor,
     * the MediaStore DATA column is used. When it returns no cursor, the URI's own path is treated
     * as a file path. Only that second path checks the size limit: 10 * 1024 * 1024 = 10,485,760
     * bytes.
     */
    private void sendPicByUri(Uri selectedImage) {

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // A missing value and the literal text "null" both count as no image found.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            sendImageMessage(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.show();
                return;
            } else if (file.length() > 10 * 1024 * 1024) {
                Toast toast = Toast.makeText(this, "文件不能大于10M", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            sendImageMessage(file.getAbsolutePath());
        }
    }

    /**
     * Shows the sending dialog first. If the message cannot be built from the path, the dialog is
     * closed and nothing is sent. An empty attribute map is attached before sending.
     */
    private void sendImageMessage(String picturePath) {
        showProgressDialog("正在发送...");
        AVIMImageMessage picture = null;
        try {
            picture = new AVIMImageMessage(picturePath);
            picture.setText(Variables.curName + Variables.myName);
            LogUtils.i("chat_debug", "发送图片:" + Variables.myName + Variables.curName);
        } catch (IOException e) {
            e.printStackTrace();
            progressDialogShow = false;
            progressDialog.dismiss();
            return;
        }
        Map<String, Object> attributes = new HashMap<String, Object>();
        picture.setAttrs(attributes);
        final AVIMImageMessage finalPicture = picture;
        conv.sendMessage(picture, new AVIMConversationCallback() {

            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    LogUtils.i("chat_debug", "图片发送成功");

                    // The dialog shown by showProgressDialog is closed on every branch.
                    if (mLists == null || mLists.size() == 0) {
                        getChatRecord();
                        progressDialogShow = false;
                        progressDialog.dismiss();
                    } else {
                        mLists.add(finalPicture);
                        mAdapter.addData(mLists);
                        mChatListView.setSelection(mLists.size());
                        LogUtils.i("chat_debug", "发送图片添加数据");

                        progressDialogShow = false;
                        progressDialog.dismiss();
                    }

                } else {
                    progressDialog.dismiss();
                    MethodsUtils.showToast("消息发送失败,请重新发送", true);
                }
                // Runs after success and failure alike, and after gallery picks as well as camera
                // shots.
                FileUtils.deleteFile("mucao", "chat_picture", ".png");
            }
        });
    }

    /**
     * Returns false so the event is not consumed, leaving the button to handle the touch itself as
     * well.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.speakBtn:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StatService.onEvent(getApplicationContext(), "62", "pass", 1);
                        //按下按钮时开始录音
                        startRecording();
                        mSpeakBtn.setText("松开停止");
                        break;
                    case MotionEvent.ACTION_UP:
                        //当我们按住录音按钮，松开的时候停止录音并且发送
                        stopRecording(true);
                        mSpeakBtn.setText("按住说话");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        //当我们按住语音按钮移动到别的view时想要取消录音的操作
                        cancelRecord();
                        mSpeakBtn.setText("按住说话");
                        break;
                    default:
                        break;
                }
                break;
        }
        return false;
    }

    //发送语音消息
    private void sendVoiceMsg() {
        showProgressDialog("正在发送...");
        AVIMAudioMessage msg;
        try {
            final File file = FileUtils.createFile("mucao", "recorder", ".amr");
            msg = new AVIMAudioMessage(file);
            msg.setText(Variables.curName + Variables.myName);
            LogUtils.i("chat_debug", "发送语音:" + Variables.myName + Variables.curName);
            final AVIMAudioMessage finalMsg = msg;
            if (msg.getDuration() < 1) {
                MethodsUtils.showToast("说话时间太短", true);
                progressDialogShow = false;
                progressDialog.dismiss();
            } else {
                conv.sendMessage(msg, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e == null) {
                            if (mLists == null || mLists.size() == 0) {
                                getChatRecord();
                                progressDialogShow = false;
                                progressDialog.dismiss();
                            } else {
                                MethodsUtils.showToast("语音发送成功", true);
                                mLists.add(finalMsg);
                                mAdapter.addData(mLists);
                                mChatListView.setSelection(mLists.size());
                                progressDialogShow = false;
                                progressDialog.dismiss();
                                FileUtils.deleteFile("mucao", "recorder", ".amr");
                            }
                        } else {
                            Log.d("Chat", file.getAbsolutePath());
                            // Both send and build failures close the dialog, but the flag is not
                            // cleared on these paths.
                            Log.d("Chat", e.getMessage().toString());
                            progressDialog.dismiss();
                            MethodsUtils.showToast("语音消息发送失败,请重新发送", true);
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            progressDialog.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void startRecording() {
        try {
            // MediaRecorder requires this order: source, then output format, then encoder. The
            // output file must be set after the format and before prepare().
            mMediaRecorder = new MediaRecorder();
            //设置录制声音的来源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录制成文件的格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置声音的编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置所录制支持的声道
            mMediaRecorder.setAudioChannels(1);

            // This check runs after the recorder is created but before an output file is set.
            // Returning here releases the unprepared recorder and clears mMediaRecorder first.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                MethodsUtils.showToast("请确认已经插入SD卡", false);
                mMediaRecorder.release();
                mMediaRecorder = null;
                return;
            }
            //设置保存录制完毕后的声音的文件
            mMediaRecorder.setOutputFile(String.valueOf(FileUtils.createFile("mucao", "recorder", ".amr")));
            // Calls createFile again only to log the path, with the same arguments as the line
            // above.
            Log.e("chat_debug", "输出文件路径:" + FileUtils.createFile("mucao", "recorder", ".amr"));
            //准备录制
            mMediaRecorder.prepare();
            //开始录制
            mMediaRecorder.start();
            LogUtils.i("chat_debug", "开始录音");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null recorder does nothing and sends nothing, as after the storage check in startRecording
     * returned early. Listeners are cleared before stop so no callbacks fire during teardown.
     * stop() throws a RuntimeException when no valid audio was captured; that is swallowed, and
     * finally still frees the recorder.
     */
    private void stopRecording(boolean send) {
        if (mMediaRecorder != null) {
            LogUtils.i("chat_debug", "停止录音");
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            // A release goes straight to sending. The duration check in sendVoiceMsg filters out
            // presses that were too short.
            if (send) sendVoiceMsg();
        }
    }

    private void cancelRecord() {
        // Stops the recorder without sending, then deletes the recording file.
        stopRecording(false);
        FileUtils.deleteFile("mucao", "recorder", ".amr");
    }

    /**
     * Creates a new dialog on every call and replaces the field, so later dismiss calls reach only
     * the newest one. Outside touches do not close it. Cancelling it with back clears the flag
     * through the listener.
     */
    private void showProgressDialog(String message) {
        progressDialogShow = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                progressDialogShow = false;
            }
        });
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Registered as the default AVIM handler in onCreate. It appends each message for this
     * screen's conversation to mLists and rebinds the adapter.
     */
    public class CustomMsgHandler extends AVIMMessageHandler {
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
            super.onMessage(message, conversation, client);
            // Messages for other conversations are ignored here, since the handler receives every
            // conversation's messages.
            if (!conversation.getConversationId().equals(mConversationId)) return;
            // Until getChatRecord has set mLists, the message comes with the history it loads.
            if (mLists == null) return;
            mLists.add(message);
            mAdapter.addData(mLists);
            if (mLists != null && mLists.size() > 0) {
                // Scrolls to the bottom of the list so the new message is visible.
                mChatListView.setSelection(mLists.size());
                LogUtils.i("chat_debug", "收到了消息");
            }
        }
    }

    /**
     * Puts the conversation id under the "ConversationId" key that requestData reads. The Context
     * overload below does the same from any Context.
     */
    public static void show(Activity act, String ConversationId) {
        Intent intent = new Intent(act, ChatActivity.class);
        intent.putExtra("ConversationId", ConversationId);
        act.startActivity(intent);
    }

    public static void show(Context context, String ConversationId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ConversationId", ConversationId);
        context.startActivity(intent);
    }


    //actionbar方法
    @Override
    protected boolean showActionBar() {
        return true;
    }


    @Override
    protected void setLeftView() {
        // Saves the preview, shows the back image, deletes the mucao/certificate.png file, and
        // titles the bar with the current contact's name.
        super.setLeftView();
        dbOperate();
        imageViewBack.setVisibility(View.VISIBLE);
        FileUtils.deleteFile("mucao", "certificate", ".png");

        textViewTitle.setText(Variables.curName);
        Log.e("chat_debug", "Variables.curName" + Variables.curName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves the preview on back before the default handling runs, and returns super's result
        // so back still works as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dbOperate();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves a preview of the newest message in mLists for the contact in Variables.curPhone. Text
     * messages give the part after the first ':'. Image, audio and location messages give a fixed
     * label through judgeDataBase. Other types, non-typed messages and a null or empty mLists save
     * nothing. getFormatTime must run first, because it sets size to the last index.
     */
    private void dbOperate() {
        if (mLists != null && mLists.size() > 0) {
            getFormatTime();
            if (mLists.get(size) != null) {
                if (mLists.get(size) instanceof AVIMTypedMessage) {
                    AVIMTypedMessage typedMessage = (AVIMTypedMessage) mLists.get(size);
                    //如果是文字消息
                    if (typedMessage.getMessageType() == AVIMReservedMessageType.TextMessageType.getType()) {
                        AVIMTextMessage avimTextMessage = (AVIMTextMessage) typedMessage;
                        String[] strs = null;
                        // The preview text is what follows the first ':', which matches the
                        // "names + ':' + content" format built in sendMsg. Changing either format
                        // means changing the other.
                        strs = avimTextMessage.getText().split(":", 2);
                        String content = null;
                        // With limit 2 only the first ':' splits, so "AB:hi:there" gives ["AB",
                        // "hi:there"] and content is "hi:there".
                        for (int i = 0; i < strs.length; i++) {
                            content = strs[1];
                        }
                        // Uses the timestamp of the last message in mLists, the same message the
                        // preview text came from.
                        ChatInfo info = new ChatInfo(null, Variables.curPhone, Variables.curName, content, mLists.get(mLists.size() - 1).getTimestamp(), true, Variables.userPhoneNumber);
                        // Deleting and then saving replaces the row, so each contact phone keeps
                        // at most one preview row.
                        if (!mHelper.isChatInfoSaved(Variables.curPhone)) {
                            mHelper.saveChat(info);
                            LogUtils.i("chat_debug", "添加文字新数据成功");
                            LogUtils.i("chat_debug", Variables.curName);
                        } else {
                            mHelper.deleteChatInfoByPhone(Variables.curPhone);
                            mHelper.saveChat(info);
                            LogUtils.i("chat_debug", "修改文字数据成功");
                            LogUtils.i("chat_debug", Variables.curName);
                        }
                    }
                    //图片消息
                    else if (typedMessage.getMessageType() == AVIMReservedMessageType.ImageMessageType.getType()) {
                        AVIMImageMessage message = (AVIMImageMessage) typedMessage;
                        judgeDataBase("[图片信息]");
                    //语音消息
                    } else if (typedMessage.getMessageType() == AVIMReservedMessageType.AudioMessageType.getType()) {
                        AVIMAudioMessage message = (AVIMAudioMessage) typedMessage;
                        judgeDataBase("[语音消息]");
                    //定位消息
                    } else if (typedMessage.getMessageType() == AVIMReservedMessageType.LocationMessageType.getType()) {
                        AVIMLocationMessage message = (AVIMLocationMessage) typedMessage;
                        judgeDataBase("[位置消息]");
                    }
                }
            }
        }
    }

    //添加数据库并判断是否已经存在
    public void judgeDataBase(String typeName) {
        ChatInfo info = new ChatInfo(null, Variables.curPhone, Variables.curName, typeName, mLists.get(mLists.size() - 1).getTimestamp(), true, Variables.userPhoneNumber);
        Log.i("chat_debug", Variables.curName);
        if (!mHelper.isChatInfoSaved(Variables.curPhone)) {
            mHelper.saveChat(info);
            LogUtils.i("chat_debug", "添加" + typeName + "新数据成功");
        } else {
            mHelper.deleteChatInfoByPhone(Variables.curPhone);
            mHelper.saveChat(info);
            LogUtils.i("chat_debug", "修改" + typeName + "新数据成功");
        }
    }

    //时间戳转换成正常时间
    public void getFormatTime() {
        size = mLists.size() - 1;
        date = new Date(mLists.get(size).getTimestamp());
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
    }
}
