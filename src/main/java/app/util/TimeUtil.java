/*
 * Converts between epoch-millisecond strings, Dates and display strings. todayDate,
 * currentMinuteKey, monthOfMillis, formatMonthDay and formatDayGmt8 use fixed GMT+8, while
 * parsing, formatWithWeekday and daysFromToday use the device zone. The order and push formatters
 * chain together: a short server string gets a year added, and parseToMillis turns it into millis.
 * formatWithWeekday then renders it with the weekday, and formatUserTime replaces the date with a
 * today or tomorrow label when one fits. Failures in this chain return the input string.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	
	public static String parseToMillis(String dateStr) {
		// Starts as the input, so an unparsable string comes back unchanged. Parsing uses the
		// device zone and does not require the whole text to match.
		String millis = dateStr;
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date = simpleDateFormat.parse(dateStr);
			millis = "" + date.getTime();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		
		return millis;
	}
	
	public static String todayDate(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// A fixed GMT+8 zone, so the date does not follow the device's zone setting.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return  formatter.format(new Date(System.currentTimeMillis()));
	}
	
	public static String currentMinuteKey() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return formatter.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * 计算date相对于今天的天数
	 */
	public static int daysFromToday(Date date) {
		// getRawOffset excludes daylight saving. Both instants are shifted by the same offset and
		// cut into whole-day indexes, so the result counts day boundaries rather than 24-hour
		// spans: 23:59 tonight gives 0 and 00:01 tomorrow gives 1.
		int offset = Calendar.getInstance().getTimeZone().getRawOffset();
		long todayMillis = System.currentTimeMillis() + offset;
		long today = todayMillis / (1000 * 3600 * 24);
		long value = date.getTime() + offset;
		return (int) (value / (1000 * 3600 * 24) - today);
	}
	
	public static String monthOfMillis(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Long.valueOf throws NumberFormatException for non-numeric input, and it is not caught
		// here.
		return simpleDateFormat.format(new Date(Long.valueOf(time)));
	}
	
	public static String formatMonthDay(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return simpleDateFormat.format(new Date(Long.valueOf(time)));
	}
	
	/**
	 * @param days
	 *         days>0，表示今天之后的日子
	 *         days<0，表示今天之前的日子
	 *         days=0，表示今天
	 * @return yyyy-MM-dd 格式的日期
	 */
	public static String dateAfterDays(int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		// The lenient Calendar rolls overflow into a neighboring month: day 30 plus 5 in a 31-day
		// month becomes day 4 of the next month.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + days);
		Date date2 = null;
		try {
			date2 = sdf.parse(sdf.format(calendar.getTime()));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(date2);
	}
	
	/**
	 * @param days
	 *         days>0，表示今天之后的日子
	 *         days<0，表示今天之前的日子
	 *         days=0，表示今天
	 * @return yyyy.MM.dd 格式的日期
	 */
	public static String dateAfterDaysDotted(int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + days);
		Date date2 = null;
		try {
			date2 = sdf.parse(sdf.format(calendar.getTime()));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(date2);
	}
	
	public static String formatWithWeekday(String time){
		// Uses the device zone and locale, so the weekday name is localized; formatUserTime
		// expects this three-part, space-separated layout.
		return new SimpleDateFormat("yyyy-MM-dd E HH:mm").format(new Date(Long.valueOf(time)));
	}
	
	public static String formatDay(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
	
	public static String formatWithPattern(Date date,String pattern){
		return new SimpleDateFormat(pattern).format(date);
	}
	
	public static String formatDayGmt8(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return simpleDateFormat.format(new Date(Long.valueOf(time)));
	}
	
	/**
	 * 格式化时间戳
	 */
	public static String formatOrderTime(String millis) {
		String time ;
		try {
			// Any failure, including non-numeric millis, returns the input unchanged.
			time  = formatWithWeekday(millis);
			time = formatUserTime(time);
		} catch (Exception e) {
			LogUtil.logWithTag("orderTime",e.toString());
			time = millis;
		}
		return time;
	}
	
	public static String formatOrderTimeShort(String time) {
		String date;
		try {
			// The month and day markers become a dash and nothing, giving MM-dd HH:mm, so the
			// first field of the first token is the month. A month more than 3 away from now gets
			// next year in either direction, so month 08 in March (|8-3| = 5) also becomes next
			// year.
			String normalized = time.replace("月","-").replace("日","");
		    String yearMouth = normalized.split(" ")[0];
            String [] split = yearMouth.split("-");
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so 1 is added to match the 1-based server month. Example:
            // server month 01 in December gives |1-12| = 11 > 3, so next year is used.
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            String serverMonth = split[0] ;
            int abs = Math.abs(Integer.valueOf(serverMonth) - month);
            String fullTime;
            if (abs > 3){
                fullTime = (year + 1) + "-" + normalized;
            } else {
	            fullTime = year + "-" + normalized;
            }
			String time2 = parseToMillis(fullTime);
			date = formatOrderTime(time2);
		} catch (Exception e) {
			LogUtil.logWithTag("orderTimeTwo",e.toString());
			date = time;
		}
		return date;
	}
	
	public static String formatPushTime(String time) {
		StringBuilder month;
		try {
            // Expects three space-separated parts: MM-dd, a middle token that is ignored, and
            // HH:mm. Fewer parts, or a non-numeric month, throw, and the input is returned
            // unchanged.
            String[] split = time.split(" ");
            String yearMouth = split[0];
            String [] split1 = yearMouth.split("-");
            Calendar calendar = Calendar.getInstance();
            int monthNew = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            String serverMonth = split1[0] ;
            int abs = Math.abs(Integer.valueOf(serverMonth) - monthNew);
            if (abs > 3){
            	time = (year + 1) + "-" + split[0] + " " + split[2];
            } else {
	            time = year + "-" + split[0] + " " + split[2];
            }
			String time2 = parseToMillis(time);
			month = new StringBuilder(formatOrderTime(time2));
		} catch (Exception e) {
			LogUtil.logWithTag("pushTime",e.toString());
			month = new StringBuilder(time);
		}
		return month.toString();
	}
	
	public static String formatDuration(long gap) {
		String diffHours,diffMinutes,diffSeconds;
	    final long days = 24 * 60 * 60 * 1000;
		final long hours = 60 * 60 * 1000;
		final long minutes = 60 * 1000;
		final long seconds = 1000;
		
	    // Whole days are computed but left out of the output, so hours stay within 0-23. For
	    // example, 90061000 ms (1 day, 1 h, 1 min, 1 s) gives 01:01:01, and milliseconds below a
	    // whole second are dropped.
	    long day = gap / (days);
		long diff = gap - day * days;
		long hour = diff / (hours);
		diff = diff - hour * hours;
		long minute = diff / (minutes);
		diff = diff - minute * minutes;
		long second = diff / (seconds);
		//时分秒只有一位时，加前缀0补位
		diffHours = (hour<10? "0" : "")+hour;
		diffMinutes = (minute<10? "0" : "")+minute;
		diffSeconds = (second<10? "0" : "")+second;
	    return diffHours + ":" + diffMinutes + ":" + diffSeconds;
	}
	
	/**
	 * 格式化服务端时间
	 *
	 * @param userTime 格式为 yyyy-MM-dd E HH:mm 的时间
	 * @return String
	 */
	public static String formatUserTime(String userTime) throws ParseException {
		LogUtil.logWithTag("timeFormat", "userTime=" + userTime);

		// Splitting on spaces gives str[0] the date, str[1] the weekday and str[2] the HH:mm time.
		String str[] = userTime.split(" ");

		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		// Parsed as local midnight in the device zone, which daysFromToday then compares by day
		// index.
		d.setTime(sdf.parse(str[0]).getTime());

		int num = daysFromToday(d);

		LogUtil.logWithTag("TimeFormatUtil", "天数 = " + num);

		String[] the_date = str[0].split("-");
		String[] the_time = str[2].split(":");

		String show_date;
		// Integer.valueOf drops the hour's leading zero, so 08:30 becomes 8:30.
		String show_time = Integer.valueOf(the_time[0]) + ":" + the_time[1];

		// 0 shows today and 1 shows tomorrow. Past days and days beyond tomorrow show month and
		// day without leading zeros, and every form is followed by the weekday in parentheses.
		if (num == 0) {
			show_date = "今天" + "(" + str[1] + ")";
		} else if (num == 1) {
			show_date = "明天" + "(" + str[1] + ")";
		} else {
			show_date = Integer.valueOf(the_date[1]) + "月" + Integer.valueOf(the_date[2]) + "日" + "(" + str[1] + ")";
		}
		String show_time1 = (show_date + " " + show_time);
		return show_time1;
	}
}
