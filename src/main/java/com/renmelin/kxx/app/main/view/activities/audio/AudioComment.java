/*
 * Shows the comments for one audio item, lets the user post a comment or reply, and toggles
 * playback of that item. The item arrives as the "audioResult" intent extra. Four network helpers
 * share one Handler and report back with the what code passed as their last argument. Comments are
 * paged through startId: each page is followed by a request for the replies to every loaded
 * comment, and those replies go into the adapter's second data set. The composer switches between
 * a top-level comment (commentType 1) and a reply (commentType 2, set by the adapter's rePlay
 * callback). A successful post reloads from the first page and resets the composer. Play/pause
 * flips the shared AudioPlayPage.mIsPause flag, starts PlayService, and returns the flag to the
 * caller as this activity's result.
 */
package com.renmelin.kxx.app.main.view.activities.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Help_ZrcListView;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.adapter.audio.AudioCommentAdapt;
import com.renmelin.kxx.app.main.control.server.PlayService;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCom;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentReplyBean;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentReplyResult;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentResult;
import com.renmelin.kxx.app.main.model.entity.audio.AudioResult;
import com.renmelin.kxx.app.main.model.net.audio.NetCommitAudioComment;
import com.renmelin.kxx.app.main.model.net.audio.NetCommitReplyComment;
import com.renmelin.kxx.app.main.model.net.audio.NetGetCommentList;
import com.renmelin.kxx.app.main.model.net.audio.NetGetCommentReplyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zrc.lib.widget.ZrcListView;

/**音频评论页 */
public class AudioComment extends Activity implements View.OnClickListener,AudioCommentAdapt.RePlayListener{
    private RelativeLayout rl_back;//返回按钮
    private ZrcListView listView;//评论列表
    private TextView commentNum;//评论数
    private TextView title;//音频标题
    private ImageView cover;//音频封面
    private TextView author;//音频作者
    private ImageView play;//播放或暂停
    private AudioCommentReplyBean audioCommentReplyBean;
    private List<AudioCommentReplyResult> audioCommentReplyList  = new ArrayList<>();
    //接收的成员数据
    private AudioResult audioResult;
    private AudioCom audioComs;
    private List<AudioCommentResult> audioComList = new ArrayList<>();
    private AudioCommentAdapt adapt;
    //评论布局中的控件
    private LinearLayout ll_content;//评论
    private EditText et_comment; //评论输入框
    private Button bt_commit; //发表评论
    //控制网络的对象
    private NetGetCommentList netGetCommentList;
    private NetCommitAudioComment netCommitAudioComment;
    private NetCommitReplyComment netCommitReplyComment;
    private NetGetCommentReplyList netGetCommentReplyList;

    private Handler handler;
    //网络访问的页码、页数，评论类型，评论ID等
    private int startId = 0; //起始页
    private int pageSize = 8;//每页请求数量
    /**
     * Passed unchanged as the module argument of every comment-list request.
     */
    private int module = 1; //音视频评论
    /**
     * 1 posts a comment on the audio item and 2 posts a reply to commentId. It is read when the
     * commit button is tapped.
     */
    private int commentType = 1;//评论类型
    private AlertDialog myDialog;
    /**
     * The last flag passed to toggleSoftInput. HIDE_NOT_ALWAYS marks the keyboard as hidden, so
     * the next tap on the input toggles it back.
     */
    private int inputState;
    private InputMethodManager imm;
    private ImageView reply;//回复按钮
    private TextView cancel;//取消
    /**
     * commentId, memberName and memberId describe the reply target and are filled in by rePlay.
     */
    private int commentId; //回复
    private String memberName; //会员名
    private int memberId; //会员ID
    //显示评论或无评论时控件的显示
    private LinearLayout ll_noshow;
    private LinearLayout ll_show;
    //评论id数组
    private List<Integer> commentIds = new ArrayList<>();
    //图片缓存
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private RelativeLayout rl_audioimage;
    private RelativeLayout rl_audio;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_audiocomment);
        //控件、数据初始化 及 监听设置
        initHandler();
        initView();
        initData();
        initListener();
    }

    /**获取控件 */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.audiocomment_back_layout);
        commentNum = (TextView) findViewById(R.id.audiocomment_tv_num);
        rl_audio = (RelativeLayout) findViewById(R.id.audioconmment_rl_audio);
        rl_audioimage = (RelativeLayout) findViewById(R.id.audiocomment_rl_image);
        cover = (ImageView) findViewById(R.id.audiocomment_iv_cover);
        play = (ImageView) findViewById(R.id.audiocomment_iv_playstate);
        title = (TextView) findViewById(R.id.audiocomment_title);
        author = (TextView) findViewById(R.id.audiocomment_author);
        ll_noshow = (LinearLayout) findViewById(R.id.audioconmment_ll_noshow);
        ll_show = (LinearLayout) findViewById(R.id.audioconmment_ll_show);
        listView = (ZrcListView) findViewById(R.id.audioconmment_list);
        Help_ZrcListView.initArcListView(listView, this);
        ll_content = (LinearLayout) findViewById(R.id.audiocomment_ll_content);
        et_comment = (EditText) findViewById(R.id.audiocomment_et_content);
        bt_commit = (Button) findViewById(R.id.audiocomment_bt_commit);
        // Stays disabled until the text watcher sees a change.
        bt_commit.setEnabled(false);
    }

    /**初始化数据 */
    private void initData() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //请求类
        netGetCommentList = new NetGetCommentList(handler);
        netGetCommentReplyList = new NetGetCommentReplyList(handler);
        netCommitAudioComment = new NetCommitAudioComment(handler);
        netCommitReplyComment = new NetCommitReplyComment(handler);
        //图片加载器
        imageLoader = ImageLoader.getInstance();
        options = ImageUtils.getDisplayImageOptions();
        //获取Intent数据
        audioResult = (AudioResult) getIntent().getSerializableExtra("audioResult");
        imageLoader.displayImage(audioResult.cover,cover,options);
        title.setText(audioResult.name);
        String a = "主播：" + audioResult.author;
        author.setText(a);
        // The icon follows the shared pause flag, not the state of this screen.
        setPlayOrPauseButtonImage();
        //获取评论列表数据
        getCommentList();
        //适配器
        adapt = new AudioCommentAdapt(this,audioComList);
        listView.setAdapter(adapt);
    }

    /**监听设置 */
    private void initListener() {
        // Makes the adapter call rePlay when a reply is started on a row.
        adapt.addRePlayListener(this);
        rl_back.setOnClickListener(this);
        rl_audio.setOnClickListener(this);
        rl_audioimage.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                AudioComment.this.onRefresh();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                AudioComment.this.onLoad();
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on any change, including setText(""), which is why the reset code disables
                // the button after clearing the text.
                et_comment.setBackgroundColor(Color.rgb(255,255,255));
                bt_commit.setEnabled(true);
                bt_commit.setTextColor(Color.rgb(255,255,255));
            }
        });
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The row-click listener is installed only once the input has gained focus. After
                // that, tapping any row hides the keyboard and drops back to a top-level comment.
                if (b){
                    AudioComment.this.listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(ZrcListView zrcListView, View view, int i, long l) {
                            et_comment.setFocusable(false);
                            inputState = InputMethodManager.HIDE_NOT_ALWAYS;
                            imm.toggleSoftInput(0, inputState);
                            et_comment.setHint("发表评论");
                            et_comment.setText("");
                            et_comment.setBackgroundColor(Color.rgb(235, 235, 235));
                            // Comes after setText(""), which has just re-enabled the button
                            // through the text watcher.
                            bt_commit.setEnabled(false);
                            et_comment.setFocusable(false);
                            bt_commit.setTextColor(Color.rgb(94, 179, 255));
                            commentType = 1;
                        }
                    });
                }
            }
        });


    }

    /**初始化Handler */
    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes match the last argument of each request: 1 comment list, 2 audio comment
                // posted, 3 reply posted, 4 reply list. 119 and 121 end the refresh or load-more.
                switch (msg.what){
                    //评论列表
                    case 1:
                        audioComs = (AudioCom) msg.obj;
                        updateView();
                        break;
                    //发表音视频评论
                    case 2:
                        // Reloads from the first page so the new comment appears at the top of a
                        // fresh list.
                        onRefresh();
                        et_comment.setText("");
                        Toast.makeText(AudioComment.this,"评论成功",Toast.LENGTH_SHORT).show();
                        et_comment.setBackgroundColor(Color.rgb(235, 235, 235));
                        // Must follow setText(""), because clearing the text triggers the watcher
                        // that enables the button.
                        bt_commit.setEnabled(false);
                        et_comment.setFocusable(false);
                        bt_commit.setTextColor(Color.rgb(94, 179, 255));
                        commentType = 1;
                        inputState = InputMethodManager.HIDE_NOT_ALWAYS;
                        imm.toggleSoftInput(0, inputState);
                        break;
                    //发表评论回复
                    case 3:
                        onRefresh();
                        et_comment.setText("");
                        // A reply also changed the hint to the member's name, so it is restored
                        // here.
                        et_comment.setHint("发表评论");
                        Toast.makeText(AudioComment.this,"评论成功",Toast.LENGTH_SHORT).show();
                        et_comment.setBackgroundColor(Color.rgb(235, 235, 235));
                        bt_commit.setEnabled(false);
                        et_comment.setFocusable(false);
                        bt_commit.setTextColor(Color.rgb(94, 179, 255));
                        commentType = 1;
                        inputState = InputMethodManager.HIDE_NOT_ALWAYS;
                        imm.toggleSoftInput(0, inputState);
                        break;
                    //回复列表
                    case 4:
                        audioCommentReplyBean = (AudioCommentReplyBean) msg.obj;
                        // Replaces the adapter's reply data with the replies for all comment ids
                        // sent in the last request.
                        audioCommentReplyList = audioCommentReplyBean.result;
                        adapt.setDatas1(audioCommentReplyList);
                        break;
                    case 119:
                    case 121:
                        if (startId == 0) {
                            listView.setRefreshFail("加载失败");
                        } else {
                            listView.stopLoadMore();
                        }
                        break;
                }
            }
        };
    }

    /**更新界面 */
    private void updateView() {
        // A total of zero shows the empty layout in place of the list.
        if (audioComs.result.totalSize == 0){
            ll_show.setVisibility(View.GONE);
            ll_noshow.setVisibility(View.VISIBLE);
        }else {
            ll_show.setVisibility(View.VISIBLE);
            ll_noshow.setVisibility(View.GONE);
            // For example, a totalSize of 12 shows "评论12".
            String a = "评论"+ audioComs.result.totalSize;
            commentNum.setText(a);
            if (startId == 0){
                listView.setRefreshSuccess();
                listView.startLoadMore();
                audioComList.clear();
                audioComList.addAll(audioComs.result.result);
                adapt.setDatas(audioComList);
                commentIds.clear();
                // Collects the ids of all loaded comments, not just the new page. After a second
                // page of 8, 16 ids are sent.
                for (int i =0; i<audioComList.size();i++){
                    commentIds.add(audioComList.get(i).id);
                    System.out.println("commentIds" + i +"="+String.valueOf(commentIds.get(i)));
                }
                getCommentReplyList(commentIds);
            }else {
                listView.setLoadMoreSuccess();
                audioComList.addAll(audioComs.result.result);
                adapt.setDatas(audioComList);
                commentIds.clear();
                for (int i =0; i<audioComList.size();i++){
                    commentIds.add(audioComList.get(i).id);
                    System.out.println("commentIds" + i +"="+String.valueOf(commentIds.get(i)));
                }
                getCommentReplyList(commentIds);

                // Fewer than 8 results means no further page, so load-more is stopped.
                if (audioComs.result.result.size()<8){
                    listView.stopLoadMore();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.audiocomment_back_layout: //返回
            // The back button and the audio bar both store the pause flag as the result before
            // closing.
            case R.id.audioconmment_rl_audio:
                forResultIsPause();
                finish();
                break;
            case R.id.audiocomment_bt_commit: //发表评论
                // Trimmed text is checked, so input made only of whitespace is rejected.
                String content = et_comment.getText().toString().trim();
                if (content.length()==0){
                    Toast.makeText(this,"评论内容不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Codes 2 and 3 select the handler branch that resets the composer after the post
                // succeeds.
                if(commentType == 1){
                    netCommitAudioComment.commitAudioComment(audioResult.code,content,2);
                }
                if(commentType == 2){
                    netCommitReplyComment.commitReplyComment(commentId,content,memberId,memberName,3);
                }
                break;
            case R.id.audiocomment_et_content: //编写评论
            case R.id.audiocomment_ll_content:
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();
                et_comment.findFocus();
                // The keyboard is toggled back only when the last recorded state was hidden.
                if (inputState == InputMethodManager.HIDE_NOT_ALWAYS){
                    imm.toggleSoftInput(0,3);
                }
                break;
            case R.id.audiocomment_rl_image://暂停或播放
                // If the service's player already exists, action 2 is sent, otherwise action 1;
                // both use audioType 0.
                if(PlayService.mMediaPlayer !=null){
                    playMusic(2,0);
                    //actionType,audioType
                }else{
                    playMusic(1,0);
                }
                break;
            // The cancel button of the reply dialog closes the dialog.
            case R.id.audiocomment_tv_cancel: //取消回复
                hideDailog();
                break;
        }
    }

    /**音频播放监听 */
    public void playMusic(int action,int audioType){
        // The shared flag is flipped first, so the icon and the returned result both show the new
        // state.
        AudioPlayPage.mIsPause = !AudioPlayPage.mIsPause;
        Intent intent = new Intent();
        intent.putExtra("MSG", action);
        intent.putExtra("AUDIOTYPE", audioType);
        intent.setClass(this, PlayService.class);
        startService(intent);
        setPlayOrPauseButtonImage();
        forResultIsPause();
    }

    /**标记是否暂停 */
    private void forResultIsPause(){
        Intent intent = new Intent();
        intent.putExtra("mIsPause",AudioPlayPage.mIsPause);
        // RESULT_CANCELED is returned, but the extra still carries the current pause flag back to
        // the caller.
        setResult(RESULT_CANCELED,intent);
    }

    //--------------------------------获取数据----------------------------------------
    /**刷新评论列表 */
    private void onRefresh() {
        startId = 0;
        getCommentList();
    }


    private void onLoad() {
        // Moves to the next page of 8 comments.
        startId += 8;
        getCommentList();
    }

    /**获取评论列表数据 */
    private void getCommentList() {
        // The last argument, 1, routes the response to the comment-list branch. A reload after
        // posting goes through onRefresh, from the first page.
        netGetCommentList.getCommentFromServer(startId,pageSize,module,audioResult.code,1);
    }

    //获取回复列表
    private void getCommentReplyList(List<Integer> commentIds){
        // The code 4 routes the reply list to the handler branch that fills the adapter's reply
        // data.
        netGetCommentReplyList.getCommentReplyFromServer(commentIds,4);
    }
    //-----------------------------------弹出发表评论对话框---------------------------------------

    /**弹出发表评论对话框 */
    public void showAlertDialog(){
        //对话框
        myDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
        myDialog.show();
        Window pop_window = myDialog.getWindow();
        pop_window.setContentView(R.layout.find_layout_comment);
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        pop_window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = pop_window.getAttributes();
        p.width = width;
        pop_window.setAttributes(p);
        //获取按钮
        reply = (ImageView) pop_window.findViewById(R.id.audiocomment_iv_reply);
        cancel = (TextView) pop_window.findViewById(R.id.audiocomment_tv_cancel);
        //设置监听
        reply.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void hideDailog(){
        // myDialog is set only by showAlertDialog, so nothing is dismissed before the dialog has
        // been shown.
        if (myDialog != null){
            myDialog.dismiss();
        }
    }

    /**设置图片 */
    private void setPlayOrPauseButtonImage() {
        // When playback is not paused, the pause image is shown; when it is paused, the play image
        // is shown.
        if(!AudioPlayPage.mIsPause){
            play.setImageResource(R.drawable.audiocomment_pause);
        }else if(AudioPlayPage.mIsPause){
            play.setImageResource(R.drawable.audiocomment_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the service's loop flag each time this screen comes to the front.
        PlayService.isLoop = true;
    }
    //---------------------------回复监听------------------------------------------
    @Override
    public void rePlay(AudioCommentResult data) {
        // Focuses the input and forces the keyboard open. It then records the target comment and
        // member, so that the next commit posts a reply (commentType 2) with a "回复" hint.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.findFocus();
        inputState = InputMethodManager.SHOW_FORCED;
        imm.toggleSoftInput(0, inputState);
        memberId = data.memberId;
        memberName = data.uname;
        commentId = data.id;
        et_comment.setHint("回复" + memberName);
        commentType = 2;
    }

    /**
     * Groups replies by replyId, keeping their order within each group. For example, replies with
     * replyId 5, 7, 5 become {5: [first, third], 7: [second]}. A null or empty list gives an empty
     * map.
     */
    public Map<Integer, List<AudioCommentReplyResult>> list4Map(List<AudioCommentReplyResult> list) {
        Map<Integer, List<AudioCommentReplyResult>> map = new HashMap<Integer, List<AudioCommentReplyResult>>();
        if(list == null || list.size() == 0){
            return map;
        }
        for(AudioCommentReplyResult replyResult : list) {
            List<AudioCommentReplyResult> testList = map.get(replyResult.replyId);
            if(testList == null){
                testList = new ArrayList<AudioCommentReplyResult>();
            }
            testList.add(replyResult);
            map.put(replyResult.replyId, testList);
        }
        return map;
    }

    /**
     * Prints each key and its replies to standard output. HashMap iteration gives no fixed key
     * order.
     */
    public void outOfMap(Map<Integer, List<AudioCommentReplyResult>> map) {
        Set<Integer> keySet = map.keySet();
        Iterator<Integer> i = keySet.iterator();
        while(i.hasNext()) {
            Integer key = i.next();
            System.out.println(key + " <--: ");
            List<AudioCommentReplyResult> testList = map.get(key);
            for(AudioCommentReplyResult test : testList) {
                System.out.print("<--" + test.fromMemberName + "--" + test.content + "-->");
            }
            System.out.println();
        }
    }

}
