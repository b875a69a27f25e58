/*
 * Builds the same kind of themed dialog as the text version, but from the dialog_image layout and
 * with an image downloaded from a URL given to the builder. Setters only store values. create()
 * inflates the layout, then fetches and decodes the image synchronously on the calling thread. It
 * then fills in the title, buttons and body, hiding each unused part, and returns the dialog
 * unshown. A failed download is printed and leaves the image view as the layout defines it, and
 * the rest of the dialog is still built.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

/*----------------------------------------------------------------
 * 대화상자를 띄워주는 Class 이다.
 * 화면의 전체 Dim 을 주면서 버튼을 선택 할 수 있게 해준다.
 * 버튼은 3개까지 보여준다.
 * 플러스 아닌 버튼에 대한 Name 을 입력하면 사용할 수 있도록 한다.
 * ----------------------------------------------------------------*/
public class SunsinImageDialog extends Dialog {
    /*
     * Dialog setting Style
     * context = 대화상자가 사용될 Activity
     * theme = Theme값
     */
    public SunsinImageDialog(Context context, int theme) {
        super(context, theme);
    }

    /*
     * 대화상자 값
     */
    public SunsinImageDialog(Context context) {
        super(context);
    }

    /*
     * 화면을 만드는 Builder
     */
    public static class Builder {
        /**
         * message takes precedence over contentView: when both are set, contentView is never
         * attached.
         */
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;

        private View contentView;
        private Context context;
        /**
         * Starts as "", so no network request is made unless setImageUrl supplies a non-empty
         * string; a null URL is skipped too.
         */
        private String url = "";

        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, inherited through Dialog,
         * so callers receive the dialog and a DialogInterface.BUTTON_* constant.
         */
        private OnClickListener positiveButtonClickListener, negativeButtonClickListener, neutralButtonClickListener;
        /**
         * Both default to false: without setCancelable(true) Back does not cancel the dialog, and
         * centring needs SetCenterText(true) plus a message.
         */
        private boolean mbCancelable;
        private boolean SetCenterText;

        /*
         * context = 생성될 Activity
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Same effect as the Context constructor; an Activity argument resolves to this overload.
         */
        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence, so this cast needs the resource to be plain,
            // unstyled text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setCancelable(boolean bCancelable)
        {
            this.mbCancelable = bCancelable;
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

        /**
         * The string must parse as a java.net.URL, for example with an http or https scheme.
         * Otherwise new URL throws MalformedURLException inside create(), where it is caught and
         * the image is skipped.
         */
        public Builder setImageUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(int neutralButtonText, OnClickListener listener) {
            this.neutralButtonText = (String) context.getText(neutralButtonText);
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText, OnClickListener listener) {
            this.neutralButtonText = neutralButtonText;
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder SetCenterText(boolean bSetCenterText) {
            this.SetCenterText = bSetCenterText;
            return this;
        }

        /*
         * 실제 화면을 만드는 작업이다.
         * View를 구성 후
         * TextView에 값을 입력하고 해당 View가 있을때만 동작될 수 있도록 한다.
         */
        public SunsinImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // R.style.Dialog sets the window theme, and the animation style goes on the window
            // attributes before the layout is attached.
            final SunsinImageDialog dialog = new SunsinImageDialog(context, R.style.Dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
            View layout = inflater.inflate(R.layout.dialog_image, null);
            dialog.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            if(title!=null) {
                ((TextView)layout.findViewById(R.id.sb_dialog_title_text)).setText(title);
            }
            else
            {
                ((TextView)layout.findViewById(R.id.sb_dialog_title_text)).setVisibility(View.GONE);
            }
            // create() does not return until the image stream has been read or has failed. On the
            // UI thread under Android's default StrictMode policy, opening the connection throws
            // NetworkOnMainThreadException, which the catch below absorbs, leaving no image.
            if (url!=null && !url.isEmpty()) {
                ImageView img = (ImageView)layout.findViewById(R.id.bookImage);
                try {
                    URL imgUrl = new URL(url);
                    URLConnection conn = imgUrl.openConnection();
                    conn.connect();
                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                    // decodeStream returns null when the bytes are not a decodable image, and
                    // setImageBitmap(null) then leaves the view without an image.
                    Bitmap bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                    img.setImageBitmap(bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Positive, neutral and negative map to button1, button2 and button3. A null text
            // hides the button. A text without a listener shows a button that has no click handler
            // from this code and does not dismiss the dialog.
            if (positiveButtonText != null) {
                ((TextView)layout.findViewById(R.id.sb_dialog_button1)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((TextView)layout.findViewById(R.id.sb_dialog_button1))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The caller's listener runs first and dismiss() second, so
                                    // the listener sees the dialog still showing.
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.sb_dialog_button1).setVisibility(View.GONE);
            }

            if (neutralButtonText != null) {
                ((TextView)layout.findViewById(R.id.sb_dialog_button2)).setText(neutralButtonText);
                if (neutralButtonClickListener != null) {
                    ((TextView)layout.findViewById(R.id.sb_dialog_button2))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.sb_dialog_button2).setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                ((TextView)layout.findViewById(R.id.sb_dialog_button3)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView)layout.findViewById(R.id.sb_dialog_button3))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.sb_dialog_button3).setVisibility(View.GONE);
            }

            // setTextSize(20) uses scaled pixels; centring applies only to the message, never to a
            // custom view.
            if (message != null) {
                ((TextView)layout.findViewById(R.id.sb_dialog_view_text)).setTextSize(20);
                if(SetCenterText) ((TextView)layout.findViewById(R.id.sb_dialog_view_text)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                ((TextView)layout.findViewById(R.id.sb_dialog_view_text)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout)layout.findViewById(R.id.sb_dialog_view_layout)).removeAllViews();
                ((LinearLayout)layout.findViewById(R.id.sb_dialog_view_layout)).addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                ((LinearLayout)layout.findViewById(R.id.sb_dialog_view_layout)).setVisibility(View.VISIBLE);
                // With a custom view the body container and line1 are shown and line2 is hidden;
                // the message branch leaves both separators at their layout defaults.
                layout.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.line2).setVisibility(View.GONE);
            }

            // Set on each create(), so every dialog from this builder follows the current flag.
            dialog.setCancelable(mbCancelable);

            return dialog;
        }
    }
}
