/*
 * Dialog subclass that owns a DialogController for its window and installs its layout in onCreate.
 * Its Builder stores choices in DialogParams, and create() applies them to the controller before
 * any view exists, so the values are read later when onCreate calls install(). show() creates and
 * then shows the dialog.
 */
package com.garnorio.material.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.garnorio.material.AppResources;

/**
 * 对话框
 */
public class MaterialDialog extends Dialog implements DialogInterface {

    private DialogController controller;

    /**
     * 指定主题的构造方法
     *
     * @param context
     * @param defStyle
     */
    protected MaterialDialog(Context context, int defStyle) {
        super(context, defStyle);
        // getWindow() is available once the Dialog constructor has run, so the controller can be
        // built here.
        controller = new DialogController(context, this, getWindow());
    }

    protected MaterialDialog(Context context) {
        this(context, 0);
        // Only this constructor sets the custom background; the themed one leaves the window's
        // own.
        getWindow().setBackgroundDrawableResource(AppResources.Drawable2.material_dialog_bg);
    }

    public DialogController getController() {
        return controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // install() runs in onCreate, i.e. when the dialog is first shown or created, after the
        // builder has filled the controller.
        controller.install();
    }


    public static class Builder {

        /**
         * One params object per builder; each create() applies it to a new dialog.
         */
        private final DialogController.DialogParams params;

        public Builder(Context context) {
            params = new DialogController.DialogParams(context);
        }

        public Builder setIconId(int resId) {
            params.iconId = resId;
            return this;
        }

        /**
         * 设置显示的按钮标题
         *
         * @param textId
         * @param listener
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The resource text is resolved immediately with the builder's context.
            params.button1Text = params.context.getText(textId);
            params.button1Listener = listener;
            return this;
        }

        /**
         * 设置自定义的view
         *
         * @param view
         */
        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        /**
         * 设置对话框的标题
         *
         * @param title
         */
        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * 设置显示的按钮标题
         *
         * @param text
         * @param listener
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.button1Text = text;
            params.button1Listener = listener;
            return this;
        }

        /**
         * 设置是否显示关闭按钮
         *
         * @param closeable
         */
        public Builder setCloseVisible(boolean closeable) {
            params.closeVisible = closeable;
            return this;
        }

        /**
         * 创建一个对话框
         *
         * @return
         */
        public MaterialDialog create() {
            final MaterialDialog dialog = new MaterialDialog(params.context);
            // Applied before the views exist, so the controller only stores the values until
            // onCreate.
            params.apply(dialog.controller);
            // 是否可以点击对话框以外的部分取消对话框
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                // Closing on an outside touch is turned on only when the dialog is cancelable.
                dialog.setCanceledOnTouchOutside(true);
            }
            // A null listener is allowed and means nothing runs on cancel.
            dialog.setOnCancelListener(params.cancelListener);

            return dialog;
        }

        /**
         * 设置显示的按钮标题
         *
         * @param textId
         * @param listener
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            params.button2Text = params.context.getText(textId);
            params.button2Listener = listener;
            return this;
        }

        /**
         * 设置对话框的内容
         *
         * @param message
         */
        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }


        /**
         * 设置显示的按钮标题
         *
         * @param text
         * @param listener
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.button2Text = text;
            params.button2Listener = listener;
            return this;
        }

        /**
         * 显示对话框
         *
         * @return
         */
        public MaterialDialog show() {
            // Each call builds a new dialog from the current params and shows it.
            final MaterialDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
