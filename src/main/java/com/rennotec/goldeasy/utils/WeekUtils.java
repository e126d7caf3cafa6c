/*
 * Converts a seven-bit set of alarm weekdays, bit 0 for Monday up to bit 6 for Sunday, into day
 * names, day numbers 1 to 7, or the device's byte mask. weekLabels does the decoding.
 * weeksToShow7007 parses its numeric output again into the device order, which moves Sunday to bit
 * 0 and Monday to Saturday up by one bit. A value of 0 counts as every day.
 */
package com.rennotec.goldeasy.utils;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.MyApplication;

public class WeekUtils {

    /**
     * 将七天的闹钟设置（bit0为周一 … bit6为周日）
     * 转成设备的闹钟格式：周日为bit0，周一到周六为bit1到bit6
     * @param weeks
     * @return
     */
    public static byte weeksToShow7007(int weeks){
        // The mask starts at 0 and bits are only ORed in, so it keeps whatever days were parsed
        // before any exception.
        byte weekMask=0;
        try {
            // For example, weeks 5 (Monday and Wednesday) gives "1,3", which sets bits 1 and 3 for
            // a mask of 10. Weeks 64 (Sunday) gives "7" and mask 1, and weeks 0 gives all seven
            // days and mask 127.
            String[] strings=weekLabels(weeks,1).split(",");
          for (int i=0;i<strings.length;i++){
              switch(Integer.parseInt(strings[i])){
                  case 7:
                      weekMask=(byte)(weekMask|(1<<0));
                      break;
                  case 1:
                      weekMask=(byte)(weekMask|(1<<1));
                      break;
                  case 2:
                      weekMask=(byte)(weekMask|(1<<2));
                      break;
                  case 3:
                      weekMask=(byte)(weekMask|(1<<3));
                      break;
                  case 4:
                      weekMask=(byte)(weekMask|(1<<4));
                      break;
                  case 5:
                      weekMask=(byte)(weekMask|(1<<5));
                      break;
                  case 6:
                      weekMask=(byte)(weekMask|(1<<6));
                      break;
              }
          }
        }catch (Exception e){

        }
        return weekMask;
    }
    /**
     * 周一到周日对应名称或数字
     * @param weeks
     * @param showType 0返回星期名称，否则返回数字
     * @return
     */
    public static String weekLabels(int weeks,int showType){
        // wkStr collects names from string resources and wk collects the matching numbers, each
        // joined by commas in Monday-to-Sunday order. Both are built whatever showType is, so the
        // application context must be available even when only numbers are wanted.
        String wkStr="";
        String wk="";
        if(weeks==0){
            // 127 has all seven bits set.
            weeks=127;
        }
           // Each remainder test reads one bit; for example, weeks % 8 >= 4 is bit 2, Wednesday.
           if(weeks%2==1){
               wkStr=  MyApplication.getAppContext().getResources().getString(R.string.mon);
               wk="1";
           }
            if(weeks%4>=2){
                if("".equals(wkStr)){
                    wkStr=  MyApplication.getAppContext().getResources().getString(R.string.tue);
                    wk="2";
                }else {
                    wkStr=wkStr+","+  MyApplication.getAppContext().getResources().getString(R.string.tue);
                    wk=wk+","+"2";
                }
            }
            if(weeks%8>=4){
                if("".equals(wkStr)){
                    wkStr=  MyApplication.getAppContext().getResources().getString(R.string.wed);
                    wk="3";
                }else {
                    wkStr=wkStr+","+  MyApplication.getAppContext().getResources().getString(R.string.wed);
                    wk=wk+","+"3";
                }
            }
        if(weeks%16>=8){
            if("".equals(wkStr)){
                wkStr=  MyApplication.getAppContext().getResources().getString(R.string.thu);
                wk="4";
            }else {
                wkStr=wkStr+","+  MyApplication.getAppContext().getResources().getString(R.string.thu);
                wk=wk+","+"4";
            }
        }
        if(weeks%32>=16){
            if("".equals(wkStr)){
                wkStr=  MyApplication.getAppContext().getResources().getString(R.string.fri);
                wk="5";
            }else {
                wkStr=wkStr+","+  MyApplication.getAppContext().getResources().getString(R.string.fri);
                wk=wk+","+"5";
            }
        }
        if(weeks%64>=32){
            if("".equals(wkStr)){
                wkStr=  MyApplication.getAppContext().getResources().getString(R.string.sat);
                wk="6";
            }else {
                wkStr=wkStr+","+  MyApplication.getAppContext().getResources().getString(R.string.sat);
                wk=wk+","+"6";
            }
        }
        // weeks / 64 == 1 holds only for 64 to 127, so larger values never add Sunday.
        if(weeks/64==1){
            if("".equals(wkStr)){
                wkStr=  MyApplication.getAppContext().getResources().getString(R.string.sun);
                wk="7";
            }else {
                wkStr=wkStr+","+  MyApplication.getAppContext().getResources().getString(R.string.sun);
                wk=wk+","+"7";
            }
        }

        // When no day matches, for example weeks 128, both strings stay empty and an empty string
        // is returned.
        if(showType==0){
             return wkStr;
        }else {
            return  wk;
        }



    }
}
