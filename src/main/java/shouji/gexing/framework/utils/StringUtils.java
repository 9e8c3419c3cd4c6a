/*
 * Lowers each char from 65281 to 65374 by 65248 (65313 becomes 65), turns 12288 into a space, and
 * leaves other chars unchanged.
 */
package shouji.gexing.framework.utils;

public class StringUtils {

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
