package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class drawable {
        public static final int biz_video_expand = 2130837603;
        public static final int click_video_error_selector = 2130837630;
        public static final int click_video_pause_selector = 2130837631;
        public static final int click_video_play_selector = 2130837632;
        public static final int enlarge_video = 2130837669;
        public static final int ic_back_white = 2130837694;
        public static final int new_pause_video = 2130837728;
        public static final int new_pause_video_press = 2130837729;
        public static final int new_play_error = 2130837730;
        public static final int new_play_error_press = 2130837731;
        public static final int new_play_video = 2130837732;
        public static final int new_play_video_press = 2130837733;
        public static final int seek_progress = 2130837804;
        public static final int seek_thumb = 2130837805;
        public static final int seek_thumb_normal = 2130837806;
        public static final int seek_thumb_press = 2130837807;
        public static final int shrink_video = 2130837825;
        public static final int title_gradient_bg = 2130837898;
        public static final int video_loading = 2130837980;
        public static final int video_loading_icon = 2130837981;
        public static final int video_progress = 2130837983;
    }

    public static final class color {
        public static final int biz_audio_progress_bg = 2131558423;
        public static final int biz_audio_progress_first = 2131558424;
        public static final int biz_audio_progress_second = 2131558425;
        public static final int black_a10_color = 2131558436;
        public static final int default_bg = 2131558505;
        public static final int white_fafaf8 = 2131558790;
    }

    public static final class dimen {
        public static final int activity_vertical_margin = 2131296343;
        public static final int media_controller_view_height = 2131296546;
    }

    public static final class id {
        public static final int back = 2131690240;
        public static final int bottom_control = 2131690417;
        public static final int bottom_progressbar = 2131690422;
        public static final int cover = 2131690415;
        public static final int current = 2131690418;
        public static final int fullscreen = 2131690421;
        public static final int jcvideoplayer = 2131689776;
        public static final int loading = 2131690424;
        public static final int parentview = 2131690414;
        public static final int progress = 2131690419;
        public static final int start = 2131689538;
        public static final int thumb = 2131690416;
        public static final int title = 2131689526;
        public static final int title_container = 2131690423;
        public static final int total = 2131690420;
    }

    public static final class layout {
        public static final int activity_fullscreen = 2130968634;
        public static final int video_control_view = 2130968920;
    }

    public static final class string {
        public static final int app_name = 2131230761;
    }
}
