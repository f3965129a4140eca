package com.bribelia.GrimReaperLiveWallpaperFree;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int eye_bolts=0x7f060002;
        public static final int eye_effect=0x7f060003;
        public static final int grim_type=0x7f060000;
        public static final int speed=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int clouds=0x7f020000;
        public static final int clouds_lowres=0x7f020001;
        public static final int fog=0x7f020002;
        public static final int fog_lowres=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int lightning_ball=0x7f020005;
        public static final int moon=0x7f020006;
        public static final int wallpaper_icon=0x7f020007;
        public static final int wings_landscape=0x7f020008;
        public static final int wings_landscape_eyes=0x7f020009;
        public static final int wings_landscape_lowres=0x7f02000a;
        public static final int wings_portrait=0x7f02000b;
        public static final int wings_portrait_eyes=0x7f02000c;
        public static final int wings_portrait_lowres=0x7f02000d;
        public static final int your_next_landscape=0x7f02000e;
        public static final int your_next_landscape_eyes=0x7f02000f;
        public static final int your_next_landscape_lowres=0x7f020010;
        public static final int your_next_portrait=0x7f020011;
        public static final int your_next_portrait_eyes=0x7f020012;
        public static final int your_next_portrait_lowres=0x7f020013;
    }
    public static final class id {
        public static final int cancel_button=0x7f070004;
        public static final int color_picker_view=0x7f070000;
        public static final int new_color_panel=0x7f070002;
        public static final int ok_button=0x7f070003;
        public static final int old_color_panel=0x7f070001;
    }
    public static final class layout {
        public static final int activity_color_picker=0x7f030000;
        public static final int dialog_color_picker=0x7f030001;
    }
    public static final class string {
        public static final int LiveWallpaper_Settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int service_label=0x7f050001;
    }
    public static final class xml {
        public static final int livewallpaper_settings=0x7f040000;
        public static final int main=0x7f040001;
        public static final int open_gl_live_wallpaper=0x7f040002;
    }
}
