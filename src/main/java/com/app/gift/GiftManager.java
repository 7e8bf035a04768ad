/*
 * Plays SVGA gift animations in views, preferring files unpacked from a downloaded resource
 * archive and falling back to the network. download fetches the archive when the server version is
 * newer than the stored RESOURCE_CODE or the unpack directory is absent, and the download listener
 * clears the old files and unpacks the new archive. Each play method parses a local, asset or
 * network source, then a render method builds the drawable and any image and text replacements on
 * a worker thread. It posts the result to a main-thread handler, which shows and starts it. The
 * single shared instance also holds the downloading flag and a cached seat bitmap that every
 * render uses.
 */
package com.app.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.app.baseproduct.R;
import com.app.controller.BaseControllerFactory;
import com.app.model.RuntimeData;
import com.app.presenter.ImagePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.utils.ImageUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GiftManager {

    /**
     * Set when a download starts and cleared only in onUIProgressFinish; while it is set, download
     * returns early and playLocalGift keeps the archive file instead of deleting it.
     */
    private boolean downloading = false;
    /**
     * Created lazily on the first getInstance call.
     */
    private static GiftManager instance;
    /**
     * Decoded from R.drawable.allseat the first time an image value equals ALL_SEAT_TAG, reused by
     * later renders, and decoded again if it has been recycled, for example by releaseBitmap.
     */
    private Bitmap seatBitmap = null;
    /**
     * Image-map value that selects the bundled seat bitmap instead of loading an image from the
     * value.
     */
    public static String ALL_SEAT_TAG = "ALLSEAT";
    /**
     * Its loadBitmap returns the bitmap directly, and it is only called from the render worker
     * threads when decodeImages is true.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the view changes in handleMessage run on the UI thread even
     * though the render methods post from background threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by both render methods once the drawable is built; the drawable travels
                // in the view's tag, so a null tag leaves the view untouched.
                case 450:
                    SVGAImageView imageView = (SVGAImageView) msg.obj;
                    SVGADrawable tag = (SVGADrawable) imageView.getTag();
                    if (tag != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(tag);
                        imageView.startAnimation();
                    }
                    break;
                case 451:
                    // Applies one image replacement on the main thread, passing the entry's string
                    // value to setDynamicImage; this path is only used when decodeImages is false.
                    TransferBean item1 = (TransferBean) msg.obj;
                    item1.entity.setDynamicImage(item1.entry.getValue(), item1.entry.getKey());
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * The downloaded archive is written here, and both unzip methods read it from here.
     */
    private String animeDir = FileUtil.getDownloadDir() + File.separator + "anime";
    /**
     * Local gift paths are appended directly, e.g. localPath "a.svga" opens cacheDir + "a.svga",
     * so callers pass paths relative to this directory.
     */
    private String cacheDir = FileUtil.getResourceDir() + File.separator;

    /**
     * Installs a 128 MiB HTTP response cache (1024 * 1024 * 128 = 134,217,728 bytes); a failure is
     * only logged, and network playback then runs without it.
     */
    public GiftManager() {
        try {
            HttpResponseCache.install(new File(FileUtil.getHttpCacheDir() + File.separator), 1024 * 1024 * 128);
        } catch (IOException e) {
            MLog.error("XX", "SVGA缓存:" + e.toString());
        }
    }

    public void download(GiftResourcesP data) {
        long resourceCode = SPManager.getInstance().getLong("RESOURCE_CODE");
        // Example: a stored code of 3 and a data version of 4 start a download, while a data
        // version of 3 downloads only if the unpack directory is missing.
        if (data.getVersion() > resourceCode || !FileUtil.exists(cacheDir, true)) {
            if (!TextUtils.isEmpty(data.getUrl())) {
                // Blocks a second request while one is running; an empty URL also does nothing.
                if (downloading) {
                    return;
                }
                downloading = true;
                MLog.debug("XX", "下载SVGA文件,版本号:" + data.getVersion());
                BaseControllerFactory.getAppController().downloadFile(data.getUrl(), animeDir, null, downloadListener);
                // The version is stored when the request is issued rather than when it finishes,
                // so a later call with the same version skips downloading unless the unpack
                // directory is missing.
                SPManager.getInstance().putLong("RESOURCE_CODE", data.getVersion());
            }
        }
    }

    /**
     * Unpacks only when the unpack directory is missing; playNetworkGift calls this after a
     * network parse fails.
     */
    public void unzipResources() {
        if (!FileUtil.exists(cacheDir, true)) {
            BaseUtils.unzip(animeDir, cacheDir);
        }
    }

    /**
     * Unpacks whenever the archive file exists, even if the unpack directory is present;
     * playLocalGift calls this after a local parse fails.
     */
    public void unzipAnime() {
        if (FileUtil.exists(animeDir, false)) {
            BaseUtils.unzip(animeDir, cacheDir);
        }
    }

    /**
     * 缓存文件下载监听
     */
    private ProgressUIListener downloadListener = new ProgressUIListener() {
        @Override
        public void onUIProgressChanged(long rate, long ratePerSecond, float percent, float speed) {
            // percent is scaled by 100 for the log, so 0.42 logs as 42.0%.
            MLog.info("XX", "SVGA下载ZIP:" + percent * 100 + "%");
        }

        @Override
        public void onUIProgressFinish() {
            // Old unpacked files are cleared before the new archive is unzipped, and resetting the
            // flag lets a later version download again.
            FileUtil.clearDir(cacheDir);
            downloading = false;
            MLog.info("XX", "SVGA下载ZIP完成:" + animeDir);
            BaseUtils.unzip(animeDir, cacheDir);
        }
    };


    /**
     * Returns null when the file cannot be opened, and playLocalGift treats that as "not unpacked"
     * and falls back to the network.
     */
    private InputStream openCachedStream(String file) {
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            fileInputStream = null;
            MLog.error("XX", "readSaveFile:" + e.toString());
        }
        return fileInputStream;
    }

    /**
     * Plays with no replacements, no sound and no bitmap decoding.
     */
    public void playGift(SVGAImageView gift, String localPath, String netPath) {
        playGiftWithText(gift, localPath, netPath, null, null, null);
    }

    /**
     * Forwards with decodeImages false, so image values reach the entity as strings through
     * handler message 451.
     */
    public void playGiftWithText(SVGAImageView giftView, String localPath, String netPath, HashMap<String, String> haspMap, HashMap<String, String> textMap, String sound) {
        playLocalGift(giftView, localPath, netPath, haspMap, textMap, false, sound);
    }

    /**
     * Reads cacheDir + localPath; a successful parse renders through renderGiftWithSound, so sound
     * and random text colour apply to local gifts too.
     */
    public void playLocalGift(SVGAImageView giftView, String localPath, String netPath,
                              HashMap<String, String> imageMap, HashMap<String, String> textMap,
                              boolean decodeImages, String sound) {
        if (giftView == null) {
            return;
        }
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        MLog.debug("XX", "播放SVGA礼物:" + cacheDir + localPath);
        InputStream input = openCachedStream(cacheDir + localPath);
        if (input == null) {
            // A missing local file plays from netPath, and the archive is deleted unless a
            // download is in progress, since that download writes to the same path.
            playNetworkGift(giftView, netPath, imageMap, textMap, decodeImages, sound);
            if (!downloading) {
                FileUtil.deleteFile(animeDir);
            }
        } else {
            parser.parse(input, localPath, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    renderGiftWithSound(giftView, imageMap, textMap, decodeImages, videoItem, sound);
                }

                @Override
                public void onError() {
                    MLog.error("XX", "本地礼物播放失败!" + animeDir);
                    playNetworkGift(giftView, netPath, imageMap, textMap, decodeImages, sound);
                    unzipAnime();
                }
            }, true);
        }
    }

    /**
     * The name the gift screens call playLocalGift by.
     */
    public void playSvga(SVGAImageView giftView, String localPath, String netPath,
                         HashMap<String, String> imageMap, HashMap<String, String> textMap,
                         boolean decodeImages, String sound) {
        playLocalGift(giftView, localPath, netPath, imageMap, textMap, decodeImages, sound);
    }

    /**
     * Reads localPath from the app assets and renders through renderGift, so text is truncated and
     * no sound plays; an IOException is only printed and a parse error does nothing.
     */
    public void playAssetGift(SVGAImageView view, String localPath,
                              HashMap<String, String> imageMap, HashMap<String, String> textMap,
                              boolean decodeImages) {
        SVGAParser parser = null;
        if (BaseUtils.isNull(view)) {
            return;
        }
        parser = new SVGAParser(RuntimeData.getInstance().getContext());
        MLog.debug("XX", "播放SVGA礼物:" + cacheDir + localPath);
        InputStream inputStream;
        try {
            inputStream = RuntimeData.getInstance().getContext().getAssets().open(localPath);
            if (!BaseUtils.isNull(inputStream)) {
                parser.parse(inputStream, localPath, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        renderGift(view, imageMap, textMap, decodeImages, videoItem);
                    }

                    @Override
                    public void onError() {

                    }
                }, true);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts a new thread for each call, builds the drawable there, and then posts message 450.
     * Without an image or text map, a plain SVGADrawable is shown. Text uses a size-26 bold white
     * paint with a black shadow.
     */
    private void renderGift(SVGAImageView giftView, HashMap<String, String> imageMap, HashMap<String, String> textMap, boolean decodeImages, SVGAVideoEntity videoItem) {//渲染礼物

        new Thread(new Runnable() {

            @Override
            public void run() {
                SVGADynamicEntity dynamicEntity = null;
                SVGADrawable drawable = null;
                if (imageMap != null || textMap != null) {
                    dynamicEntity = new SVGADynamicEntity();
                    drawable = new SVGADrawable(videoItem, dynamicEntity);
                    if (imageMap != null) {
                        // Here bitmaps are loaded on the worker thread and set on the entity
                        // before the drawable is posted.
                        if (decodeImages) {
                            for (Map.Entry<String, String> item : imageMap.entrySet()) {
                                if (item.getValue() != null && item.getKey() != null) {
                                    MLog.debug("XX", "SVGA替换bitmap图片:" + item.getKey() + "-" + item.getValue());
                                    if (item.getValue() != null && item.getValue().equals(ALL_SEAT_TAG)) {
                                        // The seat bitmap is decoded once and shared; each use
                                        // passes it through ImageUtils.formatBitmap before it is
                                        // set.
                                        if (seatBitmap == null || seatBitmap.isRecycled()) {
                                            seatBitmap = BitmapFactory.decodeResource(RuntimeData.getInstance().getContext().getResources(), R.drawable.allseat);
                                        }
                                        dynamicEntity.setDynamicImage(ImageUtils.formatBitmap(seatBitmap), item.getKey());
                                    } else {
                                        Bitmap bitmap = imagePresenter.loadBitmap(item.getValue());
                                        // A failed load is logged, and that key gets no
                                        // replacement.
                                        if (bitmap != null) {
                                            dynamicEntity.setDynamicImage(ImageUtils.formatBitmap(bitmap), item.getKey());
                                        } else {
                                            MLog.warn("XX", "SVGA替换bitmap图片:" + item.getValue() + "下载失败!");
                                        }
                                    }
                                }
                            }
                        } else {
                            // Each replacement is posted as message 451 from this same thread
                            // before the 450 message below, so the handler applies them before it
                            // shows the animation.
                            for (Map.Entry<String, String> item : imageMap.entrySet()) {
                                if (item.getValue() != null && item.getKey() != null) {
                                    handler.obtainMessage(451, new TransferBean(dynamicEntity, item)).sendToTarget();

                                    MLog.debug("XX", "SVGA替换图片:" + item.getKey() + "-" + item.getValue());
                                }
                            }
                        }
                    }
                    // A non-null but empty text map still creates a dynamic entity, but sets no
                    // text.
                    if (textMap != null && textMap.size() > 0) {
                        TextPaint shoutTextPaint = new TextPaint();
                        shoutTextPaint.setTextSize(26);
                        shoutTextPaint.setFakeBoldText(true);
                        shoutTextPaint.setARGB(0xff, 0xff, 0xff, 0xff);
                        shoutTextPaint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
                        for (Map.Entry<String, String> text : textMap.entrySet()) {
                            if (text.getValue() != null && text.getKey() != null) {

                                // Values longer than three characters are cut and marked: "Alice"
                                // becomes "Ali…", while "Bob" stays as it is.
                                if (text.getValue().length() > 3) {
                                    dynamicEntity.setDynamicText(text.getValue().substring(0, 3) + "…", shoutTextPaint, text.getKey());
                                } else {
                                    dynamicEntity.setDynamicText(text.getValue(), shoutTextPaint, text.getKey());
                                }

                                MLog.debug("XX", "SVGA替换文字:" + text.getKey() + "-" + text.getValue());
                            }
                        }
                    }

                } else {
                    drawable = new SVGADrawable(videoItem);
                }
                // The drawable is passed through the view's tag, and message 450 reads it back on
                // the main thread.
                giftView.setTag(drawable);
                handler.obtainMessage(450, giftView).sendToTarget();
            }
        }).start();
    }

    /**
     * Unlike renderGift, text is not truncated, text colour is random, and sound plays after the
     * animation is posted.
     */
    private void renderGiftWithSound(SVGAImageView giftView, HashMap<String, String> imageMap,
                                     HashMap<String, String> textMap, boolean decodeImages,
                                     SVGAVideoEntity videoItem, String sound) {//渲染礼物

        // Follows the same thread-and-post flow and image handling as renderGift, but uses text
        // size 32.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SVGADynamicEntity dynamicEntity = null;
                SVGADrawable drawable = null;

                if (imageMap != null || textMap != null) {
                    dynamicEntity = new SVGADynamicEntity();
                    drawable = new SVGADrawable(videoItem, dynamicEntity);
                    if (imageMap != null) {
                        if (decodeImages) {
                            for (Map.Entry<String, String> item : imageMap.entrySet()) {
                                if (item.getValue() != null && item.getKey() != null) {
                                    MLog.debug("XX", "SVGA替换bitmap图片:" + item.getKey() + "-" + item.getValue());
                                    if (item.getValue() != null && item.getValue().equals(ALL_SEAT_TAG)) {
                                        if (seatBitmap == null || seatBitmap.isRecycled()) {
                                            seatBitmap = BitmapFactory.decodeResource(RuntimeData.getInstance().getContext().getResources(), R.drawable.allseat);
                                        }
                                        dynamicEntity.setDynamicImage(ImageUtils.formatBitmap(seatBitmap), item.getKey());
                                    } else {
                                        Bitmap bitmap = imagePresenter.loadBitmap(item.getValue());
                                        if (bitmap != null) {
                                            dynamicEntity.setDynamicImage(ImageUtils.formatBitmap(bitmap), item.getKey());
                                        } else {
                                            MLog.warn("XX", "SVGA替换bitmap图片:" + item.getValue() + "下载失败!");
                                        }
                                    }
                                }
                            }
                        } else {
                            for (Map.Entry<String, String> item : imageMap.entrySet()) {
                                if (item.getValue() != null && item.getKey() != null) {
                                    handler.obtainMessage(451, new TransferBean(dynamicEntity, item)).sendToTarget();
                                    MLog.debug("XX", "SVGA替换图片:" + item.getKey() + "-" + item.getValue());
                                }
                            }
                        }
                    }
                    if (textMap != null && textMap.size() > 0) {
                        TextPaint shoutTextPaint = new TextPaint();
                        shoutTextPaint.setTextSize(32);
                        shoutTextPaint.setFakeBoldText(true);
                        // nextInt(6) yields 0 to 5; values 0 to 4 pick their listed colours and 5
                        // falls to default. One colour is chosen per render and shared by every
                        // text key except sender_receiver.
                        int random = new Random().nextInt(6);
                        MLog.debug("XX", "SVGA随机数:" + random);
                        switch (random) {
                            case 0:
                                shoutTextPaint.setARGB(0xff, 196, 145, 248);
                                break;
                            case 1:
                                shoutTextPaint.setARGB(0xff, 239, 95, 81);
                                break;
                            case 2:
                                shoutTextPaint.setARGB(0xff, 81, 138, 247);
                                break;
                            case 3:
                                shoutTextPaint.setARGB(0xff, 234, 51, 36);
                                break;
                            case 4:
                                shoutTextPaint.setARGB(0xff, 94, 150, 245);
                                break;
                            default:
                                shoutTextPaint.setARGB(0xff, 142, 209, 109);
                                break;
                        }
                        shoutTextPaint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
                        for (Map.Entry<String, String> text : textMap.entrySet()) {
                            if (text.getValue() != null && text.getKey() != null) {
                                // The key sender_receiver gets its own size-40 bold white paint
                                // with shadow colour 0xffff00ff.
                                if (text.getKey().equals("sender_receiver")) {
                                    TextPaint senderAndReceiver = new TextPaint();
                                    senderAndReceiver.setTextSize(40);
                                    senderAndReceiver.setFakeBoldText(true);
                                    senderAndReceiver.setARGB(0xff, 255, 255, 255);
                                    senderAndReceiver.setShadowLayer(1f, 0f, 1f, 0xffff00ff);
                                    dynamicEntity.setDynamicText(text.getValue(), senderAndReceiver, text.getKey());
                                } else {
                                    dynamicEntity.setDynamicText(text.getValue(), shoutTextPaint, text.getKey());
                                }

                                MLog.debug("XX", "SVGA替换文字:" + text.getKey() + "-" + text.getValue());
                            }
                        }
                    }
                } else {
                    drawable = new SVGADrawable(videoItem);
                }
                giftView.setTag(drawable);
                handler.obtainMessage(450, giftView).sendToTarget();
                // The sound starts from the worker thread right after message 450 is posted, so it
                // can begin before the main thread shows the animation.
                if (!TextUtils.isEmpty(sound)) {
                    BaseControllerFactory.getAudioController().playSoundEffect(sound);
                }
            }
        }).start();
    }

    /**
     * Returns silently for a null view or path, and logs and returns for a malformed URL; a
     * successful parse renders with sound.
     */
    public void playNetworkGift(SVGAImageView giftView, String netPath, HashMap<String,
            String> imageMap, HashMap<String, String> textMap, boolean decodeImages, String sound) {
        if (giftView == null || netPath == null) {
            return;
        }
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        MLog.debug("XX", "播放网络SVGA礼物:" + netPath);
        URL url = null;

        try {
            url = new URL(netPath);
        } catch (MalformedURLException e) {
            MLog.error("XX", "网络礼物播放失败!" + animeDir);
            return;
        }
        parser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                MLog.info("XX", "播放网络SVGA礼物parse");
                renderGiftWithSound(giftView, imageMap, textMap, decodeImages, videoItem, sound);
            }

            @Override
            public void onError() {
                MLog.info("XX", "播放网络SVGA礼物error");
                MLog.error("XX", "礼物播放失败!" + animeDir);
                // Restores local files only when the unpack directory is missing, so a later play
                // may find them.
                unzipResources();
            }
        });

    }

    /**
     * Carries the entity and one map entry together as Message.obj for message 451.
     */
    private class TransferBean {
        private SVGADynamicEntity entity;
        private Map.Entry<String, String> entry;

        public TransferBean(SVGADynamicEntity entity, Map.Entry<String, String> entry) {
            this.entity = entity;
            this.entry = entry;
        }
    }

    /**
     * A later ALL_SEAT_TAG render decodes the seat bitmap again after this.
     */
    public void releaseBitmap() {
        if (seatBitmap != null) {
            seatBitmap.recycle();
            seatBitmap = null;
        }
    }
}
