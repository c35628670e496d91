package org.brinorel.qms.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils 
{
	/**
	 * @param date The text to parse.
	 * @param lenient False to refuse dates such as 13/45/2024.
	 * @param pattern The SimpleDateFormat pattern of the text.
	 * @return Returns the date.
	 */
	public static Date getDate(String date, boolean lenient, String pattern) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(lenient);
		return format.parse(date);
	}
}
