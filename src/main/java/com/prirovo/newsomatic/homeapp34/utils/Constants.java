/*
 * Shared constant values grouped by use: feature names, two XHTML page templates, saved-article
 * keys, Bundle argument keys, broadcast action names, a crash-analytics switch and grade codes.
 * Interface fields are implicitly public static final. These compile-time constants are copied
 * into each class that reads them, so changing a value means rebuilding those classes too. Readers
 * and writers must use the same constant, because a string mismatch fails silently.
 */
package com.prirovo.newsomatic.homeapp34.utils;

/**
 * This interfaces holds constants that are used in other classes of the application.
 */
public interface Constants {

    /**
     * Feature names in CamelCase. Every value in this block is distinct, including DisplayDrawing
     * and DisplayDrawings, so no two keys can be confused.
     */
    String DISPLAY_EDITION_KEY = "DisplayEdition";
    String ANSWER_QUESTIONS_KEY = "AnswerQuestions";
    String DISPLAY_ARTICLE_KEY = "DisplayArticle";
    String DISPLAY_QUESTIONS_KEY = "DisplayQuestions";
    String DISPLAY_HIGHLIGHT_HINT_KEY = "DisplayHighlightHint";
    String DISPLAY_POLL_KEY = "DisplayPoll";
    String PLAY_READ_TO_ME_KEY = "PlayReadToMe";
    String SELECT_LANGUAGE_KEY = "SelectLanguage";
    String DISPLAY_ARTICLE_RATING_KEY = "DisplayArticleRating";
    String DISPLAY_AUTHOR_KEY = "DisplayAuthor";
    String DISPLAY_DRAWING_KEY = "DisplayDrawing";
    String DISPLAY_DRAWINGS_KEY = "DisplayDrawings";
    String DISPLAY_PICTURE_OF_THE_DAY_KEY = "DisplayPictureOfTheDay";
    String DISPLAY_GAMES_KEY = "DisplayGames";
    String DISPLAY_MYSTERY_WORD_KEY = "DisplayMysteryword";
    String GET_NEXT_WORD_KEY = "GetNextWord";
    String DISPLAY_PUZZLE_KEY = "DisplayPuzzle";
    String GET_NEXT_PUZZLE_KEY = "GetNextPuzzle";
    String DISPLAY_ON_THIS_DATE_KEY = "DisplayOnThisDate";
    String DISPLAY_ACT_FACT_KEY = "DisplayActFact";
    String DISPLAY_NEWSBITES_KEY = "DisplayNewsbites";
    String DISPLAY_UPSET_BY_THE_NEWS_KEY = "DisplayUpsetByTheNews";
    String DISPLAY_MAP_KEY = "DisplayMap";
    String SAVE_ARTICLE_KEY = "SaveArticle";
    String DISPLAY_ASK_RUSS_KEY = "DisplayAskRuss";
    String USE_HIGHLIGHT_KEY = "UseHighlighting";
    String DISPLAY_VIDEO_KEY = "DisplayVideo";
    String DISPLAY_SLIDESHOW_KEY = "DisplaySlideshow";
    String DISPLAY_HOW_TO_USE_KEY = "DisplayHowToUse";
    String DISPLAY_NEWSROOM_KEY = "DisplayNewsroom";
    String DISPLAY_INFO_KEY = "DisplayInfo";
    String DISPLAY_SETTINGS_KEY = "DisplaySettings";
    String DISPLAY_MESSAGE_BOARD_KEY = "DisplayMessageBoard";
    String DISPLAY_SAVED_ARTICLES_KEY = "DisplaySavedArticles";
    String DISPLAY_PRINT_INFORMATIONS_KEY = "DisplayPrintInformations";
    String DISPLAY_CAPTION_KEY = "DisplayCaption";
    String DISPLAY_CITATION_KEY = "DisplayCitation";
    String DISPLAY_PARENTS_INFO_KEY = "DisplayParentsInfo";
    String DISPLAY_USERS_KEY = "DisplayUsers";
    String DISPLAY_USER_INFO_KEY = "DisplayUserInfo";

    String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    /**
     * Despite the name, this is a complete XHTML page, not a URL. It has styles for 18pt Helvetica
     * text, a dark full-screen overlay and four hidden fixed boxes, word1 to word4. Its body holds
     * the literal words Heading, Subtitle, ImageURL, DetailDescriptionText and Citation in the
     * title, subtitle, image source, body text and citation spots. The stylesheet links are
     * relative, so they resolve against whatever base URL the page is loaded with.
     */
    String PRINT_URL = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html><head><title>News-O-Matic</title><link type=\"text/css\" rel=\"stylesheet\" href=\"9781581105186.css\"/><link rel=\"stylesheet\" type=\"application/vnd.adobe-page-template+xml\" href=\"page-template.xpgt\"/><style type = \"text/css\">p{font-size:20px;margin:-15px 0 10px 0;}body {overflow: hidden;width: 98%;overflow: none;background-color:transparent;}#bloc { width: 100%;    height:auto;   margin: 0px 0px 0px 0px;   overflow:none;}.textearticle {font-family:\"Helvetica\"; font-size:18pt;  font-weight:normal; color:#0000;}.black_overlay{    display: none;    position: fixed;    top: 0%;    left: 0%;    width: 100%;    height: 100%;    background-color: black; z-index:1001;    -moz-opacity: 0.8;    opacity:.80;    filter: alpha(opacity=80);}.word1 {    display:none;    position: absolute;    position:fixed;top: 50%;  left: 50%;        height: 80px;    border: 6px solid black;border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}.word2 {    display:none;    position: absolute;    position:fixed;top: 50%;   left: 50%;    height: 80px;    border: 6px solid black;border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}.word3 {    display:none;    position: absolute;    position:fixed;top: 50%;   left: 50%;    height: 80px;    border: 6px solid black;border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}.word4 {    display:none;    position: absolute;    position:fixed;top: 50%;   left: 50%;height: 80px;    border: 6px solid black;    border-radius: 8px;    background-color: white;    z-index:1002;    overflow: auto;}a:visited{    color: blue!important;}</style></head><body><br><br><div id=\"menu\"><h2 align=\"center\">Heading</h2><hr size=\"2\" align=\"left\" color=\"#718299\"><br><p align=\"center\"><i>Subtitle</i></p><br><div id=\"imageId\" align=\"center\"><img src=\"ImageURL\" alt=\"W3Schools.com\" width=\"320\" height=\"200\"></div><br><p align=\"center\"><font color=\"#373434\"></font></p><br><p>DetailDescriptionText</p><br><p><i>Citation</i></p></div></body></html>";
    /**
     * A bare version of the same layout, with no styles and an empty image block, and with
     * ImageDescription in the caption spot.
     */
    String CLOUD_HTML = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html><head></head><body><div id=\"menu\"><h2 align=\"center\">Heading</h2><hr size=\"2\" align=\"left\" color=\"#718299\"><br><p align=\"center\"><i>Subtitle</i></p><br><div id=\"imageId\" align=\"center\"></div><br><p align=\"center\"><font color=\"#373434\">ImageDescription</font></p><br><p>DetailDescriptionText</p><br><p><i>Citation</i></p></div></body></html>";
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Keys for the parts of a saved article: text, a second text, photo and flag.
     */
    String SAVE_ARTICLE_TEXT = "savetext";
    String SAVE_ARTICLE_TEXT_BIS = "savetextbis";
    String SAVE_ARTICLE_PHOTO = "savephoto";
    String SAVE_ARTICLE_FLAG = "saveflag";

    /**
     * Bundle argument keys. WebviewFragment reads ARG_URL, so whatever writes the URL must use
     * this same constant.
     */
    String ARG_EDITION_INDEX = "edition_index";
    String ARG_EDITION_ID = "edition_id";
    String ARG_EDITION_DATE_TEXT = "edition_date_text";
    String ARG_URL = "url";
    String ARG_ACT = "article_act";
    String ARG_FACT = "article_fact";
    String ARG_IMAGE_URL = "image_url";
    String ARG_ARTICLE_INDEX = "article_index";
    String ARG_LOGIN_STATUS = "login_status";
    String ARG_BACK_IMAGE_URL = "back_iamge_url";
    String ARG_IMG = "arg_img";

    /**
     * Broadcast action strings. Sender and receiver match by exact text, which need not equal the
     * app's package name.
     */
    String ACTION_ON_SYNC_FINISHED = "com.prirovo.newsometic.onsyncfinished";
    String ACTION_AVATAR_UPDATED = "com.prirovo.newsometic.avatar_updated";
    String ACTION_ON_LOGIN_CHANGED = "com.prirovo.newsometic.onloginfinished";
    String ACTION_ON_DOWNLOAD_EDITION_FINISHED = "com.prirovo.newsometic.ondownloadeditionfinished";
    String ACTION_LOCAL_URBAN_AIRSHIP_PUSH = "com.prirovo.newsometic.localurbanairship";

    /**
     * A compile-time false, so code guarded by it is compiled out until the value is changed and
     * the callers are rebuilt.
     */
    boolean IS_CRASH_ANALYTICS_ENABLE = false;

    /**
     * Grade codes kept as strings, so compare them with equals.
     */
    String GRADE1 = "12";
    String GRADE2 = "34";
    String GRADE3 = "56";

}
