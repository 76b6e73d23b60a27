package com.lorvator.story;

public final class R {
    public static final class array {
        public static final int mBright=0x7f060000;
        public static final int mBrightValues=0x7f060001;
        public static final int mColors1=0x7f060002;
        public static final int mColors2=0x7f060003;
        public static final int mColors3=0x7f060004;
        public static final int mColors4=0x7f060005;
        public static final int mColorsValues=0x7f060006;
        public static final int mFont=0x7f060007;
        public static final int mFontValues=0x7f060008;
        public static final int mOrientation=0x7f060009;
        public static final int mOrientationValues=0x7f06000a;
        public static final int textAlignment=0x7f06000b;
        public static final int textAlignmentValues=0x7f06000c;
        public static final int textPadding=0x7f06000d;
        public static final int textPaddingValues=0x7f06000e;
        public static final int textSize=0x7f06000f;
        public static final int textSizeValues=0x7f060010;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int textColor=0x7f090000;
    }
    public static final class dimen {
        public static final int imgSizeX=0x7f080000;
        public static final int imgSizeY=0x7f080005;
        public static final int padBottom=0x7f080002;
        public static final int padLeft=0x7f080003;
        public static final int padRight=0x7f080004;
        public static final int padTop=0x7f080001;
        public static final int textSize=0x7f080006;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg2=0x7f020001;
        public static final int bottom_page2=0x7f020002;
        public static final int bottom_page3=0x7f020003;
        public static final int favorite_page2=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int info_page2=0x7f020006;
        public static final int info_page3=0x7f020007;
        public static final int page1=0x7f020008;
        public static final int page_3_back=0x7f020009;
        public static final int page_3_config=0x7f02000a;
        public static final int page_3_daynight=0x7f02000b;
        public static final int page_3_fav=0x7f02000c;
        public static final int page_3_share=0x7f02000d;
        public static final int save_to_fav=0x7f02000e;
        public static final int top_page3=0x7f02000f;
        public static final int touch=0x7f020010;
    }
    public static final class id {
        public static final int aDFrame=0x7f0a0016;
        public static final int adView=0x7f0a0017;
        public static final int bottomPage2=0x7f0a000c;
        public static final int bottomPage3=0x7f0a001c;
        public static final int exitFromMenu=0x7f0a000b;
        public static final int exitFromMenuPage3=0x7f0a0018;
        public static final int favorite_page2=0x7f0a000e;
        public static final int frameLayout1=0x7f0a0000;
        public static final int frametouch=0x7f0a0026;
        public static final int horizontalScrollView1=0x7f0a0013;
        public static final int info_page2=0x7f0a000d;
        public static final int info_page3=0x7f0a001a;
        public static final int kniga=0x7f0a0014;
        public static final int knigaAD=0x7f0a0012;
        public static final int linearLayout1=0x7f0a0001;
        public static final int linearLayout1page2=0x7f0a0005;
        public static final int listitem2=0x7f0a0002;
        public static final int listitem2page2=0x7f0a0006;
        public static final int listitemnext=0x7f0a0004;
        public static final int llToast=0x7f0a0007;
        public static final int page25ListView=0x7f0a0010;
        public static final int page25bg=0x7f0a000f;
        public static final int page2ListView=0x7f0a000a;
        public static final int page2bg=0x7f0a0009;
        public static final int page2gframeLayout1=0x7f0a0003;
        public static final int page3_back=0x7f0a0020;
        public static final int page3_config=0x7f0a0023;
        public static final int page3_daynight=0x7f0a0021;
        public static final int page3_fav=0x7f0a0022;
        public static final int page3_share=0x7f0a0024;
        public static final int page3bg=0x7f0a0011;
        public static final int page3linearLayoutCenterMenu1=0x7f0a0025;
        public static final int page3tableLayoutMenu1=0x7f0a001f;
        public static final int save_to_fav_page3=0x7f0a001b;
        public static final int seekBar1=0x7f0a001d;
        public static final int seekBarText=0x7f0a001e;
        public static final int toasttouch=0x7f0a0008;
        public static final int topLayoutPage3=0x7f0a0019;
        public static final int touchLayour=0x7f0a0015;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int mylist=0x7f030001;
        public static final int mylistpage2=0x7f030002;
        public static final int mytoast=0x7f030003;
        public static final int page2=0x7f030004;
        public static final int page25=0x7f030005;
        public static final int page3=0x7f030006;
    }
    public static final class raw {
        public static final int c1city=0x7f050000;
        public static final int c2camp=0x7f050001;
        public static final int c3legend=0x7f050002;
        public static final int c4mystic=0x7f050003;
        public static final int c5poltergeist=0x7f050004;
        public static final int c6realstroy=0x7f050005;
        public static final int c7bestofthebest=0x7f050006;
        public static final int scroll=0x7f050007;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int textInfo=0x7f070001;
        public static final int textInfo2=0x7f070002;
        public static final int textInfo3=0x7f070003;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
