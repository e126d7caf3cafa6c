/*
 * Loads a user's daily step records through SqlHelper by day, by week and by month, and keeps them
 * in per-instance maps so repeated requests can skip the database. The get* loaders check their
 * cache first, while the fetch* loaders always query and then overwrite the cache entry. Loaded
 * records go to the extract* methods, which turn one day's hourly map or a list of days into
 * parallel index and step lists held in fields. The matching getters return those fields, and they
 * return null until their extract method has run. getInstance shares one instance and replaces it
 * when MyApplication.userAccount changes, which drops all three caches.
 */
package com.rennotec.goldeasy.manager;

import android.content.Context;

import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.db.SqlHelper;
import com.rennotec.goldeasy.entity.StepInfos;
import com.rennotec.goldeasy.utils.DateUtils;
import com.rennotec.goldeasy.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StepStatisticManage {
    /**
     * Keyed by the date string. A null query result is stored as well, and containsKey still finds
     * it, so an older date whose query returned null keeps giving null from getStepInfos.
     */
    Map<String, StepInfos> stepInfosCache = new HashMap<>();
    Map<String, List> monthCache = new HashMap<>();
    Map<String, List> weekCache = new HashMap<>();
    private static StepStatisticManage instance;
    private static SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("M/dd yyyy");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式
    private Context context;
    /** The account whose figures the caches hold. */
    private final String user = MyApplication.userAccount;
    /**
     * These three pairs are parallel lists, and each extract method rebuilds its own pair. Entry i
     * of an index list and entry i of its step list describe the same hour, weekday or day.
     */
    List<Integer> hourIndexes;
    List<Integer> hourSteps;
    List<Integer> weekIndexes;
    List<Integer> weekSteps;

    List<Integer> dayIndexes;
    List<Integer> daySteps;
    public StepStatisticManage(Context context) {
        this.context = context;

    }
    /**
     * The first caller's context is kept until another account logs in, and later contexts are
     * ignored.
     */
    public static StepStatisticManage getInstance(Context context){
        if(instance==null || !instance.user.equals(MyApplication.userAccount)){
            instance = new StepStatisticManage(context);
        }
        return instance;
    }

    /**
     * Adds getStep of every record, so an empty list gives 0.
     */
    public int sumSteps(List<StepInfos> list){
        int sum = 0;
        Iterator<StepInfos> iterator = list.iterator();
        while (iterator.hasNext()){
            StepInfos stepInfos = iterator.next();
            sum+=stepInfos.getStep();
        }
        return sum;
    }

    public List<Integer> getHourIndexes() {
        return hourIndexes;
    }

    public List<Integer> getWeekSteps() {
        return weekSteps;
    }

    public List<Integer> getDayIndexes() {
        return dayIndexes;
    }

    public List<Integer> getDaySteps() {
        return daySteps;
    }

    public List<Integer> getHourSteps() {
        return hourSteps;
    }

    public List<Integer> getWeekIndexes() {
        return weekIndexes;
    }

    public StepInfos getStepInfos(String date){
        StepInfos stepInfos = null;
        // If the date can't be parsed, the offset stays 10, so the date counts as old and any
        // cached entry is used.
        int offset = 10;
        try {
            // For example, today, yesterday or tomorrow give an offset below 2 and are reloaded
            // each time, while a date three days away gives 3 and is read from the cache once it
            // is present.
            offset = Math.abs(DateUtils.daysBetween(date, TimeUtil.nowDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dates close to today are always reloaded, older ones come from the cache
        if(!stepInfosCache.containsKey(date) || offset<2){
             stepInfos = SqlHelper.getInstance().queryDayStepInfos(MyApplication.userAccount,date);
             stepInfosCache.put(date,stepInfos);
        }else{
            stepInfos = stepInfosCache.get(date);
        }
        return stepInfos;
    }

    /**
     * Always queries and overwrites the cached entry, so a later getStepInfos for this date
     * returns this result.
     */
    public StepInfos fetchStepInfos(String date){
        StepInfos stepInfos = null;
        stepInfos = SqlHelper.getInstance().queryDayStepInfos(MyApplication.userAccount,date);
        stepInfosCache.put(date,stepInfos);
        return stepInfos;
    }

    public void extractHourlySteps(StepInfos info){
        // Both lists are replaced before the null check, so a record without hourly data leaves
        // them empty rather than holding the previous record's values.
        hourIndexes = new ArrayList<>();
        hourSteps = new ArrayList<>();
        if(info.getStepOneHourInfo()==null)return;
        Iterator<Map.Entry<Integer,Integer>> iterator = info.getStepOneHourInfo().entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer,Integer> entry = iterator.next();
            int value = entry.getValue();
            if(value>0){
                // This is integer division by 60, so keys 480 and 510 both give index 8. Hours
                // with zero or negative steps are skipped, and the order follows the map's
                // iteration order.
                hourIndexes.add(entry.getKey()/60);
                hourSteps.add(entry.getValue());
            }
        }

    }
    public void extractDaySteps(List<StepInfos> list){
        dayIndexes = new ArrayList<>();
        daySteps = new ArrayList<>();
        Iterator<StepInfos> iterator = list.iterator();
        while (iterator.hasNext()){
            StepInfos info = iterator.next();
            // Only days with steps are kept, so list positions don't match input positions, and
            // the index list carries the position instead.
            if(info.getStep()>0){
                // For a date such as "2024-03-15", the third field minus one gives the zero-based
                // index 14.
                dayIndexes.add(Integer.valueOf(info.getDate().split("-")[2])-1);
                daySteps.add(info.getStep());
            }
        }
    }
    public void extractWeekSteps(List<StepInfos> list){
        weekIndexes = new ArrayList<>();
        weekSteps = new ArrayList<>();
        Iterator<StepInfos> iterator = list.iterator();
        while (iterator.hasNext()){
            StepInfos info = iterator.next();
            if(info.getStep()>0){
                weekIndexes.add(TimeUtil.dayOfWeekOf(info.getDate()));
                weekSteps.add(info.getStep());
            }
        }
    }
    public List getWeekList(String date,int dayOfWeek){
       // Only the first date of the current week is used here, to tell whether the requested week
       // is the ongoing one. The dayOfWeek parameter plays no part.
       List<String> weekDates =  DateUtils.getWeekDates(new Date());
       String targetDate = weekDates.get(0);
       // the current week is always reloaded and kept only once it has ended, other weeks come from the cache
       if(!weekCache.containsKey(date)||targetDate.equals(date)){
           // Builds the end of the range as date plus six days. Calendar months are zero-based,
           // hence the -1. For example, 2024-03-11 gives an end date of 2024-03-17.
           Calendar calendar = Calendar.getInstance();
           calendar.set(Calendar.YEAR,Integer.valueOf(date.split("-")[0]));
           calendar.set(Calendar.MONTH,Integer.valueOf(date.split("-")[1])-1);
           calendar.set(Calendar.DAY_OF_MONTH,Integer.valueOf(date.split("-")[2]));
           calendar.add(Calendar.DAY_OF_MONTH,6);
           String endDate = TimeUtil.formatDate(calendar.getTime());
           List<StepInfos> list =  SqlHelper.getInstance().queryStepInfosBetween(MyApplication.userAccount,date,endDate);
           // A null query result becomes an empty list, so callers can iterate it and it can be
           // cached.
           if(list==null){
               list = new ArrayList<>();
           }
           if(!targetDate.equals(date)){
               weekCache.put(date,list);
           }

           return list;
        }else{
           return weekCache.get(date);
       }
    }
    /**
     * Same range as getWeekList, but always queries; like getWeekList it keeps the current week out
     * of the cache.
     */
    public List fetchWeekList(String date){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,Integer.valueOf(date.split("-")[0]));
        calendar.set(Calendar.MONTH,Integer.valueOf(date.split("-")[1])-1);
        calendar.set(Calendar.DAY_OF_MONTH,Integer.valueOf(date.split("-")[2]));
        calendar.add(Calendar.DAY_OF_MONTH,6);
        String endDate = TimeUtil.formatDate(calendar.getTime());
        List<StepInfos> list =  SqlHelper.getInstance().queryStepInfosBetween(MyApplication.userAccount,date,endDate);
        if(list==null){
            list = new ArrayList<>();
        }
        if(!DateUtils.getWeekDates(new Date()).get(0).equals(date)){
            weekCache.put(date,list);
        }
        return list;
    }
    /**
     * The key drops everything after the last "-", so "2024-03-15" becomes "2024-03", and that key
     * is passed to the query. The month parameter is unused. Once cached,
     * a month is never reloaded here; fetchMonthList is needed for that.
     */
    public List getMonthList(String monthDate,int month){
        String monthKey = monthDate.substring(0,monthDate.lastIndexOf("-"));
        if(!monthCache.containsKey(monthKey)){
            List<StepInfos> list =  SqlHelper.getInstance().queryMonthStepInfos(MyApplication.userAccount,monthKey);
            if(list==null){
                list = new ArrayList<>();
            }
            if(!monthCache.containsKey(monthKey)){
                monthCache.put(monthKey,list);
            }

            return list;
        }else{
            return monthCache.get(monthKey);
        }
    }
    /**
     * Always queries and stores the result under the argument exactly as given. getMonthList looks
     * up only the part before the last "-", so only an argument already in that form replaces the
     * entry getMonthList reads.
     */
    public List fetchMonthList(String month){

        List<StepInfos> list =  SqlHelper.getInstance().queryMonthStepInfos(MyApplication.userAccount,month);
        if(list==null){
                list = new ArrayList<>();
        }
        monthCache.put(month,list);
        return list;

    }
}
