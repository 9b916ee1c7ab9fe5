/*
 * Holds the constants shared by the API layer: server base addresses, complete URLs for a few
 * services, request parameter names and fixed values, status codes, and the NewsApiTypes enum,
 * which pairs each request kind with a relative script path. Classes pick these names up by
 * implementing the interface, as APIExecutor and APIHandlingException do. Because it extends
 * Constants, those names come along too.
 */
package com.prirovo.newsomatic.homeapp34.api;

import com.prirovo.newsomatic.homeapp34.utils.Constants;

public interface APIConstants extends Constants {

	String HTTP_API_HOST = "https://api.dailyreader.example";
	int HTTP_API_PORT = -1;
	/**
	 * Uses the same host as HTTP_API_HOST with the dynamicv2 content path added.
	 * HTTP_MEDIA_ENDPOINT below keeps that path but uses the host without the api prefix.
	 */
	String HTTP_API_ENDPOINT = "https://api.dailyreader.example/dynamicv2/content";

	String HTTP_MEDIA_ENDPOINT = "https://dailyreader.example/dynamicv2/content";

	/**
	 * These three hold the text "true", not booleans, so they compare as strings.
	 */
	String ARTICLE_SPANISH_TEXT = "true";
	String ARTICLE_FRENCH_TEXT = "true";
	String ARTICLE_ARABIC_TEXT = "true";
	/**
	 * This is the detail article
	 */
	String DETAIL_ARTICLE_VALUES = "/files/article";

	String ARTICLE_PAST = "past.php";

	String  BUY_IMAGE_URL = "https://media.dailyreader.example/dynamicv2/content/regularhome34_640x504x34710449681.jpg";

	/**
	 * Request parameter names and values
	 */
	String PARAM_MSG = "msg";
	String PARAM_IMAGE_URL = "image";
	String PARAM_EDITION = "edition";
	String PARAM_DEVICE_ID = "device_id";
	String PARAM_DEVICE_VALUE = "android_tablet";
	String PARAM_DEVICE_VALUE_SUBSCRIBE = "android";
	String PARAM_USERID = "userId";
	String PARAM_QUES = "question";
	String PARAM_AGE = "age";
	String PARAM_GRADE = "grade";
	String PARAM_GISTEACHER = "isTeacher";
	/**
	 * Sends the same name as PARAM_USERNAME, and PARAM_GEMAIL matches PARAM_EMAIL. When both
	 * constants of a pair go into one parameter map, only the later value is kept.
	 */
	String PARAM_GUSERNAME = "username";
	String PARAM_GEMAIL = "email";
	String PARAM_GUSERID = "google_id";
	String PARAM_USERAGE = "userAge";
	String PARAM_APP = "app";
	String PARAM_APP_VALUE = "3-4";
	String PARAM_USERNAME = "username";
	String PARAM_PASSWORD = "password";
	String PARAM_EMAIL = "email";
	String PARAM_USER_F_NAME = "prenom";
	String PARAM_TEXT  = "spanish";
	String PARAM_FRENCH_TEXT = "french";
	String PARAM_ARABIC_TEXT = "arabic";
	String PARAM_GBIRTHDATE = "birthdate";
	String PARAM_VOTE = "vote";
	String PARAM_SEX= "sex";
	String PARAM_ID = "id";
	String PARAM_AUTH_TOKEN = "token";
	String PARAM_CITY = "city";
	String PARAM_DEVICE = "device";
	String PARAM_ARTICLE ="article";
	String PARAM_MEDIA = "media";

	int STATUS_OK = 200;
	/**
	 * NETWORK_ERROR and UNKNOWN_SERVER_ERROR lie outside the HTTP range, so they cannot clash with
	 * a real status. APIHandlingException falls back to UNKNOWN_SERVER_ERROR, while APIExecutor
	 * checks real responses against LOGIN_REQUIRED to choose its message.
	 */
	int NETWORK_ERROR = 4400;
	int UNKNOWN_SERVER_ERROR = 4450;
	int RECORD_NOT_FOUND = 404;
	int LOGIN_REQUIRED = 403;

	String PUZZLE_URL =  "https://api.dailyreader.example/dynamicv2/content/files/puzzle.php";
	String PUZZLE_PAST_URL = "https://api.dailyreader.example/dynamicv2/content/files/puzzlepast.php";

	String TEACHER_REGISTER_URL="https://teachers.dailyreader.example/users/register";
	String TEACHER_INFO_URL="https://teachers.dailyreader.example/teachers";

	String CORONA_URL="https://api.dailyreader.example/dynamicv2/UnityAPI/CheckIAP.php";

	String EDUCATOR_URL= "https://api.dailyreader.example/dynamicv2/api/mail/subscribe.php";
	/**
	 * Each constant carries a path that starts with /files/ and has no host, unlike the complete
	 * URLs above.
	 */
	public enum NewsApiTypes {
		/**
		 * This is the current edition API
		 */
		CURRENT_EDITION("/files/backhome.php"),
		/**
		 * This is the old edition API
		 */
		OLD_EDITION("/files/backpast.php"),
		/**
		 * This is the current timeline
		 */
		CURRENT_TIMELINE("/files/timeline.php"),
		PAST_TIMELINE("/files/timelinepast.php"),

		/**
		 * Has the same path as OLD_EDITION, so the two constants cannot be told apart by url.
		 */
		DETAIL_COVER("/files/backpast.php"),

		DETAIL_COVER_IMAGE("/files/cover.php"),

		DETAIL_COVER_PAST_IMAGE("/files/coverpast.php"),

		DETAIL_COVER_TEXT("/files/texte.php"),

		DETAIL_COVER_PAST_TEXT("/files/textepast.php"),

		SEND_RUSS("/files/ask.php"),

		DETAIL_COVER_FACT("/files/fact.php"),

		DETAIL_PAST_FACT("/files/factpast.php"),

		DETAIL_COVER_ACT("/files/act.php"),

		DETAIL_PAST_ACT("/files/actpast.php"),

		DETAIL_COVER_SLIDESHOW("/files/slidetest.php"),

		DETAIL_PAST_SLIDESHOW("/files/slidetestpast.php"),

		NEWSBITE_CURRENT("/files/thumbnews.php"),

		NEWSBITE("/files/thumbnewspast.php"),

		LOGIN_AUTH_URL("/files/login.php"),

		GPLUS_LOGIN_AUTH_URL("/files/login_google.php"),

		DRAWING_SUBMIT("/files/senddraw.php"),

		AUTHOR_IMAGE("/files/photoauthor.php"),

		AUTHOR_IMAGE_PAST("/files/photoauthorpast.php"),

		AUTHOR_INFO("/files/bio.php"),

		AUTHOR_INFO_PAST("/files/biopast.php"),

		USER_INFO("/files/user.php"),

		VOTE("/files/vote.php"),

		EMAIL_AUTH_URL("/files/forgot_pass.php"),

		ANSWER("/files/answer.php"),

		CURRENT_MYSTERY_WORD("/files/mystery.php"),

		PAST_MYSTERY_WORD("/files/mysterypast.php"),

		SEND_CHAT("/files/chat_send.php"),

		EDITION_COUNT("/files/edition_view_count.php"),

		EDITION_READ("/files/edition_view.php"),

		EMAIL_SUBSCRIBE("/files/subscribe.php"),
		/**
		 * Default unknown type
		 */
		NONE("none");

		/**
		 * This field is public and not final, so any assignment changes the path for every user of
		 * that constant for the rest of the process. NONE holds "none", which is not a path.
		 */
		public String url = null;

		private NewsApiTypes(String url) {
			this.url = url;
		}
	}
}
