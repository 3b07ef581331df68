// Stand-in for GalleryFinal's ThemeConfig (cn.finalteam:galleryfinal, not served): the picker's
// title bar colour (the system picker the stand-in opens draws its own bar).
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    final int titleBarBgColor;

    private ThemeConfig(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
    }

    public static class Builder {
        private int titleBarBgColor;

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
