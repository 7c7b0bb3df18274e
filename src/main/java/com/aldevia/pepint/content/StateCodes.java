package com.aldevia.pepint.content;

import com.aldevia.pepint.AppConstants;

/**
 * Each method sets a two-character text. The first character is the kid count (0 or 1), and the
 * second is 0 when error code is 0, else 1. Any other kid count leaves "22".
 */
public class StateCodes {

    public static void applyCodeX() {
        AppConstants.setHourText("22");
        int kidsNumber = AppConstants.getNumberOfKids();
        switch(kidsNumber) {
            case 0:
                if(AppConstants.getErrorCode()==0) {
                    AppConstants.setHourText("00");
                }
                else{
                    AppConstants.setHourText("01");
                }
                break;
            case 1:
                if(AppConstants.getErrorCode()==0) {
                    AppConstants.setHourText("10");
                }else{
                    AppConstants.setHourText("11");
                }
                break;

        }
    }
    /**
     * Same mapping as applyCodeX, written to the minute text.
     */
    public static void applyCodeY() {
        AppConstants.setMinuteText("22");
        int kidsNumber = AppConstants.getNumberOfKids();
        switch(kidsNumber) {
            case 0:
                if(AppConstants.getErrorCode()==0) {
                    AppConstants.setMinuteText("00");
                }
                else{
                    AppConstants.setMinuteText("01");
                }
                break;
            case 1:
                if(AppConstants.getErrorCode()==0) {
                    AppConstants.setMinuteText("10");
                }else{
                    AppConstants.setMinuteText("11");
                }
                break;

        }
    }
}
