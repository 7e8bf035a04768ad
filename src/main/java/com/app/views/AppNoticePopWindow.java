/*
 * Shows a notice from a WebSocketMsgForm as a full-width popup pinned to the top of the screen.
 * Callers run showNotice first, which picks a layout and entry animation from the form, then
 * display, which fills text, title, avatar and action button, adds swipe-to-dismiss and shows the
 * window. When content names a gift, an inline image tag is added after the name. The popup then
 * acts as the Html.ImageGetter, returning a placeholder drawable while an AsyncTask downloads the
 * bitmap, swaps it in and re-sets the text.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.model.WebSocketMsgForm;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class AppNoticePopWindow extends PopupWindow implements Html.ImageGetter {

    private Context context;
    private TextView contentText;
    private ImageView contentImage;
    private TextView goButton;
    private TextView titleText;
    private ImageView headImage;

    /**
     * Set by showNotice and read by display and the touch listener, so showNotice must run before
     * display.
     */
    private WebSocketMsgForm noticeForm;
    private View contentView;
    /**
     * Touch-down coordinates, compared on ACTION_UP to tell a swipe from a tap.
     */
    private int lastX, lastY;
    private ImagePresenter imagePresenter;
    /**
     * Drawable handed to the running download task; cleared by dismiss, after which applyBitmap
     * skips the update.
     */
    private LevelListDrawable levelDrawable;

    public AppNoticePopWindow(Context context) {
        super(context);
        this.context = context;
        imagePresenter = new ImagePresenter(-1);
    }

    public void showNotice(WebSocketMsgForm message) {

        noticeForm = message;
        // isDown with sink type 1 uses layout_app_notice, isDown with any other sink type uses
        // layout_app_notice3, and otherwise layout_app_notice2 with the second animation style.
        if (noticeForm.isDown()) {
            if (noticeForm.getSink_type() == 1) {
                inflateLayout(R.layout.layout_app_notice);
            } else {
                inflateLayout(R.layout.layout_app_notice3);
            }
            setAnimationStyle(R.style.app_notice_anim);
        } else {
            inflateLayout(R.layout.layout_app_notice2);
            setAnimationStyle(R.style.app_notice_anim2);
        }
    }


    private void inflateLayout(int res) {
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
        contentView = LayoutInflater.from(context).inflate(res, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        goButton = contentView.findViewById(R.id.tv_go_see);
        contentText = contentView.findViewById(R.id.tv_content);
        contentImage = contentView.findViewById(R.id.iv_img);
        // Head image and title are looked up only for sink types above 1; display checks them for
        // null before use.
        if (noticeForm.getSink_type() > 1) {
            headImage = contentView.findViewById(R.id.img_head);
            titleText = contentView.findViewById(R.id.tv_title);
        }
        // Touches outside the window do not dismiss it; closing is left to the swipe gesture or
        // the button.
        setOutsideTouchable(false);
    }


    @Override
    public void dismiss() {
        // Clearing contentView makes a later display return early until showNotice inflates a
        // layout again.
        super.dismiss();
        levelDrawable = null;
        contentView = null;
        goButton = null;
    }

    public void display() {
        if (BaseUtils.isNull(contentView)) {
            return;
        }

        StringBuffer sb = null;
        // A null content makes the StringBuffer constructor throw; the error is logged and display
        // stops without showing anything.
        try {
            sb = new StringBuffer(noticeForm.getContent());
        } catch (Exception e) {
            MLog.log("NoticeContent", "内容有问题");
        }
        if (BaseUtils.isNull(sb)) {
            return;
        }

        // Gift case, e.g. content "sent Rose" with gift name "Rose": start 5, end 9, so the img
        // tag goes right after the name. Title and avatar are not filled here, and the text is set
        // only when a small image URL exists.
        if (!BaseUtils.isEmptyString(noticeForm.getGift_name())) {
            int start = sb.indexOf(noticeForm.getGift_name());
            int end = start + noticeForm.getGift_name().length();

            if (!BaseUtils.isEmptyString(noticeForm.getGift_image_small_url())) {
                sb.insert(end, "<img src='" + noticeForm.getGift_image_small_url() + "'/>");
                // Passing this as the ImageGetter makes Html call getDrawable for the inserted img
                // tag.
                Spanned spanned = Html.fromHtml(sb.toString(), this, null);
                contentText.setText(spanned);
            }
        } else {
            // 显示内容
            Spanned willShowText;
            // From API 24 the flagged overload is used; FROM_HTML_MODE_LEGACY keeps the older
            // single-argument rendering.
            if (Build.VERSION.SDK_INT >= 24) {
                willShowText = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                willShowText = Html.fromHtml(sb.toString());
            }
            // Empty rendered text returns before the button setup and showAtLocation, so the popup
            // is not shown.
            if (contentText == null || willShowText.toString().equals("")) {
                return;
            }
            contentText.setText(willShowText);
            if (headImage != null && !BaseUtils.isEmptyString(noticeForm.getImage_url())) {
                imagePresenter.loadImageWithPlaceholder(noticeForm.getImage_url(), headImage, R.drawable.avatar_default_round);
            }
            if (titleText != null && !BaseUtils.isEmptyString(noticeForm.getTitle())) {
                StringBuffer sb2 = new StringBuffer(noticeForm.getTitle());
                Spanned willShowText2;
                if (Build.VERSION.SDK_INT >= 24) {
                    willShowText2 = Html.fromHtml(sb2.toString(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    willShowText2 = Html.fromHtml(sb2.toString());
                }
                titleText.setText(willShowText2);

            }

        }
        // Falls back to a fixed default label when the form gives no button text.
        if (!BaseUtils.isEmptyString(noticeForm.getBtn_text())) {
            goButton.setText(noticeForm.getBtn_text());
        } else {
            goButton.setText("去围观");
        }
        final String url = noticeForm.getClient_url();
        // Without a URL the button is hidden, and taps on the content also skip performClick.
        if (BaseUtils.isEmptyString(url)) {
            goButton.setVisibility(View.GONE);
        } else {
            goButton.setVisibility(View.VISIBLE);
            goButton.setOnClickListener(new AppNoticePopWindow$1(this, url));
        }

        // 滑动关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    // Remembers where the finger went down for the ACTION_UP comparison.
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        Log.d("NoticeTouch", "lastX: " + lastX);
                        Log.d("NoticeTouch", "lastY: " + lastY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (noticeForm.isDown()) {

                            // For top notices an upward swipe longer than 40dp closes it; e.g.
                            // with 40dp as 120px, down at y=200 and up at y=60 gives 140 > 120, so
                            // it dismisses.
                            if (lastY - y > BaseUtils.dpToPx(context, 40.0F)) {
                                dismiss();
                            } else if (lastX == x && lastY == y && !BaseUtils.isEmptyString(url)) {
                                contentView.performClick();
                            }
                        } else {
                            // Other notices close on a rightward swipe longer than 40dp.
                            if (x - lastX > BaseUtils.dpToPx(context, 40.0F)) {
                                dismiss();
                            } else if (lastX == x && lastY == y && !BaseUtils.isEmptyString(url)) {
                                contentView.performClick();
                            }
                        }

                        Log.d("NoticeTouch", "x: " + x);
                        Log.d("NoticeTouch", "v: " + y);
                        break;
                }
                // Consuming every event keeps the content view receiving the whole gesture through
                // ACTION_UP.
                return true;
            }
        });
        // Pinned to the top edge with no offset.
        showAtLocation(contentView, Gravity.TOP, 0, 0);
    }


    //实现getDrawable()方法
    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        // Level 0 holds the default round avatar as a placeholder until the download finishes.
        levelListDrawable.addLevel(0, 0, context.getResources()
                .getDrawable(R.drawable.avatar_default_round));
        // Left and top are 10px while right and bottom are 30dp, so the image box is 30dp minus
        // 10px wide and tall.
        levelListDrawable.setBounds(10, 10, BaseUtils.dpToPx(context, 30.0F), BaseUtils.dpToPx(context, 30.0F));
        // The download runs off the main thread; the drawable returns at once so Html.fromHtml
        // does not wait for the network.
        new LoadImage().execute(source, levelListDrawable);
        return levelListDrawable;
    }

    //异步类
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Object... params) {
            return downloadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyBitmap(result);
        }

        //下载图片
        protected Bitmap downloadBitmap(Object... params) {
            String imgUrl = (String) params[0];
            // Stores the drawable in the outer field so applyBitmap can reach it on the main
            // thread.
            levelDrawable = (LevelListDrawable) params[1];
            try {
                // Any URL or I/O failure returns null, as does a stream BitmapFactory cannot
                // decode; applyBitmap then leaves the placeholder.
                return BitmapFactory.decodeStream(new URL(imgUrl).openStream());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        //完成下载后,动态修改资源
        protected void applyBitmap(final Bitmap result) {
            if (BaseUtils.isNull(context)) {
                return;
            }
            if (result != null && levelDrawable != null) {
                BitmapDrawable bd = new BitmapDrawable(result);
                // Adding the bitmap as level 1 and switching to that level replaces the
                // placeholder inside the same drawable the text already holds.
                levelDrawable.addLevel(1, 1, bd);
                levelDrawable.setBounds(10, 10, BaseUtils.dpToPx(context, 30.0F), BaseUtils.dpToPx(context, 30.0F));
                levelDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out and redraw the span with
                // the new image.
                CharSequence t = contentText.getText();
                contentText.setText(t);
            }
        }
    }

}
