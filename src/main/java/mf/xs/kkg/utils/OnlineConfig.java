/*
 * Fetches a remote JSON configuration on each loadRemoteConfig call and turns it into ad and
 * feature switches the app reads later. The body is decoded by ResponseDecoder, then its data
 * object is split: integer switches, ad ids and keys go into PreferenceHelper so they survive
 * restarts, while alert text, channel lists, the channel-to-version map and weight lists live only
 * in memory on this singleton. Most ad getters need a stored flag equal to 1, the APP_OPEN_DAY_OK
 * flag and a fixed market channel whose versions include 1.1. Getters on in-memory fields see
 * their initial values until a response has been parsed.
 */
package mf.xs.kkg.utils;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConfig {

    private final String tag = "OnlineParameterRequest";
    private static volatile OnlineConfig instance;
    private HttpManager httpManager;
    private PreferenceHelper prefs;
    /**
     * These static fields start as empty strings, and the arrays below as null, until a response
     * is parsed; they are not persisted, so each process start begins from these values.
     */
    private static String alertText = "";
    private static String alertChannelText = "";
    private static String channelVersion = "";
    private static String guideSetting = "";
    private static String reviewSwitch = "";
    private static String reviewChannelText = "";
    private static String[] alertChannels;
    private static String[] alertChannelList;
    private static String[] reviewChannels;

    /**
     * Maps each channel name from the ad-channel array to its version text, which may list several
     * versions separated by |; entries are only added or replaced.
     */
    private static Map<String, String> channelVersions = new HashMap<>();
    /**
     * One weight list per ad slot, read by pickWeightedIndex; each parse appends the response's
     * weights after any already present.
     */
    private List<Integer> screenWeights;
    private List<Integer> bookCoverWeights;
    private List<Integer> bookFlowWeights;
    private List<Integer> bookBannerWeights;
    private List<Integer> readBottomWeights;
    private List<Integer> readPageWeights;
    private String cachedTag;

    private OnlineConfig() {
        screenWeights = new ArrayList<Integer>();
        bookCoverWeights = new ArrayList<Integer>();
        bookFlowWeights = new ArrayList<Integer>();
        bookBannerWeights = new ArrayList<Integer>();
        readBottomWeights = new ArrayList<Integer>();
        readPageWeights = new ArrayList<Integer>();
        // Both dependencies are singletons fetched once here; PreferenceHelper reads App's
        // context, so that context must exist before getInstance is first called.
        httpManager = HttpManager.getInstance();
        prefs = PreferenceHelper.getInstance();
    }

    /**
     * Same double-checked locking as HttpManager: the volatile field and the inner null check keep
     * one instance even when two threads race.
     */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Only enqueues the GET; parsing runs later on OkHttp's callback thread, so the fields below
     * change off the main thread and are not yet set when this method returns.
     */
    public void loadRemoteConfig() {
        String url = "http://api.config.example/zsjh/granddream/mf.xs.kkg";
        httpManager.enqueueGet(url, new Callback() {
            // A failed request leaves every stored preference and every field as it was.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string; ResponseDecoder turns it into JSON text whose
                // data object holds every setting.
                String rawData = response.body().string();
                String jsonData;
                try {
                    jsonData = ResponseDecoder.decode(rawData);
                    JSONArray jArray = null;
                    // getJSONObject throws when data is missing. The nested sections below are
                    // JSON text stored as strings and re-parsed with new
                    // JSONObject(optString(...)), so a missing section gives an empty string that
                    // throws; the catch then ends parsing with every earlier step already applied.
                    JSONObject jsonObject = new JSONObject(jsonData).getJSONObject("data");
                    String channel;
                    JSONObject json;
                    Log.d("1111", " data:" + jsonData);
                    // 导量设置
                    guideSetting = jsonObject.optString("导量设置").trim();
                    //广告设置
                    json = new JSONObject(jsonObject.optString("广告设置"));
                    // optInt gives 0 for any absent flag, and every getter that reads these flags
                    // treats anything but 1 as off.
                    prefs.putInt("AdType", json.optInt("adType"));
                    prefs.putInt("SplashAD", json.optInt("splashAd"));
                    prefs.putInt("bookstoreAD", json.optInt("kbookstore"));
                    prefs.putInt("bookListAD", json.optInt("kbookList"));
                    prefs.putInt("bookdetailAD", json.optInt("kbookdetail"));
                    prefs.putInt("bookShelfAD", json.optInt("kbookshelf"));
                    prefs.putInt("bookbannerAD", json.optInt("kbookbanner"));
                    prefs.putInt("readBottomAD", json.optInt("readbottom"));
                    prefs.putInt("readPageAD", json.optInt("readpage"));
                    prefs.putInt("rankBookListAD", json.optInt("krankbooklist"));

                    // 弹窗广告
                    prefs.putString("ALERT", jsonObject.optString("弹窗开").trim());
                    // The alert text is persisted first and read back, so alertText equals the
                    // trimmed value just stored.
                    alertText = prefs.getString("ALERT");
                    alertChannelText = jsonObject.optString("开启弹窗渠道").trim();
                    // Splits on a literal |; an empty text yields a one-element array holding an
                    // empty string, not an empty array.
                    alertChannels = alertText.split("\\|");
                    alertChannelList = alertChannelText.split("\\|");
                    //任阅审核
                    reviewSwitch = jsonObject.optString("开启任阅审核").trim();
                    reviewChannelText = jsonObject.optString("任阅审核渠道").trim();
                    reviewChannels = reviewChannelText.split("\\|");
                    // 广告渠道
                    jArray = new JSONArray(jsonObject.optString("广告渠道"));
                    // A channel listed twice keeps its last version, and channelVersion ends
                    // holding the version of the last element.
                    for (int i = 0; i < jArray.length(); i++) {
                        json = jArray.optJSONObject(i);
                        channel = json.optString("channel").trim();
                        channelVersion = json.optString("version").trim();
                        channelVersions.put(channel, channelVersion);
                    }

                    // These two values come from the top level of data, unlike the ad flags above,
                    // and are stored with optInt defaulting to 0.
                    prefs.putInt("Reward_Video", jsonObject.optInt("开始阅读"));
                    prefs.putInt("AD_OPEN_DATE", jsonObject.optInt("广告天数"));

                    // 广点通配置V1.1
                    json = new JSONObject(jsonObject.optString("广点通配置V1.1"));
                    prefs.putString("GDT_ID", json.optString("ID"));
                    // optJSONObject returns null when KEY is absent, which makes the next line
                    // throw and skips the allocation section.
                    json = json.optJSONObject("KEY");
                    prefs.putString("GDT_SPLASH_KEY", json.optString("screen").trim());
                    prefs.putString("GDT_BOOKCOVER_KEY", json.optString("bookcover").trim());
                    prefs.putString("GDT_BOOKFLOW_KEY", json.optString("bookflow").trim());
                    prefs.putString("GDT_READBOTTOM_KEY", json.optString("readerbottom").trim());
                    prefs.putString("GDT_READBANNER_KEY", json.optString("banner").trim());
                    prefs.putString("GDT_READPAGE_KEY", json.optString("readpage").trim());


                    // 广告调配
                    Log.d("1111", "广告调配");
                    json = new JSONObject(jsonObject.optString("广告调配"));
                    // Slots are read in this order; optJSONArray returns null for a missing slot,
                    // so length() throws and the later slots stay unfilled.
                    jArray = json.optJSONArray("screen");
                    for (int i = 0; i < jArray.length(); i++) {
                        screenWeights.add(jArray.optInt(i));
                    }
                    jArray = json.optJSONArray("bookcover");
                    for (int i = 0; i < jArray.length(); i++) {
                        bookCoverWeights.add(jArray.optInt(i));
                    }
                    jArray = json.optJSONArray("bookflow");
                    for (int i = 0; i < jArray.length(); i++) {
                        bookFlowWeights.add(jArray.optInt(i));
                    }
                    jArray = json.optJSONArray("bookbanner");
                    for (int i = 0; i < jArray.length(); i++) {
                        bookBannerWeights.add(jArray.optInt(i));
                    }
                    jArray = json.optJSONArray("readpage");
                    for (int i = 0; i < jArray.length(); i++) {
                        readPageWeights.add(jArray.optInt(i));
                    }
                    jArray = json.optJSONArray("readbottom");
                    for (int i = 0; i < jArray.length(); i++) {
                        readBottomWeights.add(jArray.optInt(i));
                    }
                    Log.d("1111", "bottom data:" + jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public int getSosTimes() {
        // loadRemoteConfig never writes this key, so 3 is returned until another writer stores it.
        return prefs.getInt("SOS", 3);
    }

    public int getBackstageOpen() {
        return prefs.getInt("Backstage_open", 0);
    }

    public int getBackstageUseTime() {
        return prefs.getInt("Backstage_usentime", 0);
    }

    public int getAdOpenDate() {
        // loadRemoteConfig stores this from the top-level data object; before any store, 3 is
        // returned.
        return prefs.getInt("AD_OPEN_DATE", 3);
    }

    /**
     * 小米渠道版本有1.1，开启广告
     */
    private boolean hasXiaoMiChannelVersion() {
        // Finds the fixed market channel, splits its versions on | and reports whether any entry
        // is exactly 1.1: 1.0|1.1 gives true, 1.10 gives false. The loop stops after that channel,
        // and an empty map gives false.
        boolean hasVersion = false;
        for (Map.Entry<String, String> entry : channelVersions.entrySet()) {
            if ("XiaoMiMarket".equals(entry.getKey()))
            {
                String[] versions = entry.getValue().split("\\|");
                if (versions.length > 0) {
                    for (int i = 0; i < versions.length; i++) {
                        if ("1.1".equals(versions[i])) {
                            hasVersion = true;
                        }
                    }
                    break;
                }
            }
        }
        return hasVersion;
    }

    /**
     * True only when the review switch is exactly 1 and the review channel list contains the fixed
     * market channel; before a parse reviewChannels is null and the result is false.
     */
    public boolean isReviewXiaoMi() {
        boolean hasReview = false;
        if ("1".equals(reviewSwitch) && null != reviewChannels && reviewChannels.length > 0) {
            for (int i = 0; i < reviewChannels.length; i++) {
                if ("XiaoMiMarket".equals(reviewChannels[i])) {
                    hasReview = true;
                    break;
                }
            }
        }
        return hasReview;
    }


    /**
     * Draws an integer from 0 to 9 and treats the weights as consecutive ranges: with [3, 7],
     * draws 0-2 map to 0 and 3-9 to 1, so a draw of 5 returns 1. When no range covers the draw, as
     * with an empty list or weights summing to less than the draw, index 0 is returned.
     */
    private int pickWeightedIndex(List<Integer> weights) {
        int value = (int) (Math.random() * 10);
        int start = 0;
        int index = 0;
        for (int i = 0; i < weights.size(); i++) {
            int weight = weights.get(i);
            if (value >= start && value < start + weight) {
                index = i;
                break;
            }
            start += weight;
        }
        return index;
    }

    /**
     * Each picker passes its own slot's list; before a parse every list is empty, so each picker
     * returns 0.
     */
    public int pickScreenIndex() {
        return pickWeightedIndex(screenWeights);
    }

    public int pickBookCoverIndex() {
        return pickWeightedIndex(bookCoverWeights);
    }

    public int pickBookFlowIndex() {
        return pickWeightedIndex(bookFlowWeights);
    }

    public int pickBannerIndex() {
        return pickWeightedIndex(bookBannerWeights);
    }

    public int pickReadBottomIndex() {
        return pickWeightedIndex(readBottomWeights);
    }

    public int pickReadPageIndex() {
        return pickWeightedIndex(readPageWeights);
    }

    public boolean isRewardVideoOpen() {
        // && binds tighter than ?:, so the channel-version check runs only when the open-day flag
        // is set and Reward_Video is 1; otherwise the result is false.
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("Reward_Video", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isGuideSwitchOn() {
        Boolean isOpen = false;
        // The guide setting must be exactly 1 after trimming; it starts empty, so this is false
        // until a parse.
        if (guideSetting.equals("1")) {
            isOpen = hasXiaoMiChannelVersion();
        }
        return isOpen;
    }



    public int getAdType() {
        int type = 0;
        // Only 1 and 2 pass through; any other stored value, e.g. 5, becomes 0.
        type = prefs.getInt("AdType", 0) == 1 ? 1 : (prefs.getInt("AdType", 0) == 2 ? 2 : 0);
        return type;
    }

    public Boolean isSplashAdEnabled() {
        Log.d("1111", "spUtils.getInt(\"SplashAD\",0)" + prefs.getInt("SplashAD", 0));
        Boolean isOpen = false;
        // Same three-part rule as the reward-video check: open-day flag, SplashAD equal to 1, then
        // the channel-version check.
        isOpen = prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("SplashAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
        return isOpen;
    }

    public Boolean isBookShelfAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("bookShelfAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isBookBannerAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("bookbannerAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isReadBottomAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("readBottomAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isReadPageAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("readPageAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isReadBannerAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("readbannerAd", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isBookStoreAdEnabled() {
        // Unlike its neighbours, this check ignores the open-day flag and the channel version;
        // only the stored flag matters.
        return (prefs.getInt("bookstoreAD", 0) == 1)?true:false;
    }

    public Boolean isBookListAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("bookListAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }

    public Boolean isRankBookListAdEnabled() {
        return prefs.getBoolean("APP_OPEN_DAY_OK", false) && prefs.getInt("rankBookListAD", 0) == 1 ? hasXiaoMiChannelVersion() : false;
    }


    public Boolean isBookDetailAdEnabled() {
        Boolean isOpen = false;
        // Needs the detail flag at 1 and the fixed market channel in the alert channel list,
        // instead of the version check the other getters use.
        if (prefs.getInt("bookdetailAD", 0) == 1) {
            boolean hasChannel = false;

            if (null != alertChannelList && alertChannelList.length > 0) {
                for (int i = 0; i < alertChannelList.length; i++) {
                    if ("XiaoMiMarket".equals(alertChannelList[i])) {
                        hasChannel = true;
                        break;
                    }
                }
            }
            isOpen = hasChannel ? true : false;
        }
        return isOpen;
    }


    public Boolean isShareButtonEnabled() {
        return (prefs.getInt("ShareBtn", 0) == 1)?true:false;
    }


    public boolean isAlertEnabled() {
        boolean ok = false;
        // Non-empty alert text alone is not enough; the channel-version check must also pass.
        if (null != alertText && !"".equals(alertText)) {
            ok = hasXiaoMiChannelVersion();
        }
        return ok;
    }

    public boolean hasAlertConfig() {
        // Expects exactly three |-separated parts, e.g. a|b|c; before a parse alertText is empty,
        // so the first test short-circuits and the null array is never read.
        return !"".equals(alertText) && alertChannels.length == 3;
    }

    public String getAlertText() {
        // Reads the persisted value rather than alertText, so it works across restarts, and maps
        // the empty default to null.
        return "".equals(prefs.getString("ALERT")) ? null : prefs.getString("ALERT");
    }

    public String getFirstAlertChannel() {
        // Call only after a parse has set alertChannels; split yields at least one element, so
        // index 0 exists then.
        return alertChannels[0];
    }


    public String getGdtId() {
        // These keys are saved from the ad-network section during loadRemoteConfig; getString
        // returns an empty string until then.
        return prefs.getString("GDT_ID");
    }

    public String getGdtSplashKey() {
        return prefs.getString("GDT_SPLASH_KEY");
    }

    public String getGdtBookCoverKey() {
        return prefs.getString("GDT_BOOKCOVER_KEY");
    }

    public String getGdtBookFlowKey() {
        return prefs.getString("GDT_BOOKFLOW_KEY");
    }

    public String getGdtReadBottomKey() {
        return prefs.getString("GDT_READBOTTOM_KEY");
    }

    public String getGdtReadPageKey() {
        return prefs.getString("GDT_READPAGE_KEY");
    }

    public String getGdtReadBannerKey() {
        return prefs.getString("GDT_READBANNER_KEY");
    }

}
