/*
 * Holds the app's shared constants. The server base API comes from a system property, and the
 * endpoint URLs are built by appending paths to API. Helpers build per-id URLs, and there are
 * local directory suffixes, the bookcase database name and version, and cache key names. Every
 * field built from API or from getStorage is computed once, when the class is first initialized.
 * The property and the storage state must therefore be settled before the first access, and later
 * changes have no effect on those fields.
 */
package com.valletro.common.util.net;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valletro.common.util.SdCardUtils;

/**
 * 接口地址, 本地目录及缓存文件名
 * 服务器地址只取一处: 系统属性 "kxx.api", 默认 http://localhost:18080/
 */
public class KxxApiUtil {

    /**
     * Created lazily on the first getInstance call. The class has only static members, so the
     * instance carries no state.
     */
    private static KxxApiUtil instance;

    public static KxxApiUtil getInstance() {
        if (instance == null)
            instance = new KxxApiUtil();
        return instance;
    }

    /**
     * The system property is read once during class initialization, and the default is used when
     * it is absent.
     */
    public static final String API = System.getProperty("kxx.api", "http://localhost:18080/");

    public static final String TOKEN = "kxx-app-token";
    /**
     * This is the fallback that getAppVersion returns when the package lookup fails.
     */
    public static final String VERSION = "160715";
    /**
     * Connect timeout in milliseconds, applied by KxxRequestParams to every request.
     */
    public static final int TIME_OUT = 10000;
    public static final String DZkey = "dz-key-placeholder";
    public static final Long xm_clientId = 0L;
    public static final String xm_redirectUri = "https://account.xiaomi.com";

    /**
     * Reads versionName from the package manager. Any exception, such as the package not being
     * found, falls back to VERSION.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return VERSION;
        }
    }

    // 用户
    public static final String LOGIN_BY_SMS = API + "user/loginBySms";
    /**
     * One login endpoint for each sign-in method, all under the "user/" path.
     */
    public static final String LOGIN_BY_PWD = API + "user/loginByPwd";
    public static final String LOGIN_BY_QQ = API + "user/loginByQq";
    public static final String LOGIN_BY_WX = API + "user/loginByWx";
    public static final String LOGIN_BY_SN = API + "user/loginBySn";
    public static final String LOGIN_BY_XM = API + "user/loginByXm";
    public static final String USER_INFO_DETAIL = API + "user/info";
    public static final String USER_INFO_DYNAMIC = API + "user/dynamic";
    public static final String LOGOUT = API + "user/logout";
    public static final String UPDATE_USER_INFO = API + "user/update";
    public static final String UPDATE_USER_MOBILE = API + "user/updateMobile";
    public static final String UPDATE_USER_PORTRAIT = API + "user/updatePortrait";
    public static final String SAVEUSERINVITECODE = API + "user/inviteCode";
    public static final String SCHOOL_LIST = API + "school/list";

    // 首页
    public static final String TABS = API + "tabs";
    /**
     * Ends with a slash, so a path segment can be appended directly to form the full URL.
     */
    public static final String TABCONTENT = API + "tab/";
    public static final String APADVERT_LIST = API + "advert/list";
    /**
     * Like every other endpoint, this is built by plain concatenation, so API needs its trailing
     * slash for the path to be joined correctly.
     */
    public static final String ProgressClass = API + "progress/class";
    public static final String ProgressTask = API + "progress/task";
    public static final String Hot = API + "hot/list";
    public static final String ACTION_LIST = API + "action/list";

    // 书本
    public static final String BOOK_LIST = API + "book/list";
    public static final String BOOK_TAGS = API + "book/tags";
    public static final String BOOK_COLLECTION = API + "book/collect";
    public static final String BUERBOOKLIST = API + "book/mine";
    public static final String RECBOOK = API + "book/recommend";
    public static final String BOOK_COMPARE = API + "book/compare";
    public static final String BOOK_CANCEL = API + "book/cancel";

    /**
     * Per-id URLs are built at call time, and the id is inserted as is. For example, bookId "42"
     * gives API + "book/info/42".
     */
    public static String getBOOK_INFOUrl(String bookId) {
        return API + "book/info/" + bookId;
    }

    public static String getBOOK_CATALOG(String bookId) {
        return API + "book/catalog/" + bookId;
    }

    /**
     * Despite its name, the parameter goes into the "book/chapter/" path.
     */
    public static String getBOOK_CATALOG_Old(String catalogId) {
        return API + "book/chapter/" + catalogId;
    }

    // 在线阅读时文章中的图片
    public static final String BOOK_IMAGE_URL = API + "file/book/";

    /**
     * Gives the per-book address under "book/url/", as distinct from the book's info and catalog
     * URLs.
     */
    public static String getBOOK_URL(String bookId) {
        return API + "book/url/" + bookId;
    }

    /**
     * Topic and knowledge URLs for an article differ only in their path segment.
     */
    public static String getARTICLE_TOPIC(String articleId) {
        return API + "article/topic/" + articleId;
    }

    public static String getARTICLE_KNOWLEDGE(String articleId) {
        return API + "article/knowledge/" + articleId;
    }

    // 阅读
    public static final String ARTICEL_COLLECTION = API + "article/collect";
    public static final String ARTICEL_DES_COLLECTIONALL = API + "article/uncollectAll";
    public static final String ARTICEL_COLLECTION_LIST = API + "article/collectList";
    public static final String ErrorCorrection = API + "article/error";
    public static final String BOOKNOTE_LIST = API + "note/list";
    public static final String BOOKNOTE_SAVE = API + "note/save";

    /**
     * The three note helpers put noteId at the end of the detail, delete and update paths.
     */
    public static String get_BOOKNOTE_DETAIL(String noteId) {
        return API + "note/detail/" + noteId;
    }

    public static String get_BOOKNOTE_DELETE(String noteId) {
        return API + "note/delete/" + noteId;
    }

    public static String getBOOKNOTE_UPDATA(String noteId) {
        return API + "note/update/" + noteId;
    }

    // 音频
    public static final String AUDIO_LIST = API + "audio/list";
    public static final String MYAUDIOCLECTION = API + "audio/myCollect";
    /**
     * AUDIO_INFO and AUDIOPLAY end with a slash so that a segment can follow directly.
     */
    public static final String AUDIO_INFO = API + "audio/info/";
    public static final String AUDIOPLAY = API + "audio/";
    public static final String AUDIOCLECTION = API + "audio/collect";
    public static final String AUDIOPRAISE = API + "audio/praise";
    /**
     * Comment list and comment submission endpoints sit under "comment/" and are not
     * audio-specific paths.
     */
    public static final String AUDIOCOMMENT_LIST = API + "comment/list";
    public static final String REPLYCOMMENT_LIST = API + "comment/replyList";
    public static final String AUDIOCOMMITCOMMENT = API + "comment/add";
    public static final String REPLYCOMMITCOMMENT = API + "comment/reply";

    // 搜索
    public static final String SEARCH_BOOK = API + "search/book";
    public static final String SEARCH_TOPIC = API + "search/topic";
    public static final String SEARCH_KNOWLEDGE = API + "search/knowledge";

    // 我的
    public static final String TaskList = API + "task/list";
    public static final String GetTaskReward = API + "task/reward";
    public static final String Sign = API + "sign/do";
    public static final String SignStatu = API + "sign/status";
    public static final String PROMOTION_CENSUS = API + "promotion/census";
    public static final String PROMOTION_LIST = API + "promotion/list";
    public static final String RedeemRedeemCode = API + "redeem/code";
    public static final String FEEDBACK = API + "feedback/add";
    public static final String FEEDBACK_OL = API + "feedback/online";
    public static final String SYSTEMMESSAGE = API + "message/system";
    /**
     * The update check target is an XML file, not a JSON endpoint.
     */
    public static final String CHECK_UPDATA = API + "update/version.xml";

    /**
     * Builds the read-book task URL with bookId appended as is.
     */
    public static String taskREAD_READBOOK(String bookId) {
        return API + "task/readBook/" + bookId;
    }

    // 视频课程
    public static final String ClassList = API + "course/list";
    public static final String ClassDetail = API + "course/info/";
    /**
     * ClassCateLog, ClassCommendList and VideoPlayInfo are the same string, so they can't be told
     * apart by value.
     */
    public static final String ClassCateLog = API + "course/";
    public static final String ClassCommendList = API + "course/";
    public static final String VideoPlayInfo = API + "course/";
    public static final String ClassSpecialInfo = API + "special/info/";
    public static final String SpecialList = API + "special/list";
    public static final String TeacherInfo = API + "teacher/info/";
    public static final String Clection = API + "course/collect";
    public static final String MyClass = API + "course/mine";
    public static final String MyClection = API + "course/myCollect";
    public static final String MyOrders = API + "order/list";
    public static final String GetClassOrder = API + "order/course";
    public static final String GetSpecialOrder = API + "order/special";
    public static final String GetBookOrder = API + "order/book";

    // 网页
    public static final String AboutUrl = API + "page/about.html";
    public static final String ProtocolUrl = API + "page/protocol.html";
    public static final String QunUrl = API + "page/qun.html";
    public static final String Invatation_Rule_Url = API + "page/invitation_rule.html";
    public static final String ShareUrl = API + "page/share.html";

    /**
     * The account is appended as is to the query string. For example, "abc" gives API +
     * "page/invitation.html?account=abc".
     */
    public static String getInvatationUrl(String userAccount) {
        return API + "page/invitation.html?account=" + userAccount;
    }

    // 本地目录, 接在 SdCardUtils.getStorage() 之后
    public static final String UPDATA_PATH = "/kxx/update";
    public static final String PORTRAIT_PATH = "/kxx/portrait";
    public static final String CACHE_PATH_READONLINE = "/kxx/cache/readonline";
    /**
     * The trailing slash lets a book id follow directly, as in SdCardUtils.delFolderBook.
     */
    public static final String BOOK_DOWNLOAD_PATH = "/kxx/book/";
    // 旧版本的下载目录, 启动时改名为 BOOK_IMAGE_PATH
    public static final String BOOK_DOWNLOAD_PATH_old = "/KXX/book_download/";
    public static final String BOOK_IMAGE_PATH = "/kxx/.bookimage/";
    public static final String ARTCLE_DOWNLOAD_PATH = "/kxx/article/";
    /**
     * This and FILE_SAVEPATH call getStorage once, when the class initializes. Helpers such as
     * getBookImagePath read the storage root on each call, so if the root changes the two kinds of
     * path can point to different places.
     */
    public static final String CACHE_PATH_READONLINE_ROOTPATH_NOHEAD = SdCardUtils.getStorage() + CACHE_PATH_READONLINE;
    /**
     * Ends with a slash, so ScreenShot appends the file name directly.
     */
    public static final String FILE_SAVEPATH = SdCardUtils.getStorage() + "/kxx/file/";

    public static String getBookImagePath(String bookId) {
        return "file://" + SdCardUtils.getStorage() + BOOK_IMAGE_PATH + bookId + ".jpg";
    }

    public static final String BOOK_CASE_DB_NAME = "kxx_bookcase.db";
    public static final int DB_VERSION = 4;

    // 缓存文件名
    public static final String CACHE_ADVERT_HOME = "cache_advert_home";
    public static final String CACHE_ADVERT_BOOK = "cache_advert_book";
    public static final String CACHE_ADVERT_VIDEO = "cache_advert_video";
    public static final String CACHE_ADVERT_AUDIO = "cache_advert_audio";
    public static final String CACHE_ADVERT_ACTIVITY = "cache_advert_activity";
    public static final String CACHE_AUDIO_LIST = "cache_audio_list";
    public static final String CACHE_CLASS_PROGRESS = "cache_class_progress";
    public static final String CACHE_TASK_PROGRESS = "cache_task_progress";
    public static final String CACHE_RESOURSECENTER_MODE_SUBJECTS = "cache_resoursecenter_mode_subjects";

    /**
     * For example, section "2" and tab "5" give "cache_class_maintabcontent_2_5". The two helpers
     * differ only in their prefix, so the main-tab cache keys and the tab cache keys never
     * collide.
     */
    public static String get_CACHE_CLASS_MAINTABCONTENT(String section, String tabId) {
        return "cache_class_maintabcontent_" + section + "_" + tabId;
    }

    public static String get_CACHE_CLASS_TABCONTENT(String section, String tabId) {
        return "cache_class_tabcontent_" + section + "_" + tabId;
    }

}
