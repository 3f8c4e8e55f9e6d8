/*
 * The date picker's two display modes, each tagged with a string key.
 */
package com.allevan.android.goevent.goframework.widget;

enum DatePickerMode {
    Timetable("scheduledatecontainer_timeline"),
    Month("scheduledatecontainer_month");
    
   String key;
   
   DatePickerMode(String key) {
       this.key = key;
   }
   
}
