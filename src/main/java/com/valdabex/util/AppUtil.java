/*
 * Static helpers for connectivity checks, date and time conversion and formatting, string tidying,
 * password checks, height conversion, URL-style text encoding, and shrinking large images onto
 * external storage. isNetworkAvailable reads the static application field, so
 * setApplicationContext must run before it; the other methods either take a context parameter or
 * need none. The date helpers treat months as 1 to 12 and read year, month and day from DateModel,
 * and most formatting uses the device's default time zone and locale. compressImageFile does
 * blocking file and bitmap work and is called once per path by CompressTask.
 */
package com.valdabex.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.valdabex.DatingApplication;
import com.valdabex.model.DateModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Time;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtil {
    public static String currentUser = "";

    /**
     * Returns true only for the fully mounted state, so storage that is mounted read-only or
     * absent counts as unavailable.
     */
    public static boolean isExternalStorageAvailable(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Must be set before isNetworkAvailable is called; otherwise getSystemService is called on
     * null and throws.
     */
    static DatingApplication application;
    public static void setApplicationContext(DatingApplication application) {
        AppUtil.application = application;
    }

    /**
     * Queries only the mobile and Wi-Fi network types, each separately, and reports true when
     * either one is connected. A type must first report itself available, and any other network
     * type is not consulted, so for example a device connected only over Ethernet returns false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;


        if (connectivityManager != null) {

            //All Other Network checking
            NetworkInfo pnf = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wlf = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isMobilePresnt = false;
            if (pnf != null) {
                isMobilePresnt = pnf.isAvailable();

            }
            boolean isWifiPresnt = true;
            if (wlf != null) {
                isWifiPresnt = wlf.isAvailable();
            } else {
                isWifiPresnt = false;
            }

            boolean isMobileConnected = false;
            boolean isWifiConnected = false;
            if (isWifiPresnt || isMobilePresnt) {
                if (pnf != null) {
                    isMobileConnected = pnf.isConnected();
                } else {
                    isMobileConnected = false;
                }

                // Null-guarded separately because the device may have no Wi-Fi type even when the
                // mobile check passed.
                isWifiConnected = wlf != null && wlf.isConnected();
            }


            if (isMobileConnected | isWifiConnected) {
                connected = true;
            }
        }
        return connected;
    }

    public static boolean isInternetOn(Context context) {

        ConnectivityManager connec = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Uses whichever network is currently active, regardless of its type, and needs it to be
        // both available and connected; no active network returns false.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() && connec.getActiveNetworkInfo().isConnected()) {
            Log.v("TAG", "Internet is working");
            return true;

        } else {
            Log.v("TAG", "Internet Connection Not Present");
            return false;
        }
    }


    private static String updateText(String str) {
        if (str.endsWith(",00")) {

            return str.replace(",00", "");
        }
        if (str.endsWith(".00")) {

            return str.replace(".00", "");
        }
        return str;
    }

    /**
     * Builds a fresh map that starts with the stored email under "UserName", then adds the two
     * pairs. Because later puts overwrite earlier ones, a key equal to "UserName" replaces the
     * email, and if key2 equals key, value2 wins.
     */
    public static Map<String, String> getFlurryParam(String key, String value, String key2, String value2) {
        Map<String, String> flurryParam = new HashMap<>();
        flurryParam.put("UserName", AppPreferences.getEmail());
        flurryParam.put(key, value);
        flurryParam.put(key2, value2);
        return flurryParam;
    }


    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (inputMethodManager.isActive()) {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Renders millis as a local-time "HH:mm" string, splits it back into hour and minute, and
     * formats those through getTime. For example, at 14:05 local time, flag 0 gives "2:05 PM" in
     * an English locale and flag 1 gives "14:05".
     */
    public static String getTimeFromMilli(long millis, int flag) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String result = sdf.format(date);
        String[] value = result.split(":");
        long hour = Long.parseLong(value[0]);
        long min = Long.parseLong(value[1]);
        return getTime(Integer.parseInt("" + hour), Integer.parseInt("" + min), flag);
    }

    public static DateModel getCurrentDate() {
        DateFormat formatter;
        formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        DateModel dateModel = new DateModel();
        String customDate = formatter.format(date);
        String[] dat = customDate.split("/");
        // The split yields year, month and day in that order, and they are passed to setDate as
        // day, year, month, so this call depends on setDate's parameter order. The month is 1 to
        // 12 because it comes from the "MM" pattern.
        dateModel.setDate(Integer.parseInt(dat[2]), Integer.parseInt(dat[0]), Integer.parseInt(dat[1]));
        return dateModel;
    }

    /**
     * Parses "hour:min" on the epoch day in the default time zone, so the result is that local
     * time's offset from epoch midnight UTC. For example, hour 1 and min 30 give 5,400,000 in a
     * UTC zone, and the result shifts by the zone's offset elsewhere. Parsing is lenient, so "9:5"
     * is accepted, and any failure returns -1.
     */
    public static long getMilliFromTime(int hour, int min) {
        try {
            String stTime = hour + ":" + min;
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            Date mDate = timeFormat.parse(stTime);
            return mDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns -12390 when start is before end, 123123 when both dates are equal, and 12312 when
     * start is after end, so callers must compare against these exact constants. For example, with
     * the same year and month, start day 5 and end day 9 gives -12390, while start day 9 and end
     * day 5 gives 12312.
     */
    public static int compareDate(DateModel startDate, DateModel endDate) {
        if (startDate.getYear() < endDate.getYear()) {
            return -12390;
        }
        if (startDate.getYear() == endDate.getYear() && startDate.getMonth() <= endDate.getMonth()) {
            if (endDate.getMonth() > startDate.getMonth() && endDate.getYear() == startDate.getYear()) {
                return -12390;
            }
            if (startDate.getDayOfMonth() <= endDate.getDayOfMonth()) {
                if (startDate.getDayOfMonth() == endDate.getDayOfMonth() && startDate.getMonth() == endDate.getMonth() && startDate.getYear() == endDate.getYear()) {
                    return 123123;
                }
                return -12390;
            }
            return 12312;
        }
        return 12312;
    }

    public static String getTime(int hr, int min, int flag) {
        Time tme = new Time(hr, min, 0);//seconds by default set to zero
        Format formatter;
        // Flag 0 selects a 12-hour clock with an AM/PM marker; every other flag value uses the
        // 24-hour form, so hour 14, minute 5 gives "2:05 PM" or "14:05".
        switch (flag) {
            case 0:
                formatter = new SimpleDateFormat("h:mm a");
                break;
            case 1:
                formatter = new SimpleDateFormat("HH:mm");
                break;
            default:
                formatter = new SimpleDateFormat("HH:mm");
                break;
        }
        return formatter.format(tme);
    }

    /**
     * Treats null, empty text, and any text whose trimmed form is "null" in any letter case (such
     * as " NULL ") as missing and returns an empty string. Otherwise it returns the original value
     * untrimmed, so whitespace-only input comes back unchanged.
     */
    public static String checkforNull(String value) {
        if(!TextUtils.isEmpty(value) && !value.trim().equalsIgnoreCase("NULL")){
            return value;
        }else {
            return "";
        }
    }

    /**
     * Collapses runs of whitespace, trims, then rebuilds each word with its first letter
     * upper-cased and the rest lower-cased, appending a space after each word's last letter. For
     * example, "hELLO   wORLD" becomes "Hello World " with a trailing space, and an empty string
     * returns an empty string.
     */
    public static String upperCaseWords(String text) {
        String phrase = "";
        String[] split = text.replaceAll("\\s+", " ").trim().split(" ");
        for (String s : split) {
            for (int i = 0; i < s.length(); i++) {
                if (i == 0)
                    phrase += s.substring(i, i + 1).toUpperCase();
                else if (i == (s.length()-1))
                    phrase += s.substring(i, i + 1).toLowerCase() + " ";
                else
                    phrase += s.substring(i, i + 1).toLowerCase();
            }
        }
        return phrase;
    }

    /**
     * Method to validate password: 6 to 15 characters with at least 1 upper case letter, 1 lower case letter and 1 digit
     * */
    public static boolean isValidPassword(String password) {
        boolean valid = false;
        // Each lookahead scans the whole string, so the digit, upper-case and lower-case letters
        // may appear in any order, and "." also admits spaces and symbols, so "Abc 12" passes. A
        // null password throws NullPointerException at matches.
        String regex = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z]).{6,15}$";
        if (password.matches(regex)) {
            valid = true;
        }
        return valid;
    }

    /**
     * The month is 1 to 12 because the pattern uses "MM", and the result is local midnight of that
     * day. Parsing is lenient, so month 13, day 1 rolls over to January 1 of the next year; any
     * failure returns 0.
     */
    public static long getMilliFromDate(int year, int month, int day) {
        try {
            String stTime = year + "/" + month + "/" + day;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date mDate = dateFormat.parse(stTime);
            return mDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Fields are joined without zero padding, so month 3 and day 7 appear as "3" and "7", not "03"
     * and "07".
     */
    public static String getFormatedDate(DateModel date) {

        return date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth();
    }

    /**
     * The month name comes from getMonthForInt in the default locale, so an out-of-range month
     * puts "wrong" in the middle of the string.
     */
    public static String getFormatedDateString(DateModel date) {

        return date.getDayOfMonth() + "-" + getMonthForInt(date.getMonth()) + "-" + date.getYear();
    }


    public static String getFormatedTime(long milli) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        Date date = new Date();
        // Shows only minutes and seconds, so the value wraps every hour: 62,000 gives "01:02".
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Because the formatter is in UTC, milli is treated as a plain duration; in the device
        // zone, an offset such as +5:30 would add 30 minutes to the displayed value.
        date.setTime(milli);
        return formatter.format(date);
    }


    public static String getMonthForInt(int num) {
        String month = "wrong";
        int index = num - 1;
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        // The month-names array has a thirteenth, empty slot, so the check allows only indexes 0
        // to 11. For example, 1 gives the first month name of the default locale, while 0 or 13
        // give "wrong".
        if (index >= 0 && index <= 11) {
            month = months[index];
        }
        return month;
    }


    /**
     * Images of at least 2 whole megabytes are decoded at reduced size, re-encoded as low-quality
     * JPEG into a new file on external storage, and the new path is returned; smaller files return
     * their own absolute path untouched. Exceptions propagate to the caller.
     */
    public static String compressImageFile(File file) throws Exception {

        // Integer division truncates the size, so a 1.9 MB file gives 1 and is left as is, while a
        // 2.5 MB file gives 2 and is compressed.
        long fileSizeInMB = file.length() / 1024 / 1024;
        String newPath = file.getAbsolutePath();
        if (fileSizeInMB > 1) {
            // The orientation is read from the source file before re-encoding, because the
            // compressed output carries no EXIF data of its own and would otherwise lose its
            // rotation.
            ExifInterface er = new ExifInterface(newPath);
            int currentOrientation = er.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


            // Keeps the original extension for the new name; a path with no "." makes substring
            // throw StringIndexOutOfBoundsException.
            String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));

            // The file name is the current time in milliseconds, placed in a fixed folder under
            // the external storage root.
            newPath = Environment.getExternalStorageDirectory()
                    + File.separator
                    + "Eatance Dating App"
                    + File.separator
                    + System.currentTimeMillis()
                    + extension;

            File newFile = new File(newPath);
            // The target folder is made first, since createNewFile throws if it is absent.
            newFile.getParentFile().mkdirs();
            newFile.createNewFile();

            //Decreaing the size of bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000 photo
            // becomes 1000x750, which is one sixteenth of the pixels.
            options.inSampleSize = 4;
            Bitmap originalBMP = BitmapFactory.decodeFile(file.getPath(), options);


            //Creating the new bitmap file
            try (FileOutputStream out = new FileOutputStream(newFile, false)) {
                // Quality 30 on the 0 to 100 scale; try-with-resources closes the stream before
                // EXIF is rewritten into the same file.
                originalBMP.compress(Bitmap.CompressFormat.JPEG, 30, out);
            }


            // Writes the saved orientation back into the new file so viewers rotate it the same
            // way as the original.
            ExifInterface exifInterface = new ExifInterface(newFile.getPath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,String.valueOf(currentOrientation));
            exifInterface.saveAttributes();

            //Recycling the decoded bitmap
            originalBMP.recycle();
        }

        // The returned path is either the new compressed file or the unchanged input path.
        return newPath;
    }


    /**
     * Resolves a content URI to the file path stored in the media DATA column, and the finally
     * block closes the cursor on every path out.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The return value of moveToFirst is ignored, so a query with no rows makes getString
            // throw; a provider without the DATA column throws IllegalArgumentException earlier,
            // at getColumnIndexOrThrow.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a new ".3gp" path named by the current time in milliseconds and creates only the
     * folder, not the file itself. mkdir makes a single directory level directly under external
     * storage.
     */
    public static String createMediaFile() {
        String result = Environment.getExternalStorageDirectory() + File.separator + com.valdabex.chatModule.Constants.Companion.getFOLDERNAME() + File.separator
                + System.currentTimeMillis() + ".3gp";

        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + com.valdabex.chatModule.Constants.Companion.getFOLDERNAME());
        if (!folder.exists()) {
            folder.mkdir();
        }
        return result;
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "hELLO" becomes "HELLo";
     * null or empty input is returned unchanged.
     */
    public static String firstCaps(String phrase){
        if((!TextUtils.isEmpty(phrase)) && phrase.length() > 0){
            StringBuilder temp = new StringBuilder(phrase);
            temp.setCharAt(0, Character.toUpperCase(temp.charAt(0)));
            phrase = temp.toString();
        }
        return phrase;
    }

    /**
     * Counts a digit and an ASCII letter at most once each and stops scanning as soon as both have
     * been seen. It returns true only when both are present, so "abc1" passes while "1234" and
     * "abcd" fail; non-ASCII letters such as "é" do not count as letters.
     */
    public static boolean checkPWDAlphaNumeric(String pwd) {
        int flag = 0;
        boolean digitFlag = false, charFlag = false;
        for (int i = 0; i < pwd.length(); i++) {
            if (flag == 2) {
                break;
            }
            if (!digitFlag && Character.isDigit(pwd.charAt(i))) {
                flag = flag + 1;
                digitFlag = true;
            }
            String currentChar = String.valueOf(pwd.charAt(i));
            if (!charFlag && currentChar
                    .matches("[a-zA-Z]*")) {
                charFlag = true;
                flag = flag + 1;
            }

        }
        if (flag != 2) {
            return false;
        }
        return true;
    }

    /**
     * ("Slim", "5'7") gives Slim | 5'7" with a trailing double quote. With only a body type it
     * gives "Slim | ".
     */
    public static String getStatsFunction(String bodyType, String height){
        // With neither value present, it returns an empty string.
        String desc = "";
        if (!TextUtils.isEmpty(bodyType))
            desc += bodyType + " | ";
        if (!TextUtils.isEmpty(height))
            desc += height + "\"";
        return desc;
    }

    /**
     * Reformats a date string from one pattern to another, returning an empty string when parsing
     * fails or when either pattern is invalid. For example, "HH:mm" to "h:mm a" turns "14:05" into
     * "2:05 PM".
     */
    public static String chageDateFormate(String inputFormat, String outputFormat, String dateStr)
    {
        try
        {
            // The input is parsed with English month and day names regardless of device language,
            // while the output uses the default locale.
            DateFormat dateFormatInput = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            DateFormat dateFormatOutput = new SimpleDateFormat(outputFormat);
            try
            {
                return dateFormatOutput.format(dateFormatInput.parse(dateStr));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            return "";
        }
        catch (Exception e) {}
        return "";
    }

    /**
     * Splits on commas, drops blank pieces and rejoins the rest with commas, keeping non-blank
     * pieces untrimmed. For example, "a,,b" and "a, ,b" both become "a,b", and "a, b" stays "a,
     * b".
     */
    public static String removeChars(String str){
        String removedCommaStr = "";
        String parts[] = str.split(",");
        for (int i = 0; i < parts.length; i++) {
            String item = parts[i];
            if(!item.trim().equals("")){
                if(i != parts.length -1)
                removedCommaStr = removedCommaStr + item + ",";
                else
                    removedCommaStr = removedCommaStr + item;
            }
        }
        return removedCommaStr;
    }

    /**
     * For example, 5 feet 7 inches gives "67".
     */
    public static String getTotalInch(int feet, int inch){
        return String.valueOf(feet*12 + inch);
    }

    /**
     * The reverse of getTotalInch: 67 gives "5'7". No inch mark is added here; getStatsFunction
     * appends one.
     */
    public static String getFeet(int totalInch){
        return totalInch/12 + "'" + totalInch%12;
    }

    /**
     * Form-encodes the text as UTF-8, so a space becomes "+" and every non-ASCII character, emoji
     * included, becomes percent-escaped bytes. UTF-8 is always supported, so the catch is never
     * reached in practice.
     */
    public static String encodeEmoji(String text) {
        try {
            text = URLEncoder.encode(text, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }
        return text;
    }

    /**
     * Reverses encodeEmoji, turning "+" back into spaces. Text that was never encoded loses any
     * literal "+" signs, and a malformed "%" sequence throws IllegalArgumentException, which this
     * catch does not handle.
     */
    public static String decodeEmoji(String text) {
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return text;
    }

    public static String getAge(String date){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If the string does not parse as "yyyy-MM-dd", the calendar keeps the current time
            // and the age comes out as 0.
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar today = Calendar.getInstance();
        // Starts from the plain year difference. For example, someone born in month 12 reads 30
        // here in month 6 of the year they turn 30, and the check below brings that down to 29.
        int age = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

        // Subtracts one while this year's month and day are still before the birth month and day.
        if (today.get(Calendar.MONTH) < cal.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))){
            age--;
        }
        return  String.valueOf(age);
    }

}
