/*
 * Backs the paginated system-notification ListView. Each ChatListDetailsB row is drawn as one of
 * four layouts, picked by its content type, and showChats merges incoming pages while keeping rows
 * sorted by creation time. Loading actions go to SysnotifyPresenter: onStartLoading refreshes and
 * onStopLoading loads more. Voice rows share one MyPlayMusicHelper with the video rows' click
 * handlers. The adapter is that helper's MusicListener, so its callbacks start and stop the
 * speaker-icon animation. HTML text rows get FindUrlTouchListener, which highlights and opens
 * tapped links.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.player.MusicListener;
import chat.player.MyPlayMusicHelper;
import chat.presenter.SysnotifyPresenter;

import com.app.controller.BaseControllerFactory;
import com.app.glide.CornerTransform;
import com.app.model.protocol.ChatListDetailsP;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.widget.PaginationAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.hyphenate.util.DateUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SysnotifyAdapter extends PaginationAdapter<ChatListDetailsP.ChatListDetailsB> implements MusicListener {
    private SysnotifyPresenter presenter;
    private Context context;
    private ImagePresenter imagePresenter;
    private LayoutInflater inflater;
    /**
     * Package-private so the voice-row click listener can reach it; created once in the
     * constructor and shared by every row.
     */
    MyPlayMusicHelper musicHelper;
    /**
     * Holds only the most recently started icon animation; stopVoiceAnimation stops this one and
     * no other.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * One instance serves every HTML row; it keeps no per-row state.
     */
    private FindUrlTouchListener urlTouchListener = new FindUrlTouchListener();
    /**
     * Kept so showChats can change transcript mode and selection when pages arrive.
     */
    private final ListView listView2;


    public SysnotifyAdapter(Context context, SysnotifyPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        listView2 = listView;
        imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        musicHelper = new MyPlayMusicHelper(context, this);
        inflater = LayoutInflater.from(context);
    }


    /**
     * Releases the player only while it is playing; an idle player is left as is.
     */
    public void stopVoice() {
        if (!BaseUtils.isNull(musicHelper)) {
            if (musicHelper.getMediaPlayer().isPlaying()) {
                musicHelper.release();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: text/news is 1, video/mp4 is 2 and audio/mp3 is 3. Empty, text/plain, text/html
        // and any other type fall to 0, the plain text layout.
        ChatListDetailsP.ChatListDetailsB faceBeen = getItemAt(position);
        if (TextUtils.isEmpty(faceBeen.getContent_type())) {
            return 0;
        } else {
            switch (faceBeen.getContent_type()) {
                case "text/news":
                    return 1;
                case "text/plain":
                    return 0;
                case "audio/mp3":

                    return 3;
                case "video/mp4":
                    return 2;
                default:
                    return 0;
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every type returned by getItemViewType to be below this count; the
        // highest returned is 3.
        return 4;
    }

    /**
     * Sorts the list by creation time, oldest first.
     *
     * @param list
     */
    private void sortByCreatedAt(List<ChatListDetailsP.ChatListDetailsB> list) {
        Collections.sort(list, new Comparator<ChatListDetailsP.ChatListDetailsB>() {
            @Override
            public int compare(ChatListDetailsP.ChatListDetailsB o1, ChatListDetailsP.ChatListDetailsB o2) {
                // Subtracting the seconds values gives a negative result when o1 is older, e.g.
                // 100 - 250 = -150 puts 100 first. The sort runs in place on the adapter's own
                // list, so rows from any page end up interleaved by time.
                return o1.getCreated_at() - o2.getCreated_at();
            }
        });
    }

    @Override
    protected void onStartLoading() {
        // A refresh reloads from the first page, which showChats treats as a replacement.
        presenter.refresh();
    }

    @Override
    protected void onStopLoading() {
        // Asks for the next page, which showChats merges into the current rows.
        presenter.loadMore();
    }

    /**
     * Page 1 (or below) replaces the list; later pages are merged in. An empty first page or a
     * missing page clears every row; an empty later page keeps the rows.
     */
    public void showChats(ChatListDetailsP details) {
        if (details != null && details.getChats() != null && details.getChats().size() > 0) {
            int currentPage = details.getCurrent_page();
            if (currentPage <= 1) {
                // First page: always-scroll transcript mode keeps the list at its bottom, where
                // the newest rows sit after the oldest-first sort. Old rows are dropped before the
                // new ones are added.
                listView2.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                clearData();
            } else {
                // Later pages use normal mode so the view is not pulled to the bottom.
                listView2.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
            int beforeCount = getCount();
            // Rows are appended without any duplicate check, so a row delivered twice is shown
            // twice.
            getItems().addAll(details.getChats());
            sortByCreatedAt(getItems());
            notifyDataSetChanged();
            // Counts the rows added. With 20 rows shown and a page of 10 rows that all sort above
            // them, the list grows to 30 and selection 10 is the row that was first before, so the
            // view stays where it was.
            final int selectionForLoadMore = getCount() - beforeCount;
            if (currentPage > 1) {
                listView2.setSelection(selectionForLoadMore);
            }
        } else {
            // A null result clears the list like a first page does; an empty later page keeps the
            // current rows.
            if (details == null || details.getCurrent_page() <= 1) {
                clearData();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each type has its own holder class, so a convertView the ListView recycles for this type
        // carries the matching tag.
        if (getItemViewType(position) == 0) {
            convertView = getNormalView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
            convertView = getNewsView(position, convertView, parent);
        } else if (getItemViewType(position) == 2) {
            convertView = getVideoView(position, convertView, parent);
        } else if (getItemViewType(position) == 3) {
            convertView = getVoiceView(position, convertView, parent);
        }
        return convertView;
    }

    class ViewHolderVoice {
        private ImageView avatarView;
        private TextView timeText;
        private TextView lengthText;
        /**
         * Package-private because the voice click listener passes it to playAudio.
         */
        ImageView voiceIcon;

        private ViewHolderVoice() {
        }
    }

    private View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolderNoamal holder = null;
        // A new row inflates its layout and tags its holder; a recycled row reuses the tagged
        // holder read below.
        if (convertView == null) {

            holder = new ViewHolderNoamal();
            convertView = inflater.inflate(R.layout.item_sys_chat_normal, parent, false);

            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.txt_chat_avatar);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
            holder.lastMsgText = (TextView) convertView.findViewById(R.id.txt_chat_lastmsg);

            convertView.setTag(holder);
        }
        holder = (ViewHolderNoamal) convertView.getTag();
        ChatListDetailsP.ChatListDetailsB chatDetailsBean = getItemAt(position);
        if (!TextUtils.isEmpty(chatDetailsBean.getSystem_avatar_url())) {
            imagePresenter.displayImage(
                    chatDetailsBean.getSystem_avatar_url(),
                    holder.avatarView, null);
        } else {
            // Rows without an avatar URL show the notice icon, which also replaces a recycled
            // row's old avatar.
            holder.avatarView.setImageResource(R.drawable.icon_notice);
        }
        // created_at is in seconds. The L forces long arithmetic, since 1,500,000,000 × 1000 would
        // overflow an int.
        long createdAtMill = chatDetailsBean.getCreated_at() * 1000L;
        holder.timeText.setText(DateUtils.getTimestampString(new Date(createdAtMill)));
        // In debug builds, content starting with <html> is relabelled text/plain, so it is shown
        // as raw markup instead of being parsed.
        if (MLog.isDebug) {
            if (chatDetailsBean.getContent().startsWith("<html>")) {
                chatDetailsBean.setContent_type("text/plain");
            }
        }

        // text/html rows arrive here because getItemViewType maps that type to 0. Their links are
        // handled by the shared touch listener, not by a click listener.
        if ("text/html".equals(chatDetailsBean.getContent_type())) {
            holder.lastMsgText.setText(Html.fromHtml(chatDetailsBean.getContent()));

            holder.lastMsgText.setOnTouchListener(urlTouchListener);
        } else {
            holder.lastMsgText.setOnClickListener(null);
            // Null or empty content is shown as an empty string.
            holder.lastMsgText.setText(
                    TextUtils.isEmpty(chatDetailsBean.getContent()) ? "" : chatDetailsBean.getContent());

        }

        return convertView;
    }

    private View getNewsView(final int position, View convertView, ViewGroup parent) {
        ViewHolderNews holder = null;
        final ChatListDetailsP.ChatListDetailsB bean = getItemAt(position);
        if (convertView == null) {
            holder = new ViewHolderNews();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_chat_news, parent,
                    false);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.img_cover_pic);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_system_timer);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_msg_title);
            holder.backView = convertView.findViewById(R.id.v_back);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolderNews) convertView.getTag();
        }
        if (!TextUtils.isEmpty(bean.getSkip_image_url())) {
            // Covers get a 10 dp corner radius; setCorners chooses which corners are rounded.
            CornerTransform cornerTransform = new CornerTransform(context, BaseUtils.dpToPx(context, 10.0F));
            cornerTransform.setCorners(false, false, true, true);
            Glide.with(context).
                    load(bean.getSkip_image_url()).
                    asBitmap().
                    transform(new Transformation[]{cornerTransform}).
                    into(holder.coverImage);
        } else {
            // Clearing the image stops a recycled row from showing the previous row's cover.
            holder.coverImage.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.contentText.setText(bean.getContent());
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            // Empty content hides the text view. An empty title hides the whole back view, not
            // only the title text.
            holder.contentText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.titleText.setText(bean.getTitle());
            holder.backView.setVisibility(View.VISIBLE);
        } else {
            holder.backView.setVisibility(View.GONE);
        }
        long createdAtMill = bean.getCreated_at() * 1000L;
        holder.timeText.setText(DateUtils.getTimestampString(new Date(createdAtMill))
        );
        // Each bind sets a new listener that captures this row's bean, so a recycled view never
        // opens a previous row's URL. Rows without a URL ignore clicks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    BaseControllerFactory.getController().openWebView(bean.getUrl(), true);

                }
            }
        });

        return convertView;
    }

    private View getVideoView(final int position, View convertView, ViewGroup parent) {
        ViewHolderVideo holder = null;
        final ChatListDetailsP.ChatListDetailsB bean = getItemAt(position);
        if (convertView == null) {
            holder = new ViewHolderVideo();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_chat_video, parent,
                    false);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.img_cover_pic);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_system_timer);
            // In the video layout, the tv_content view holds the title.
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolderVideo) convertView.getTag();
        }
        if (!TextUtils.isEmpty(bean.getSkip_image_url())) {
            CornerTransform cornerTransform = new CornerTransform(context, BaseUtils.dpToPx(context, 10.0F));
            cornerTransform.setCorners(false, false, true, true);
            Glide.with(context).
                    load(bean.getSkip_image_url()).
                    asBitmap().
                    transform(new Transformation[]{cornerTransform}).
                    into(holder.coverImage);
        } else {
            holder.coverImage.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.titleText.setText(bean.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        long createdAtMill = bean.getCreated_at() * 1000L;
        holder.timeText.setText(DateUtils.getTimestampString(new Date(createdAtMill))
        );
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video URL is read from the audio_url field. Any voice clip that is playing
                // is stopped before the player opens.
                if (!TextUtils.isEmpty(bean.getAudio_url())) {
                    if (!BaseUtils.isNull(musicHelper)) {
                        if (musicHelper.isPlaying()) {

                            musicHelper.stopPlayback();
                        }
                    }
                    BaseControllerFactory.getController().goToVideoPlayer(bean.getAudio_url());

                }
            }
        });

        return convertView;
    }

    private View getVoiceView(final int position, View convertView, ViewGroup parent) {
        ViewHolderVoice holder = null;
        if (convertView == null) {
            holder = new ViewHolderVoice();
            convertView = inflater.inflate(R.layout.item_chat_left, parent, false);
            holder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.txt_chat_avatar);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
            convertView.setTag(holder);
        }
        holder = (ViewHolderVoice) convertView.getTag();
        final ChatListDetailsP.ChatListDetailsB chatDetailsBean = getItemAt(position);
        if (!TextUtils.isEmpty(chatDetailsBean.getSystem_avatar_url())) {
            imagePresenter.displayImage(
                    chatDetailsBean.getSystem_avatar_url(),
                    holder.avatarView, null);
        } else {
            holder.avatarView.setImageResource(R.drawable.icon_notice);
        }
        long createdAtMill = chatDetailsBean.getCreated_at() * 1000L;
        holder.timeText.setText(DateUtils.getTimestampString(new Date(createdAtMill)));
        // The duration is followed by a double quote, e.g. 12 shows as 12".
        holder.lengthText.setText(String.valueOf(chatDetailsBean.getAudio_duration()) + "\"");
        // The listener gets the holder so that playback can animate this row's voiceIcon.
        convertView.setOnClickListener(new SysnotifyAdapter$4(this, chatDetailsBean, holder));
        return convertView;
    }

    private class ViewHolderNoamal {
        private CircleImageView avatarView;
        private TextView timeText;
        private TextView lastMsgText;
    }

    private class ViewHolderNews {
        private View backView;
        private ImageView coverImage;
        private TextView titleText;
        private TextView timeText;
        private TextView contentText;
    }

    private class ViewHolderVideo {
        private ImageView coverImage;
        private TextView titleText;
        private TextView timeText;
    }

    @Override
    public void onDownloadStart() {
        MLog.log("XX", "音频播放准备");

    }

    @Override
    public void onPlayError() {
        MLog.log("XX", "音频播放准备失败");

    }

    @Override
    public void onDownloadProgress() {
        MLog.log("XX", "音频播放准备完成");
    }

    /**
     * When playback starts, the animation begins on the icon the helper passes back.
     */
    @Override
    public void onPlayStateChanged(boolean select, ImageView voiceIcon) {
        MLog.log("XX", "音频播放开始");
        startVoiceAnimation(select, voiceIcon);

    }

    @Override
    public void onPrepareFailed(boolean select, ImageView voiceIcon) {
        MLog.log("XX", "音频播放失败");
        // A failed prepare and a finished clip both stop the animation and restore the still icon.
        stopVoiceAnimation(select, voiceIcon);


    }

    @Override
    public void onPlayStateChangedWithAudio(boolean select, ImageView voiceIcon, ChatListDetailsP.ChatListDetailsB chatDetailsBean) {
        MLog.log("jdoe", "音频播放完成");
        stopVoiceAnimation(select, voiceIcon);

    }

    private void startVoiceAnimation(boolean select, ImageView voiceIcon) {
        //播放动画
        if (!select) {
            // select false uses the from icon and true the to icon. Both resources must be
            // animation drawables, because getDrawable is cast to AnimationDrawable next.
            voiceIcon.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIcon.setImageResource(R.drawable.voice_to_icon);
        }
        // Stored so that the stop path can reach the running animation later.
        voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
        voiceAnimation.start();

    }

    private void stopVoiceAnimation(boolean selfCHECK, ImageView imageView) {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // Resets to the still icon that matches the same select flag used at start.
        if (!selfCHECK) {
            imageView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            imageView.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
    }

    /**
     * Handles touches on HTML rows: it maps a touch to a character offset, highlights the
     * ClickableSpan under a pressed finger and, on release, opens its URL or runs its own onClick.
     */
    public class FindUrlTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View widget, MotionEvent event) {
            TextView t = (TextView) widget;
            CharSequence text = t.getText();
            // Works on a fresh Spannable copy of the current text on every event, and changes take
            // effect only through setText(s). After a press, this copy already carries the
            // highlight span set earlier.
            Spannable s = Spannable.Factory.getInstance().newSpannable(text);
            boolean ret = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Turns view coordinates into layout coordinates: padding is removed and
                    // scroll is added, so the offset matches the drawn text even when the text is
                    // scrolled.
                    x -= t.getTotalPaddingLeft();
                    y -= t.getTotalPaddingTop();

                    x += t.getScrollX();
                    y += t.getScrollY();

                    Layout layout = t.getLayout();
                    // Layout is null before the text has been laid out, and the touch is then
                    // ignored.
                    if (layout != null) {
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        // SpannableStringBuilder 是继承于 Spannable 的
                        ClickableSpan[] link = s.getSpans(off, off, ClickableSpan.class);
                        // A touch on plain text leaves ret false, so the event passes on to the
                        // row.
                        if (link.length != 0) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                //动态设置点击位置文字的背景色
                                int start = ((Spanned) text).getSpanStart(link[0]);
                                int end = ((Spanned) text).getSpanEnd(link[0]);
                                // Highlights the link's whole span range in cantaloupeColor; the
                                // range comes from the original text, which must be Spanned, as
                                // Html.fromHtml output is.
                                s.setSpan(new BackgroundColorSpan(widget.getResources().getColor(R.color.cantaloupeColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                t.setText(s);
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // On release, the highlight under the finger is removed first and
                                // then the link acts.
                                BackgroundColorSpan[] style = s.getSpans(off, off, BackgroundColorSpan.class);
                                if (style.length != 0) {
                                    s.removeSpan(style[0]);
                                    t.setText(s);
                                }
                                URLSpan[] span = s.getSpans(off, off, URLSpan.class);
                                // A URLSpan opens through openWeex. Other ClickableSpans run their
                                // own onClick, and any exception is logged and swallowed so the
                                // touch still completes.
                                if (span.length > 0) {
                                    String url = span[0].getURL();
                                    BaseControllerFactory.getController().openWeex(url);
                                } else {
                                    MLog.e("XX", "SysnotifyAdapter:超链接为空");
                                    try {
                                        link[0].onClick(widget);
                                    } catch (Exception e) {
                                        MLog.logException("XX", "SysnotifyAdapter:超链接为空:" + e.toString());

                                    }


                                }
                            }
                            // The event is consumed only when it hit a link.
                            ret = true;
                        }
                    }
                    break;
            }

            //抬起或取消时，去掉点击时设置的背景色
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                // Also clears the highlight when the finger is lifted off the link or the gesture
                // is cancelled, cases where the branch above removed nothing. Only the first
                // highlight found is removed.
                BackgroundColorSpan[] style = s.getSpans(0, text.length(), BackgroundColorSpan.class);
                if (style.length != 0) {
                    s.removeSpan(style[0]);
                    t.setText(s);
                }
            }


            return ret;
        }
    }

}
