/*
 * Static text helpers for the UI: digit checks, zero padding and relative date labels. It also
 * holds phone number cleanup, an add-to-contacts intent and keyword highlighting that returns
 * HTML-styled Spanned text. The date helpers read localized labels through AppConfig.context, so
 * that context must be set before they run. No method holds state between calls.
 */
package com.gl.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.ralronia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class TextFormatUtil {
  public static boolean isNumeric(String str) {
    // The star allows zero digits, so an empty string counts as numeric.
    Pattern pattern = Pattern.compile("[0-9]*");
    return pattern.matcher(str).matches();
  }

  public static String twoDigit(int digit){
    // 7 gives "07" and 12 gives "12".
    return digit < 10 ? "0" + digit : digit+"";
  }

  /**
   * Today returns HH:mm and yesterday returns the localized label. Dates in yesterday's year
   * return month/day, and other years return yy/MM/dd, both with leading zeros of month and day
   * removed. Dates follow the default calendar's time zone.
   */
  public static String formatDate(Long time) {

    String dateString = null;
    String pattern = "HH:mm";

    Calendar calendar = Calendar.getInstance();
    final String todayYMD = new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime());

    calendar.add(Calendar.DATE,-1);

    final String yesterdayYMD = new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime());
    final String YMD = new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    // The year is taken after stepping back a day, so on the first day of a year the short form is
    // used for the previous year.
    final String yesterdayYear = new SimpleDateFormat("yyyy").format(calendar.getTime());
    final String timeYear = new SimpleDateFormat("yyyy").format(new Date(time));

    if(YMD.equals(todayYMD)){
      dateString = new SimpleDateFormat(pattern).format(new Date(time));
    }else if(YMD.equals(yesterdayYMD)){
      return AppConfig.context.getString(R.string.yesterday);
    }else{
      if(timeYear.equals(yesterdayYear)){
        pattern = "MM/dd";
        dateString = new SimpleDateFormat(pattern).format(new Date(time));
        // "03/05" drops its first zero to become "3/05", and the day's zero is then at index 2,
        // giving "3/5". "11/05" keeps the month, and its day zero sits at index 3, giving "11/5".
        if('0' == dateString.charAt(0)){
          dateString = dateString.substring(1);
          if('0' == dateString.charAt(2)){
            dateString = dateString.substring(0, 2) + dateString.substring(3);
          }
        }else{
          if('0' == dateString.charAt(3)){
            dateString = dateString.substring(0, 3) + dateString.substring(4);
          }
        }
      }else{
        pattern = "yy/MM/dd";
        dateString = new SimpleDateFormat(pattern).format(new Date(time));

        // "23/03/05" becomes "23/3/05", and the day zero moves to index 5, giving "23/3/5".
        // "23/11/05" only loses the zero at index 6, giving "23/11/5".
        if('0' == dateString.charAt(3)){
          dateString = dateString.substring(0, 3) + dateString.substring(4);
          if('0' == dateString.charAt(5)){
            dateString = dateString.substring(0, 5) + dateString.substring(6);
          }
        }else{
          if('0' == dateString.charAt(6)){
            dateString = dateString.substring(0, 6) + dateString.substring(7);
          }
        }
      }
    }
    return dateString;
  }

  /**
   * date must use yyyy-MM-dd to match. Today returns dateString as is. Yesterday and the day
   * before get a localized prefix, and any other date is prefixed with itself and a space.
   */
  public static String formatDateWithDay(String date,String dateString){

    String dayText = dateString;

    Calendar calendar = Calendar.getInstance();
    final String todayYMD = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    calendar.add(Calendar.DATE,-1);
    final String yesterdayYMD = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    calendar.add(Calendar.DATE,-1);
    final String beforeYesterdayYMD = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

    if(date.equals(todayYMD)){
    }else if(date.equals(yesterdayYMD)){
      dayText = AppConfig.context.getString(R.string.yesterday) + dayText;
    }else if(date.equals(beforeYesterdayYMD)){
      dayText = AppConfig.context.getString(R.string.before_yesterday) + dayText;
    }else{
      dayText = date + " " + dayText;
    }
    return dayText;
  }

  public static void addToContacts(Context context,String phone){
    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
    intent.setType("vnd.android.cursor.item/person");
    intent.setType("vnd.android.cursor.item/contact");
    intent.setType("vnd.android.cursor.item/raw_contact");
    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
    // With no app to handle the insert-or-edit intent the exception is caught and nothing happens.
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 关键词高亮显示
   *
   * @param text
   *            需要高亮处理的文字
   * @param displayText
   *            按拼音匹配时逐字高亮的文字
   * @param keyword
   *            需要高亮的关键字
   * @param pinyin
   *            用于查找关键字位置的拼音串
   * @param code
   *            匹配类型
   * @return spannable 处理完后的结果，记得不要toString()，否则没有效果
   */
  public static Spanned highlightKeyword(String text, String displayText
          , String keyword, String pinyin, int code) {

    StringBuffer sb = null;
    int start = -1;
    // Every failure inside a case is swallowed and falls through to the final return of null, as
    // does any unknown code.
    switch (code) {
      case 0:
      case 1:
        try {
          // The keyword's index in pinyin picks the same offsets in text as the characters to
          // match. A keyword missing from pinyin gives -1, and the substring throws.
          start = pinyin.indexOf(keyword);
          char[] matchedArray = text.substring(start, keyword.length() + start).toCharArray();
          int count = 0;
          sb = new StringBuffer();
          char[] displayArray = displayText.toCharArray();
          for (int i = 0; i < displayText.length(); i++) {
            // Matched characters are consumed in order, so each display character is coloured only
            // when it equals the next unmatched one.
            if (count < matchedArray.length && displayArray[i] == matchedArray[count]) {
              sb.append("<font color=#FF6600>" + displayArray[i] + "</font>");
              count++;
            } else {
              sb.append(displayArray[i]);
            }
          }
          return (Html.fromHtml(sb.toString()));
        } catch (Exception e) {
        }
        break;
      case 2:
        try {
          sb = new StringBuffer();
          try {
            // 每位数字转为一个正则字符类
            for (int i = 0; i < keyword.length(); i++) {
              int v = (int) keyword.charAt(i);
              // Each keyword character indexes CharMap.table offset by 50. An index outside the
              // table ends the loop, keeping the classes built so far.
              int pos = v - 50;
              sb.append("[" + CharMap.table[pos] + "]");
            }
          } catch (Exception e) {
          }
          // Only the first regex match is wrapped in the orange font tag.
          text = text.replaceFirst("(" + sb + ")", "<font color=#FF6600>$1</font>");
          return Html.fromHtml(text);
        } catch (Exception e) {
        }
        break;
      case 3:
        try {
          // The keyword is used as a regular expression, so its metacharacters take effect, and an
          // invalid pattern leads to null.
          text = text.replaceFirst("(" + keyword + ")",
                  "<font color=#FF6600>$1</font>");
          return Html.fromHtml(text);
        } catch (Exception e) {
        }
        break;
      case 4:
        try {
          // The text is lowercased before matching, so the returned text is lowercase too.
          text = text.toLowerCase().replaceFirst("(" + keyword + ")",
                  "<font color=#FF6600>$1</font>");
          return Html.fromHtml(text);
        } catch (Exception e) {
        }
        break;
      case 5:
        try {
          text = text.replaceFirst("(" + keyword + ")",
                  "<font color=#FF6600>$1</font>");
          return Html.fromHtml(text);
        } catch (Exception e) {
        }
        break;
      case 6:
      case 7:
        try {
          // Same alignment as codes 0 and 1, but the keyword is uppercased before searching
          // pinyin. The substring still uses the original keyword's length.
          start = pinyin.indexOf(keyword.toUpperCase());
          char[] matchedArray = text.substring(start, keyword.length() + start).toCharArray();
          int count = 0;
          sb = new StringBuffer();
          char[] displayArray = displayText.toCharArray();
          for (int i = 0; i < displayText.length(); i++) {
            if (count < matchedArray.length && displayArray[i] == matchedArray[count]) {
              sb.append("<font color=#FF6600>" + displayArray[i] + "</font>");
              count++;
            } else {
              sb.append(displayArray[i]);
            }
          }
          return (Html.fromHtml(sb.toString()));
        } catch (Exception e) {
        }
        break;
      default:
        break;
    }
    return null;
  }

  // 统一手机号输入格式
  public static String normalizePhone(String phoneNumber){
    // Null or empty input is returned unchanged.
    if (!TextUtils.isEmpty(phoneNumber)) {
      // 手机号码内的空格去掉
      phoneNumber = phoneNumber.replaceAll(" ", "");
      // 手机号码内的短杠去掉
      phoneNumber = phoneNumber.replaceAll("-", "");
      // Spaces are already gone, so trim only strips other leading or trailing whitespace.
      phoneNumber = phoneNumber.trim();
      // Only numbers longer than 11 characters lose a country prefix. For example, "+86
      // 123-4567-8901" becomes "+8612345678901", which is 14 characters, so the "+86" check strips
      // 3 and leaves "12345678901".
      if (phoneNumber.length() > 11) {
        if (phoneNumber.startsWith("86")) {
          phoneNumber = phoneNumber.substring(2);
        } else if (phoneNumber.startsWith("+86")) {
          phoneNumber = phoneNumber.substring(3);
        } else if (phoneNumber.startsWith("086")) {
          phoneNumber = phoneNumber.substring(3);
        } else if (phoneNumber.startsWith("0086")) {
          phoneNumber = phoneNumber.substring(4);
        } else if (phoneNumber.startsWith("+0086")) {
          phoneNumber = phoneNumber.substring(5);
        }
      }
    }
    return phoneNumber;
  }
}
