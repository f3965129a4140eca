package afzkl.development.mColorPicker;

public final class R {

    public static final class drawable {
        public static final int icon = 2130837508;
    }

    public static final class id {
        public static final int cancel_button = 2131165188;
        public static final int color_picker_view = 2131165184;
        public static final int new_color_panel = 2131165186;
        public static final int ok_button = 2131165187;
        public static final int old_color_panel = 2131165185;
    }

    public static final class layout {
        public static final int activity_color_picker = 2130903040;
        public static final int dialog_color_picker = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class xml {
        public static final int main = 2130968577;
    }
}
