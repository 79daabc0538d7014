// Stand-in for the MobVista native ads, which can't be had here: load() reports that no ad came.
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {
    private NativeAdListener listener;

    public interface NativeAdListener {
        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoaded(List<Campaign> campaigns, int templateType);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);
    }

    /** Told of the ad's clicks and installs; the stand-in has none. */
    public interface TrackingListener {
    }

    public static class Template {
        final int id;
        final int count;

        public Template(int id, int count) {
            this.id = id;
            this.count = count;
        }
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unit_id", unitId);
        return map;
    }

    public static String getTemplateString(List<Template> templates) {
        StringBuilder sb = new StringBuilder();
        for (Template t : templates) {
            sb.append(sb.length() == 0 ? "" : ",").append(t.id).append(':').append(t.count);
        }
        return sb.toString();
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setTrackingListener(TrackingListener listener) {
    }

    public void load() {
        if (listener != null) {
            listener.onAdLoadError("no ad");
        }
    }

    public void registerView(View view, Campaign campaign) {
    }

    public void release() {
        listener = null;
    }
}
