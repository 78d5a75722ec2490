/*
 * Runs a one-to-one chat screen with a friend whose uid comes from the launch bundle. A header
 * view shows the friend's profile, the list shows messages, and an input bar offers an emoji panel
 * and a gift panel that PanelSwitchHelper switches with the soft keyboard. The presenter loads
 * profile and history and calls back into the MessageDetailView methods. Those callbacks feed
 * messageList, messageMap and the adapter through addMessage, which de-duplicates by client_msg_id
 * and sets time stamps. Scroll events keep the title bar and the panel scroll distance in step
 * with what is visible.
 */
package com.norvarel.notification.messageDetail;


import com.norvarel.qukan.patch.PatchSettings;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.effective.android.panel.interfaces.PanelHeightMeasurer;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.view.panel.PanelView;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.agile.uitl.ViewUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.common.mvp.IMvpPresenter;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.notification.R;
import com.norvarel.notification.emoji.EmojiAdapter;
import com.norvarel.notification.intimacy.IntimacyDialog;
import com.norvarel.notification.messageDetail.adapter.MessageDetailAdapter;
import com.norvarel.notification.messageDetail.task.MessageDetailContract;
import com.norvarel.notification.messageDetail.task.MessageDetailPresenterImpl;
import com.norvarel.notification.view.GiftPanelView;
import com.norvarel.open.common.base.BaseMvpActivity;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.open.common.spi.user.UserService;
import com.norvarel.open.common.utils.AssetUtils;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.Options;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.open.common.utils.TextSpanHelper;
import com.norvarel.open.common.view.MateProgressBar;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.span.SpannableBuilder;
import com.norvarel.qukan.ui.view.CircleImageView;
import com.norvarel.qukan.ui.view.baseView.QkTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@Route("qt_friend_ship://com.norvarel.friendship/activity/message_detail")
public class MessageDetailActivity extends BaseMvpActivity implements MessageDetailContract.MessageDetailView {
    /**
     * Each method below first checks this field, and so does each anonymous class through its own
     * field of the same name. When it is set and the returned PatchSettings has skipCheck true and
     * async false, the method returns at once, giving back result.payload where it has a return
     * value, and its own body never runs.
     */
    public static MethodTrampoline sMethodTrampoline;
    @BindView(R.mipmap.img_loading_default)
    EditText edtMessage;
    @BindView(R.mipmap.record4)
    FrameLayout flSend;
    @BindView(2131493089)
    NetworkImageView imgBack;
    @BindView(2131493101)
    NetworkImageView imgGift;
    @BindView(2131493106)
    NetworkImageView imgIntimacy;
    @BindView(2131493178)
    LinearLayout llIntimacy;
    @BindView(2131493184)
    LinearLayout llMessageContent;
    @BindView(2131493317)
    RecyclerView rcvMessageDetail;
    @BindView(2131493344)
    RelativeLayout rlTitleContent;
    @BindView(2131493396)
    View statusBarView;
    @BindView(2131493591)
    TextView tvIntimacy;
    @BindView(2131493609)
    TextView tvName;
    @BindView(2131493639)
    QkTextView tvUnreadNum;
    /**
     * Empty space in pixels between the bottom of the last visible message and the bottom of the
     * list. onScrolled keeps it current and getScrollDistance subtracts it.
     */
    private int bottomOffset = 0;
    private CircleImageView circleImage;
    /**
     * Time of the last message that was marked to show a time stamp, in the units updateShowTime
     * uses after it scales the value down. It starts at 0, so the first message that may show a
     * time always does.
     */
    long lastShownTime = 0;
    private LinearLayoutManager layoutManager;
    private LinearLayout llRealName;
    private TextView tvSpecialty;
    private String logTag = "jdoe";
    private View headView;
    private NetworkImageView imgRealName;
    private MessageDetailPresenterImpl detailPresenter;
    private RecyclerView rcvEmoji;
    /**
     * Minimum gap between two shown time stamps, compared against differences of created values in
     * updateShowTime.
     */
    private final long showTimeInterval = 5000;
    private TextView tvLike;
    private MateProgressBar mateProgressBar;
    private TextView tvHeadName;
    private TextView tvRealName;
    /**
     * Built over messageList, so every change to that list must be followed by a notify call on
     * this adapter.
     */
    private MessageDetailAdapter messageAdapter;
    private UserInformationModel friendInfo;
    /**
     * Index in this list is what MessageDetailModel.positionInList records, and onItemChildClick
     * reads it by the adapter's child position.
     */
    private List<MessageDetailModel> messageList;
    private GiftPanelView giftPanelView;
    private String friendUid;
    private PanelSwitchHelper inputPanel;
    private UserInformationModel selfInfo;
    // 按 client_msg_id 索引消息
    private LinkedHashMap<String, MessageDetailModel> messageMap = new LinkedHashMap<>();

    @Override
    public void initSimpleData(Bundle bundle) {
        // Reads the friend uid from the bundle. With a null bundle friendUid stays null, and
        // requestData then loads nothing.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3112, this, new Object[]{bundle}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (bundle != null) {
            this.friendUid = bundle.getString("friend_uid_key");
        }
    }

    @Override
    public int getLayoutId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3113, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Integer) result.payload).intValue();
            }
        }
        // Layout used for the screen; configViews binds the views declared in it.
        return R.layout.activity_message_detail;
    }

    @Override
    public void configViews() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3114, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Views must be bound before initRecyclerView uses rcvMessageDetail and before the text
        // watcher is attached to edtMessage.
        ButterKnife.bind(this);
        initRecyclerView();
        //编辑框的监听
        edtMessage.addTextChangedListener(new TextWatcher() {
            // Hook field for this anonymous watcher, separate from the activity's own
            // sMethodTrampoline.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 3158, this, new Object[]{charSequence, new Integer(start), new Integer(count), new Integer(after)},
                            Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 3160, this, new Object[]{editable}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // Shows the send button only while the box holds text. clearInput's setText("")
                // therefore hides it again after a send.
                if (editable.length() > 0) {
                    MessageDetailActivity.this.flSend.setVisibility(View.VISIBLE);
                } else {
                    MessageDetailActivity.this.flSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 3159, this, new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)},
                            Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(4, 3115, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onStart();
        // initPanel runs on every onStart, but it builds the helper only once because it guards on
        // inputPanel being null.
        initPanel();
    }

    private void initPanel() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3116, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Builds the panel helper a single time. Keyboard, focus and view-click events go to the
        // listener objects created here, each given this activity, and panel events go to the
        // anonymous listener below.
        if (this.inputPanel == null) {
            this.inputPanel = new PanelSwitchHelper.Builder(this).addKeyboardStateListener(KeyboardVisibilityListener.INSTANCE).addEditTextFocusChangeListener(new FocusChangeListener(this)).addViewClickListener(new PanelClickListener(this)).addPanelChangeListener(new com.effective.android.panel.interfaces.listener.OnPanelChangeListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onKeyboard() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3165, this, new Object[0], Void.TYPE);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    Log.d("jdoe", "唤起系统输入法");
                    // Keeps the newest message above the keyboard once it appears.
                    MessageDetailActivity.this.scrollToBottom();
                }

                @Override
                public void onNone() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3166, this, new Object[0], Void.TYPE);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    Log.d(MessageDetailActivity.this.logTag, "隐藏所有面板");
                }

                @Override
                public void onPanel(com.effective.android.panel.view.panel.IPanelView panel) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3167, this, new Object[]{panel}, Void.TYPE);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    Log.d(MessageDetailActivity.this.logTag, "唤起面板 : " + panel);
                    // Only PanelView panels, such as the emoji and gift panels, trigger a scroll;
                    // other panel types are just logged.
                    if (panel instanceof PanelView) {
                        MessageDetailActivity.this.scrollToBottom();
                    }
                }

                @Override
                public void onPanelSizeChange(com.effective.android.panel.view.panel.IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3168, this, new Object[]{panel, new Boolean(portrait), new Integer(oldWidth), new Integer(oldHeight), new Integer(width), new Integer(height)}, Void.TYPE);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    View view = (View) panel;
                    if (panel instanceof PanelView) {
                        PanelView panelView = (PanelView) panel;
                        // The emoji list and gift panel are wired up here, when their panel gets a
                        // size, because their inner views are looked up from the panel view
                        // itself. Each size change repeats the lookup and reloads the emoji list.
                        if (panelView.getId() == R.id.panel_emotion) {
                            MessageDetailActivity.this.rcvEmoji = (RecyclerView) view.findViewById(R.id.rcv_emoji);
                            MessageDetailActivity.this.initEmojiList();
                        }
                        if (panelView.getId() == R.id.gift_content) {
                            MessageDetailActivity.this.giftPanelView = (GiftPanelView) view.findViewById(R.id.gift_panel_view);
                            MessageDetailActivity.this.setupGiftPanel();
                        }
                    }
                }
            }).addPanelHeightMeasurer(new PanelHeightMeasurer() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public int getTargetPanelDefaultHeight() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3163, this, new Object[0], Integer.TYPE);
                        if (result.skipCheck && !result.async) {
                            return ((Integer) result.payload).intValue();
                        }
                    }
                    // Panel height used before a keyboard height is known, 367dp converted to
                    // pixels.
                    return ScreenUtils.dipToPx(367.0f);
                }

                @Override
                public int getPanelTriggerId() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3164, this, new Object[0], Integer.TYPE);
                        if (result.skipCheck && !result.async) {
                            return ((Integer) result.payload).intValue();
                        }
                    }
                    // Id of the view whose tap opens the panel measured here.
                    return R.id.img_gift;
                }
            }).addContentScrollMeasurer(new com.effective.android.panel.interfaces.ContentScrollMeasurer() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public int getScrollDistance(int i) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3161, this, new Object[]{new Integer(i)}, Integer.TYPE);
                        if (result.skipCheck && !result.async) {
                            return ((Integer) result.payload).intValue();
                        }
                    }
                    // Distance the list content is pushed up when a panel opens. Empty space
                    // already under the last message is subtracted and 24dp is added as a margin.
                    // Example: i = 800 and bottomOffset = 300, and if dpToPxSystem(24) gives 72,
                    // the result is 800 - 300 + 72 = 572.
                    return i - MessageDetailActivity.this.bottomOffset + ScreenUtils.dpToPxSystem(24.0f);
                }

                @Override
                public int getScrollViewId() {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3162, this, new Object[0], Integer.TYPE);
                        if (result.skipCheck && !result.async) {
                            return ((Integer) result.payload).intValue();
                        }
                    }
                    // Names the message list as the view that getScrollDistance applies to.
                    return R.id.rcv_message_detail;
                }
            }).logTrack(true).build();
            this.rcvMessageDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings result = methodTrampoline.invoke(1, 3169, this, new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, Void.TYPE);
                        if (result.skipCheck && !result.async) {
                            return;
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy);
                    // Rechecks on every scroll whether the header name is still visible, so the
                    // title bar can switch layout.
                    MessageDetailActivity.this.updateHeadTitle();
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        int childCount = recyclerView.getChildCount();
                        // With no children laid out, bottomOffset keeps its previous value.
                        // Otherwise, if the list is 1000px tall and the last child ends at 700px,
                        // bottomOffset becomes 300.
                        if (childCount > 0) {
                            int bottom = recyclerView.getChildAt(childCount - 1).getBottom();
                            int height = recyclerView.getHeight();
                            MessageDetailActivity.this.bottomOffset = height - bottom;
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs keyboard visibility and height only. It is static and touches no activity state.
     */
    static final void logKeyboardState(boolean isVisible, int height) {
        Log.d("jdoe", "系统键盘是否可见 : " + isVisible + " 高度为：" + height);
    }

    final void onEditFocusChanged(View view, boolean hasFocus) {
        // Scrolls to the latest message only when focus is gained; losing focus does nothing.
        if (hasFocus) {
            scrollToBottom();
        }
    }

    final void onViewTapped(View view) {
        scrollToBottom();
        Log.d(this.logTag, "点击了View : " + view);
    }

    /**
     * Two independent checks: the gift target needs friendInfo and the sender info needs selfInfo.
     * This method is called from showFriendInformation and from the panel size callback, so
     * whichever of data or panel arrives later completes the setup.
     */
    private void setupGiftPanel() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3117, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (this.giftPanelView != null && this.friendInfo != null) {
            // GiftSelectCallback is given this activity; sendGift below forwards a chosen gift to
            // the presenter.
            this.giftPanelView.setGiftTarget(this.friendUid, this.friendInfo.userName, this.friendInfo.userHeadUrl, new GiftSelectCallback(this));
        }
        if (this.giftPanelView != null && this.selfInfo != null) {
            this.giftPanelView.setOneSelfInfo(this.selfInfo);
        }
    }

    final void sendGift(GiftModel giftModel) {
        // Ignores a null gift and does nothing until a presenter exists.
        if (this.detailPresenter != null && giftModel != null) {
            this.detailPresenter.sendGift(giftModel);
        }
    }

    private void initEmojiList() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3118, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The emoji strings are read from the asset on each call. The same list instance is
        // captured for the click handler, so click positions index straight into it.
        final List emojis = JSONUtils.parseList(AssetUtils.readAssetText(this, "test_chat.json"), String.class);
        // Eight emojis per grid row.
        this.rcvEmoji.setLayoutManager(new GridLayoutManager(this, 8));
        EmojiAdapter emojiAdapter = new EmojiAdapter(emojis);
        this.rcvEmoji.setAdapter(emojiAdapter);
        emojiAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 3170, this, new Object[]{adapter, view, new Integer(i)}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                MessageDetailActivity.this.insertEmoji((String) emojis.get(i));
            }
        });
    }

    private void insertEmoji(String emoji) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3119, this, new Object[]{emoji}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        String text = this.edtMessage.getText().toString();
        // getSelectionStart returns -1 when the box has no cursor, so the emoji then goes at the
        // start. Example: text "ab", cursor at 1 and an emoji of length 2 give "a" + emoji + "b"
        // with the cursor set to 3, right after the emoji.
        int max = Math.max(this.edtMessage.getSelectionStart(), 0);
        StringBuilder sb = new StringBuilder(text);
        sb.insert(max, emoji);
        // setText fires the text watcher, so the send button appears when the box was empty
        // before.
        this.edtMessage.setText(sb.toString());
        this.edtMessage.setSelection(max + emoji.length());
    }

    private void scrollToBottom() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3120, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Integer.MIN_VALUE is LinearLayoutManager's INVALID_OFFSET, so this acts like
        // scrollToPosition on the last adapter position. A second step is then posted 2 ms later
        // on the list.
        this.layoutManager.scrollToPositionWithOffset(this.messageAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        this.rcvMessageDetail.postDelayed(new DelayedTaskRunnable(this), 2);
    }

    final void scrollToLatest() {
        // Same jump as the first step of scrollToBottom, with no delayed follow-up.
        this.layoutManager.scrollToPositionWithOffset(this.messageAdapter.getItemCount() - 1, Integer.MIN_VALUE);
    }

    @Override
    public Options getStatusBarConfig() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3121, this, new Object[0], Options.class);
            if (result.skipCheck && !result.async) {
                return (Options) result.payload;
            }
        }
        return new Options.Builder().setVisible(true).setCancelable(true).build();
    }

    private void initRecyclerView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3122, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A fresh list is made here and shared with the adapter, so later adds, removes and notify
        // calls act on the same instance.
        this.messageList = new ArrayList();
        this.messageAdapter = new MessageDetailAdapter(this.messageList, new MessageItemListener(this));
        View createHeadView = createHeadView();
        // The header is added only when createHeadView returns a view, which can be null only
        // through the hook path.
        if (createHeadView != null) {
            this.messageAdapter.addHeaderView(createHeadView);
        }
        this.layoutManager = new LinearLayoutManager(this);
        this.rcvMessageDetail.setLayoutManager(this.layoutManager);
        this.rcvMessageDetail.setAdapter(this.messageAdapter);
        this.messageAdapter.setOnItemClickListener(new ItemClickListener(this));
        this.messageAdapter.setOnItemChildClickListener(new ItemChildClickListener(this));
    }

    final void sendMsg(Msg msg) {
        if (this.detailPresenter != null) {
            this.detailPresenter.resendMessage(msg);
        }
    }

    final void hidePanels(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int i) {
        // Ignores its arguments and collapses every open panel and the keyboard through
        // inputPanel, which exists only after onStart has run initPanel.
        this.inputPanel.resetState();
    }

    final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int i) {
        // The child view id picks the action: the continue-warming item opens the gift panel, and
        // a head opens the user's own profile for their own messages or the friend's profile
        // otherwise. Any other id does nothing.
        MessageDetailModel messageDetailModel = this.messageList.get(i);
        if (view.getId() == R.id.tv_item_continue_warming) {
            openGiftPanelView();
        } else if (view.getId() == R.id.img_head) {
            if (messageDetailModel.isMine()) {
                QKServiceManager.getService(UserService.class).openMyUserInfo(this);
            } else {
                QKServiceManager.getService(UserService.class).openUserInfo(this, this.friendUid);
            }
        }
    }

    private void updateHeadTitle() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3123, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Acts only while the header row is the first visible item, or while nothing is visible
        // (-1). Once the header scrolls off, the title keeps whatever state it last had.
        if (this.layoutManager.findFirstVisibleItemPosition() <= 0) {
            int visibleHeight = ViewUtils.getVisibleHeight(this.tvHeadName);
            Log.i(this.logTag, "checkHeadViewNameAndSetTitle: " + visibleHeight + "  名字是否可见" + (this.tvName.getVisibility() == View.VISIBLE));
            // The visibility guards stop the layout from being redone on every scroll event,
            // because each branch runs only when the title name's state must change.
            if (visibleHeight == 0 && this.tvName.getVisibility() != View.VISIBLE) {
                this.tvName.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.llIntimacy.getLayoutParams();
                // The intimacy row moves to the bottom of the title bar under the name, with a
                // smaller 14dp icon.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.bottomMargin = ScreenUtils.dpToPxSystem(2.0f);
                this.llIntimacy.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.imgIntimacy.getLayoutParams();
                layoutParams2.width = ScreenUtils.dpToPxSystem(14.0f);
                layoutParams2.height = ScreenUtils.dpToPxSystem(14.0f);
                layoutParams2.rightMargin = ScreenUtils.dpToPxSystem(1.0f);
                this.imgIntimacy.setLayoutParams(layoutParams2);
                this.imgIntimacy.setImageWidthAndHeight(layoutParams2.width, layoutParams2.height).setImage(R.mipmap.icon_intimacy);
                updateIntimacyText();
            } else if (visibleHeight > 0 && this.tvName.getVisibility() != View.GONE) {
                this.tvName.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.llIntimacy.getLayoutParams();
                layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams3.bottomMargin = 0;
                this.llIntimacy.setLayoutParams(layoutParams3);
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) this.imgIntimacy.getLayoutParams();
                layoutParams4.width = ScreenUtils.dpToPxSystem(20.0f);
                layoutParams4.height = ScreenUtils.dpToPxSystem(20.0f);
                layoutParams4.rightMargin = ScreenUtils.dpToPxSystem(4.0f);
                this.imgIntimacy.setLayoutParams(layoutParams4);
                this.imgIntimacy.setImageWidthAndHeight(layoutParams4.width, layoutParams4.height).setImage(R.mipmap.icon_intimacy);
                // Re-styles the intimacy text because its size depends on whether the title name
                // is shown.
                updateIntimacyText();
            }
        }
    }

    private void updateIntimacyText() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3124, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The style follows tvName's visibility: 11-size text in grey and red while the name is
        // shown above it, and 14-size text otherwise. The value is friendInfo.intimacy followed by
        // "℃".
        if (this.friendInfo != null) {
            this.tvIntimacy.setText(this.tvName.getVisibility() == View.VISIBLE ? SpannableBuilder.create().setText("亲密度  ").setSize(11).setColor(Color.parseColor("#ff858c96")).setText(String.format("%s℃", new Object[]{this.friendInfo.intimacy})).setSize(11).setColor(Color.parseColor("#fffc5647")).build() : SpannableBuilder.create().setText("亲密度  ").setSize(14).setColor(Color.parseColor("#303741")).setText(String.format("%s℃", new Object[]{this.friendInfo.intimacy})).setSize(14).setColor(Color.parseColor("#FC5647")).build());
        }
    }

    private View createHeadView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3125, this, new Object[0], View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }
        // The header is inflated without a parent; the adapter attaches it as its header view.
        this.headView = LayoutInflater.from(this).inflate(R.layout.view_message_detail_head, null);
        // It starts INVISIBLE and still takes up layout space. showHeadView is the method that
        // makes it visible, and a task is posted 100 ms later.
        this.headView.setVisibility(View.INVISIBLE);
        this.headView.postDelayed(new DelayedActionRunnable(this), 100);
        this.circleImage = (CircleImageView) this.headView.findViewById(R.id.img_head_view);
        this.circleImage.setImage(R.mipmap.icon_default_head_image_circle);
        this.tvHeadName = (TextView) this.headView.findViewById(R.id.tv_head_name);
        this.mateProgressBar = (MateProgressBar) this.headView.findViewById(R.id.mate_progressbar);
        this.tvLike = (TextView) this.headView.findViewById(R.id.tv_like);
        this.tvSpecialty = (TextView) this.headView.findViewById(R.id.tv_specialty);
        this.llRealName = (LinearLayout) this.headView.findViewById(R.id.ll_real_name);
        this.imgRealName = (NetworkImageView) this.headView.findViewById(R.id.img_real_name);
        this.tvRealName = (TextView) this.headView.findViewById(R.id.tv_real_name);
        // A tap anywhere on the header is handled by ViewClickListener, which is given this
        // activity.
        this.headView.setOnClickListener(new ViewClickListener(this));
        return this.headView;
    }

    final void showHeadView() {
        this.headView.setVisibility(View.VISIBLE);
    }

    final void openUserProfile(View view) {
        // Passes this page's name from getCurrentPageName along with the friend uid.
        QKServiceManager.getService(UserService.class).openUserInfo(this, this.friendUid, getCurrentPageName());
    }

    @Override
    protected IMvpPresenter createPresenter() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(4, 3126, this, new Object[0], IMvpPresenter.class);
            if (result.skipCheck && !result.async) {
                return (IMvpPresenter) result.payload;
            }
        }
        // Reads friendUid, so the presenter gets null unless initSimpleData stored the uid before
        // this call.
        this.detailPresenter = new MessageDetailPresenterImpl(this.friendUid);
        return this.detailPresenter;
    }

    @Override
    protected void onResume() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(4, 3127, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onResume();
        // Asks the message service to refresh its unread count each time the screen returns to the
        // foreground.
        QKServiceManager.getService(MessageService.class).updateUnreadNum();
    }

    @Override
    public void initMultiData() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3128, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
    }

    @Override
    public void requestData() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3129, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Nothing is requested without a friend uid or a presenter. Both the profile and the local
        // history are loaded for the same uid.
        if (!TextUtils.isEmpty(this.friendUid) && this.detailPresenter != null) {
            this.detailPresenter.loadFriendDetails(this.friendUid);
            this.detailPresenter.loadLocalHistory(this.friendUid);
        }
    }

    @Override
    public void showFriendInformation(UserInformationModel userInformationModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3130, this, new Object[]{userInformationModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A null profile leaves the screen unchanged, including friendInfo.
        if (userInformationModel == null) {
            return;
        }
        boolean hasRealName = true;
        // friendInfo must be set before setupGiftPanel, which needs it to set the gift target.
        this.friendInfo = userInformationModel;
        setupGiftPanel();
        this.tvName.setText(userInformationModel.userName);
        this.tvHeadName.setText(userInformationModel.userName);
        updateIntimacyText();
        // An empty avatar URL leaves the default head image set in createHeadView.
        if (!TextUtils.isEmpty(userInformationModel.userHeadUrl)) {
            this.circleImage.setImage(userInformationModel.userHeadUrl);
        }
        this.mateProgressBar.setProgressBar(userInformationModel.husbandWifeLooks);
        // The husbandWifeLooks value is printed between a label and " %", at size 16 against size
        // 11 for the surrounding text.
        SpannableBuilder mateText = SpannableBuilder.create().setText("夫妻相 ").setSize(11).setColor(ResourceUtils.getColor(R.color.white)).setText(TextSpanHelper.buildSpannable("" + userInformationModel.husbandWifeLooks)).setSize(16).setText(" %").setSize(11).build();
        this.mateProgressBar.setMateText(mateText);
        // userSex 1 selects "他"; any other value, including 0, selects "她".
        String pronoun = userInformationModel.userSex == 1 ? "他" : "她";
        // Empty specialty or interests leave the previous text of those rows unchanged.
        if (!TextUtils.isEmpty(userInformationModel.specialty)) {
            this.tvSpecialty.setText(String.format("%s是：%s", new Object[]{pronoun, userInformationModel.specialty}));
        }
        if (!TextUtils.isEmpty(userInformationModel.interests)) {
            this.tvLike.setText(String.format("%s喜欢：%s", new Object[]{pronoun, userInformationModel.interests}));
        }
        this.messageAdapter.setOtherAvatar(userInformationModel.userHeadUrl);
        // Only the value 1 counts as verified; any other value uses the unverified colours, icon
        // and text.
        if (userInformationModel.hasRealName != 1) {
            hasRealName = false;
        }
        this.llRealName.setBackgroundColor(Color.parseColor(hasRealName ? "#1941cc6f" : "#19fc5647"));
        this.imgRealName.setImage(hasRealName ? R.mipmap.icon_has_real_name : R.mipmap.icon_no_real_name);
        ClickableSpan realNameSpan = new ClickableSpan() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 3171, this, new Object[]{textPaint}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // Styles the invite link as underlined text in the link colour.
                textPaint.setUnderlineText(true);
                textPaint.setColor(Color.parseColor("#565CDD"));
            }

            @Override
            public void onClick(@NonNull View view) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings result = methodTrampoline.invoke(1, 3172, this, new Object[]{view}, Void.TYPE);
                    if (result.skipCheck && !result.async) {
                        return;
                    }
                }
                // Clicking the invite link only writes a log line.
                Log.i("jdoe", "onClick: 点击了实名认证");
            }
        };
        // Verified users get a two-colour notice. Others get a warning followed by a clickable
        // invite, which setLink attaches to tvRealName together with realNameSpan.
        this.tvRealName.setText(hasRealName ? SpannableBuilder.create().setText("对方已通过真人认证，").setColor(Color.parseColor("#41CC6F")).setText("可放心交友，祝你遇到有缘人").setColor(Color.parseColor("#858C96")).build() : SpannableBuilder.create().setText("对方未通过真人认证，请谨慎交谈。\n").setColor(Color.parseColor("#858C96")).setText("邀请对方认证").setUnderline().setColor(Color.parseColor("#565CDD")).setLink(this.tvRealName, realNameSpan).build());
        // The name has just changed, so the title bar is rechecked against the header without
        // waiting for a scroll.
        updateHeadTitle();
    }

    @Override
    public void setUnreadText(String unreadText) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3131, this, new Object[]{unreadText}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Null or empty text hides the unread badge entirely instead of showing an empty one.
        if (TextUtils.isEmpty(unreadText)) {
            this.tvUnreadNum.setVisibility(View.GONE);
            return;
        }
        this.tvUnreadNum.setVisibility(View.VISIBLE);
        this.tvUnreadNum.setText(unreadText);
    }

    @Override
    public void updateMessageList(List<MessageDetailModel> list) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3132, this, new Object[]{list}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A null or empty batch changes nothing and does not scroll. Otherwise every item goes
        // through addMessage, so duplicates are skipped, and the whole list is redrawn once at the
        // end.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                addMessage(list.get(i));
            }
            this.messageAdapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    private void addMessage(MessageDetailModel messageDetailModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3133, this, new Object[]{messageDetailModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A message already shown (the same client_msg_id and msg_id, as when a send's answer
        // arrives before the loaded history that holds it) is not added again.
        MessageDetailModel shown = messageDetailModel.msg == null ? null : this.messageMap.get(messageDetailModel.msg.getClient_msg_id());
        if (shown != null && shown.msg.getMsg_id() == messageDetailModel.msg.getMsg_id()) {
            return;
        }
        // positionInList is the index in messageList, without the header. Adapter positions add
        // getHeaderLayoutCount to it.
        messageDetailModel.positionInList = this.messageList.size();
        // The time stamp decision is made in list order, before the add, and it can change
        // lastShownTime for the messages after this one.
        updateShowTime(messageDetailModel);
        this.messageList.add(messageDetailModel);
        // Only models with a msg are indexed. A client_msg_id seen again with another msg_id
        // overwrites the map entry, and both models stay in the list.
        if (messageDetailModel.msg != null) {
            this.messageMap.put(messageDetailModel.msg.getClient_msg_id(), messageDetailModel);
        }
    }

    @Override
    public void sendMessageAndUpdateList(MessageDetailModel messageDetailModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3134, this, new Object[]{messageDetailModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A model whose client_msg_id is already shown replaces the old model at the same index
        // and keeps its positionInList. Example: the old model at index 4 with one header is
        // redrawn at adapter position 5. An unknown id is appended like a received message.
        if (messageDetailModel != null && messageDetailModel.msg != null) {
            String client_msg_id = messageDetailModel.msg.getClient_msg_id();
            MessageDetailModel messageDetailModel2 = this.messageMap.get(client_msg_id);
            if (messageDetailModel2 != null) {
                int i = messageDetailModel2.positionInList;
                messageDetailModel.positionInList = i;
                this.messageList.remove(messageDetailModel2);
                this.messageMap.put(messageDetailModel.msg.getClient_msg_id(), messageDetailModel);
                this.messageList.add(i, messageDetailModel);
                this.messageAdapter.notifyItemChanged(i + this.messageAdapter.getHeaderLayoutCount());
            } else {
                addMessage(messageDetailModel);
                refreshAddedItems(messageDetailModel.positionInList);
            }
        }
        // Scrolling and clearing the input run even when the model or its msg is null.
        scrollToBottom();
        clearInput();
    }

    @Override
    public void receiveMessageAndUpdateList(MessageDetailModel messageDetailModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3135, this, new Object[]{messageDetailModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Appends through the same de-duplication as history. refreshAddedItems then redraws only
        // around the new index.
        addMessage(messageDetailModel);
        refreshAddedItems(messageDetailModel.positionInList);
        scrollToBottom();
    }

    @Override
    public void updateIntimacy(String text) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3136, this, new Object[]{text}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Stores the new intimacy on friendInfo, redraws the text and then hands a runnable to the
        // thread pool. notifyUserInfoChanged saves friendInfo through UserInformationService.
        this.friendInfo.intimacy = text;
        updateIntimacyText();
        ThreadPool.getInstance().execute(new DelayedCallRunnable(this));
    }

    final void notifyUserInfoChanged() {
        QKServiceManager.getService(UserInformationService.class).saveUsers(this.friendInfo);
    }

    @Override
    public void updateDiamondsNum(int i, int i2) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3137, this, new Object[]{new Integer(i), new Integer(i2)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (this.giftPanelView != null) {
            // The first count is shown as text and the second is passed through unchanged. Nothing
            // happens before the gift panel has been created.
            this.giftPanelView.setDiamondsText("" + i, i2);
        }
    }

    public void openGiftPanelView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3138, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Opens the gift panel by simulating a tap on the gift icon, so the tap goes through the
        // same click handling as a real one.
        this.imgGift.performClick();
    }

    @Override
    public void setOneSelfUserInfo(UserInformationModel userInformationModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3139, this, new Object[]{userInformationModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Kept so that setupGiftPanel can apply it when the gift panel is created later.
        this.selfInfo = userInformationModel;
        if (this.giftPanelView != null) {
            this.giftPanelView.setOneSelfInfo(userInformationModel);
        }
    }

    private void refreshAddedItems(int i) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3140, this, new Object[]{new Integer(i)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // k is the adapter position of the new item. Up to 5 the whole list is redrawn. Beyond
        // that only the previous item and the new one are redrawn, so the previous item can
        // refresh too. Example: one header and i = 7 give k = 8, which refreshes positions 7 and
        // 8.
        int k = this.messageAdapter.getHeaderLayoutCount() + i;
        if (k <= 5) {
            this.messageAdapter.notifyDataSetChanged();
        } else {
            this.messageAdapter.notifyItemRangeChanged(k - 1, 2);
        }
        scrollToBottom();
    }

    private void clearInput() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3141, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Emptying the box also hides the send button through the text watcher.
        this.edtMessage.setText("");
    }

    private void sendText() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3142, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The text is read as it is, without trimming. The box is cleared only later, by
        // sendMessageAndUpdateList.
        String text = this.edtMessage.getText().toString();
        if (this.presenter != null) {
            this.detailPresenter.sendTextMessage(text);
        }
    }

    @Override
    public void onBackPressed() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3143, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // While inputPanel.hookSystemBackByPanelSwitcher() returns true, the back press is consumed and the activity stays
        // open.
        if (this.inputPanel != null && this.inputPanel.hookSystemBackByPanelSwitcher()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Marks a message to show its time when it is more than showTimeInterval after the last marked
     * one and the message allows a time. lastShownTime moves only when a time is shown.
     */
    private void updateShowTime(MessageDetailModel messageDetailModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3144, this, new Object[]{messageDetailModel}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (messageDetailModel != null && messageDetailModel.msg != null) {
            Msg msg = messageDetailModel.msg;
            long created = msg.getCreated();
            // Values of 10^18 or more are divided by 10^6. Example: 1,700,000,000,000,000,000
            // becomes 1,700,000,000,000, which is then compared with lastShownTime.
            if (created >= 1000000000000000000L) {
                created /= 1000000;
            }
            // Example: with lastShownTime 10000, a created value of 14000 (difference 4000) shows
            // no time, while 15001 shows one and becomes the new lastShownTime.
            if (created - this.lastShownTime > showTimeInterval && msg.isNeedShowTime()) {
                msg.setShowTime(true);
                this.lastShownTime = created;
            }
        }
    }

    @OnClick({2131493089, 2131493049, 2131493178, 2131493609})
    public void onViewClicked(View view) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3145, this, new Object[]{view}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Taps that ClickUtil reports as a double click are dropped. Otherwise the view id selects
        // back, send, or the intimacy dialog, which both the intimacy row and the title name open.
        if (!ClickUtil.isDoubleClick()) {
            int id = view.getId();
            if (id == R.id.img_back) {
                finish();
            } else if (id == R.id.fl_send) {
                sendText();
            } else if (id == R.id.ll_intimacy || id == R.id.tv_name) {
                showIntimacyDialog();
            }
        }
    }

    private void showIntimacyDialog() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 3146, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Does nothing until the friend's profile has arrived. The dialog gets the friend's
        // avatar, the current user's nickname from LoginHelper and the intimacy value.
        if (this.friendInfo != null) {
            IntimacyDialog intimacyDialog = new IntimacyDialog(this, this.friendInfo.userHeadUrl, LoginHelper.getNickname(), this.friendInfo.intimacy);
            intimacyDialog.show();
        }
    }

    @Override
    @NonNull
    public String getCurrentPageName() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 3111, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // Page name passed with the friend uid when openUserProfile opens the profile.
        return "activity_message_detail";
    }
}
