/*
 * Builds a themed dialog from the custom_dialog layout: Builder collects a title, either a message
 * or a custom view, and up to two button labels with their listeners, and create() applies them to
 * a freshly inflated layout. Setters only store values, so they may come in any order, but they
 * must all precede create(); later changes do not reach an already created dialog. Each create()
 * call inflates a new layout and returns a new dialog.
 */
package com.zalvidex.pay.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.pay.R;

public class CustomDialog extends Dialog {

    /**
     * Applies the given style resource; create() always uses R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Fields start null; a null label hides the matching button, and a null message lets the
     * content view be used instead.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource text is cast to String, so it must resolve to plain rather than styled
         * text; the same holds for the title and button setters.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Stays null when no listener is given, in which case create() leaves the button without a
         * click handler.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the click handlers below can pass this same dialog to the
            // listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.custom_dialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            ((TextView) layout.findViewById(R.id.dialogtitle)).setText(title);
            // 立刻处理
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.cancel)).setText(positiveButtonText);
                // The positive label and listener go on the view with id cancel, and the listener
                // receives BUTTON_POSITIVE; clicking does not dismiss the dialog, so the listener
                // must call dismiss itself.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // With no label set, the button is removed from the layout rather than shown
                // blank.
                layout.findViewById(R.id.cancel).setVisibility(View.GONE);
            }
            // 稍后处理
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.determine)).setText(negativeButtonText);
                // The negative side mirrors the positive one on the view with id determine and
                // reports BUTTON_NEGATIVE.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.determine))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.determine).setVisibility(View.GONE);
            }

            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialogcontent)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }

            // A message takes precedence: a custom view is used only when no message is set, and
            // it then replaces every child of the content container; since a view can have only
            // one parent, the same content view can serve only one created dialog.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
