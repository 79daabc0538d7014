/*
 * Acts on a selected search result according to its type. Type 0 opens a web search, 1 a Wikipedia
 * search in the UI language, 2 a contact, 3 an app, 4 a message conversation, 5 an audio file and
 * 6 a recommended app download. An app result either clears its info flag, is located on the home
 * pages, in the dock or inside a folder through chains of posted tasks, or is launched. Types 0 to
 * 5 end with an analytics event naming what was opened; unknown types return without one.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.lorbedex.launcher.common.stats.StatsCollector;
import com.lorbedex.launcher.common.util.StringUtils;
import com.lorbedex.launcher.plus.launcher.config.BuildFlags;
import com.lorbedex.launcher.recommend.App;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @Description: 搜索结果选择事件
 */
final class SearchResultSelectListener implements AdapterView.OnItemSelectedListener {
    SearchResultSelectListener(Home pHome) {
        home = pHome;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String openedEvent;
        HashMap<String, String> events = new HashMap();
        SearchList.SearchItem searchItem = this.home.searchList.getItem(position);
        switch (searchItem.type) {
            case 0:
                try {
                    // The query is URL-encoded as UTF-8. Any failure while building or starting
                    // the intent is swallowed, and the event is still logged.
                    String pInputCoded = URLEncoder.encode(searchItem.data.toString(), "utf8");
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://m.v9.com/web?from=onelauncher&q=" + pInputCoded));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    this.home.startActivity(intent);
                } catch (Throwable e) {

                }
                openedEvent = "val_open_web";
                break;
            case 1:
                try {
                    String pSearchLang = this.home.getResources().getConfiguration().locale.getLanguage();
                    // Hebrew and Indonesian may come as their legacy codes iw and in.
                    pSearchLang = "iw".equals(pSearchLang) ? "he" : "in".equals(pSearchLang) ? "id" : pSearchLang;
                    // A code is kept only if code plus '|' occurs in the list, e.g. 'fr' finds
                    // 'fr|'; a code that is not found, such as 'th', falls back to 'en'.
                    if (!"ar|bg|ca|cs|da|de|en|es|eo|eu|fa|fr|ko|hi|id|it|he|lt|hu|ms|nl|ja|no|pl|pt|kk|ro|ru|sk|sl|sr|fi|sv|tr|uk|vi|vo|war|zh|".contains(pSearchLang + "|")) {
                        pSearchLang = "en";
                    }
                    String pInputCoded = URLEncoder.encode(searchItem.data.toString(), "utf8");
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://" + pSearchLang + ".wikipedia.org/wiki/Special:Search?search=" + pInputCoded));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    this.home.startActivity(intent);
                } catch (Throwable e) {
                }
                openedEvent = "val_open_wiki";
                break;
            case 2:
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, searchItem.data.toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                this.home.startActivity(intent);
                openedEvent = "val_open_contacts";
                break;
            case 3:
                // A result in info mode only has its info and locate flags reset here; nothing is
                // opened.
                if (searchItem.showInfo) {
                    openedEvent = "val_info_app";
                    searchItem.showInfo = false;
                    searchItem.locate = false;
                } else if (searchItem.locate) {
                    // isLocating is cleared again at the end of this branch, before any task
                    // posted here runs.
                    Home.hasLocated = true;
                    Home.isLocating = true;
                    if (this.home.searchLayout.opened) {
                        this.home.searchPager.scrollToPosition(0);
                    }

                    AppDatabase.AppLocation info = this.home.appDatabase.findLocation((AppItem)searchItem.data);
                    if (info != null) {
                        // A negative folderId means the app is in no folder. Positions from
                        // cellsPerPage upward are located on a home page, and lower ones in the
                        // dock.
                        if (info.folderId < 0) {
                            if (info.position >= CellBounds.cellsPerPage) {
                                new Handler().postDelayed(new LocateAppPageTask(this, info, searchItem), 200L);
                            } else {
                                DockBar pDockBar = this.home.dock;
                                AppItem pAppInfo = (AppItem)searchItem.data;
                                // The dock enters locating mode and the app gets an IconBinder
                                // over the dock bounds as its last animation; ShowDockTask ends
                                // locating mode 500 ms later.
                                pDockBar.locating = true;
                                if (pAppInfo != null) {
                                    pAppInfo.lastAnimation = new IconBinder(pDockBar.bounds, pAppInfo);
                                }
                                pDockBar.invalidateIcons();
                                new Handler().postDelayed(new ShowDockTask(this), 500L);
                            }
                        } else {
                            // For an app in a folder, the folder's position decides the path. A
                            // folder below cellsPerPage is opened at once and LocateAppDockTask
                            // follows after 500 ms. Otherwise the page is scrolled to first. A
                            // negative folder position does nothing.
                            int i = this.home.appDatabase.getFolderPosition(info.folderId);
                            if (i >= 0) {
                                if (i < CellBounds.cellsPerPage) {
                                    this.home.springBoard.openFolder(i, true);
                                    new Handler().postDelayed(new LocateAppDockTask(this, info, searchItem), 500L);
                                } else {
                                    new Handler().postDelayed(new ScrollToPageAndLocateTask(this, i, info, searchItem), 200L);
                                }
                            }
                        }
                    }

                    Home.isLocating = false;
                    openedEvent = "val_location_app";
                    searchItem.locate = false;
                } else {
                    this.home.springBoard.launch((AppItem)searchItem.data, -1, false, true);
                    openedEvent = "val_open_app";
                }
                break;
            case 4:
                Intent conversationIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("content://mms-sms/conversations/" + searchItem.data.toString()));
                conversationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                this.home.startActivity(conversationIntent);
                openedEvent = "val_open_message";
                break;
            case 5:
                Uri uri = Uri.parse("file://" + searchItem.data);
                // This reuses the intent variable declared in case 2, which Java keeps in scope
                // for the whole switch; it is assigned fresh here.
                intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "audio/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                this.home.startActivity(intent);

                openedEvent = "val_open_music";
                break;
            case 6:
                // Downloads open only when this build flag is set. They log their own events, and
                // the empty openedEvent skips the shared event.
                if (BuildFlags.isOneIosPrefix) {
                    Uri pUri = Uri.parse(searchItem.downloadUrl);
                    Intent pIntent = new Intent("android.intent.action.VIEW", pUri);
                    this.home.startActivity(pIntent);
                    MobclickAgent.onEvent(this.home, "recommend_start_download_from_search");
                    App app = (App)searchItem.data;
                    // data is cast to App here, and the click is recorded with its package name
                    // and the search source.
                    StatsCollector.getInstance().recordClick(app.getPackagename(), StatsCollector.FROM_SEARCH);
                }
                openedEvent = "";
                break;
            default:
                return;
        }
        // Only a non-empty event name is reported, under the key key_type_opened.
        if (!StringUtils.isEmpty(openedEvent)) {
            events.put("key_type_opened", openedEvent);
            MobclickAgent.onEvent(this.home, "open_from_search", events);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    final Home home;
}
