/*
 * Holds everything SDK init needs: app id, key, channel, locale, debug and version-check flags,
 * screen orientation, free-form extra attributes and the lists of enabled third-party platforms
 * and trackers. It is filled either by the public constructor and setters, or by initFromXML,
 * which reads an asset file with a pull parser. Unknown RunConfig attributes land in the extra
 * map, which SyvimexPlatform.init reads for extraSDK. Elements nested under ThirdPlatform or
 * Tracker become list entries named after the element, but only when enabled="true". The getters
 * hand out the live map and lists, so callers' changes affect this config.
 */
package com.syvimex.engine;

import android.content.Context;

import com.syvimex.engine.thirdplatform.ThirdPlatformConfig;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.utils.Logger;
import com.syvimex.utils.NotProguard;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 该类保存着SDK初始化所需的数据。
 */
public final class SyvimexRunConfig implements NotProguard {
    private String appId;
    private String appKey;
    private String channelId;
    private boolean checkVersion;
    private Locale locale;
    private Context context;
    private boolean debug;
    private Map<String,String> extraAttrMap;
    private List<ThirdPlatformConfig> thirdPlatformList;
    private List<TrackerConfig> trackerList;

    public static final int SCREEN_ORIENTATION_AUTO = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;

    /**
     * Stays AUTO unless set, and any orientation string in XML other than LANDSCAPE or PORTRAIT
     * maps back to AUTO.
     */
    private int screenOrientation = SyvimexRunConfig.SCREEN_ORIENTATION_AUTO;

    /**
     * Used only by the XML loader, which fills the fields afterwards. Fields the file omits keep
     * their Java defaults: null ids, null locale, and false for both checkVersion and debug.
     */
    private SyvimexRunConfig(Context context) {
        this.context = context;
        this.thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
        this.trackerList = new ArrayList<TrackerConfig>();
        this.extraAttrMap = new HashMap<String, String>();
    }

    /**
     * 实例化该类。
     * 
     * @param context Android Context
     * @param appId Syvimex AppId
     * @param appKey Syvimex AppKey
     * @param channelId Channel ID
     */
    public SyvimexRunConfig(Context context, String appId, String appKey,
            String channelId) {
        // The collections are created here so that adding platforms, trackers and extras works at
        // once. checkVersion stays false until setCheckVersion is called.
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.thirdPlatformList = new ArrayList<ThirdPlatformConfig>();
        this.trackerList = new ArrayList<TrackerConfig>();
        this.extraAttrMap = new HashMap<String, String>();
        this.debug = false;
    }

    /**
     * 设置SDK是否开启Debug模式。
     * 
     * @param debug 是否开启Debug模式。
     */
    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 判断SDK是否开启Debug模式。
     * 
     * @return 若SDK开启了Debug模式，则返回true，否则返回false。
     */
    public final boolean isDebug() {
        return this.debug;
    }
    
    /**
     * 设置额外的属性
     * @param name 属性名称
     * @param value 属性值
     */
    public final void setExtraAttribute(String name,String value){
        // A repeated name overwrites the earlier value. The XML loader also fills this map with
        // every RunConfig attribute it does not recognise.
        this.extraAttrMap.put(name, value);
    }
    
    /**
     * 获取额外的属性
     * @param name 属性名称
     * 
     * @return 属性值
     */
    public final String getExtraAttribute(String name){
        // Returns null for a name that was never set, which SyvimexPlatform.init treats the same
        // as a blank extraSDK.
        return this.extraAttrMap.get(name);
    }
    
    /**
     * 获取额外属性
     * 
     * @return Map对象
     */
    public final Map<String,String> getExtraAttributeMap(){
        // Returns the backing map itself, not a copy, so entries put through it become attributes
        // of this config.
        return this.extraAttrMap;
    }

    /**
     * 添加第三方平台支持。
     * 
     * @param platformName 第三方平台名称。
     */
    public final void addThirdPlatformSupport(String platformName) {
        // The platform is added with a null parameter map, which reaches ThirdPlatformConfig
        // unchanged.
        this.addThirdPlatformSupport(platformName, null);
    }

    /**
     * 添加第三方平台支持。
     * 
     * @param platformName 第三方平台名称。
     * @param param 初始化该第三方平台的初始化参数。
     */
    public final void addThirdPlatformSupport(String platformName,
            Map<String, String> param) {
        // Entries are appended in call order with no duplicate check, so adding the same name
        // twice yields two entries.
        this.thirdPlatformList.add(new ThirdPlatformConfig(platformName,
                param));
    }

    /**
     * 获得添加的第三方平台支持的列表。
     * 
     * @return 第三方平台支持的列表。
     */
    public final List<ThirdPlatformConfig> getThirdPlatformList() {
        // Returns the live list; the XML loader adds to it as it meets enabled platform elements.
        return this.thirdPlatformList;
    }

    /**
     * 获得添加的统计平台的列表。
     * 
     * @return 统计平台的列表。
     */
    public final List<TrackerConfig> getTrackerList() {
        // The XML loader appends to this live list directly, since there is no addTracker method.
        return this.trackerList;
    }

    /**
     * 获得AppID
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * 获得AppKey
     */
    public final String getAppKey() {
        return appKey;
    }

    /**
     * 获得ChannelID
     */
    public final String getChannelId() {
        return channelId;
    }

    /**
     * 设置AppID
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置AppKey
     */
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 设置ChannelID
     */
    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    /**
     * 获得应用的初始化语言。
     * 
     * @return Locale对象
     */
    public final Locale getLocale() {
        return locale;
    }
    
    /**
     * 设置应用的初始化语言。
     * 
     * @param locale Locale对象
     */
    public final void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * 判断是否在启动时进行检查版本
     */
    public final boolean enableCheckVersion() {
        return checkVersion;
    }

    /**
     * 设置是否在启动时检查版本更新
     */
    public final void setCheckVersion(boolean checkVersion) {
        this.checkVersion = checkVersion;
    }
    
    /**
     * 获得Android Context对象
     */
    public final Context getContext(){
        return this.context;
    }
    
    /**
     * 获得屏幕方向，默认为AUTO，即由系统决定竖屏还是横屏，若该值为PORTRAIT或LANDSCAPE，则屏幕方向为竖屏或横屏。
     */
    public final int getScreenOrientation(){
        return this.screenOrientation;
    }
    
    /**
     * 设置屏幕方向，默认为AUTO，即由系统决定竖屏还是横屏，若该值为PORTRAIT或LANDSCAPE，则屏幕方向为竖屏或横屏。
     */
    public final void setScreenOrientation(int screenOrientation){
        this.screenOrientation = screenOrientation;
    }

    /**
     * 从XML中读取RunConfig。XML文件位于应用Assets目录下, 文件名为SevengaSDK.xml, 例如:
     * <p>
     * 
     * <pre>
     * {@code
     * <SyvimexSDK>
     * 	<RunConfig 
     * 		appId="你的AppID" 
     * 		appKey="你的AppKey"
     * 		channelId="你的Channel ID" 
     *		language="启动语言"
     *		checkVersion="true或false"
     *		debug="true或false,或者注释掉该属性"
     *		screenOrientation="AUTO或PORTRAIT或LANDSCAPE,或者注释掉该属性,默认为AUTO"
     *		extraAppId="附带的参数名称"
     *		extraAppKey="附带的参数名称" />
     *	<!-- 配置附加属性 --> 
     *	<ThirdPlatform>
     *		<第三方平台名称 enabled="true" key1="Value1" />
     *	</ThirdPlatform>
     *	<Tracker>
     *		<统计平台名称 enabled="true" key1="Value2" />
     *	</Tracker>
     * </SyvimexSDK>
     * }
     * </pre>
     * 
     * </p>
     */
    public static SyvimexRunConfig initFromXML(Context context) {
        // The default asset name used when no file name is given.
        return SyvimexRunConfig.initFromXML(context, "SyvimexSDK.xml");
    }

    /**
     * 从XML中读取RunConfig。XML文件位于应用Assets目录下, 文件名由configFileName指定, 例如:
     * <p>
     * 
     * <pre>
     * {@code
     * <SyvimexSDK>
     * 	<RunConfig 
     * 		appId="你的AppID" 
     * 		appKey="你的AppKey"
     * 		channelId="你的Channel ID" 
     *		language="启动语言"
     *		debug="true或false,或者注释掉该属性"
     *		extraAppId="附带的参数名称"
     *		extraAppKey="附带的参数名称" />
     *	<ThirdPlatform>
     *		<第三方平台名称 enabled="true" key1="Value1" />
     *	</ThirdPlatform>
     *	<Tracker>
     *		<统计平台名称 enabled="true" key1="Value2" />
     *	</Tracker>
     * </SyvimexSDK>
     * }
     * </pre>
     * 
     * </p>
     */
    public static SyvimexRunConfig initFromXML(Context context,
            String configFileName) {
        // Declared outside the try so that the finally block can close the stream whether parsing
        // succeeds or throws.
        InputStream inputStream = null;
        try {
            SyvimexRunConfig config = new SyvimexRunConfig(context);
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = factory.newPullParser();
            inputStream = context.getAssets().open(
                    configFileName);
            // The stream is always decoded as UTF-8, whatever the file's XML declaration says.
            parser.setInput(inputStream, "UTF-8");

            int eventType;
            // These flags record whether the parser is inside a ThirdPlatform or Tracker element.
            // They are set on its start tag and cleared on its end tag, so any other start tag
            // seen in between is taken as an entry of that section.
            boolean is3rdPlatform = false;
            boolean isTracker = false;

            eventType = parser.getEventType();
            // eventType is re-read at the top of each pass and next() is called at the bottom.
            // Once next() reaches END_DOCUMENT, the loop makes one more pass, handles it in the
            // END_DOCUMENT case, and then stops on the loop check.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.getEventType();
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Every attribute of RunConfig is examined. Later attributes with the same
                    // name overwrite earlier ones, and the element's position in the file does not
                    // matter.
                    if (parser.getName().equals("RunConfig")) {
                        int attCount = parser.getAttributeCount();
                        for (int i = 0; i < attCount; i++) {

                            String attName = parser.getAttributeName(i);
                            String attValue = parser.getAttributeValue(i);

                            if ("appId".equals(attName)) {
                                config.appId = attValue;
                            } else if ("appKey".equals(attName)) {
                                config.appKey = attValue;
                            } else if ("channelId".equals(attName)) {
                                config.channelId = attValue;
                            } else if ("language".equals(attName)) {
                                // The attribute is used as a language code only. For example,
                                // language="zh" gives a Locale with language zh and no country.
                                config.locale = new Locale(attValue);
                            } else if ("checkVersion".equals(attName)) {
                                // parseBoolean is true only for a case-insensitive "true", so
                                // "yes" or "1" leave version checking off.
                                config.checkVersion = Boolean
                                        .parseBoolean(attValue);
                            } else if ("debug".equals(attName)) {
                                config.debug = Boolean
                                        .parseBoolean(attValue);
                            } else if ("screenOrientation".equals(attName)){
                                if("LANDSCAPE".equalsIgnoreCase(attValue)){
                                    config.screenOrientation = SyvimexRunConfig.SCREEN_ORIENTATION_LANDSCAPE;
                                }else if("PORTRAIT".equalsIgnoreCase(attValue)){
                                    config.screenOrientation = SyvimexRunConfig.SCREEN_ORIENTATION_PORTRAIT;
                                }else{
                                    config.screenOrientation = SyvimexRunConfig.SCREEN_ORIENTATION_AUTO;
                                }
                            }else{
                                // Any unrecognised attribute is kept as an extra. For example,
                                // extraSDK="Foo" here makes SyvimexPlatform.init load the Foo
                                // proxy.
                                config.extraAttrMap.put(attName, attValue);
                            }
                        }
                    } else if ("ThirdPlatform".equals(parser
                            .getName())) {
                        // The section element itself adds nothing; it only switches the mode for
                        // the tags nested inside it.
                        is3rdPlatform = true;
                    } else if ("Tracker".equals(parser.getName())) {
                        isTracker = true;
                    } else {
                        // The element name becomes the platform name and its attributes, minus
                        // enabled, become its parameters. For example, <Foo enabled="true"
                        // key1="V"/> adds Foo with {key1=V}.
                        if (is3rdPlatform) {
                            Map<String, String> paramMap = new HashMap<String, String>();
                            boolean enable = false;
                            int attCount = parser.getAttributeCount();
                            for (int i = 0; i < attCount; i++) {

                                String attName = parser.getAttributeName(i);
                                String attValue = parser.getAttributeValue(i);

                                if ("enabled".equals(attName)) {
                                    enable = Boolean
                                            .parseBoolean(attValue);
                                } else {
                                    paramMap.put(attName, attValue);
                                }
                            }
                            // An entry without enabled, or with any value other than true, is
                            // dropped completely, parameters included.
                            if (enable) {
                                config.addThirdPlatformSupport(
                                        parser.getName(), paramMap);
                            }
                        }
                        // This is a separate if rather than an else, so a tag seen while both
                        // flags are set is added to both lists.
                        if (isTracker) {
                            Map<String, String> paramMap = new HashMap<String, String>();
                            boolean enable = false;
                            int attCount = parser.getAttributeCount();
                            for (int i = 0; i < attCount; i++) {

                                String attName = parser.getAttributeName(i);
                                String attValue = parser.getAttributeValue(i);

                                if ("enabled".equals(attName)) {
                                    enable = Boolean
                                            .parseBoolean(attValue);
                                } else {
                                    paramMap.put(attName, attValue);
                                }
                            }
                            if (enable) {
                                // The tracker name is taken from the element name while the parser
                                // still sits on its start tag, before next() moves on.
                                config.getTrackerList().add(
                                        new TrackerConfig(parser.getName(), paramMap));
                            }
                        }
                    }
                    break;
                // Ending a section only clears its own flag; other end tags leave both flags as
                // they are.
                case XmlPullParser.END_TAG:
                    if ("ThirdPlatform".equals(parser
                            .getName())) {
                        is3rdPlatform = false;
                    }
                    if ("Tracker".equals(parser.getName())) {
                        isTracker = false;
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                default:
                    break;
                }
                parser.next();
            }
            return config;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            throw new RuntimeException("Cannot init RunConfig from XML.");
        } finally {
            // The stream is null only when opening the asset failed. A failure while closing is
            // logged and does not replace the result or the exception already raised.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
        }
    }
}
