/*
 * Builds and wires a Material-style alert dialog inside a given Window, keeping title, message,
 * icon, two buttons and an optional custom view as plain fields until install() inflates the
 * layout and setupViews() copies them into the found views. Setters called before install only
 * store values; setters called after it also update the live view when one was found. Button
 * clicks are turned into Handler messages: the click listener copies the stored per-button
 * Message, sends it, then asks ButtonHandler to dismiss the dialog. The nested DialogParams holds
 * builder input and pushes it into a controller through apply().
 */
package com.garnorio.material.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnorio.material.AppResources;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LImageButton;

import java.lang.ref.WeakReference;

/**
 * 负责管理对话框事件
 */
public class DialogController {
    /**
     * Passed to ButtonHandler and used by the close button; this controller does not own the
     * dialog's lifecycle.
     */
    private final DialogInterface dialog;
    private final Window window;

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the
     * controller; button callbacks and dismissals run there.
     */
    private Handler handler;

    private TextView titleView;
    private CharSequence titleText;

    private TextView messageView;
    private CharSequence messageText;


    private LButton button1;
    private CharSequence button1Text;
    /**
     * Template message built in setButton with what = BUTTON_POSITIVE and obj = the listener; it
     * is copied on each click, never sent itself.
     */
    private Message button1Message;

    private LButton button2;
    private CharSequence button2Text;
    private Message button2Message;
    /**
     * 是否点击按钮时移除对话框
     */
    public boolean dismissOnButtonClick;
    /**
     * 是否居中显示文本
     */
    public boolean centerMessage;


    /**
     * -1 means no resource was given; a positive value is a drawable resource, and 0 asks for the
     * icon to be hidden.
     */
    private int iconId = -1;
    private Drawable icon;
    private ImageView iconView;

    /**
     * Assigned only in setupTitle, so it is null until install() has run.
     */
    public LImageButton closeButton;
    private boolean closeVisible = false;

    private View customView;
    private ScrollView scrollView;

    /**
     * 构造方法
     *
     * @param context
     * @param dialog
     * @param window
     */
    public DialogController(Context context, DialogInterface dialog, Window window) {
        super();

        this.dialog = dialog;
        this.window = window;
        this.handler = new ButtonHandler(dialog);
    }

    /**
     * Fills the inflated layout from the stored fields; needs install() to have called
     * setContentView first, or every findViewById returns null.
     */
    private void setupViews() {
        // 设置文本
        setupMessage();
        // 是否包含按钮，并设置按钮
        boolean hasButtons = setupButtons();

        View buttonPanel = window.findViewById(AppResources.Id.buttonPanel);

        // The panel hides when neither button has text, e.g. both texts null gives buttonMask 0
        // and View.GONE.
        buttonPanel.setVisibility(hasButtons ? View.VISIBLE : View.GONE);

        // sets the title
        setupTitle();
        // 自定义布局
        FrameLayout customPanel = (FrameLayout) window.findViewById(AppResources.Id.custom);
        if (customView != null) {
            // The custom view fills the custom panel in both directions; without one the empty
            // panel is removed from layout.
            customPanel.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏
     */
    private boolean setupTitle() {
        // Returns whether the title bar is shown; the close button's click listener is set even
        // when the title is hidden.
        boolean hasTitle = true;
        // 对话框的图标
        iconView = (ImageView) window.findViewById(AppResources.Id.icon);

        closeButton = (LImageButton) window.findViewById(AppResources.Id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 关闭对话框
                dialog.dismiss();
            }
        });
        // 是否显示title
        if (!TextUtils.isEmpty(titleText)) {
            // 设置标题
            titleView = (TextView) window.findViewById(AppResources.Id.alertTitle);
            titleView.setText(titleText);

            // 是否设置了图标id
            if (iconId > 0) {
                // A positive iconId wins over a drawable; with iconId -1 and no drawable, none of
                // these branches runs and the layout's own icon stays.
                iconView.setImageResource(iconId);
            } else if (icon != null) {
                // 设置了图标
                iconView.setImageDrawable(icon);
            } else if (iconId == 0) {
                // 隐藏图标
                titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(), iconView.getPaddingBottom());
                iconView.setVisibility(View.GONE);
            }
            // INVISIBLE, not GONE, so the hidden close button still reserves its space in the
            // title row.
            closeButton.setVisibility(closeVisible ? View.VISIBLE : View.INVISIBLE);

        } else {
            // 隐藏标题
            window.findViewById(AppResources.Id.title_template).setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            window.findViewById(AppResources.Id.topPanel).setVisibility(View.GONE);
            hasTitle = false;
        }
        // 是否显示空白的区域
        window.findViewById(AppResources.Id.notitle_space).setVisibility(hasTitle ? View.GONE : View.VISIBLE);
        return hasTitle;
    }

    /**
     * 设置内容区域的文本
     */
    private void setupMessage() {
        // The scroll view is made non-focusable; it is hidden together with the message when there
        // is no text.
        scrollView = (ScrollView) window.findViewById(AppResources.Id.scrollView);
        scrollView.setFocusable(false);
        messageView = (TextView) window.findViewById(AppResources.Id.message);

        // Only null hides the message; an empty CharSequence still shows an empty message area.
        if (messageText != null) {
            // 是否要设置文本居中显示
            if (centerMessage) {
                messageView.setGravity(Gravity.CENTER);
            }
            // 显示的内容
            messageView.setText(messageText);
        } else {
            // 移除
            messageView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮组
     *
     * @return
     */
    private boolean setupButtons() {
        // Bit 0x1 marks button1 visible and 0x2 marks button2; only whether the mask is non-zero
        // is returned.
        int buttonMask = 0x0;

        // 第一个按钮
        button1 = (LButton) window.findViewById(AppResources.Id.button1);
        // The shared click listener is attached even when the button ends up hidden.
        button1.setOnClickListener(clickListener);
        // 是否要设置按钮文本
        if (TextUtils.isEmpty(button1Text)) {
            // 没有文本将按钮设置为隐藏
            button1.setVisibility(View.GONE);
        } else {
            // 设置文本
            button1.setText(button1Text);
            // 显示
            button1.setVisibility(View.VISIBLE);

            buttonMask |= 0x1;
        }

        // 第二个按钮
        button2 = (LButton) window.findViewById(AppResources.Id.button2);
        button2.setOnClickListener(clickListener);
        // 是否要设置按钮文本
        if (TextUtils.isEmpty(button2Text)) {
            // 没有文本将按钮设置为隐藏
            button2.setVisibility(View.GONE);
        } else {
            // 设置文本
            button2.setText(button2Text);
            // 显示
            button2.setVisibility(View.VISIBLE);

            buttonMask |= 0x2;
        }

        return buttonMask != 0;
    }

    public DialogInterface getDialog() {
        return this.dialog;
    }

    /**
     * Before install this only stores the id for setupTitle; afterwards it updates the icon, and
     * negative ids leave the view unchanged.
     */
    public void setIconId(int resId) {
        this.iconId = resId;

        if (iconView != null) {
            // 设置了图标
            if (this.iconId > 0) {
                iconView.setImageResource(this.iconId);
            } else if (this.iconId == 0) {
                // 隐藏图标
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置按钮
     *
     * @param whichButton
     * @param text
     * @param listener
     * @param msg
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // A listener is wrapped as a message with what = whichButton and obj = listener; an
        // explicit msg is kept as given. Values other than positive and negative are ignored.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                button1Text = text;
                button1Message = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button2Text = text;
                button2Message = msg;
                break;
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (iconView != null) {
            if (this.icon != null) {
                iconView.setImageDrawable(icon);
            }
        }
    }

    /**
     * 设置自定义的布局
     *
     * @param view
     */
    public void setCustomView(View view) {
        customView = view;
    }


    /**
     * 设置对话框的标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        // If the title was empty at install, titleView stays null and a later title is stored but
        // not shown.
        titleText = title;

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setDismissOnButtonClick(boolean dismissOnButtonClick) {
        this.dismissOnButtonClick = dismissOnButtonClick;
    }

    /**
     * 安装
     */
    public void install() {
        // 默认无标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        window.setContentView(AppResources.Layout.material_alert_dialog);

        // 填充布局内容
        setupViews();
    }


    /**
     * Updates the live view only after install; a message set later does not unhide a message area
     * removed at install.
     */
    public void setMessage(CharSequence message) {
        messageText = message;
        if (messageView != null) {
            messageView.setText(messageText);
        }
    }

    /**
     * 是否要居中显示文本
     *
     * @param centerMessage
     */
    public void setCenterMessage(boolean centerMessage) {
        this.centerMessage = centerMessage;
    }

    /**
     * 设置是否显示关闭按钮
     *
     * @param visible
     */
    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
    }

    /**
     * 对话框的参数配置
     */
    public static class DialogParams {
        /**
         * Mutable holder filled by MaterialDialog.Builder; apply() copies it into a controller
         * before the dialog's views exist.
         */
        public final Context context;
        public final LayoutInflater inflater;
        // 是否可以取消对话框
        public boolean cancelable;
        // 设置取消对话框的监听
        public DialogInterface.OnCancelListener cancelListener;

        // 标题
        public CharSequence title;

        // 是否支持显示关闭按钮
        public boolean closeVisible;

        public Drawable icon;
        /**
         * Defaults to 0, and apply passes it on, so a dialog built without an icon id or drawable
         * has its icon hidden.
         */
        public int iconId = 0;

        // 内容区域的文本
        public CharSequence message;

        // 按钮的文本
        public CharSequence button1Text;
        public CharSequence button2Text;
        // 点击按钮时的监听器
        public DialogInterface.OnClickListener button1Listener;
        public DialogInterface.OnClickListener button2Listener;

        // 自定义的布局
        public View customView;

        /**
         * 是否点击按钮后移除对话框
         */
        public boolean dismissOnButtonClick;
        /**
         * 是否居中显示文本
         */
        public boolean centerMessage;

        /**
         * 构造方法
         *
         * @param context
         */
        public DialogParams(Context context) {
            this.context = context;
            // Dialogs are cancelable and close on button click unless the builder changes these
            // fields.
            cancelable = true;
            dismissOnButtonClick = true;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 配置对话框
         */
        public void apply(DialogController dialog) {
            // 配置信息
            dialog.setDismissOnButtonClick(dismissOnButtonClick);
            // Flags are copied unconditionally; the remaining values are passed only when set.
            dialog.setCenterMessage(centerMessage);
            // 设置标题
            if (title != null) {
                dialog.setTitle(title);
            }

            if (icon != null) {
                dialog.setIcon(icon);
            }
            dialog.setCloseVisible(closeVisible);

            // 设置图标
            if (iconId >= 0) {
                // Icon and iconId are both handed over; setupTitle later prefers a positive iconId
                // over the drawable.
                dialog.setIconId(iconId);
            }

            // 文本信息
            if (message != null) {
                dialog.setMessage(message);
            }
            // 第一个按钮
            if (button1Text != null) {
                // A null listener gives a null message, so clicking the button only dismisses the
                // dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, button1Text, button1Listener, null);
            }

            // 第二个按钮
            if (button2Text != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2Text, button2Listener, null);
            }
            // 为内容区域添加布局
            if (customView != null) {
                dialog.setCustomView(customView);
            }
        }
    }

    /**
     * Per click, the matching template is copied with Message.obtain so it can be sent again on
     * the next click. The negative button always dismisses; the positive one only when
     * dismissOnButtonClick is true, e.g. false keeps the dialog open after a positive click.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Message msg = null;
            if (v == button1 && button1Message != null) {
                msg = Message.obtain(button1Message);
            } else if (v == button2 && button2Message != null) {
                msg = Message.obtain(button2Message);
            }
            // 如果有点击事件
            if (msg != null) {
                msg.sendToTarget();
            }
            // 发送关闭对话框的消息
            if (dismissOnButtonClick || v != button1) {
                handler.obtainMessage(ButtonHandler.DISMISS_DIALOG, dialog).sendToTarget();
            }
        }
    };

    /**
     * 按钮的点击事件
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int DISMISS_DIALOG = 1;
        /**
         * Weak reference, so a queued button message does not hold the dialog; get() may return
         * null after collection.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // BUTTON_POSITIVE, NEGATIVE and NEUTRAL are negative constants, so they cannot clash
            // with DISMISS_DIALOG = 1.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    // 响应按钮事件
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                // The dismissal message carries a strong reference to the dialog in obj.
                case DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }
}
