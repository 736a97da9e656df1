/*
 * Holds the success status value, the local storage folder names and the server endpoints. Every
 * endpoint except PDF_URL is built by adding a path to URL, and URL itself extends TOTAL_URL, so
 * changing TOTAL_URL moves all of them.
 */
package com.selveno.phoneix;

/**
 * 接口和常量类
 */
public class Constants {
	public static final int SUCCESS_STATUS = 1;

	public static final String APP_ROOT_DIRECTORY = "phonenix";

	/**
	 * Relative path "phonenix/pdf", nested under the same root folder the image cache uses.
	 */
	public static final String PDF_CACHE_DIRECTORY = APP_ROOT_DIRECTORY + "/pdf";

	/**
	 * Ends with "book_id=", so a book id is appended directly after it.
	 */
	public static final String BOOK_FORMAT = "/default/overview/index?book_id=";

	public static final String CODE_FORMAT = "c=";

	public static final String TOTAL_URL = "http://api.books.example";

	public static final String URL = TOTAL_URL + "/api/tcode";

	public static final String GET_HOME_DATA_URL = URL + "/homepage";

	public static final String LOGIN_URL = URL + "/login";

	public static final String REGIST_URL = URL + "/register";

	public static final String BIND_PHONE_URL = URL + "/updatePhone";

	public static final String SERVICE_ITEM_URL = URL + "/service";

	public static final String GET_CODE_URL = URL + "/getrandcode";

	public static final String GET_VERSION_URL = URL + "/getversion";

	public static final String MODIFY_USER_INFO_URL = URL + "/updateuser";

	public static final String MODIFY_PASS_URL = URL + "/updatepasswd";

	public static final String SCAN_RESOURCE_URL = URL + "/scan";

	public static final String GET_NOTICE_URL = URL + "/getnoticelist";

	public static final String DEL_NOTICE_URL = URL + "/delnotice";

	public static final String GET_HOT_LIST_URL = URL + "/gethotlist";

	public static final String GET_BOOK_LIST = URL + "/getbooklist";

	/**
	 * PagerAdapter fills the three %s slots with book id, book id and page number. Book 12, page 5
	 * gives TOTAL_URL + "/upload/pdf/book_12/12_5.pdf".
	 */
	public static final String PDF_URL = TOTAL_URL + "/upload/pdf/book_%s/%s_%s.pdf";

	public static final String GET_RSSED_LIST = URL + "/getbookorderlist";

	/**
	 * Resolves to the same string as LOGIN_URL.
	 */
	public static final String THIRD_LOGIN_URL = URL + "/login";

	public static final String THIRD_LOGIN_REGIST_URL = URL + "/registerbound";

	public static final String GET_ABOUT_INFO_URL = URL + "/aboutus";

	public static final String RSS_OPERATOR_URL = URL + "/updatebookorder";

	public static final String GET_BOOK_ORDER_DETAILS_URL = URL + "/getbookorderdetail";

}
