/*
 * Holds the class-name tag for adore events and the three kinds of list or info change that an
 * event can describe.
 */
package com.tencent.od.app.adore;

public class AdoreEvent
{
  public static final String TAG = AdoreEvent.class.getName();
  private final String eventTag;

  public AdoreEvent()
  {
    this.eventTag = AdoreEvent.class.getName();
  }

  static enum EventType
  {
    AdoreEvent_AdoreMeList_change,
    AdoreEvent_MyAdoredList_change,
    AdoreEvent_UserAdoreInfo_change
  }
}
