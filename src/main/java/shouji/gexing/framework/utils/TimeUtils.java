/*
 * Parses and formats dates with a new SimpleDateFormat on each call. strToDateLong uses the
 * ParsePosition overload, so unparsable text returns null instead of throwing.
 */
package shouji.gexing.framework.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为时间
	 */
	public static Date strToDateLong(String strDate) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate, new ParsePosition(0));
	}

	public static String getSimpleDateFormat(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
