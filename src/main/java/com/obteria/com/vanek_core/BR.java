/*
 * Maps each listed name to a fixed int id so other code can refer to it by number. The 37
 * constants run from 0 to 36 with no gaps or repeats, in ascending order of their names.
 */
package com.obteria.com.vanek_core;

public class BR {
  /**
   * _all takes 0, the lowest value. The named ids start at 1 in name order: channel is 3 because
   * actionVisibility and buttonText hold 1 and 2.
   */
  public static final int _all = 0;

  public static final int actionVisibility = 1;

  public static final int buttonText = 2;

  public static final int channel = 3;

  public static final int channeltext = 4;

  public static final int clickListener = 5;

  public static final int device = 6;

  public static final int entryNext = 7;

  public static final int entryNow = 8;

  public static final int epgMatrixFragment = 9;

  public static final int fragment = 10;

  public static final int imageBackground = 11;

  public static final int isChannelLogoVisible = 12;

  public static final int item = 13;

  public static final int localization = 14;

  public static final int logoSizeHeight = 15;

  public static final int logoSizeWidth = 16;

  public static final int logosrc = 17;

  public static final int movie = 18;

  public static final int paretal_control_error = 19;

  public static final int programEntry = 20;

  public static final int programOverviewFragment = 21;

  public static final int programPerChannelFragment = 22;

  public static final int pvrIndicatorText = 23;

  public static final int resource = 24;

  public static final int resourceId = 25;

  public static final int scaleTypeValue = 26;

  public static final int series = 27;

  public static final int showFabMenu = 28;

  public static final int showProgressOverlay = 29;

  public static final int status = 30;

  public static final int svm = 31;

  public static final int throwable = 32;

  public static final int timeListener = 33;

  public static final int timeWithDate = 34;

  public static final int user = 35;

  public static final int viewmodel = 36;
}
