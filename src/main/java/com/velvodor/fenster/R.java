package com.velvodor.fenster;

public final class R {
  private R() {}

  public static final class color {
    public static final int default_bg=2131099796;
    private color() {}
  }
  public static final class dimen {
    public static final int media_controller_area_height=2131165641;
    public static final int media_controller_area_padding_horizontal=2131165642;
    public static final int media_controller_bottom_margin=2131165643;
    public static final int media_controller_button_height=2131165644;
    public static final int media_controller_button_width=2131165645;
    public static final int media_controller_fullscreen_area_height=2131165646;
    public static final int media_controller_seekbar_height=2131165647;
    public static final int media_controller_seekbar_width=2131165648;
    public static final int media_controller_text_size=2131165649;
    public static final int media_controller_text_size_small=2131165650;
    public static final int media_controller_top_margin=2131165651;
    public static final int padding_extra_large=2131165729;
    public static final int padding_medium=2131165730;
    public static final int padding_none=2131165731;
    public static final int padding_small=2131165732;
    private dimen() {}
  }
  public static final class drawable {
    public static final int ic_action_bulb=2131231109;
    public static final int ic_action_media_full_play=2131231110;
    public static final int ic_action_media_half_play=2131231111;
    public static final int ic_action_music_2=2131231112;
    public static final int seekbar_bg=2131231409;
    public static final int seekbar_thumb=2131231410;
    private drawable() {}
  }
  public static final class id {
    public static final int media_controller_bottom_area=2131297337;
    public static final int media_controller_bottom_root=2131297338;
    public static final int media_controller_brightness=2131297339;
    public static final int media_controller_controls=2131297340;
    public static final int media_controller_controls_root=2131297341;
    public static final int media_controller_exit=2131297342;
    public static final int media_controller_full_screen=2131297343;
    public static final int media_controller_gestures_area=2131297344;
    public static final int media_controller_loading_view=2131297345;
    public static final int media_controller_next=2131297346;
    public static final int media_controller_pause=2131297347;
    public static final int media_controller_previous=2131297348;
    public static final int media_controller_progress=2131297349;
    public static final int media_controller_root=2131297350;
    public static final int media_controller_time=2131297351;
    public static final int media_controller_time_current=2131297352;
    public static final int media_controller_touch_root=2131297353;
    public static final int media_controller_volume=2131297354;
    public static final int play_gesture_controller=2131297529;
    public static final int play_gesture_horizontal_seekbar=2131297530;
    public static final int play_gesture_vertical_seekbar=2131297531;
    public static final int play_video_controller=2131297532;
    public static final int play_video_loading=2131297533;
    public static final int play_video_texture=2131297534;
    private id() {}
  }
  public static final class layout {
    public static final int activity_fullscreen_video_player=2131492912;
    public static final int fragment_fenster_gesture=2131493114;
    public static final int fragment_fenster_video=2131493115;
    public static final int view_fullscreen_media_controller=2131493441;
    public static final int view_loading=2131493444;
    public static final int view_media_controller=2131493445;
    public static final int view_simple_media_controller=2131493447;
    public static final int view_small_media_controller=2131493448;
    private layout() {}
  }
  public static final class string {
    public static final int play_error_message=2131689971;
    public static final int play_full_screen=2131689972;
    public static final int play_progressive_error_message=2131689973;
    private string() {}
  }
  public static final class style {
    public static final int MediaButton=2131755298;
    public static final int MediaButton_Next=2131755299;
    public static final int MediaButton_Play=2131755300;
    public static final int MediaButton_Previous=2131755301;
    public static final int MediaText=2131755302;
    public static final int MediaText_Small=2131755303;
    private style() {}
  }
}
