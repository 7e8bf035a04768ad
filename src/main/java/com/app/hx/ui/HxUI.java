package com.app.hx.ui;

import android.app.Activity;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activity list, the notifying flag and the settings provider.
 *
 */
public class HxUI {
    private static HxUI instance = null;
    private boolean notifying = false;
    private boolean chatPageOpen = false;
    /**
     * The most recently added activity sits at index 0, and an activity is never stored twice.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    private EaseSettingsProvider settingsProvider;
    
    private HxUI(){
    }
    
    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static HxUI getInstance(){
        if(instance == null){
            instance = new HxUI();
        }
        return instance;
    }

    /**
     * add the activity to the front of the list if it is not there yet
     * @param activity
     */
    public void addActivity(Activity activity){
        if(!activities.contains(activity)){
            activities.add(0, activity);
        }
    }

    /**
     * remove the activity from the list
     * @param activity
     */
    public void removeActivity(Activity activity){
        // Removing an activity that is not in the list does nothing.
        activities.remove(activity);
    }
    
    /**
     * notification
     * @return boolean
     */
    public boolean isNotifying(){
        return notifying;
    }
    
    /**
     * new message notification
     * @param isNotifyingMsg true to notify
     * @return the new value
     */
    public boolean setNotifying(boolean isNotifyingMsg){
        this.notifying = isNotifyingMsg;
        // Returns the value just stored.
        return notifying;
    }
    
    public boolean hasActivities(){
        // True once at least one activity is registered.
        return activities.size() == 0 ? false : true;
    }

    /**
     * Set by the chat page while it is open; the notifier shows no notification then.
     */
    public void setChatPageOpen(boolean chatPageOpen){
        this.chatPageOpen = chatPageOpen;
    }

    public boolean isChatPageOpen(){
        return chatPageOpen;
    }

    /**
     * set the settings provider
     * @param provider
     */
    public void setSettingsProvider(EaseSettingsProvider provider){
        this.settingsProvider = provider;
    }
    
    /**
     * Null until setSettingsProvider is called. The shown code never installs
     * DefaultSettingsProvider by itself.
     */
    public EaseSettingsProvider getSettingsProvider(){
        return this.settingsProvider;
    }
    
    
    /**
     * settings for message notifications
     *
     */
    public interface EaseSettingsProvider{
        boolean isSpeakerEnabled();
        boolean isSoundEnabled(EMMessage message);
        boolean isVibrateEnabled(EMMessage message);
        boolean isNotifyEnabled(EMMessage message);
    }
    
    /**
     * Inner, non-static class, so it is built through an HxUI instance: HxUI.getInstance().new
     * DefaultSettingsProvider(). Every setting returns true.
     */
    public class DefaultSettingsProvider implements EaseSettingsProvider{

        @Override
        public boolean isSpeakerEnabled() {
            return true;
        }

        @Override
        public boolean isSoundEnabled(EMMessage message) {
            return true;
        }

        @Override
        public boolean isVibrateEnabled(EMMessage message) {
            return true;
        }

        @Override
        public boolean isNotifyEnabled(EMMessage message) {
            return true;
        }
    }
}
