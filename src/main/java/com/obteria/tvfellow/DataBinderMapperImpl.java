/*
 * Looks up and builds data binding objects for this module's layouts. Given a layout resource id
 * and an inflated root view, it picks the matching binding class and constructs it. It also turns
 * view tag strings back into layout ids and numeric binding-property ids back into names. A
 * resource id first becomes a compact internal id from 1 to 66. getDataBinder splits that range
 * into blocks of 50 and hands off to one of two switch-based helpers, whose cases check the root
 * view's tag to choose among layout variants. The tag and property-name tables sit in nested
 * holder classes, and collectDependencies returns two further mapper instances.
 */
package com.obteria.tvfellow;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obteria.tvfellow.databinding.ActivityIntroBindingImpl;
import com.obteria.tvfellow.databinding.ActivityTestBindingImpl;
import com.obteria.tvfellow.databinding.AttributeItemBindingImpl;
import com.obteria.tvfellow.databinding.AttributePresenterBindingImpl;
import com.obteria.tvfellow.databinding.ChannelLogoOrTextBindingImpl;
import com.obteria.tvfellow.databinding.ChannelLogoOrTextWithIndicatorBindingImpl;
import com.obteria.tvfellow.databinding.ChannelOrderItemBindingImpl;
import com.obteria.tvfellow.databinding.ChannelProgramPagerFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ChannellistOrderFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ConnectFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ContextMenuBindingImpl;
import com.obteria.tvfellow.databinding.CurrentProgramFragmentBindingImpl;
import com.obteria.tvfellow.databinding.DatePickerLayoutBindingImpl;
import com.obteria.tvfellow.databinding.EpgMatrixBindingImpl;
import com.obteria.tvfellow.databinding.FabButtonBindingImpl;
import com.obteria.tvfellow.databinding.FloatingActionToolbarBindingImpl;
import com.obteria.tvfellow.databinding.FloatingActionToolbarBindingLandImpl;
import com.obteria.tvfellow.databinding.FragmentIntroBindingImpl;
import com.obteria.tvfellow.databinding.ImageButtonWithTextBindingImpl;
import com.obteria.tvfellow.databinding.ImageCarouselFragmentBindingImpl;
import com.obteria.tvfellow.databinding.LaunchActivityBindingImpl;
import com.obteria.tvfellow.databinding.LoginActivityBindingImpl;
import com.obteria.tvfellow.databinding.LoginActivityZxingBindingImpl;
import com.obteria.tvfellow.databinding.ManualRecordingFragmentBindingImpl;
import com.obteria.tvfellow.databinding.MovieDetailFragmentBindingImpl;
import com.obteria.tvfellow.databinding.MovieEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.MovieOverviewFragmentBindingImpl;
import com.obteria.tvfellow.databinding.PinCodeViewBindingImpl;
import com.obteria.tvfellow.databinding.PlayerActivityBindingImpl;
import com.obteria.tvfellow.databinding.PlayerErrorOverlayBindingImpl;
import com.obteria.tvfellow.databinding.PlayerProgramEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.PlayerProgramRowViewBindingImpl;
import com.obteria.tvfellow.databinding.PlayerRecordingEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.PlayerRecordingListFragmentBindingImpl;
import com.obteria.tvfellow.databinding.PlayerSiblingFragmentAltBindingImpl;
import com.obteria.tvfellow.databinding.ProgramContextViewBindingImpl;
import com.obteria.tvfellow.databinding.ProgramDetailFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ProgramEntryViewConstraintBindingImpl;
import com.obteria.tvfellow.databinding.ProgramListPageFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ProgramOverviewFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ProgramSelectionFragmentLayoutBindingImpl;
import com.obteria.tvfellow.databinding.ProgressLayoutBindingImpl;
import com.obteria.tvfellow.databinding.RadioEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.RecordingDetailFragmentBindingImpl;
import com.obteria.tvfellow.databinding.RecordingEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.RecordingOverviewFragmentBindingImpl;
import com.obteria.tvfellow.databinding.RecordingSeriesEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.RecordingSpaceEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.RemoteCompleteBindingImpl;
import com.obteria.tvfellow.databinding.RemoteCompleteBindingSw600dpLandImpl;
import com.obteria.tvfellow.databinding.RemoteCompleteBindingSw820dpLandImpl;
import com.obteria.tvfellow.databinding.RemoteControlDigitsViewBindingImpl;
import com.obteria.tvfellow.databinding.RemoteControlStreamViewBindingImpl;
import com.obteria.tvfellow.databinding.RemoteControlSwipeViewBindingImpl;
import com.obteria.tvfellow.databinding.RemoteDeviceEntryViewBindingImpl;
import com.obteria.tvfellow.databinding.RemoteDevicesFragmentBindingImpl;
import com.obteria.tvfellow.databinding.ReplayActivationBindingImpl;
import com.obteria.tvfellow.databinding.SearchFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SearchHistoryItemBindingImpl;
import com.obteria.tvfellow.databinding.SettingEntryItemBindingImpl;
import com.obteria.tvfellow.databinding.SettingsFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SettingsInformationFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SettingsMobileNetworkQualityFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SettingsParentalControlFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SettingsRecorderFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SettingsWebviewFragmentBindingImpl;
import com.obteria.tvfellow.databinding.SubsetCardBindingImpl;
import com.obteria.tvfellow.databinding.TimePickerLayoutBindingImpl;
import com.obteria.tvfellow.databinding.UserEntryViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. Every table is static and is filled once when this class or one of its
 * nested holders is initialized, so all instances read the same data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids start at 1 rather than 0 because SparseIntArray.get returns 0 for an absent key,
   * and getDataBinder reads 0 as "not a layout of this mapper". The ids are contiguous and follow
   * the ascending order of the layout names. getDataBinder relies on that dense range to pick a
   * helper method by block.
   */
  private static final int LAYOUT_ACTIVITYINTRO = 1;

  private static final int LAYOUT_ACTIVITYTEST = 2;

  private static final int LAYOUT_ATTRIBUTEITEM = 3;

  private static final int LAYOUT_ATTRIBUTEPRESENTER = 4;

  private static final int LAYOUT_CHANNELLOGOORTEXT = 5;

  private static final int LAYOUT_CHANNELLOGOORTEXTWITHINDICATOR = 6;

  private static final int LAYOUT_CHANNELORDERITEM = 7;

  private static final int LAYOUT_CHANNELPROGRAMPAGERFRAGMENT = 8;

  private static final int LAYOUT_CHANNELLISTORDERFRAGMENT = 9;

  private static final int LAYOUT_CONNECTFRAGMENT = 10;

  private static final int LAYOUT_CONTEXTMENU = 11;

  private static final int LAYOUT_CURRENTPROGRAMFRAGMENT = 12;

  private static final int LAYOUT_DATEPICKERLAYOUT = 13;

  private static final int LAYOUT_EPGMATRIX = 14;

  private static final int LAYOUT_FABBUTTON = 15;

  /**
   * Two tag variants share this one internal id: the default folder and the landscape folder. They
   * are told apart only by the tag comparison in internalGetViewDataBinding0, not by the resource
   * id.
   */
  private static final int LAYOUT_FLOATINGACTIONTOOLBAR = 16;

  private static final int LAYOUT_FRAGMENTINTRO = 17;

  private static final int LAYOUT_IMAGEBUTTONWITHTEXT = 18;

  private static final int LAYOUT_IMAGECAROUSELFRAGMENT = 19;

  private static final int LAYOUT_LAUNCHACTIVITY = 20;

  private static final int LAYOUT_LOGINACTIVITY = 21;

  private static final int LAYOUT_LOGINACTIVITYZXING = 22;

  private static final int LAYOUT_MANUALRECORDINGFRAGMENT = 23;

  private static final int LAYOUT_MOVIEDETAILFRAGMENT = 24;

  private static final int LAYOUT_MOVIEENTRYVIEW = 25;

  private static final int LAYOUT_MOVIEOVERVIEWFRAGMENT = 26;

  private static final int LAYOUT_PINCODEVIEW = 27;

  private static final int LAYOUT_PLAYERACTIVITY = 28;

  private static final int LAYOUT_PLAYERERROROVERLAY = 29;

  private static final int LAYOUT_PLAYERPROGRAMENTRYVIEW = 30;

  private static final int LAYOUT_PLAYERPROGRAMROWVIEW = 31;

  private static final int LAYOUT_PLAYERRECORDINGENTRYVIEW = 32;

  private static final int LAYOUT_PLAYERRECORDINGLISTFRAGMENT = 33;

  private static final int LAYOUT_PLAYERSIBLINGFRAGMENTALT = 34;

  private static final int LAYOUT_PROGRAMCONTEXTVIEW = 35;

  private static final int LAYOUT_PROGRAMDETAILFRAGMENT = 36;

  private static final int LAYOUT_PROGRAMENTRYVIEWCONSTRAINT = 37;

  private static final int LAYOUT_PROGRAMLISTPAGEFRAGMENT = 38;

  private static final int LAYOUT_PROGRAMOVERVIEWFRAGMENT = 39;

  private static final int LAYOUT_PROGRAMSELECTIONFRAGMENTLAYOUT = 40;

  private static final int LAYOUT_PROGRESSLAYOUT = 41;

  private static final int LAYOUT_RADIOENTRYVIEW = 42;

  private static final int LAYOUT_RECORDINGDETAILFRAGMENT = 43;

  private static final int LAYOUT_RECORDINGENTRYVIEW = 44;

  private static final int LAYOUT_RECORDINGOVERVIEWFRAGMENT = 45;

  private static final int LAYOUT_RECORDINGSERIESENTRYVIEW = 46;

  private static final int LAYOUT_RECORDINGSPACEENTRYVIEW = 47;

  /**
   * Three tag variants share this id: default, sw600dp-land and sw820dp-land. Its switch case
   * therefore tries three tag strings, and each one constructs a different binding class.
   */
  private static final int LAYOUT_REMOTECOMPLETE = 48;

  private static final int LAYOUT_REMOTECONTROLDIGITSVIEW = 49;

  /**
   * Last id of the first block: (50 - 1) / 50 = 0, so it is dispatched to
   * internalGetViewDataBinding0 together with ids 1 to 49.
   */
  private static final int LAYOUT_REMOTECONTROLSTREAMVIEW = 50;

  /**
   * First id of the second block: (51 - 1) / 50 = 1, so its case lives in
   * internalGetViewDataBinding1. If ids are renumbered across the 50 boundary, their cases must
   * move with them. Otherwise the helper getDataBinder picks has no matching case and returns
   * null.
   */
  private static final int LAYOUT_REMOTECONTROLSWIPEVIEW = 51;

  private static final int LAYOUT_REMOTEDEVICEENTRYVIEW = 52;

  private static final int LAYOUT_REMOTEDEVICESFRAGMENT = 53;

  private static final int LAYOUT_REPLAYACTIVATION = 54;

  private static final int LAYOUT_SEARCHFRAGMENT = 55;

  private static final int LAYOUT_SEARCHHISTORYITEM = 56;

  private static final int LAYOUT_SETTINGENTRYITEM = 57;

  private static final int LAYOUT_SETTINGSFRAGMENT = 58;

  private static final int LAYOUT_SETTINGSINFORMATIONFRAGMENT = 59;

  private static final int LAYOUT_SETTINGSMOBILENETWORKQUALITYFRAGMENT = 60;

  private static final int LAYOUT_SETTINGSPARENTALCONTROLFRAGMENT = 61;

  private static final int LAYOUT_SETTINGSRECORDERFRAGMENT = 62;

  private static final int LAYOUT_SETTINGSWEBVIEWFRAGMENT = 63;

  private static final int LAYOUT_SUBSETCARD = 64;

  private static final int LAYOUT_TIMEPICKERLAYOUT = 65;

  /**
   * Highest internal id, which is also the count used to size INTERNAL_LAYOUT_ID_LOOKUP. An id
   * above 100 would compute block 2 in getDataBinder, which has no case for it and would yield
   * null.
   */
  private static final int LAYOUT_USERENTRYVIEW = 66;

  /**
   * Maps Android R.layout resource ids, which are large and arbitrary, to the dense ids declared
   * above. A missing key reads back as 0, which is never a valid internal id; getDataBinder uses
   * this as its membership test. The initial capacity of 66 equals the number of puts below, so
   * the array does not have to grow while the static block runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(66);

  static {
    // Each layout resource id is entered once even when several tag variants exist for it. The
    // variant is chosen later from the view's tag, not from the resource id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.attribute_item, LAYOUT_ATTRIBUTEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.attribute_presenter, LAYOUT_ATTRIBUTEPRESENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.channel_logo_or_text, LAYOUT_CHANNELLOGOORTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.channel_logo_or_text_with_indicator, LAYOUT_CHANNELLOGOORTEXTWITHINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.channel_order_item, LAYOUT_CHANNELORDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.channel_program_pager_fragment, LAYOUT_CHANNELPROGRAMPAGERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.channellist_order_fragment, LAYOUT_CHANNELLISTORDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.connect_fragment, LAYOUT_CONNECTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.context_menu, LAYOUT_CONTEXTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.current_program_fragment, LAYOUT_CURRENTPROGRAMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.date_picker_layout, LAYOUT_DATEPICKERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.epg_matrix, LAYOUT_EPGMATRIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.fab_button, LAYOUT_FABBUTTON);
    // This one entry serves both the default and the landscape floating_action_toolbar tags.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.floating_action_toolbar, LAYOUT_FLOATINGACTIONTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.fragment_intro, LAYOUT_FRAGMENTINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.image_button_with_text, LAYOUT_IMAGEBUTTONWITHTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.image_carousel_fragment, LAYOUT_IMAGECAROUSELFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.launch_activity, LAYOUT_LAUNCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.login_activity_zxing, LAYOUT_LOGINACTIVITYZXING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.manual_recording_fragment, LAYOUT_MANUALRECORDINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.movie_detail_fragment, LAYOUT_MOVIEDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.movie_entry_view, LAYOUT_MOVIEENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.movie_overview_fragment, LAYOUT_MOVIEOVERVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.pin_code_view, LAYOUT_PINCODEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_activity, LAYOUT_PLAYERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_error_overlay, LAYOUT_PLAYERERROROVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_program_entry_view, LAYOUT_PLAYERPROGRAMENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_program_row_view, LAYOUT_PLAYERPROGRAMROWVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_recording_entry_view, LAYOUT_PLAYERRECORDINGENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_recording_list_fragment, LAYOUT_PLAYERRECORDINGLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.player_sibling_fragment_alt, LAYOUT_PLAYERSIBLINGFRAGMENTALT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.program_context_view, LAYOUT_PROGRAMCONTEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.program_detail_fragment, LAYOUT_PROGRAMDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.program_entry_view_constraint, LAYOUT_PROGRAMENTRYVIEWCONSTRAINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.program_list_page_fragment, LAYOUT_PROGRAMLISTPAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.program_overview_fragment, LAYOUT_PROGRAMOVERVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.program_selection_fragment_layout, LAYOUT_PROGRAMSELECTIONFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.progress_layout, LAYOUT_PROGRESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.radio_entry_view, LAYOUT_RADIOENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.recording_detail_fragment, LAYOUT_RECORDINGDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.recording_entry_view, LAYOUT_RECORDINGENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.recording_overview_fragment, LAYOUT_RECORDINGOVERVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.recording_series_entry_view, LAYOUT_RECORDINGSERIESENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.recording_space_entry_view, LAYOUT_RECORDINGSPACEENTRYVIEW);
    // One entry covers remote_complete, although three tag variants exist for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.remote_complete, LAYOUT_REMOTECOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.remote_control_digits_view, LAYOUT_REMOTECONTROLDIGITSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.remote_control_stream_view, LAYOUT_REMOTECONTROLSTREAMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.remote_control_swipe_view, LAYOUT_REMOTECONTROLSWIPEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.remote_device_entry_view, LAYOUT_REMOTEDEVICEENTRYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.remote_devices_fragment, LAYOUT_REMOTEDEVICESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.replay_activation, LAYOUT_REPLAYACTIVATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.search_fragment, LAYOUT_SEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.search_history_item, LAYOUT_SEARCHHISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.setting_entry_item, LAYOUT_SETTINGENTRYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.settings_fragment, LAYOUT_SETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.settings_information_fragment, LAYOUT_SETTINGSINFORMATIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.settings_mobile_network_quality_fragment, LAYOUT_SETTINGSMOBILENETWORKQUALITYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.settings_parental_control_fragment, LAYOUT_SETTINGSPARENTALCONTROLFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.settings_recorder_fragment, LAYOUT_SETTINGSRECORDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.settings_webview_fragment, LAYOUT_SETTINGSWEBVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.subset_card, LAYOUT_SUBSETCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.time_picker_layout, LAYOUT_TIMEPICKERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obteria.tvfellow.R.layout.user_entry_view, LAYOUT_USERENTRYVIEW);
  }

  /**
   * Handles internal ids 1 to 50. Each case compares the root view's tag with the expected tag
   * strings and constructs the matching binding class from the given component and view. A tag
   * that matches none of them throws IllegalArgumentException, naming the layout and the tag
   * received. An id outside these cases falls out of the switch and returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The switch key is the internal id produced by INTERNAL_LAYOUT_ID_LOOKUP, not the R.layout
    // id. That is why the case labels can be the compile-time constants declared above.
    switch(internalId) {
      case  LAYOUT_ACTIVITYINTRO: {
        // The string literal sits on the left of equals, so a non-String tag compares false
        // instead of failing, and then reaches the IllegalArgumentException below. getDataBinder
        // has already rejected a null tag before any helper runs. The same pattern repeats in
        // every case of both helpers.
        if ("layout/activity_intro_0".equals(tag)) {
          return new ActivityIntroBindingImpl(component, view);
        }
        // Reached when the tag belongs to another layout or to a qualifier folder this case does
        // not list. For example, the tag layout/activity_test_0 arriving with the activity_intro
        // internal id ends up here.
        throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTEST: {
        if ("layout/activity_test_0".equals(tag)) {
          return new ActivityTestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
      }
      case  LAYOUT_ATTRIBUTEITEM: {
        if ("layout/attribute_item_0".equals(tag)) {
          return new AttributeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attribute_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ATTRIBUTEPRESENTER: {
        if ("layout/attribute_presenter_0".equals(tag)) {
          return new AttributePresenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attribute_presenter is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANNELLOGOORTEXT: {
        if ("layout/channel_logo_or_text_0".equals(tag)) {
          return new ChannelLogoOrTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for channel_logo_or_text is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANNELLOGOORTEXTWITHINDICATOR: {
        if ("layout/channel_logo_or_text_with_indicator_0".equals(tag)) {
          // This is a separate layout from channel_logo_or_text, with internal id 6 instead of 5.
          // equals compares whole strings, so the shorter tag can never match this case or the
          // reverse.
          return new ChannelLogoOrTextWithIndicatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for channel_logo_or_text_with_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANNELORDERITEM: {
        if ("layout/channel_order_item_0".equals(tag)) {
          return new ChannelOrderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for channel_order_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANNELPROGRAMPAGERFRAGMENT: {
        if ("layout/channel_program_pager_fragment_0".equals(tag)) {
          return new ChannelProgramPagerFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for channel_program_pager_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHANNELLISTORDERFRAGMENT: {
        if ("layout/channellist_order_fragment_0".equals(tag)) {
          // The expected tag spells channellist with no underscore inside it. It must match the
          // key in InnerLayoutIdLookup character for character, or views of this layout will be
          // rejected here.
          return new ChannellistOrderFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for channellist_order_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CONNECTFRAGMENT: {
        if ("layout/connect_fragment_0".equals(tag)) {
          return new ConnectFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for connect_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTEXTMENU: {
        if ("layout/context_menu_0".equals(tag)) {
          return new ContextMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for context_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_CURRENTPROGRAMFRAGMENT: {
        if ("layout/current_program_fragment_0".equals(tag)) {
          return new CurrentProgramFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for current_program_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DATEPICKERLAYOUT: {
        if ("layout/date_picker_layout_0".equals(tag)) {
          return new DatePickerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for date_picker_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_EPGMATRIX: {
        if ("layout/epg_matrix_0".equals(tag)) {
          return new EpgMatrixBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for epg_matrix is invalid. Received: " + tag);
      }
      case  LAYOUT_FABBUTTON: {
        if ("layout/fab_button_0".equals(tag)) {
          return new FabButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fab_button is invalid. Received: " + tag);
      }
      case  LAYOUT_FLOATINGACTIONTOOLBAR: {
        // The landscape check runs first, but a tag can equal at most one of the two strings, so
        // the order does not change the result. The landscape tag builds
        // FloatingActionToolbarBindingLandImpl and the default tag builds
        // FloatingActionToolbarBindingImpl.
        if ("layout-land/floating_action_toolbar_0".equals(tag)) {
          return new FloatingActionToolbarBindingLandImpl(component, view);
        }
        if ("layout/floating_action_toolbar_0".equals(tag)) {
          return new FloatingActionToolbarBindingImpl(component, view);
        }
        // Thrown when the tag is neither of the two accepted strings, for example a tag from a
        // folder qualifier this case does not list.
        throw new IllegalArgumentException("The tag for floating_action_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTRO: {
        if ("layout/fragment_intro_0".equals(tag)) {
          return new FragmentIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_IMAGEBUTTONWITHTEXT: {
        if ("layout/image_button_with_text_0".equals(tag)) {
          return new ImageButtonWithTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_button_with_text is invalid. Received: " + tag);
      }
      case  LAYOUT_IMAGECAROUSELFRAGMENT: {
        if ("layout/image_carousel_fragment_0".equals(tag)) {
          return new ImageCarouselFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_carousel_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LAUNCHACTIVITY: {
        if ("layout/launch_activity_0".equals(tag)) {
          return new LaunchActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for launch_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINACTIVITY: {
        if ("layout/login_activity_0".equals(tag)) {
          return new LoginActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINACTIVITYZXING: {
        // login_activity and login_activity_zxing have separate internal ids, 21 and 22, and
        // separate exact tags. The shared prefix never causes a cross-match.
        if ("layout/login_activity_zxing_0".equals(tag)) {
          return new LoginActivityZxingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity_zxing is invalid. Received: " + tag);
      }
      case  LAYOUT_MANUALRECORDINGFRAGMENT: {
        if ("layout/manual_recording_fragment_0".equals(tag)) {
          return new ManualRecordingFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for manual_recording_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MOVIEDETAILFRAGMENT: {
        if ("layout/movie_detail_fragment_0".equals(tag)) {
          return new MovieDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for movie_detail_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MOVIEENTRYVIEW: {
        if ("layout/movie_entry_view_0".equals(tag)) {
          return new MovieEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for movie_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MOVIEOVERVIEWFRAGMENT: {
        if ("layout/movie_overview_fragment_0".equals(tag)) {
          return new MovieOverviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for movie_overview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PINCODEVIEW: {
        if ("layout/pin_code_view_0".equals(tag)) {
          return new PinCodeViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pin_code_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERACTIVITY: {
        if ("layout/player_activity_0".equals(tag)) {
          return new PlayerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERERROROVERLAY: {
        if ("layout/player_error_overlay_0".equals(tag)) {
          return new PlayerErrorOverlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_error_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERPROGRAMENTRYVIEW: {
        if ("layout/player_program_entry_view_0".equals(tag)) {
          return new PlayerProgramEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_program_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERPROGRAMROWVIEW: {
        if ("layout/player_program_row_view_0".equals(tag)) {
          return new PlayerProgramRowViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_program_row_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERRECORDINGENTRYVIEW: {
        if ("layout/player_recording_entry_view_0".equals(tag)) {
          return new PlayerRecordingEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_recording_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERRECORDINGLISTFRAGMENT: {
        if ("layout/player_recording_list_fragment_0".equals(tag)) {
          return new PlayerRecordingListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_recording_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PLAYERSIBLINGFRAGMENTALT: {
        if ("layout/player_sibling_fragment_alt_0".equals(tag)) {
          return new PlayerSiblingFragmentAltBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for player_sibling_fragment_alt is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRAMCONTEXTVIEW: {
        if ("layout/program_context_view_0".equals(tag)) {
          return new ProgramContextViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for program_context_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRAMDETAILFRAGMENT: {
        if ("layout/program_detail_fragment_0".equals(tag)) {
          return new ProgramDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for program_detail_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRAMENTRYVIEWCONSTRAINT: {
        if ("layout/program_entry_view_constraint_0".equals(tag)) {
          return new ProgramEntryViewConstraintBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for program_entry_view_constraint is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRAMLISTPAGEFRAGMENT: {
        if ("layout/program_list_page_fragment_0".equals(tag)) {
          return new ProgramListPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for program_list_page_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRAMOVERVIEWFRAGMENT: {
        if ("layout/program_overview_fragment_0".equals(tag)) {
          return new ProgramOverviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for program_overview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRAMSELECTIONFRAGMENTLAYOUT: {
        if ("layout/program_selection_fragment_layout_0".equals(tag)) {
          return new ProgramSelectionFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for program_selection_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRESSLAYOUT: {
        if ("layout/progress_layout_0".equals(tag)) {
          return new ProgressLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_RADIOENTRYVIEW: {
        if ("layout/radio_entry_view_0".equals(tag)) {
          return new RadioEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for radio_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDINGDETAILFRAGMENT: {
        if ("layout/recording_detail_fragment_0".equals(tag)) {
          return new RecordingDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_detail_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDINGENTRYVIEW: {
        if ("layout/recording_entry_view_0".equals(tag)) {
          return new RecordingEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDINGOVERVIEWFRAGMENT: {
        if ("layout/recording_overview_fragment_0".equals(tag)) {
          return new RecordingOverviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_overview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDINGSERIESENTRYVIEW: {
        if ("layout/recording_series_entry_view_0".equals(tag)) {
          return new RecordingSeriesEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_series_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_RECORDINGSPACEENTRYVIEW: {
        if ("layout/recording_space_entry_view_0".equals(tag)) {
          return new RecordingSpaceEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recording_space_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_REMOTECOMPLETE: {
        // Tags carry the resource folder qualifier, so layout-sw600dp-land/remote_complete_0
        // selects RemoteCompleteBindingSw600dpLandImpl. The three checks exclude one another, so
        // their order has no effect on which class is built.
        if ("layout-sw600dp-land/remote_complete_0".equals(tag)) {
          return new RemoteCompleteBindingSw600dpLandImpl(component, view);
        }
        if ("layout/remote_complete_0".equals(tag)) {
          return new RemoteCompleteBindingImpl(component, view);
        }
        // The sw820dp-land variant is checked last. A tag from any other folder, such as
        // layout-land/remote_complete_0, matches none of the three and throws below.
        if ("layout-sw820dp-land/remote_complete_0".equals(tag)) {
          return new RemoteCompleteBindingSw820dpLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_complete is invalid. Received: " + tag);
      }
      case  LAYOUT_REMOTECONTROLDIGITSVIEW: {
        if ("layout/remote_control_digits_view_0".equals(tag)) {
          return new RemoteControlDigitsViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_control_digits_view is invalid. Received: " + tag);
      }
      case  LAYOUT_REMOTECONTROLSTREAMVIEW: {
        // Case 50 is the last one in this helper; (50 - 1) / 50 = 0 keeps it in block 0.
        if ("layout/remote_control_stream_view_0".equals(tag)) {
          return new RemoteControlStreamViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_control_stream_view is invalid. Received: " + tag);
      }
    }
    // Reached only when this helper receives an id without a case here. Every id from 1 to 50 has
    // a case above, so through getDataBinder's block arithmetic this line is hit only for ids
    // outside that range.
    return null;
  }

  /**
   * Handles internal ids 51 to 66 the same way as internalGetViewDataBinding0: match the tag and
   * construct the binding, or throw IllegalArgumentException for an unexpected tag. Ids below 51
   * or above 66 have no case here and fall through to null.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Case 51 opens this block; (51 - 1) / 50 = 1 routes it here.
      case  LAYOUT_REMOTECONTROLSWIPEVIEW: {
        if ("layout/remote_control_swipe_view_0".equals(tag)) {
          return new RemoteControlSwipeViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_control_swipe_view is invalid. Received: " + tag);
      }
      case  LAYOUT_REMOTEDEVICEENTRYVIEW: {
        if ("layout/remote_device_entry_view_0".equals(tag)) {
          return new RemoteDeviceEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_device_entry_view is invalid. Received: " + tag);
      }
      case  LAYOUT_REMOTEDEVICESFRAGMENT: {
        if ("layout/remote_devices_fragment_0".equals(tag)) {
          return new RemoteDevicesFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_devices_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_REPLAYACTIVATION: {
        if ("layout/replay_activation_0".equals(tag)) {
          return new ReplayActivationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for replay_activation is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHFRAGMENT: {
        if ("layout/search_fragment_0".equals(tag)) {
          return new SearchFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHHISTORYITEM: {
        if ("layout/search_history_item_0".equals(tag)) {
          return new SearchHistoryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_history_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGENTRYITEM: {
        if ("layout/setting_entry_item_0".equals(tag)) {
          return new SettingEntryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_entry_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSFRAGMENT: {
        if ("layout/settings_fragment_0".equals(tag)) {
          return new SettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSINFORMATIONFRAGMENT: {
        if ("layout/settings_information_fragment_0".equals(tag)) {
          return new SettingsInformationFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_information_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSMOBILENETWORKQUALITYFRAGMENT: {
        if ("layout/settings_mobile_network_quality_fragment_0".equals(tag)) {
          return new SettingsMobileNetworkQualityFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_mobile_network_quality_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSPARENTALCONTROLFRAGMENT: {
        if ("layout/settings_parental_control_fragment_0".equals(tag)) {
          return new SettingsParentalControlFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_parental_control_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSRECORDERFRAGMENT: {
        if ("layout/settings_recorder_fragment_0".equals(tag)) {
          return new SettingsRecorderFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_recorder_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSWEBVIEWFRAGMENT: {
        if ("layout/settings_webview_fragment_0".equals(tag)) {
          return new SettingsWebviewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_webview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SUBSETCARD: {
        if ("layout/subset_card_0".equals(tag)) {
          return new SubsetCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subset_card is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMEPICKERLAYOUT: {
        if ("layout/time_picker_layout_0".equals(tag)) {
          return new TimePickerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for time_picker_layout is invalid. Received: " + tag);
      }
      // Case 66 is the last internal id. Adding a layout means four changes: a new id 67, a case
      // in this helper, a put in INTERNAL_LAYOUT_ID_LOOKUP and a tag key in InnerLayoutIdLookup.
      case  LAYOUT_USERENTRYVIEW: {
        if ("layout/user_entry_view_0".equals(tag)) {
          return new UserEntryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_entry_view is invalid. Received: " + tag);
      }
    }
    // Reached only when this helper receives an internal id without a case in this block.
    return null;
  }

  /**
   * Entry point for a single root view. It converts the resource id to an internal id and requires
   * the view to carry a tag. It then picks the helper from the internal id's block of 50. A layout
   * id missing from the table returns null rather than throwing, so null means the layout is not
   * handled by this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so a layout id outside this table yields 0
    // here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive ids belong to this mapper. A 0 skips straight to the final return null,
    // without looking at the view at all.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be in the table, so views of unknown
      // layouts are never required to have a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag throws rather than returning null. The layout is known to this mapper, but
        // no variant can be chosen without the tag string.
        throw new RuntimeException("view must have a tag");
      }
      // Subtracting 1 shifts the ids to a zero base, and integer division by 50 then gives the
      // block. Id 1 gives 0 / 50 = 0, id 50 gives 49 / 50 = 0, id 51 gives 50 / 50 = 1, and id 66
      // gives 65 / 50 = 1. Without the subtraction, id 50 would compute 50 / 50 = 1 and go to the
      // second helper, which has no case for it and returns null.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for a layout id not in the table, or for a block number with no case in the switch
    // above.
    return null;
  }

  /**
   * Overload for a layout whose root is given as several views. It returns null for a null or
   * empty array. For a known layout it reads the tag of views[0] and throws if the tag is missing.
   * No binding is constructed from a view array here, so after that check the result is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The null and empty checks come before the views[0] access below, so neither case can throw
    // from the array access.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-internal id translation as the single-view overload; 0 means the layout is
    // not in this table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the remaining views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every input that gets this far returns null, including a known layout whose first view has a
    // tag, because no branch above returns a binding.
    return null;
  }

  /**
   * Reverse lookup from a view tag string to its R.layout id. Several tags can map to one layout
   * id: all three remote_complete tags return the remote_complete resource id. A null tag or an
   * unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null returns 0 at once without touching InnerLayoutIdLookup, so a null tag alone never
    // triggers that holder's initialization.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class and fills its map.
    // The 69 tag strings are not stored until then.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is required because unboxing a null Integer would throw NullPointerException;
    // an unknown tag returns 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding property id to its name, for example 13 to item and 0 to _all.
   * SparseArray.get returns null for an id missing from the table, and that null is passed
   * straight back to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the other mappers listed alongside this one: the androidx base adapters mapper and the
   * core module's mapper. Each call creates new instances of both. The initial list capacity of 2
   * matches the two adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obteria.com.vanek_core.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose map is built on the first read of sKeys, following Java's class
   * initialization rules. It is not built when DataBinderMapperImpl itself loads, so a caller that
   * never converts tags never pays for the table.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 69 covers 66 layouts, plus one extra landscape tag for
     * floating_action_toolbar, plus two extra tags for remote_complete. The keys are the same
     * folder/name_0 strings the dispatch helpers compare against, so the two lists must be kept in
     * step.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(69);

    static {
      // The trailing _0 is part of each key. A tag with any other suffix is an unknown key, and
      // getLayoutId returns 0 for it.
      sKeys.put("layout/activity_intro_0", com.obteria.tvfellow.R.layout.activity_intro);
      sKeys.put("layout/activity_test_0", com.obteria.tvfellow.R.layout.activity_test);
      sKeys.put("layout/attribute_item_0", com.obteria.tvfellow.R.layout.attribute_item);
      sKeys.put("layout/attribute_presenter_0", com.obteria.tvfellow.R.layout.attribute_presenter);
      sKeys.put("layout/channel_logo_or_text_0", com.obteria.tvfellow.R.layout.channel_logo_or_text);
      sKeys.put("layout/channel_logo_or_text_with_indicator_0", com.obteria.tvfellow.R.layout.channel_logo_or_text_with_indicator);
      sKeys.put("layout/channel_order_item_0", com.obteria.tvfellow.R.layout.channel_order_item);
      sKeys.put("layout/channel_program_pager_fragment_0", com.obteria.tvfellow.R.layout.channel_program_pager_fragment);
      sKeys.put("layout/channellist_order_fragment_0", com.obteria.tvfellow.R.layout.channellist_order_fragment);
      sKeys.put("layout/connect_fragment_0", com.obteria.tvfellow.R.layout.connect_fragment);
      sKeys.put("layout/context_menu_0", com.obteria.tvfellow.R.layout.context_menu);
      sKeys.put("layout/current_program_fragment_0", com.obteria.tvfellow.R.layout.current_program_fragment);
      sKeys.put("layout/date_picker_layout_0", com.obteria.tvfellow.R.layout.date_picker_layout);
      sKeys.put("layout/epg_matrix_0", com.obteria.tvfellow.R.layout.epg_matrix);
      sKeys.put("layout/fab_button_0", com.obteria.tvfellow.R.layout.fab_button);
      // Both floating_action_toolbar tags map to the same resource id; the variant matters only
      // when the binding class is chosen.
      sKeys.put("layout-land/floating_action_toolbar_0", com.obteria.tvfellow.R.layout.floating_action_toolbar);
      sKeys.put("layout/floating_action_toolbar_0", com.obteria.tvfellow.R.layout.floating_action_toolbar);
      sKeys.put("layout/fragment_intro_0", com.obteria.tvfellow.R.layout.fragment_intro);
      sKeys.put("layout/image_button_with_text_0", com.obteria.tvfellow.R.layout.image_button_with_text);
      sKeys.put("layout/image_carousel_fragment_0", com.obteria.tvfellow.R.layout.image_carousel_fragment);
      sKeys.put("layout/launch_activity_0", com.obteria.tvfellow.R.layout.launch_activity);
      sKeys.put("layout/login_activity_0", com.obteria.tvfellow.R.layout.login_activity);
      sKeys.put("layout/login_activity_zxing_0", com.obteria.tvfellow.R.layout.login_activity_zxing);
      sKeys.put("layout/manual_recording_fragment_0", com.obteria.tvfellow.R.layout.manual_recording_fragment);
      sKeys.put("layout/movie_detail_fragment_0", com.obteria.tvfellow.R.layout.movie_detail_fragment);
      sKeys.put("layout/movie_entry_view_0", com.obteria.tvfellow.R.layout.movie_entry_view);
      sKeys.put("layout/movie_overview_fragment_0", com.obteria.tvfellow.R.layout.movie_overview_fragment);
      sKeys.put("layout/pin_code_view_0", com.obteria.tvfellow.R.layout.pin_code_view);
      sKeys.put("layout/player_activity_0", com.obteria.tvfellow.R.layout.player_activity);
      sKeys.put("layout/player_error_overlay_0", com.obteria.tvfellow.R.layout.player_error_overlay);
      sKeys.put("layout/player_program_entry_view_0", com.obteria.tvfellow.R.layout.player_program_entry_view);
      sKeys.put("layout/player_program_row_view_0", com.obteria.tvfellow.R.layout.player_program_row_view);
      sKeys.put("layout/player_recording_entry_view_0", com.obteria.tvfellow.R.layout.player_recording_entry_view);
      sKeys.put("layout/player_recording_list_fragment_0", com.obteria.tvfellow.R.layout.player_recording_list_fragment);
      sKeys.put("layout/player_sibling_fragment_alt_0", com.obteria.tvfellow.R.layout.player_sibling_fragment_alt);
      sKeys.put("layout/program_context_view_0", com.obteria.tvfellow.R.layout.program_context_view);
      sKeys.put("layout/program_detail_fragment_0", com.obteria.tvfellow.R.layout.program_detail_fragment);
      sKeys.put("layout/program_entry_view_constraint_0", com.obteria.tvfellow.R.layout.program_entry_view_constraint);
      sKeys.put("layout/program_list_page_fragment_0", com.obteria.tvfellow.R.layout.program_list_page_fragment);
      sKeys.put("layout/program_overview_fragment_0", com.obteria.tvfellow.R.layout.program_overview_fragment);
      sKeys.put("layout/program_selection_fragment_layout_0", com.obteria.tvfellow.R.layout.program_selection_fragment_layout);
      sKeys.put("layout/progress_layout_0", com.obteria.tvfellow.R.layout.progress_layout);
      sKeys.put("layout/radio_entry_view_0", com.obteria.tvfellow.R.layout.radio_entry_view);
      sKeys.put("layout/recording_detail_fragment_0", com.obteria.tvfellow.R.layout.recording_detail_fragment);
      sKeys.put("layout/recording_entry_view_0", com.obteria.tvfellow.R.layout.recording_entry_view);
      sKeys.put("layout/recording_overview_fragment_0", com.obteria.tvfellow.R.layout.recording_overview_fragment);
      sKeys.put("layout/recording_series_entry_view_0", com.obteria.tvfellow.R.layout.recording_series_entry_view);
      sKeys.put("layout/recording_space_entry_view_0", com.obteria.tvfellow.R.layout.recording_space_entry_view);
      // Three keys share one value: layout-sw600dp-land, layout and layout-sw820dp-land all
      // resolve to the remote_complete resource id.
      sKeys.put("layout-sw600dp-land/remote_complete_0", com.obteria.tvfellow.R.layout.remote_complete);
      sKeys.put("layout/remote_complete_0", com.obteria.tvfellow.R.layout.remote_complete);
      sKeys.put("layout-sw820dp-land/remote_complete_0", com.obteria.tvfellow.R.layout.remote_complete);
      sKeys.put("layout/remote_control_digits_view_0", com.obteria.tvfellow.R.layout.remote_control_digits_view);
      sKeys.put("layout/remote_control_stream_view_0", com.obteria.tvfellow.R.layout.remote_control_stream_view);
      sKeys.put("layout/remote_control_swipe_view_0", com.obteria.tvfellow.R.layout.remote_control_swipe_view);
      sKeys.put("layout/remote_device_entry_view_0", com.obteria.tvfellow.R.layout.remote_device_entry_view);
      sKeys.put("layout/remote_devices_fragment_0", com.obteria.tvfellow.R.layout.remote_devices_fragment);
      sKeys.put("layout/replay_activation_0", com.obteria.tvfellow.R.layout.replay_activation);
      sKeys.put("layout/search_fragment_0", com.obteria.tvfellow.R.layout.search_fragment);
      sKeys.put("layout/search_history_item_0", com.obteria.tvfellow.R.layout.search_history_item);
      sKeys.put("layout/setting_entry_item_0", com.obteria.tvfellow.R.layout.setting_entry_item);
      sKeys.put("layout/settings_fragment_0", com.obteria.tvfellow.R.layout.settings_fragment);
      sKeys.put("layout/settings_information_fragment_0", com.obteria.tvfellow.R.layout.settings_information_fragment);
      sKeys.put("layout/settings_mobile_network_quality_fragment_0", com.obteria.tvfellow.R.layout.settings_mobile_network_quality_fragment);
      sKeys.put("layout/settings_parental_control_fragment_0", com.obteria.tvfellow.R.layout.settings_parental_control_fragment);
      sKeys.put("layout/settings_recorder_fragment_0", com.obteria.tvfellow.R.layout.settings_recorder_fragment);
      sKeys.put("layout/settings_webview_fragment_0", com.obteria.tvfellow.R.layout.settings_webview_fragment);
      sKeys.put("layout/subset_card_0", com.obteria.tvfellow.R.layout.subset_card);
      sKeys.put("layout/time_picker_layout_0", com.obteria.tvfellow.R.layout.time_picker_layout);
      sKeys.put("layout/user_entry_view_0", com.obteria.tvfellow.R.layout.user_entry_view);
    }
  }

  /**
   * Holder for the table that turns binding property ids back into names. Like
   * InnerLayoutIdLookup, it is initialized on the first read of its sKeys, which happens in
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 37 covers ids 0 to 36 inclusive. The ids are dense, so the SparseArray holds
     * exactly one entry per slot.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(37);

    static {
      // Id 0 holds _all. The named properties follow from 1 to 36 in ascending order of name.
      sKeys.put(0, "_all");
      sKeys.put(1, "actionVisibility");
      sKeys.put(2, "buttonText");
      sKeys.put(3, "channel");
      sKeys.put(4, "channeltext");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "device");
      sKeys.put(7, "entryNext");
      sKeys.put(8, "entryNow");
      sKeys.put(9, "epgMatrixFragment");
      sKeys.put(10, "fragment");
      sKeys.put(11, "imageBackground");
      sKeys.put(12, "isChannelLogoVisible");
      sKeys.put(13, "item");
      sKeys.put(14, "localization");
      sKeys.put(15, "logoSizeHeight");
      sKeys.put(16, "logoSizeWidth");
      sKeys.put(17, "logosrc");
      sKeys.put(18, "movie");
      // The name is stored exactly as spelled here, and convertBrIdToString returns this exact
      // string for id 19.
      sKeys.put(19, "paretal_control_error");
      sKeys.put(20, "programEntry");
      sKeys.put(21, "programOverviewFragment");
      sKeys.put(22, "programPerChannelFragment");
      sKeys.put(23, "pvrIndicatorText");
      sKeys.put(24, "resource");
      sKeys.put(25, "resourceId");
      sKeys.put(26, "scaleTypeValue");
      sKeys.put(27, "series");
      sKeys.put(28, "showFabMenu");
      sKeys.put(29, "showProgressOverlay");
      sKeys.put(30, "status");
      sKeys.put(31, "svm");
      sKeys.put(32, "throwable");
      sKeys.put(33, "timeListener");
      sKeys.put(34, "timeWithDate");
      sKeys.put(35, "user");
      // The highest property id is 36. Another property would take id 37, and the capacity above
      // would need to rise by one to keep the array from growing during initialization.
      sKeys.put(36, "viewmodel");
    }
  }
}
