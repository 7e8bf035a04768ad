/*
 * Paged adapter for system notices. Each page from the presenter is merged into the row list and
 * sorted by creation time. A row is drawn either as a plain or HTML text row with an avatar, or as
 * a news card with a cover image and title. The item's content_type picks the row kind, and
 * created_at, in seconds, becomes the display time. HTML rows get a touch listener that finds the
 * link under the finger, highlights it while pressed and opens it on release. The list's
 * transcript mode and selection are set per page: the first page stays at the bottom, and a later
 * page selects the row just after those it added.
 */
package com.app.yueai.message.system.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.hx_lib.R;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListDetailsP.ChatListDetailsB;
import com.app.picasso.RoundCornerTransformation;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.widget.CircleImageView;
import com.app.widget.PaginationAdapter;
import com.app.yueai.message.system.iview.ISysnotifyView;
import com.app.yueai.message.system.presenter.SysnotifyPresenter;
import com.hyphenate.util.DateUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SysnotifyAdapter extends PaginationAdapter<ChatListDetailsB> implements View.OnClickListener{

    /**
     * Source of the data requests; also gives access to the app controller for opening news links.
     */
    private SysnotifyPresenter presenter;
    private ISysnotifyView view;
    private ImagePresenter imagePresenter;
    private final ListView listView;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Most recent non-empty page passed to appendChats.
     */
    private ChatListDetailsP chatList;
    /**
     * One shared touch listener for every HTML row.
     */
    private FindUrlTouchListener urlTouchListener = new FindUrlTouchListener();

    public SysnotifyAdapter(Context context, ISysnotifyView view, SysnotifyPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.view = view;
        this.presenter = presenter;
        this.listView = listView;
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only text/news maps to the news card (1). Empty, text/plain, text/html and any other
        // type use the normal row (0). Both values must stay below getViewTypeCount.
        ChatListDetailsB item = this.getItemData(position);
        if (TextUtils.isEmpty(item.getContent_type())) {
            return 0;
        } else if (item.getContent_type().equals("text/plain")) {
            return 0;
        } else if (item.getContent_type().equals("text/news")) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType can return; ListView sizes its recycling pools
        // from this.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on view type, so a recycled view always matches the layout its holder was
        // built for.
        if (getItemViewType(position) == 0) {
            return this.getNormalView(position, convertView, parent);
        } else if (getItemViewType(position) == 1)
            return this.getNewsView(position, convertView, parent);
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private void sortByTime(List<ChatListDetailsB> data) {
        // Sorts ascending by created_at, so older notices come first and the newest sits at the
        // bottom.
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCreatedAt((ChatListDetailsB) o1, (ChatListDetailsB) o2);
            }

            public int compareCreatedAt(ChatListDetailsB o1, ChatListDetailsB o2) {
                return o1.getCreated_at() - o2.getCreated_at();
            }
        });
    }

    @Override
    protected void requestMore() {
        presenter.refresh();
    }

    @Override
    protected void requestRefresh() {
        presenter.loadMore();
    }

    /**
     * A null page or an empty first page clears the whole list; an empty later page keeps the rows.
     * A first page replaces the rows and scrolls to
     * the bottom. Later pages keep the position.
     */
    public void appendChats(ChatListDetailsP chatListDetailsP) {
        if (chatListDetailsP == null || chatListDetailsP.getChats() == null || chatListDetailsP.getChats().size() <= 0) {
            if (chatListDetailsP == null || chatListDetailsP.getCurrent_page() <= 1) {
                this.clearItems();
            }
            this.notifyDataSetChanged();
            return;
        }
        if (chatListDetailsP.getCurrent_page() <= 1) {
            // Mode 2, TRANSCRIPT_MODE_ALWAYS_SCROLL, keeps the list at the bottom as the first
            // page fills it. Later pages use 1, TRANSCRIPT_MODE_NORMAL, which scrolls only when
            // the bottom is already visible.
            this.listView.setTranscriptMode(2);
            this.clearItems();
        } else this.listView.setTranscriptMode(1);
        this.chatList = chatListDetailsP;
        // Row count before the merge; the count after sorting minus this is the number of rows the
        // page added.
        int c = this.getCount();
        this.getDataList().addAll(chatListDetailsP.getChats());
        // The whole list is re-sorted, so the new rows land wherever their times place them rather
        // than simply at the end.
        sortByTime(this.getDataList());
        this.notifyDataSetChanged();
        int change = this.getCount() - c;
        if (chatListDetailsP.getCurrent_page() > 1) {
            // Selecting index change puts the previous first row back at the top. For example, 20
            // rows plus a page of 20 older rows gives change 20, and row 20 is the old first row.
            // This holds when every added row sorts above the old ones.
            this.listView.setSelection(change);
        }
    }

    private View getNormalView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a fresh view; a recycled view carries it in its tag.
        if (convertView == null) {
            final ViewHolderNoamal viewHolder = new ViewHolderNoamal();
            convertView = inflater.inflate(com.jieyuanhunlian.main.R.layout.item_sys_chat_normal, parent, false);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(com.jieyuanhunlian.main.R.id.txt_chat_avatar);
            viewHolder.timeView = (TextView) convertView.findViewById(com.jieyuanhunlian.main.R.id.txt_chat_lasttime);
            viewHolder.contentView = (TextView) convertView.findViewById(com.jieyuanhunlian.main.R.id.txt_chat_lastmsg);
            convertView.setTag(viewHolder);
        }
        ViewHolderNoamal viewHolder = (ViewHolderNoamal) convertView.getTag();
        ChatListDetailsB item = this.getItemData(position);
        // Without an avatar URL the built-in notice icon is set, which also replaces an image left
        // on a recycled row.
        if (!TextUtils.isEmpty(item.getSystem_avatar_url())) {
            imagePresenter.loadImage(item.getSystem_avatar_url(), viewHolder.avatarView, null);
        } else {
            viewHolder.avatarView.setImageResource(com.jieyuanhunlian.main.R.drawable.icon_notice);
        }
        // created_at is in seconds. Multiplying by 1000L makes the product a long, so it cannot
        // overflow int; for example, 90 s becomes 90,000 ms.
        long timestamp = item.getCreated_at() * 1000L;
        viewHolder.timeView.setText(DateUtils.getTimestampString(new Date(timestamp)));
        // In debug builds, content that starts with "<html>" is treated as HTML. The item itself
        // is changed, so later binds keep that type.
        if (MLog.isDebug && item.getContent().startsWith("<html>")) {
            item.setContent_type("text/html");
        }
        if ("text/html".equals(item.getContent_type())) {
            // The HTML is parsed into spans, and the shared listener makes its links respond to
            // touches.
            viewHolder.contentView.setText(Html.fromHtml(item.getContent()));
            viewHolder.contentView.setOnTouchListener(urlTouchListener);
        } else {
            viewHolder.contentView.setOnClickListener(null);
            // Null or empty content becomes an empty string, so a recycled row shows no stale
            // text.
            viewHolder.contentView.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
        }
        return convertView;
    }

    private View getNewsView(int position, View convertView, ViewGroup parent) {
        ChatListDetailsB item = this.getItemData(position);
        final ViewHolderNews viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderNews();
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.jieyuanhunlian.main.R.layout.item_system_chat_news, parent, false);
            viewHolder.coverImage = (ImageView) convertView.findViewById(com.jieyuanhunlian.main.R.id.img_cover_pic);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.timeView = (TextView) convertView.findViewById(com.jieyuanhunlian.main.R.id.txt_system_timer);
            viewHolder.titleView = (TextView) convertView.findViewById(com.jieyuanhunlian.main.R.id.txt_msg_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderNews) convertView.getTag();
        }
        // Image, content and title are cleared when empty, so a recycled card does not keep the
        // previous item's values.
        if (!TextUtils.isEmpty(item.getImage_url())) {
            // The cover is loaded with rounding on the top corners only, using a radius argument
            // of 6.
            imagePresenter.loadRoundImage(item.getImage_url(), viewHolder.coverImage, 6, RoundCornerTransformation.CornerType.TOP);
        } else {
            viewHolder.coverImage.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(item.getContent())) {
            viewHolder.contentView.setText(item.getContent());
        } else {
            viewHolder.contentView.setText("");
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            viewHolder.titleView.setText(item.getTitle());
        } else {
            viewHolder.titleView.setText("");
        }
        long timestamp = item.getCreated_at() * 1000L;
        viewHolder.timeView.setText(DateUtils.getTimestampString(new Date(timestamp)));
        // A new listener is set on each bind, so a tap acts on the item currently shown. An item
        // without a url does nothing on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    presenter.getAppController().navigator().openWeex(item.getUrl());
                }
            }
        });
        return convertView;
    }

    /**
     * Handles taps on links inside HTML rows by hit-testing the text layout.
     */
    public class FindUrlTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean isclick = false;
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // Works on a new Spannable built from the shown text and writes it back with setText
            // whenever a highlight is added or removed.
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Touch coordinates move from view space into text space by subtracting padding
                // and adding scroll. They are then mapped to a line and a character offset.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();
                x += textView.getScrollX();
                y += textView.getScrollY();
                Layout layout = textView.getLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    // Only a touch on a ClickableSpan counts. Returning true then consumes the
                    // event; any other touch is passed on.
                    ClickableSpan[] link = stext.getSpans(offset, offset, ClickableSpan.class);
                    if (link.length != 0) {
                        isclick = true;
                        int spanStart = 0, spanEnd = 0;
                        if (action == MotionEvent.ACTION_DOWN) {
                            spanStart = ((Spanned) text).getSpanStart(link[0]);
                            spanEnd = ((Spanned) text).getSpanEnd(link[0]);
                            // While pressed, the link gets a background highlight over exactly its
                            // span range.
                            stext.setSpan(new BackgroundColorSpan(textView.getResources().getColor(com.jieyuanhunlian.main.R.color.cantaloupeColor)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(stext);
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            // Release removes the highlight under the finger before acting on the
                            // link.
                            BackgroundColorSpan[] backgroundColorSpans = stext.getSpans(offset, offset, BackgroundColorSpan.class);
                            if (backgroundColorSpans.length != 0) {
                                stext.removeSpan(backgroundColorSpans[0]);
                                textView.setText(stext);
                            }
                            //跳转到对应的超链接
                            URLSpan[] urlsSpan = stext.getSpans(offset, offset, URLSpan.class);
                            // A URLSpan's address goes to the navigator. Any other clickable span
                            // runs its own onClick, and an exception thrown there is logged.
                            if (urlsSpan.length > 0) {
                                String url = urlsSpan[0].getURL();
                                BaseControllerFactory.getNavigator().openWeex(url);
                            } else {
                                MLog.e("XX", "SysnotifyAdapter:超链接为空");
                                try{
                                    link[0].onClick(view);
                                } catch (Exception e) {
                                    MLog.logException("XX", "SysnotifyAdapter:超链接为空:" + e.toString());
                                }
                            }
                        }
                    }
                }
            }
            // Cancel or release clears the first remaining highlight anywhere in the text. This
            // covers a finger that slid off the link before lifting.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                BackgroundColorSpan[] backgroundColorSpans = stext.getSpans(0, text.length(), BackgroundColorSpan.class);
                if (backgroundColorSpans.length != 0) {
                    stext.removeSpan(backgroundColorSpans[0]);
                    textView.setText(stext);
                }
            }
            return isclick;
        }
    }

    private class XXLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onKeyDown(TextView widget, Spannable buffer,
                                 int keyCode, KeyEvent event) {
            return super.onKeyDown(widget, buffer, keyCode, event);
        }
    }

    /**
     * Holder for plain and HTML rows.
     */
    private class ViewHolderNoamal {
        private TextView contentView;
        private TextView timeView;
        private CircleImageView avatarView;
    }

    /**
     * Holder for news cards.
     */
    private class ViewHolderNews {
        private TextView contentView;
        private TextView timeView;
        private TextView titleView;
        private ImageView coverImage;
    }
}
